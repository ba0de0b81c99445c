/*
 * Carries the detail of one seller service item as plain data: mostly string fields for flags,
 * times, region, contact phone and text, plus a nested SellerServeBean and a list of Subitem
 * entries. There is no logic beyond paired getters and setters, so callers fill an instance field
 * by field and read it back. Nothing checks formats or ties fields together. Flag-like and time
 * values are kept as strings, so any parsing belongs to the code that reads them.
 */
package com.renvenix.seller.golo3.business.interfaces.serve.model;

import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 *Description:商品详情
 */
public class SellerServeDetailBean implements Serializable {
	private String need_pay;
	private String need_subscribe;
	private String subscribe_distance;
	/**
	 * Starts as an empty string, not null, so getSale_end_time returns "" until a value is set.
	 * created and updated below share this default, while every other field starts null.
	 */
	private String sale_end_time="";
	private String is_recommend;
	private String created = "";
	private String updated = "";
	private String door_region;
	private String contact_phone;
	private String allow_putaway;
	/**
	 * Nested item bean, held by reference: the getter returns the same object passed to the
	 * setter, so edits made through either are seen by both.
	 */
	private SellerServeBean sellerGoodsBean;
	private String start_time;
	private String end_time;
	private String rules;
	private String adapt_auto;
	/**
	 * Null until setSubitemList is called, so readers must handle null as well as an empty list.
	 */
	private ArrayList<Subitem> subitemList;
	private String description;
	private String flowDesc;
	private String is_golo_goods;

	public String getNeed_pay() {
		return need_pay;
	}

	public void setNeed_pay(String need_pay) {
		this.need_pay = need_pay;
	}

	public String getNeed_subscribe() {
		return need_subscribe;
	}

	public void setNeed_subscribe(String need_subscribe) {
		this.need_subscribe = need_subscribe;
	}

	public String getSubscribe_distance() {
		return subscribe_distance;
	}

	public void setSubscribe_distance(String subscribe_distance) {
		this.subscribe_distance = subscribe_distance;
	}

	public String getSale_end_time() {
		return sale_end_time;
	}

	public void setSale_end_time(String sale_end_time) {
		this.sale_end_time = sale_end_time;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getDoor_region() {
		return door_region;
	}

	public void setDoor_region(String door_region) {
		this.door_region = door_region;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getAllow_putaway() {
		return allow_putaway;
	}

	public void setAllow_putaway(String allow_putaway) {
		this.allow_putaway = allow_putaway;
	}

	public SellerServeBean getSellerGoodsBean() {
		return sellerGoodsBean;
	}

	public void setSellerGoodsBean(SellerServeBean sellerGoodsBean) {
		this.sellerGoodsBean = sellerGoodsBean;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getAdapt_auto() {
		return adapt_auto;
	}

	public void setAdapt_auto(String adapt_auto) {
		this.adapt_auto = adapt_auto;
	}

	public ArrayList<Subitem> getSubitemList() {
		return subitemList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setSubitemList(ArrayList<Subitem> subitemList) {
		this.subitemList = subitemList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public String getIs_golo_goods() {
		return is_golo_goods;
	}

	public void setIs_golo_goods(String is_golo_goods) {
		this.is_golo_goods = is_golo_goods;
	}

}
