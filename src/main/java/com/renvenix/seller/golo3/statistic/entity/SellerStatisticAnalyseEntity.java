/*
 * Holds one statistic item's display values: an image id, a title and three number texts, which
 * are kept as strings and stored and returned by plain accessors with no checks or conversion.
 */
package com.renvenix.seller.golo3.statistic.entity;

public class SellerStatisticAnalyseEntity {
	/**
	 * 图片id
	 */
	private int imgId;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 计数内容
	 */
	private String countNumber;
	/**
	 * 新增数字内容
	 */
	private String addNumber;
	/**
	 * 做工事件数字内容
	 */
	private String doEeventNumber;
	
	/**
	 * The imgurl accessor pair reads and writes the int field imgId, so callers get the image id
	 * through getImgurl and setImgurl.
	 */
	public int getImgurl() {
		return imgId;
	}
	public void setImgurl(int imgurl) {
		this.imgId = imgurl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCountNumber() {
		return countNumber;
	}
	public void setCountNumber(String countNumber) {
		this.countNumber = countNumber;
	}
	public String getAddNumber() {
		return addNumber;
	}
	public void setAddNumber(String addNumber) {
		this.addNumber = addNumber;
	}
	public String getDoEeventNumber() {
		return doEeventNumber;
	}
	public void setDoEeventNumber(String doEeventNumber) {
		this.doEeventNumber = doEeventNumber;
	}
}
