package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedCarOneEntity implements Serializable {

	private String amount;
	private String created;
	private String data_type;
	private String date;
	private String img_url;
	private String name;
	private String rank;
	private String sn;
	private String target;
	private String trade_title;
	private String data;
	private String rank_date;
	private String type;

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

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public void setTrade_title(String trade_title) {
		this.trade_title = trade_title;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setRank_date(String rank_date) {
		this.rank_date = rank_date;
	}

	public void setType(String type) {
		this.type = type;
	}
}
