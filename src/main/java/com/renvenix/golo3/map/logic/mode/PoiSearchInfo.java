package com.renvenix.golo3.map.logic.mode;

/**
 * 检索到的一个地点（POI 或联想词）
 */
public class PoiSearchInfo {
	private String name;
	private String uid;
	private String address;
	private String city;
	private String phoneNum;
	private String postCode;
	private double lat;
	private double lon;
	private boolean hasCaterDetails;
	private boolean isPano;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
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

	public void setHasCaterDetails(boolean hasCaterDetails) {
		this.hasCaterDetails = hasCaterDetails;
	}

	public void setPano(boolean isPano) {
		this.isPano = isPano;
	}
}
