package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

public class UnfamiliarShopEntity implements Serializable {

	private String shop_id;
	private String shop_name;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}
}
