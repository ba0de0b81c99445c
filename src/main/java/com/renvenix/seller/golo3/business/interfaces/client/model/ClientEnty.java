package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;

/**
 * 客户：分组列表 user_list 中的一项（fastjson 按服务器字段名填充），select 为本地勾选状态
 */
public class ClientEnty implements Serializable {

	private String car_make;
	private String car_make_sub;
	private String group_id;
	private String if_pass;
	private String mine_car_id;
	private String mine_car_plate_num;
	private String next_maintenance_date;
	private String nick_name;
	private String note;
	private String roles;
	private String serial_no;
	private String sex;
	private String tech_id;
	private String tech_nick_name;
	private String total_mile;
	private String trip_up;
	private String updated;
	private String user_face_url;
	private String user_id;
	private boolean select;

	public String getCar_make() {
		return car_make;
	}

	public void setCar_make(String car_make) {
		this.car_make = car_make;
	}

	public String getCar_make_sub() {
		return car_make_sub;
	}

	public void setCar_make_sub(String car_make_sub) {
		this.car_make_sub = car_make_sub;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getIf_pass() {
		return if_pass;
	}

	public void setIf_pass(String if_pass) {
		this.if_pass = if_pass;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public String getNext_maintenance_date() {
		return next_maintenance_date;
	}

	public void setNext_maintenance_date(String next_maintenance_date) {
		this.next_maintenance_date = next_maintenance_date;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTech_id() {
		return tech_id;
	}

	public void setTech_id(String tech_id) {
		this.tech_id = tech_id;
	}

	public String getTech_nick_name() {
		return tech_nick_name;
	}

	public void setTech_nick_name(String tech_nick_name) {
		this.tech_nick_name = tech_nick_name;
	}

	public String getTotal_mile() {
		return total_mile;
	}

	public void setTotal_mile(String total_mile) {
		this.total_mile = total_mile;
	}

	public String getTrip_up() {
		return trip_up;
	}

	public void setTrip_up(String trip_up) {
		this.trip_up = trip_up;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getUser_face_url() {
		return user_face_url;
	}

	public void setUser_face_url(String user_face_url) {
		this.user_face_url = user_face_url;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
