package com.renvenix.golo3.diag;

/** 车辆配置信息: the vehicle a connector was configured for (car name, search id), or the error code. */
public class ConfigINIBean {
	private int code;
	private String car_name;
	private String search_id;

	public ConfigINIBean(int code, String car_name, String search_id) {
		this.code = code;
		this.car_name = car_name;
		this.search_id = search_id;
	}

	public int getCode() {
		return code;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getSearch_id() {
		return search_id;
	}
}
