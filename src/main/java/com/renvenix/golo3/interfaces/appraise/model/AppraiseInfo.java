package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

public class AppraiseInfo implements Serializable {

	private String attitude;
	private String car_logo;
	private String car_name;
	private String car_plate;
	private String car_series;
	private String content;
	private String created;
	private String face_ver;
	private String nick_name;
	private String reg_zone;
	private String serve;
	private String sex;
	private String signature;
	private String skill;
	private String total;
	private String user_id;

	public String getAttitude() {
		return attitude;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public String getCar_series() {
		return car_series;
	}

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public String getServe() {
		return serve;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getSkill() {
		return skill;
	}

	public String getTotal() {
		return total;
	}

	public String getUser_id() {
		return user_id;
	}
}
