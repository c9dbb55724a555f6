/*
 * Sends one tracking record as multipart form fields to a URL on a background thread: position,
 * course, speed, battery level, time, address, site and record number. The constructor stores
 * every value. doInBackground hands params[0] to SendDataToServer, which calls multipart and
 * returns the trimmed reply body as the task result. Failures are printed and caught at each
 * layer, so the task finishes with whatever Response holds. The connection manager is shut down
 * both on the early-return path and on the fall-through path.
 */
package com.galredor.ntrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class multipart_upload3 extends AsyncTask<String, Void, String> {

	ProgressDialog pd = null;
	String Response;
	Context context;
	String userid, latitude, longitude, altitude, course, speed, batterylevel,
			datetime, status, address, siteid;
	/**
	 * count is sent as the "recordid" field, turned into text with String.valueOf; for example, 7
	 * is sent as "7".
	 */
	int count;

	public multipart_upload3() {

	}

	/**
	 * Arguments map to fields by position; status becomes the "RecType" form field and add becomes
	 * the "address" field.
	 */
	public multipart_upload3(Context c, String userid, String lat, String longi,
			String alt, String course, String speed, String batt,
			String datetime, String status, String add, String siteid, int count) {
		context = c;
		this.userid = userid;
		latitude = lat;
		longitude = longi;
		altitude = alt;
		this.course = course;
		this.speed = speed;
		batterylevel = batt;
		this.datetime = datetime;
		this.status = status;
		address = add;
		this.siteid = siteid;
		this.count = count;
		System.out.println("data: " + userid + "," + lat + "," + longi + ","
				+ alt + "," + speed + "," + course + "," + batt + "," + datetime+"  i: "+count);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String s;
		try {
			s = SendDataToServer(params);

		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	public String SendDataToServer(String params[]) throws UnknownHostException {
		System.out.println("params[]=" + params[0]);
		try {

			Response = multipart(params[0]);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a caught error, Response is still null.
		System.out.println("SERVER RESPONSE CODE::" + Response);
		return Response;
	}

	public String multipart(String url) throws ClientProtocolException,
			IOException {

		HttpClient client = null;
		try {

			client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("enctype", "multipart/form-data");

			MultipartEntityBuilder buider = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE mode writes the parts the way web browsers do for form uploads.
			buider.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// Each value goes in as a plain text part named by the first argument, giving twelve
			// fields in all.
			buider.addTextBody("RecType", status);
			buider.addTextBody("siteid", siteid);
			buider.addTextBody("userid", userid);
			buider.addTextBody("latitude", latitude);
			buider.addTextBody("longitude", longitude);
			buider.addTextBody("altitude", altitude);
			buider.addTextBody("course", course);
			buider.addTextBody("speed", speed);
			buider.addTextBody("batterylevel", batterylevel);
			buider.addTextBody("datetime", datetime);
			buider.addTextBody("address", address);
			buider.addTextBody("recordid", String.valueOf(count));
			

			HttpEntity entity = buider.build();

			httppost.setEntity(entity);

			HttpResponse response = client.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			
			// When a body is present, the reply is read, the client is shut down and the text is
			// returned at once. With no body, control falls through to the shutdown after the
			// catch blocks and returns Response as it stood.
			if (resEntity != null) {
				Response = EntityUtils.toString(resEntity).trim();
				System.out.println("trackSTATUS RESPONSE::" + Response);
				client.getConnectionManager().shutdown();
				return Response;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}

		client.getConnectionManager().shutdown();
		return Response;

	}
}
