package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

public class FavPath implements Serializable {

	private String carnums;
	private String OTripRecordUID;
	private String serial;

	public String getCarnums() {
		return carnums;
	}

	public String getOTripRecordUID() {
		return OTripRecordUID;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
