package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class CostRecordEntity implements Serializable {

	private String car_bridge_fee;
	private String car_cross_fee;
	private String car_stop_fee;
	private String date_time;
	private String id;
	private String mine_car_id;
	private String remark;
	private String user_id;

	public String getCar_bridge_fee() {
		return car_bridge_fee;
	}

	public void setCar_bridge_fee(String car_bridge_fee) {
		this.car_bridge_fee = car_bridge_fee;
	}

	public String getCar_cross_fee() {
		return car_cross_fee;
	}

	public void setCar_cross_fee(String car_cross_fee) {
		this.car_cross_fee = car_cross_fee;
	}

	public String getCar_stop_fee() {
		return car_stop_fee;
	}

	public void setCar_stop_fee(String car_stop_fee) {
		this.car_stop_fee = car_stop_fee;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
