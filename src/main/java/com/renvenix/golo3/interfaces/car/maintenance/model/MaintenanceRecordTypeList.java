package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

public class MaintenanceRecordTypeList implements Serializable {

	private String id;
	private String maintenance_date;
	private String maintenance_mileage;

	public void setId(String id) {
		this.id = id;
	}

	public void setMaintenance_date(String maintenance_date) {
		this.maintenance_date = maintenance_date;
	}

	public void setMaintenance_mileage(String maintenance_mileage) {
		this.maintenance_mileage = maintenance_mileage;
	}
}
