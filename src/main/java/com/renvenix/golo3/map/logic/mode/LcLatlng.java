package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 地图无关的经纬度点（度）。description 是标注的标记名，type/time/carSpeedValue 是轨迹回放中该点的报警类型、时间和车速。
 */
public class LcLatlng implements Serializable {
	private static final long serialVersionUID = 1L;

	public double latitude;
	public double longitude;
	private String description;
	private String type;
	private int time;
	private String carSpeedValue;

	public LcLatlng() {
	}

	public LcLatlng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** 文本坐标，不是数字时按 0 处理 */
	public LcLatlng(String latitude, String longitude) {
		this(parse(latitude), parse(longitude));
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getCarSpeedValue() {
		return carSpeedValue;
	}

	public void setCarSpeedValue(String carSpeedValue) {
		this.carSpeedValue = carSpeedValue;
	}

	@Override
	public String toString() {
		return "LcLatlng{" + latitude + "," + longitude + ", description=" + description + "}";
	}
}
