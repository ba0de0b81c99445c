/*
 * Pairs a SellerOrderBean with a SellerServeDetailBean so that both can travel as one Serializable
 * object; the two parts are set independently and stay null until set.
 */
package com.renvenix.seller.golo3.business.interfaces.order.model;

import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;

import java.io.Serializable;

public class SellerOrderDetailBean implements Serializable {

	private SellerOrderBean sellerOrderBean;
	/**
	 * The accessors below take their name from this field, not from its SellerServeDetailBean
	 * type.
	 */
	private SellerServeDetailBean sellerGoodsDetailBean;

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
	public void setSellerGoodsDetailBean(SellerServeDetailBean sellerGoodsDetailBean) {
		this.sellerGoodsDetailBean = sellerGoodsDetailBean;
	}

}
