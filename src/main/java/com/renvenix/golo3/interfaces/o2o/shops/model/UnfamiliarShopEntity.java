package com.renvenix.golo3.interfaces.o2o.shops.model;

/**
 * 推荐的（未关注的）商家：商家资料加上离我的距离（米）
 */
public class UnfamiliarShopEntity extends BaseShopEntity {

	private String distance;

	public String getDistance() {
		return distance;
	}
}
