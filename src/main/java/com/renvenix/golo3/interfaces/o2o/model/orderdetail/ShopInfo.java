package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

public class ShopInfo implements Serializable {

	private String address;
	private String distance;
	private String lat;
	private String lon;
	private String name;
	private String public_id;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}
}
