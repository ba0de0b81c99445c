package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class EmergencyContactEntity implements Serializable {

	private String add_time;
	private String create_time;
	private String id;
	private String mine_car_id;
	private String person_name;
	private String phone;
	private String serial_no;
	private String tel;
	private String user_id;

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getPerson_name() {
		return person_name;
	}

	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
