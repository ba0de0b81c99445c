package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class FilterBean implements Serializable {

	private String[] stringCondition;
	private String[] stringTagName;

	public void setStringCondition(String[] stringCondition) {
		this.stringCondition = stringCondition;
	}

	public void setStringTagName(String[] stringTagName) {
		this.stringTagName = stringTagName;
	}
}
