package com.renvenix.golo3.interfaces.o2o.model;

import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import java.io.Serializable;
import java.util.List;

public class VaildEnty implements Serializable {

	private String buyer_id;
	private String consume_code;
	private EmergencyMy emergencyMy;
	private String end_time;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_type;
	private String goods_type_label;
	private String mobile;
	private String order_amount;
	private String order_id;
	private List<VaildItem> service_item;
	private String type_name;
	private String user_face;
	private String user_name;
	private String warn_msg;

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getConsume_code() {
		return consume_code;
	}

	public void setConsume_code(String consume_code) {
		this.consume_code = consume_code;
	}

	public EmergencyMy getEmergencyMy() {
		return emergencyMy;
	}

	public void setEmergencyMy(EmergencyMy emergencyMy) {
		this.emergencyMy = emergencyMy;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_type_label() {
		return goods_type_label;
	}

	public void setGoods_type_label(String goods_type_label) {
		this.goods_type_label = goods_type_label;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public List<VaildItem> getService_item() {
		return service_item;
	}

	public void setService_item(List<VaildItem> service_item) {
		this.service_item = service_item;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getWarn_msg() {
		return warn_msg;
	}
}
