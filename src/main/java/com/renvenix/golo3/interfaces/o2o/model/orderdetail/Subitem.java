package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import java.io.Serializable;

public class Subitem implements Serializable {

	private String name;
	private String remain;
	private String total;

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
}
