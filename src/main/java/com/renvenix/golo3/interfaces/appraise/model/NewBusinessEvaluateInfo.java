package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.List;

public class NewBusinessEvaluateInfo implements Serializable {

	private String attitude;
	private List<NewEvaluateContentInfo> content;
	private String count;
	private String serve;
	private String skill;
	private String total;

	public String getAttitude() {
		return attitude;
	}

	public List<NewEvaluateContentInfo> getContent() {
		return content;
	}

	public String getCount() {
		return count;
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

	public void setContent(List<NewEvaluateContentInfo> content) {
		this.content = content;
	}
}
