/*
 * Posts a username and password as a URL-encoded form on a background thread and reads back a JSON
 * reply. doInBackground passes the URL to SendDataToServer, which calls multipart; multipart fills
 * the Response, userid, customerid and userimage fields from the reply, so callers read those
 * fields after the task has run. Errors are printed and swallowed at each layer, so the task
 * result is whatever Response holds when control returns.
 */
package com.galredor.ntrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class multipart_upload2 extends AsyncTask<String, Void, String> {
	ProgressDialog dialog;
	/**
	 * This request's reply. It stays null when the request fails.
	 */
	String Response;
	Context context;
	/**
	 * userid, customerid and userimage are filled by multipart from the reply's "data",
	 * "customerid" and "image" keys; the constructors leave them unset.
	 */
	String name, pass, userid, customerid, userimage;

	public multipart_upload2() {

	}

	/**
	 * n and p become the form's username and password fields; with the no-argument constructor
	 * both stay null.
	 */
	public multipart_upload2(Context c, String n, String p) {
		context = c;
		name = n;
		pass = p;
	}

	@Override
	protected void onPreExecute() {
		try {
			System.out.println("name :" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String s;
		try {
			// params[0] must be the target URL; an empty params array throws here, and the catch
			// turns that into a null result.
			System.out.println("URL==" + params[0]);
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
			System.out.println("RESPONSE OOMS==" + Response);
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

	public String multipart(String url) throws UnknownHostException {
		try {
			HttpClient client = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", name));
			nameValuePairs.add(new BasicNameValuePair("password", pass));
			// UrlEncodedFormEntity writes the two pairs into the request body as
			// username=...&password=....
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			try {

				HttpResponse response = client.execute(httppost);

				HttpEntity resentity = response.getEntity();

				if (resentity != null) {
					Response = EntityUtils.toString(resentity).trim();
					System.out.println("STATUS RESPONSE::" + Response);

					// If the body is not valid JSON, the JSONException is caught below and
					// Response still holds the raw trimmed body text.
					JSONObject jsonobject = new JSONObject(Response);
					// Response is replaced by the "status" value alone, so the task result is that
					// string rather than the whole body; a missing key after this point throws and
					// leaves the fields assigned so far.
					Response = jsonobject.getString("status");
					userid = jsonobject.getString("data");
					customerid = jsonobject.getString("customerid");
					userimage = jsonobject.getString("image");

					
				}
			}

			catch (UnknownHostException e) {
				e.printStackTrace();
				System.out.println("UnknownHostException Uploadooms");
			} catch (RuntimeException e) {
				System.out.println("RuntimeException Uploadooms");
				
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Shutdown sits after the inner catches, so it still runs when the reply fails to
			// parse.
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("UnknownHostException Uploadooms");
			
		}
		return Response;
	}
}
