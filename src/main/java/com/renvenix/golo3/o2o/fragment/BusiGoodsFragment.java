package com.renvenix.golo3.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品分类的一页：按业务类型和分类（服务类型）分页取商品，下拉刷新、上拉加载更多，点一件看详情
 */
public class BusiGoodsFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener,
		ViewPagerFragment.OnClickToListener {

	public static final String BUSINESS_TYPE = "businessType";
	public static final String SER_TYPE = "serType";
	private static final int PAGE_SIZE = 10;

	private BusiLogic logic;
	private BusiGoodsAdapter adapter;
	private KJListView listView;
	private int businessType;
	private int serType;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		businessType = getArguments().getInt(BUSINESS_TYPE, 1);
		serType = Integer.parseInt(getArguments().getString(SER_TYPE));
		logic = Singlton.getInstance(BusiLogic.class);
		if (logic == null) {
			logic = new BusiLogic(getActivity());
			Singlton.setInstance(logic);
		}
		logic.setListener(serType, this);
		View view = loadView(R.layout.business_order_listview, container, getActivity());
		setOnClickToListener(this);
		listView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this);
		adapter = new BusiGoodsAdapter(getActivity(), businessType, serType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tag = view.getTag();
				if (tag instanceof BusiGoodsAdapter.Holder && ((BusiGoodsAdapter.Holder) tag).bean != null) {
					Intent intent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
					intent.putExtra("busi_bean", ((BusiGoodsAdapter.Holder) tag).bean);
					startActivity(intent);
				}
			}
		});
		onRefresh();
		return view;
	}

	private void request(boolean refresh) {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(businessType));
		condition.put("sub_type", String.valueOf(serType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("comm_page", String.valueOf(page));
		logic.getGoodsList(condition, refresh);
	}

	@Override
	public void onRefresh() {
		page = 1;
		setLoadingDivProVisible(true, getString(R.string.string_loading));
		request(true);
	}

	@Override
	public void onLoadMore() {
		page++;
		request(false);
	}

	@Override
	public void onClickRefresh() {
		onRefresh();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (!isAdded()) {
			return;
		}
		setLoadingDivProVisible(false);
		listView.stopRefreshData();
		String reason = String.valueOf(args[0]);
		if ("succ".equals(reason)) {
			adapter.update();
			listView.setPullLoadEnable(adapter.getCount() >= page * PAGE_SIZE);
		} else if ("noDataUpdate".equals(reason)) {
			listView.setPullLoadEnable(false);
		} else if ("noData".equals(reason)) {
			adapter.update();
			setLoadingNoDataVisible(getString(R.string.load_data_null));
		} else {
			if (page > 1) page--;
			setLoadingNoDataVisible(getString(R.string.load_data_failed));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logic.removeListener(this);
		adapter.clearBitmapMemory();
	}
}
