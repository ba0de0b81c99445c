package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * 回放中的一条数据（车速、转速、水温或报警）：时间和名称
 */
public class RecordPlay implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String time;
	private String carSpeedValue;
	private String roateSpeedValue;
	private String waterValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCarSpeedValue() {
		return carSpeedValue;
	}

	public void setCarSpeedValue(String carSpeedValue) {
		this.carSpeedValue = carSpeedValue;
	}

	public void setRoateSpeedValue(String roateSpeedValue) {
		this.roateSpeedValue = roateSpeedValue;
	}

	public void setWaterValue(String waterValue) {
		this.waterValue = waterValue;
	}
}
