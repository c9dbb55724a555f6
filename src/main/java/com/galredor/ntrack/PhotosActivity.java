/*
 * Builds one table row per named camera item, each with a Photo button and a 120x120 thumbnail,
 * and keeps imgglist as the list of photos taken. camera() stores the target file in photoFile and
 * asks for a capture with the item index as request code. onActivityResult then replaces that
 * item's earlier photo with the new file and redraws its thumbnail. Back sends the list to
 * DetailsActivity in a Bundle; submit flattens it into comma-joined strings for mainActivity, with
 * the position and logout time.
 */
package com.galredor.ntrack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Takes one photo per camera item of the checklist into Pictures/<siteid>/. Back returns to the
 * checklist with its toggles, remark and photos; submit hands the visit to mainActivity, which
 * queues it.
 */
public class PhotosActivity extends Activity {
	String[] tglstatus, camname;
	String siteid, sitename, logintime;
	ArrayList<Image> imgglist;
	ImageView[] thumbs;
	File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos_activity);
		Bundle extras = getIntent().getExtras();
		tglstatus = extras.getStringArray("tglstatus");
		siteid = extras.getString("sid");
		sitename = extras.getString("sname");
		logintime = extras.getString("logintime");
		camname = extras.getStringArray("camname");
		Bundle b = getIntent().getBundleExtra("Bundle");
		// The list arrives serialized in a nested Bundle under "imgpath"; with no bundle, or
		// nothing stored under that key, it starts empty.
		imgglist = b == null ? null : (ArrayList<Image>) b.getSerializable("imgpath");
		if (imgglist == null) {
			imgglist = new ArrayList<Image>();
		}

		TableLayout t1 = (TableLayout) findViewById(R.id.main_table1);
		// thumbs is indexed like camname, so skipped items leave null slots; the request codes and
		// showPhoto indexes depend on this alignment.
		thumbs = new ImageView[camname.length];
		for (int i = 0; i < camname.length; i++) {
			// Items whose camera name is null, empty or the literal text "null" get no row and no
			// button.
			if (camname[i] == null || camname[i].length() == 0 || camname[i].equalsIgnoreCase("null")) {
				continue;
			}
			// m holds a fixed copy of i, so each button's listener calls camera with its own
			// item's index.
			final int m = i;
			TableRow row = new TableRow(this);
			TextView label = new TextView(this);
			label.setText(camname[i]);
			label.setPadding(5, 5, 5, 5);
			row.addView(label);
			Button cam = new Button(this);
			cam.setText("Photo");
			cam.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					camera(m);
				}
			});
			row.addView(cam);
			thumbs[i] = new ImageView(this);
			thumbs[i].setLayoutParams(new TableRow.LayoutParams(120, 120));
			row.addView(thumbs[i]);
			t1.addView(row);
			// Photos passed back in are shown on the thumbnail whose camera name they match.
			for (Image image : imgglist) {
				if (image.getCamname().equals(camname[i])) {
					showPhoto(i, image.getPath());
				}
			}
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
				intent.putExtra("siteid", siteid);
				intent.putExtra("sitename", sitename);
				intent.putExtra("tglstatus", tglstatus);
				Bundle b = new Bundle();
				b.putSerializable("imagepath", imgglist);
				intent.putExtra("Bundle", b);
				startActivity(intent);
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// paths[i] and camids[i] are filled from the same Image, so the two joined strings
				// stay aligned by position; for example, two photos give "p0,p1" and "c0,c1".
				String[] paths = new String[imgglist.size()];
				String[] camids = new String[imgglist.size()];
				for (int i = 0; i < paths.length; i++) {
					paths[i] = imgglist.get(i).getPath();
					camids[i] = imgglist.get(i).getCamname();
				}
				// A new GPSTracker reads the last known fix; with none, latitude and longitude
				// stay 0 and latlong is sent as "0.0,0.0".
				GPSTracker gps = new GPSTracker(PhotosActivity.this, null);
				finish();
				Intent intent = new Intent(getApplicationContext(), mainActivity.class);
				intent.putExtra("siteid", siteid);
				intent.putExtra("togglestatus", TextUtils.join(",", tglstatus));
				intent.putExtra("imagepath", TextUtils.join(",", paths));
				intent.putExtra("logintime", logintime);
				intent.putExtra("logouttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				intent.putExtra("latlong", gps.latitude + "," + gps.longitude);
				intent.putExtra("camid", TextUtils.join(",", camids));
				startActivity(intent);
			}
		});
	}

	public void camera(int index) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), siteid);
		dir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The file name carries the item index and a timestamp to the second, so index 2 gives
		// cam2_<yyyyMMdd_HHmmss>.jpg.
		photoFile = new File(dir, "cam" + index + "_" + timeStamp + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// The item index doubles as request code, so onActivityResult can tell which camname entry
		// and thumbnail the photo belongs to.
		startActivityForResult(intent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photoFile holds only the most recently requested file. A cancelled capture, or a
		// photoFile that was never set, leaves the list unchanged.
		if (resultCode != RESULT_CANCELED && photoFile != null) {
			// Walking backwards lets remove(i) run without skipping the next entry, so every
			// earlier photo of this item is dropped before the new one is added.
			for (int i = imgglist.size() - 1; i >= 0; i--) {
				if (imgglist.get(i).getCamname().equals(camname[requestCode])) {
					imgglist.remove(i);
				}
			}
			imgglist.add(new Image(camname[requestCode], photoFile.getPath()));
			showPhoto(requestCode, photoFile.getPath());
		}
	}

	void showPhoto(int index, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 decodes a quarter of the width and height, so a 4000x3000 photo becomes
		// 1000x750, which is enough for the thumbnail and uses far less memory.
		options.inSampleSize = 4;
		thumbs[index].setImageBitmap(BitmapFactory.decodeFile(path, options));
	}
}
