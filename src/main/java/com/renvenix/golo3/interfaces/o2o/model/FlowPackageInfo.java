package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class FlowPackageInfo implements Serializable {

	public int packageId;
	public int packageFlow;
	public int packageValidity;
	public int packagePrice;
	public int packageOldPrice;
	public int packageRebate;
	public int packageBrokerage;
	public String packageName;
	public String packageImgurl;
	public String rebate_limit;
}
