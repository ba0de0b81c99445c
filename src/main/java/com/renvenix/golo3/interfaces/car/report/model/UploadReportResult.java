package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

public class UploadReportResult implements Serializable {

	private Boolean is_build;
	private String account;
	private Integer id;
	private Integer score;
	private String url;

	public Boolean isIs_build() {
		return is_build;
	}

	public void setIs_build(Boolean is_build) {
		this.is_build = is_build;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
