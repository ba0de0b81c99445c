package com.renvenix.golo3.business.push;

/**
 * 订单状态推送：按订单类型和状态计数，事件 1 的参数为 (sub_type, status, action)
 */
public class OrderPushMsg extends BasePushMsg {

	public void putTypeStatus(String sub_type, String status, String action) {
		putCount(sub_type + ":" + status, sub_type, status, action);
	}
}
