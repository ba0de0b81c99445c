package com.renvenix.seller.golo3.business.interfaces.employeemanager.mode;

import com.renvenix.seller.golo3.employeemanager.view.SellerSortModel;

/**
 * 员工列表中的一个员工（姓名和排序字母在 SellerSortModel 中）
 */
public class SellerEmployeeListBean extends SellerSortModel {

	private String dept;
	private String email;
	private String face;
	private String isadmin;
	private String mobile;
	private String nick_name;
	private String position;
	private String sex;
	private String user_id;

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
