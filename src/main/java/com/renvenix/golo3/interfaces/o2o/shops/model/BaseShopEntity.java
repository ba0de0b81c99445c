package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

public class BaseShopEntity implements Serializable {

	private boolean checked;
	private String attribute;
	private String shop_address;
	private String shop_face_url;
	private String shop_id;
	private String shop_name;
	private String shop_phone;
	private String shop_roles;
	private String shop_signature;
	private String shop_thumb_url;

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_face_url() {
		return shop_face_url;
	}

	public void setShop_face_url(String shop_face_url) {
		this.shop_face_url = shop_face_url;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}

	public String getShop_roles() {
		return shop_roles;
	}

	public void setShop_roles(String shop_roles) {
		this.shop_roles = shop_roles;
	}

	public String getShop_signature() {
		return shop_signature;
	}

	public void setShop_signature(String shop_signature) {
		this.shop_signature = shop_signature;
	}

	public String getShop_thumb_url() {
		return shop_thumb_url;
	}

	public void setShop_thumb_url(String shop_thumb_url) {
		this.shop_thumb_url = shop_thumb_url;
	}
}
