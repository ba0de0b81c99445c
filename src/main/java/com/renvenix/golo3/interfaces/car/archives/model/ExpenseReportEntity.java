package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class ExpenseReportEntity implements Serializable, Comparable<ExpenseReportEntity> {

	private String cost_count;
	private String id;
	private String insurance;
	private String maintenance;
	private String oil;
	private String rate;
	private String report_month;
	private String report_year;
	private String road_bridge;
	private String stop_car;
	private String traffic_violation_cost;
	private String user_id;
	private String year_check;

	public void setCost_count(String cost_count) {
		this.cost_count = cost_count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getReport_month() {
		return report_month;
	}

	public void setReport_month(String report_month) {
		this.report_month = report_month;
	}

	public String getReport_year() {
		return report_year;
	}

	public void setReport_year(String report_year) {
		this.report_year = report_year;
	}

	public String getRoad_bridge() {
		return road_bridge;
	}

	public void setRoad_bridge(String road_bridge) {
		this.road_bridge = road_bridge;
	}

	public String getStop_car() {
		return stop_car;
	}

	public void setStop_car(String stop_car) {
		this.stop_car = stop_car;
	}

	public String getTraffic_violation_cost() {
		return traffic_violation_cost;
	}

	public void setTraffic_violation_cost(String traffic_violation_cost) {
		this.traffic_violation_cost = traffic_violation_cost;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getYear_check() {
		return year_check;
	}

	public void setYear_check(String year_check) {
		this.year_check = year_check;
	}

	/** 按报表年、月先后排序 */
	@Override
	public int compareTo(ExpenseReportEntity another) {
		int result = toInt(report_year) - toInt(another.report_year);
		return result != 0 ? result : toInt(report_month) - toInt(another.report_month);
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
