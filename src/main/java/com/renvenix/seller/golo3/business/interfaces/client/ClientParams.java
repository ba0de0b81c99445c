/*
 * Collects list filters as fields and turns them into request maps for the client and fan list
 * calls. The private constructor sets the fields both lists share. Each public constructor then
 * adds its own extras: pub_id and created_time for fans, and size, if_pass, technician_id and
 * update_time for clients. getClientParams and getFansParams copy only non-empty values into a
 * fresh HashMap, so unset filters are left out rather than sent blank.
 */
package com.renvenix.seller.golo3.business.interfaces.client;

import com.renvenix.golo3.tools.StringUtils;

import java.util.HashMap;

public class ClientParams {
	/**
	 * The client constructor overwrites this default with its own argument, and a null or empty
	 * size there drops the size key from getClientParams.
	 */
	private String size = "1";//每次返回多少条数据
	private String group_id;//客户组ID
	private String city;//客户所在城市
	private String car_brand;//品牌
	private String car_model;//车型
	private String pub_id;//商家公众号的原始ID

	private String created_time;//粉丝添加时间
	private String if_pass;//客户业务是否通过
	private String technician_id;//客户的接单师傅
	private String update_time;//客户更新时间

	/**
	 * Set by every constructor, but neither getClientParams nor getFansParams places it in a map.
	 */
	private int group_type;
	
	private ClientParams(int group_type,String group_id,String city,String car_brand,String car_model)
	{
		setGroup_type(group_type);
		this.group_id = group_id;
		this.city = city;
		this.car_brand = car_brand;
		this.car_model = car_model;
	}
	
	/**
	 * Leaves size at its default, which getFansParams does not read.
	 */
	public ClientParams(String pub_id,String created_time,int group_type,String group_id,String city,String car_brand,String car_model)
	{
		this(group_type, group_id, city, car_brand, car_model);
		this.pub_id = pub_id;
		this.created_time = created_time;
	}
	
	public ClientParams(String size,String if_pass,String technician_id,String update_time,int group_type,String group_id,String city,String car_brand,String car_model)
	{
		this(group_type, group_id, city, car_brand, car_model);
		this.size = size;
		this.if_pass = if_pass;
		this.technician_id = technician_id;
		this.update_time = update_time;
	}

	public HashMap<String,String> getClientParams()
	{
		// Never returns null. For an object built with only a default size and no other filters,
		// the map is just size=1.
		HashMap<String, String> params = new HashMap<String, String>(); 
		if(!StringUtils.isEmpty(size))
			params.put("size", size);
		if(!StringUtils.isEmpty(group_id))
			params.put("group_id", group_id);
		if(!StringUtils.isEmpty(car_brand))
			params.put("car_brand", car_brand);
		if(!StringUtils.isEmpty(car_model))
			params.put("car_model", car_model);
		if(!StringUtils.isEmpty(if_pass))
			params.put("if_pass", if_pass);
		if(!StringUtils.isEmpty(technician_id))
			params.put("technician_id", technician_id);
		if(!StringUtils.isEmpty(city))
			params.put("city", city);
		if(!StringUtils.isEmpty(update_time))
			params.put("update_time", update_time);
		return params;
	}
	
	// pub_id为空时返回null
	public HashMap<String,String> getFansParams()
	{
		// Every key, not only pub_id, depends on pub_id being non-empty.
		// ClientInterface.getFansList answers the resulting null with code 6 and sends nothing.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!StringUtils.isEmpty(pub_id))
		{
			params.put("pub_id", pub_id);
			if(!StringUtils.isEmpty(group_id))
				params.put("group_id", group_id);
			if(!StringUtils.isEmpty(car_brand))
				params.put("car_brand", car_brand);
			if(!StringUtils.isEmpty(car_model))
				params.put("car_model", car_model);
			if(!StringUtils.isEmpty(city))
				params.put("city", city);
			if(!StringUtils.isEmpty(created_time))
				params.put("created_time", created_time);
		}
		else params = null;
		return params;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCar_brand() {
		return car_brand;
	}

	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}

	public String getCar_model() {
		return car_model;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIf_pass() {
		return if_pass;
	}

	public void setIf_pass(String if_pass) {
		this.if_pass = if_pass;
	}

	public String getTechnician_id() {
		return technician_id;
	}

	public void setTechnician_id(String technician_id) {
		this.technician_id = technician_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

}
