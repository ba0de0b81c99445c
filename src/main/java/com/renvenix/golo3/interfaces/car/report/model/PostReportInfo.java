package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

public class PostReportInfo implements Serializable {

	private String accept_id;
	private String accept_uid;
	private String addr;
	private String car_lat;
	private String car_lon;
	private String money;
	private String report_id;
	private String report_url;
	private String sn;
	private String tech_lat;
	private String tech_lon;
	private String title;
	private String type;

	public String getAccept_id() {
		return accept_id;
	}

	public void setAccept_id(String accept_id) {
		this.accept_id = accept_id;
	}

	public void setAccept_uid(String accept_uid) {
		this.accept_uid = accept_uid;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCar_lat(String car_lat) {
		this.car_lat = car_lat;
	}

	public void setCar_lon(String car_lon) {
		this.car_lon = car_lon;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setTech_lat(String tech_lat) {
		this.tech_lat = tech_lat;
	}

	public void setTech_lon(String tech_lon) {
		this.tech_lon = tech_lon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
