package com.galredor.ntrack;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Posts the user's profile photo, with the user id and name, to params[0] of execute.
 */
public class multipart_upload4 extends multipart_upload {
	String picturePath, username;

	public multipart_upload4(Context c, String userid, String picturePath, String username) {
		context = c;
		this.userid = userid;
		this.picturePath = picturePath;
		this.username = username;
	}

	@Override
	protected void addParts(MultipartEntityBuilder buider) {
		buider.addTextBody("userid", userid);
		buider.addTextBody("username", username);
		addFile(buider, "image", picturePath);
	}
}
