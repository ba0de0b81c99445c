package com.renvenix.golo3.interfaces.im.mine.model;

import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.ArrayList;

public class TechnicianInfo implements Serializable {

	private ArrayList<GroupInfo> activitygroup;
	private String age;
	private ArrayList<GroupInfo> cargroup;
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

	public ArrayList<GroupInfo> getActivitygroup() {
		return activitygroup;
	}

	public String getAge() {
		return age;
	}

	public ArrayList<GroupInfo> getCargroup() {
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

	public void setCargroup(ArrayList<GroupInfo> cargroup) {
		this.cargroup = cargroup;
	}

	public void setActivitygroup(ArrayList<GroupInfo> activitygroup) {
		this.activitygroup = activitygroup;
	}

	public void setDrive_tag(Map<String, String> drive_tag) {
		this.drive_tag = drive_tag;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setDrive_lable(String drive_lable) {
		this.drive_lable = drive_lable;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setLocal_diagnose(String local_diagnose) {
		this.local_diagnose = local_diagnose;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public void setMonth_evaluate(String month_evaluate) {
		this.month_evaluate = month_evaluate;
	}

	public void setMonth_grade(String month_grade) {
		this.month_grade = month_grade;
	}

	public void setOften_apper(String often_apper) {
		this.often_apper = often_apper;
	}

	public void setPhoto_album(ArrayList<UserFace> photo_album) {
		this.photo_album = photo_album;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public void setRemote_diagnose(String remote_diagnose) {
		this.remote_diagnose = remote_diagnose;
	}

	public void setRepair_car_type(String repair_car_type) {
		this.repair_car_type = repair_car_type;
	}

	public void setRepair_factory(String repair_factory) {
		this.repair_factory = repair_factory;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTotal_evaluate(String total_evaluate) {
		this.total_evaluate = total_evaluate;
	}

	public void setTotal_grade(String total_grade) {
		this.total_grade = total_grade;
	}

	public void setUserFace(UserFace userFace) {
		this.userFace = userFace;
	}
}
