package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我在群里的设置
 */
public class MyCarGroupSettingEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nick_name;
	private String manage;
	private String level;
	private String car_share;
	private String is_shield;
	private String is_zprivate;
	private String is_close_notice;
	private List<java.util.HashMap<String, String>> groupLevels;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCar_share() {
		return car_share;
	}

	public void setCar_share(String car_share) {
		this.car_share = car_share;
	}

	public String getIs_shield() {
		return is_shield;
	}

	public void setIs_shield(String is_shield) {
		this.is_shield = is_shield;
	}

	public String getIs_zprivate() {
		return is_zprivate;
	}

	public void setIs_zprivate(String is_zprivate) {
		this.is_zprivate = is_zprivate;
	}

	public String getIs_close_notice() {
		return is_close_notice;
	}

	public void setIs_close_notice(String is_close_notice) {
		this.is_close_notice = is_close_notice;
	}

	public List<java.util.HashMap<String, String>> getGroupLevels() {
		return groupLevels;
	}

	public void setGroupLevels(List<java.util.HashMap<String, String>> groupLevels) {
		this.groupLevels = groupLevels;
	}
}
