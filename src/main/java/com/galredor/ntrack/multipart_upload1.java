/*
 * Posts a latitude/longitude, user id and record date to a server URL as a multipart form on a
 * background thread and returns the reply's status text. The URL comes from execute(),
 * doInBackground passes it through SendDataToServer to multipart, and the parsed status is kept in
 * Response, where an overriding onPostExecute can read it. Every failure is caught and printed, so
 * the result is null when no status was read.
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
import org.json.JSONObject;

public class multipart_upload1 extends AsyncTask<String, Void, String> {
	ProgressDialog pd = null;

	String Response;
	Context context;

	String latlong, userid , datetime,emailid,pass;

	public multipart_upload1(){

	}
	/**
	 * The three values are sent unchanged as the text parts latlong, userid and recorddate.
	 */
	public multipart_upload1(Context context, String latLongArg, String userIdArg, String recordDateArg)
	{

		this.context = context;
		this.latlong= latLongArg;
		this.userid= userIdArg;
		this.datetime = recordDateArg;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String s=null;
		try {

			s=SendDataToServer(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns Response, which stays null when multipart failed before reading a status.
	 */
	public String SendDataToServer(String params[]) throws UnknownHostException
	{
		try 
		{
			Response = multipart(params[0]);
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		} 
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return Response;
	}

	/**
	 * Builds the form, posts it and reads a JSON reply; the connection manager is shut down on
	 * both the success and the fallback path.
	 */
	public String multipart(String url) throws ClientProtocolException, IOException
	{
		HttpClient client = null;
		try
		{
			client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("enctype", "multipart/form-data");
			MultipartEntityBuilder buider = MultipartEntityBuilder.create();
			// BROWSER_COMPATIBLE writes each part with only a Content-Disposition header.
			buider.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			buider.addTextBody("latlong", latlong);
			buider.addTextBody("userid", userid);
			buider.addTextBody("recorddate", datetime);
			HttpEntity entity = buider.build();
			httppost.setEntity(entity);
			HttpResponse response = client.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) 
			{
				// The body must be one JSON object; a missing "status" or "data" key throws and is
				// caught below, leaving Response as it was.
				JSONObject jsonobject = new JSONObject(EntityUtils.toString(resEntity).trim());
				Response = jsonobject.getString("status");
				// The server's "data" value replaces userid, so a second call on this object would
				// send that value.
				userid = jsonobject.getString("data");
				client.getConnectionManager().shutdown();
				return Response;
			}
		} 
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return Response;
	}
}
