/*
 * Decides at launch whether to log in. If stored username and password are both non-empty, it
 * starts mainActivity; otherwise it shows a form that sends credentials through a
 * multipart_upload2 task. On success it stores the user's details in preferences. If the server
 * gave no usable profile image, it takes a photo with the camera app, stores and uploads it with
 * multipart_upload4, then opens profileInfo. The photo uri and user id and name are saved across
 * recreation because the camera app may outlive this activity.
 */
package com.galredor.ntrack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends FragmentActivity{
	EditText un, pw;
	Button login;
	String status,s, r,userid1,username1;
	SQLiteDatabase db,db1;
	SharedPreferences pre;
	TextView error;
	Bitmap bit;
	SharedPreferences.Editor editor;
	String picturePath;
	private Uri currentImageUri;
	String currentImagePath,URL,path;
	Bitmap bitampimage, clearbitmap;
	static File imagePath;
	private Tracker mTracker;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may outlive this activity: its photo then comes back to the new one.
		if (savedInstanceState != null && savedInstanceState.getParcelable("uri") != null) {
			currentImageUri = savedInstanceState.getParcelable("uri");
			// The static directory is rebuilt from the uri's parent folder so onActivityResult can
			// join it with the file name again.
			imagePath = new File(currentImageUri.getPath()).getParentFile();
			userid1 = savedInstanceState.getString("userid");
			username1 = savedInstanceState.getString("username");
		}

		Myapp application = (Myapp) getApplication(); 
        mTracker=application.getDefaultTracker();
        mTracker.setScreenName("Login");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		pre=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=pre.edit();
		
		db=openOrCreateDatabase("Mydb",Context.MODE_PRIVATE, null); 
		db.execSQL("create table if not exists pendingdatatbl(Id integer primary key autoincrement,Siteid varchar, ToggleStatus varchar, ImagePath varchar,LoginTime varchar,LogoutTime varchar,LatLong varchar,Count integer,Camid varchar)");
		db1=openOrCreateDatabase("Mydatabase",Context.MODE_PRIVATE, null); 
		db1.execSQL("create table if not exists trbltckt(SiteId varchar, SiteName varchar, Location varchar, Latitude varchar, Longitude varchar, Ownername varchar, Contactnumber varchar, Radius varchar,Imagepath varchar)");
		db1.execSQL("create table if not exists pendingdata(Id integer primary key autoincrement,Userid varchar, Latitude varchar, Longitude varchar, Altitude varchar, Course varchar, Speed varchar, BatteryLevel varchar, DateTime varchar,Address varchar,Siteid varchar, Count integer)");

		// On the stored-credentials path no layout is set on this activity.
		boolean userstatus=VerifyUser();
		if(userstatus)
		{
			Intent intent=new Intent(getApplicationContext(),mainActivity.class);
			startActivity(intent);
		}else{
			setContentView(R.layout.activity_login);
			un = (EditText) findViewById(R.id.et_un);
			pw = (EditText) findViewById(R.id.et_pw);		
			login= (Button) findViewById(R.id.btn_login);
			login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				      String n=un.getText().toString();
				      String p=pw.getText().toString();
					  int namelength = n.length();
					  int passwordlength = p.length();
					  // Only empty fields are rejected; whitespace counts as input.
					  if(namelength == 0 || passwordlength == 0)
					  {
						Toast.makeText(getApplicationContext(), "Please enter username or password ", Toast.LENGTH_SHORT).show();
					  }else{
						  Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT).show();
						  ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						  // a device without a mobile radio, or without wifi, has no info for that network
						  NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						  // Login proceeds when either mobile or wifi is connected or connecting.
						  if ((mobile == null || !mobile.isConnectedOrConnecting()) && (wifi == null || !wifi.isConnectedOrConnecting()))    {
							    Toast.makeText(LoginActivity.this, "No internate", Toast.LENGTH_SHORT).show();
							    
				    	    } else {
								// The overridden onPostExecute reads the outcome from the task's
								// own fields, such as Response, userid and userimage.
								multipart_upload2 userloginobj=new multipart_upload2(getApplicationContext(),n,p){

									protected void onPostExecute(String result) {
						        		try {
											// Any exception here, including one from a null
											// Response, is printed and the login attempt ends
											// silently.
											if(Response.equalsIgnoreCase("Success")) {
												editor.putString("username",name);
												editor.putString("password",pass);
												editor.putString("userid",userid);
												editor.putString("customerid",customerid);
												editor.commit();
												userid1=userid;
												username1=name;
												System.out.println("userimage: " +userimage);
												// Takes the last path segment: "a/b/noimage.png"
												// gives "noimage.png" and opens the camera. An empty
												// string splits to [""] and also opens it, while
												// "a/b/" drops the trailing empty part and gives
												// "b".
												String userimg[]=userimage.split("/");
												if(userimg[userimg.length-1].equalsIgnoreCase("null") || userimg[userimg.length-1].length()==0 || userimg[userimg.length-1].equalsIgnoreCase("noimage.png")){
													camera();
	
												} else {
													editor.putString("userimage", userimage);
													editor.commit();
	
													Intent intent=new Intent(getApplicationContext(),profileInfo.class);
													startActivity(intent);
												}
											}else {
												Toast.makeText(context,"Login Failure", Toast.LENGTH_SHORT).show();
											} 
										}catch (Exception w) {
											w.printStackTrace();
										}
									}
								};
								URL="http://accounts.example:9003/api/user";
								// The thread-pool executor lets this task run in parallel with
								// other tasks rather than on the serial default executor.
								userloginobj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL);		      
							}
						}
					}
				});
			}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate.
		outState.putParcelable("uri", currentImageUri);
		outState.putString("userid", userid1);
		outState.putString("username", username1);
	}

	/**
	 * Returns true only when both stored username and password are non-empty; the server is not
	 * contacted.
	 */
	public boolean VerifyUser() {
		String name=pre.getString("username","");
		String pass=pre.getString("password","");
		int nl=name.length();
		int pl=pass.length();
		
		if(nl==0 || pl==0)
		{
			return false;
		}else{
			return true;
		}
	}
