/*
 * A serializable record for one entry in a technician list: name, nickname and remark name, face,
 * a sort letter, product name, type and serial number, technician id, sex, an int device flag, a
 * selection flag and an optional SellerAllotFaceBean. It holds no logic; each getter returns the
 * field its matching setter stored.
 */
package com.renvenix.seller.golo3.business.interfaces.facility.model;

import java.io.Serializable;

public class TechnicianListInfo implements Serializable {
	private String name;
	private String nick_name;
	private String face;
	private String sortLetters; // 显示数据拼音的首字母
	private String pdt_name;
	private String tech_id;
	private String serial_no;
	private String pdt_type;
	private String remark_name;
	private String sex;
	/**
	 * Plain int that defaults to 0 until setIfGoloDevice is called.
	 */
	private int ifGoloDevice;
	private boolean ischeck;

	/**
	 * Returns the selection flag stored by setIscheck, which is false until set.
	 */
	public boolean GetIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	/**
	 * Returns the stored reference, which is null until setFaceBean is called.
	 */
	public SellerAllotFaceBean getFaceBean() {
		return faceBean;
	}

	public void setFaceBean(SellerAllotFaceBean faceBean) {
		this.faceBean = faceBean;
	}

	/**
	 * Declared after its accessors but behaves like the other fields; it is serialized with the
	 * record, which works only because SellerAllotFaceBean is Serializable.
	 */
	private SellerAllotFaceBean faceBean;

	public int getIfGoloDevice() {
		return ifGoloDevice;
	}

	public void setIfGoloDevice(int ifGoloDevice) {
		this.ifGoloDevice = ifGoloDevice;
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

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getPdt_type() {
		return pdt_type;
	}

	public void setPdt_type(String pdt_type) {
		this.pdt_type = pdt_type;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPdt_name() {
		return pdt_name;
	}

	public void setPdt_name(String pdt_name) {
		this.pdt_name = pdt_name;
	}

}
