package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class UploadCarImageEntity implements Serializable {

	private String full_image_url;
	private String image_url;

	public void setFull_image_url(String full_image_url) {
		this.full_image_url = full_image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
