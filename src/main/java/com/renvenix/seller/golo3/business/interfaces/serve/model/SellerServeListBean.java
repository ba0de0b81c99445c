/*
 * Holds one page of seller service items together with the total count and page count, both kept
 * as strings. The list is stored and returned by reference and is null until set.
 */
package com.renvenix.seller.golo3.business.interfaces.serve.model;

import java.util.ArrayList;

public class SellerServeListBean  {
	private String count;
	private String page_count;
	private ArrayList<SellerServeBean> sellerGoodsBeans;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	public ArrayList<SellerServeBean> getSellerGoodsBeans() {
		return sellerGoodsBeans;
	}

	public void setSellerGoodsBeans(ArrayList<SellerServeBean> sellerGoodsBeans) {
		this.sellerGoodsBeans = sellerGoodsBeans;
	}

}
