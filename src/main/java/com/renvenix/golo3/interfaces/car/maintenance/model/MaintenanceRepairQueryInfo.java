package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

public class MaintenanceRepairQueryInfo implements Serializable {

	private String current_mileage;
	private String id;
	private String itemids;
	private String items;
	private String maintenance_desc;
	private String mileage;
	private String price;
	private String remark;

	public String getCurrent_mileage() {
		return current_mileage;
	}

	public void setCurrent_mileage(String current_mileage) {
		this.current_mileage = current_mileage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemids() {
		return itemids;
	}

	public void setItemids(String itemids) {
		this.itemids = itemids;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public void setMaintenance_desc(String maintenance_desc) {
		this.maintenance_desc = maintenance_desc;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
