package com.renvenix.seller.golo3.order;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseDetailBean;

/**
 * 配件（商品）订单详情（intent 中的 order_item_Id）：商品、订单、收货人和评价
 */
public class SellerOrderGoodDetailActivity extends SellerServeExpenseDetailActivity {

	@Override
	protected int getTitleId() {
		return R.string.seller_order_goods_detail;
	}

	@Override
	protected void request(HttpResponseEntityCallBack<SellerOrderExpenseDetailBean> callBack) {
		orderInterfaces.requestOrderGoodsDetail(getIntent().getStringExtra("order_item_Id"), callBack);
	}
}
