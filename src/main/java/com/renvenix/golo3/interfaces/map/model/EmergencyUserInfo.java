package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.interfaces.im.mine.model.UserFace;

/**
 * 响应（抢单）紧急救援的用户
 */
public class EmergencyUserInfo {
	private String emergency_id;
	private String order_id;
	private String user_id;
	private String nick_name;
	private String sex;
	private String role;
	private String signature;
	private UserFace userFace;
	private String carLogo;
	private String mobile;
	private String address;
	private String dis;
	private float appraise;
	private String grab_count;
	/** "0"/"-1" 未接受，"1" 已接受 */
	private String grab_status;
	private String status;
	private String money;
	private String tag;
	private long created;

	public String getEmergency_id() {
		return emergency_id;
	}

	public void setEmergency_id(String emergency_id) {
		this.emergency_id = emergency_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public UserFace getUserFace() {
		return userFace;
	}

	public void setUserFace(UserFace userFace) {
		this.userFace = userFace;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public float getAppraise() {
		return appraise;
	}

	public void setAppraise(float appraise) {
		this.appraise = appraise;
	}

	public String getGrab_count() {
		return grab_count;
	}

	public void setGrab_count(String grab_count) {
		this.grab_count = grab_count;
	}

	public String getGrab_status() {
		return grab_status;
	}

	public void setGrab_status(String grab_status) {
		this.grab_status = grab_status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}
}
