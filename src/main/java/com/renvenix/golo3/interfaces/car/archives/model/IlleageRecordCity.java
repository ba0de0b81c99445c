package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class IlleageRecordCity implements Serializable {

	private List<citys> citylist;
	private String province;
	private String province_code;

	public List<citys> getCitylist() {
		return citylist;
	}

	public void setCitylist(List<citys> citylist) {
		this.citylist = citylist;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public class citys implements Serializable {
		private String abbr;
		private String city_code;
		private String city_name;
		private String classa;
		private String classb;
		private String classno;
		private String engine;
		private String engineno;
		private String regist;
		private String registno;

		public void setAbbr(String abbr) {
			this.abbr = abbr;
		}

		public String getCity_code() {
			return city_code;
		}

		public void setCity_code(String city_code) {
			this.city_code = city_code;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public void setClassa(String classa) {
			this.classa = classa;
		}

		public void setClassb(String classb) {
			this.classb = classb;
		}

		public void setClassno(String classno) {
			this.classno = classno;
		}

		public void setEngine(String engine) {
			this.engine = engine;
		}

		public void setEngineno(String engineno) {
			this.engineno = engineno;
		}

		public void setRegist(String regist) {
			this.regist = regist;
		}

		public void setRegistno(String registno) {
			this.registno = registno;
		}
	}
}
