package com.renvenix.golo3.o2o.activity;

import android.content.Intent;

import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 支付服务订单：与商城订单支付相同，订单只有一件商品时按这件商品列出；支付完成后打开订单详情
 */
public class OrderPayActivity extends IndOrderPayActivity {

	@Override
	public void initUI() {
		if (orderBean.getShoppingCart() == null && orderBean.getGoods() != null) {
			orderBean.setShoppingCart(ShoppingCart.createSinglGoodsObj(orderBean.getGoods()));
		}
		super.initUI();
	}

	@Override
	public void setPayForInfo() {
		quickPayFor = 3;
	}

	@Override
	public void startDoneActivity() {
		Intent intent = new Intent(this, doneActivity());
		intent.putExtra("orderId", orderBean.getId());
		intent.putExtra("intentType", 1);
		startActivity(intent);
		setResult(RESULT_OK, intent);
		GoloActivityManager.create().finishActivity(this);
	}

	/** 支付完成后打开的订单详情 */
	protected Class<?> doneActivity() {
		return OrderDetailActivity.class;
	}
}
