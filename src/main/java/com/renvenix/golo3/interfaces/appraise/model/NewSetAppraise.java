package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

public class NewSetAppraise implements Serializable {

	private int attitude;
	private String content;
	private int serve;
	private int skill;
	private String target_id;
	private float total;

	public int getAttitude() {
		return attitude;
	}

	public String getContent() {
		return content;
	}

	public int getServe() {
		return serve;
	}

	public int getSkill() {
		return skill;
	}

	public String getTarget_id() {
		return target_id;
	}

	public float getTotal() {
		return total;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setServe(int serve) {
		this.serve = serve;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public void setTotal(float total) {
		this.total = total;
	}
}
