package com.renvenix.golo3.interfaces.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class GoodsGoup implements Parcelable {

	private SparseArray<Object> goodsList;
	private String goupTotalFee;
	private String shopId;
	private String shopName;

	public SparseArray<Object> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(SparseArray<Object> goodsList) {
		this.goodsList = goodsList;
	}

	public void setGoupTotalFee(String goupTotalFee) {
		this.goupTotalFee = goupTotalFee;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public GoodsGoup() {
	}

	protected GoodsGoup(Parcel in) {
		goodsList = in.readSparseArray(getClass().getClassLoader());
		goupTotalFee = in.readString();
		shopId = in.readString();
		shopName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSparseArray((SparseArray) goodsList);
		dest.writeString(goupTotalFee);
		dest.writeString(shopId);
		dest.writeString(shopName);
	}

	public static final Parcelable.Creator<GoodsGoup> CREATOR = new Parcelable.Creator<GoodsGoup>() {
		@Override
		public GoodsGoup createFromParcel(Parcel in) {
			return new GoodsGoup(in);
		}

		@Override
		public GoodsGoup[] newArray(int size) {
			return new GoodsGoup[size];
		}
	};
}
