package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;

/**
 * 手机通讯录中的联系人
 */
public class MobileEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roster_id;
	private String nick_name;
	private String mobile;
	private String role;
	private String type;
	private String sort_key;
	private Boolean is_check;

	public String getRoster_id() {
		return roster_id;
	}

	public void setRoster_id(String roster_id) {
		this.roster_id = roster_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public Boolean getIs_check() {
		return is_check;
	}

	public void setIs_check(Boolean is_check) {
		this.is_check = is_check;
	}

	/** 索引字母：sort_key的首字母（大写），不是字母时为"#" */
	public String getKey() {
		if (sort_key == null || sort_key.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sort_key.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
