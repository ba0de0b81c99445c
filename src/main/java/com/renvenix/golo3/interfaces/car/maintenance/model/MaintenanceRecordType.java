package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

public class MaintenanceRecordType implements Serializable {

	private String count;
	private String item_name;
	private List<MaintenanceRecordTypeList> sublist;

	public void setCount(String count) {
		this.count = count;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setSublist(List<MaintenanceRecordTypeList> sublist) {
		this.sublist = sublist;
	}
}
