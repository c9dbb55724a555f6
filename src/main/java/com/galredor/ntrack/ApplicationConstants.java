/*
 * Holds the server endpoint addresses the app posts to as constants. Interface fields are
 * implicitly public static final, so any class can read them, or implement the interface and use
 * them unqualified.
 */
package com.galredor.ntrack;

public interface ApplicationConstants 
{
	// Server endpoint that stores String values
	final String notifdbURL	=	"http://app-server.example:9003/api/android";
	
	// Server endpoints that store files
	final String  siteurl	=	"http://app-server.example:9003/api/updateimage";
	/**
	 * Tracking points queued in pendingdata are posted to this endpoint.
	 */
	final String	trackerurl="http://app-server.example:9003/api/trackinfo";
	final String  loginURL	=	"http://auth-server.example:9003/api/user";
	final String	sendprofile="http://app-server.example:9003/api/profileimage";
	final String	dynamictbl="http://app-server.example:9003/api/syncitem";
	final String	syncURL="http://app-server.example:9003/api/syncfromserver";
	final String	loc_updateurl="http://app-server.example:9003/api/updatesite";
}
