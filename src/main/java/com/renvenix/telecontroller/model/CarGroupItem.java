package com.renvenix.telecontroller.model;

/**
 * Plain data holder for one car group. Setters store values unchecked; ints start at 0 and
 * booleans at false.
 */
public class CarGroupItem {
	private int id;
	private int isFirstFLag;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private String checkCode;
	private int p_num;
	private String tiltle;
	private int kind;
	private String carGroupNumber;
	private boolean isSelected;
	private String remark;
	private boolean isMyCreate;
	public int getP_num() {
		return p_num;
	}
	public void setP_num(int p_num) {
		this.p_num = p_num;
	}
	public String getTiltle() {
		return tiltle;
	}
	public void setTiltle(String tiltle) {
		this.tiltle = tiltle;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getCarGroupNumber() {
		return carGroupNumber;
	}
	public void setCarGroupNumber(String carGroupNumber) {
		this.carGroupNumber = carGroupNumber;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isMyCreate() {
		return isMyCreate;
	}
	public void setMyCreate(boolean isMyCreate) {
		this.isMyCreate = isMyCreate;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public int getIsFirstFLag() {
		return isFirstFLag;
	}
	public void setIsFirstFLag(int isFirstFLag) {
		this.isFirstFLag = isFirstFLag;
	}
}
