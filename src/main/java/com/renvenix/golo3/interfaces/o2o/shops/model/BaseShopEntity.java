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

	public String getShop_address() {
		return shop_address;
	}

	public String getShop_face_url() {
		return shop_face_url;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public String getShop_roles() {
		return shop_roles;
	}

	public String getShop_signature() {
		return shop_signature;
	}

	public String getShop_thumb_url() {
		return shop_thumb_url;
	}
}
