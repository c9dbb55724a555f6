/*
 * Posts a site id with a latitude and longitude as multipart text fields to a URL on a background
 * thread and returns the trimmed reply body as the task result. doInBackground passes params[0] to
 * SendDataToServer, which calls multipart and prints and swallows any error it catches.
 */
package com.galredor.ntrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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

public class multipart_upload6 extends AsyncTask<String, Void, String> {

	ProgressDialog pd = null;
	/**
	 * This request's reply. It stays null when the request fails.
	 */
	String Response;
	Context context;
	String lat, longi,siteid;
	SQLiteDatabase db1;

	public multipart_upload6() {

	}

	/**
	 * The constructor only stores values; the network work starts when the task is executed with
	 * the URL as its first parameter.
	 */
	public multipart_upload6(Context c, String lat, String longi,String siteid,SQLiteDatabase d) {
		context = c;
		this.lat = lat;
		this.longi = longi;
		this.siteid = siteid;
		db1=d;
		System.out.println("send: "+siteid+","+lat+","+longi);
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
		try {

			Response = multipart(params[0]);
			System.out.println("RESPONSE OOMS=="+Response);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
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

			// Builds the request as in the tracking upload, but with only three text parts:
			// siteid, latitude and longitude.
			MultipartEntityBuilder buider = MultipartEntityBuilder.create();
			buider.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			buider.addTextBody("siteid", siteid);
			buider.addTextBody("latitude", lat);
			buider.addTextBody("longitude", longi);
			
			HttpEntity entity = buider.build();

			httppost.setEntity(entity);

			HttpResponse response = client.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			
			// When a body is present, the client is shut down before returning. Otherwise the
			// shutdown below runs and the existing Response is returned, which is null on a fresh
			// task.
			if (resEntity != null) {
				Response = EntityUtils.toString(resEntity).trim();
				System.out.println("11STATUS RESPONSE::" + Response);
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
