/*
 * Builds a checklist screen for one site, with one row per item holding a label and an Ok/Not ok
 * toggle, plus a required remark field. Items come from the local itemstable when it has rows.
 * Otherwise the inner AsyncTask fetches them over HTTP, fills the shared static list and builds
 * the table on the UI thread. The Next button packs the toggle states and the remark into one
 * string array and passes it to PhotosActivity. It also passes the site, login time, camera names
 * and image list. The same array can arrive in the launching intent to pre-set the toggles and
 * remark.
 */
package com.galredor.ntrack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity{
	
	EditText et;
	TextView tv,remarktv;
	static ArrayList<String> img;
	SQLiteDatabase db;
	String logintimeStamp1,sitename,siteid;
	Button next;
	TableLayout t1;
	/**
	 * sw, imgbtn and list share indexes: entry i of each belongs to item i.
	 */
	ToggleButton sw[];
	private Tracker mTracker;
	/**
	 * tstatus holds one status per toggle, followed by the remark as its last element;
	 * tstatus_init is read back in the same layout.
	 */
	String tstatus[],tstatus_init[],tgs;
	int [] imageid=new int[7];
	Items_Status itemstatus;
	static ArrayList<Image> imgglist;
	SharedPreferences pre;
	String customerid;
	String[] imgbtn,tglstatus;
	static ArrayList<Items_Status> allstatus;
	int sizelen;
	String url;
	/**
	 * Static and reset on every onCreate; filled either from the cursor or by the loader's
	 * background thread.
	 */
	static ArrayList<Dynamic_Itemrow> list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		Myapp application = (Myapp) getApplication(); 
        mTracker=application.getDefaultTracker();
        mTracker.setScreenName("Details");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		allstatus=new ArrayList<Items_Status>();
		list = new ArrayList<>();
		pre=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		db=openOrCreateDatabase("Mydatabase",Context.MODE_PRIVATE, null);
		// Columns are read by position (0, 1, 2) below, so their order here must match
		// Dynamic_Itemrow's constructor arguments.
		db.execSQL("create table if not exists itemstable(Itemid varchar, ItemName varchar, CamName varchar)");

		customerid=pre.getString("customerid", "");

		int dbcount = (int) DatabaseUtils.queryNumEntries(db, "itemstable");
		// The count check guarantees at least one row, which the do-while needs because it reads
		// the first row before testing moveToNext.
		if(dbcount == 0) {
			url = "http://tracker.example:9003/api/syncitem";
			// The table is built later, in onPostExecute, after the rest of onCreate has already
			// run.
			new AsyncListViewLoader(this,customerid,db).execute(new String[]{url});
		} else {
			Cursor c1=db.rawQuery("select * from  itemstable", null);
			c1.moveToFirst();
            do {
            	String itemid=c1.getString(0);
            	String itemname=c1.getString(1);
            	String camname=c1.getString(2);

            	Dynamic_Itemrow dynamicitem=new Dynamic_Itemrow(itemid,itemname,camname);
            	list.add(dynamicitem);
            	
            }while(c1.moveToNext());
            // On this path the table is built before the views below are looked up, which is why
            // dynamicTable finds the remark field itself.
            dynamicTable(list);
		}

		img=new ArrayList<String>();
		// Time the screen was opened, in local time; passed on as the logintime extra.
		logintimeStamp1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		tv=(TextView)findViewById(R.id.header1);
		remarktv=(TextView)findViewById(R.id.remark);
		et=(EditText)findViewById(R.id.upedittext);
		next=(Button) findViewById(R.id.next);
		
		String simple = "Remark " ;
		String colored = "*";
		SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(simple);
        // "Remark " is 7 characters, so the span runs from 7 to 8 and colours only the asterisk
        // red.
        int start = builder.length();
        builder.append(colored);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remarktv.setText(builder);
        
		try{
			if (getIntent().getExtras() != null) {
				siteid = getIntent().getExtras().getString("siteid");
				sitename=getIntent().getExtras().getString("sitename");
				tv.setText(sitename);
				// imgglist is static, so when the intent carries no extras at all it keeps the
				// value left by an earlier instance.
				if (getIntent().getBundleExtra("Bundle") != null) {
					Bundle extras1 = getIntent().getBundleExtra("Bundle");
					imgglist = (ArrayList<Image>) extras1.getSerializable("imagepath");
				} else {
					imgglist=null;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A remark of only spaces trims to length 0 and is rejected.
				if(et.getText().toString().trim().length()>0)
				{
					try{
						// With three items this gives four entries, for example [ok, Not ok, ok,
						// remark].
						tstatus = new String[sw.length+1];
						for (int m = 0; m < sw.length; m++) {
							tstatus[m] = toggleStatus(sw[m]);
						}
						tstatus[sw.length]=et.getText().toString();
					}catch (Exception e) {
						e.printStackTrace();
					}
					// This screen is removed before the next one starts, so its state travels on
					// only through the extras below.
					finish();
					Intent intent = new Intent(getApplicationContext(),PhotosActivity.class);
					intent.putExtra("tglstatus",tstatus);
					intent.putExtra("sid", siteid);
					intent.putExtra("sname", sitename);
					intent.putExtra("logintime", logintimeStamp1);
					// Camera names are in the same order as the toggle statuses in tglstatus.
					intent.putExtra("camname", imgbtn);
					Bundle b = new Bundle();
					b.putSerializable("imgpath", imgglist);
					intent.putExtra("Bundle", b);
					startActivity(intent);
				}else{
					Toast.makeText(DetailsActivity.this, "Remark is mandatory", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * getString throws JSONException when a key is missing; that makes doInBackground return null,
	 * but items already appended to list stay there.
	 */
	private Dynamic_Itemrow convertItem(JSONObject obj) throws JSONException {
		String itemid = obj.getString("item_id");
		String itemname = obj.getString("item_name");
		String camname = obj.getString("img_title_name");
		return new Dynamic_Itemrow(itemid,itemname,camname);
	}
/************** To get status of the Toggle button **************/
	public String toggleStatus(ToggleButton s1)
	{
		String status;
		if(s1.isChecked())
		{
			s1.setChecked(true);
			status="Not ok";
		}else
		{
			s1.setChecked(false);
			status="ok";
		}
		return status;
	}
	public void dynamicTable(ArrayList<Dynamic_Itemrow> alist) {
		try{
			TableLayout t1=(TableLayout)findViewById(R.id.main_table);
			t1.setBackgroundColor(Color.GRAY);
			sizelen=alist.size();
			sw=new ToggleButton[sizelen];
			imgbtn=new String[sizelen];
			for(int i=0;i<sizelen;i++) {      
				// Rows are read from the static list, not from alist; both callers in this class
				// pass list itself, so the sizes agree.
				Dynamic_Itemrow item=list.get(i);
				imgbtn[i]=item.getCambtnname();
				// A final copy of the index, so each listener refers to its own toggle.
				final int m=i;    
				TableRow tr_head = new TableRow(this);
				TableLayout.LayoutParams rowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
				rowparams.setMargins(2, 1, 2, 1);
				tr_head.setLayoutParams(rowparams);
				tr_head.setBackgroundColor(Color.WHITE);     
				TextView label_date = new TextView(this);
				label_date.setText(item.getItemname());
				label_date.setTextColor(Color.BLACK);
				label_date.setPadding(5, 5, 5, 5);  
				label_date.setTextSize(15);
				tr_head.addView(label_date);    
				sw[i]=new ToggleButton(this);
				sw[i].setText("Ok");
				sw[i].setTextOff("Ok");
				sw[i].setTextOn("Not ok");
				sw[i].setBackgroundColor(Color.parseColor("#2d862d"));
				sw[i].setTextSize(18);
				sw[i].setLayoutParams(new TableRow.LayoutParams(55,65));
				// TableRow.LayoutParams extends LinearLayout.LayoutParams, so this cast of the 55
				// by 65 pixel params succeeds.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)sw[i].getLayoutParams();
				params.setMargins(5, 20, 10, 10);
				sw[i].setLayoutParams(params);
				sw[i].setPadding(10, 0, 0, 0);
				sw[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
						// Checked turns the toggle red; unchecked restores the colour it was given
						// when created.
						if(sw[m].isChecked())
						{
							sw[m].setBackgroundColor(Color.RED);
						}else{
							sw[m].setBackgroundColor(Color.parseColor("#2d862d"));
						}
					}
				});
				tr_head.addView(sw[i]);
				t1.addView(tr_head, rowparams);
			}                                 
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Restore toggle states and remark passed back from a previous screen
		if(getIntent().getExtras().getStringArray("tglstatus")!=null)
		{
			try{
				tstatus_init=getIntent().getExtras().getStringArray("tglstatus");
				// Example: ["ok", "Not ok", "remark"] visits indexes 0 and 1, checks toggle 1, and
				// the last entry becomes the remark. An array with more statuses than toggles
				// throws here and is caught.
				for(int p=0;p<tstatus_init.length-1;p++){
					if(tstatus_init[p].equals("Not ok")){
						sw[p].setChecked(true);
					}
				}
				// Looked up again because this method can run before onCreate has assigned et.
				et=(EditText)findViewById(R.id.upedittext);
				et.setText(tstatus_init[tstatus_init.length-1],TextView.BufferType.EDITABLE);
				et.setTextColor(Color.BLACK);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	private class AsyncListViewLoader extends AsyncTask<String, Void, List<Dynamic_Itemrow>> {
		/**
		 * Created with the activity as context when the task is constructed, then shown in
		 * onPreExecute.
		 */
		private ProgressDialog dialog = new ProgressDialog(DetailsActivity.this);
		Context cont;
		String custid;
		SQLiteDatabase db1;

		public AsyncListViewLoader(Context c, String s1,SQLiteDatabase db1) {
			cont=c;
			custid=s1;
			this.db1=db1;
		}

		protected void onPostExecute(List<Dynamic_Itemrow> result) {
			super.onPostExecute(result);
			try {
				// Any error while dismissing is swallowed, and the dialog is dropped either way.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (final IllegalArgumentException e) {
				// Do nothing.
			} catch (final Exception e) {
				// Do nothing.
			} finally {
				dialog = null;
			}

			// The result argument is ignored; the table is built from list, which doInBackground
			// has already filled, even when the fetch failed and returned null.
			dynamicTable(list);
		}
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Loading ...");
			dialog.show();
		}
		protected List<Dynamic_Itemrow> doInBackground(final String... params) {
			ArrayList<Dynamic_Itemrow> result = new ArrayList<Dynamic_Itemrow>();
			try {
				URL u = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) u.openConnection();
				conn.setRequestMethod("GET");
				// Sent as a request header; it is an empty string when no customerid preference is
				// stored.
				conn.setRequestProperty("customerid",custid);
				conn.connect();
				InputStream is = conn.getInputStream();

				byte[] b = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				int len;
				// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
				while ( (len = is.read(b)) != -1)
					baos.write(b, 0, len);

				String JSONResp = new String(baos.toByteArray());
				

				// The body must be a JSON object with a "datas" array; anything else throws and
				// leads to a null result.
				JSONArray arr = (new JSONObject(JSONResp)).getJSONArray("datas");
				if (arr.length()>0)
				{
					for (int i=0; i<arr.length(); i++) {
						result.add(convertItem(arr.getJSONObject(i)));
						// Each element is converted twice: one copy goes to the returned result
						// and one is appended to the shared list.
						list.add(convertItem(arr.getJSONObject(i)));
					} 
					return result;
				}
				else
				{
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();}
			// Reached only when an exception was caught.
			return null;
		}
	}
}
