package com.renvenix.seller.golo3.employeemanager.view;

import java.io.Serializable;

/**
 * 按拼音首字母排序的一项：name 和它的首字母 sortLetters
 */
public class SellerSortModel implements Serializable {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
