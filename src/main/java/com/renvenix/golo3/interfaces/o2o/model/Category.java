package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class Category implements Serializable {

	private String name;
	private String strKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStrKey() {
		return strKey;
	}

	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}

	/** 图标资源（0 为无） */
	private int iconId;
	private int selectedIconId;
	private int bgId;
	private int selectedBgId;

	public Category() {
	}

	public Category(String strKey, String name, int iconId, int selectedIconId, int bgId, int selectedBgId) {
		this.strKey = strKey;
		this.name = name;
		this.iconId = iconId;
		this.selectedIconId = selectedIconId;
		this.bgId = bgId;
		this.selectedBgId = selectedBgId;
	}
}
