package com.galredor.ntrack;

import java.io.Serializable;

/**
 * A photo taken in PhotosActivity: the camera item it belongs to and the path of its file.
 */
public class Image implements Serializable {
	private String camname;
	private String path;

	public Image(String camname, String path)
	{
		this.camname = camname;
		this.path = path;
	}

	public String getCamname() {
		return camname;
	}

	public String getPath() {
		return path;
	}
}
