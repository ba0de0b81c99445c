package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class Goods implements Serializable {

	private String adapt_auto;
	private String address;
	private String count;
	private String descrip;
	private String deviceSer;
	private String end_time;
	private int goodsCount;
	private int goodsType;
	private String hongbaoLimit;
	private String id;
	private String img_url;
	private String market_price;
	private String name;
	private String oilBrand;
	private String oilFilter;
	private String oilSize;
	private String price;
	private String pub_id;
	private String pub_name;
	private float rebate;
	private String score;
	private String status;
	private String term;
	private String type;
	private String brokerage;
	private String edate;
	private float redPacPrice;
	private int soldCount;

	public void setAdapt_auto(String adapt_auto) {
		this.adapt_auto = adapt_auto;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getDeviceSer() {
		return deviceSer;
	}

	public void setDeviceSer(String deviceSer) {
		this.deviceSer = deviceSer;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getHongbaoLimit() {
		return hongbaoLimit;
	}

	public void setHongbaoLimit(String hongbaoLimit) {
		this.hongbaoLimit = hongbaoLimit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOilBrand() {
		return oilBrand;
	}

	public void setOilBrand(String oilBrand) {
		this.oilBrand = oilBrand;
	}

	public String getOilFilter() {
		return oilFilter;
	}

	public void setOilFilter(String oilFilter) {
		this.oilFilter = oilFilter;
	}

	public String getOilSize() {
		return oilSize;
	}

	public void setOilSize(String oilSize) {
		this.oilSize = oilSize;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPub_id() {
		return pub_id;
	}

	public void setPub_id(String pub_id) {
		this.pub_id = pub_id;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public float getRebate() {
		return rebate;
	}

	public void setRebate(float rebate) {
		this.rebate = rebate;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBrokerage() {
		return brokerage;
	}

	public String getEdate() {
		return edate;
	}

	public float getRedPacPrice() {
		return redPacPrice;
	}

	public int getSoldCount() {
		return soldCount;
	}
}
