package com.renvenix.golo3.interfaces.event.model;

import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;

/**
 * 活动的报名人员或分享车辆的车主
 */
public class EventUserInfo extends UserInfo {

	private String carLogo;
	private String car_sub_type_name;
	private EventCommentInfo commentInfo;
	private String distance;
	private String share_car_series_name;
	private long t_created;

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

	public String getShare_car_series_name() {
		return share_car_series_name;
	}

	public long getT_created() {
		return t_created;
	}

	public void setCommentInfo(EventCommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

}
