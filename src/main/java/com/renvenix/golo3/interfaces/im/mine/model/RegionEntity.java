package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RegionEntity implements Serializable {

	private String code;
	private String display;
	private String is_sms;
	private String pre_code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getIs_sms() {
		return is_sms;
	}

	public void setIs_sms(String is_sms) {
		this.is_sms = is_sms;
	}

	public String getPre_code() {
		return pre_code;
	}

	public void setPre_code(String pre_code) {
		this.pre_code = pre_code;
	}
}
