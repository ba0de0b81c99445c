/*
 * Shows the detail of a data-recharge or transaction order. onCreate reads the order id and type
 * flags from the Intent, registers a listener on the shared OrderLogic, and requests the detail
 * while the body stays hidden. The listener stores the returned OrderDetailBean and calls
 * initViewAndData. That method fills the views and, depending on orderType and intentType, reveals
 * the payment block and the red-packet banner. showHongbao can then fetch a configured URL and
 * open a red-packet page titled with payTime, which initViewAndData sets before that. A failed or
 * empty response shows a no-data view whose click repeats doRequest.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量充值和交易明细订单详情
 */
public class DataTraOrdDetailActivity extends BaseActivity {
	/**
	 * Bean from the last successful response. It is null until then, and initViewAndData does
	 * nothing while it is null.
	 */
	private OrderDetailBean detail;
	private String orderId = null;
	private OrderLogic orderLogic;
	/**
	 * Both flags are -1 when the Intent lacks them. initViewAndData handles orderType 1, 3 and 4
	 * directly, and any other orderType falls through to a switch on intentType.
	 */
	int intentType = -1;
	int orderType = -1;
	/**
	 * When true together with intentType 7, the red-packet banner is not shown.
	 */
	private boolean isConsume = false;
	/**
	 * Set only when the detail has a non-empty pay time. The red-packet callback reads it later
	 * for its title and uses the current time when it is empty.
	 */
	private String payTime = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an orderId extra nothing is requested: a toast is shown and the activity is
		// finished.
		if(intent.hasExtra("orderId")){
			orderId = intent.getStringExtra("orderId");
			intentType = intent.getIntExtra("intentType", -1);
			orderType = intent.getIntExtra("orderType", -1);
			isConsume = intent.getBooleanExtra("isConsume", false);
			// OrderLogic is shared through Singlton. A new instance is created and stored only
			// when none exists yet.
			orderLogic = Singlton.getInstance(OrderLogic.class);
			if (orderLogic == null) {
				orderLogic = new OrderLogic(getApplicationContext());
				Singlton.setInstance(orderLogic);
			}
			// The listener is registered before doRequest so that the ORDER_DETAIL result reaches
			// this screen.
			orderLogic.setListener(OrderLogic.ORDER_DETAIL, listener);		
			initView(R.string.recharge_flow, R.layout.o2o_data_tra_ord_detail);
			// The body stays hidden until initViewAndData receives data and makes it visible.
			bodyView.setVisibility(View.GONE);
			doRequest();
		}else{
			Toast.makeText(context, "无效的订单ID", Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
		}
	}
	
	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {

			if (sender instanceof OrderLogic) {
				// Any OrderLogic event dismisses the progress dialog started by doRequest,
				// including events other than ORDER_DETAIL.
				GoloProgressDialog.dismissProgressDialog(context);
				switch (eventID) {
				case OrderLogic.ORDER_DETAIL:
					// args[0] is a status flag and args[1] the detail bean. With two or more args
					// and a flag other than "succ", the no-data view with a retry is shown.
					if (args != null && args.length > 1) {
						String flag = String.valueOf(args[0]);
						if ("succ".equals(flag)) {
							OrderDetailBean detail = (OrderDetailBean) args[1];
							if (detail == null) {
								errorTip(R.string.load_data_null);
							} else {
								DataTraOrdDetailActivity.this.detail = detail;
								initViewAndData();
							}
						} else {
							errorTip(R.string.load_data_null);
						}
					} else {
						errorTip(R.string.load_data_null);
					}
					break;
				default:
					break;
				}
			}
		}

	};
	private void showHongbao() {
		float money = 0f;
		try {
			// A missing or non-numeric award leaves money at 0, which hides the banner. For
			// example, an award of "5" gives 5.0 and shows the banner.
			money = Float.valueOf(detail.getAward());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout gongxiLyt = (LinearLayout)findViewById(R.id.gongxi_honbao_lyt);
		TextView gongxiTvw = (TextView)findViewById(R.id.gongxi_hongbao_tvw);
		if(money>0){
			gongxiLyt.setVisibility(View.VISIBLE);
			String receivedTipStr = String.format(getString(R.string.gongxi_hongbao), StringUtils.num2Format.format(money));
			// The formatted amount inside the tip string is colored and sized at 20 by
			// getSizeSpannBuilder.
			gongxiTvw.setText(Utils.getSizeSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), 20, receivedTipStr, StringUtils.num2Format.format(money)));
			// With intentType 7 only the banner is shown. Any other intentType also starts the
			// red-packet request.
			if(intentType!=7){
				showHongbaoDiag(money);
			}
		}else{
			gongxiLyt.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化界面数据
	 */
	private void initViewAndData(){
		if(bodyView!=null && detail!=null){
			bodyView.setVisibility(View.VISIBLE);
			TextView deviceSerTvw = (TextView)findViewById(R.id.chongzhi_ser_tvw);
			TextView orderNameTvw = (TextView)findViewById(R.id.o2o_order_goods_name_label);
			TextView validDateTvw = (TextView)findViewById(R.id.order_valid_date_tvw);
			TextView marketPriceTvw = (TextView)findViewById(R.id.order_market_price_tvw);
			TextView oldPriceTvw = (TextView)findViewById(R.id.order_old_price_tvw);
			deviceSerTvw.setText(detail.getDeviceSer());
			orderNameTvw.setText(detail.getProduct_name());
			marketPriceTvw.setText(String.format(getString(R.string.business_money_sign), detail.getPrice()));
			oldPriceTvw.setText(String.format(getString(R.string.business_money_sign), detail.getMarket_price()));
			// ORs the strike-through flag into the existing paint flags, so the market price
			// appears crossed out while the other flags are kept.
			oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			validDateTvw.setText(detail.getTerm());
			TextView orderIdTvw = (TextView)findViewById(R.id.o2o_order_id_label);
			TextView orderDateTvw = (TextView)findViewById(R.id.o2o_order_date_label);
			findViewById(R.id.o2o_order_status_layout).setVisibility(View.GONE);
			orderDateTvw.setText(detail.getCreate_date());
			orderIdTvw.setText(detail.getOrder_id());
			TextView payTimeTvw = (TextView)findViewById(R.id.o2o_order_pay_time);
			TextView payWay = (TextView)findViewById(R.id.o2o_orde_pay_way);
			TextView payUseHb = (TextView)findViewById(R.id.o2o_orde_use_hb);
			TextView payMoney = (TextView)findViewById(R.id.o2o_orde_pay_money);
			if(!StringUtils.isEmpty(detail.getPayTime())){
				findViewById(R.id.o2o_order_pay_time_layout).setVisibility(View.VISIBLE);
				payTime = detail.getPayTime();
				payTimeTvw.setText(payTime);
			}else{
				findViewById(R.id.o2o_order_pay_time_layout).setVisibility(View.GONE);
			}
			payWay.setText(PayWayView.getPayWayStr(context, detail.getChannel()));
			//已用红包
			payUseHb.setText(StringUtils.getPriceWithMoneySymbol(moneyWith2Float(detail.getUseHongbaoSum())));
			// Both sums pass through moneyWith2Float, so an empty or non-numeric value is shown as
			// 0 in num2Format.
			payMoney.setText(StringUtils.getPriceWithMoneySymbol(moneyWith2Float(detail.getPaiedSum())));
			// orderType 1 hides the payment block, and 3 or 4 show it together with the banner.
			// Other orderType values defer to intentType: 1 also shows the success text, 7 shows
			// the banner only when the order is not a consume order, and any other value keeps the
			// layout's default visibility.
			switch (orderType) {
			case 1:
				findViewById(R.id.pay_info_lyt).setVisibility(View.GONE);
				break;
			case 3:
				showHongbao();
				findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
				break;
			case 4:
				showHongbao();
				findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
				break;

			default:
				switch (intentType) {
				case 1:
					showHongbao();
					findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
					findViewById(R.id.trans_success_tv).setVisibility(View.VISIBLE);
					break;
				case 7:
					if(!isConsume)
						showHongbao();
					findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Parses the string as a float and formats it with num2Format. A null or unparsable value is
	 * caught and formatted as 0.
	 */
	private static String moneyWith2Float(String money){
		float moneyFloat = 0;
		try {
			moneyFloat = Float.valueOf(money);
		} catch (Exception e) {
			
		}
		return StringUtils.num2Format.format(moneyFloat);
	}

	private void doRequest(){
		// Without a network the no-data view appears at once and no dialog or request starts. Its
		// retry click calls this method again.
		if(!Utils.isNetworkAccessiable(GoloApplication.context)){
			errorTip(R.string.network_ineffective);
			return;
		}
		GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
		// Only the order id is passed, and the other three arguments are null. The result arrives
		// through the listener.
		orderLogic.getOrderDetail(orderId, null, null,null);
	}
	
	
	private void showHongbaoDiag(final float money){
		if(money>0){
			final InterfaceDao interfaceDao = new InterfaceDao();
			// The red-packet page address is fetched asynchronously from configuration. On failure
			// the callback is empty, so nothing is shown.
			interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String url) {
					if(url!=null){
						String payTimeStr = null;
						if(!StringUtils.isEmpty(payTime)){
							// payTime is parsed as yyyy-MM-dd HH:mm:ss and reformatted to MM-dd
							// HH:mm for the title.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
							try {  
									Date date = dateFormat.parse(payTime);  
									SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");  
									payTimeStr = df.format(date);
								} catch (Exception e) {  
									e.printStackTrace();
									// An unparsable pay time falls back to the current time, which
									// is given to DateUtil in seconds.
									payTimeStr = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000,"MM-dd HH:mm");
								}  
						}else{
							payTimeStr = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000,"MM-dd HH:mm");
						}
						String title = String.format(getString(R.string.show_hongbao_traffic), payTimeStr);
						try {
							// Title and amount are appended after an &. Because the exception is
							// thrown before the assignment, a failed encoding leaves url without
							// either parameter.
							url = url + "&title=" + URLEncoder.encode(title, "UTF-8") + "&amount=" + money;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						// The amount is passed again as a string, for example "5.0" for a float of
						// 5.
						MessageTool.StartRedPackage(title, url, money+"", null, 1, null, null);
					
					}
				}
				@Override
				public void searchActionFaile() {
					
				}
			});
		}
	}
	
	/**
	 * Shows the no-data view with the given message and a refresh label. A click on the view calls
	 * doRequest again.
	 */
	private void errorTip(int error_str) {

		showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRequest();
			}
		}, error_str, R.string.cargroup_infomation_click_refresh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes pending requests and removes the listener, so the shared OrderLogic stops calling
		// back into this destroyed screen.
		if(orderLogic!=null){
			orderLogic.closeRequest();
			orderLogic.removeListener(listener);
		}
	}
}
