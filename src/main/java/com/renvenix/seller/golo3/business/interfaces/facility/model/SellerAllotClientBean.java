package com.renvenix.seller.golo3.business.interfaces.facility.model;

import java.io.Serializable;

/**
 * 分配客户列表中的客户（分组 user_list 的一项），check 为本地勾选状态
 */
public class SellerAllotClientBean implements Serializable {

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
	private SellerAllotFaceBean faceBean;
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
	private String bind_id;

	public String getAssign_tech_id() {
		return assign_tech_id;
	}

	public void setAssign_tech_id(String assign_tech_id) {
		this.assign_tech_id = assign_tech_id;
	}

	public String getBirthday() {
		return birthday;
	}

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

	public String getCar_model() {
		return car_model;
	}

	public String getCar_series_id() {
		return car_series_id;
	}

	public String getCar_type_id() {
		return car_type_id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDriving_date() {
		return driving_date;
	}

	public SellerAllotFaceBean getFaceBean() {
		return faceBean;
	}

	public void setFaceBean(SellerAllotFaceBean faceBean) {
		this.faceBean = faceBean;
	}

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

	public String getHobby() {
		return hobby;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getProfession() {
		return profession;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getSet_face_time() {
		return set_face_time;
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

	public String getUpdated() {
		return updated;
	}

	public String getUser_face_url() {
		return user_face_url;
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

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setBind_id(String bind_id) {
		this.bind_id = bind_id;
	}

}
