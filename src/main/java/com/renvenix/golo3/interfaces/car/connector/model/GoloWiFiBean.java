package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

public class GoloWiFiBean implements Serializable {

	private int cmdCode;
	private int errorCode;
	private String value;

	public int getCmdCode() {
		return cmdCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getValue() {
		return value;
	}

	public GoloWiFiBean() {
	}

	public GoloWiFiBean(int cmdCode, int errorCode, String value) {
		this.cmdCode = cmdCode;
		this.errorCode = errorCode;
		this.value = value;
	}
}
