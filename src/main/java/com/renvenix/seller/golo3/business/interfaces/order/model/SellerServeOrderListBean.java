package com.renvenix.seller.golo3.business.interfaces.order.model;

import java.util.ArrayList;

/**
 * 商家的服务订单列表实体类
 * 
 */
public class SellerServeOrderListBean {
	/**
	 * count and page_count are text, so parse them before comparing page numbers.
	 */
	private String count;
	private String page_count;
	/**
	 * The list is stored by reference and starts null.
	 */
	private ArrayList<SellerOrderBean> sellerOrderBeans;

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
	 * @return the sellerGoodsBeans
	 */
	public ArrayList<SellerOrderBean> getSellerGoodsBeans() {
		// Named for goods beans, but returns the SellerOrderBean list held in sellerOrderBeans.
		return sellerOrderBeans;
	}

	/**
	 * @param sellerOrderBeans
	 *            the sellerGoodsBeans to set
	 */
	public void setSellerGoodsBeans(ArrayList<SellerOrderBean> sellerOrderBeans) {
		this.sellerOrderBeans = sellerOrderBeans;
	}

}
