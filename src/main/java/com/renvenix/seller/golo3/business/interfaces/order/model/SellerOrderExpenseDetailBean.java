/*
 * Bundles an order summary, its SellerServeDetailBean and a SellerOrderComment into one
 * Serializable object; each part is set through its own setter, none is derived from another, and
 * any of them may be null.
 */
package com.renvenix.seller.golo3.business.interfaces.order.model;

import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;

import java.io.Serializable;

public class SellerOrderExpenseDetailBean implements Serializable {

	private SellerOrderBean sellerOrderBean;
	/**
	 * The accessors take their Goods name from this field, but the value is a
	 * SellerServeDetailBean, the same type that SellerOrderDetailBean holds.
	 */
	private SellerServeDetailBean sellerGoodsDetailBean;
	private SellerOrderComment orderComment;

	/**
	 * @return the sellerOrderBean
	 */
	public SellerOrderBean getSellerOrderBean() {
		return sellerOrderBean;
	}

	/**
	 * @param sellerOrderBean
	 *            the sellerOrderBean to set
	 */
	public void setSellerOrderBean(SellerOrderBean sellerOrderBean) {
		this.sellerOrderBean = sellerOrderBean;
	}

	public SellerOrderComment getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(SellerOrderComment orderComment) {
		this.orderComment = orderComment;
	}

	/**
	 * @return the sellerGoodsDetailBean
	 */
	public SellerServeDetailBean getSellerGoodsDetailBean() {
		return sellerGoodsDetailBean;
	}

	/**
	 * @param sellerGoodsDetailBean
	 *            the sellerGoodsDetailBean to set
	 */
	public void setSellerGoodsDetailBean(
			SellerServeDetailBean sellerGoodsDetailBean) {
		this.sellerGoodsDetailBean = sellerGoodsDetailBean;
	}
}
