package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 提交服务订单：一件商品（goods），可用红包抵扣部分金额。
 * 从订单详情进来时已有订单（order_bean），提交只把红包用在该订单上，然后去支付；
 * 否则按商品新建订单（OrderLogic.submitOrder，结果由父类处理）。
 */
public class OrderSumbitActivity extends OrderSubmitBaseActvity implements View.OnClickListener {

	protected Goods goods;
	protected OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		goods = (Goods) intent.getSerializableExtra("goods");
		orderBean = intent.getParcelableExtra("order_bean");
		if (goods == null && orderBean != null) {
			goods = orderBean.getGoods();
		}
		if (goods == null) {
			Toast.makeText(this, R.string.get_order_info_failed, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		initUI();
		logic.addListener(updateListener, OrderLogic.ORDER_UPDATE);
		onLoadMyHongbao(true);
	}

	/** 要提交的商品（一件商品时为单件购物车） */
	protected ShoppingCart getCart() {
		if (goods.getGoodsCount() <= 0) {
			goods.setGoodsCount(1);
		}
		return ShoppingCart.createSinglGoodsObj(goods);
	}

	@Override
	public void initUI() {
		initView(R.string.business_service_subscribe_submit, R.layout.o2o_order_submit_layout);
		availPacktTitleTvw = (TextView) findViewById(R.id.order_submit_red_title);
		canUseHongbao = (TextView) findViewById(R.id.order_submit_red_limit);
		usePackEdt = (EditText) findViewById(R.id.order_submit_red_edit);
		needPayValueTvw = (TextView) findViewById(R.id.order_submit_need_pay);
		backPriceValueTvw = (TextView) findViewById(R.id.order_submit_back_price);
		goodsListView = new OwnGoodsListView(this);
		goodsListView.createView(getCart(), false);
		goodsListView.canZero(false);
		goodsListView.isUpdateShoppingCartCount(false);
		((LinearLayout) findViewById(R.id.order_submit_goods_lyt)).addView(goodsListView);
		try {
			unitPrice = Float.parseFloat(goods.getPrice());
		} catch (Exception e) {
			unitPrice = 0;
		}
		usePackEdt.addTextChangedListener(this);
		findViewById(R.id.order_submit_btn).setOnClickListener(this);
		needPaySum();
	}

	@Override
	public void onLoadMyHongbao(boolean isCoustomer) {
		doGetData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.order_submit_btn) {
			return;
		}
		String hongbao = usePackEdt.getText().toString().trim();
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		if (orderBean != null) {
			logic.updateOrder(orderBean.getId(), hongbao);
		} else {
			HashMap<String, String> params = orderParams();
			if (params != null) {
				params.put("hongbao", hongbao.length() == 0 ? "0" : hongbao);
				logic.submitOrder(params);
			} else {
				GoloProgressDialog.dismissProgressDialog(this);
			}
		}
	}

	/** 新建订单的参数：商品（goods_id、数量、商家）等；返回 null 时不提交 */
	protected HashMap<String, String> orderParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods", goodsJson(getCart()));
		params.put("goods_type", String.valueOf(goods.getGoodsType()));
		if (goods.getDeviceSer() != null) {
			params.put("serial_no", goods.getDeviceSer());
		}
		if (sellerId != null) {
			params.put("seller_id", sellerId);
		}
		return params;
	}

	/** 购物车中的商品：[{"goods_id","count","shop_id"}] */
	protected static String goodsJson(ShoppingCart cart) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; cart != null && cart.getGroupArray() != null && i < cart.getGroupArray().size(); i++) {
				GoodsGoup group = (GoodsGoup) cart.getGroupArray().valueAt(i);
				for (int j = 0; group.getGoodsList() != null && j < group.getGoodsList().size(); j++) {
					Goods item = (Goods) group.getGoodsList().valueAt(j);
					JSONObject object = new JSONObject();
					object.put("goods_id", item.getId());
					object.put("count", item.getGoodsCount());
					object.put("shop_id", group.getShopId());
					array.put(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 已有订单用上红包之后：还要付钱时去支付，否则看订单详情 */
	private final PropertyListener updateListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			orderUpdated(OrderSumbitActivity.this, orderBean, payActivity(), OrderDetailActivity.class, args);
		}
	};

	/** 订单用上红包（OrderLogic.ORDER_UPDATE）之后：还要付钱时打开 pay，否则打开 detail，并关闭提交页 */
	static void orderUpdated(OrderSubmitBaseActvity screen, OrderBean orderBean, Class<?> pay, Class<?> detail,
			Object... args) {
		GoloProgressDialog.dismissProgressDialog(screen);
		if (!"succ".equals(String.valueOf(args[0]))) {
			Toast.makeText(screen, String.format(screen.getString(R.string.business_submit_order_failed),
					args.length > 1 ? args[1] : ""), Toast.LENGTH_SHORT).show();
			return;
		}
		float used = 0;
		try {
			used = Float.parseFloat(screen.usePackEdt.getText().toString());
		} catch (Exception e) {
			used = 0;
		}
		orderBean.setUsedHongbaoAmount(used);
		orderBean.setMyHongbaoAmount(screen.mineRedPackSum);
		orderBean.setAmount(String.valueOf(screen.needPaySum));
		Intent intent;
		if (screen.needPaySum > 0) {
			intent = new Intent(screen, pay);
			intent.putExtra("order_bean", orderBean);
		} else {
			intent = new Intent(screen, detail);
			intent.putExtra("orderId", orderBean.getId());
			intent.putExtra("intentType", 1);
		}
		screen.startActivity(intent);
		GoloActivityManager.create().finishActivity(screen);
	}

	/** 支付页面 */
	protected Class<?> payActivity() {
		return OrderPayActivity.class;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logic != null) {
			logic.removeListener(updateListener);
		}
	}
}
