package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

public class LastMaintenance implements Serializable {

	private String mileage;
	private String time;

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
