/*
 * Shows the details of one seller order, fetched by the order id passed in the starting intent.
 * onCreate builds the request helper and the image loader, inflates the detail layout through the
 * base class and keeps it hidden, caches its views, then starts the request. The response callback
 * reveals the layout and then shows either a failure view or an empty view, or stores the order
 * and goods beans and fills the views from them. initTopView must run before initData, because
 * initData writes into the text views that initTopView looks up. onDestroy releases the image
 * loader and the request helper.
 */
package com.renvenix.seller.golo3.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.seller.golo3.business.interfaces.order.interfaces.SellerOrderInterfaces;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderDetailBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;
import com.renvenix.seller.golo3.serve.BaseDetailActivity;

public class SellerOrderDetailActivity extends BaseDetailActivity {

	private ImageView userHeadImage;
	private ImageView carBrandImage;
	private ImageView golo_checked;
	
	private TextView carBrandNameText;
	private TextView userNameText;
	private TextView productNameText;
	private TextView priceText;
	private TextView serveTypeText;
	private TextView productTypeText;
	private TextView statusText;
	private TextView phoneText;
	private TextView serveTimeText;
	private TextView subscribeTimeText;
	private TextView time_day_text;
	private TextView ser_order_subscribe_address;

	private ImageView ser_order_call_phone;
	
	private View sel_order_call_layout;

