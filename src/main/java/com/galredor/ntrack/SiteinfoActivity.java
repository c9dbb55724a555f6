/*
 * Lists the sites stored in the local SQLite table trbltckt and lets the user photograph each one.
 * onCreate reads every row into a Site and, when shared preferences hold a "siteid", keeps only
 * that site. It then hands the list to SitelistAdapter, whose filter is fed by the search view. A
 * row's camera button calls camera(), which makes a timestamped file under the public
 * Pictures/site folder and starts the camera app. onActivityResult then decodes that file, shows a
 * 30% copy in the row and stores its path in that site's Imagepath column. currentImageUri, siteid
 * and imagePath carry the capture from camera() to onActivityResult and are restored after the
 * activity is re-created.
 */
package com.galredor.ntrack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SiteinfoActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Static, written by getImageFileUri and read in onActivityResult to rebuild the photo's full
     * path.
     */
    static File imagePath;
    SQLiteDatabase db;
    String picturePath;
    SitelistAdapter sadapter;
    SearchView search_view;
    ListView lView;
    private Uri currentImageUri;
    String currentImagePath;
    ArrayList<Site> al;
    String siteid,status;
    Bitmap bit;
    ImageView iview;
    SharedPreferences pre;
    SharedPreferences.Editor editor;
    Bitmap bitampimage,clearbitmap;
    String geofencingsiteid;
    private Tracker mTracker;
    String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity: its photo then comes back to the new one.
        if (savedInstanceState != null && savedInstanceState.getParcelable("uri") != null) {
            currentImageUri = savedInstanceState.getParcelable("uri");
            imagePath = new File(currentImageUri.getPath()).getParentFile();
            siteid = savedInstanceState.getString("siteid");
        }
        // The table gets nine columns with SiteId first, and the read loop below depends on that
        // order.
        db = openOrCreateDatabase("Mydatabase", android.content.Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists trbltckt(SiteId varchar, SiteName varchar, Location varchar, Latitude varchar, Longitude varchar, Ownername varchar, Contactnumber varchar, Radius varchar,Imagepath varchar)");
        pre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = pre.edit();
        // The empty default means no preference is set, and filterarraylist then keeps every site.
        geofencingsiteid = pre.getString("siteid", "");
        // Obtain the shared Tracker instance.
        Myapp application = (Myapp) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("siteinfo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        getLayoutInflater().inflate(R.layout.activity_siteinfo, frameLayout);
        mDrawerList.setItemChecked(position, true);
        setTitle(listArray[position]);
        lView=(ListView)findViewById(R.id.listview) ;
        search_view=(SearchView)findViewById(R.id.search_view);
        try {
            // The camera button gets its listener only when its row is clicked. The first tap on a
            // row arms the button, and a later tap on the button opens the camera.
            lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Button cam=(Button)view.findViewById(R.id.cam);
                    final TextView text= (TextView)view.findViewById(R.id.siteid);
                    final ImageView image= (ImageView)view.findViewById(R.id.img);
                    cam.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            camera(image,text.getText().toString());

                        }
                    });

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        al=new ArrayList<Site>();
        int dbcount= (int) DatabaseUtils.queryNumEntries(db, "trbltckt");
        // An adapter over the empty list is set first, so the list view has one even when the
        // table is empty or reading fails.
        sadapter= new SitelistAdapter(al, SiteinfoActivity.this,db);
        lView.setAdapter(sadapter);
        if (dbcount > 0) {
            try {
                Cursor c1 = db.rawQuery("select * from trbltckt", null);
                if (c1.moveToFirst()) {
                    do {
                        // Column 0 is SiteId per the create statement, while the image path is
                        // looked up by column name.
                        al.add(new Site(c1.getString(0),c1.getString(c1.getColumnIndex("Imagepath"))));

                    } while (c1.moveToNext());
                }
                c1.close();
                // A new adapter is needed because filterarraylist may return a different list. Its
                // search then covers only the narrowed sites.
                al=filterarraylist(al);
                sadapter = new SitelistAdapter(al, SiteinfoActivity.this,db);
                lView.setAdapter(sadapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        search_view.setOnQueryTextListener(this);
    }
    /**
     * Stores the row's image view and site id in fields so onActivityResult knows which row and
     * database record the photo belongs to. Request code 1 is not checked on return.
     */
    public void camera(ImageView iv,String sid){
        iview=iv;
        siteid=sid;

        // Each photo gets a file of its own. The Uri stays null if the folder can't be made.
        currentImageUri=getImageFileUri();

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentImageUri);
        intent.putExtra("uri",currentImageUri);
        startActivityForResult(intent, 1);
    }


    /**
     * Side effect: sets the static imagePath to the Pictures/site folder. The file name comes from
     * the current time to the second, so two photos taken in the same second share one file.
     */
    private static Uri getImageFileUri() {

        imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "site");
        if (!imagePath.exists()) {
            if (!imagePath.mkdirs()) {
                Log.d("CameraTestIntent", "failed to create directory");
                return null;

            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = new File(imagePath, "img_"+ timeStamp +".jpg");
        // A failed createNewFile is only logged, and the Uri is still returned.
        if(!image.exists())
        {
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_CANCELED, including RESULT_OK, is treated as a taken photo.
        if (resultCode != RESULT_CANCELED){
            try{
                // Only the file name is kept from the Uri. It is joined to the folder the file was
                // made in, and that path is what gets stored.
                String segment[]=currentImageUri.toString().split("/");
                String fileName=segment[segment.length-1];
                picturePath=new File(imagePath, fileName).getPath();
                try {

                    // decodeFile yields null when the file is missing or unreadable. The width
                    // call below then throws, and the outer catch skips both the display and the
                    // database update.
                    bitampimage = BitmapFactory.decodeFile(picturePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }

                // Scales to 30% per side with truncation, so 4000x3000 becomes 1200x900.
                Bitmap resizedbitmap=Bitmap.createScaledBitmap(bitampimage, (int)(bitampimage.getWidth()*0.3), (int)(bitampimage.getHeight()*0.3), true);
                // A new activity has no row for it. Its list shows the photo when next loaded.
                if (iview != null)
                    iview.setImageBitmap(resizedbitmap);
                try{
                    String strSQL = "UPDATE trbltckt SET Imagepath = ? WHERE SiteId = ?";
                    // Bound parameters set the path on every row with this SiteId. If none
                    // matches, nothing changes and no error is raised.
                    db.execSQL(strSQL, new Object[]{picturePath, siteid});
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception er){
                er.printStackTrace();
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a re-created activity find the photo file and its site when the camera result
        // arrives.
        outState.putParcelable("uri", currentImageUri);
        outState.putString("siteid", siteid);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke re-runs the adapter's filter. Returning false leaves the search view's
        // default handling in place.
        sadapter.getFilter().filter(newText);

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    /**
     * With a preferred site id, keeps only the sites whose id equals it exactly, case-sensitive,
     * so the result may be empty. For "S1" and the list S1, S2, S1, it returns the two S1 entries.
     * Without one, it returns the same list object unchanged.
     */
    public ArrayList<Site> filterarraylist(ArrayList<Site> ls) {
        ArrayList<Site> filterls = new ArrayList<Site>();
        if(geofencingsiteid.length()>0){
            for (int m = 0; m < ls.size(); m++) {
                Site test =ls.get(m);
                if (test.getSiteid().equals(geofencingsiteid)) {
                    filterls.add(test);
                }
            }
            return filterls;
        }
        else{
            filterls=ls;
            return filterls;
        }
    }
}
