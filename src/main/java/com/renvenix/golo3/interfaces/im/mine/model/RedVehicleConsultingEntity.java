package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedVehicleConsultingEntity implements Serializable {

	private String amount;
	private String created;
	private String img_url;
	private String name;
	private String post_id;
	private String trade_title;
	private String target;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public void setTrade_title(String trade_title) {
		this.trade_title = trade_title;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
