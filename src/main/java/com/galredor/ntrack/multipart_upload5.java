package com.galredor.ntrack;

import android.content.Context;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Posts the selfie taken at a site visit, with the site and user ids, to params[0] of execute.
 */
public class multipart_upload5 extends multipart_upload {
	String picturePath;

	public multipart_upload5(Context c, String siteid, String userid, String picturePath) {
		context = c;
		this.siteid = siteid;
		this.userid = userid;
		this.picturePath = picturePath;
	}

	@Override
	protected void addParts(MultipartEntityBuilder buider) {
		buider.addTextBody("siteid", siteid);
		buider.addTextBody("userid", userid);
		addFile(buider, "image", picturePath);
	}
}
