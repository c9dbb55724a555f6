/*
 * Wraps common reads and writes on a caller-supplied SQLiteDatabase, taking the table name on
 * every call and holding no state. The read methods map rows to Contact, filling only site id,
 * name and location and leaving the other five fields empty.
 */
package com.galredor.ntrack;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Database
{
	public Database()
	{
		
	}
	// Inserting the value in to Database
	public void insertrowdb(String tblname,String column1, String column2,String column3,SQLiteDatabase db)
	{
		String sql;
		// Three bound placeholders and no column list, so the table must have exactly three
		// columns.
		sql="insert into " +tblname+ " values(?,?,?)";
		db.execSQL(sql, new Object[]{column1, column2, column3});
	}
	// Updating table
	public void updaterowdb(String tblname,ContentValues column,String condition,SQLiteDatabase db)
	{
		// condition is a raw where clause with no arguments; null updates every row.
		db.update(tblname, column, condition, null);
	}
	// Deleting table
	public void deleterowdb(String tblname,String condition,SQLiteDatabase db)
	{
		// A null condition deletes every row.
		db.delete(tblname, condition, null);
	}
	// Retriving the value from database
	public ArrayList<Contact> retriveDataFromdb(String tblname,SQLiteDatabase db)
	{
		ArrayList<Contact> contactList=new ArrayList<Contact>();
		// Columns are read by position. On an empty table moveToFirst is false, and the first
		// getString throws to the caller.
		Cursor c1 = db.rawQuery("select * from "+tblname, null);
		c1.moveToFirst();
		do
		{
			String siteid= c1.getString(0);
			String sitename= c1.getString(1);
			String location = c1.getString(2);
			Contact contact = new Contact(siteid,sitename,location,"","","","","");
		    contactList.add(contact);
		}while(c1.moveToNext());
		
		return contactList;
	}
	
	// Retrieveing the object value from Database
		public Contact retriverowFromdb(String tblname,String condition,SQLiteDatabase db)
		{
			Contact contact = null;
			try
			{
				// Only the first matching row is used; no match or any other failure gives null.
				Cursor c1 = db.rawQuery("select * from "+tblname+" where "+condition, null);
				c1.moveToFirst();
				
				String siteid= c1.getString(c1.getColumnIndex("SiteId"));
				String sitename= c1.getString(1);
				String location = c1.getString(2);
				contact = new Contact(siteid,sitename,location,"","","","","");
				
				c1.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				contact = null;
			}
			return contact;
		}
		// Retrieving the particular column from particular table in  Database
		public List<String> retrivecolumnFromdb(String tblname,String columnname,SQLiteDatabase db)
		{
			List<String> labels=new ArrayList<String>();
	        String sql="select "+columnname+" from "+tblname;
	 
	        Cursor c1 = db.rawQuery(sql, null);

	        // An empty table gives an empty list.
	        if (c1.moveToFirst()) {
	            do {
	                labels.add(c1.getString(0));
	            } while (c1.moveToNext());
	        }

	        // closing cursor
	        c1.close();
	        return labels;
		}
}
