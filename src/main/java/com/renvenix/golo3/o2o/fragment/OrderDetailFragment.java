package com.renvenix.golo3.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.ShopInfo;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;

/**
 * 订单详情页：商品、价格、状态、下单时间、商家，消费码，支付信息，红包奖励；未支付时可立即支付
 */
public class OrderDetailFragment extends BaseSerFragment implements PropertyListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.o2o_order_detail_fragment, container, getActivity());
		createView(view, getActivity().getIntent());
		orderLogic.addListener(this, OrderLogic.ORDER_DETAIL);
		doRequest(orderId);
		return view;
	}

	/** 已取到的订单详情（取到之前为 null） */
	public OrderDetailBean getOrderDetailBean() {
		return detail;
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (eventID != OrderLogic.ORDER_DETAIL || !isAdded()) {
			return;
		}
		OrderDetailBean result = args.length > 1 ? (OrderDetailBean) args[1] : null;
		if (result == null || (result.getOrder_id() != null && orderId != null && !orderId.equals(result.getOrder_id()))) {
			if (result == null) {
				setLoadingNoDataVisible(getString(R.string.load_data_null));
			}
			return;
		}
		detail = result;
		setLoadingProVisible(false);
		bodyView.setVisibility(View.VISIBLE);
		((TextView) contentView.findViewById(R.id.order_detail_name)).setText(detail.getProduct_name());
		((TextView) contentView.findViewById(R.id.order_detail_price)).setText(StringUtils.getPriceWithMoneySymbol(detail.getPrice()));
		((TextView) contentView.findViewById(R.id.order_detail_status)).setText(detail.getStatus());
		((TextView) contentView.findViewById(R.id.order_detail_date)).setText(detail.getCreate_date());
		if (detail.getShopInfoList() != null && !detail.getShopInfoList().isEmpty()) {
			ShopInfo shop = detail.getShopInfoList().get(0);
			((TextView) contentView.findViewById(R.id.order_detail_shop)).setText(shop.getName() + "  " + shop.getAddress());
		}
		showQRcode(contentView, detail, intentType, getString(R.string.o2o_order_success_code_num));
		showHongbao(contentView, detail.getAward(), detail.getGoodsType());
		if ("1".equals(detail.getPayStatus())) {
			showPayInfo(contentView, detail);
		} else {
			showPayBtn(contentView);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_right_now_btn && detail != null) {
			// 商城订单、保养订单各走自己的支付页
			if (getActivity() instanceof IndOrderDetailActivity) {
				payIndGoods();
			} else if (getActivity() instanceof OrderDetMaintActivity) {
				maintPay();
			} else {
				payRightNow(OrderDetailActivity.class);
			}
		}
	}

	@Override
	public void onClickRefresh() {
		doRequest(orderId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		orderLogic.removeListener(this);
	}
}
