/*
 * Covers the Sites screen after login and sync: what the sync stores (this user's sites, checklist
 * items and duty hours) and the TimeService it starts. It also covers search by id or name prefix,
 * a sync with no network or with a stopped server, every drawer entry with its title, the Back
 * exit prompt, the map markers, About Us, logout and a login that fails.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Sites screen, its sync and search, the drawer and Back. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest extends AppRun {
	@Test
	public void syncListsTheUsersSitesAndStoresThem() throws Exception {
		mainActivity sites = sites();
		// Item 0 is a header row, so sites start at index 1.
		assertEquals("Site ID", sites.sadapter.getItem(0).getSiteid());
		assertEquals("S1001", sites.sadapter.getItem(1).getSiteid());
		SQLiteDatabase db = db();
		// Only this user's three sites are stored; S3001 is not among them.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "trbltckt"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "trbltckt", "SiteId = 'S3001'"));
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "itemstable"));
		// The duty start and the tracking interval come from the sync's data1 part and go into
		// shared preferences.
		assertEquals("06:00", prefs().getString("dutystarttime", ""));
		assertEquals("15", prefs().getString("interval", ""));
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void searchKeepsSitesByIdOrNamePrefixUnderOneHeader() throws Exception {
		mainActivity sites = sites();
		// "s" is a prefix of every id, which gives the header plus three sites.
		sites.onQueryTextChange("s");
		waitFor(() -> sites.sadapter.getCount() == 4);
		assertEquals("S1001", sites.sadapter.getItem(1).getSiteid());
		// "t nag" is not an id prefix, so S1002 must match by its name.
		sites.onQueryTextChange("t nag");
		waitFor(() -> sites.sadapter.getCount() == 2);
		assertEquals("S1002", sites.sadapter.getItem(1).getSiteid());
	}

	@Test
	public void syncWithoutNetworkOrServerKeepsTheStoredListAndDutyHours() throws Exception {
		mainActivity sites = sites();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is reported as disconnected, so the drawer sync only shows a toast. It keeps the
		// four items and sends no request, so the count stays at the one request from sites().
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		mainActivity offline = (mainActivity) drawer(sites, 2);
		assertEquals("Not connected..Try later", ShadowToast.getTextOfLatestToast().trim());
		assertEquals(4, offline.sadapter.getCount());
		assertTrue(server.requests.stream().filter(r -> r.equals("GET /api/syncfromserver")).count() == 1);

		wifiOnly();
		mainActivity online = (mainActivity) drawer(offline, 2);
		waitFor(() -> server.requests.stream().filter(r -> r.equals("GET /api/syncfromserver")).count() == 2 && online.sadapter.getCount() == 4);
		// With the server stopped, a failed sync must not write the text null over the stored duty
		// hours, either in preferences or in userdetails.
		server.stop();
		drawer(online, 2);
		settle();
		assertEquals("06:00", prefs().getString("dutystarttime", ""));
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), "userdetails", "Dutystarttime = 'null'"));
		server.start();
	}

	@Test
	public void drawerSyncsAgainAndOpensEveryScreen() throws Exception {
		mainActivity sites = sites();
		mainActivity synced = (mainActivity) drawer(sites, 2);
		waitFor(() -> server.requests.stream().filter(r -> r.equals("GET /api/syncfromserver")).count() == 2);
		// Drawer index i opens screens[i] with the title listArray[i]; entries 0 and 2 both lead
		// to mainActivity.
		Class<?>[] screens = { mainActivity.class, profileInfo.class, mainActivity.class, MapActivity.class, SiteinfoActivity.class, AboutUs.class };
		for (int i = 0; i < screens.length; i++) {
			Activity opened = drawer(synced, i);
			assertEquals(screens[i], opened.getClass());
			assertEquals(synced.listArray[i], opened.getTitle().toString());
		}
		synced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mapAboutUsAndLogout() throws Exception {
		// The map's GoogleMap keeps each added marker, one per stored site, with its name and
		// position.
		MapActivity map = (MapActivity) drawer(sites(), 3);
		assertEquals(3, map.map.markers.size());
		MarkerOptions first = map.map.markers.get(0);
		assertEquals("Anna Nagar ATM", first.getTitle());
		assertEquals(13.085, first.getPosition().latitude, 1e-9);
		assertEquals(80.2101, first.getPosition().longitude, 1e-9);
		AboutUs about = (AboutUs) drawer(map, 5);
		assertTrue(screen(about.frameLayout).contains("Site inspection for field staff"));

		// Entry 6 logs out: the app goes back to the splash screen, clears the username, empties
		// trbltckt and stops TimeService.
		assertEquals(SplashActivity.class, drawer(about, 6).getClass());
		SharedPreferences pre = prefs();
		assertEquals("", pre.getString("username", ""));
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), "trbltckt"));
		assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// A login that can't reach the server stores no username and starts no screen.
		server.stop();
		LoginActivity login = loginScreen();
		type(login, R.id.et_un, "ravi");
		type(login, R.id.et_pw, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertEquals("", pre.getString("username", ""));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		server.start();
	}
}
