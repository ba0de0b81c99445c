package com.renvenix.seller.golo3.business.interfaces.employeemanager.mode;

import java.io.Serializable;

/**
 * 添加/删除员工的结果：ifSuccess 为服务器返回码，message 为提示
 */
public class SellerAddEmployeeBean implements Serializable {

	private String ifSuccess;
	private String message;

	public String getIfSuccess() {
		return ifSuccess;
	}

	public void setIfSuccess(String ifSuccess) {
		this.ifSuccess = ifSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
