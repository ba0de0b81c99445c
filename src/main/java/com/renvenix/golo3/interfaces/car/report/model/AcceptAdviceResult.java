package com.renvenix.golo3.interfaces.car.report.model;

import java.io.Serializable;

public class AcceptAdviceResult implements Serializable {

	private String created;
	private String id;
	private PostReportInfo reportInfo;
	private String ring;
	private String uid;

	public void setCreated(String created) {
		this.created = created;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PostReportInfo getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(PostReportInfo reportInfo) {
		this.reportInfo = reportInfo;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
