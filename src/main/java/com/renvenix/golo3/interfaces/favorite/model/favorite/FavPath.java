package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

public class FavPath implements Serializable {

	private String carnums;
	private String OTripRecordUID;
	private String serial;
	private String destination;
	private String startPosition;
	private String strEndTime;
	private String strStartTime;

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

	public void setCarnums(String carnums) {
		this.carnums = carnums;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setOTripRecordUID(String OTripRecordUID) {
		this.OTripRecordUID = OTripRecordUID;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}

	public void setStrStartTime(String strStartTime) {
		this.strStartTime = strStartTime;
	}
}
