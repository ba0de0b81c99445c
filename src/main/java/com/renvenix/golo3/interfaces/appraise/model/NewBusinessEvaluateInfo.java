package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewBusinessEvaluateInfo implements Serializable {

	private Map<String, String> attitude;
	private List<NewEvaluateContentInfo> content;
	private String count;
	private Map<String, String> serve;
	private Map<String, String> skill;
	private String total;

	public Map<String, String> getAttitude() {
		return attitude;
	}

	public List<NewEvaluateContentInfo> getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public Map<String, String> getServe() {
		return serve;
	}

	public Map<String, String> getSkill() {
		return skill;
	}

	public String getTotal() {
		return total;
	}

	public void setContent(List<NewEvaluateContentInfo> content) {
		this.content = content;
	}

	public void setAttitude(Map<String, String> attitude) {
		this.attitude = attitude;
	}

	public void setServe(Map<String, String> serve) {
		this.serve = serve;
	}

	public void setSkill(Map<String, String> skill) {
		this.skill = skill;
	}
}
