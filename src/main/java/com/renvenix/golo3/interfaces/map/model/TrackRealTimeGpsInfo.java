package com.renvenix.golo3.interfaces.map.model;

/**
 * 车辆实时 GPS：纬度、经度、方向、状态（"0" 离线）、系统时间、行程 id
 */
public class TrackRealTimeGpsInfo {
	private String gpslat;
	private String gpslon;
	private String direction;
	private String status;
	private String systime;
	private String tripsn;

	public String getGpslat() {
		return gpslat;
	}

	public void setGpslat(String gpslat) {
		this.gpslat = gpslat;
	}

	public String getGpslon() {
		return gpslon;
	}

	public void setGpslon(String gpslon) {
		this.gpslon = gpslon;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public String getTripsn() {
		return tripsn;
	}

	public void setTripsn(String tripsn) {
		this.tripsn = tripsn;
	}
}
