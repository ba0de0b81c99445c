package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class BusinessBean implements Serializable {

	private String distance;
	private String facAddress;
	private String facIcoPath;
	private String facName;
	private String facThumbIcoPath;
	public int goodType;
	public String goodsId;
	private String goodsName;
	public int isGoloGoods;
	private String isNeedPay;
	private int level;
	private Float rebate;
	public int remainDays;
	private String serDiscountsPrice;
	private String serOriginalPrice;
	private int soldCount;
	private String currency;
	private String oil_brand;
	private String oil_capcity;
	private String oil_filter;
	private String typeName;
	private String hongbao_limit;
	private String shop_id;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFacAddress() {
		return facAddress;
	}

	public void setFacAddress(String facAddress) {
		this.facAddress = facAddress;
	}

	public String getFacIcoPath() {
		return facIcoPath;
	}

	public void setFacIcoPath(String facIcoPath) {
		this.facIcoPath = facIcoPath;
	}

	public String getFacName() {
		return facName;
	}

	public void setFacName(String facName) {
		this.facName = facName;
	}

	public String getFacThumbIcoPath() {
		return facThumbIcoPath;
	}

	public void setFacThumbIcoPath(String facThumbIcoPath) {
		this.facThumbIcoPath = facThumbIcoPath;
	}

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setIsGoloGoods(int isGoloGoods) {
		this.isGoloGoods = isGoloGoods;
	}

	public void setIsNeedPay(String isNeedPay) {
		this.isNeedPay = isNeedPay;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Float getRebate() {
		return rebate;
	}

	public void setRebate(Float rebate) {
		this.rebate = rebate;
	}

	public int getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(int remainDays) {
		this.remainDays = remainDays;
	}

	public String getSerDiscountsPrice() {
		return serDiscountsPrice;
	}

	public void setSerDiscountsPrice(String serDiscountsPrice) {
		this.serDiscountsPrice = serDiscountsPrice;
	}

	public String getSerOriginalPrice() {
		return serOriginalPrice;
	}

	public void setSerOriginalPrice(String serOriginalPrice) {
		this.serOriginalPrice = serOriginalPrice;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOil_brand() {
		return oil_brand;
	}

	public String getOil_capcity() {
		return oil_capcity;
	}

	public String getOil_filter() {
		return oil_filter;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getHongbao_limit() {
		return hongbao_limit;
	}

	public String getShop_id() {
		return shop_id;
	}
}
