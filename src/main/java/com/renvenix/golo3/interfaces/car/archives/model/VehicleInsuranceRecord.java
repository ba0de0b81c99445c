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

	public String getInsurance_company() {
		return insurance_company;
	}

	public String getInsurance_company_id() {
		return insurance_company_id;
	}

	public String getInsurance_date() {
		return insurance_date;
	}

	public String getInsurance_money() {
		return insurance_money;
	}

	public String getInsurance_no() {
		return insurance_no;
	}

	public String getInsurance_type() {
		return insurance_type;
	}

	public String getMine_car_id() {
		return mine_car_id;
	}

	public String getRemark() {
		return remark;
	}
}
