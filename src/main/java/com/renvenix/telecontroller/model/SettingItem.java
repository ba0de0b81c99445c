package com.renvenix.telecontroller.model;

/**
 * One row of the settings lists: id picks the action, name and res (a drawable id) are shown.
 */
public class SettingItem {
	private int id;
	private String name;
	private int res;
	private boolean isSelected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public boolean isSelected() {
		return isSelected;
	}
}
