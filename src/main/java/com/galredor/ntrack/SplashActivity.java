/*
 * Shows the splash layout, then after SPLASH_TIME milliseconds opens LoginActivity and finishes
 * itself, so Back does not return to the splash. The tests advance the main looper by this same
 * constant.
 */
package com.galredor.ntrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
