/*
 * Drives the Site List screen, drawer entry 4, over the three synced sites. It takes a photo per
 * row, stored as that site's Imagepath in trbltckt, and a photo whose result reaches a rotated
 * screen, then checks the enlarged thumbnail and search. It then checks that the location button
 * writes a site's Latitude only after /api/updatesite succeeds, and that it asks to enable GPS
 * when location is off.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Site List screen, its photos, positions and search. */
@RunWith(RobolectricTestRunner.class)
public class SiteListTest extends AppRun {
	@Test
	public void eachSiteKeepsItsOwnPhotoAndItEnlarges() throws Exception {
		SiteinfoActivity list = (SiteinfoActivity) drawer(sites(), 4);
		assertEquals(3, list.sadapter.getCount());
		File first = photograph(list, 0);
		Thread.sleep(1100); // photo files are named by the second
		File second = photograph(list, 1);
		assertNotEquals(first, second);
		// Each row's photo lands in its own site's Imagepath, not in the Imagepath of the last row
		// photographed.
		assertEquals(first.getPath(), imagepath("S1001"));
		assertEquals(second.getPath(), imagepath("S1002"));
		assertTrue(first.length() > 0);

		// the device turns while the camera runs, so the photo comes back to a new screen
		Thread.sleep(1100);
		View row = row(list, 2);
		list.lView.performItemClick(row, 2, list.sadapter.getItemId(2));
		row.findViewById(R.id.cam).performClick();
		// playCamera gets both the screen that launched the camera and the recreated one that
		// receives its result.
		SiteinfoActivity turned = (SiteinfoActivity) recreate();
		assertEquals(playCamera(list, turned).getPath(), imagepath("S2001"));

		SiteinfoActivity reopened = (SiteinfoActivity) drawer(turned, 4);
		ImageView thumb = (ImageView) row(reopened, 0).findViewById(R.id.img);
		// Reopening through the drawer loads the stored photo as row 0's thumbnail; tapping it
		// opens a dialog whose R.id.button closes it.
		assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
		thumb.performClick();
		Dialog enlarged = ShadowDialog.getLatestDialog();
		assertTrue(enlarged.isShowing());
		enlarged.findViewById(R.id.button).performClick();
		assertFalse(enlarged.isShowing());

		// Unlike the Sites list, this list has no header row: one match leaves one item, S2001 at
		// index 0.
		reopened.onQueryTextChange("s2");
		waitFor(() -> reopened.sadapter.getCount() == 1);
		assertEquals("S2001", reopened.sadapter.getItem(0).getSiteid());
	}

	@Test
	public void locationButtonStoresThePositionOnlyOnceTheServerHasIt() throws Exception {
		locationOn(true);
		setLocation(13.1, 80.3);
		SiteinfoActivity list = (SiteinfoActivity) drawer(sites(), 4);
		row(list, 0).findViewById(R.id.capture).performClick();
		// waitFor polls, since the latitude is expected only once the server's reply has come
		// back.
		waitFor(() -> "13.1".equals(latitude("S1001")));
		assertTrue(server.records.stream().anyMatch(r -> r.get("call").equals("/api/updatesite") && r.get("siteid").equals("S1001")
				&& r.get("latitude").equals("13.1") && r.get("longitude").equals("80.3")));

		// With the server stopped, a press at a new position must leave the stored 13.1 unchanged.
		server.stop();
		setLocation(14.0, 81.0);
		row(list, 0).findViewById(R.id.capture).performClick();
		settle();
		assertEquals("13.1", latitude("S1001"));
		server.start();

		// A sync reloads trbltckt from the server, which kept the position posted above, so 13.1
		// survives. Two syncfromserver requests mark this as the sync after the first one, and 4
		// items are the header plus three sites.
		mainActivity synced = (mainActivity) drawer(list, 2);
		waitFor(() -> server.requests.stream().filter(r -> r.equals("GET /api/syncfromserver")).count() == 2 && synced.sadapter.getCount() == 4);
		assertEquals("13.1", latitude("S1001"));

		locationOn(false);
		SiteinfoActivity again = (SiteinfoActivity) drawer(synced, 4);
		row(again, 0).findViewById(R.id.capture).performClick();
		assertEquals("GPS is disabled in your device. Enable it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Taps the row, then its camera button, and plays the camera. */
	File photograph(SiteinfoActivity list, int position) throws Exception {
		View row = row(list, position);
		list.lView.performItemClick(row, position, list.sadapter.getItemId(position));
		row.findViewById(R.id.cam).performClick();
		File photo = playCamera(list);
		assertTrue(((ImageView) row.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
		return photo;
	}

	View row(SiteinfoActivity list, int position) throws Exception {
		// getChildAt returns only rows the ListView has laid out, so this waits until the row at
		// that position exists.
		waitFor(() -> list.lView.getChildCount() > position);
		return list.lView.getChildAt(position);
	}

	String imagepath(String siteid) {
		// stringForQuery throws SQLiteDoneException when the site has no row.
		return DatabaseUtils.stringForQuery(db(), "select Imagepath from trbltckt where SiteId = ?", new String[] { siteid });
	}

	String latitude(String siteid) {
		return DatabaseUtils.stringForQuery(db(), "select Latitude from trbltckt where SiteId = ?", new String[] { siteid });
	}
}
