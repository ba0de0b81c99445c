package com.renvenix.golo3.interfaces.o2o.model;

import android.util.SparseArray;
import java.io.Serializable;

public class IndGoodsDetail implements Serializable {

	private String reason;
	private String shopSellStatus;
	private SparseArray<String> colors;
	private String freeShip;
	private Goods goods;
	private String params;
	private String txtPic;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getShopSellStatus() {
		return shopSellStatus;
	}

	public void setShopSellStatus(String shopSellStatus) {
		this.shopSellStatus = shopSellStatus;
	}

	public SparseArray<String> getColors() {
		return colors;
	}

	public void setColors(SparseArray<String> colors) {
		this.colors = colors;
	}

	public String getFreeShip() {
		return freeShip;
	}

	public void setFreeShip(String freeShip) {
		this.freeShip = freeShip;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getTxtPic() {
		return txtPic;
	}

	public void setTxtPic(String txtPic) {
		this.txtPic = txtPic;
	}
}
