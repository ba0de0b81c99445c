package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

public class ConnectorVersion implements Serializable {

	private String currentVersionNo;
	private String newUpdateTime;
	private String newVersionNo;
	private String oldUpdateTime;
	private String oldVersionNo;
	private String regTime;

	public String getCurrentVersionNo() {
		return currentVersionNo;
	}

	public String getNewUpdateTime() {
		return newUpdateTime;
	}

	public String getNewVersionNo() {
		return newVersionNo;
	}

	public String getOldUpdateTime() {
		return oldUpdateTime;
	}

	public String getOldVersionNo() {
		return oldVersionNo;
	}

	public String getRegTime() {
		return regTime;
	}
}
