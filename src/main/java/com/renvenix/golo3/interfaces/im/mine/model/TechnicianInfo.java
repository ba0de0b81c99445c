package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.Map;
import java.util.ArrayList;

public class TechnicianInfo implements Serializable {

	private String activitygroup;
	private String age;
	private String cargroup;
	private String city;
	private String country;
	private String drive_lable;
	private Map<String, String> drive_tag;
	private String face_ver;
	private String hobby;
	private String honor;
	private String local_diagnose;
	private String logintime;
	private String memoname;
	private String mobile;
	private String month_evaluate;
	private String month_grade;
	private String nick_name;
	private String often_apper;
	private ArrayList<UserFace> photo_album;
	private String province;
	private String reg_zone;
	private String register_time;
	private String remote_diagnose;
	private String repair_car_type;
	private String repair_factory;
	private String repair_level;
	private String repair_type;
	private String role;
	private String sex;
	private String signature;
	private String total_evaluate;
	private String total_grade;
	private UserFace userFace;
	private String user_id;
	private String user_name;
	private String work_time;
	private String email;
	private String token;
	private String zipcode;

	public String getActivitygroup() {
		return activitygroup;
	}

	public String getAge() {
		return age;
	}

	public String getCargroup() {
		return cargroup;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getDrive_lable() {
		return drive_lable;
	}

	public Map<String, String> getDrive_tag() {
		return drive_tag;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public String getHobby() {
		return hobby;
	}

	public String getHonor() {
		return honor;
	}

	public String getLocal_diagnose() {
		return local_diagnose;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getMemoname() {
		return memoname;
	}

	public void setMemoname(String memoname) {
		this.memoname = memoname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMonth_evaluate() {
		return month_evaluate;
	}

	public String getMonth_grade() {
		return month_grade;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getOften_apper() {
		return often_apper;
	}

	public ArrayList<UserFace> getPhoto_album() {
		return photo_album;
	}

	public String getProvince() {
		return province;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public String getRegister_time() {
		return register_time;
	}

	public String getRemote_diagnose() {
		return remote_diagnose;
	}

	public String getRepair_car_type() {
		return repair_car_type;
	}

	public String getRepair_factory() {
		return repair_factory;
	}

	public String getRepair_level() {
		return repair_level;
	}

	public void setRepair_level(String repair_level) {
		this.repair_level = repair_level;
	}

	public String getRepair_type() {
		return repair_type;
	}

	public void setRepair_type(String repair_type) {
		this.repair_type = repair_type;
	}

	public String getRole() {
		return role;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getTotal_evaluate() {
		return total_evaluate;
	}

	public String getTotal_grade() {
		return total_grade;
	}

	public UserFace getUserFace() {
		return userFace;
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

	public String getWork_time() {
		return work_time;
	}

	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
