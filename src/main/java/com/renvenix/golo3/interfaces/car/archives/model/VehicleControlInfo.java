package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class VehicleControlInfo implements Serializable {

	private List<ControlItems> items;
	private List<Integer> set_item_ids;

	public List<ControlItems> getItems() {
		return items;
	}

	public void setItems(List<ControlItems> items) {
		this.items = items;
	}

	public List<Integer> getSet_item_ids() {
		return set_item_ids;
	}

	public void setSet_item_ids(List<Integer> set_item_ids) {
		this.set_item_ids = set_item_ids;
	}

	public class ControlItems implements Serializable {
		private String id;
		private String remark;
		private String type;
		private String value;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
