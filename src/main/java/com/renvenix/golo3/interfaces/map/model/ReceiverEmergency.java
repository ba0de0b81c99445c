package com.renvenix.golo3.interfaces.map.model;

/**
 * 抢单结果：status 1 抢单成功（可联系车主），2 已被抢；moblie 为车主电话
 */
public class ReceiverEmergency {
	private int status;
	private String moblie;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}
}
