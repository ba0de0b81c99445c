package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class IlleageRecord implements Serializable, Comparable<IlleageRecord> {

	private String car_num;
	private String car_num_city;
	private String city;
	private String engine_no;
	private String id;
	private String mine_car_id;
	private String user_id;
	private String vin;
	private String violation_action;
	private String violation_agency;
	private String violation_area;
	private String violation_code;
	private String violation_date;
	private String violation_handle;
	private String violation_money;
	private String violation_number;
	private String violation_score;

	public String getCar_num() {
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public void setCar_num_city(String car_num_city) {
		this.car_num_city = car_num_city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getViolation_action() {
		return violation_action;
	}

	public void setViolation_action(String violation_action) {
		this.violation_action = violation_action;
	}

	public void setViolation_agency(String violation_agency) {
		this.violation_agency = violation_agency;
	}

	public String getViolation_area() {
		return violation_area;
	}

	public void setViolation_area(String violation_area) {
		this.violation_area = violation_area;
	}

	public void setViolation_code(String violation_code) {
		this.violation_code = violation_code;
	}

	public String getViolation_date() {
		return violation_date;
	}

	public void setViolation_date(String violation_date) {
		this.violation_date = violation_date;
	}

	public void setViolation_handle(String violation_handle) {
		this.violation_handle = violation_handle;
	}

	public String getViolation_money() {
		return violation_money;
	}

	public void setViolation_money(String violation_money) {
		this.violation_money = violation_money;
	}

	public String getViolation_number() {
		return violation_number;
	}

	public void setViolation_number(String violation_number) {
		this.violation_number = violation_number;
	}

	public String getViolation_score() {
		return violation_score;
	}

	public void setViolation_score(String violation_score) {
		this.violation_score = violation_score;
	}

	/** 按违章时间先后排序 */
	@Override
	public int compareTo(IlleageRecord another) {
		String a = violation_date == null ? "" : violation_date;
		String b = another.violation_date == null ? "" : another.violation_date;
		return a.compareTo(b);
	}
}
