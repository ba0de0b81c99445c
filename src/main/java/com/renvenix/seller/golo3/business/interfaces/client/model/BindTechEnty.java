/*
 * Serializable holder for one tech_id string, read and written through its getter and setter.
 */
package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;

public class BindTechEnty implements Serializable{

	private String tech_id;

	public String getTech_id() {
		return tech_id;
	}

	public void setTech_id(String tech_id) {
		this.tech_id = tech_id;
	}
	
	
}
