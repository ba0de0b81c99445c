/*
 * Serializable container that bundles a list of BindTechEnty records, one TechParams with pub_id
 * and serial_no, and a list of TechEnty items. Setters store the given references directly, so a
 * list passed in is shared with the caller rather than copied.
 */
package com.renvenix.seller.golo3.business.interfaces.client.model;

import java.io.Serializable;
import java.util.List;

public class TechInSellerInfo implements Serializable{
	private List<BindTechEnty> bind_product_tech_list;
	private TechParams params;
	private List<TechEnty> tech;
	
	public List<BindTechEnty> getBind_product_tech_list() {
		return bind_product_tech_list;
	}
	public void setBind_product_tech_list(List<BindTechEnty> bind_product_tech_list) {
		this.bind_product_tech_list = bind_product_tech_list;
	}
	public TechParams getParams() {
		return params;
	}
	public void setParams(TechParams params) {
		this.params = params;
	}
	public List<TechEnty> getTech() {
		return tech;
	}
	public void setTech(List<TechEnty> tech) {
		this.tech = tech;
	}
}
