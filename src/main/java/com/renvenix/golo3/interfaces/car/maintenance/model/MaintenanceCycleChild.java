package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;

public class MaintenanceCycleChild implements Serializable {

	private String mChildId;
	private String mChildName;
	private String mChildTypeId;
	private String mMileage;
	private String mTime;

	public String getmChildId() {
		return mChildId;
	}

	public void setmChildId(String mChildId) {
		this.mChildId = mChildId;
	}

	public String getmChildName() {
		return mChildName;
	}

	public void setmChildName(String mChildName) {
		this.mChildName = mChildName;
	}

	public void setmChildTypeId(String mChildTypeId) {
		this.mChildTypeId = mChildTypeId;
	}

	public String getmMileage() {
		return mMileage;
	}

	public void setmMileage(String mMileage) {
		this.mMileage = mMileage;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
