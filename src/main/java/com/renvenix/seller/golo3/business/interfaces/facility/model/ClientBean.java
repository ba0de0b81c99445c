package com.renvenix.seller.golo3.business.interfaces.facility.model;

import java.io.Serializable;

/**
 * 设备分配中的客户（分组 user_list 的一项）
 */
public class ClientBean implements Serializable {

	private FaceBean faceBean;
	private String assign_tech_id;
	private String birthday;
	private String car_make;
	private String car_make_sub;
	private String car_model;
	private String car_series_id;
	private String car_type_id;
	private String count;
	private String created;
	private String driving_date;
	private String group_id;
	private String group_name;
	private String hobby;
	private String id;
	private String if_pass;
	private String mine_car_id;
	private String mine_car_plate_num;
	private String next_maintenance_date;
	private String nick_name;
	private String note;
	private String profession;
	private String province_name;
	private String remark_name;
	private String serial_no;
	private String set_face_time;
	private String sex;
	private String signature;
	private String tech_nick_name;
	private String total_mile;
	private String updated;
	private String user_face_url;
	private String user_id;
	private String user_name;
	private String user_type;
	private boolean check;

	public void setFaceBean(FaceBean faceBean) {
		this.faceBean = faceBean;
	}

	public void setAssign_tech_id(String assign_tech_id) {
		this.assign_tech_id = assign_tech_id;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCar_make(String car_make) {
		this.car_make = car_make;
	}

	public void setCar_make_sub(String car_make_sub) {
		this.car_make_sub = car_make_sub;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}

	public void setCar_series_id(String car_series_id) {
		this.car_series_id = car_series_id;
	}

	public void setCar_type_id(String car_type_id) {
		this.car_type_id = car_type_id;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDriving_date(String driving_date) {
		this.driving_date = driving_date;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIf_pass(String if_pass) {
		this.if_pass = if_pass;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public void setNext_maintenance_date(String next_maintenance_date) {
		this.next_maintenance_date = next_maintenance_date;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public void setSet_face_time(String set_face_time) {
		this.set_face_time = set_face_time;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTech_nick_name(String tech_nick_name) {
		this.tech_nick_name = tech_nick_name;
	}

	public void setTotal_mile(String total_mile) {
		this.total_mile = total_mile;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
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

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
