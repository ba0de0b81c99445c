package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class OilHistoryInfo implements Serializable {

	private String add_date;
	private String id;
	private String oil_number;
	private String oil_price;
	private String remark;
	private long time;
	private String total_price;

	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOil_number() {
		return oil_number;
	}

	public void setOil_number(String oil_number) {
		this.oil_number = oil_number;
	}

	public String getOil_price() {
		return oil_price;
	}

	public void setOil_price(String oil_price) {
		this.oil_price = oil_price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
