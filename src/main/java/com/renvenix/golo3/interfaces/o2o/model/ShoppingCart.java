package com.renvenix.golo3.interfaces.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import com.renvenix.golo3.tools.StringUtils;

public class ShoppingCart implements Parcelable {

	private SparseArray<Object> groupArray;
	private String totalCount;
	private String totalFee;

	public SparseArray<Object> getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(SparseArray<Object> groupArray) {
		this.groupArray = groupArray;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	/** 只含一件商品（按其数量）的购物车，用于“立即购买” */
	public static ShoppingCart createSinglGoodsObj(Goods goods) {
		int count = goods.getGoodsCount() > 0 ? goods.getGoodsCount() : 1;
		goods.setGoodsCount(count);
		float fee = 0f;
		try {
			fee = Float.parseFloat(goods.getPrice()) * count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		SparseArray<Object> goodsList = new SparseArray<Object>();
		goodsList.put(parseId(goods.getId()), goods);
		GoodsGoup group = new GoodsGoup();
		group.setShopId(goods.getPub_id());
		group.setShopName(goods.getPub_name());
		group.setGoupTotalFee(StringUtils.num2Format.format(fee));
		group.setGoodsList(goodsList);
		SparseArray<Object> groupArray = new SparseArray<Object>();
		groupArray.put(parseId(goods.getPub_id()), group);
		ShoppingCart cart = new ShoppingCart();
		cart.setGroupArray(groupArray);
		cart.setTotalCount(String.valueOf(count));
		cart.setTotalFee(StringUtils.num2Format.format(fee));
		return cart;
	}

	private static int parseId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (Exception e) {
			return 0;
		}
	}

	public ShoppingCart() {
	}

	protected ShoppingCart(Parcel in) {
		groupArray = in.readSparseArray(getClass().getClassLoader());
		totalCount = in.readString();
		totalFee = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSparseArray((SparseArray) groupArray);
		dest.writeString(totalCount);
		dest.writeString(totalFee);
	}

	public static final Parcelable.Creator<ShoppingCart> CREATOR = new Parcelable.Creator<ShoppingCart>() {
		@Override
		public ShoppingCart createFromParcel(Parcel in) {
			return new ShoppingCart(in);
		}

		@Override
		public ShoppingCart[] newArray(int size) {
			return new ShoppingCart[size];
		}
	};
}
