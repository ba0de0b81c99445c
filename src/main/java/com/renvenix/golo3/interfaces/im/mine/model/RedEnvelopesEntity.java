package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class RedEnvelopesEntity implements Serializable {

	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
