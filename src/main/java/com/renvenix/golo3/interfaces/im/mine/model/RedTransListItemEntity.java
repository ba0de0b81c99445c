package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedTransListItemEntity implements Serializable {

	private String red_car_url;
	private String red_date_time;
	private String red_face_url;
	private String red_nick_name;
	private String red_price;
	private String red_rename;
	private String red_sex;
	private String red_signature;
	private String red_user_id;

	public String getRed_car_url() {
		return red_car_url;
	}

	public void setRed_car_url(String red_car_url) {
		this.red_car_url = red_car_url;
	}

	public String getRed_date_time() {
		return red_date_time;
	}

	public void setRed_date_time(String red_date_time) {
		this.red_date_time = red_date_time;
	}

	public String getRed_face_url() {
		return red_face_url;
	}

	public void setRed_face_url(String red_face_url) {
		this.red_face_url = red_face_url;
	}

	public String getRed_nick_name() {
		return red_nick_name;
	}

	public String getRed_price() {
		return red_price;
	}

	public void setRed_price(String red_price) {
		this.red_price = red_price;
	}

	public String getRed_rename() {
		return red_rename;
	}

	public void setRed_rename(String red_rename) {
		this.red_rename = red_rename;
	}

	public String getRed_sex() {
		return red_sex;
	}

	public void setRed_sex(String red_sex) {
		this.red_sex = red_sex;
	}

	public String getRed_signature() {
		return red_signature;
	}

	public void setRed_signature(String red_signature) {
		this.red_signature = red_signature;
	}

	public void setRed_user_id(String red_user_id) {
		this.red_user_id = red_user_id;
	}
}
