package com.renvenix.golo3.helper.service;

/** A fault code read by a local diagnosis, before it goes into a report. */
public class FaultModel {

	private String id;
	private String code;
	private String detail;
	private String fault_status;
	private String clean_fault_status;

	public FaultModel(String id, String code, String detail, String fault_status, String clean_fault_status) {
		this.id = id;
		this.code = code;
		this.detail = detail;
		this.fault_status = fault_status;
		this.clean_fault_status = clean_fault_status;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}
}
