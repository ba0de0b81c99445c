/*
 * Wraps the data list of SellerEmployeePowerLvBean entries; unlike the client model classes above,
 * it does not implement Serializable.
 */
package com.renvenix.seller.golo3.business.interfaces.employeemanager.mode;

import java.util.List;

/**
 * @类描述 员工分享权限Bean类
 */
public class SellerEmployeePowerBean {

	/**
	 * data : [{"top_car_model":"修 理 保 养","top_car_model_id":"1","type_name":"解码维修系统保养"}]
	 */

	private List<SellerEmployeePowerLvBean> data;

	public List<SellerEmployeePowerLvBean> getData() {
		return data;
	}

	public void setData(List<SellerEmployeePowerLvBean> data) {
		this.data = data;
	}


}
