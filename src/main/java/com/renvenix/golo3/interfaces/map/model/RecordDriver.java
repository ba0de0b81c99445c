package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * 一种驾驶行为的次数和扣分
 */
public class RecordDriver implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int num;
	private int score;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
