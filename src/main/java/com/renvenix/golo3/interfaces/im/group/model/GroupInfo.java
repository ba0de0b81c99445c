package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群资料
 */
public class GroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String group_id;
	private String group_name;
	private String group_des;
	private String group_classify;
	private String group_level;
	private String group_place;
	private String group_tag;
	private String avatar_thumb;
	private String avatar_drive;
	private java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> des_image;
	private java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> member_image;
	private String car_number;
	private java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> car_share;
	private String create_time;
	private String honor;
	private String is_member;
	private String member_number;
	private String message_num;
	private String activity_num;
	private java.util.ArrayList<java.util.HashMap<String, String>> activities;
	private List<java.util.Map<String, String>> messages;
	private String nick_name;
	private String roles;
	private String sex;
	private String signatrue;
	private String tag_mileage;
	private String tag_speed;
	private String time_range_tag;
	private String time_tag;
	private String type;
	private String user_face;
	private String user_id;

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

	public String getGroup_des() {
		return group_des;
	}

	public void setGroup_des(String group_des) {
		this.group_des = group_des;
	}

	public String getGroup_classify() {
		return group_classify;
	}

	public void setGroup_classify(String group_classify) {
		this.group_classify = group_classify;
	}

	public String getGroup_level() {
		return group_level;
	}

	public void setGroup_level(String group_level) {
		this.group_level = group_level;
	}

	public String getGroup_place() {
		return group_place;
	}

	public void setGroup_place(String group_place) {
		this.group_place = group_place;
	}

	public String getGroup_tag() {
		return group_tag;
	}

	public void setGroup_tag(String group_tag) {
		this.group_tag = group_tag;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public String getAvatar_drive() {
		return avatar_drive;
	}

	public void setAvatar_drive(String avatar_drive) {
		this.avatar_drive = avatar_drive;
	}

	public java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> getDes_image() {
		return des_image;
	}

	public void setDes_image(java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> des_image) {
		this.des_image = des_image;
	}

	public java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> getMember_image() {
		return member_image;
	}

	public void setMember_image(java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserInfo> member_image) {
		this.member_image = member_image;
	}

	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

	public java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> getCar_share() {
		return car_share;
	}

	public void setCar_share(java.util.ArrayList<com.renvenix.golo3.interfaces.im.mine.model.UserFace> car_share) {
		this.car_share = car_share;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getIs_member() {
		return is_member;
	}

	public void setIs_member(String is_member) {
		this.is_member = is_member;
	}

	public String getMember_number() {
		return member_number;
	}

	public void setMember_number(String member_number) {
		this.member_number = member_number;
	}

	public String getMessage_num() {
		return message_num;
	}

	public void setMessage_num(String message_num) {
		this.message_num = message_num;
	}

	public String getActivity_num() {
		return activity_num;
	}

	public void setActivity_num(String activity_num) {
		this.activity_num = activity_num;
	}

	public java.util.ArrayList<java.util.HashMap<String, String>> getActivities() {
		return activities;
	}

	public void setActivities(java.util.ArrayList<java.util.HashMap<String, String>> activities) {
		this.activities = activities;
	}

	public List<java.util.Map<String, String>> getMessages() {
		return messages;
	}

	public void setMessages(List<java.util.Map<String, String>> messages) {
		this.messages = messages;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignatrue() {
		return signatrue;
	}

	public void setSignatrue(String signatrue) {
		this.signatrue = signatrue;
	}

	public String getTag_mileage() {
		return tag_mileage;
	}

	public void setTag_mileage(String tag_mileage) {
		this.tag_mileage = tag_mileage;
	}

	public String getTag_speed() {
		return tag_speed;
	}

	public void setTag_speed(String tag_speed) {
		this.tag_speed = tag_speed;
	}

	public String getTime_range_tag() {
		return time_range_tag;
	}

	public void setTime_range_tag(String time_range_tag) {
		this.time_range_tag = time_range_tag;
	}

	public String getTime_tag() {
		return time_tag;
	}

	public void setTime_tag(String time_tag) {
		this.time_tag = time_tag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
