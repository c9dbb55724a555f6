/*
 * Walks a visit from the Sites list: the location prompt, a selfie sent to /api/updateimage, the
 * checklist and its photos, and the row queued in pendingdatatbl of Mydb with its counter. It then
 * sends queued visits through the counter and keeps them when the server answers 404. Last, it
 * resends visits and pendingdata track points when a connectivity broadcast arrives, deleting the
 * sent photo and its folder.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A site visit, the pending counter, and resending when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest extends AppRun {
	@Test
	public void visitTakesSelfieChecklistAndPhotosThenQueuesIt() throws Exception {
		locationOn(false);
		mainActivity sites = sites();
		shadowOf(sites.lView).performItemClick(1);
		assertEquals("Location is disabled in your device. Enable it?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Accepting the prompt opens the location settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(sites).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(sites).getNextStartedActivity().getAction());

		locationOn(true);
		setLocation(13.0850, 80.2101);
		shadowOf(sites.lView).performItemClick(1);
		playCamera(sites);
		waitFor(() -> server.records.size() == 2);
		// The selfie is the second record, and the server keeps its image as the path of a stored
		// file.
		Map<String, String> selfie = server.records.get(1);
		assertEquals("/api/updateimage", selfie.get("call"));
		assertEquals("S1001", selfie.get("siteid"));
		assertTrue(new File(selfie.get("image")).length() > 0);

		DetailsActivity details = (DetailsActivity) follow();
		// There is one table row per checklist item, five in all; Next is refused until a remark
		// is entered.
		assertEquals(5, ((TableLayout) details.findViewById(R.id.main_table)).getChildCount());
		details.findViewById(R.id.next).performClick();
		assertEquals("Remark is mandatory", ShadowToast.getTextOfLatestToast());
		// Turning the first switch makes the first item Not ok; the remark is saved after all the
		// item states.
		details.sw[0].performClick();
		((EditText) details.findViewById(R.id.upedittext)).setText("All fine");
		details.findViewById(R.id.next).performClick();

		PhotosActivity photos = (PhotosActivity) follow();
		TableLayout rows = (TableLayout) photos.findViewById(R.id.main_table1);
		// Each of the two photo rows takes a picture through its second child.
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < 2; i++) {
			((TableRow) rows.getChildAt(i)).getChildAt(1).performClick();
			playCamera(photos);
		}
		// Going back to the checklist keeps the switches and the remark, and returning keeps the
		// photos already taken.
		photos.findViewById(R.id.back).performClick();
		details = (DetailsActivity) follow();
		assertTrue(details.sw[0].isChecked());
		assertFalse(details.sw[1].isChecked());
		assertEquals("All fine", ((EditText) details.findViewById(R.id.upedittext)).getText().toString());
		details.findViewById(R.id.next).performClick();
		photos = (PhotosActivity) follow();
		assertNotNull(photos.thumbs[1].getDrawable());
		assertNotNull(photos.thumbs[4].getDrawable());
		photos.findViewById(R.id.submit).performClick();

		// the device turns on the screen that queued the visit
		follow();
		// The queued row must survive recreating mainActivity, and the counter must show one
		// pending visit.
		mainActivity turned = (mainActivity) recreate();
		Cursor c = visits().rawQuery("select Siteid, ToggleStatus, ImagePath, LatLong, Camid from pendingdatatbl", null);
		assertTrue(c.moveToFirst());
		assertEquals("S1001", c.getString(0));
		assertEquals("Not ok,ok,ok,ok,ok,All fine", c.getString(1));
		// Photo paths are comma-joined, one per photo row.
		assertEquals(2, c.getString(2).split(",").length);
		assertTrue(new File(c.getString(2).split(",")[0]).length() > 0);
		// The 13.0850 passed to setLocation is stored as 13.085.
		assertEquals("13.085,80.2101", c.getString(3));
		assertEquals("Camera 1,ATM site", c.getString(4));
		assertEquals(1, c.getCount());
		assertEquals("1", BaseActivity.tv.getText().toString());

		// it turns while the camera takes a selfie, so the selfie comes back to a new screen
		shadowOf(turned.lView).performItemClick(2);
		// The row 2 tap above started a selfie; its result reaches the recreated screen, which
		// still uploads it for S1002 and moves on with that siteid.
		playCamera(turned, recreate());
		waitFor(() -> server.records.stream().anyMatch(r -> r.get("call").equals("/api/updateimage") && r.get("siteid").equals("S1002")));
		assertEquals("S1002", follow().getIntent().getStringExtra("siteid"));
	}

	@Test
	public void counterSendsQueuedVisitsWithTheirPhotos() throws Exception {
		sites();
		queueVisit("S1001");
		queueVisit("S1002");
		// Tapping the counter's parent sends each queued visit to /api/android, with fields
		// numbered from 0, and empties the table.
		assertEquals("2", BaseActivity.tv.getText().toString());
		((View) BaseActivity.tv.getParent()).performClick();
		waitFor(() -> server.records.stream().filter(r -> r.get("call").equals("/api/android")).count() == 2
				&& DatabaseUtils.queryNumEntries(visits(), "pendingdatatbl") == 0);
		for (Map<String, String> r : server.records.subList(server.records.size() - 2, server.records.size())) {
			assertTrue(new File(r.get("image0")).length() > 0);
			assertEquals("Camera 1", r.get("camid0"));
			assertEquals("Not ok", r.get("status0"));
		}
		// The counter hides once nothing is queued.
		follow();
		assertEquals(View.INVISIBLE, BaseActivity.tv.getVisibility());
	}

	@Test
	public void serverNotFoundKeepsTheQueuedVisit() throws Exception {
		sites();
		queueVisit("S1001");
		server.stop();
		// A server on the same port that answers 404 to every request.
		HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 9003), 0);
		notFound.createContext("/", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		notFound.start();
		try {
			((View) BaseActivity.tv.getParent()).performClick();
			waitFor(() -> "Server not found".equals(ShadowToast.getTextOfLatestToast()));
			// The visit stays queued after the not-found reply.
			assertEquals(1, DatabaseUtils.queryNumEntries(visits(), "pendingdatatbl"));
		} finally {
			notFound.stop(0);
			server.start();
		}
	}

	@Test
	public void networkBackResendsVisitsAndTrackPoints() throws Exception {
		mainActivity sites = sites();
		File photo = queueVisit("S1002");
		SQLiteDatabase local = db();
		// A track point whose Count of 7 must come back as recordid 7.
		local.execSQL("insert into pendingdata(Userid, Latitude, Longitude, Altitude, Course, Speed, BatteryLevel, DateTime, Address, Siteid, Count) "
				+ "values('101','13.1','80.2','0','0','0','50','2026-12-17 10:00:00','','',7)");
		// With the server stopped, the network coming back leaves both queues as they were.
		server.stop();
		networkBack();
		settle();
		assertEquals(1, DatabaseUtils.queryNumEntries(local, "pendingdata"));
		assertEquals(1, DatabaseUtils.queryNumEntries(visits(), "pendingdatatbl"));

		server.start();
		drawer(sites, 0);
		networkBack();
		waitFor(() -> DatabaseUtils.queryNumEntries(local, "pendingdata") == 0 && DatabaseUtils.queryNumEntries(visits(), "pendingdatatbl") == 0);
		// After a successful resend, the visit's photo and its site folder are deleted.
		assertFalse(photo.exists());
		assertFalse(photo.getParentFile().exists());
		assertTrue(server.records.stream().anyMatch(r -> r.get("call").equals("/api/trackinfo") && r.get("recordid").equals("7")));
		assertTrue(server.records.stream().anyMatch(r -> r.get("call").equals("/api/android") && r.get("siteid").equals("S1002")));
	}

	void networkBack() {
		// Sends a connectivity broadcast carrying a connected Wi-Fi NetworkInfo.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
	}

	/** Hands mainActivity a visit with one photo, as PhotosActivity's submit does. */
	File queueVisit(String siteid) throws Exception {
		// The photo goes in Pictures/<siteid>/cam1.jpg, and an 8x8 JPEG from ImageIO keeps the
		// file non-empty.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), siteid);
		dir.mkdirs();
		File photo = new File(dir, "cam1.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The extras carry two item states, the first Not ok, then a remark, and one camera name
		// for the one photo.
		start(new Intent(app, mainActivity.class).putExtra("siteid", siteid).putExtra("togglestatus", "Not ok,ok,Remark")
				.putExtra("imagepath", photo.getPath()).putExtra("logintime", "2026-12-17 10:00:00").putExtra("logouttime", "2026-12-17 10:05:00")
				.putExtra("latlong", "13.08,80.21").putExtra("camid", "Camera 1"));
		return photo;
	}

	SQLiteDatabase visits() {
		// Visits are queued in the Mydb database, apart from the database db() opens for trbltckt
		// and pendingdata.
		return app.openOrCreateDatabase("Mydb", Context.MODE_PRIVATE, null);
	}
}
