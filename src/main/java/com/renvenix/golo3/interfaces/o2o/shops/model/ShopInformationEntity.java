package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

public class ShopInformationEntity implements Serializable {

	private String shop_intensive_cars_id;
	private String company_face;
	private String latitude;
	private String longitude;
	private String shop_address;
	private String shop_business_time;
	private String shop_contact;
	private String shop_credit_level;
	private String shop_intensive_cars;
	private String shop_introduction;
	private String shop_phone;
	private String shop_service_area;
	private String shop_signature;

	public String getShop_intensive_cars_id() {
		return shop_intensive_cars_id;
	}

	public void setShop_intensive_cars_id(String shop_intensive_cars_id) {
		this.shop_intensive_cars_id = shop_intensive_cars_id;
	}

	public String getCompany_face() {
		return company_face;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getShop_address() {
		return shop_address;
	}

	public String getShop_business_time() {
		return shop_business_time;
	}

	public String getShop_contact() {
		return shop_contact;
	}

	public String getShop_credit_level() {
		return shop_credit_level;
	}

	public String getShop_intensive_cars() {
		return shop_intensive_cars;
	}

	public String getShop_introduction() {
		return shop_introduction;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public String getShop_service_area() {
		return shop_service_area;
	}

	public String getShop_signature() {
		return shop_signature;
	}
}
