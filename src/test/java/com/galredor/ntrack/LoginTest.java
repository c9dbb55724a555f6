/*
 * Drives LoginActivity end to end against the local AppServer. It checks that blank or wrong
 * credentials are refused, that the first login uploads a profile photo and a later login shows
 * the server's image, and that stored credentials skip the form.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login and Profile Info. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {
	@Test
	public void emptyOrWrongCredentialsAreRefused() throws Exception {
		wifiOnly();
		LoginActivity login = loginScreen();
		type(login, R.id.et_un, "ravi");
		login.findViewById(R.id.btn_login).performClick();
		// This toast is asserted at once, with no waitFor, because the blank-password check
		// answers synchronously.
		assertEquals("Please enter username or password", ShadowToast.getTextOfLatestToast().trim());
		type(login, R.id.et_pw, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "Login Failure".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must leave no stored username.
		assertEquals("", prefs().getString("username", ""));
	}

	@Test
	public void newUserTakesProfilePhotoThenServerImageShows() throws Exception {
		profileInfo profile = (profileInfo) login("ravi", "ravi@123");
		// The first login's profile photo upload must be the server's only record.
		waitFor(() -> server.records.size() == 1);
		Map<String, String> sent = server.records.get(0);
		assertEquals("/api/profileimage", sent.get("call"));
		assertEquals("101", sent.get("userid"));
		assertTrue(new java.io.File(sent.get("image")).length() > 0);
		assertEquals("ravi", ((TextView) profile.findViewById(R.id.username)).getText().toString());
		assertNotNull(((ImageView) profile.findViewById(R.id.img)).getDrawable());
		assertTrue(new java.io.File(prefs().getString("imagepath", "")).length() > 0);

		// Clearing the stored credentials makes the second login go through the form again,
		// instead of the direct jump tested below.
		prefs().edit().putString("username", "").putString("password", "").commit();
		profileInfo again = (profileInfo) login("ravi", "ravi@123");
		assertTrue(prefs().getString("userimage", "").startsWith("http://api.example:9003/files/"));
		ImageView img = (ImageView) again.findViewById(R.id.img);
		waitFor(() -> img.getDrawable() != null);
		// substring(30) removes the 30-character URL prefix checked above, leaving the file name
		// that the image request must fetch.
		assertTrue(server.requests.contains("GET /files/" + prefs().getString("userimage", "").substring(30)));
	}

	@Test
	public void storedCredentialsGoStraightToSites() throws Exception {
		prefs().edit().putString("username", "ravi").putString("password", "ravi@123").commit();
		start(new android.content.Intent(app, LoginActivity.class));
		// Once a username and password are stored, LoginActivity starts mainActivity from
		// onCreate, without any click.
		assertEquals(mainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
