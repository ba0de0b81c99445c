package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class QueryUsersReminded implements Serializable {

	private String typeId;
	private String userId;

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
