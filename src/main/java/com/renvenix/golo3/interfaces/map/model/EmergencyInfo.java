package com.renvenix.golo3.interfaces.map.model;

/**
 * 紧急救援地图上的一个救援者（商家、技师或车主）
 */
public class EmergencyInfo {
	private String user_id;
	private String name;
	private double lat;
	private double lon;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
