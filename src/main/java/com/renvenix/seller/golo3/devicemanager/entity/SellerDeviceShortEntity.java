package com.renvenix.seller.golo3.devicemanager.entity;

import java.io.Serializable;

/**
 * 设备（技师）列表中按名称排序的一项
 */
public class SellerDeviceShortEntity implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

}
