package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class CashRechangeCZEntiy implements Serializable {

	private String back_uri;
	private String order_id;
	private String pay_url;

	public String getBack_uri() {
		return back_uri;
	}

	public void setBack_uri(String back_uri) {
		this.back_uri = back_uri;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
}
