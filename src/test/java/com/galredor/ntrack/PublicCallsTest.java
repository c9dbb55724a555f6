/*
 * Checks Database's row calls against a scratch sites table. It also checks that
 * multipart_upload1.doInBackground reports only the reply to its own request: Failure from the
 * login URL, then null both for a path the server answers with 404 and for a stopped server.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Database's row calls, and multipart_upload1's reply. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest extends AppRun {
	@Test
	public void databaseInsertsUpdatesReadsAndDeletesRows() {
		SQLiteDatabase db = app.openOrCreateDatabase("Test", Context.MODE_PRIVATE, null);
		// Only the three columns that insertrowdb fills, in the order its arguments map to:
		// SiteId, SiteName, Location.
		db.execSQL("create table sites(SiteId varchar, SiteName varchar, Location varchar)");
		Database d = new Database();
		d.insertrowdb("sites", "S1", "One", "Chennai", db);
		d.insertrowdb("sites", "S2", "Two", "Madurai", db);
		ContentValues values = new ContentValues();
		values.put("SiteName", "Uno");
		d.updaterowdb("sites", values, "SiteId = 'S1'", db);
		assertEquals("Uno", d.retriverowFromdb("sites", "SiteId = 'S1'", db).getSitename());
		// A where clause that matches no row is expected to give null, not an empty row.
		assertNull(d.retriverowFromdb("sites", "SiteId = 'S9'", db));
		// Rows are expected in insert order, so index 1 is S2's row.
		assertEquals("Madurai", d.retriveDataFromdb("sites", db).get(1).getLocation());
		d.deleterowdb("sites", "SiteId = 'S2'", db);
		assertEquals(Arrays.asList("S1"), d.retrivecolumnFromdb("sites", "SiteId", db));
	}

	@Test
	public void aFailedRequestDoesNotReportAnEarlierReply() throws Exception {
		assertEquals("Failure", new multipart_upload1(app, "13.1,80.2", "101", "2026-12-17").doInBackground(ApplicationConstants.loginURL));
		assertNull(new multipart_upload1(app, "13.1,80.2", "101", "2026-12-17").doInBackground("http://api.example:9003/api/missing"));
		server.stop();
		assertNull(new multipart_upload1(app, "13.1,80.2", "101", "2026-12-17").doInBackground(ApplicationConstants.loginURL));
		server.start();
	}
}
