package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class VaildItem implements Serializable {

	private String item_id;
	private String name;
	private String remain;
	private String total;
	private String unit_price;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
}
