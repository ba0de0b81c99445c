package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

public class CarSeries implements Serializable {

	private String autoCode;
	private String carSeriesId;
	private String carSeriesName;
	private int isAbroad;
	private int isHot;
	private String pinying;
	private String sortKey;
	private List<CarSeries> subList;

	public String getAutoCode() {
		return autoCode;
	}

	public void setAutoCode(String autoCode) {
		this.autoCode = autoCode;
	}

	public String getCarSeriesId() {
		return carSeriesId;
	}

	public void setCarSeriesId(String carSeriesId) {
		this.carSeriesId = carSeriesId;
	}

	public String getCarSeriesName() {
		return carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public void setIsAbroad(int isAbroad) {
		this.isAbroad = isAbroad;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public void setPinying(String pinying) {
		this.pinying = pinying;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public List<CarSeries> getSubList() {
		return subList;
	}

	public void setSubList(List<CarSeries> subList) {
		this.subList = subList;
	}
}
