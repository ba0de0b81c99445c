package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;

import java.util.ArrayList;
import java.util.Map;

public class UserInfo implements Serializable {

	private ArrayList<GroupInfo> activitygroup;
	private String age;
	private String birthdate;
	private ArrayList<GroupInfo> cargroup;
	private ArrayList<String> carsLogoUrl;
	private String city;
	private String country;
	private Map<String, String> drive_tag;
	private String driving_age;
	private String hobby;
	private String honor;
	private String is_bind_mobile;
	private String logintime;
	private String mobile;
	private String nick_name;
	private String often_apper;
	private ArrayList<UserFace> photo_album;
	private String point;
	private String point_level;
	private String profession;
	private String province;
	private String register_time;
	private String role;
	private String sex;
	private String signature;
	private UserFace userFace;
	private String user_id;
	private String user_name;
	private String face_ver;
	private String reg_zone;
	private String status;
	private String tag;

	public ArrayList<GroupInfo> getActivitygroup() {
		return activitygroup;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthdate() {
		return birthdate;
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

	public Map<String, String> getDrive_tag() {
		return drive_tag;
	}

	public String getDriving_age() {
		return driving_age;
	}

	public void setDriving_age(String driving_age) {
		this.driving_age = driving_age;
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

	public String getLogintime() {
		return logintime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getPoint() {
		return point;
	}

	public String getPoint_level() {
		return point_level;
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

	public String getRegister_time() {
		return register_time;
	}

	public String getRole() {
		return role;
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

	public String getFace_ver() {
		return face_ver;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setFace_ver(String face_ver) {
		this.face_ver = face_ver;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPoint_level(String point_level) {
		this.point_level = point_level;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public void setOften_apper(String often_apper) {
		this.often_apper = often_apper;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public void setPhoto_album(ArrayList<UserFace> photo_album) {
		this.photo_album = photo_album;
	}

	public void setCarsLogoUrl(ArrayList<String> carsLogoUrl) {
		this.carsLogoUrl = carsLogoUrl;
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

	public void setRole(String role) {
		this.role = role;
	}
}
