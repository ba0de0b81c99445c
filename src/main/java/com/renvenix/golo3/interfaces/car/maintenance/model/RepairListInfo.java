package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.Map;

public class RepairListInfo implements Serializable {

	private Map<String,RepairInfo> repairInfos;

	public Map<String,RepairInfo> getRepairInfos() {
		return repairInfos;
	}

	public void setRepairInfos(Map<String,RepairInfo> repairInfos) {
		this.repairInfos = repairInfos;
	}
}
