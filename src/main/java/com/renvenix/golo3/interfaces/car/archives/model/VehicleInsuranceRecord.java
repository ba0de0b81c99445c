package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class VehicleInsuranceRecord implements Serializable {

	private String id;
	private String insurance_company;
	private String insurance_company_id;
	private String insurance_date;
	private String insurance_money;
	private String insurance_no;
	private String insurance_type;
	private String mine_car_id;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsurance_company() {
		return insurance_company;
	}

	public void setInsurance_company(String insurance_company) {
		this.insurance_company = insurance_company;
	}

	public String getInsurance_company_id() {
		return insurance_company_id;
	}

	public void setInsurance_company_id(String insurance_company_id) {
		this.insurance_company_id = insurance_company_id;
	}

	public String getInsurance_date() {
		return insurance_date;
	}

	public void setInsurance_date(String insurance_date) {
		this.insurance_date = insurance_date;
	}

	public String getInsurance_money() {
		return insurance_money;
	}

	public void setInsurance_money(String insurance_money) {
		this.insurance_money = insurance_money;
	}

	public String getInsurance_no() {
		return insurance_no;
	}

	public void setInsurance_no(String insurance_no) {
		this.insurance_no = insurance_no;
	}

	public String getInsurance_type() {
		return insurance_type;
	}

	public void setInsurance_type(String insurance_type) {
		this.insurance_type = insurance_type;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public void setMine_car_id(String mine_car_id) {
		this.mine_car_id = mine_car_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
