package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

public class DiagSoftVersionResult implements Serializable {

	private int code;

	public int getCode() {
		return code;
	}
}
