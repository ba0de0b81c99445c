/*
 * Serializable group record with the same shape as the client group model, but its member list
 * holds FansEnty items. Fields are plain properties with no validation, so isSelect starts false
 * and every other field stays null until its setter runs.
 */
package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;
import java.util.List;

public class FansGroupEnty implements Serializable{

	private String group_id;
	private String group_name;
	/**
	 * Kept as text and never computed from user_list, so the two values can differ.
	 */
	private String user_count;
	private List<FansEnty> user_list;
	private boolean isSelect;
	
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getUser_count() {
		return user_count;
	}
	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}
	public List<FansEnty> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<FansEnty> user_list) {
		this.user_list = user_list;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
