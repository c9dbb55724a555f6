/*
 * Runs TimeService, started by a sync, under chosen duty hours and positions. Inside duty hours a
 * point goes to /api/trackinfo and the nearby site is saved as siteid; with the server stopped the
 * point is queued in pendingdata instead. Outside duty hours, including windows that wrap past
 * midnight, nothing is sent or queued.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;

import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tracking service that a sync starts. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AppRun {
	@Test
	public void inDutyHoursPointsAreSentOrQueuedAndTheSiteAroundIsFound() throws Exception {
		mainActivity sites = sites();
		// The intent the sync started is reused to build each fresh service instance.
		Intent service = shadowOf(app).getNextStartedService();
		prefs().edit().putString("dutystarttime", "00:00").putString("dutyendtime", "23:59").commit();
		setLocation(13.0852, 80.2103);
		Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
		waitFor(() -> server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo")) && prefs().getString("siteid", "").equals("S1001"));
		Map<String, String> point = server.records.stream().filter(r -> r.get("call").equals("/api/trackinfo")).findFirst().get();
		assertEquals("1", point.get("RecType"));
		assertEquals("101", point.get("userid"));
		assertEquals("13.0852", point.get("latitude"));
		// A live point carries recordid 0, while a queued point is later resent with its Count as
		// recordid (7 in networkBackResendsVisitsAndTrackPoints).
		assertEquals("0", point.get("recordid"));

		mainActivity geofenced = (mainActivity) drawer(sites, 0);
		// With siteid set, entry 0 lists only the header and that site.
		assertEquals(2, geofenced.sadapter.getCount());
		assertEquals("S1001", geofenced.sadapter.getItem(1).getSiteid());

		server.stop();
		Robolectric.buildService(TimeService.class, service).create().startCommand(0, 2);
		waitFor(() -> DatabaseUtils.queryNumEntries(db(), "pendingdata") == 1);
		assertEquals("1", DatabaseUtils.stringForQuery(db(), "select Count from pendingdata", null));
		server.start();
	}

	@Test
	public void onlyAWindowHoldingTheTimeSendsAPoint() throws Exception {
		sites();
		Intent service = shadowOf(app).getNextStartedService();
		setLocation(12.0, 79.0);
		// the service reads the time of day in the default zone: this one puts it at 04:45
		TimeZone zone = TimeZone.getDefault();
		// The offset that makes the current time read 04:45 is folded into the range -12h to +12h.
		// At 10:00 UTC the offset is -5:15; at 20:00 UTC the raw -15:15 becomes +8:45. Adding a
		// day and a half keeps the sum positive before taking the remainder.
		long offset = (4 * 60 + 45) * 60000L - System.currentTimeMillis() % 86400000L;
		TimeZone.setDefault(new SimpleTimeZone((int) ((offset + 86400000L * 3 / 2) % 86400000L - 43200000L), "duty"));
		try {
			// Neither window holds 04:45: the first ends after it starts but begins at 05:00, and
			// the second wraps midnight and ends at 03:00.
			for (String[] window : new String[][] { { "05:00", "05:30" }, { "23:00", "03:00" } }) {
				prefs().edit().putString("dutystarttime", window[0]).putString("dutyendtime", window[1]).putString("siteid", "S1001").commit();
				Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
				// The service clearing the siteid set above shows that it ran; settle then lets
				// any send finish.
				waitFor(() -> prefs().getString("siteid", "?").isEmpty());
				settle();
				assertFalse(server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo")));
				assertEquals(0, DatabaseUtils.queryNumEntries(db(), "pendingdata"));
			}
			prefs().edit().putString("dutystarttime", "23:00").putString("dutyendtime", "05:45").commit();
			Robolectric.buildService(TimeService.class, service).create().startCommand(0, 2);
			waitFor(() -> server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo") && r.get("latitude").equals("12.0")));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
