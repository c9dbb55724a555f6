package com.galredor.ntrack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

/** Runs the app as a user would: the server stand-in, the launcher, the screens it opens, the camera and GPS. */
public abstract class AppRun {
	AppServer server;
	Application app;
	ActivityController<? extends Activity> controller;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(BaseActivity.class, "isLaunch", true);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		server = new AppServer(Paths.get("stubs/server/seed.txt"), Files.createTempDirectory("server")).start();
	}

	@After
	public void stopServer() {
		server.stop();
		if (mainActivity.scheduleTaskExecutor != null) {
			mainActivity.scheduleTaskExecutor.shutdownNow();
		}
	}

	/** The device's media provider, as far as the camera intent asks it: scanning a file keeps its file: Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as Android's launcher does. */
	Activity launch() throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Makes the last screen started anew from its saved state, as Android does when the device turns. */
	Activity recreate() {
		return controller.recreate().get();
	}

	/** Opens the last screen that the app asked for (Robolectric gives the newest first), as Android would. */
	Activity follow() throws Exception {
		Intent next = null, i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (next == null && i.getComponent() != null) {
				next = i;
			}
		}
		return start(next);
	}

	/** The splash, then the login screen. */
	LoginActivity loginScreen() throws Exception {
		launch();
		ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		return (LoginActivity) follow();
	}

	void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in with the login screen, taking the profile photo when asked, and returns the screen it opens. */
	Activity login(String name, String password) throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.et_un, name);
		type(login, R.id.et_pw, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(login).peekNextStartedActivity().getAction())) {
			playCamera(login);
		}
		return follow();
	}

	/** Logs in and opens the Sites screen from the drawer, which syncs on its first start. */
	mainActivity sites() throws Exception {
		BaseActivity profile = (BaseActivity) login("ravi", "ravi@123");
		mainActivity sites = (mainActivity) drawer(profile, 0);
		waitFor(() -> sites.sadapter.getCount() == 4);
		return sites;
	}

	Activity drawer(BaseActivity a, int item) throws Exception {
		shadowOf(a.mDrawerList).performItemClick(item);
		return follow();
	}

	/** Plays the camera: writes a JPEG where the intent's EXTRA_OUTPUT points and returns RESULT_OK. */
	File playCamera(Activity a) throws Exception {
		return playCamera(a, a);
	}

	/** Plays the camera that a asked for, giving the photo to the screen that stands then. */
	File playCamera(Activity a, Activity to) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		File file = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(to).receiveResult(asked.intent, Activity.RESULT_OK, null);
		return file;
	}

	void setLocation(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	void locationOn(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** Makes this a wifi-only device: connected by wifi, with no mobile network at all. */
	void wifiOnly() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Lets a request that gets no answer run its course. */
	void settle() throws Exception {
		Thread.sleep(1000);
		waitFor(() -> true);
	}

	void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** The app's default preferences. */
	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The app's own database, Mydatabase. */
	SQLiteDatabase db() {
		return app.openOrCreateDatabase("Mydatabase", Context.MODE_PRIVATE, null);
	}

	/** The text a user reads on a screen: each view's text or hint, one a line. */
	static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			TextView t = (TextView) v;
			sb.append(v.getClass().getSimpleName()).append(": ").append(t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")").append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(screen(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
