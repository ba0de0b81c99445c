package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class UserFace implements Serializable {

	private String face_url;
	private String thumb_url;

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
}
