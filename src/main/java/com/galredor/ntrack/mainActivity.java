/*
 * Shows the sites a user can visit and keeps a local SQLite copy of sites, items and user duty
 * settings in step with a server. onCreate creates the tables, queues any visit passed in the
 * launching intent, and then either downloads sites and items with two AsyncTasks (when asked to
 * sync or the site table is empty, and a network is up) or fills the list from the stored sites.
 * The site loader writes the duty settings into activity fields on its background thread, and its
 * onPostExecute stores them, replaces the stored sites and refreshes the shared list al and the
 * adapter sadapter. Tapping a row records listviewsid and listviewsname and starts the camera;
 * onActivityResult uploads the photo and opens the site details.
 */
package com.galredor.ntrack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mainActivity extends BaseActivity implements SearchView.OnQueryTextListener{
	/**
	 * Login values come from shared preferences in onCreate; the duty and tracking fields are
	 * filled by AsyncListViewLoader.doInBackground and read back in its onPostExecute.
	 */
	String username, Siteid,userid, password, sync, tglstatus, imgpath, logintime, logouttime, latlong,userimage,dutystarttime,dutyendtime,trackinginterval,email,customerid,itemurl;
	String geofencingsiteid;
	String picturePath,path,currentImagePath,ticketid,geofencinginterval;
	/**
	 * Backing list of sadapter; once built, index 0 holds the header row, and the site loader
	 * appends downloaded contacts to whatever list al points to at that time.
	 */
	ArrayList<Contact> al;
	int countarr;
	ListView lView;
	String siteurl;
	EditText etext1;
	SimpleAdapter sadapter;
	String s1,s2,s3, listviewsid,listviewsname,sid,message;
	SearchView search_view;
	private Uri currentImageUri;
	Boolean s=true;
	SQLiteDatabase db,db1;
	SharedPreferences pre;
	SharedPreferences.Editor editor;
	GPSTracker gpsTracker,gps;
	/**
	 * Static, so the folder of the last photo outlives a single activity instance; onCreate
	 * rebuilds it from the saved Uri when the activity is recreated.
	 */
	static File imagePath;
	public static ScheduledExecutorService scheduleTaskExecutor;

	private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may outlive this activity: its selfie then comes back to the new one.
		if (savedInstanceState != null && savedInstanceState.getParcelable("uri") != null) {
			currentImageUri = savedInstanceState.getParcelable("uri");
			imagePath = new File(currentImageUri.getPath()).getParentFile();
			listviewsid = savedInstanceState.getString("siteid");
			listviewsname = savedInstanceState.getString("sitename");
		}
		Myapp application = (Myapp) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Home");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Two database files are used: "Mydatabase" holds sites, items and user details, and
		// "Mydb" holds the queue of pending visits; "if not exists" lets every onCreate run these
		// statements again without error.
		db = this.openOrCreateDatabase("Mydatabase", Context.MODE_PRIVATE,null);
		db.execSQL("create table if not exists trbltckt(SiteId varchar, SiteName varchar, Location varchar, Latitude varchar, Longitude varchar, Ownername varchar, Contactnumber varchar, Radius varchar,Imagepath varchar)");
		db1 = this.openOrCreateDatabase("Mydb", Context.MODE_PRIVATE,null);
		db1.execSQL("create table if not exists pendingdatatbl(Id integer primary key autoincrement,Siteid varchar, ToggleStatus varchar, ImagePath varchar,LoginTime varchar,LogoutTime varchar,LatLong varchar,Camid varchar)");
		db.execSQL("create table if not exists itemstable(Itemid varchar, ItemName varchar, CamName varchar)");
		db.execSQL("create table if not exists userdetails(Id integer primary key autoincrement,Userid varchar, Username varchar, Password varchar, Dutystarttime varchar, Dutyendtime varchar, Trackinginterval varchar, Profilepicture varchar)");
		pre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = pre.edit();
		gpsTracker = new GPSTracker(mainActivity.this,db);
		username = pre.getString("username", "");
		userid = pre.getString("userid", "");
		password = pre.getString("password","");
		userimage = pre.getString("imagepath","");
		customerid=pre.getString("customerid", "");
		// Defaults to "", and filterarraylist treats an empty id as "show every site".
		geofencingsiteid=pre.getString("siteid", "");
		getLayoutInflater().inflate(R.layout.main_activity, frameLayout);
		mDrawerList.setItemChecked(position, true);
		setTitle(listArray[position]);
		lView = (ListView) findViewById(R.id.listview);
		search_view=(SearchView)findViewById(R.id.search_view);
		al = new ArrayList<Contact>();

		// Counted before any download, so an empty site table forces a sync even without the
		// "sync" extra.
		int dbcount=(int) DatabaseUtils.queryNumEntries(db, "trbltckt");
		try {
			if(getIntent().getExtras()!=null)
			{
				sync=getIntent().getExtras().getString("sync");
				sid = getIntent().getExtras().getString("siteid");
				tglstatus = getIntent().getExtras().getString("togglestatus");
				imgpath = getIntent().getExtras().getString("imagepath");
				logintime = getIntent().getExtras().getString("logintime");
				logouttime = getIntent().getExtras().getString("logouttime");
				latlong = getIntent().getExtras().getString("latlong");
				String camid = getIntent().getExtras().getString("camid");
				// a new activity for the same screen must not queue the visit again
				if(sid!=null && savedInstanceState==null)
				{
					// String.valueOf turns a missing extra into the text "null", so every column
					// gets a value even when the intent lacks it.
					db1.execSQL("insert into pendingdatatbl(Siteid,ToggleStatus, ImagePath,LoginTime,LogoutTime,LatLong,Camid) "
							+ "values(?,?,?,?,?,?,?)", new Object[]{String.valueOf(sid), String.valueOf(tglstatus), String.valueOf(imgpath), String.valueOf(logintime), String.valueOf(logouttime), String.valueOf(latlong), String.valueOf(camid)});
				}
			}

			// A sync is needed when the caller passed a "sync" extra or when no sites are stored
			// yet; otherwise only stored rows are shown.
			if((sync!=null)||(dbcount==0)){
				ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// a device without a mobile radio, or without wifi, has no info for that network
				NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A connecting network counts as online, so the download is tried and its failure
				// shows up as an empty result.
				if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting()))
				{
					siteurl="http://api.example:9003/api/syncfromserver";
					// Both loaders run at the same time; only the site loader touches the list,
					// the item loader writes only itemstable.
					new AsyncListViewLoader(Siteid,mainActivity.this,db,username).execute(siteurl);
					itemurl="http://api.example:9003/api/syncitem";
					new AsyncListViewLoader1(mainActivity.this,customerid,db).execute(itemurl);
					// The adapter is bound now to the still empty (or filtered) list so the view
					// exists; the loader's onPostExecute adds the header and refreshes it.
					sadapter = null;
					al=filterarraylist(al);
					sadapter = new SimpleAdapter(al, this,db);
					lView.setAdapter(sadapter);
				}
				else  if (mobile == null || wifi == null || mobile.getState() == NetworkInfo.State.DISCONNECTED || wifi.getState() == NetworkInfo.State.DISCONNECTED  ){
					Toast.makeText(this," Not connected..Try later ", Toast.LENGTH_LONG).show();
					Database d = new Database();
					al=d.retriveDataFromdb("trbltckt", db);
					al=filterarraylist(al);
					// Header row at index 0, which the click listener skips.
					al.add(0, new Contact("Site ID", "Site Name", "Location","","","","",""));
					sadapter = new SimpleAdapter(al, this,db);
					lView.setAdapter(sadapter);
				}

			}
			else{

				if (dbcount > 0){
					try{
					Database d = new Database();
					al=d.retriveDataFromdb("trbltckt", db);
					al=filterarraylist(al);
					al.add(0, new Contact("Site ID", "Site Name", "Location","","","","",""));
					sadapter = null;
					sadapter = new SimpleAdapter(al, this,db);
					lView.setAdapter(sadapter);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

			}
		}catch(Exception e) {
			e.printStackTrace();
		}


		try {
			lView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id)
				{
					// Position 0 is the header row, so only real sites start a capture.
					if (position != 0) 
					{
						if(gpsTracker.getIsGPSTrackingEnabled()){
							// The row is bound again through the adapter so the site id and name
							// are read from the views the user saw, which follow any search
							// filter.
							View v = sadapter.getView(position, view, parent);
							TextView t = (TextView) v.findViewById(R.id.siteid);
							TextView ct = (TextView) v.findViewById(R.id.alarm);
							listviewsid = t.getText().toString();
							listviewsname = ct.getText().toString();
							// Only the text before the first comma is kept, e.g. "Tower A, North"
							// becomes "Tower A".
							String[] parts = listviewsname.split(",");
							listviewsname = parts[0];
							camera();
						}else{
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity.this);
							// set dialog message
							alertDialogBuilder
							.setMessage("Location is disabled in your device. Enable it?")
							.setCancelable(false)
							.setPositiveButton("Enable Location",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									Intent callGPSSettingIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(callGPSSettingIntent);
								}
							});
							alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = alertDialogBuilder.create();
							alert.show();
						}
					}
				}
			});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		search_view.setOnQueryTextListener(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the photo Uri and chosen site so a recreated activity can still finish the upload
		// in onActivityResult.
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", currentImageUri);
		outState.putString("siteid", listviewsid);
		outState.putString("sitename", listviewsname);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		try{
			// If no adapter was ever set, the NullPointerException is caught here and typing has
			// no effect.
			sadapter.getFilter().filter(newText);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returning false leaves the SearchView's own handling in place.
		return false;
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Maps one item object; a missing key throws JSONException, which stops the loop in
	 * AsyncListViewLoader1 but keeps the items already converted.
	 */
	private Dynamic_Itemrow convertItem(JSONObject obj) throws JSONException {
		String itemid = obj.getString("item_id");
		String itemname = obj.getString("item_name");
		String camname = obj.getString("img_title_name");
		return new Dynamic_Itemrow(itemid,itemname, camname);

	}

	/**
	 * Downloads the site list and duty settings with a progress dialog, then replaces the stored
	 * sites on the UI thread.
	 */
	private class AsyncListViewLoader extends AsyncTask<String, Void, List<Contact>> {
		String siteId, username;
		Context cont;
		Database d1;
		SQLiteDatabase db2;
		String Ticketid;
		/**
		 * Created with the loader, shown in onPreExecute and dropped after its dismissal in
		 * onPostExecute.
		 */
		private ProgressDialog dialog = new ProgressDialog(mainActivity.this);

		public AsyncListViewLoader(String msg,Context c,SQLiteDatabase db,String us) {
			siteId = msg;
			cont = c;
			db2 = db;
			d1 = new Database();
			username=us;
		}

		@Override
		protected void onPostExecute(final List<Contact> result) {
			try{

				// the duty settings are read in order and fence_duration last: a failed or short reply
				// leaves it null, and the stored settings stay as they were
				if (geofencinginterval != null) {
					// Id autoincrements, so each successful sync adds a further userdetails row.
					db2.execSQL("insert into userdetails(Userid , Username , Password , Dutystarttime , Dutyendtime , Trackinginterval , Profilepicture) "
							+ "values(?,?,?,?,?,?,?)", new Object[]{String.valueOf(userid), String.valueOf(username), String.valueOf(password), String.valueOf(dutystarttime), String.valueOf(dutyendtime), String.valueOf(trackinginterval), String.valueOf(userimage)});
					editor.putString("dutystarttime",dutystarttime);
					editor.putString("dutyendtime", dutyendtime);
					editor.putString("interval", trackinginterval);
					editor.putString("geofencinginterval",geofencinginterval);
					editor.commit();
					mainActivity.this.startService(intentservice);
				}

				// The dismiss is wrapped because the window may already be gone by the time the
				// download ends.
				super.onPostExecute(result);
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
				} finally {
					dialog = null;
				}
				int dbcount = (int) DatabaseUtils.queryNumEntries(db2, "trbltckt");
				try{

					// An empty result, such as after a failed download, leaves the stored sites
					// untouched.
					if(result.size()> 0){

						if (dbcount > 0) 
						{
							// Old rows are cleared only when new ones are about to be written, so
							// the table always holds one full download.
							db2.execSQL("delete from trbltckt");

						}

						for(int i = 0; i < result.size(); i++)
						{
							Contact c = result.get(i);
							String sid = c.getSiteid();
							String sname = c.getSitename();
							String loc = c.getLocation();
							// Only the site id is trimmed, so stored ids compare cleanly with the
							// geofencing id.
							String siteid = sid.trim();
							String lat = c.getLatitude();
							String longi = c.getLongitude();
							String owner = c.getOwnername();
							String contact = c.getContactno();
							String radius = c.getRadius();

							db2.execSQL("insert into trbltckt(SiteId , SiteName , Location , Latitude , Longitude, Ownername , Contactnumber , Radius ) "
									+ "values(?,?,?,?,?,?,?,?)", new Object[]{String.valueOf(siteid), String.valueOf(sname), String.valueOf(loc), String.valueOf(lat), String.valueOf(longi), String.valueOf(owner), String.valueOf(contact), String.valueOf(radius)});
						}

						d1.retriveDataFromdb("trbltckt", db2);

					}
				
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				// al already holds the contacts appended in doInBackground; filtering then adding
				// the header keeps index 0 as the header the click listener expects.
				al=filterarraylist(al);
				al.add(0, new Contact("Site ID", "Site Name", "Location","","","","",""));
				// The existing adapter is refilled rather than replaced, so the search view keeps
				// filtering the same adapter.
				sadapter.setItemList(al);
				sadapter.notifyDataSetChanged();
				lView.invalidateViews();
			}catch(SQLException e){
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Downloading Sites...");
			dialog.show();

		}

		@Override
		protected List<Contact> doInBackground(String... params) 
		{

			List<Contact> result = new ArrayList<Contact>();
			try {

				URL u = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod("GET");
				// The server selects the user's sites from these request headers.
				conn.setRequestProperty("username", username);
				conn.setRequestProperty("userid", userid);
				conn.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				String line = null;
				// Each line is read as a whole JSON object, e.g. {"datas":[...],"data1":[{...}]},
				// and the settings from the last line win.
				while ((line = in.readLine()) != null) 
				{
					JSONObject jsonObj = new JSONObject(line);

					JSONArray arr = jsonObj.getJSONArray("datas");
					System.out.println("datas: " + arr);
					
					JSONArray arr1 = jsonObj.getJSONArray("data1");
					System.out.println("data1: " + arr1);
					// Only the first element of data1 carries the duty times; fence_duration is
					// read last, so its field is set only when every earlier key was present.
					JSONObject timeobj=arr1.getJSONObject(0);
					System.out.println("data222: " + timeobj);
					dutystarttime=timeobj.getString("duty_starttime");
					dutyendtime=timeobj.getString("duty_endtime");
					trackinginterval=timeobj.getString("tracking_interval");
					geofencinginterval=timeobj.getString("fence_duration");
				

					if (arr.length() > 0)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							// Each site is converted twice, one copy for the stored table and one
							// appended to the shown list.
							result.add(convertContact(arr.getJSONObject(i)));
							al.add(convertContact(arr.getJSONObject(i)));
							
						}
					}
				}
				in.close();
				conn.disconnect();
			} catch (Throwable t) {

				t.printStackTrace();
			}
			// Any failure, network or JSON, is caught and returns the sites parsed so far,
			// possibly none.
			return result;
		}

		private Contact convertContact(JSONObject obj) throws JSONException {
			String siteid = obj.getString("siteid");
			String sitename = obj.getString("sitename");
			String location = obj.getString("location");
			String latitude = obj.getString("site_latitude");
			String longitude = obj.getString("site_longitude");
			String ownername = obj.getString("owner_name");
			String contactno = obj.getString("contact_no");
			String radius = obj.getString("radius");
			return new Contact(siteid, sitename, location, latitude, longitude, ownername, contactno, radius);
		}
	}
	/**
	 * With a geofencing site id set, keeps only the sites whose id matches it exactly, e.g. id
	 * "S12" and three sites with one "S12" gives one site; with an empty id the same list object
	 * is returned, not a copy.
	 */
	public ArrayList<Contact> filterarraylist(ArrayList<Contact> ls){
		ArrayList<Contact> filterls =new ArrayList<Contact>();
		if(geofencingsiteid.length()>0){
			for(int m=0;m<ls.size();m++){
				Contact test=ls.get(m);
				if((test.getSiteid()).equals(geofencingsiteid)){
					filterls.add(test);
				}
			}

		}else{
			filterls=ls;
		}
		return filterls;
	}
	/**
	 * Downloads the item list for the customer and replaces itemstable, without any dialog.
	 */
	private class AsyncListViewLoader1 extends  AsyncTask<String, Void, List<Dynamic_Itemrow>> 
	{
		Context cont;
		String custid;
		SQLiteDatabase  db1;
		public AsyncListViewLoader1(Context c,String customerId,SQLiteDatabase  db1) 
		{
			cont = c;
			this.custid = customerId;
			this.db1=db1;
		}

		@Override
		protected void onPostExecute(final List<Dynamic_Itemrow> result) 
		{
			try{
				super.onPostExecute(result);
				int dcount = (int) DatabaseUtils.queryNumEntries(db1, "itemstable");
				try{


					// As with sites, an empty result keeps the stored items.
					if(result.size()> 0){

						if (dcount > 0) 
						{
							db1.execSQL("delete from itemstable");
						}
						for(int p = 0; p < result.size(); p++)
						{
							Dynamic_Itemrow ditem = result.get(p);
							String itemid = ditem.getItemid();
							String itemname = ditem.getItemname();
							String camname = ditem.getCambtnname();
							db1.execSQL("insert into itemstable(Itemid,ItemName,CamName) values(?,?,?)", new Object[]{String.valueOf(itemid), String.valueOf(itemname), String.valueOf(camname)});
						}
						dcount = (int) DatabaseUtils.queryNumEntries(db1, "itemstable");


					}

				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}catch(SQLException e){
				e.printStackTrace();
			}
		}//onpost end
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected List<Dynamic_Itemrow> doInBackground(String... params) 
		{

			ArrayList<Dynamic_Itemrow> result = new ArrayList<Dynamic_Itemrow>();
			try {

				URL u = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod("GET");
				conn.setRequestProperty("customerid", custid);
				conn.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				// Unlike the site loader, only the first line of the reply is parsed.
				String line = in.readLine();
				if (line != null) 
				{
					JSONObject jsonObj = new JSONObject(line);
					JSONArray arr = jsonObj.getJSONArray("datas");
					if (arr.length() > 0)
					{
						for (int i = 0; i < arr.length(); i++)
						{
							result.add(convertItem(arr.getJSONObject(i)));
						}
					}
				}
				in.close();
				conn.disconnect();
			} catch (Throwable t) {

				t.printStackTrace();
			}
			return result;
		}
	}
	/**
	 * The photo Uri is created once and kept, so later captures in this activity write to the same
	 * file.
	 */
	public void camera() 
	{
		if (currentImageUri == null) 
		{
			currentImageUri = getImageFileUri();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, currentImageUri);
		// Request code 1; onActivityResult does not check it.
		startActivityForResult(intent, 1);
	}
	private Uri getImageFileUri() 
	{
		// Photos go into an "img" folder under the shared Pictures directory.
		imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "img");
		Uri uri = null;
		// When the folder is missing and cannot be made, the returned Uri is null.
		if (!imagePath.exists() && !imagePath.mkdirs())
		{
			Log.d("CameraTestIntent", "failed to create directory");

		}else{

			// The name is "img_" plus the time to the second, e.g. img_yyyyMMdd_HHmmss.jpg.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File image = new File(imagePath,"img_" + timeStamp +".jpg");
			if (!image.exists())
			{ try {
				image.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			uri = Uri.fromFile(image);
		}
		return uri;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than cancel is treated as a taken photo.
		if (resultCode != RESULT_CANCELED) 
		{

				try {
					// The path is rebuilt from imagePath and the last Uri segment, so it also
					// works after imagePath was restored in onCreate.
					String[] parts = currentImageUri.toString().split("/");
					String fileName = parts[parts.length-1];
					picturePath = new File(imagePath, fileName).getPath();
					// The upload runs in the background; the override only reports the server's
					// Response as a toast.
					multipart_upload5 m2 = new multipart_upload5(getApplicationContext(), listviewsid, userid, picturePath)
					{
						@Override
						protected void onPostExecute(String result) {
							try
							{
								if(Response.equalsIgnoreCase("Success"))
								{
									Toast.makeText(context, "image sent", Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(context, " Failure to sent", Toast.LENGTH_SHORT).show();
								}
							} 
							catch (Exception w) 
							{
								w.printStackTrace();
							}

						}
					};
					String url1= "http://api.example:9003/api/updateimage";
					Toast.makeText(getApplicationContext(), "selfy upload ", Toast.LENGTH_LONG).show();
					m2.execute(url1);
					// The details screen opens right away, without waiting for the upload to
					// finish.
					Intent i = new Intent(getApplicationContext(), DetailsActivity.class);
					i.putExtra("siteid",listviewsid);
					i.putExtra("sitename", listviewsname);
					startActivity(i);
					
				} catch (Exception er) {
					er.printStackTrace();
				}


		}
	}
}
