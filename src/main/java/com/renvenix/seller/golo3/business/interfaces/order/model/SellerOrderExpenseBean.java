/*
 * Wraps a SellerOrderBean and a SellerOrderComment together with the comment and settlement flags
 * for one settlement entry, storing each flag and its label as separate strings. Its list date
 * title is delegated to the wrapped order.
 */
package com.renvenix.seller.golo3.business.interfaces.order.model;

import java.io.Serializable;

/**
 * 商家结算的实体类
 * 
 */
public class SellerOrderExpenseBean implements Serializable {
	private SellerOrderBean sellerOrderBean;
	private SellerOrderComment orderComment;

	private String is_comment; // 是否有评论 (0：未 ；1：已评)";

	private String comment_label; // 评论标签";

	/**
	 * The label in the next field is kept apart from this code and is not derived from it.
	 */
	private String settled_status;// "string 1">结算状态(0已支付,1待支付)";

	private String settled_label;// "string 2">结算状态标签(0已支付,1待支付)";

	public String getList_time_title() {
		// Returns the empty string when no order has been set, instead of failing on the null
		// reference.
		if (sellerOrderBean == null) {
			return "";
		}
		return sellerOrderBean.getList_time_title();
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getComment_label() {
		return comment_label;
	}

	public void setComment_label(String comment_label) {
		this.comment_label = comment_label;
	}

	public String getSettled_status() {
		return settled_status;
	}

	public void setSettled_status(String settled_status) {
		this.settled_status = settled_status;
	}

	public String getSettled_label() {
		return settled_label;
	}

	public void setSettled_label(String settled_label) {
		this.settled_label = settled_label;
	}

	public SellerOrderBean getSellerOrderBean() {
		return sellerOrderBean;
	}

	public void setSellerOrderBean(SellerOrderBean sellerOrderBean) {
		this.sellerOrderBean = sellerOrderBean;
	}

	public SellerOrderComment getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(SellerOrderComment orderComment) {
		this.orderComment = orderComment;
	}

}
