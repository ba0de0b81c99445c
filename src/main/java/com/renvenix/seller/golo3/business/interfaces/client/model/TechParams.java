/*
 * Serializable pair of strings, pub_id and serial_no, with plain accessors; TechInSellerInfo
 * carries one of these as its params field.
 */
package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;

public class TechParams implements Serializable{

	private String pub_id;
	private String serial_no;

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
}
