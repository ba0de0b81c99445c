package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * 联系人（好友、陌生人、公众号）的资料
 */
public class RosterEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	private String r_type;
	private String user_name;
	private String nick_name;
	private String face_url;
	private String face_path;
	private String face_drive;
	private String face_large;
	private String sex;
	private String signature;
	private String roster_roles;
	private String rename;
	private String refuse = "0";
	private String notify = "1";
	private String top = "0";
	private String mobile;
	private String email;
	/** 来源：1粉丝 2客户 3技师 */
	private String type;
	private String face_ver;
	/** 用户身份（技师、商家等的标志位） */
	private String roles;

	public RosterEntity() {
	}

	public RosterEntity(String user_id, String r_type) {
		this.user_id = user_id;
		this.r_type = r_type;
	}

	public String getId() {
		return user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getR_type() {
		return r_type;
	}

	public void setR_type(String r_type) {
		this.r_type = r_type;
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

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public String getFace_path() {
		return face_path;
	}

	public void setFace_path(String face_path) {
		this.face_path = face_path;
	}

	public String getFace_drive() {
		return face_drive;
	}

	public void setFace_drive(String face_drive) {
		this.face_drive = face_drive;
	}

	public String getFace_large() {
		return face_large;
	}

	public void setFace_large(String face_large) {
		this.face_large = face_large;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRoster_roles() {
		return roster_roles;
	}

	public void setRoster_roles(String roster_roles) {
		this.roster_roles = roster_roles;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
}
