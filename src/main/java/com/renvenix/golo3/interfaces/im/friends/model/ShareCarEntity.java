package com.renvenix.golo3.interfaces.im.friends.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 共享给好友的车及共享的权限
 */
public class ShareCarEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String car_id;
	private String car_plate;
	private String sn;
	private int position;
	private int locus;
	private int trip;
	private int report;
	private int fault;
	private int burgle;
	private int safety;
	private int daily;
	private int drive;
	private List<Integer> week;
	private List<Integer> bounds;

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public void setCar_plate(String car_plate) {
		this.car_plate = car_plate;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLocus() {
		return locus;
	}

	public void setLocus(int locus) {
		this.locus = locus;
	}

	public int getTrip() {
		return trip;
	}

	public void setTrip(int trip) {
		this.trip = trip;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
	}

	public int getFault() {
		return fault;
	}

	public void setFault(int fault) {
		this.fault = fault;
	}

	public int getBurgle() {
		return burgle;
	}

	public void setBurgle(int burgle) {
		this.burgle = burgle;
	}

	public int getSafety() {
		return safety;
	}

	public void setSafety(int safety) {
		this.safety = safety;
	}

	public int getDaily() {
		return daily;
	}

	public void setDaily(int daily) {
		this.daily = daily;
	}

	public int getDrive() {
		return drive;
	}

	public void setDrive(int drive) {
		this.drive = drive;
	}

	public List<Integer> getWeek() {
		return week;
	}

	public void setWeek(List<Integer> week) {
		this.week = week;
	}

	public List<Integer> getBounds() {
		return bounds;
	}

	public void setBounds(List<Integer> bounds) {
		this.bounds = bounds;
	}
}
