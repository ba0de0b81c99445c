/*
 * Serializable record for a reservation, holding its ids, times, acceptance state, remark and
 * response, the sender's names, face images, sex and roles, contact details and nested car info.
 * All fields are plain strings except carinfo. The only derived value is the title time, rebuilt
 * from created on each call to getTitleTime. Because the class is Serializable, MaintainCarInfo
 * must be Serializable as well, or serializing a record with car info set fails.
 */
package com.renvenix.seller.golo3.business.model;

import com.renvenix.golo3.business.favorite.FavoriteLogic;

import java.io.Serializable;

public class MaintainInfo implements Serializable
{
	private String	reserve_id;
	/**
	 * Has no setter; it is overwritten by every getTitleTime call and holds only the last
	 * formatted value.
	 */
	private String	titile_time;
	private String	send_id;
	private String	reserve_time;
	private String	shedule_time;
	private String	is_accept;
	private String	carinfo_id;
	private String	created;
	private String	pub_id;
	private String	remark;
	private String	user_name;
	private String	face;
	private String	face_hd;
	private String	nick_name;
	private String	response;
	/**
	 * Nested car details, unlike the other fields, which are strings.
	 */
	private MaintainCarInfo carinfo;
	private String	contact_name;
	private String	contact_phone;
	private String	sex;
	private String	roles;
	
	/**
	 * Formats created with the "MM-dd" pattern through FavoriteLogic, caches the text in
	 * titile_time and returns it, so the result tracks the current created value.
	 */
	public String getTitleTime()
	{
		titile_time = FavoriteLogic.formatTimeCustom(created, "MM-dd");
		return titile_time;
	}
	public String getSex() {
		return sex;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getRoles() {
		return roles;
	}
	
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public String getReserve_id() {
		return reserve_id;
	}
	
	public void setReserve_id(String reserve_id) {
		this.reserve_id = reserve_id;
	}
	
	public String getSend_id() {
		return send_id;
	}
	
	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}
	
	public String getContact_name() {
		return contact_name;
	}
	
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	
	public String getContact_phone() {
		return contact_phone;
	}
	
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	
	public String getReserve_time() {
		return reserve_time;
	}
	
	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}
	
	public String getShedule_time() {
		return shedule_time;
	}
	
	public void setShedule_time(String shedule_time) {
		this.shedule_time = shedule_time;
	}
	
	public String getIs_accept() {
		return is_accept;
	}
	
	public void setIs_accept(String is_accept) {
		this.is_accept = is_accept;
	}
	
	public String getCarinfo_id() {
		return carinfo_id;
	}
	
	public void setCarinfo_id(String carinfo_id) {
		this.carinfo_id = carinfo_id;
	}
	
	public String getCreated() {
		return created;
	}
	
	/**
	 * Changing created changes what the next getTitleTime call returns.
	 */
	public void setCreated(String created) {
		this.created = created;
	}
	
	public String getPub_id() {
		return pub_id;
	}
	
	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getUser_name() {
		return user_name;
	}
	
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public String getFace() {
		return face;
	}
	
	public void setFace(String face) {
		this.face = face;
	}
	
	public String getFace_hd() {
		return face_hd;
	}
	
	public void setFace_hd(String face_hd) {
		this.face_hd = face_hd;
	}
	
	public String getNick_name() {
		return nick_name;
	}
	
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	public String getResponse() {
		return response;
	}
	
	public void setResponse(String response) {
		this.response = response;
	}
	
	public MaintainCarInfo getCarinfo() {
		return carinfo;
	}
	
	public void setCarinfo(MaintainCarInfo carinfo) {
		this.carinfo = carinfo;
	}
}
