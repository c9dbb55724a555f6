/*
 * Adapts Site entries into rows, each holding the site id, a thumbnail decoded from the stored
 * image path, a camera button and a location button. The camera button is wired up by the hosting
 * activity. The location button reads the current position through GPSTracker. When tracking is
 * enabled, it sends the coordinates with the row's site id through multipart_upload6 and writes
 * them into trbltckt once the reply is "Success"; otherwise it offers to open the location
 * settings. Tapping a thumbnail opens it enlarged in a dialog. Search keeps the full list in
 * mStringFilterList and, like SimpleAdapter, swaps a filtered list into itemList, but matches on
 * site id only and pins no entry.
 */
package com.galredor.ntrack;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SitelistAdapter extends ArrayAdapter<Site> implements Filterable {
    private List<Site> itemList;
    List<Site> mStringFilterList;
    /**
     * Shared scratch field that getView decodes into and clears after scaling.
     */
    Bitmap bitampimage;
    /**
     * Set to the site id of the thumbnail last opened in the dialog.
     */
    String siteid;
    static File imagePath;
    private Context context;
    SQLiteDatabase db;
    ValueFilter valueFilter;
    /**
     * Site most recently bound by getView.
     */
    Site c;

    public SitelistAdapter(List<Site> list, Context ctx, SQLiteDatabase dbb) {
        super(ctx, android.R.layout.simple_list_item_1, list);
        this.itemList = list;
        this.context = ctx;
        db=dbb;
        mStringFilterList = list;
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Site getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return itemList != null ? itemList.get(position).hashCode() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row and holder and ignores convertView, so each row gets its
        // own new listeners.
        final Holder holder=new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView=inflater.inflate(R.layout.siteinfo_list, null);
        c = itemList.get(position);
        holder.tv=(TextView)rowView.findViewById(R.id.siteid);
        holder.cam=(Button)rowView.findViewById(R.id.cam);
        holder.loc=(Button)rowView.findViewById(R.id.capture);
        holder.img=(ImageView)rowView.findViewById(R.id.img);
        holder.tv.setText(c.getSiteid());
        try {
            c = itemList.get(position);
            // A missing or undecodable file makes decodeFile return null. The next line then
            // throws, the catch logs it, and the row keeps the layout's default image.
            bitampimage = BitmapFactory.decodeFile(c.getImgname());
            // 30% of each side, truncated, the same scale the activity uses after a capture.
            Bitmap resizedbitmap=Bitmap.createScaledBitmap(bitampimage, (int)(bitampimage.getWidth()*0.3), (int)(bitampimage.getHeight()*0.3), true);
            holder.img.setImageBitmap(resizedbitmap);
            // Drops this adapter's reference to the full-size bitmap once the scaled copy is
            // shown.
            bitampimage=null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try{
                    // imageviewOnclick catches its own failures, such as a drawable that is not a
                    // bitmap.
                    imageviewOnclick(holder.img,c.getSiteid());

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        holder.loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new GPSTracker is built on every tap and is given the database as well as the
                // context.
                GPSTracker gp = new GPSTracker(context, db);
                if(gp.getIsGPSTrackingEnabled()) {
                    Toast.makeText(context, "Location successfully captured", Toast.LENGTH_SHORT).show();

                    String latitude = String.valueOf(gp.latitude);
                    String longitude = String.valueOf(gp.longitude);
                    // The site id comes from the row's own position, captured when the row was
                    // bound.
                    multipart_upload6 locupdateobj = new multipart_upload6(context,latitude,longitude,itemList.get(position).getSiteid(),db) {
                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                // Only a reply equal to "Success", ignoring case, updates the
                                // local row. A null Response throws inside the try and leaves the
                                // row unchanged.
                                if (Response.equalsIgnoreCase("Success")) {
                                    String sql = "update trbltckt set Latitude = ? ,  Longitude = ? where SiteId = ?";
                                    db1.execSQL(sql, new Object[]{lat, longi, siteid});

                                }
                            } catch (Exception w) {
                                w.printStackTrace();
                            }

                        }
                    };
                    String url1 = "http://api.example:9003/api/updatesite";
                    // The single execute argument is the request URL.
                    locupdateobj.execute(new String[]{url1});

                }

                else{
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        // Not cancelable, so only its two buttons close it.
                        alertDialogBuilder.setMessage("GPS is disabled in your device. Enable it?")
                                .setCancelable(false).setPositiveButton("Enable GPS",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent callGPSSettingIntent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        context.startActivity(callGPSSettingIntent);
                                    }
                                });
                        alertDialogBuilder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();}
                }

            }
        });
        return rowView;
    }

    /**
     * Per-row view references, created anew for each getView call.
     */
    public class Holder{
     TextView tv;
        Button cam,loc;
        ImageView img;
    }
    public List<Site> getItemList() {
        return itemList;
    }

    public void setItemList(List<Site> itemList) {
        this.itemList = itemList;
    }


    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        /*This method performs the filtering operation of search view*/
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<Site> filterList = new ArrayList<>();

                // Starts at index 0, so, unlike SimpleAdapter, no entry is pinned at the top.
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // Prefix match on site id ignoring case: "ab" keeps "AB12" but not "XAB1". The
                    // length test stops subSequence from reading past the end of a shorter id.
                    int textlength = constraint.length();
                    //FILTER ON BASIS OF SITEID
                    if (textlength <= mStringFilterList.get(i).getSiteid().length() && (constraint.toString().equalsIgnoreCase((String) mStringFilterList.get(i).getSiteid().subSequence(0, textlength)))) {
                        // ADDING ITEMS TO LIST
                        Site c1 = new Site(mStringFilterList.get(i).getSiteid(),mStringFilterList.get(i).getImgname());
                        filterList.add(c1);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = mStringFilterList.size();
                // An empty or null query returns the source list object itself.
                filterResults.values = mStringFilterList;
            }
            return filterResults;
        }

        // THIS METHOD UPDATES THE LAYOUT FILTERES LIST
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With an empty query this is mStringFilterList, so the list given to the constructor
            // must be an ArrayList for the cast to hold.
            itemList = (ArrayList<Site>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Reuses the thumbnail's bitmap, center-cropped, in a title-less dialog that its button
     * dismisses. Any failure, such as a drawable that is not a bitmap, is logged and no dialog
     * appears.
     */
    public void imageviewOnclick(ImageView view,String sid){
        Bitmap bit;
        try{
            bit=((BitmapDrawable)view.getDrawable()).getBitmap();
            siteid=sid;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.siteimg_dialog);
            ImageView image=(ImageView)dialog.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bit);
            Button dismissButton = (Button) dialog.findViewById(R.id.button);
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
