package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the tracking service that a sync starts. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AppRun {
	@Test
	public void inDutyHoursPointsAreSentOrQueuedAndTheSiteAroundIsFound() throws Exception {
		mainActivity sites = sites();
		Intent service = shadowOf(app).getNextStartedService();
		prefs().edit().putString("dutystarttime", "00:00").putString("dutyendtime", "23:59").commit();
		setLocation(13.0852, 80.2103);
		Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
		waitFor(() -> server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo")) && prefs().getString("siteid", "").equals("S1001"));
		Map<String, String> point = server.records.stream().filter(r -> r.get("call").equals("/api/trackinfo")).findFirst().get();
		assertEquals("1", point.get("RecType"));
		assertEquals("101", point.get("userid"));
		assertEquals("13.0852", point.get("latitude"));
		assertEquals("0", point.get("recordid"));

		mainActivity geofenced = (mainActivity) drawer(sites, 0);
		assertEquals(2, geofenced.sadapter.getCount());
		assertEquals("S1001", geofenced.sadapter.getItem(1).getSiteid());

		server.stop();
		Robolectric.buildService(TimeService.class, service).create().startCommand(0, 2);
		waitFor(() -> DatabaseUtils.queryNumEntries(db(), "pendingdata") == 1);
		assertEquals("1", DatabaseUtils.stringForQuery(db(), "select Count from pendingdata", null));
		server.start();
	}

	@Test
	public void outsideDutyHoursNothingIsSent() throws Exception {
		sites();
		String hour = String.format("%02d", (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
		prefs().edit().putString("dutystarttime", hour + ":00").putString("dutyendtime", hour + ":30").commit();
		setLocation(12.0, 79.0);
		prefs().edit().putString("siteid", "S1001").commit();
		Robolectric.buildService(TimeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> prefs().getString("siteid", "?").isEmpty());
		settle();
		assertFalse(server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo")));
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), "pendingdata"));
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	SQLiteDatabase db() {
		return app.openOrCreateDatabase("Mydatabase", Context.MODE_PRIVATE, null);
	}
}
