package com.renvenix.seller.golo3.business.model;

import java.io.Serializable;

/**
 * 预约保养的车辆信息（MaintainInfo.carinfo，fastjson 填充）
 */
public class MaintainCarInfo implements Serializable {

	private String car_brand_name;
	private String car_logo;

	public String getCar_brand_name() {
		return car_brand_name;
	}

	public void setCar_brand_name(String car_brand_name) {
		this.car_brand_name = car_brand_name;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

}
