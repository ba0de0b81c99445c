package com.renvenix.golo3.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.DataTraOrdDetailActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.adapter.OrderListAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;

/**
 * 订单列表的一页：按订单状态（pager_index：1 已支付，2 未支付，3 待评价，4 已完成，6 待调度）和
 * 订单种类（所在页面的 orderListType）分页取订单；点一单看详情，行上的按钮去支付或评价
 */
public class OrderListFragment extends ViewPagerFragment implements KJRefreshListener,
		ViewPagerFragment.OnClickToListener, OrderListAdapter.ItemButtonClick {

	private static final int PAGE_SIZE = 10;

	private int pageIndex;
	private int orderListType;
	private int page = 1;
	private KJListView listView;
	private OrderListAdapter adapter;
	private OrderInterfaces orderInterfaces;
	private final ArrayList<OrderBean> orders = new ArrayList<OrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageIndex = getArguments() != null ? getArguments().getInt("pager_index") : 0;
		orderListType = getActivity().getIntent().getIntExtra("orderListType", 2);
		orderInterfaces = new OrderInterfaces(getActivity());
		View view = loadView(R.layout.business_order_listview, container, getActivity());
		setOnClickToListener(this);
		listView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this);
		adapter = new OrderListAdapter(getActivity(), pageIndex, new FinalBitmap(getActivity()));
		adapter.setItemButtonClick(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof OrderBean) {
					openDetail((OrderBean) item, false);
				}
			}
		});
		onRefresh();
		return view;
	}

	private void request() {
		setLoadingDivProVisible(true, getString(R.string.string_loading));
		orderInterfaces.queryOrderList(String.valueOf(page), String.valueOf(PAGE_SIZE), String.valueOf(pageIndex),
				orderListType, new HttpResponseEntityCallBack<ArrayList<OrderBean>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<OrderBean> result) {
						if (!isAdded()) {
							return;
						}
						setLoadingDivProVisible(false);
						listView.stopRefreshData();
						if (stateCode != 4 || code != 0) {
							if (page > 1) {
								page--;
							}
							setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
							return;
						}
						if (page == 1) {
							orders.clear();
						}
						if (result != null) {
							orders.addAll(result);
						}
						adapter.SetDataList(orders);
						adapter.updataChanged();
						listView.setPullLoadEnable(result != null && result.size() >= PAGE_SIZE);
						if (orders.isEmpty()) {
							setLoadingNoDataVisible(getString(R.string.load_data_null));
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		page = 1;
		request();
	}

	@Override
	public void onLoadMore() {
		page++;
		request();
	}

	@Override
	public void onClickRefresh() {
		onRefresh();
	}

	/** 行上的按钮：待评价的订单打开评价页，其他打开详情（详情页里支付） */
	@Override
	public void clickItemButtonListener(OrderBean bean, int position) {
		openDetail(bean, pageIndex == 3);
	}

	/** 按商品种类打开订单详情：1 商城商品，4 流量，6 紧急救援，7 保养，其他服务订单 */
	private void openDetail(OrderBean bean, boolean evaluate) {
		Goods goods = bean.getGoods();
		int goodsType = goods == null ? 0 : goods.getGoodsType();
		Class<?> cls;
		switch (goodsType) {
			case 1:
				cls = IndOrderDetailActivity.class;
				break;
			case 4:
				cls = DataTraOrdDetailActivity.class;
				break;
			case 6:
				cls = EmerOrderDetActivity.class;
				break;
			case 7:
				cls = OrderDetMaintActivity.class;
				break;
			default:
				cls = OrderDetailActivity.class;
				break;
		}
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("orderId", bean.getId());
		intent.putExtra("orderType", pageIndex);
		if (evaluate) {
			intent.putExtra("isEvaluate", "yes");
		}
		startActivity(intent);
	}
}
