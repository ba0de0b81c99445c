package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;
import java.util.List;

public class InSpectionItemsBean implements Serializable {

	private String id;
	private List<Item> items;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class Item implements Serializable {
		private boolean selected;
		private String sub_id;
		private String sub_name;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getSub_id() {
			return sub_id;
		}

		public void setSub_id(String sub_id) {
			this.sub_id = sub_id;
		}

		public String getSub_name() {
			return sub_name;
		}

		public void setSub_name(String sub_name) {
			this.sub_name = sub_name;
		}
	}
}