	private TextView ser_order_product_id;
	/**
	 * Issues the order detail request and is released in onDestroy.
	 */
	private SellerOrderInterfaces orderInterfaces;
	private View convertView;
	private SellerOrderBean sellerOrderBean;
	private SellerServeDetailBean sellerGoodsDetailBean;
	/**
	 * Loads the user and car logos into their image views, and is cleared and set to null in
	 * onDestroy.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Starts empty but is replaced in onCreate by the intent extra, which is null when the caller
	 * sets no "orderId" extra.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderInterfaces = new SellerOrderInterfaces(this);
		finalBitmap = new FinalBitmap(this);
		orderId = getIntent().getStringExtra("orderId");

		// The views must be cached before the request starts, because the response callback writes
		// into them.
		initView();
		requestData();
	}

	private void initView() {
		convertView = this.initDetailView(
				getString(R.string.busi_car_servers),
				R.layout.seller_order_detail);
		// Stays hidden until a response arrives, so the unfilled layout is not shown while
		// loading.
		convertView.setVisibility(View.GONE);
		initTopView();
	}

	private void requestData() {
		// Shows the base class's loading indicator with the loading text; the callback hides it
		// again.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		orderInterfaces.requestOrderDetail(orderId,
				new HttpResponseEntityCallBack<SellerOrderDetailBean>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, SellerOrderDetailBean result) {// 修车订单详情信息
						setLoadViewVisibleOrGone(false, com.renvenix.golo3.map.R.string.string_loading);

						// The layout is made visible before the result is checked, so it is also
						// shown on failure and on empty results.
						convertView.setVisibility(View.VISIBLE);
						// A nonzero code counts as a failed request, and a zero code with no body
						// counts as empty data; only the last branch touches the beans.
						if (code != 0) {
							showNodataView(null, R.string.get_data_failure,
									null);
						} else if (result == null) {
							showNodataView(null, R.string.load_data_null, null);
						} else {
							if (result != null) {
								sellerOrderBean = result
										.getSellerOrderBean();
								sellerGoodsDetailBean = result
										.getSellerGoodsDetailBean();
							}
							// setIsVisible and setData are inherited, and initData runs between
							// them, relying on the sellerOrderBean just assigned.
							setIsVisible();
							initData();
							setData(sellerGoodsDetailBean);
						}
					}
				});

	}

	private void initTopView() {
		time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
		userHeadImage = (ImageView) convertView
				.findViewById(R.id.user_head_image);
		carBrandImage = (ImageView) convertView
				.findViewById(R.id.car_logo_image);
		golo_checked = (ImageView) convertView
				.findViewById(R.id.golo_checked);
		carBrandNameText = (TextView) convertView
				.findViewById(R.id.car_str_tvw);
		userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
		productNameText = (TextView) convertView
				.findViewById(R.id.ser_order_product_name);
		ser_order_product_id = (TextView) convertView
				.findViewById(R.id.ser_order_product_id);
		priceText = (TextView) convertView
				.findViewById(R.id.ser_order_product_price);
		serveTypeText = (TextView) convertView
				.findViewById(R.id.ser_order_serve_type);
		productTypeText = (TextView) convertView
				.findViewById(R.id.ser_order_product_type);
		statusText = (TextView) convertView
				.findViewById(R.id.ser_order_status_tview);
		phoneText = (TextView) convertView.findViewById(R.id.ser_order_phone);
		serveTimeText = (TextView) convertView
				.findViewById(R.id.serve_timetext);
		subscribeTimeText = (TextView) convertView
				.findViewById(R.id.ser_order_subscribe_time);
		ser_order_subscribe_address = (TextView) convertView.findViewById(R.id.ser_order_subscribe_address);
		ser_order_call_phone = (ImageView) convertView
				.findViewById(R.id.ser_order_call_phone);
		// Unlike the other views here, this one is looked up through the activity's window rather
		// than through convertView.
		sel_order_call_layout = findViewById(R.id.sel_order_call_layout);
		// The divider and line views in the layout are hidden on this detail screen.
		convertView.findViewById(R.id.parting_item).setVisibility(View.GONE);
		convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
	}

	private void initData() {
		// The two image views are looked up again by the same ids on the same convertView, giving
		// the views already found in initTopView.
		userHeadImage = (ImageView) convertView
				.findViewById(R.id.user_head_image);
		carBrandImage = (ImageView) convertView
				.findViewById(R.id.car_logo_image);

		finalBitmap.display(userHeadImage, sellerOrderBean.getUser_logo());
		finalBitmap.display(carBrandImage, sellerOrderBean.getCar_logo());
		carBrandNameText.setText(sellerOrderBean.getCar_name());
		userNameText.setText(sellerOrderBean.getNick_name());
		// The product name is trimmed, so getProduct_name must not return null here.
		productNameText.setText(sellerOrderBean.getProduct_name().trim());
		ser_order_product_id.setVisibility(View.VISIBLE);
		String orderIdString = String.format(getString(R.string.order_sub_id),
				sellerOrderBean.getOrder_id());
		ser_order_product_id.setText(orderIdString);
		// StringUtils formats the raw price with a currency symbol before it is displayed.
		String string = StringUtils.getPriceWithMoneySymbol(sellerOrderBean.getPrice());
		priceText.setText(string);
		serveTypeText.setText(sellerOrderBean.getSubscribeServe_type());//服务类别
		productTypeText.setText(sellerOrderBean.getProduct_serve_type());//产品类别
		statusText.setText(sellerOrderBean.getStatus());
		phoneText.setText(sellerOrderBean.getPhone());

		// This raw text is replaced near the end of this method by the formatted subscribe-time
		// string.
		subscribeTimeText.setText(sellerOrderBean.getSubscribe_time());
		// The creation time feeds two views: the date here in DateUtil.datePattern, and the clock
		// time in HH:mm:ss further down.
		time_day_text.setText(DateUtil.getTimeByMillis(sellerOrderBean.getCreated(), DateUtil.datePattern));

		// 预约类型为 "1" 时不显示详细地址
		if (sellerOrderBean.getSubscribe_type_id().equals("1")) {
			ser_order_subscribe_address.setVisibility(View.GONE);
		} else {
			ser_order_subscribe_address.setVisibility(View.VISIBLE);
		}
		//是否是golo产品
		if (sellerOrderBean.getIs_golo_goods().equals("1")) {
			sel_order_call_layout.setVisibility(View.GONE);
			subscribeTimeText.setVisibility(View.GONE);
		}else {
			sel_order_call_layout.setVisibility(View.VISIBLE);
			subscribeTimeText.setVisibility(View.VISIBLE);
		}
		
		// The sex value picks the drawable at the right end of the user name: "0" gives the female
		// icon, any other non-empty value gives the male icon, and an empty or missing value
		// clears all drawables.
		if(sellerOrderBean != null && !StringUtils.isEmpty(sellerOrderBean.getSex())) {
			userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sellerOrderBean.getSex().equals("0")?resources.getDrawable(R.drawable.friends_female):resources.getDrawable(R.drawable.friends_male), null);
		} else {
			userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		ser_order_subscribe_address.setText(String.format(getString(R.string.order_sub_address), sellerOrderBean.getAddress()));
		serveTimeText.setText(DateUtil.getTimeByMillis(sellerOrderBean.getCreated(), "HH:mm:ss")) ;
		// The subscribe time is formatted as full date and time and inserted into the
		// subscribe-time string resource, overwriting the raw value set earlier.
		String fomatTime = DateUtil.getTimeByMillis(
				sellerOrderBean.getSubscribe_time(), "yyyy-MM-dd HH:mm:ss");
		
		String sub_time = String
				.format(getString(R.string.business_subscribe_time),
						fomatTime);
		subscribeTimeText.setText(sub_time);

		// The dial button reads the phone number from sellerOrderBean at click time, so it uses
		// whichever bean the last response stored.
		ser_order_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoloIntentManager.startPhone(SellerOrderDetailActivity.this, sellerOrderBean.getPhone());


			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each helper is checked before release, and finalBitmap is set to null afterwards so a
		// repeated call skips it.
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			// After the memory cache is cleared, the loader is asked to end its pending tasks
			// early.
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
		}
		sellerOrderBean = null;
		sellerGoodsDetailBean = null;
	}
}
