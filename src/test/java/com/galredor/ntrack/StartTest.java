/*
 * Starts the app from its launcher and expects the splash screen. It then follows to the login
 * screen and prints its widget text, which must list the user name field, the password field and
 * the Login button, under the title nTrack.
 */
package com.galredor.ntrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's start, and the README's start command: up to the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {
	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		assertTrue(launch() instanceof SplashActivity);
		LoginActivity login = loginScreen();
		String screen = screen(login.getWindow().getDecorView());
		System.out.println("Screen reached: " + login.getClass().getSimpleName() + "\n" + screen);
		assertTrue(screen.contains("EditText: (User name)\nEditText: (Password)\nButton: Login"));
		assertEquals("nTrack", login.getTitle().toString());
	}
}
