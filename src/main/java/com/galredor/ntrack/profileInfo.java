/*
 * Shows the stored user's name and picture inside BaseActivity's drawer layout. Both values come
 * from default shared preferences. When "userimage" holds a server address, the picture is loaded
 * from there; otherwise it is decoded from the local file path stored under "imagepath".
 */
package com.galredor.ntrack;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class profileInfo extends BaseActivity {
	TextView tv;
	SharedPreferences pre;
	ImageView iv;
	private Tracker mTracker;
	String username, userid, userimagefromserver, img;
	int loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Inflates into the frameLayout container taken from BaseActivity instead of calling
		// setContentView.
		getLayoutInflater()
		.inflate(R.layout.profileinfo_activity, frameLayout);

		Myapp application = (Myapp) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Profile");
		mTracker

		.send(new HitBuilders.ScreenViewBuilder().build());
		// position and listArray come from BaseActivity; they mark this screen's drawer entry as
		// checked and set the title.
		mDrawerList.setItemChecked(position, true);
		setTitle(listArray[position]);

		pre = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		img = pre.getString("imagepath", "");

		username = pre.getString("username", "");
		userid = pre.getString("userid", "");
		userimagefromserver = pre.getString("userimage", "");

		tv = (TextView) findViewById(R.id.username);
		iv = (ImageView) findViewById(R.id.img);

		tv.setText(username);

		System.out.println("server: " + userimagefromserver + "  : " + img);

		// An empty "userimage" also covers a missing key, because of the "" default. decodeFile
		// returns null for a path it cannot decode, and that null is then set on the view.
		if (userimagefromserver.length() == 0) {

			System.out.println("imggg: " + img);
			
			Bitmap bitampimage=BitmapFactory.decodeFile(img);
			
			iv.setImageBitmap(bitampimage);
			
		} else {

			ImageLoader imgloader = new ImageLoader(this);

			// loader keeps its int default of 0 here and is passed as ImageLoader's second
			// argument.
			imgloader.DisplayImage(userimagefromserver, loader, iv);
		}

	}

}
