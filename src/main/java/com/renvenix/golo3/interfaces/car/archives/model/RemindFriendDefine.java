package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class RemindFriendDefine implements Serializable {

	private int typeId;
	private String typeName;
	private List<RemindFriendDefineItems> itemsList;

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<RemindFriendDefineItems> getItemsList() {
		return itemsList;
	}

	public class RemindFriendDefineItems implements Serializable {
	}
}
