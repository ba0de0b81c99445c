package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class InsuredUnits implements Serializable {

	private String company_desc;
	private String company_id;
	private String company_name;
	private String phone;

	public void setCompany_desc(String company_desc) {
		this.company_desc = company_desc;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
