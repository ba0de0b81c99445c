package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * 车群排行的一项
 */
public class GroupRankEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String no;
	private String gid;
	private String type;
	private String month;
	private String created;
	private String state;
	private double active;
	private String am;
	private String avgAm;
	private String avgTime;
	private String avgTrip;
	private String goodRate;
	private String speed;
	private String time;
	private String trip;
	private BaseGroupInfo group_info;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public double getActive() {
		return active;
	}

	public void setActive(double active) {
		this.active = active;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getAvgAm() {
		return avgAm;
	}

	public void setAvgAm(String avgAm) {
		this.avgAm = avgAm;
	}

	public String getAvgTime() {
		return avgTime;
	}

	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

	public String getAvgTrip() {
		return avgTrip;
	}

	public void setAvgTrip(String avgTrip) {
		this.avgTrip = avgTrip;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTrip() {
		return trip;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}

	public BaseGroupInfo getGroup_info() {
		return group_info;
	}

	public void setGroup_info(BaseGroupInfo group_info) {
		this.group_info = group_info;
	}
}
