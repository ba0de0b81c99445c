package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

public class MaintenanceRepair implements Serializable {

	private List<MaintenanceRepairQuery> sublist;
	private String year;

	public List<MaintenanceRepairQuery> getSublist() {
		return sublist;
	}

	public void setSublist(List<MaintenanceRepairQuery> sublist) {
		this.sublist = sublist;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
