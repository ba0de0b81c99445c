package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class MaintSetDeatail implements Serializable {

	private String currency;
	private Goods goods;
	private String imgUr;
	private String oilBrand;
	private String oilCapcity;
	private String oilFilter;
	private String params;
	private String rebate;
	private String setName;
	private String setPricre;
	private String txtPic;

	public String getCurrency() {
		return currency;
	}

	public Goods getGoods() {
		return goods;
	}

	public String getImgUr() {
		return imgUr;
	}

	public String getOilBrand() {
		return oilBrand;
	}

	public String getOilCapcity() {
		return oilCapcity;
	}

	public String getOilFilter() {
		return oilFilter;
	}

	public String getParams() {
		return params;
	}

	public String getRebate() {
		return rebate;
	}

	public String getSetName() {
		return setName;
	}

	public String getSetPricre() {
		return setPricre;
	}

	public String getTxtPic() {
		return txtPic;
	}
}
