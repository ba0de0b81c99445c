package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

public class MaintenanceCycleGroup implements Serializable {

	private List<MaintenanceCycleChild> childitem;
	private String mGroupId;
	private String mGroupName;

	public List<MaintenanceCycleChild> getChilditem() {
		return childitem;
	}

	public void setChilditem(List<MaintenanceCycleChild> childitem) {
		this.childitem = childitem;
	}

	public void setmGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public void setmGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}
}
