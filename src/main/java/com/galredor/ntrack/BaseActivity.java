/*
 * Hosts a side navigation drawer whose seven entries open other screens or log out, and keeps an
 * action-bar badge showing how many rows wait in pendingdatatbl. onCreate opens two SQLite
 * databases, creating the tables that logout clears and the upload loops read. It then wires the
 * drawer and, on the first creation in the process, opens the profile screen. Pending site records
 * are resent when the badge is tapped or when the connectivity receiver sees a connected network,
 * and the receiver also resends queued tracking points. Each upload runs as an asynchronous task
 * whose completion deletes the sent row and may reopen mainActivity with the new count. The static
 * fields position, isLaunch, dbcount and tv are shared by every instance.
 */
package com.galredor.ntrack;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Base activity hosting the navigation drawer

public class BaseActivity extends Activity 
{
	/**
	 * Kept in a field because onOptionsItemSelected must pass taps to it so the home button opens
	 * and closes the drawer.
	 */
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected FrameLayout frameLayout;
	/**
	 * Order matters: each index is a case in openActivity and the title shown when the drawer
	 * closes, e.g. index 3 "Map" opens MapActivity.
	 */
	protected String[] listArray = { "Sites","Profile Info", "Sync", "Map","Site List", "About Us", "Logout" };
	/**
	 * Static, so it survives the finish-and-start in openActivity, and the next activity's drawer
	 * title shows the entry that opened it.
	 */
	protected static int position;
	/**
	 * Static and cleared on the first onCreate, so only the first BaseActivity created in the
	 * process redirects to the profile screen.
	 */
	private static boolean isLaunch = true;
	/**
	 * db holds pendingdatatbl, the site records queued for upload; db1 holds the site table
	 * trbltckt and the queued tracking points in pendingdata.
	 */
	SQLiteDatabase db,db1;
	/**
	 * Static row count of pendingdatatbl; callers recount it before calling updatecount, which
	 * reads this field.
	 */
	static int dbcount;
	/**
	 * Static badge view, replaced each time an options menu is built, so updatecount from any
	 * instance writes to the latest badge.
	 */
	public static TextView tv; 
	Intent intent,intentservice;
	SharedPreferences pre;
	SharedPreferences.Editor editor;
	String url,response;
	String status;
	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_drawer);
		 // Analytics and receiver registration share one try block; a failure is only printed, so
		 // the rest of setup still runs, though the receiver may then be unregistered.
		 try {
	            // Obtain the shared Tracker instance.
	            Myapp application = (Myapp) getApplication();
	            mTracker = application.getDefaultTracker();
	            mTracker.setScreenName("Base");
	            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	            // The receiver unregisters itself on its first broadcast, so each onCreate arms it
	            // for one connectivity change.
	            registerReceiver(mConnReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		// Kept so the logout branch stops the same service intent.
		intentservice =new Intent(this,TimeService.class);
		pre= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		db=openOrCreateDatabase("Mydb",Context.MODE_PRIVATE,null);
		// "create if not exists" keeps repeated onCreate calls harmless; ToggleStatus, ImagePath
		// and Camid hold comma-separated lists that the upload loops split into arrays.
		db.execSQL("create table if not exists pendingdatatbl(Id integer primary key autoincrement,Siteid varchar, ToggleStatus varchar, ImagePath varchar,LoginTime varchar,LogoutTime varchar,LatLong varchar,Count integer,Camid varchar)");
		db1=openOrCreateDatabase("Mydatabase",Context.MODE_PRIVATE,null);
		db1.execSQL("create table if not exists trbltckt(SiteId varchar, SiteName varchar, Location varchar, Latitude varchar, Longitude varchar, Ownername varchar, Contactnumber varchar, Radius varchar,Imagepath varchar)");
		db1.execSQL("create table if not exists pendingdata(Id integer primary key autoincrement,Userid varchar, Latitude varchar, Longitude varchar, Altitude varchar, Course varchar, Speed varchar, BatteryLevel varchar, DateTime varchar,Address varchar,Siteid varchar, Count integer)");
		// Counted before the menu exists; onCreateOptionsMenu counts again once the badge view is
		// available.
		dbcount=(int) DatabaseUtils.queryNumEntries(db, "pendingdatatbl");
		frameLayout = (FrameLayout)findViewById(R.id.content_frame);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<Object>(this, R.layout.sidemenu_item, listArray));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mDrawerList.getChildAt(position).setBackgroundColor(Color.parseColor("#008fb3"));
				
				openActivity(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#008fb3")));
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
				R.drawable.ic_launcher,
				R.string.open_drawer, R.string.close_drawer) {

			@Override
			public void onDrawerClosed(View drawerView) {
				// position is static, so the title names the last entry chosen in any instance.
				getActionBar().setTitle(listArray[position]);
				// Rebuilding the menu runs onCreateOptionsMenu again, which recounts
				// pendingdatatbl and refreshes the badge.
				invalidateOptionsMenu();
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(getString(R.string.app_name));
				invalidateOptionsMenu();
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}
		};
		mDrawerLayout.setDrawerListener(actionBarDrawerToggle);

		// openActivity(1) finishes this activity and opens profileInfo, so the first screen built
		// in the process hands over to the profile page.
		if(isLaunch)
		{
			isLaunch = false;
			openActivity(1);
		}

	}

	/**
	 * Closes the drawer, stores the chosen index in the static position, then starts the matching
	 * screen. Entry 0 starts mainActivity and keeps this activity in the back stack. The other
	 * screen entries finish this one first, and entry 2 adds the extra sync=syncronise to the
	 * mainActivity launch.
	 */
	protected void openActivity(int position) 
	{
		mDrawerLayout.closeDrawer(mDrawerList);
		this.position = position;
		switch(position)
		{
		case 0:
			startActivity(new Intent(this, mainActivity.class));
			break;
		case 1:
			// finish only marks the activity for closing, so the startActivity after it still runs
			// from this context.
			finish();
			startActivity(new Intent(this, profileInfo.class));
			break;

		case 2:
			finish();
			startActivity(new Intent(this,mainActivity.class).putExtra("sync", "syncronise"));
			break;
		case 3:
			finish();
			startActivity(new Intent(this,MapActivity.class));
			break;
	
		case 4:
			finish();
			startActivity(new Intent(this,SiteinfoActivity.class));
			break;	
		case 5:
			finish();
			startActivity(new Intent(this,AboutUs.class));
			break;
		
		case 6:
			// Logout: clear stored credentials and pending data, then go home
			this.editor = pre.edit();
			 this.editor.putString("username", "");
			 this.editor.putString("password", "");
			 this.editor.putString("prestatus", "");
			 this.editor.putString("lat", "");
			 this.editor.putString("long", "");
			 this.editor.putString("radius", "");
			 this.editor.putString("siteid", "");
			 this.editor.putString("userimage", "");
			 // commit writes synchronously, so the blanked values are stored before the service
			 // stops and the screens change.
			 editor.commit();
			stopService(intentservice);
			 // Emptying trbltckt, pendingdata and pendingdatatbl drops unsent records too; nothing
			 // is uploaded on logout.
			 this.db1.execSQL("delete from trbltckt");
			 this.db1.execSQL("delete from  pendingdata");
			db.execSQL("delete from  pendingdatatbl");
			finish();
			finish();
			startActivity(new Intent(this,SplashActivity.class));
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// With NEW_TASK and CLEAR_TASK the home intent puts the user on the launcher after the
			// splash screen has been started.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			
			break;
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button, opening or closing the drawer and consuming the tap.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean action=true;
		switch (keyCode) {
		// Back is always consumed (action stays true), so default back navigation never runs and
		// the dialog decides instead.
		case KeyEvent.KEYCODE_BACK:
			dialogOnBackPress();
			break;

		default:
			action = super.onKeyDown(keyCode, event);
			break;
		}
		return action;
	}
	/**
	 * Non-cancelable, so only Yes or No closes it. Yes finishes, starts SplashActivity, then
	 * brings up the home launcher; No just dismisses.
	 */
	protected void dialogOnBackPress() {
		new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				finish();
				startActivity(new Intent(BaseActivity.this,SplashActivity.class));
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}).setNegativeButton("No", null).show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main, menu);
		
		// The badge is the action view of menu_list, and its count_text child becomes the shared
		// tv.
		View notifcount = menu.findItem(R.id.menu_list).getActionView();
		tv = (TextView) notifcount.findViewById(R.id.count_text);
		
		// Recounted on every menu build, which includes each drawer open and close through
		// invalidateOptionsMenu.
		dbcount=(int) DatabaseUtils.queryNumEntries(db, "pendingdatatbl");
		
		try
		{
			updatecount(dbcount);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		
		// Tapping the counter resends all pending site records
		new MyMenuItemStuffListener(notifcount) 
		{

	          // Creating this object is enough: the MyMenuItemStuffListener constructor attaches
	          // it to the badge view, so this runs on every badge tap.
	          @Override public void onClick(View v) 
	          {        	  
	        	
	        		  // Read at tap time, so each upload uses the userid stored at that moment.
	        		  String userid=pre.getString("userid","");
	        		  
	   				dbcount=(int) DatabaseUtils.queryNumEntries(db, "pendingdatatbl");
	   				try
	   				{
	   					// There is no getCount check here. On an empty table moveToFirst is false,
	   					// the first getInt throws, and the catch below only prints it, so the tap
	   					// sends nothing.
	   					Cursor c1= db.rawQuery("select * from pendingdatatbl",null);
	   					c1.moveToFirst();
	   					do
	   					{
	   						int id= c1.getInt(c1.getColumnIndex("Id"));
	   						String siteid= c1.getString(c1.getColumnIndex("Siteid"));
	   						String status= c1.getString(c1.getColumnIndex("ToggleStatus"));
	   						String image= c1.getString(c1.getColumnIndex("ImagePath"));
	   						String logintime= c1.getString(c1.getColumnIndex("LoginTime"));
	   						String logouttime= c1.getString(c1.getColumnIndex("LogoutTime"));
	   						String latlong= c1.getString(c1.getColumnIndex("LatLong"));
	   						String camids= c1.getString(c1.getColumnIndex("Camid"));
	   						// e.g. ToggleStatus "1,0" and ImagePath "a.jpg,b.jpg" become
	   						// two-element arrays; the upload task receives the arrays, not the
	   						// stored strings.
	   						String[] st=status.split(",");
	   						String[] img=image.split(",");
	   						String[] cam=camids.split(",");
	   						
	   						// Stamped per row at send time as yyyy-MM-dd HH:mm:ss, separate from
	   						// the stored login and logout times.
	   						String sendingtime1= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	   						// One task per row, each given the row Id so its completion deletes
	   						// exactly the row it sent.
	   						multipart_upload m = new multipart_upload(BaseActivity.this,siteid,st,img,logintime,logouttime,latlong,userid,sendingtime1,db,id,cam)
	   						{
	   							@Override
	   							protected void onPostExecute(String result)
	   							{
	   								try
	   								{
	   									// statuscode, Response, db2 and context belong to the
	   									// upload task. A 404 recounts, shows a toast, finishes
	   									// this activity and reopens mainActivity with the count in
	   									// the dbcount extra.
	   									if(statuscode==404)
	   									{
	   										dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	   							    		 Toast.makeText(context,"Server not found",Toast.LENGTH_LONG).show();
	   							    		 finish();
	   							    			Intent i=new Intent(getApplicationContext(),mainActivity.class);
	   							    			i.putExtra("dbcount", dbcount);
	   							    			startActivity(i);
	   									}
	   									 if(statuscode==200)
	   									 {
	   										// An exact, case-sensitive match, while the receiver's
	   										// copy uses equalsIgnoreCase. On success only this row
	   										// is deleted, and mainActivity is reopened only once
	   										// the queue reaches zero.
	   										if(Response.equals("Success"))
	   										{
	   											Toast.makeText(context,"Sent successfully",Toast.LENGTH_LONG).show();
	   											db2.execSQL("delete from pendingdatatbl where Id = "+id);
	   											dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	   											if(dbcount==0)
	   											{
	   												finish();
	   								    			Intent i=new Intent(getApplicationContext(),mainActivity.class);
	   								    			i.putExtra("dbcount", dbcount);
	   								    			startActivity(i);
	   												c1.moveToLast();
	   											
	   											}
	   										}
	   										else
	   										{
	   											// Any other reply keeps the row for a later retry
	   											// and opens mainActivity without finishing this
	   											// activity.
	   											Toast.makeText(context,"Failure",Toast.LENGTH_LONG).show();
	   											dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	   											Intent i=new Intent(getApplicationContext(),mainActivity.class);
	   							    			i.putExtra("dbcount", dbcount);
	   							    			startActivity(i);
	   										}
	   									}
	   									
	   									
	   								}
	   								catch(Exception w)
	   								{
	   									w.printStackTrace();
	   								}
	   							}
	   						};
	   						url="http://app-server.example:9003/api/android";
	   						// THREAD_POOL_EXECUTOR runs the rows' uploads in parallel instead of
	   						// one after another, so replies and deletions can arrive in any order.
	   						m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
	   					}while(c1.moveToNext());
	   					
	   				}
	   				catch(Exception e)
	   				{
	   					e.printStackTrace();
	   				}
	          }
		};
		
		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * Reads the static dbcount, not the count argument, so callers set dbcount first. The badge is
	 * hidden at zero; e.g. dbcount 3 shows "3". Does nothing before a menu has set tv.
	 */
	public  void updatecount(int count)
	{
		try
		{
			if(tv!=null)
			{
				if(dbcount==0)
				{
				tv.setVisibility(View.INVISIBLE);
				}
				else
				{
					tv.setVisibility(View.VISIBLE);
					tv.setText(Integer.toString(dbcount));
				}
			}
		}
		catch(NullPointerException e)
		{
			System.out.println("nullpointerexception");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	// On a connectivity change, resend pending records when connected, otherwise refresh the counter
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Unregistering first means one broadcast is handled per registration; later changes
			// are ignored until onCreate registers again.
			unregisterReceiver(this);
	            // The network info in the broadcast's EXTRA_NETWORK_INFO extra decides which
	            // branch runs.
	            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	            if(currentNetworkInfo.isConnected())
	            {
	            	dbcount=(int) DatabaseUtils.queryNumEntries(db, "pendingdatatbl");
	            	
	            	try
					{
						String userid=pre.getString("userid","");
						Cursor c1= db.rawQuery("select * from pendingdatatbl",null);
						// Unlike the badge handler, an empty table skips the loop here.
						if(c1.getCount()>0)
						{
						c1.moveToFirst();
						do
						{
							int id= c1.getInt(c1.getColumnIndex("Id"));
							String siteid= c1.getString(c1.getColumnIndex("Siteid"));
							String status= c1.getString(c1.getColumnIndex("ToggleStatus"));
							String image= c1.getString(c1.getColumnIndex("ImagePath"));
							String logintime= c1.getString(c1.getColumnIndex("LoginTime"));
							String logouttime= c1.getString(c1.getColumnIndex("LogoutTime"));
							String latlong= c1.getString(c1.getColumnIndex("LatLong"));
							String camids= c1.getString(c1.getColumnIndex("Camid"));
							String[] st=status.split(",");
							String[] img=image.split(",");
							String[] cam=camids.split(",");
							
							String sendingtime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	  						// The same per-row upload as the badge tap, one task per row on the
	  						// thread pool.
	  						multipart_upload m = new multipart_upload(BaseActivity.this,siteid,st,img,logintime,logouttime,latlong,userid,sendingtime,db,id,cam)
	  						{
	  							@Override
	  							protected void onPostExecute(String result)
	  							{
	  								try
	  								{
	  									if(statuscode==404)
	  									{
	  										dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	  							    		 Toast.makeText(context,"Server not found",Toast.LENGTH_LONG).show();
	  							    		 finish();
	  							    			Intent i=new Intent(getApplicationContext(),mainActivity.class);
	  							    			i.putExtra("dbcount", dbcount);
	  							    			startActivity(i);
	  									}
	  									 if(statuscode==200)
	  									 {
	  										// On a case-insensitive Success the row is deleted,
	  										// and then its image files and its empty folder are
	  										// removed.
	  										if(Response.equalsIgnoreCase("Success"))
	  										{
	  											Toast.makeText(context,"Sent successfully",Toast.LENGTH_LONG).show();
	  											db2.execSQL("delete from pendingdatatbl where Id = "+id);
	  											// Remove the uploaded images
	  											for(int j=0; j<img.length;j++)
	  											{
	  												String im = img[j];
	  												if(im!=null)
	  												{
	  													File file = new File(im);
	  												
	  												if(file.exists())
	  												{
	  													boolean status = file.delete();
	  													if(status)
	  													{
	  														continue;
	  														
	  													}
	  													else
	  													{
	  														continue;
	  													}
	  												}
	  												}
	  											}
	  											// Remove the site's picture folder once it is empty
	  											File f = new File(Environment.getExternalStoragePublicDirectory(
	  									                  Environment.DIRECTORY_PICTURES),siteid);
	  											// listFiles gives null when the path is not a
	  											// directory, so the folder is deleted only when it
	  											// exists and holds nothing.
	  											File[] files = f.listFiles();
	  											if(files != null && files.length == 0)
	  											f.delete();
	  											dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	  											// mainActivity is reopened only when the last queued
	  											// row is gone.
	  											if(dbcount==0)
	  											{
	  												finish();
	  								    			Intent i=new Intent(getApplicationContext(),mainActivity.class);
	  								    			i.putExtra("dbcount", dbcount);
	  								    			startActivity(i);
	  												c1.moveToLast();
	  											
	  											}
	  										}
	  										else
	  										{
	  											Toast.makeText(context,"Failure",Toast.LENGTH_LONG).show();
	  											dbcount=(int) DatabaseUtils.queryNumEntries(db2, "pendingdatatbl");
	  											Intent i=new Intent(getApplicationContext(),mainActivity.class);
	  							    			i.putExtra("dbcount", dbcount);
	  							    			startActivity(i);
	  										}
	  									}
	  									
	  									
	  								}
	  								catch(Exception w)
	  								{
	  									w.printStackTrace();
	  								}
	  							}
	  						};
	  						url="http://app-server.example:9003/api/android";
	  						m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
						}while(c1.moveToNext());
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
	            	
	                try
					{
						// Tracking points are sent in ascending Count order; each becomes one
						// multipart_upload3 task, and its Id is kept for deletion.
						Cursor c2= db1.rawQuery("select * from pendingdata order by Count",null);
						if(c2.getCount()>0)
						{
						c2.moveToFirst();
						do
						{
							String id1= c2.getString(c2.getColumnIndex("Id"));
							String userid= c2.getString(c2.getColumnIndex("Userid"));
							String latitude= c2.getString(c2.getColumnIndex("Latitude"));
							String longitude= c2.getString(c2.getColumnIndex("Longitude"));
							String altitude= c2.getString(c2.getColumnIndex("Altitude"));
							String course= c2.getString(c2.getColumnIndex("Course"));
							String speed= c2.getString(c2.getColumnIndex("Speed"));
							String batterylevel= c2.getString(c2.getColumnIndex("BatteryLevel"));
							String datetime= c2.getString(c2.getColumnIndex("DateTime"));
							String address= c2.getString(c2.getColumnIndex("Address"));
							String siteid= c2.getString(c2.getColumnIndex("Siteid"));
							int count = c2.getInt(c2.getColumnIndex("Count"));
							
							multipart_upload3 h=new multipart_upload3(getApplicationContext(),userid,latitude,longitude,altitude,course,speed,batterylevel,datetime,"1",address,siteid,count)
					        		{
					        			@Override
					 					protected void onPostExecute(String result)
					 					{
					        				try
					        				{
						        				// Only a Success reply deletes the row; any other
						        				// reply leaves it for the next connected broadcast,
						        				// and no screen is reopened.
						        				if(Response.equalsIgnoreCase("Success"))
						        				{
						        					Toast.makeText(context,"Sent successfully",Toast.LENGTH_LONG).show();
						        					BaseActivity.this.db1.execSQL("delete from pendingdata where Id = "+id1);
						        					
						        				}
					        				}
					        				catch(Exception e)
					        				{
					        					e.printStackTrace();
					        				}
					        			}
					        		};
					        				String urlString="http://app-server.example:9003/api/trackinfo";
					        				h.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
						}while(c2.moveToNext());
						}
					
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
	            else
	            {
	            	// Offline: nothing is sent, and only the badge is refreshed.
	            	dbcount=(int) DatabaseUtils.queryNumEntries(db, "pendingdatatbl");
	            	try
					{
	            		updatecount(dbcount);
	    			}
	            	
					catch(Exception e)
					{
						e.printStackTrace();
					}
	            }
				
	        }
	    };
	/**
	 * Base for the badge listener: the constructor wires the click handler, and subclasses supply
	 * onClick.
	 */
	abstract class MyMenuItemStuffListener implements View.OnClickListener, View.OnLongClickListener {
        private View view;

        MyMenuItemStuffListener(View view) {
                this.view = view;

                // Registering inside the constructor means callers need no reference to the
                // listener.
                view.setOnClickListener(this);
          }

        @Override abstract public void onClick(View v);

        /**
         * Returns true, marking a long press handled when this is also registered for long clicks;
         * the constructor registers only clicks.
         */
        @Override public boolean onLongClick(View v) {
                return true;
        }
    }
}
