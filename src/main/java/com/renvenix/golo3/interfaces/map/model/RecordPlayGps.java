package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import java.io.Serializable;

/**
 * 行程中的一个 GPS 点
 */
public class RecordPlayGps implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mileID;
	private double lat;
	private double lon;
	private String time;
	private double direction;
	private LcLatlng point;

	public String getMileID() {
		return mileID;
	}

	public void setMileID(String mileID) {
		this.mileID = mileID;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	/** 用已设置的经纬度生成轨迹点 */
	public void setPoint() {
		point = new LcLatlng(lat, lon);
	}

	public LcLatlng getPoint() {
		return point;
	}
}
