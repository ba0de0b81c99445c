package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class PayWay implements Serializable {

	public String payName;
	public int channel;
	public int picId;
	/** Every channel but the balance (7, clickable only when the balance covers the amount) can be picked. */
	public boolean isClickable = true;

	public String getPayName() {
		return payName;
	}
}
