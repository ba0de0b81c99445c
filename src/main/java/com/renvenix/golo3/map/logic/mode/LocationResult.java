package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 一次定位（或地址解析）的结果。code 0 为成功；requestFlag 是发起请求时给的标识；isMove 表示显示时是否把地图移到该点。
 */
public class LocationResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private Integer requestFlag = 0;
	private LcLatlng lclatlng;
	private float radius;
	private String address;
	private String cityCode;
	private String cityName;
	private String province;
	private float direction;
	private double altitude;
	private float speed;
	private boolean isMove = true;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setRequestFlag(Integer requestFlag) {
		this.requestFlag = requestFlag;
	}

	public LcLatlng getLclatlng() {
		return lclatlng;
	}

	public void setLclatlng(LcLatlng lclatlng) {
		this.lclatlng = lclatlng;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setIsMove(boolean isMove) {
		this.isMove = isMove;
	}
}
