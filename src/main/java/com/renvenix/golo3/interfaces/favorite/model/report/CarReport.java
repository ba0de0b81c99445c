package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

public class CarReport implements Serializable {

	private String car_id;
	private String cars;
	private String data_flow;
	private String displacement;
	private String examination_time;
	private String fault_codes;
	private String language;
	private String model_year;
	private String models;
	private String serial_no;
	private String theme;
	private String transmission;
	private String type;
	private String versionCode;
	private String vin;
	private String checkId;
	private String user_id;

	public String getCar_id() {
		return car_id;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getData_flow() {
		return data_flow;
	}

	public void setData_flow(String data_flow) {
		this.data_flow = data_flow;
	}

	public String getDisplacement() {
		return displacement;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public String getFault_codes() {
		return fault_codes;
	}

	public void setFault_codes(String fault_codes) {
		this.fault_codes = fault_codes;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getModel_year() {
		return model_year;
	}

	public String getModels() {
		return models;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public String getTheme() {
		return theme;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVin() {
		return vin;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public void setModel_year(String model_year) {
		this.model_year = model_year;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
