package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class PayPackageInfo implements Serializable {

	public int packageId;
	public int packageFlow;
	public int packageValidity;
	public int packagePrice;
	public int packageOldPrice;
	public String packageName;
}
