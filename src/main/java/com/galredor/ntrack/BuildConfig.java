package com.galredor.ntrack;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
