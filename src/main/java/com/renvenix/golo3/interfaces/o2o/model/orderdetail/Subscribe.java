package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import com.renvenix.golo3.interfaces.o2o.model.ServiceUser;
import java.io.Serializable;

public class Subscribe implements Serializable {

	private String address;
	private ServiceUser buyerUser;
	private String code;
	private String comment;
	private String door_price;
	private String holderID;
	private String lat;
	private String lon;
	private String phone;
	private String serTime;
	private ServiceUser serviceUser;
	private String service_type;
	private String time;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBuyerUser(ServiceUser buyerUser) {
		this.buyerUser = buyerUser;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDoor_price() {
		return door_price;
	}

	public void setDoor_price(String door_price) {
		this.door_price = door_price;
	}

	public String getHolderID() {
		return holderID;
	}

	public void setHolderID(String holderID) {
		this.holderID = holderID;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSerTime(String serTime) {
		this.serTime = serTime;
	}

	public void setServiceUser(ServiceUser serviceUser) {
		this.serviceUser = serviceUser;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
