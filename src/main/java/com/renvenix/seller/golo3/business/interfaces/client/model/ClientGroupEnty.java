/*
 * Serializable group record holding an id, a name, a user count kept as text, a list of ClientEnty
 * members and a selection flag. Every member is a plain property with no checks or defaults beyond
 * Java's, so isSelect starts false and the other fields start null until set.
 */
package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;
import java.util.List;

public class ClientGroupEnty implements Serializable {

	private String group_id;
	private String group_name;
	/**
	 * The count is stored independently and nothing here derives it from user_list, so the two can
	 * disagree.
	 */
	private String user_count;
	private List<ClientEnty> user_list;
	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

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

	public List<ClientEnty> getUser_list() {
		return user_list;
	}

	public void setUser_list(List<ClientEnty> user_list) {
		this.user_list = user_list;
	}

}
