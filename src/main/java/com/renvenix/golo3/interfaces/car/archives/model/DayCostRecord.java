package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class DayCostRecord implements Serializable {

	private List<CostRecordEntity> costRecords;
	private String date;

	public List<CostRecordEntity> getCostRecords() {
		return costRecords;
	}

	public void setCostRecords(List<CostRecordEntity> costRecords) {
		this.costRecords = costRecords;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
