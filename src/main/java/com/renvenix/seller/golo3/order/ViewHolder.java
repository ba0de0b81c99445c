/*
 * Holds the views of one order row, together with the SellerOrderBean that row shows, so the row's
 * widgets can be reached again without another lookup. The fields have package access and no
 * methods, so code in the same package fills and reads them directly.
 */
package com.renvenix.seller.golo3.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;

class ViewHolder {

	TextView userNameText;// 用户姓名
	TextView carBrandNameText;// 汽车品牌名
	TextView productNameText;// 商品名称
	TextView orderTimeText;// 订单时间
	TextView phoneText;// 联系方式
	TextView productTypeText;// 服务项目
	TextView subscribeTimeText;// 预约时间
	TextView priceText;// 价格
	TextView statusText;// 状态
	TextView serveTypeText;
	ImageView carBrandImage;// 车品牌图片
	ImageView userHeadImage;// 用户图片
	ImageView ser_order_call_phone;// 拨打电话
	ImageView ser_order_settle_status;// 判断是否结算
	TextView ser_order_subscribe_address;
	/**
	 * The bean kept with the row, so code that has the row's view can get to its order.
	 */
	SellerOrderBean sellerOrderBean;// 服务item对象
	Button btn_get;// 领取按钮
	View sel_order_call_layout;// 拨号部分
	View parting_item;// 动态变化部分
	View line_accept_btn;// 领取按钮上部
	View goods_order_status_content;
	View lineView;
	/**
	 * 服务订单
	 */
	View order_service_common_content;
	/**
	 * 商品订单
	 */
	TextView order_consignee;
	TextView order_consignee_address;
	TextView seller_sell_num;
	TextView time_day_text;
	ImageView golo_checked;
}
