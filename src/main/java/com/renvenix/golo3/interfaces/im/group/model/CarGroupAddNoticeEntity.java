package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * 加群通知（邀请、申请）
 */
public class CarGroupAddNoticeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String group_id;
	private String group_name;
	private String group_face;
	private String user_id;
	private String nick_name;
	private String role;
	private int sex;
	private String content;
	private long create_time;
	private String un_read;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_face() {
		return group_face;
	}

	public void setGroup_face(String group_face) {
		this.group_face = group_face;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getUn_read() {
		return un_read;
	}

	public void setUn_read(String un_read) {
		this.un_read = un_read;
	}
}
