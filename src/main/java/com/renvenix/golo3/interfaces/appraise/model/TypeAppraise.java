package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

public class TypeAppraise implements Serializable {

	private String attitude;
	private String car_logo;
	private String car_name;
	private String car_series;
	private String content;
	private String created;
	private Redundancy json;
	private String serve;
	private String skill;
	private String total;
	private String type;

	public String getAttitude() {
		return attitude;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public String getContent() {
		return content;
	}

	public String getCreated() {
		return created;
	}

	public Redundancy getJson() {
		return json;
	}

	public String getServe() {
		return serve;
	}

	public String getSkill() {
		return skill;
	}

	public String getTotal() {
		return total;
	}

	public String getType() {
		return type;
	}

	public void setJson(Redundancy json) {
		this.json = json;
	}
}
