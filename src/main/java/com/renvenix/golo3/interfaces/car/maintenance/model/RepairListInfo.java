package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RepairListInfo implements Serializable {

	private LinkedHashMap<String,RepairInfo> repairInfos;

	public LinkedHashMap<String,RepairInfo> getRepairInfos() {
		return repairInfos;
	}

	public void setRepairInfos(LinkedHashMap<String,RepairInfo> repairInfos) {
		this.repairInfos = repairInfos;
	}
}
