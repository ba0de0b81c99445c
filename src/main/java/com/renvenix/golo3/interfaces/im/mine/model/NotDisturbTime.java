package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class NotDisturbTime implements Serializable {

	private String fromTime;
	private String isOn;
	private String toTime;

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public void setIsOn(String isOn) {
		this.isOn = isOn;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getFromTime() {
		return fromTime;
	}

	public String getIsOn() {
		return isOn;
	}

	public String getToTime() {
		return toTime;
	}
}
