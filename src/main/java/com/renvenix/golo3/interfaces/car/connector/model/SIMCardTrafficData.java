package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

public class SIMCardTrafficData implements Serializable {

	private String chanel;
	private String countryOver;
	private String flowOver;
	private String provinceOver;
	private String simCardEndDate;
	private String simCardStartDate;
	private String usedFlow;

	public String getChanel() {
		return chanel;
	}

	public String getCountryOver() {
		return countryOver;
	}

	public String getFlowOver() {
		return flowOver;
	}

	public String getProvinceOver() {
		return provinceOver;
	}

	public String getSimCardEndDate() {
		return simCardEndDate;
	}

	public String getSimCardStartDate() {
		return simCardStartDate;
	}

	public String getUsedFlow() {
		return usedFlow;
	}
}
