/*
 * Holds the app's custom permission names as string constants in a nested class.
 */
package com.galredor.ntrack;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galredor.ntrack.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.galredor.ntrack.permission.MAPS_RECEIVE";
    }
}
