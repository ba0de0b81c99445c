package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;
import java.util.List;

public class InSpectionItemsBean implements Serializable {

	private String id;
	private String name;
	private List<Item> items;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Item> getItems() {
		return items;
	}

	public static class Item implements Serializable {
	}
}
