/*
 * Holds one seller order as plain strings, with a getter and setter for each value; prices, status
 * codes and times are all kept as text. Every accessor except the list date title only reads or
 * writes its field, with no validation or conversion. Several accessor pairs are aliases that read
 * and write the same field under a second name, so a value set through one is seen through the
 * other, and whichever setter runs last decides the value. The list date title has no setter and
 * is computed from the creation time each time it is read.
 */
package com.renvenix.seller.golo3.business.interfaces.order.model;

import com.renvenix.golo3.tools.DateUtil;

import java.io.Serializable;

/**
 * 商家的订单实体类
 * 
 */
public class SellerOrderBean implements Serializable {
	private String order_id;// 订单编号
	private String product_name;// 产品名称
	/**
	 * Kept as text, like market_price, so any arithmetic needs the caller to parse it first.
	 */
	private String price;// 产品价格
	private String img;// 产品图片
	private String status;// 订单状态
	private String nick_name;// 车主昵称
	private String car_name;// 车主车型
	private String address;// 服务地址";
	private String user_name;// 车主";
	private String car_plate;// 车牌";
	private String phone;// 手机号";
	/**
	 * This is the only input to the date formatting done by getList_time_title.
	 */
	private String created;// 创建订单时间";
	private String goods_order_id;// 订单ID";
	/**
	 * The status code and its display label in the next field are stored separately, and setting
	 * one does not update the other.
	 */
	private String settled_status;// 是否结算";
	private String settled_status_label;// 是否结算";
	/**
	 * Also read and written through getMeal_orserve_type_label and setMeal_orserve_type_label.
	 */
	private String mealorserve_label;// 商品(服务)类型";
	private String role;// 角色 1待接单 2.已接单 3.待发货 4.已接单 5.已使用 6.已取消状态";
	private String product_id;// 产品id
	private String car_id;// 车辆id
	private String sex;// 性别
	private String list_time_title;

	private String is_golo_goods;// 是否golo商品（1是,2否）";
	private String subscribe_type_id;// 商品类型(1.logo套餐 2.滨江套餐 3.超级保养 4.其他)";
	private String is_checked;// 是否提醒 1待提醒 2.已提醒";
	private String today_flag;// 1、今天；2、明天；3、预约"; int
	private String car_logo;// 车logo";
	private String user_logo;// 车主头像";
	/**
	 * Shared by two accessor pairs: getSubscribe_serve_type with setSubscribe_serve_type, and
	 * getSubscribeServe_type with setSubscriseServe_type.
	 */
	private String subscribe_serve_type;// 订单服务类型（1.服务产品 2.零配件商品）";
	/**
	 * Written by either setProduct_serve_type or setProductServe_type, and read only through
	 * getProduct_serve_type.
	 */
	private String product_serve_type;// 产品商品类型（1.服务产品 2.零配件商品）";
	private String uid;// 用户id";
	private String subscribe_time;// 总预定时间";
	private String market_price;// 服务产品的结算价格（原价）";
	private String statusId;// 状态";

	private String receipt_address;// 收货地址";
	private String receipt_phone;// 收货手机";
	private String receipt_person;// 收货人";

	public String getReceipt_address() {
		return receipt_address;
	}

	public void setReceipt_address(String receipt_address) {
		this.receipt_address = receipt_address;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getReceipt_phone() {
		return receipt_phone;
	}

	public void setReceipt_phone(String receipt_phone) {
		this.receipt_phone = receipt_phone;
	}

	public String getReceipt_person() {
		return receipt_person;
	}

	public void setReceipt_person(String receipt_person) {
		this.receipt_person = receipt_person;
	}

	public String getSettled_status() {
		return settled_status;
	}

	public void setSettled_status(String settled_status) {
		this.settled_status = settled_status;
	}

	public String getSettled_status_label() {
		return settled_status_label;
	}

	public void setSettled_status_label(String settled_status_label) {
		this.settled_status_label = settled_status_label;
	}

	public String getGoods_order_id() {
		return goods_order_id;
	}

	public void setGoods_order_id(String goods_order_id) {
		this.goods_order_id = goods_order_id;
	}

	private String goods_number;// 订单ID";

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	private String is_comment;// 订单是否评论";

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @param order_id
	 *            the order_id to set
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * @return the product_name
	 */
	public String getProduct_name() {
		return product_name;
	}

	/**
	 * @param product_name
	 *            the product_name to set
	 */
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The matching setter sits lower down, after setProduct_serve_type.
	 */
	public String getMarket_price() {
		return market_price;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSubscribe_serve_type() {
		return subscribe_serve_type;
	}

	public void setSubscribe_serve_type(String subscribe_serve_type) {
		this.subscribe_serve_type = subscribe_serve_type;
	}

	public String getMealorserve_label() {
		return mealorserve_label;
	}

	public void setMealorserve_label(String mealorserve_label) {
		this.mealorserve_label = mealorserve_label;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * This is one of two setters for product_serve_type; setProductServe_type further down writes
	 * the same field.
	 */
	public void setProduct_serve_type(String product_serve_type) {
		this.product_serve_type = product_serve_type;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getToday_flag() {
		return today_flag;
	}

	public void setToday_flag(String today_flag) {
		this.today_flag = today_flag;
	}

	public String getIs_golo_goods() {
		return is_golo_goods;
	}

	public void setIs_golo_goods(String is_golo_goods) {
		this.is_golo_goods = is_golo_goods;
	}

	public String getSubscribe_type_id() {
		return subscribe_type_id;
	}

	public void setSubscribe_type_id(String subscribe_type_id) {
		this.subscribe_type_id = subscribe_type_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Alias of getMealorserve_label: both return mealorserve_label.
	 */
	public String getMeal_orserve_type_label() {
		return mealorserve_label;
	}

	/**
	 * Alias of setMealorserve_label; the parameter name differs, but the value lands in
	 * mealorserve_label, so the last call through either setter wins.
	 */
	public void setMeal_orserve_type_label(String goods_type_label) {
		this.mealorserve_label = goods_type_label;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_plate() {
		return car_plate;
	}

	public void setCar_plate(String car_plate) {
		this.car_plate = car_plate;
	}

	/**
	 * Alias of getSubscribe_serve_type that returns the same field.
	 */
	public String getSubscribeServe_type() {
		return subscribe_serve_type;
	}

	/**
	 * Writes subscribe_serve_type just as setSubscribe_serve_type does; whichever is called last
	 * decides the value.
	 */
	public void setSubscriseServe_type(String serve_type) {
		this.subscribe_serve_type = serve_type;
	}

	public String getProduct_serve_type() {
		return product_serve_type;
	}

	/**
	 * Writes product_serve_type, the same field that setProduct_serve_type writes.
	 */
	public void setProductServe_type(String product_type) {
		this.product_serve_type = product_type;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getSubscribe_time() {
		return subscribe_time;
	}

	public void setSubscribe_time(String subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public String getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取日期列表显示内容
	 * 
	 * @return
	 */
	public String getList_time_title() {
		// Nothing is cached: the title is rebuilt from created with DateUtil.datePattern on every
		// call, so it always reflects the latest setCreated value.
		String list_time_title = DateUtil.getTimeByMillis(created,
				DateUtil.datePattern);
		return list_time_title;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

}
