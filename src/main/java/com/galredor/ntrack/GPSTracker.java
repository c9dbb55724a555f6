package com.galredor.ntrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's position from Android's LocationManager: the last fix of the GPS provider,
 * else of the network provider. latitude and longitude stay 0 when there is no fix.
 * getIsGPSTrackingEnabled() tells whether either provider is enabled at the time it is asked.
 */
public class GPSTracker {
	Location location;
	double latitude, longitude;
	LocationManager locationManager;

	public GPSTracker(Context context, SQLiteDatabase db)
	{
		try
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gps)
			{
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && network)
			{
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
	}

	public boolean getIsGPSTrackingEnabled()
	{
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
