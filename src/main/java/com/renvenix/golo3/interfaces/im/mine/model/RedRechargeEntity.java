package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedRechargeEntity implements Serializable {

	private String amount;
	private String created;
	private String img_url;
	private String order_id;
	private String snstring;
	private String trade_title;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSnstring() {
		return snstring;
	}

	public void setSnstring(String snstring) {
		this.snstring = snstring;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public void setTrade_title(String trade_title) {
		this.trade_title = trade_title;
	}
}
