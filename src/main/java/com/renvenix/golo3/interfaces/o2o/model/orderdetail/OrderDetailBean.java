package com.renvenix.golo3.interfaces.o2o.model.orderdetail;

import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {

	private String adapt_auto;
	private String award;
	private String buyCount;
	private int channel;
	private String code;
	private String comment;
	private String contactAddress;
	private String contactName;
	private String contactPhone;
	private String create_date;
	private String description;
	private String deviceSer;
	private EmergencyOrder emerOrder;
	private String end_time;
	private String flowDesc;
	private Goods goods;
	private String goodsOpt;
	private int goodsType;
	private String hongbaoLimit;
	private String img;
	private String is_golo_goods;
	private String market_price;
	private String need_pay;
	private String need_subscribe;
	private String order_id;
	private String paiedSum;
	private int[] payChannel;
	private String payStatus;
	private String payTime;
	private String phone;
	private String price;
	private String product_id;
	private String product_name;
	private String rules;
	private String score;
	private String serviceTime;
	private ShoppingCart shopCart;
	private List<ShopInfo> shopInfoList;
	private String shop_count;
	private String start_time;
	private String status;
	private List<Subitem> subitemList;
	private Subscribe subscribe;
	private String term;
	private String useHongbaoSum;
	private String giftUrl;
	private String isNeedPay;

	public String getAdapt_auto() {
		return adapt_auto;
	}

	public void setAdapt_auto(String adapt_auto) {
		this.adapt_auto = adapt_auto;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComment() {
		return comment;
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

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeviceSer() {
		return deviceSer;
	}

	public void setDeviceSer(String deviceSer) {
		this.deviceSer = deviceSer;
	}

	public void setEmerOrder(EmergencyOrder emerOrder) {
		this.emerOrder = emerOrder;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public void setGoodsOpt(String goodsOpt) {
		this.goodsOpt = goodsOpt;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIs_golo_goods(String is_golo_goods) {
		this.is_golo_goods = is_golo_goods;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getNeed_pay() {
		return need_pay;
	}

	public void setNeed_pay(String need_pay) {
		this.need_pay = need_pay;
	}

	public void setNeed_subscribe(String need_subscribe) {
		this.need_subscribe = need_subscribe;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPaiedSum() {
		return paiedSum;
	}

	public void setPaiedSum(String paiedSum) {
		this.paiedSum = paiedSum;
	}

	public int[] getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int[] payChannel) {
		this.payChannel = payChannel;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public ShoppingCart getShopCart() {
		return shopCart;
	}

	public void setShopCart(ShoppingCart shopCart) {
		this.shopCart = shopCart;
	}

	public List<ShopInfo> getShopInfoList() {
		return shopInfoList;
	}

	public void setShopInfoList(List<ShopInfo> shopInfoList) {
		this.shopInfoList = shopInfoList;
	}

	public void setShop_count(String shop_count) {
		this.shop_count = shop_count;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubitemList(List<Subitem> subitemList) {
		this.subitemList = subitemList;
	}

	public Subscribe getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(Subscribe subscribe) {
		this.subscribe = subscribe;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getUseHongbaoSum() {
		return useHongbaoSum;
	}

	public void setUseHongbaoSum(String useHongbaoSum) {
		this.useHongbaoSum = useHongbaoSum;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public String getIsNeedPay() {
		return isNeedPay;
	}
}
