package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * 电子围栏：矩形范围（GPS 坐标）、名称、进出报警开关（if_on：0 无，1 进入，2 离开，3 进入和离开）、短信提醒
 */
public class EFence implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bounds_id;
	private String serial_no;
	private String name;
	private int if_on;
	private String if_sms;
	private double min_latitude;
	private double min_longitude;
	private double max_latitude;
	private double max_longitude;
	/** 列表中该行是否展开 */
	public boolean isCheck;

	public String getBounds_id() {
		return bounds_id;
	}

	public void setBounds_id(String bounds_id) {
		this.bounds_id = bounds_id;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIf_on() {
		return if_on;
	}

	public void setIf_on(int if_on) {
		this.if_on = if_on;
	}

	public String getIf_sms() {
		return if_sms;
	}

	public void setIf_sms(String if_sms) {
		this.if_sms = if_sms;
	}

	public double getMin_latitude() {
		return min_latitude;
	}

	public void setMin_latitude(double min_latitude) {
		this.min_latitude = min_latitude;
	}

	public double getMin_longitude() {
		return min_longitude;
	}

	public void setMin_longitude(double min_longitude) {
		this.min_longitude = min_longitude;
	}

	public double getMax_latitude() {
		return max_latitude;
	}

	public void setMax_latitude(double max_latitude) {
		this.max_latitude = max_latitude;
	}

	public double getMax_longitude() {
		return max_longitude;
	}

	public void setMax_longitude(double max_longitude) {
		this.max_longitude = max_longitude;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
