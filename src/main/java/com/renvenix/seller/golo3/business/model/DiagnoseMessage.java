package com.renvenix.seller.golo3.business.model;

import java.io.Serializable;

/**
 * 预约诊断消息：车主、联系方式、车辆和描述
 */
public class DiagnoseMessage implements Serializable {

	private String car_info;
	private String car_logo;
	private String contact_name;
	private String contact_phone;
	private String created;
	private String description;
	private String face;
	private String roles;
	private String send_uid;
	private String sex;
	private String status;
	private String tech_name;
	private String car_id;
	private String id;
	private String pub_id;

	public String getCar_info() {
		return car_info;
	}

	public void setCar_info(String car_info) {
		this.car_info = car_info;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSend_uid() {
		return send_uid;
	}

	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTech_name() {
		return tech_name;
	}

	public void setTech_name(String tech_name) {
		this.tech_name = tech_name;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

}
