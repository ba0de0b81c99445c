/*
 * Wraps the sellerEmployeesData list of SellerEmployeeListBean entries. The getter hands back the
 * stored reference itself and returns null until setSellerEmployeesData has been called.
 */
package com.renvenix.seller.golo3.business.interfaces.employeemanager.mode;

import java.util.List;

public class SellerEmployeesBean {


	/**
	 * sellerEmployeesData : [{"realName":"aaa","sId":"65576","serialNo":"UUUUUUUUUUUUUUU11","userId":"131"}]
	 */

	private List<SellerEmployeeListBean> sellerEmployeesData;

	public List<SellerEmployeeListBean> getSellerEmployeesData() {
		return sellerEmployeesData;
	}

	public void setSellerEmployeesData(List<SellerEmployeeListBean> sellerEmployeesData) {
		this.sellerEmployeesData = sellerEmployeesData;
	}

}
