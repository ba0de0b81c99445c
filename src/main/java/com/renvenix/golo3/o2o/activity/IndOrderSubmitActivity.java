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
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

import java.util.HashMap;

/**
 * 提交商城商品订单：购物车（shoppingcart）中的商品，填收货人、电话、地址，可用红包抵扣。
 * isShoppincartIntent 为 true 时（从购物车进来）下单成功后清空购物车；结果由父类处理。
 * 从订单详情“立即支付”进来（order_bean、goods）时不再下单，只把红包用在该订单上，然后去支付。
 */
public class IndOrderSubmitActivity extends OrderSubmitBaseActvity implements View.OnClickListener {

	private ShoppingCart shoppingCart;
	/** 订单详情“立即支付”进来时的已有订单（收货信息已在订单上，只用红包） */
	private OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shoppingCart = intent.getParcelableExtra("shoppingcart");
		sellerId = intent.getStringExtra("sellerId");
		isShoppincartIntent = intent.getBooleanExtra("isShoppincartIntent", false);
		orderBean = intent.getParcelableExtra("order_bean");
		if (shoppingCart == null && orderBean != null) {
			shoppingCart = orderBean.getShoppingCart() != null ? orderBean.getShoppingCart()
					: ShoppingCart.createSinglGoodsObj((Goods) intent.getSerializableExtra("goods"));
			logic.addListener(updateListener, OrderLogic.ORDER_UPDATE);
		}
		if (shoppingCart == null) {
			Toast.makeText(this, R.string.get_order_info_failed, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		initUI();
		onLoadMyHongbao(true);
	}

	@Override
	public void initUI() {
		initView(R.string.business_service_subscribe_submit, R.layout.o2o_order_submit_layout);
		availPacktTitleTvw = (TextView) findViewById(R.id.order_submit_red_title);
		canUseHongbao = (TextView) findViewById(R.id.order_submit_red_limit);
		usePackEdt = (EditText) findViewById(R.id.order_submit_red_edit);
		needPayValueTvw = (TextView) findViewById(R.id.order_submit_need_pay);
		backPriceValueTvw = (TextView) findViewById(R.id.order_submit_back_price);
		findViewById(R.id.order_submit_contact_lyt).setVisibility(orderBean == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.order_submit_time).setVisibility(View.GONE);
		goodsListView = new OwnGoodsListView(this);
		goodsListView.createView(shoppingCart, false);
		goodsListView.canZero(false);
		goodsListView.isUpdateShoppingCartCount(false);
		((LinearLayout) findViewById(R.id.order_submit_goods_lyt)).addView(goodsListView);
		try {
			unitPrice = Float.parseFloat(goodsListView.getTotalFee());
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
		if (orderBean != null) {
			GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
			logic.updateOrder(orderBean.getId(), usePackEdt.getText().toString().trim());
			return;
		}
		String name = text(R.id.order_submit_contact_name);
		String phone = text(R.id.order_submit_contact_phone);
		String address = text(R.id.order_submit_contact_address);
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(address)) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isPhoneNO(phone)) {
			Toast.makeText(this, R.string.contact_photo_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String hongbao = usePackEdt.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods", OrderSumbitActivity.goodsJson(goodsListView.getShoppingCart()));
		params.put("goods_type", "1");
		params.put("contact_name", name);
		params.put("contact_phone", phone);
		params.put("contact_address", address);
		params.put("hongbao", hongbao.length() == 0 ? "0" : hongbao);
		if (sellerId != null) {
			params.put("seller_id", sellerId);
		}
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		logic.submitOrder(params);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private final PropertyListener updateListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			OrderSumbitActivity.orderUpdated(IndOrderSubmitActivity.this, orderBean, IndOrderPayActivity.class,
					IndOrderDetailActivity.class, args);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logic != null) {
			logic.removeListener(updateListener);
		}
	}
}
