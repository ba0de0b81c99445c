package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;

/**
 * 商家的技师（fastjson 按服务器字段名填充），check 为本地勾选状态
 */
public class TechEnty implements Serializable {

	private String auto_name;
	private String face_url;
	private String nick_name;
	private String roles;
	private String sex;
	private String skill;
	private String tech_id;
	private String user_id;
	private String user_name;
	private boolean check;

	public String getAuto_name() {
		return auto_name;
	}

	public void setAuto_name(String auto_name) {
		this.auto_name = auto_name;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getTech_id() {
		return tech_id;
	}

	public void setTech_id(String tech_id) {
		this.tech_id = tech_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
