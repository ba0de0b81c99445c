package com.renvenix.seller.golo3.business.interfaces.serve.model;

import java.io.Serializable;

/**
 * 商品类型（服务/商品的分类标签），is_show 为是否显示
 */
public class SellerGoodsTypeBean implements Serializable {

	private String name;
	private String type;
	private String id;
	private String is_show;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

}
