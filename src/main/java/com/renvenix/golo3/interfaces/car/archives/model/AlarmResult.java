package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class AlarmResult implements Serializable {

	private List<Integer> set_item_ids;
	private List<CarNoticEntity> types;

	public List<Integer> getSet_item_ids() {
		return set_item_ids;
	}

	public void setSet_item_ids(List<Integer> set_item_ids) {
		this.set_item_ids = set_item_ids;
	}

	public List<CarNoticEntity> getTypes() {
		return types;
	}

	public void setTypes(List<CarNoticEntity> types) {
		this.types = types;
	}
}
