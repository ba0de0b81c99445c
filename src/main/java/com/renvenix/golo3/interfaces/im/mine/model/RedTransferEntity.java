package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedTransferEntity implements Serializable {

	private String amount;
	private String comment;
	private String created;
	private String img;
	private String ni_Name;
	private String trade_no;
	private String trade_title;
	private String transferName;
	private String car_logo_url;
	private String sex;
	private String target;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNi_Name() {
		return ni_Name;
	}

	public void setNi_Name(String ni_Name) {
		this.ni_Name = ni_Name;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getTrade_title() {
		return trade_title;
	}

	public void setTrade_title(String trade_title) {
		this.trade_title = trade_title;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	public void setCar_logo_url(String car_logo_url) {
		this.car_logo_url = car_logo_url;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
