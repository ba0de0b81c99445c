package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

public class MaintenanceRepairQueryTwo implements Serializable {

	private String maintenance_date;
	private List<MaintenanceRepairQueryInfo> sublist;

	public String getMaintenance_date() {
		return maintenance_date;
	}

	public void setMaintenance_date(String maintenance_date) {
		this.maintenance_date = maintenance_date;
	}

	public List<MaintenanceRepairQueryInfo> getSublist() {
		return sublist;
	}

	public void setSublist(List<MaintenanceRepairQueryInfo> sublist) {
		this.sublist = sublist;
	}
}
