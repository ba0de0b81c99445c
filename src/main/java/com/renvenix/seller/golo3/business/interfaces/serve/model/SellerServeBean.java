package com.renvenix.seller.golo3.business.interfaces.serve.model;

import java.io.Serializable;

/**
 * 商家发布的服务/商品：名称、价格、销量、剩余天数、状态和红包金额
 */
public class SellerServeBean implements Serializable {

	private String comment;
	private String goods_status_label;
	private String hongbao_amount;
	private String img;
	private String price;
	private String price_ever;
	private String product_id;
	private String product_name;
	private String reason;
	private String remainDay;
	private String sellNum;
	private String service_name;
	private String status;
	private String status_id;
	private String door_service;
	private String product_type;
	private String type;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGoods_status_label() {
		return goods_status_label;
	}

	public void setGoods_status_label(String goods_status_label) {
		this.goods_status_label = goods_status_label;
	}

	public String getHongbao_amount() {
		return hongbao_amount;
	}

	public void setHongbao_amount(String hongbao_amount) {
		this.hongbao_amount = hongbao_amount;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_ever() {
		return price_ever;
	}

	public void setPrice_ever(String price_ever) {
		this.price_ever = price_ever;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(String remainDay) {
		this.remainDay = remainDay;
	}

	public String getSellNum() {
		return sellNum;
	}

	public void setSellNum(String sellNum) {
		this.sellNum = sellNum;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_id() {
		return status_id;
	}

	public void setStatus_id(String status_id) {
		this.status_id = status_id;
	}

	public void setDoor_service(String door_service) {
		this.door_service = door_service;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
