/*
 * Holds one site's eight fields, all as strings, set only by the constructor and read through
 * getters; no field can change after construction.
 */
package com.galredor.ntrack;

/**
 * One site of trbltckt, as the sync sends it and the Sites list shows it.
 */
public class Contact {
	private String siteid, sitename, location, latitude, longitude, ownername, contactno, radius;

	/**
	 * All eight parameters are strings, so swapping two of them, such as latitude and longitude or
	 * owner name and contact number, still compiles and silently stores wrong values.
	 */
	public Contact(String siteid, String sitename, String location, String latitude, String longitude, String ownername, String contactno, String radius)
	{
		this.siteid = siteid;
		this.sitename = sitename;
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.ownername = ownername;
		this.contactno = contactno;
		this.radius = radius;
	}

	public String getSiteid() {
		return siteid;
	}

	public String getSitename() {
		return sitename;
	}

	public String getLocation() {
		return location;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOwnername() {
		return ownername;
	}

	public String getContactno() {
		return contactno;
	}

	public String getRadius() {
		return radius;
	}
}
