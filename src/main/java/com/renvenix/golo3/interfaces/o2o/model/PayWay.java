package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class PayWay implements Serializable {

	public String payName;
	public int channel;
	public int picId;
	public boolean isClickable;

	public String getPayName() {
		return payName;
	}
}
