package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

public class ConfigDetailVersionData implements Serializable {

	private String versionDetailId;
	private String versionNo;

	public String getVersionDetailId() {
		return versionDetailId;
	}

	public String getVersionNo() {
		return versionNo;
	}
}
