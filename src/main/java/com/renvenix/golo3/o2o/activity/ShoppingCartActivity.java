/*
 * Shows the user's shopping cart, loaded through the shared OrderLogic. onResume queries the cart,
 * and listener renders it on event 6. A delete from the goods list sends a request whose event 8
 * success triggers a new query. A progress dialog is shown before each request and dismissed on
 * any event.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

/** 购物车 */
public class ShoppingCartActivity extends BaseActivity implements OwnGoodsListView.onDeleteGoodsListener {
	/**
	 * Container that is emptied and refilled with a fresh goods list on each query result.
	 */
	private LinearLayout goodsInfoLyt = null;
	/** 购物车信息 */
	private ShoppingCart shoppCart = null;
	/** 购物车商品列表 */
	private OwnGoodsListView oGoodsList = null;
	/** 购物车页面购买 */
	private TextView goBuyTvw;
	/** 购物车提交订单 */
	private TextView goSubmitOrderTvw;
	private OrderLogic orderLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if (orderLogic == null) {
			orderLogic = new OrderLogic(context.getApplicationContext());
			Singlton.setInstance(orderLogic);
		}
		// Subscribes only to event 6 (cart query) and event 8 (goods delete).
		orderLogic.addListener(listener, new int[] { OrderLogic.SHOPPING_CART_QUERY, OrderLogic.SHOPPING_SINGLE_CLEAR });
		// Inflates the layout only; the no-argument initView looks up the views again before each
		// render.
		initView(R.string.shopping_car, R.layout.shopping_cart, new int[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cart every time the screen returns to the foreground.
		initShopCartData();
	}

	private void initView() {
		goodsInfoLyt = (LinearLayout) findViewById(R.id.shopping_cart_goods_info_lyt);
		goBuyTvw = (TextView) findViewById(R.id.shopping_cart_to_buy);
		goBuyTvw.setOnClickListener(this);
		goSubmitOrderTvw = (TextView) findViewById(R.id.shopping_cart_submit_order);
		goSubmitOrderTvw.setOnClickListener(this);
	}

	/** 获取购物车数据 */
	private void initShopCartData() {
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		orderLogic.queryShoppcart();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Rapid repeated clicks are dropped.
		if (Utils.isTooWorryClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.shopping_cart_to_buy:
				goBuy();
				break;
			case R.id.shopping_cart_submit_order:
				UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);
				if (userMag.checkIsLogin()) {
					Intent intent = new Intent(context, IndOrderSubmitActivity.class);
					// Passes the cart as the goods list holds it, then closes this screen after
					// starting order submission.
					intent.putExtra("shoppingcart", oGoodsList.getShoppingCart());
					intent.putExtra("isShoppincartIntent", true);
					startActivity(intent);
					GoloActivityManager.create().finishActivity(this);
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
		}
	}

	/** 返回并关闭购物车页 */
	private void goBuy() {
		onBackPressed();
		GoloActivityManager.create().finishActivity(context);
	}

	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// args[0] carries the result flag, and "succ" means success.
			GoloProgressDialog.dismissProgressDialog(context);
			String flag = String.valueOf(args[0]);
			switch (eventID) {
				case OrderLogic.SHOPPING_CART_QUERY:
					if ("succ".equals(flag)) {
						shoppCart = (ShoppingCart) args[1];
						// A successful query with a null cart shows the same empty view as a
						// failure; its button goes back to shopping.
						if (shoppCart == null) {
							initView();
							showNodataView(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									goBuy();
								}
							}, R.string.shopping_cart_null, R.string.click_to_buy);
						} else {
							initView();
							// 先移除所有内容，若重新刷新的话先清空。
							if (goodsInfoLyt.getChildCount() > 0) {
								goodsInfoLyt.removeAllViews();
							}
							oGoodsList = new OwnGoodsListView(context);
							oGoodsList.createView(shoppCart, true);
							oGoodsList.canZero(true);
							oGoodsList.setOnDeleteListener(ShoppingCartActivity.this);
							goodsInfoLyt.addView(oGoodsList);
						}
					} else {
						initView();
						showNodataView(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								goBuy();
							}
						}, R.string.shopping_cart_null, R.string.click_to_buy);
					}
					break;
				case OrderLogic.SHOPPING_SINGLE_CLEAR:
					if ("succ".equals(flag)) {
						// A successful delete re-queries, so the list is redrawn through event 6.
						// On failure only the dialog is dismissed.
						orderLogic.queryShoppcart();
					}
					break;
			}
		}
	};

	@Override
	public void onDeleteListener(int postion, String goodsId, String shopId) {
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		// Deletes by goods id and shop id; the list position is not used.
		orderLogic.deleteShoppcartGoods(goodsId, shopId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderLogic != null) {
			orderLogic.removeListener(listener);
			orderLogic.closeRequest();
		}
	}
}
