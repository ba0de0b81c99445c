package com.renvenix.seller.golo3.business.model;

import java.io.Serializable;

/**
 * 其他用户登录/入驻申请的结果：user_id 和审核状态 bool（0 待审核，1 重新申请，2 未通过）
 */
public class OtherLogin implements Serializable {

	private String bool;
	private String user_id;

	public String getBool() {
		return bool;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
