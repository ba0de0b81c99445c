package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	public String remark;
	public String url;
	public String vision_no;
	private boolean minidiag;

	public void setMinidiag(boolean minidiag) {
		this.minidiag = minidiag;
	}

	public boolean isMinidiag() {
		return minidiag;
	}
}
