/*
 * The constructor fills the visit fields, and execute runs doInBackground, which calls multipart.
 * multipart builds a browser-compatible multipart POST through addParts, sends it with a new
 * DefaultHttpClient and returns the trimmed body. Subclasses reuse this send path and override
 * only addParts, so fields they never set stay null. Any exception is printed and leaves Response
 * unchanged.
 */
package com.galredor.ntrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts one queued site visit, its fields as multipart text and its photos as files, to params[0]
 * of execute. statuscode holds the reply's HTTP status and Response its trimmed body; both belong
 * to this request alone.
 */
public class multipart_upload extends AsyncTask<String, Void, String> {
	int statuscode;
	String Response;
	Context context;
	SQLiteDatabase db2;
	String siteid, logintime, logouttime, latlong, userid, sendingtime;
	String[] status, images, camids;
	int id;

	/**
	 * The no-argument form lets subclasses set only the fields their own addParts reads.
	 */
	public multipart_upload() {

	}

	public multipart_upload(Context c, String siteid, String[] status, String[] images, String logintime, String logouttime,
			String latlong, String userid, String sendingtime, SQLiteDatabase db, int id, String[] camids) {
		context = c;
		this.siteid = siteid;
		this.status = status;
		this.images = images;
		this.logintime = logintime;
		this.logouttime = logouttime;
		this.latlong = latlong;
		this.userid = userid;
		this.sendingtime = sendingtime;
		db2 = db;
		this.id = id;
		this.camids = camids;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			Response = multipart(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an exception, Response keeps its earlier value, which is null for a new task.
		return Response;
	}

	public String multipart(String url) throws IOException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			MultipartEntityBuilder buider = MultipartEntityBuilder.create();
			buider.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			addParts(buider);
			httppost.setEntity(buider.build());
			HttpResponse response = client.execute(httppost);
			statuscode = response.getStatusLine().getStatusCode();
			HttpEntity resEntity = response.getEntity();
			// A reply with no entity yields null rather than an empty string.
			return resEntity == null ? null : EntityUtils.toString(resEntity).trim();
		} finally {
			// The finally block shuts down the connection manager even when execute throws, so
			// each call releases its client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	protected void addParts(MultipartEntityBuilder buider) {
		buider.addTextBody("siteid", siteid);
		buider.addTextBody("userid", userid);
		buider.addTextBody("logintime", logintime);
		buider.addTextBody("logouttime", logouttime);
		buider.addTextBody("latlong", latlong);
		buider.addTextBody("sendingtime", sendingtime);
		// Toggle states become fields numbered by position: status0, status1 and so on.
		for (int i = 0; i < status.length; i++) {
			buider.addTextBody("status" + i, status[i]);
		}
		for (int i = 0; i < images.length; i++) {
			addFile(buider, "image" + i, images[i]);
			// camids may be shorter than images; photos past its end get no camid field. A missing
			// file still uses up its index, so image0 can be absent while image1 is present.
			if (i < camids.length) {
				buider.addTextBody("camid" + i, camids[i]);
			}
		}
	}

	static void addFile(MultipartEntityBuilder buider, String name, String path) {
		File file = new File(path);
		// A missing file is skipped silently instead of failing the whole post.
		if (file.exists()) {
			buider.addPart(name, new FileBody(file));
		}
	}
}
