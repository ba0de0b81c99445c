package com.renvenix.golo3.interfaces.event.model;

import com.renvenix.golo3.interfaces.im.mine.model.UserFace;

import java.io.Serializable;

public class EventUserInfo implements Serializable {

	private String carLogo;
	private String car_sub_type_name;
	private EventCommentInfo commentInfo;
	private String distance;
	private String nick_name;
	private String role;
	private String sex;
	private String share_car_series_name;
	private String signature;
	private String t_created;
	private UserFace userFace;
	private String user_id;

	public String getCarLogo() {
		return carLogo;
	}

	public String getCar_sub_type_name() {
		return car_sub_type_name;
	}

	public EventCommentInfo getCommentInfo() {
		return commentInfo;
	}

	public String getDistance() {
		return distance;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getRole() {
		return role;
	}

	public String getSex() {
		return sex;
	}

	public String getShare_car_series_name() {
		return share_car_series_name;
	}

	public String getSignature() {
		return signature;
	}

	public String getT_created() {
		return t_created;
	}

	public UserFace getUserFace() {
		return userFace;
	}

	public String getUser_id() {
		return user_id;
	}
}
