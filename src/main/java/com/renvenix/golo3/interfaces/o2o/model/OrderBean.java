package com.renvenix.golo3.interfaces.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderBean implements Parcelable {

	private String amount;
	private String award;
	private String comment;
	private String contactAddress;
	private String contactName;
	private String contactPhone;
	private String create_date;
	private Goods goods;
	private String id;
	private String isNeedPay;
	private float myHongbaoAmount;
	private int[] payChannel;
	private ShoppingCart shoppingCart;
	private String status;
	private String subTime;
	private String title;
	private String total_fee;
	private String type;
	private float usedHongbaoAmount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsNeedPay(String isNeedPay) {
		this.isNeedPay = isNeedPay;
	}

	public void setMyHongbaoAmount(float myHongbaoAmount) {
		this.myHongbaoAmount = myHongbaoAmount;
	}

	public int[] getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int[] payChannel) {
		this.payChannel = payChannel;
	}

	public ShoppingCart getShoppingCart() {
		return shoppingCart;
	}

	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.shoppingCart = shoppingCart;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getUsedHongbaoAmount() {
		return usedHongbaoAmount;
	}

	public void setUsedHongbaoAmount(float usedHongbaoAmount) {
		this.usedHongbaoAmount = usedHongbaoAmount;
	}

	public OrderBean() {
	}

	protected OrderBean(Parcel in) {
		amount = in.readString();
		award = in.readString();
		comment = in.readString();
		contactAddress = in.readString();
		contactName = in.readString();
		contactPhone = in.readString();
		create_date = in.readString();
		goods = (Goods) in.readSerializable();
		id = in.readString();
		isNeedPay = in.readString();
		myHongbaoAmount = in.readFloat();
		payChannel = in.createIntArray();
		shoppingCart = in.readParcelable(getClass().getClassLoader());
		status = in.readString();
		subTime = in.readString();
		title = in.readString();
		total_fee = in.readString();
		type = in.readString();
		usedHongbaoAmount = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount);
		dest.writeString(award);
		dest.writeString(comment);
		dest.writeString(contactAddress);
		dest.writeString(contactName);
		dest.writeString(contactPhone);
		dest.writeString(create_date);
		dest.writeSerializable(goods);
		dest.writeString(id);
		dest.writeString(isNeedPay);
		dest.writeFloat(myHongbaoAmount);
		dest.writeIntArray(payChannel);
		dest.writeParcelable(shoppingCart, flags);
		dest.writeString(status);
		dest.writeString(subTime);
		dest.writeString(title);
		dest.writeString(total_fee);
		dest.writeString(type);
		dest.writeFloat(usedHongbaoAmount);
	}

	public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
		@Override
		public OrderBean createFromParcel(Parcel in) {
			return new OrderBean(in);
		}

		@Override
		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}
	};
}
