package com.renvenix.golo3.interfaces.map.model;

/**
 * 单条曲线上的一个点
 */
public class RecordSingle {
	private int time;
	private int value;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
