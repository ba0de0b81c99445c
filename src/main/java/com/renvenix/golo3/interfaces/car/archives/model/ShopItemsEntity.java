package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class ShopItemsEntity implements Serializable {

	private List<CarNoticEntity> items;
	private String typeName;

	public List<CarNoticEntity> getItems() {
		return items;
	}

	public void setItems(List<CarNoticEntity> items) {
		this.items = items;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
