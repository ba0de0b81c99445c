package com.renvenix.golo3.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.map.activity.adapter.EmergencyAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 紧急救援订单列表（分页），订单状态取参数 seller_order_serve（逗号分隔，如 "3,4"）
 */
public class EmergencyInfoFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {

	private static final int PAGE_SIZE = 10;
	private KJListView listView;
	private EmergencyAdapter adapter;
	private EmergencyInterface emergencyInterface;
	private int page = 1;
	private String status = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null && getArguments().getString("seller_order_serve") != null) {
			status = getArguments().getString("seller_order_serve");
		}
		emergencyInterface = new EmergencyInterface(getActivity());
		View view = loadView(R.layout.business_order_listview, container, getActivity());
		setOnClickToListener(this);
		listView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this);
		adapter = new EmergencyAdapter(getActivity());
		listView.setAdapter(adapter);
		request();
		return view;
	}

	private void request() {
		setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(PAGE_SIZE));
		params.put("status", status);
		final int requested = page;
		emergencyInterface.getEmergencyMy(params, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<EmergencyMy> result) {
				if (!isAdded()) {
					return;
				}
				setLoadingDivProVisible(false);
				listView.stopRefreshData();
				if (stateCode != 4 || code != 0) {
					if (requested > 1 && page == requested) {
						page = requested - 1;
					}
					setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
					return;
				}
				if (requested == 1) {
					adapter.clearList();
				}
				if (result == null || result.isEmpty()) {
					if (requested == 1) {
						setLoadingProVisible(false, getString(R.string.load_data_null),
								getString(R.string.cargroup_infomation_click_refresh));
					}
					listView.setPullLoadEnable(false);
					return;
				}
				adapter.setData(result);
				listView.setPullLoadEnable(result.size() >= PAGE_SIZE);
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
		page = 1;
		request();
	}
}
