/*
 * Shared base for service-order detail pages. It reads the order id and type codes from the
 * hosting activity's intent, asks a process-wide OrderLogic for the order detail, and fills common
 * layout sections: service tips, pay button, red-packet banner, QR code and payment info. Its pay
 * helpers copy the loaded detail into an OrderBean and Goods, pick a pay or submit screen by
 * comparing paid sum with price, and then finish the host activity. onAttach must run before
 * doRequest, createView before any use of orderId, and detail must hold the loaded order before
 * the pay helpers or showQRcode run. showPayInfo stores payTime, which the red-packet page title
 * later reads.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderSubmitActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ChoosePayView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseSerFragment  extends ViewPagerFragment implements View.OnClickListener, ViewPagerFragment.OnClickToListener{
	protected View contentView;
	
	/**
	 * Page index taken from the fragment arguments. It stays -1 only when there are no arguments,
	 * because Bundle.getInt returns 0 for a missing key.
	 */
	protected int postion = -1;
	/**
	 * Shared with other users through Singlton, so order requests from every page go through one
	 * instance.
	 */
	protected OrderLogic orderLogic;
	/**
	 * Read by payRightNow, justOnLinePay, maintPay and payIndGoods without a null check, so it
	 * must hold the loaded order before any of them runs.
	 */
	protected OrderDetailBean detail;
	protected String orderId;
	/**
	 * Taken from the intent, -1 when absent. The value 7 stops showHongbao from opening the
	 * red-packet page.
	 */
	protected int intentType = -1;
	/**
	 * Taken from the intent, -1 when absent. The value 4 together with pay status "1" hides the
	 * payment-info section in showPayInfo.
	 */
	protected int orderType = -1;
	protected FinalBitmap finalBitmap= null;
	/**
	 * Set by showPayInfo and read later by the red-packet callback. While it is null or empty, the
	 * page title uses the current time instead.
	 */
	protected String payTime = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments may be null when the fragment was created without arguments, hence the
		// guard before reading the index.
		Bundle bundle=getArguments();
		postion=bundle!=null?bundle.getInt("BUNDLE_INDEX_KEY"):-1;
		// Reuses the instance registered in Singlton. A new one is created and registered only
		// when none exists yet. It is built from the application context, so the shared object
		// keeps no reference to this activity.
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if(orderLogic == null){
			orderLogic = new OrderLogic(getActivity().getApplicationContext());
			Singlton.setInstance(orderLogic);
		}
	}
	
	/**
	 * Must be called with the intent that started the host activity. It keeps the root view for
	 * the show helpers, hides the body while the order loads, reads orderId and both type codes,
	 * and registers this fragment as its own OnClickToListener.
	 */
	public void createView(View view, Intent intent){
		this.contentView = view;
		bodyView.setVisibility(View.GONE);
		orderId = intent.getStringExtra("orderId");
		intentType = intent.getIntExtra("intentType", -1);
		orderType = intent.getIntExtra("orderType", -1);
		this.setOnClickToListener(this);
	}
	
	/**
	 * Shows the loading state first, then either reports an invalid order or starts the detail
	 * request. Nothing is returned here; this call only starts the request.
	 */
	protected void doRequest(String orderId){
		setLoadingProVisible(true, getActivity().getString(R.string.string_loading));
		// A null or empty id sends no request; the loading view is replaced by the invalid-order
		// text.
		if(StringUtils.isEmpty(orderId)){
			setLoadingNoDataVisible(getString(com.renvenix.golo3.seller.R.string.invalid_order_status));
		} else {
			// The three trailing arguments are passed as null, so only the order id identifies the
			// request.
			orderLogic.getOrderDetail(orderId, null, null, null);
		}
	}
	
	/**
	 * Sets the tip text before revealing its row, so the row never appears with stale text.
	 */
	protected void showServiceTips(View contentView, String tipsStr){
		LinearLayout serviceTipsLyt = (LinearLayout) contentView.findViewById(com.renvenix.golo3.seller.R.id.service_tips_lyt);
		TextView serviceTipsSerTvw = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.service_tips_tvw);
		serviceTipsSerTvw.setText(tipsStr);
		serviceTipsLyt.setVisibility(View.VISIBLE);
	}
	/**
	 * Reveals the pay row and routes clicks on its button to this fragment's onClick.
	 */
	protected void showPayBtn(View contentView){
		contentView.findViewById(com.renvenix.golo3.seller.R.id.pay_right_now_lyt).setVisibility(View.VISIBLE);
		TextView payBtn = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.pay_right_now_btn);
		payBtn.setOnClickListener(this);
	}
	
	/**
	 * Parses the red-packet amount. A positive amount shows the congratulation banner with the
	 * formatted amount and, unless intentType is 7, opens the red-packet page through
	 * showHongbaoDiag. Zero or a negative amount hides the banner.
	 */
	protected void showHongbao(View contentView, String hongbao, int goodsType){
		float hongbaoFloat = Utils.parserString2Number(hongbao, Float.class);
		LinearLayout gongxiLyt = (LinearLayout) contentView.findViewById(com.renvenix.golo3.seller.R.id.gongxi_honbao_lyt);
		TextView gongxiTvw = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.gongxi_hongbao_tvw);
		if(hongbaoFloat > 0){
			gongxiLyt.setVisibility(View.VISIBLE);
			// The amount is formatted with num2Format, the same formatter moneyWith2Float uses,
			// and inserted into the string template.
			String redPacketStr = String.format(getString(com.renvenix.golo3.seller.R.string.gongxi_hongbao), StringUtils.num2Format.format(hongbaoFloat));
			gongxiTvw.setText(Utils.getSizeSpannBuilder(getResources().getColor(R.color.yellow_normal), 20, redPacketStr, StringUtils.num2Format.format(hongbaoFloat)));
			if(intentType != 7){
				showHongbaoDiag(goodsType, hongbaoFloat);
			}
		} else {
			gongxiLyt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the code section of the detail page. The tip text is set but kept hidden, and the
	 * subscribe-status view is always hidden. A non-empty code shows the section with a label and
	 * a 500 by 500 QR image; an empty or null code hides the whole section.
	 */
	protected void showQRcode(View contentView, OrderDetailBean detail, int intentType, String codeTips){
		String code = detail.getCode();
		detail.getStatus();
		View order_detail_code_content = contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_order_detail_code_content);
		TextView codeTipsTvw = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_order_code_tip);
		codeTipsTvw.setText(codeTips);
		codeTipsTvw.setVisibility(View.GONE);
		TextView payCode = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_order_detail_code_num);
		contentView.findViewById(com.renvenix.golo3.seller.R.id.order_subscribe_status).setVisibility(View.GONE);

		ImageView order_detail_code_image = (ImageView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_order_detail_code_image);

		if(!StringUtils.isEmpty(code)){   //二维码
			order_detail_code_content.setVisibility(View.VISIBLE);
			payCode.setText(getString(com.renvenix.golo3.seller.R.string.o2o_order_success_code_num) + code);
			Bitmap codeBitmap = null;
			// Any failure while drawing the code is swallowed and leaves codeBitmap null, so the
			// fixed drawable is shown instead of an empty image.
			try{
				if (!StringUtils.isEmpty(code)) {
					codeBitmap = BitmapTool.create2DCode(code, 0xff009387, 500, 500);
				}
			} catch (Exception e ){}
			if(codeBitmap != null){
				order_detail_code_image.setImageBitmap(codeBitmap);
			} else {
				order_detail_code_image.setImageResource(com.renvenix.golo3.seller.R.drawable.order_code_bt_2x);
			}
		} else {
			order_detail_code_content.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Hides the payment section only when orderType is 4 and the pay status is exactly "1".
	 * Otherwise it shows pay time, channel name, red-packet amount used and paid sum, with both
	 * amounts passed through moneyWith2Float.
	 */
	protected void showPayInfo(View contentView, OrderDetailBean detail){  //支付信息
		if((orderType == 4) && (!StringUtils.isEmpty(detail.getPayStatus())) 
			&& ("1".equals(detail.getPayStatus()))){
			contentView.findViewById(com.renvenix.golo3.seller.R.id.pay_info_lyt).setVisibility(View.GONE);
		} else {
			contentView.findViewById(com.renvenix.golo3.seller.R.id.pay_info_lyt).setVisibility(View.VISIBLE);
			TextView payTimeTvw = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_order_pay_time);
			TextView payWay = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_orde_pay_way);
			TextView payUseHb = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_orde_use_hb);
			TextView payMoney = (TextView) contentView.findViewById(com.renvenix.golo3.seller.R.id.o2o_orde_pay_money);
			// Stored in the field as well as shown. Call this before the red-packet page opens if
			// its title should carry the pay time rather than the current time.
			payTime = detail.getPayTime();
			payTimeTvw.setText(payTime);
			payWay.setText(PayWayView.getPayWayStr(getActivity(), detail.getChannel()));
			payUseHb.setText(StringUtils.getPriceWithMoneySymbol(moneyWith2Float(detail.getUseHongbaoSum())));
			payMoney.setText(StringUtils.getPriceWithMoneySymbol(moneyWith2Float(detail.getPaiedSum())));
		}
	}
	
	
	/**
	 * 
	 * @Title: moneyWith2Float 
	 * @Description: 0.00格式的金额字符串
	 * @param moneyStr
	 * @return String
	 */
	protected static String moneyWith2Float(String moneyStr){
		// A null or non-numeric string makes Float.valueOf throw; the exception is caught and the
		// amount formats as 0. For example, "abc" gives the same text as "0".
		float moneyFloat = 0;
		try{
			moneyFloat = Float.valueOf(moneyStr);
		}catch (Exception e){
		}
		return StringUtils.num2Format.format(moneyFloat);
	}
	
	/**
	 * 
	* @Title: payRightNow 
	* @Description: 先支付
	* @return void
	 */
	protected void payRightNow(final Class<? extends BaseActivity> serClass) {
		ChoosePayView payView = new ChoosePayView(getActivity(), orderId);
		payView.setOnPrepareDoneListener(new ChoosePayView.OnPrepareDoneListener() {
			
			@Override
			public void onPrepare() {
				GoloProgressDialog.showProgressDialog(getActivity(), R.string.string_sending);
			}
			
			@Override
			public void onSuccess(int payWay, String orderId, String success) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// Pay way 5 builds no OrderBean; it opens serClass with the order id and
				// intentType 10, then finishes the host. Any other pay way follows the same route
				// as justOnLinePay.
				if (payWay == 5) {
					Intent intent = new Intent(getActivity(), serClass);
					intent.putExtra("orderId", orderId);
					intent.putExtra("intentType", 10);
					startActivity(intent);
					GoloActivityManager.create().finishActivity(getActivity());
				} else {
					// 构造OrderBean对象。支付时需要用到
					OrderBean orderBean = new OrderBean();
					// Uses the field detail, so the order must already be loaded when the chooser
					// reports success.
					orderBean.setId(detail.getOrder_id());
					orderBean.setShoppingCart(detail.getShopCart());
					orderBean.setAward(detail.getAward());
					orderBean.setPayChannel(detail.getPayChannel());
					orderBean.setIsNeedPay(detail.getIsNeedPay());
					orderBean.setCreate_date(detail.getCreate_date());
					// 这里的数字表示需要支付的金额
					orderBean.setAmount(detail.getPaiedSum());
					orderBean.setTotal_fee(detail.getPrice());
					// 这里表示实际使用的红包金额
					float useHonbao = 0;
					try{
						// A null or non-numeric value is logged and leaves the red-packet amount
						// at 0.
						useHonbao = Float.valueOf(detail.getUseHongbaoSum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					orderBean.setUsedHongbaoAmount(useHonbao);
					Goods goods = new Goods();
					goods.setName(detail.getProduct_name());
					goods.setPrice(detail.getPaiedSum());
					goods.setMarket_price(detail.getMarket_price());
					goods.setGoodsType(detail.getGoodsType());
					goods.setId(detail.getProduct_id());
					goods.setHongbaoLimit(detail.getHongbaoLimit());
					goods.setGoodsCount(1);
					goods.setAdapt_auto(detail.getAdapt_auto());
					orderBean.setGoods(goods);
					float rebate = 0;
					try{
						// The rebate is the award divided by the price. For example, award "10"
						// and price "200" give 0.05. A parse failure leaves it at 0.
						rebate = Float.valueOf(detail.getAward()) / Float.valueOf(detail.getPrice());
					} catch (Exception e){
						e.printStackTrace();
					}
					goods.setRebate(rebate);
					float price = 0;
					try{
						price = Float.valueOf(detail.getPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}
					float paiedSum = 0;
					try{
						paiedSum = Float.valueOf(detail.getPaiedSum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The screen is chosen in this order. If the paid sum is below the price, the
					// pay screen opens directly. Otherwise, a red-packet limit that is non-empty
					// and not "0" opens the submit screen, which also receives goods; any other
					// limit opens the pay screen. For example, price 100 with paid sum 80 goes to
					// pay; price 100, paid sum 100 and limit "20" goes to submit.
					if(paiedSum < price){
						Intent intent = new Intent(getActivity(), OrderPayActivity.class);
						intent.putExtra("order_bean", orderBean);
						startActivity(intent);
					} else {
						if(!StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
							Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
							intent.putExtra("order_bean", orderBean);
							intent.putExtra("goods", goods);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), OrderPayActivity.class);
							intent.putExtra("order_bean", orderBean);
							startActivity(intent);
						}
					}
					// The host activity is finished after whichever screen was started.
					GoloActivityManager.create().finishActivity(getActivity());
				}
			}
			
			@Override
			public void onFailed(int payWay) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// A failed chooser only shows a toast; the host activity stays open.
				Toast.makeText(getActivity(), getString(com.renvenix.golo3.seller.R.string.choose_pay_way_failed), Toast.LENGTH_SHORT).show();
			}
		});
		payView.show();
	}

	/**
	 *
	 * @Title: justOnLinePay
	 * @Description: 直接付钱
	 * @return void
	 */
	public void justOnLinePay() {
		// 构造OrderBean对象。支付时需要用到
		OrderBean orderBean = new OrderBean();
		orderBean.setId(detail.getOrder_id());
		orderBean.setShoppingCart(detail.getShopCart());
		orderBean.setAward(detail.getAward());
		orderBean.setPayChannel(detail.getPayChannel());
		orderBean.setIsNeedPay(detail.getIsNeedPay());
		orderBean.setCreate_date(detail.getCreate_date());
		// 这里的数字表示需要支付的金额
		orderBean.setAmount(detail.getPaiedSum());
		orderBean.setTotal_fee(detail.getPrice());
		// 这里表示实际使用的红包金额
		float useHonbao = 0;
		try{
			useHonbao = Float.valueOf(detail.getUseHongbaoSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderBean.setUsedHongbaoAmount(useHonbao);
		Goods goods = new Goods();
		goods.setName(detail.getProduct_name());
		goods.setPrice(detail.getPaiedSum());
		goods.setMarket_price(detail.getMarket_price());
		goods.setGoodsType(detail.getGoodsType());
		goods.setId(detail.getProduct_id());
		goods.setHongbaoLimit(detail.getHongbaoLimit());
		goods.setGoodsCount(1);
		goods.setAdapt_auto(detail.getAdapt_auto());
		orderBean.setGoods(goods);
		float rebate = 0;
		try{
			rebate = Float.valueOf(detail.getAward()) / Float.valueOf(detail.getPrice());
		} catch (Exception e){
			e.printStackTrace();
		}
		goods.setRebate(rebate);
		float price = 0;
		try{
			price = Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		float paiedSum = 0;
		try{
			paiedSum = Float.valueOf(detail.getPaiedSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unparsable price and paid sum both stay 0, so this test is false and routing falls to
		// the red-packet-limit check.
		if(paiedSum < price){
			Intent intent = new Intent(getActivity(), OrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		} else {
			if(!StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
				Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
				intent.putExtra("order_bean", orderBean);
				intent.putExtra("goods", goods);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), OrderPayActivity.class);
				intent.putExtra("order_bean", orderBean);
				startActivity(intent);
			}
		}
		GoloActivityManager.create().finishActivity(getActivity());
	}

	/**
	 *
	 * @Title: maintPay
	 * @Description: 维修 先支付
	 * @return void
	 */
	protected void maintPay() {
			// 构造OrderBean对象。支付时需要用到
			OrderBean orderBean = new OrderBean();
			orderBean.setId(detail.getOrder_id());
			orderBean.setShoppingCart(detail.getShopCart());
			orderBean.setAward(detail.getAward());
			orderBean.setPayChannel(detail.getPayChannel());
			orderBean.setIsNeedPay(detail.getIsNeedPay());
			orderBean.setCreate_date(detail.getCreate_date());
			// 这里的数字表示需要支付的金额
			orderBean.setAmount(detail.getPaiedSum());
			orderBean.setTotal_fee(detail.getPrice());
			// 这里表示实际使用的红包金额
			float useHonbao = 0;
			try{
				useHonbao = Float.valueOf(detail.getUseHongbaoSum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			orderBean.setUsedHongbaoAmount(useHonbao);
			Goods goods = new Goods();
			goods.setName(detail.getProduct_name());
			goods.setPrice(detail.getPaiedSum());
			goods.setMarket_price(detail.getMarket_price());
			goods.setGoodsType(detail.getGoodsType());
			goods.setId(detail.getProduct_id());
			goods.setHongbaoLimit(detail.getHongbaoLimit());
			goods.setGoodsCount(1);
			goods.setAdapt_auto(detail.getAdapt_auto());
			orderBean.setGoods(goods);
			float rebate = 0;
			try{
				rebate = Float.valueOf(detail.getAward()) / Float.valueOf(detail.getPrice());
			} catch (Exception e){
				e.printStackTrace();
			}
			goods.setRebate(rebate);
			float price = 0;
			try{
				price = Float.valueOf(detail.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			float paiedSum = 0;
			try{
				paiedSum = Float.valueOf(detail.getPaiedSum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The same three-way choice as justOnLinePay: paid sum below price, then red-packet
			// limit, decide which repair screen opens.
			if(paiedSum < price){
				Intent intent = new Intent(getActivity(), BusiMaintPayActivity.class);
				intent.putExtra("order_bean", orderBean);
				startActivity(intent);
			} else {
				if(!StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
					Intent intent = new Intent(getActivity(), BusiMaintSubscribActivity.class);
					intent.putExtra("order_bean", orderBean);
					intent.putExtra("goods", goods);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), BusiMaintPayActivity.class);
					intent.putExtra("order_bean", orderBean);
					startActivity(intent);
				}
			}
			GoloActivityManager.create().finishActivity(getActivity());
	}

	/**
	 *
	 * @Title: payIndGoods
	 * @Description: 商品 先支付
	 * @return void
	 */
	protected void payIndGoods() {
		// 构造OrderBean对象。支付时需要用到
		OrderBean orderBean = new OrderBean();
		orderBean.setId(detail.getOrder_id());
		orderBean.setShoppingCart(detail.getShopCart());
		orderBean.setAward(detail.getAward());
		orderBean.setPayChannel(detail.getPayChannel());
		orderBean.setIsNeedPay(detail.getIsNeedPay());
		orderBean.setCreate_date(detail.getCreate_date());
		// 这里的数字表示需要支付的金额
		orderBean.setAmount(detail.getPaiedSum());
		orderBean.setTotal_fee(detail.getPrice());
		// The contact fields are copied so the goods pay and submit screens receive them with the
		// order.
		orderBean.setContactAddress(detail.getContactAddress());
		orderBean.setContactName(detail.getContactName());
		orderBean.setContactPhone(detail.getContactPhone());
		// 这里表示实际使用的红包金额
		float useHonbao = 0;
		try{
			useHonbao = Float.valueOf(detail.getUseHongbaoSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderBean.setUsedHongbaoAmount(useHonbao);
		Goods goods = new Goods();
		goods.setName(detail.getProduct_name());
		goods.setPrice(detail.getPaiedSum());
		goods.setMarket_price(detail.getMarket_price());
		goods.setGoodsType(detail.getGoodsType());
		goods.setId(detail.getProduct_id());
		goods.setHongbaoLimit(detail.getHongbaoLimit());
		goods.setGoodsCount(1);
		goods.setAdapt_auto(detail.getAdapt_auto());
		orderBean.setGoods(goods);
		float rebate = 0;
		try{
			rebate = Float.valueOf(detail.getAward()) / Float.valueOf(detail.getPrice());
		} catch (Exception e){
			e.printStackTrace();
		}
		goods.setRebate(rebate);
		float price = 0;
		try{
			price = Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		float paiedSum = 0;
		try{
			paiedSum = Float.valueOf(detail.getPaiedSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(paiedSum < price){
			Intent intent = new Intent(getActivity(), IndOrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		} else {
			if(!StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
				Intent intent = new Intent(getActivity(), IndOrderSubmitActivity.class);
				intent.putExtra("order_bean", orderBean);
				intent.putExtra("goods", goods);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), IndOrderPayActivity.class);
				intent.putExtra("order_bean", orderBean);
				startActivity(intent);
			}
		}
		GoloActivityManager.create().finishActivity(getActivity());
	}
	
	/**
	 * Fetches the red-packet page address and, when it arrives, builds a dated title for the goods
	 * type and opens the page with title and amount appended to the address. The fetch is
	 * asynchronous. A failed fetch, a null address or a goods type without a template opens
	 * nothing.
	 */
	private void showHongbaoDiag(final int goodsType, final float money){
		// Returns before any request when the amount is zero or negative.
		if(money <= 0){
			return;
		}
		InterfaceDao interfaceDao = new InterfaceDao();
		interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack(){

					@Override
					public void searchActionSuccess(String address) {
						if(address != null){
							String date ;
							// payTime is expected in "yyyy-MM-dd HH:mm:ss" form and is shortened
							// to month, day, hour and minute. An empty or unparsable value falls
							// back to the current time in the same short form.
							if(!StringUtils.isEmpty(payTime)){
								try{
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date dateObj = format.parse(payTime);
									SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
									date = df.format(dateObj);
								}catch (Exception e){
									e.printStackTrace();
									// The current time is passed in seconds, because
									// currentTimeMillis is divided by 1000.
									date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000, "MM-dd HH:mm");
								}
							} else {
								date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000, "MM-dd HH:mm");
							}
							String title = null;
							// Only goods types 1, 2, 4, 5, 6 and 7 have a title template. Any
							// other type opens no page.
							switch (goodsType) {
							case 1:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.inpection_result_red_packet_tips), date);
								break;
								
							case 2:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.show_hongbao_wash_car), date);
								break;
								
							case 4:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.show_hongbao_traffic), date);
								break;
								
							case 5:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.show_hongbao_diag), date);
								break;
								
							case 6:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.show_hongbao_emer), date);
								break;
								
							case 7:
								title = String.format(getString(com.renvenix.golo3.seller.R.string.show_hongbao_maint), date);
								break;

							default:
								return;
							}
							try {
								// The title is URL-encoded as UTF-8, and the float amount is
								// appended in its default string form, so 5 becomes "5.0". UTF-8
								// is a charset every Java platform must support, so the catch
								// below is not expected to run.
								address += "&title=" + URLEncoder.encode(title, "UTF-8") + "&amount=" + money;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Opens the red-packet page with the same title and amount that were
							// added to the address, the amount passed as a string.
							MessageTool.StartRedPackage(title, address, money+"", null, 1, null, null);
						}
					}

					@Override
					public void searchActionFaile() {
						
					}
			
		});
	}
}
