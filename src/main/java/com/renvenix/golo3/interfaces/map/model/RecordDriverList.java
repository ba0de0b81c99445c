package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个行程的驾驶行为
 */
public class RecordDriverList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<RecordDriver> driver;
	private int currentScore;
	private int myScore;
	private int natScore;
	private int emergency_gear_count;
	private int speeding_count;

	public List<RecordDriver> getDriver() {
		return driver;
	}

	public void setDriver(List<RecordDriver> driver) {
		this.driver = driver;
	}

	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public void setNatScore(int natScore) {
		this.natScore = natScore;
	}

	public void setEmergency_gear_count(int emergency_gear_count) {
		this.emergency_gear_count = emergency_gear_count;
	}

	public void setSpeeding_count(int speeding_count) {
		this.speeding_count = speeding_count;
	}
}
