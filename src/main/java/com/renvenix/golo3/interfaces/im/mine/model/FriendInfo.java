package com.renvenix.golo3.interfaces.im.mine.model;

import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.ArrayList;

public class FriendInfo implements Serializable {

	private ArrayList<GroupInfo> activitygroup;
	private String age;
	private String appliedTime;
	private String carLogo;
	private String car_id;
	private ArrayList<String> car_series_name;
	private ArrayList<GroupInfo> cargroup;
	private ArrayList<String> carsLogoUrl;
	private String city;
	private String country;
	private String drive_car_name;
	private String drive_lable;
	private Map<String, String> drive_tag;
	private String driving_age;
	private String ecode;
	private String email;
	private String face_ver;
	private String hobby;
	private String honor;
	private String is_bind_mobile;
	private String is_public_cs;
	private String logintime;
	private String manage;
	private String memoname;
	private String mobile;
	private String msg_rank;
	private String nick_name;
	private String often_apper;
	private ArrayList<UserFace> photo_album;
	private String profession;
	private String province;
	private String reg_zone;
	private String register_time;
	private String role;
	private String sex;
	private String signature;
	private UserFace userFace;
	private String user_id;
	private String user_name;
	private String is_friend;
	private String total;

	public ArrayList<GroupInfo> getActivitygroup() {
		return activitygroup;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAppliedTime() {
		return appliedTime;
	}

	public void setAppliedTime(String appliedTime) {
		this.appliedTime = appliedTime;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public ArrayList<String> getCar_series_name() {
		return car_series_name;
	}

	public ArrayList<GroupInfo> getCargroup() {
		return cargroup;
	}

	public ArrayList<String> getCarsLogoUrl() {
		return carsLogoUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDrive_car_name() {
		return drive_car_name;
	}

	public void setDrive_car_name(String drive_car_name) {
		this.drive_car_name = drive_car_name;
	}

	public String getDrive_lable() {
		return drive_lable;
	}

	public void setDrive_lable(String drive_lable) {
		this.drive_lable = drive_lable;
	}

	public Map<String, String> getDrive_tag() {
		return drive_tag;
	}

	public String getDriving_age() {
		return driving_age;
	}

	public void setDriving_age(String driving_age) {
		this.driving_age = driving_age;
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getEmail() {
		return email;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHonor() {
		return honor;
	}

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public String getIs_public_cs() {
		return is_public_cs;
	}

	public void setIs_public_cs(String is_public_cs) {
		this.is_public_cs = is_public_cs;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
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

	public String getMsg_rank() {
		return msg_rank;
	}

	public void setMsg_rank(String msg_rank) {
		this.msg_rank = msg_rank;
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

	public void setOften_apper(String often_apper) {
		this.often_apper = often_apper;
	}

	public ArrayList<UserFace> getPhoto_album() {
		return photo_album;
	}

	public void setPhoto_album(ArrayList<UserFace> photo_album) {
		this.photo_album = photo_album;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getRegister_time() {
		return register_time;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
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

	public UserFace getUserFace() {
		return userFace;
	}

	public void setUserFace(UserFace userFace) {
		this.userFace = userFace;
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

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setCargroup(ArrayList<GroupInfo> cargroup) {
		this.cargroup = cargroup;
	}

	public void setActivitygroup(ArrayList<GroupInfo> activitygroup) {
		this.activitygroup = activitygroup;
	}

	public void setCarsLogoUrl(ArrayList<String> carsLogoUrl) {
		this.carsLogoUrl = carsLogoUrl;
	}

	public void setDrive_tag(Map<String, String> drive_tag) {
		this.drive_tag = drive_tag;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCar_series_name(ArrayList<String> car_series_name) {
		this.car_series_name = car_series_name;
	}
}
