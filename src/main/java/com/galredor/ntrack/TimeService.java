/*
 * Schedules two fixed-rate jobs on a two-thread pool kept in mainActivity's static
 * scheduleTaskExecutor, and both first fire at once. Each start replaces any earlier pool, and
 * onDestroy shuts it down. Both jobs use pre and db, which onStartCommand opens before scheduling.
 * The track upload runs on the pool thread because it calls doInBackground directly.
 */
package com.galredor.ntrack;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Started by mainActivity after a sync. During duty hours it sends the position as a track point
 * every tracking interval (minutes); a point the server does not answer with Success waits in
 * pendingdata. Every geofencing interval (minutes) it stores as preference "siteid" the site whose
 * radius holds the position, or "" when none does.
 */
public class TimeService extends Service {
	SharedPreferences pre;
	SQLiteDatabase db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		db = openOrCreateDatabase("Mydatabase", Context.MODE_PRIVATE, null);
		// Shutting down the previous pool before creating a new one stops repeated starts from
		// stacking duplicate jobs.
		if (mainActivity.scheduleTaskExecutor != null) {
			mainActivity.scheduleTaskExecutor.shutdownNow();
		}
		mainActivity.scheduleTaskExecutor = Executors.newScheduledThreadPool(2);
		mainActivity.scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				sendTrackPoint();
			}
		}, 0, minutes("interval"), TimeUnit.MINUTES);
		mainActivity.scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				findGeofencingSite();
			}
		}, 0, minutes("geofencinginterval"), TimeUnit.MINUTES);
		// START_STICKY asks Android to restart the service after it is killed, and that restart
		// schedules both jobs again.
		return START_STICKY;
	}

	long minutes(String key) {
		try {
			// Intervals are stored as strings. A missing or non-numeric value falls back to 15,
			// and any value below 1 is raised to 1; for example, "0" gives 1 and "abc" gives 15.
			return Math.max(1, Long.parseLong(pre.getString(key, "")));
		} catch (NumberFormatException e) {
			return 15;
		}
	}

	void sendTrackPoint() {
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String start = pre.getString("dutystarttime", ""), end = pre.getString("dutyendtime", "");
		// Zero-padded "HH:mm" strings compare correctly as text. For example, with start 22:00 and
		// end 06:00, at 23:30 afterStart holds and the point is sent, while at 12:00 neither holds
		// and the method returns.
		boolean afterStart = now.compareTo(start) >= 0, beforeEnd = now.compareTo(end) <= 0;
		// an end earlier than the start is a window that runs past midnight
		if (end.compareTo(start) < 0 ? !(afterStart || beforeEnd) : !(afterStart && beforeEnd)) {
			return;
		}
		GPSTracker gps = new GPSTracker(this, db);
		// Without a last known fix, this tick sends nothing and stores no pending row.
		if (gps.location == null) {
			return;
		}
		Location l = gps.location;
		String userid = pre.getString("userid", "");
		String siteid = pre.getString("siteid", "");
		int count = pre.getInt("trackcount", 0);
		// The counter is advanced before sending, so each attempt gets its own count, whether it
		// succeeds or not; that count also goes into pendingdata.
		pre.edit().putInt("trackcount", count + 1).commit();
		// BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage from 0 to 100.
		String battery = String.valueOf(((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
		String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String[] point = { userid, String.valueOf(l.getLatitude()), String.valueOf(l.getLongitude()), String.valueOf(l.getAltitude()),
				String.valueOf(l.getBearing()), String.valueOf(l.getSpeed()), battery, datetime, "", siteid };
		// Argument order follows multipart_upload3's constructor; point[8], the address, is always
		// empty here.
		multipart_upload3 h = new multipart_upload3(this, point[0], point[1], point[2], point[3], point[4], point[5], point[6], point[7], "1", point[8], point[9], count);
		// Calling doInBackground directly runs the post on this pool thread and blocks it until
		// the reply arrives.
		String result = h.doInBackground(ApplicationConstants.trackerurl);
		// Any reply other than Success, including null, stores the point; calling equalsIgnoreCase
		// on the literal cannot throw on null.
		if (!"Success".equalsIgnoreCase(result)) {
			db.execSQL("insert into pendingdata(Userid, Latitude, Longitude, Altitude, Course, Speed, BatteryLevel, DateTime, Address, Siteid, Count) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] { point[0], point[1], point[2], point[3], point[4], point[5], point[6], point[7], point[8], point[9], count });
		}
	}

	void findGeofencingSite() {
		GPSTracker gps = new GPSTracker(this, db);
		String found = "";
		if (gps.location != null) {
			Cursor c1 = db.rawQuery("select SiteId, Latitude, Longitude, Radius from trbltckt", null);
			float[] distance = new float[1];
			// The loop stops at the first site whose radius contains the position, so where radii
			// overlap, the earlier row in cursor order wins.
			while (found.length() == 0 && c1.moveToNext()) {
				try {
					Location.distanceBetween(gps.latitude, gps.longitude, Double.parseDouble(c1.getString(1)), Double.parseDouble(c1.getString(2)), distance);
					// distanceBetween returns metres, so Radius is compared in metres; a site 80 m
					// away with radius 100 matches.
					if (distance[0] <= Double.parseDouble(c1.getString(3))) {
						found = c1.getString(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			c1.close();
		}
		// This runs every time, so leaving every radius, or having no fix, clears the siteid that
		// sendTrackPoint attaches to later points.
		pre.edit().putString("siteid", found).commit();
	}

	@Override
	public void onDestroy() {
		if (mainActivity.scheduleTaskExecutor != null) {
			mainActivity.scheduleTaskExecutor.shutdownNow();
		}
		super.onDestroy();
	}
}
