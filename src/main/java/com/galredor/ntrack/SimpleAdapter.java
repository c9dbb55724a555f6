/*
 * Adapts a list of Contact entries for a list view and lets a search box narrow it. getView shows
 * each contact's site id and name. Row 0 is drawn light gray with the site name alone, and every
 * other row shows "name,location". The list given to a constructor is kept in mStringFilterList as
 * the source for every search. The filter builds a new list from it, and publishResults swaps that
 * list into itemList, which getCount, getItem and getView read. Because the source list is never
 * replaced, clearing the query brings back every entry.
 */
package com.galredor.ntrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends ArrayAdapter<Contact> implements Filterable {
    /**
     * Full list given to the constructor. Filtering always starts from it and never changes it.
     */
    List<Contact> mStringFilterList;

    /**
     * List currently shown. It starts as the same object as mStringFilterList and is replaced each
     * time the filter publishes results.
     */
    private List<Contact> itemList;

    private Context context;
    SQLiteDatabase db;
    int loader;
    ValueFilter valueFilter;
    /**
     * Set only by the first constructor and left null by the second.
     */
    String msg,tempmsg,ticketid;
    /**
     * sms must be non-null, since it is split before any check.
     */
    public SimpleAdapter(List<Contact> list, Context ctx, String sms,String ticket,SQLiteDatabase dbs) {
        super(ctx, android.R.layout.simple_list_item_1, list);
        this.itemList = list;
        this.context = ctx;
        this.db=dbs;
        mStringFilterList = list;
        // tempmsg keeps the last space-separated word, so "alarm at ABC12" gives "ABC12".
        String[]msglist=sms.split(" ");
        tempmsg=msglist[msglist.length-1];
        msg=sms;
        ticketid=ticket;
    }


    public SimpleAdapter(List<Contact> contactList, Context context, SQLiteDatabase db2) {
        super(context, android.R.layout.simple_list_item_1, contactList);
        this.itemList = contactList;
        this.context = context;
        this.db=db2;
        mStringFilterList = contactList;
    }


    @Override
    public int getCount() {
        // A null itemList is reported as zero rows, so the list view draws nothing instead of
        // failing.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Contact getItem(int position) {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the contact's hashCode rather than its position, so it depends on how Contact
        // defines hashCode.
        return itemList != null ? itemList.get(position).hashCode() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is offered.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_list, null);
        }
        final Contact c = itemList.get(position);
        TextView tv=(TextView)view.findViewById(R.id.siteid);
        TextView alarm=(TextView)view.findViewById(R.id.alarm);
        // Row 0 is the entry the filter pins to the top. Both branches set the background, so a
        // recycled gray row shown at a later position turns white again.
        if(position==0){
            view.setBackgroundColor(Color.LTGRAY);
            tv.setText(c.getSiteid());
            alarm.setText(c.getSitename());
        }
        else{
            tv.setText(c.getSiteid());
            view.setBackgroundColor(Color.WHITE);

            alarm.setText(c.getSitename()+","+c.getLocation());

        }
        return view;
    }


    public List<Contact> getItemList() {
        return itemList;
    }

    public void setItemList(List<Contact> itemList) {
        this.itemList = itemList;
    }


    @Override
    public Filter getFilter() {
        // Created on first request, after which the same filter object is returned on every call.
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
            // A non-empty query needs at least one entry in the source list, because entry 0 is
            // read before the loop.
            if (constraint != null && constraint.length() > 0) {
                List<Contact> filterList = new ArrayList<>();

                //KEEP THE FIRST ENTRY OF THE FULL LIST AT THE TOP OF THE FILTERED LIST
                Contact c= new Contact(mStringFilterList.get(0).getSiteid(), mStringFilterList.get(0).getSitename(), mStringFilterList.get(0).getLocation(),"","","" ,"","");
                // The pinned copy keeps only site id, name and location. Its other five fields are
                // empty strings.
                filterList.add(c);

                // Starts at 1 because entry 0 was already added as the pinned first row.
                for (int i = 1; i < mStringFilterList.size(); i++) {
                    // Prefix match ignoring case: typing "ab" keeps site id "ABx1" but not "xAB1".
                    // The length test comes first so subSequence is never asked for more
                    // characters than the id has.
                    int textlength = constraint.length();
                    //FILTER ON BASIS OF SITEID
                    if (textlength <= mStringFilterList.get(i).getSiteid().length() && (constraint.toString().equalsIgnoreCase((String) mStringFilterList.get(i).getSiteid().subSequence(0, textlength)))) {
                        // ADDING ITEMS TO LIST
                        Contact c1 = new Contact(mStringFilterList.get(i).getSiteid(), mStringFilterList.get(i).getSitename(), mStringFilterList.get(i).getLocation(), mStringFilterList.get(i).getLatitude(),mStringFilterList.get(i).getLongitude(),mStringFilterList.get(i).getOwnername(),mStringFilterList.get(i).getContactno(),mStringFilterList.get(i).getRadius());
                        filterList.add(c1);
                    }
                    //FILTER ON BASIS OF SITENAME
                    else if (textlength <= mStringFilterList.get(i).getSitename().length() && (constraint.toString().equalsIgnoreCase((String) mStringFilterList.get(i).getSitename().subSequence(0, textlength)))) {
                        // ADDING ITEM TO LIST
                        Contact c1 = new Contact(mStringFilterList.get(i).getSiteid(), mStringFilterList.get(i).getSitename(), mStringFilterList.get(i).getLocation(), mStringFilterList.get(i).getLatitude(),mStringFilterList.get(i).getLongitude(),mStringFilterList.get(i).getOwnername(),mStringFilterList.get(i).getContactno(),mStringFilterList.get(i).getRadius());
                        // Reached only when the site id did not match, so a contact matching on
                        // both id and name is added once.
                        filterList.add(c1);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                // An empty or null query hands back the source list object itself rather than a
                // copy.
                filterResults.count = mStringFilterList.size();
                filterResults.values = mStringFilterList;
            }
            return filterResults;
        }

        // THIS METHOD UPDATES THE LAYOUT FILTERES LIST
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast requires the list given to the constructor to be an ArrayList, since an
            // empty query publishes that very list.
            itemList = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }
    }


    public static class ViewHolder {
        public TextView siteid;
        public TextView sitename;
        public TextView location;
    }
}
