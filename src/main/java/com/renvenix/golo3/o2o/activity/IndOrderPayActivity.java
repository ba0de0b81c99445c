/*
 * Payment screen for an individual order, built on OrderPayBaseActivity, from which orderBean,
 * paywayView, noPayButton and quickPayFor come. The initUI override fills the order, contact and
 * goods views from orderBean. It shows the red packet already applied as read-only text and shows
 * the award row only for a positive award. Both the submit button and startDoneActivity open the
 * technician order detail for this order and finish this screen. setPayForInfo fixes quickPayFor
 * at 2.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.OwnGoodsListView;
import com.renvenix.golo3.view.PayWayView;

public class IndOrderPayActivity extends OrderPayBaseActivity{
	
	private RelativeLayout backPriceRlt;
	private TextView backPriceValueTvw;
	private OwnGoodsListView goodsListView;
	private TextView orderDateTextView;//订单创建时间
	private TextView orderIdTextView;//订单
	private TextView cNameTvw,cAddress,cPhoneTvw;
	private TextView needPayValueTvw;
	private TextView userPacketTvw;
	private TextView userPcketLable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		initView(getString(R.string.order_pay_title), R.layout.o2o_ind_order_pay_layout);
		orderDateTextView = (TextView)findViewById(R.id.o2o_order_date_label);
		orderIdTextView = (TextView)findViewById(R.id.o2o_order_id_label);
		cNameTvw = (TextView) findViewById(R.id.order_customer_name_tvw);
		cAddress = (TextView) findViewById(R.id.order_customer_address_tvw);
		cPhoneTvw = (TextView) findViewById(R.id.order_customer_phone_tvw);

		// The red-packet input row is hidden. In its place a text shows the amount already used,
		// formatted with num2Format.
		findViewById(R.id.order_red_packet_edt_lyt).setVisibility(View.GONE);
		
		userPacketTvw = (TextView)findViewById(R.id.order_red_packet_show_tvw);
		userPacketTvw.setVisibility(View.VISIBLE);
		userPacketTvw.setText(String.format(getString(R.string.business_money_sign),
				StringUtils.num2Format.format(orderBean.getUsedHongbaoAmount())));
		userPcketLable = (TextView)findViewById(R.id.red_packet_use_title);
		userPcketLable.setText(getString(R.string.used_hongbao_no_mine_str));
		

		needPayValueTvw = (TextView)findViewById(R.id.need_pay_price);
		backPriceRlt = (RelativeLayout)findViewById(R.id.back_price_rlt);
		backPriceValueTvw = (TextView)findViewById(R.id.back_price_price);
		
		// No red-packet usage limit row is shown, since the amount is fixed here.
		findViewById(R.id.can_use_hongbao_limit_ryt).setVisibility(View.GONE);
		
		paywayView = (PayWayView)findViewById(R.id.o2o_pay_selection_channel);
		paywayView.setOnPayChnnelListener(this);
		
		goodsListView = new OwnGoodsListView(context);
		// The goods list is built from the order's shopping cart with editing turned off (the
		// false argument) and is then added to the goods layout.
		goodsListView.createView(orderBean.getShoppingCart(), false);
		goodsListView.canZero(false);
		goodsListView.isUpdateShoppingCartCount(false);
		((LinearLayout)findViewById(R.id.order_pay_goods_lyt)).addView(goodsListView);

		orderDateTextView.setText(orderBean.getCreate_date());
		orderIdTextView.setText(orderBean.getId());
		
		String priceFormat = getString(R.string.order_price);
		// getAmount() goes into the order_price format as it is, whereas the award is first
		// formatted with num2Format.
		String price = String.format(priceFormat, orderBean.getAmount());
		
		needPayValueTvw.setText(price);
		
		cNameTvw.setText(orderBean.getContactName());
		cAddress.setText(orderBean.getContactAddress());
		cPhoneTvw.setText(orderBean.getContactPhone());
		
		float backPrice = 0f;
		// A missing or non-numeric award leaves backPrice at 0, which hides both the award row and
		// its divider.
		try {
			backPrice = Float.valueOf(orderBean.getAward());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(backPrice>0){
			backPriceRlt.setVisibility(View.VISIBLE);
			findViewById(R.id.needpay_diver).setVisibility(View.VISIBLE);
			backPriceValueTvw.setText(String.format(getString(R.string.order_price),
					StringUtils.num2Format.format(backPrice)));
		}else{
			backPriceRlt.setVisibility(View.GONE);
			findViewById(R.id.needpay_diver).setVisibility(View.GONE);
		}
		noPayButton = (Button)findViewById(R.id.o2o_pay_submit_btn);
		// The submit button goes straight to startDoneActivity, with no payment step in this
		// class.
		noPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDoneActivity();				
			}
		});
		initPayView();
	}
	
	@Override
	public void startDoneActivity() {
		Intent intent = new Intent();
		// The target activity is chosen by class name from ApplicationConfig within the configured
		// package.
		intent.setClassName(ApplicationConfig.packageName,ApplicationConfig.getTechnicianOrderDetail());
		String orderId = orderBean.getId();
		intent.putExtra("orderId", orderId);
		// goodsTypeStr is put as an int, and intentType is 1. A receiver must read these extras
		// with the matching type.
		intent.putExtra("goodsTypeStr", 1);
		intent.putExtra("intentType", 1);
		showActivity(this, intent);
		// The same intent, carrying orderId, is set as the result before this screen is finished.
		setResult(RESULT_OK,intent);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public void setPayForInfo() {
		// Overrides the base hook so quickPayFor is always 2 for this screen.
		quickPayFor = 2;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
