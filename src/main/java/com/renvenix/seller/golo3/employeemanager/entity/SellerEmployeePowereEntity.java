/*
 * Holds one title string with a getter and setter.
 */
package com.renvenix.seller.golo3.employeemanager.entity;

public class SellerEmployeePowereEntity {
	private String titile_str;

	public String getTitile_str() {
		return titile_str;
	}

	public void setTitile_str(String titile_str) {
		this.titile_str = titile_str;
	}

}
