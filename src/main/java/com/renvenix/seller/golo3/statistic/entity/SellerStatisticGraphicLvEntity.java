/*
 * Holds the left, middle and right texts of one graphic row in the combined analysis; the
 * accessors store and return them unchanged, and each stays null until it is set.
 */
package com.renvenix.seller.golo3.statistic.entity;

/**
 * 综合分析图形实体类
 *
 */
public class SellerStatisticGraphicLvEntity {
	/**
	 * 左边的内容
	 */
	private String left_str;
	/**
	 * 中间的内容
	 */
	private String middle_str;
	/**
	 * 右边的内容
	 */
	private String right_str;
	public String getLeft_str() {
		return left_str;
	}
	public void setLeft_str(String left_str) {
		this.left_str = left_str;
	}
	public String getMiddle_str() {
		return middle_str;
	}
	public void setMiddle_str(String middle_str) {
		this.middle_str = middle_str;
	}
	public String getRight_str() {
		return right_str;
	}
	public void setRight_str(String right_str) {
		this.right_str = right_str;
	}
}
