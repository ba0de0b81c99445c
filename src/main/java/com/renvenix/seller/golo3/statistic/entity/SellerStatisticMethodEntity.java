/*
 * Describes one statistic method by its name and title, plus an int code for whether the date
 * component is shown; each value is a plain field read and written through its accessors.
 */
package com.renvenix.seller.golo3.statistic.entity;

public class SellerStatisticMethodEntity {
	/**
	 * 方法名
	 */
	private String methodNameString;
	/**
	 * 标题
	 */
	private String methodTitle;
	/**
	 * 日期组件是否显示
	 */
	private int ifdateCode;
	/**
	 * Returns the stored code as it is, which is 0 until it is set; no value is checked here.
	 */
	public int getIfdateCode() {
		return ifdateCode;
	}
	public void setIfdateCode(int ifdateCode) {
		this.ifdateCode = ifdateCode;
	}
	public String getMethodNameString() {
		return methodNameString;
	}
	public void setMethodNameString(String methodNameString) {
		this.methodNameString = methodNameString;
	}
	public String getMethodTitle() {
		return methodTitle;
	}
	public void setMethodTitle(String methodTitle) {
		this.methodTitle = methodTitle;
	}
}
