package com.renvenix.seller.golo3.business.interfaces.order.model;

import java.util.ArrayList;

/**
 * 商家结算的实体类
 * 
 */
public class SellerOrderExpenseListBean {
	/**
	 * count and page_count stay as received text and must be parsed before any arithmetic.
	 */
	private String count;
	private String page_count;
	/**
	 * The setter keeps the caller's list reference without copying, so later changes to that list
	 * show here. It is null until set.
	 */
	private ArrayList<SellerOrderExpenseBean> sellerOrderExpenseBeans;

	/**
	 * @return the count
	 */
	public String getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * @return the page_count
	 */
	public String getPage_count() {
		return page_count;
	}

	/**
	 * @param page_count
	 *            the page_count to set
	 */
	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	/**
	 * @return the sellerOrderExpenseBeans
	 */
	public ArrayList<SellerOrderExpenseBean> getSellerOrderExpenseBeans() {
		return sellerOrderExpenseBeans;
	}

	/**
	 * @param sellerOrderExpenseBeans
	 *            the sellerOrderExpenseBeans to set
	 */
	public void setSellerOrderExpenseBeans(
			ArrayList<SellerOrderExpenseBean> sellerOrderExpenseBeans) {
		this.sellerOrderExpenseBeans = sellerOrderExpenseBeans;
	}

}
