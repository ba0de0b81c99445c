package com.renvenix.seller.golo3.business.interfaces.employeemanager.mode;

import java.io.Serializable;

/**
 * 员工的一项权限：id、名称和是否已授予（checked "1"）
 */
public class SellerEmployeePowerLvBean implements Serializable {

	private String checked;
	private String id;
	private String name;

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
