package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * 好友资料（推荐、搜索结果）
 */
public class FriendsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roster_id;
	private String user_name;
	private String nick_name;
	private String rename;
	private String roles;
	private String sex;
	private String age;
	private String signature;
	private String mobile;
	private String face_url;
	private String face_large;
	private String face_ver;
	private String car_name;
	private String car_url;
	private String reg_zone;
	private String country;
	private String province;
	private String city;
	private String is_friends;

	public String getRoster_id() {
		return roster_id;
	}

	public void setRoster_id(String roster_id) {
		this.roster_id = roster_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_large() {
		return face_large;
	}

	public void setFace_large(String face_large) {
		this.face_large = face_large;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getCar_url() {
		return car_url;
	}

	public void setCar_url(String car_url) {
		this.car_url = car_url;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIs_friends() {
		return is_friends;
	}

	public void setIs_friends(String is_friends) {
		this.is_friends = is_friends;
	}
}
