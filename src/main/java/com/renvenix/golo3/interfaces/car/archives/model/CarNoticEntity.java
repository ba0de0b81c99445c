package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class CarNoticEntity implements Serializable {

	private String fvalue;
	private String itemId;
	private String itemName;
	private Integer value;

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
