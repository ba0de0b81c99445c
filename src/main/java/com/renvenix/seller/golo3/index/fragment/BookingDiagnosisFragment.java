/*
 * Shows a paged list of diagnosis messages with pull-to-refresh and pull-up paging. onCreateView
 * creates the adapter and the IndexInterfaces client, binds the list view and then sends the first
 * request. Refresh, load-more, the empty-state retry click and searchFilter all go through
 * loadData. loadData writes the current page into the shared params map, and its callback uses
 * isSeach and isLoadMore to decide whether to replace the list or append to it. Each pull gesture
 * disables the opposite one until a response comes back.
 */
package com.renvenix.seller.golo3.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.index.IndexInterfaces;
import com.renvenix.seller.golo3.business.model.DiagnoseMessage;
import com.renvenix.seller.golo3.index.adapter.BookingDiagnosisAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约诊断
 * 
 */

public class BookingDiagnosisFragment extends ViewPagerFragment {
	private View view;
	private KJListView listView;
	/**
	 * The one backing list handed to the adapter after every response; pages accumulate here
	 * during load-more.
	 */
	private List<DiagnoseMessage> list = new ArrayList<DiagnoseMessage>();
	private IndexInterfaces interfaces;
	private BookingDiagnosisAdapter adapter;
	/**
	 * One-based page number sent as "p"; refresh and searchFilter reset it to 1, and load-more
	 * increments it.
	 */
	private int page = 1;
	private boolean isSeach = false;
	private boolean isLoadMore = false;
	/**
	 * Reused for every request, so any key put here, including "p", stays until the map is cleared
	 * or replaced by searchFilter.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	/*关键字*/
	String time_zone = null;
	String status = null;
	String car_brand_id = null;
	TextView report_time_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_listview, container, getActivity());
		getData();
		initInterface();
		initUI(view);
		setData();
		setListener();
		return view;
	}

	private void getData() {
		if (adapter == null) {
			adapter = new BookingDiagnosisAdapter(getActivity());
		}
	}

	private void initInterface() {
		if (interfaces == null) {
			interfaces = new IndexInterfaces(getActivity());
		}
	}

	private void initUI(View view) {
		listView = (KJListView) view.findViewById(R.id.kjlv_report_list);
		report_time_title=(TextView)view.findViewById(R.id.report_time_title);
	}

	private void setData() {
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		setLoadingDivProVisible(true, getActivity().getResources().getString(
				com.renvenix.golo3.map.R.string.string_loading));
		time_zone = null;
		status = null;
		car_brand_id = null;
		isSeach = false;
		page = 1;
		isLoadMore = false;
		loadData(params);
	}

	private void setListener() {
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isLoadMore = false;
				// Turning off load-more while a refresh is pending stops page++ from moving the
				// page away from 1; the response callback turns it back on.
				listView.setPullLoadEnable(false);
				loadData(params);
			}

			@Override
			public void onLoadMore() {
				listView.setPullRefreshEnable(false);
				page++;
				isLoadMore = true;
				loadData(params);
			}
		});
		
		setOnClickToListener(new OnClickToListener() {
			
			@Override
			public void onClickRefresh() {
				setLoadingDivProVisible(true, getActivity().getResources().getString(
						com.renvenix.golo3.map.R.string.string_loading));
				loadData(params);
			}
		});
		
	}

	/**
	 * 刷新
	 * 
	 * @param params
	 */
	public void searchFilter(HashMap<String, String> params) {
		page=1;
		// The old map object is emptied and then dropped in favour of the caller's map, which
		// becomes the params used by later refresh and load-more calls.
		this.params.clear();
		setLoadingDivProVisible(true, getActivity().getResources().getString(
				com.renvenix.golo3.map.R.string.string_loading));
		// Needed because isLoadMore is not reset here: after an earlier load-more it is still
		// true, and without this flag the callback would append filter results to the old list.
		isSeach = true;
		this.params = params;
		loadData(params);
	}

	public void loadData(HashMap<String, String> params) {
		// Overwrites the previous page entry in the map; for example, after two load-mores from
		// page 1 the request carries "p"="3".
		params.put("p", page+"");
		interfaces.diagnoseMessage(params,
				new HttpResponseEntityCallBack<List<DiagnoseMessage>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg,
							List<DiagnoseMessage> result) {
						setLoadingDivProVisible(false);
						listView.stopRefreshData();
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
						// A non-empty page replaces the list on a search or refresh, or is
						// appended on load-more.
						if (result != null && !result.isEmpty()) {
							if (isSeach) {
								list.clear();
								isSeach = false;
							}
							if (!isLoadMore) {
								list.clear();
							}
							list.addAll(result);
						} else {
							if (isSeach){
								list.clear();
								isSeach = false;
							}
							if (!isLoadMore) {
								list.clear();
							} else {
								// An empty page during load-more means there is nothing further,
								// so pull-up is disabled for this response even though the lines
								// above re-enabled it; the next response enables it again.
								listView.setPullLoadEnable(false);
							}
						}
						if (list.isEmpty()) {
							listView.setVisibility(View.GONE);
							// The fragment may be detached by the time the reply arrives, and
							// resource lookup needs the activity.
							if (getActivity() == null) {
								return;
							}
							setLoadingDivProVisible(false,getActivity().getResources().getString(
										R.string.not_data),
										getActivity().getResources().getString(
												R.string.cargroup_infomation_click_refresh));
						} else {
							listView.setVisibility(View.VISIBLE);
							setLoadingDivProVisible(false);
						}
						if (adapter!=null){
							adapter.updataAdapter(list);
						}
						// The header TextView, the list and the strings "DiagnoseMessage" and
						// "getTitleTime" are handed to the list view after every update.
						listView.initTimeItem(list, report_time_title,
								"DiagnoseMessage","getTitleTime");
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (interfaces != null) {
			interfaces.destroy();
		}
		if (adapter != null) {
			adapter.clearCache();
		}
	}
}
