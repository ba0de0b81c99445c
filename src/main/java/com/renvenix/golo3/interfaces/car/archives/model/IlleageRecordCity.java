package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class IlleageRecordCity implements Serializable {

	private String province;
	private String province_code;
	private List<citys> citylist;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public List<citys> getCitylist() {
		return citylist;
	}

	public class citys implements Serializable {
	}
}
