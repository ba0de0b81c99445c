package com.renvenix.golo3.interfaces.map.model;

/**
 * 在路上的好友：位置、车辆序列号、行程
 */
public class LBSOnroadUserInfo {
	private String user_id;
	private String nick_name;
	private String face_url;
	private String sn;
	private String car_status;
	private String tripSn;
	private String tripStartTime;
	private Double lat;
	private Double lon;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCar_status() {
		return car_status;
	}

	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}

	public String getTripSn() {
		return tripSn;
	}

	public void setTripSn(String tripSn) {
		this.tripSn = tripSn;
	}

	public String getTripStartTime() {
		return tripStartTime;
	}

	public void setTripStartTime(String tripStartTime) {
		this.tripStartTime = tripStartTime;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}
}
