package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;

public class Redundancy implements Serializable {

	private String public_name;
	private String emergency;
	private String serve;
	private String address;

	public String getPublic_name() {
		return public_name;
	}

	public String getEmergency() {
		return emergency;
	}

	public String getServe() {
		return serve;
	}

	public String getAddress() {
		return address;
	}
}
