package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class SortModel implements Serializable {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
