package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class VehicleInsuranceAnnualTotalRecord implements Serializable, Comparable<VehicleInsuranceAnnualTotalRecord> {

	private VehicleInsuranceRecord commercialInsuranceRecord;
	private VehicleInsuranceRecord compulsoryInsuranceRecord;
	private String year;

	public VehicleInsuranceRecord getCommercialInsuranceRecord() {
		return commercialInsuranceRecord;
	}

	public void setCommercialInsuranceRecord(VehicleInsuranceRecord commercialInsuranceRecord) {
		this.commercialInsuranceRecord = commercialInsuranceRecord;
	}

	public VehicleInsuranceRecord getCompulsoryInsuranceRecord() {
		return compulsoryInsuranceRecord;
	}

	public void setCompulsoryInsuranceRecord(VehicleInsuranceRecord compulsoryInsuranceRecord) {
		this.compulsoryInsuranceRecord = compulsoryInsuranceRecord;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/** 按年份先后排序 */
	@Override
	public int compareTo(VehicleInsuranceAnnualTotalRecord another) {
		String a = year == null ? "" : year;
		String b = another.year == null ? "" : another.year;
		return a.compareTo(b);
	}
}
