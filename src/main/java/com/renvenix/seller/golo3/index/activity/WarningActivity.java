/*
 * Lists service warnings in a pull-to-refresh list, fetched page by page through IndexInterfaces.
 * One shared params map carries the page number, a page size of ten and any search filters.
 * onCreate builds the views, setData issues the first request, and setListener wires refresh and
 * load-more, which both funnel into loadData. The isLoadMore and isSeach flags, set before each
 * request, tell the single response callback whether to append results or replace the list. A
 * search screen started from the title bar returns new filters that replace params and restart at
 * page one.
 */
package com.renvenix.seller.golo3.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.index.IndexInterfaces;
import com.renvenix.seller.golo3.business.model.WarningService;
import com.renvenix.seller.golo3.index.adapter.WarningAdapter;
import com.renvenix.seller.golo3.seach.WarningSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务警告
 * 
 */
public class WarningActivity extends SlidingAroundableActivity {

	/**
	 * Backing data handed to the adapter on every response; appended to on load-more and cleared
	 * otherwise.
	 */
	private List<WarningService> list = new ArrayList<WarningService>();

	private WarningAdapter adapter;
	private KJListView listView;
	private TextView report_time_title;

	private IndexInterfaces interfaces;
	/**
	 * Sent as the "p" entry; reset to 1 on refresh and search, and incremented on load-more.
	 */
	private int page = 1;
	private boolean isSeach = false;
	/**
	 * Stays true after a load-more until the next pull refresh resets it, so a retry from the
	 * no-data view made after a load-more still appends.
	 */
	private boolean isLoadMore = false;
	private final static int FAR_RESULT = 10001;
	/**
	 * Request parameters reused across calls; loadData writes "size" into this map, and a search
	 * result swaps in a different map.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		setData();
		setListener();
	}

	private void initUI() {
		initView(R.string.client_warning, R.layout.seller_listview,
				R.drawable.search_image);

		report_time_title = (TextView) findViewById(R.id.report_time_title);
		listView = (KJListView) findViewById(R.id.kjlv_report_list);
	}

	/**
	 * 初始化数据
	 */
	public void setData() {
		if (interfaces == null)
			interfaces = new IndexInterfaces(this);

		if (adapter == null)
			adapter = new WarningAdapter(this);

		listView.setAdapter(adapter);

		/* 启用下拉刷新和上拉加载 */
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		isSeach = false;
		page = 1;
		params.put("p", page + "");
		// The page entry put just above is removed again here, so the first request carries only
		// the size entry added in loadData.
		params.clear();
		loadData(params);
	}

	/**
	 * 初始化监听
	 */
	private void setListener() {

		// 刷新、加载更多
		listView.setOnRefreshListener(new KJRefreshListener() {
			/** 刷新 */
			public void onRefresh() {
				page = 1;
				params.put("p", page + "");
				isLoadMore = false;
				// Load-more is blocked while a refresh runs, and refresh while a load-more runs;
				// the response callback re-enables both.
				listView.setPullLoadEnable(false);
				loadData(params);
			}

			/** 加载更多 */
			public void onLoadMore() {
				listView.setPullRefreshEnable(false);
				page++;
				isLoadMore = true;
				params.put("p", page + "");
				loadData(params);
			}
		});

	}

	@Override
	protected void rightClick(int id) {
		switch (id) {
		case 0:
			Intent intent = new Intent(this, WarningSearchActivity.class);
			startActivityForResult(intent, FAR_RESULT);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FAR_RESULT:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("params")) {
					params.clear();
					params = (HashMap<String, String>) data
							.getSerializableExtra("params");
				}
				// A missing extra keeps the previous filters; a null or empty map is replaced with
				// a fresh one so the page entry can be put.
				if (params == null || params.isEmpty())
					params = new HashMap<String, String>();

				page = 1;
				isSeach = true;
				params.put("p", page + "");
				setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
				loadData(params);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 服务警告请求获取数据
	 * 
	 */
	public void loadData(HashMap<String, String> params) {
		// This writes into the caller's map, so the size entry stays in params for later requests.
		params.put("size", "10");// 每一页的数据条目显示10
		interfaces.warningService(params,
				new HttpResponseEntityCallBack<List<WarningService>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, List<WarningService> result) {
						setLoadViewVisibleOrGone(false);
						listView.stopRefreshData();
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
						// A non-empty result replaces the list after a search or fresh load and is
						// appended on load-more; e.g. 10 existing rows plus a second page of 10
						// gives 20.
						if (result != null && !result.isEmpty()) {
							if (isSeach) {
								list.clear();
								isSeach = false;
							}

							if (isLoadMore) {
							} else {
								list.clear();
							}
							list.addAll(result);
						} else {
							if (isSeach) {
								list.clear();
								isSeach = false;
							}
							// An empty page during load-more turns off further loading; an empty
							// fresh load empties the list.
							if (isLoadMore) {
								listView.setPullLoadEnable(false);
							} else {
								list.clear();
							}
						}
						// An empty list hides the list view and shows the no-data view, whose
						// click reloads with the current params.
						if (list.isEmpty()) {
							listView.setVisibility(View.GONE);
							showNodataView(WarningActivity.this,
									R.string.not_data,
									R.string.cargroup_infomation_click_refresh);
						} else {
							listView.setVisibility(View.VISIBLE);
							goneNoDataView();
						}

						adapter.updataAdapter(list);
						listView.initTimeItem(list, report_time_title,
								"WarningService", "getList_time_title");
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Retries with params as they stand, including the current page number.
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
			goneNoDataView();
			this.loadData(params);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request helper and the adapter's cache when the screen is destroyed.
		if (interfaces != null)
			interfaces.destroy();

		if (adapter != null)
			adapter.clearCache();
	}
}