/******** To capture image for profile picture ************/
	public void camera() {
		// A uri restored after recreation is reused, so the photo goes to the file
		// onActivityResult expects.
		if (currentImageUri == null) {
			currentImageUri = getImageFileUri();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to this uri; request code 1 is not checked in
		// onActivityResult.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, currentImageUri);
		startActivityForResult(intent,1);
	}
	
	private Uri getImageFileUri() {
		// Target folder is "img" under the public Pictures directory; when it cannot be created
		// the method returns null.
		imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "img");
		Uri imageFileUri = null;
		if (!imagePath.exists() && !imagePath.mkdirs()) {
			Log.d("CameraTestIntent", "failed to create directory");
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File tempFile = new File(imagePath, "img_" + timeStamp + ".jpg");
			if (!tempFile.exists()) {
				try {
					// The empty file is created up front under a name like
					// img_<yyyyMMdd_HHmmss>.jpg.
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageFileUri = Uri.fromFile(tempFile);
		}
		return imageFileUri;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result other than RESULT_CANCELED, including error codes, is handled as a taken
		// photo.
		if (resultCode != RESULT_CANCELED){
			try {
				
				// The file name is the uri's last segment, joined with imagePath to give the local
				// path stored under imagepath.
				String s[] = currentImageUri.toString().split("/");
				String s1 = s[s.length - 1];
				picturePath = new File(imagePath, s1).getPath();
				editor.putString("imagepath", picturePath);
				editor.putInt("trackcount", 0);
				editor.commit();
				// All rows of these three tables are deleted, and trackcount is reset to 0, before
				// the new user's photo is sent.
				db1.execSQL("delete from trbltckt");
				db1.execSQL("delete from  pendingdata");
				db.execSQL("delete from  pendingdatatbl");

				multipart_upload4 userimgobj=new multipart_upload4(getApplicationContext(),userid1,picturePath,username1) {
					protected void onPostExecute(String result) {
		        		try {
							if(Response.equalsIgnoreCase("Success")) {											
								Toast.makeText(context,"Login Successfully", Toast.LENGTH_SHORT).show();
								
							} else {
								Toast.makeText(context," Failure to sent user image", Toast.LENGTH_SHORT).show();
							} 
						}catch (Exception w) {
							w.printStackTrace();
						}
					}
				};
				String url1="http://tracker.example:9003/api/profileimage";
				userimgobj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url1);
				
				
				// profileInfo starts at once, without waiting for the upload; its toast appears
				// later through the application context.
				Intent intent = new Intent(getApplicationContext(),profileInfo.class);
				startActivity(intent);
				
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
	}
}
