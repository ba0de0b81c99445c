package com.renvenix.seller.golo3.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.seller.golo3.business.interfaces.order.interfaces.SellerOrderInterfaces;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderComment;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseDetailBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;

import java.util.ArrayList;

/**
 * 已消费记录详情（intent 中的 orderExpenseId）：商品、订单号/时间/金额、车主（点击拨号）、
 * 服务项目和评价。配件订单详情（SellerOrderGoodDetailActivity）只换了请求。
 */
public class SellerServeExpenseDetailActivity extends BaseActivity {

	protected SellerOrderInterfaces orderInterfaces;
	private FinalBitmap finalBitmap;
	private SellerOrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getTitleId(), R.layout.seller_order_info_detail);
		orderInterfaces = new SellerOrderInterfaces(this);
		finalBitmap = new FinalBitmap(this);
		findViewById(R.id.seller_detail_user).setOnClickListener(this);
		load();
	}

	protected int getTitleId() {
		return R.string.seller_serve_expense_detail;
	}

	protected void request(HttpResponseEntityCallBack<SellerOrderExpenseDetailBean> callBack) {
		orderInterfaces.requestOrderExpenseDetail(getIntent().getStringExtra("orderExpenseId"), callBack);
	}

	private void load() {
		goneNoDataView();
		setLoadViewVisibleOrGone(true);
		request(new HttpResponseEntityCallBack<SellerOrderExpenseDetailBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, SellerOrderExpenseDetailBean result) {
				setLoadViewVisibleOrGone(false);
				if (code != 0 || result == null) {
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							load();
						}
					}, code != 0 ? R.string.get_data_failure : R.string.load_data_null,
							R.string.cargroup_infomation_click_refresh);
				} else {
					show(result);
				}
			}
		});
	}

	private void show(SellerOrderExpenseDetailBean detail) {
		order = detail.getSellerOrderBean();
		SellerServeBean goods = detail.getSellerGoodsDetailBean().getSellerGoodsBean();
		finalBitmap.display((ImageView) findViewById(R.id.seller_detail_img), goods.getImg());
		setText(R.id.seller_detail_goods, goods.getProduct_name());
		setText(R.id.seller_detail_order, getString(R.string.seller_detail_order, order.getOrder_id(),
				DateUtil.getTimeByMillis(order.getCreated(), "yyyy-MM-dd HH:mm:ss"),
				StringUtils.getPriceWithMoneySymbol(order.getPrice()),
				StringUtils.isEmpty(order.getStatus()) ? "" : order.getStatus()));
		setText(R.id.seller_detail_user, getString(R.string.seller_detail_user,
				StringUtils.isEmpty(order.getNick_name()) ? order.getUser_name() : order.getNick_name(),
				order.getPhone()));
		setText(R.id.seller_detail_receipt, StringUtils.isEmpty(order.getReceipt_person()) ? null
				: getString(R.string.seller_detail_receipt, order.getReceipt_person(), order.getReceipt_phone(),
						order.getReceipt_address(), order.getGoods_number()));
		StringBuilder items = new StringBuilder();
		ArrayList<Subitem> subitems = detail.getSellerGoodsDetailBean().getSubitemList();
		for (int i = 0; subitems != null && i < subitems.size(); i++) {
			items.append(subitems.get(i).getName()).append(" x").append(subitems.get(i).getTotal()).append('\n');
		}
		setText(R.id.seller_detail_items, items.toString().trim());
		SellerOrderComment comment = detail.getOrderComment();
		setText(R.id.seller_detail_comment, comment == null ? null
				: getString(R.string.seller_detail_comment, comment.getTotal(), comment.getContent()));
	}

	/** 没有内容时隐藏 */
	private void setText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.seller_detail_user && order != null && !StringUtils.isEmpty(order.getPhone())) {
			GoloIntentManager.startPhone(this, order.getPhone());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderInterfaces.destroy();
		finalBitmap.clearMemoryCache();
		finalBitmap.exitTasksEarly(true);
	}
}
