/*
 * Shows repair-consultation search results in a pull-to-refresh list that loads one page at a time
 * through the shared RepairLogic. onCreate reads the search extras and registers this activity as
 * a RepairLogic listener. It then calls onRefresh for the first request. requestData builds the
 * query map, and RepairLogic answers through onMessageReceive, which binds
 * repairLogic.searchRepaiListInfo into the adapter on the UI thread. A full page of results turns
 * on pull-to-load, and onDestroy clears the shared search data and detaches the listener.
 */
package com.renvenix.golo3.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.car.maintenance.adapter.MaintenanceAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConsultResultActivity extends BaseActivity implements
		PropertyListener, KJRefreshListener {
	private KJListView kjListView;
	private MaintenanceAdapter mAdapter;
	private FinalBitmap finalBitmap;
	private VoicePlayImpl voicePlayImpl;
	private RepairLogic repairLogic;
	private String lable;
	private String searchName;
	private String searchFilter;
	private RelativeLayout tv_search_filter;
	private int fragment_position;
	/**
	 * Page size sent as "size"; it also decides whether more pages may exist.
	 */
	private final static int PAGE_LENGTH = 10;
	/**
	 * Whether the extra page-one request for an older first item was already sent.
	 */
	private boolean newDataRefreshed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search,
				R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
		initData();
		// The filter bar appears only when a non-empty search_filter extra was passed.
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		// Must run after initData: it attaches the adapter created there and calls onRefresh,
		// which needs repairLogic.
		setKJListener();
	}

	private void initData() {
		lable = getIntent().getStringExtra("search_lable");
		searchName = getIntent().getStringExtra("search_name");
		searchFilter = getIntent().getStringExtra("search_filter");
		fragment_position = getIntent().getIntExtra("fragment_position", 0);
		
		voicePlayImpl = new VoicePlayImpl();
		mAdapter = new MaintenanceAdapter(context, -1);
		mAdapter.setVoicePlayListener(voicePlayImpl);
		finalBitmap = new FinalBitmap(this);
		kjListView.setDividerHeight((int) resources
				.getDimension(com.renvenix.golo3.map.R.dimen.dp_10));
		kjListView.setPullLoadEnable(false);
		kjListView.setPullRefreshEnable(true);
		kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));
		// Reuses the process-wide RepairLogic, creating and registering one if none exists yet, so
		// the results list lives in that shared instance.
		repairLogic = Singlton.getInstance(RepairLogic.class);
		if (repairLogic == null) {
			repairLogic = new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		// Subscribes to event ids 1, 2, 25 and 33, the ones handled in onMessageReceive.
		repairLogic.addListener(this, new int[] { 1, 2, 25, 33 });
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
	}

	/**
	 * 刷新配置
	 */
	private void setKJListener() {
		kjListView.setNormalText(context
				.getString(R.string.pull_normal_title));
		kjListView.setReady(context.getString(R.string.pull_ready_title));
		kjListView.setRefreshingText(context
				.getString(R.string.pull_refreshing_title));
		kjListView.setRefreshTime(new Date().toLocaleString());
		kjListView.setAdapter(mAdapter);
		kjListView.setOnRefreshListener(this);
		// Starts the first load once the adapter and refresh listener are attached.
		onRefresh();
	}

	/**
	 * Only the first varargs value is used as "index"; calling with no arguments sends the request
	 * without an index.
	 */
	private void requestData(int... index) {
		Map<String, String> tempMap = new HashMap<String, String>();
		if (index != null && index.length > 0) {
			tempMap.put("index", String.valueOf(index[0]));
		}
		boolean needLocation = false;
		tempMap.put("size", String.valueOf(PAGE_LENGTH));
		try {
			// A label JSON takes precedence: its non-empty values become query parameters and
			// search_word is not sent. For example, {"a":"x","b":""} adds only a=x.
			if (lable != null) {
				JSONObject labelJson = new JSONObject(lable);
				Iterator<String> iterator = labelJson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if(!StringUtils.isEmpty(labelJson.getString(key)))
						tempMap.put(key, labelJson.getString(key));
				}
				// Location is requested only when location_far is present and is not "0".
				if(tempMap.containsKey("location_far")){
					if(!tempMap.get("location_far").toString().equals("0")){
						needLocation = true;
					}
				}
				if ("141".equals(ApplicationConfig.APP_ID)||ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
					tempMap.put("consult_type", "1");
				}
			} else {
				tempMap.put("search_word", searchName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setLoadViewVisibleOrGone(false);
		}
		repairLogic.searchMaintenances(needLocation, fragment_position,
				tempMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK with data for request 400 fires event 33, and result 151 for request 500 fires
		// event 25 regardless of data. Both make onMessageReceive rebind the adapter.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				switch (requestCode) {
				case 400:
					repairLogic.fireEvent(33);
					break;
				}
			}
			break;
		case 151:
			switch (requestCode) {
			case 500:
				repairLogic.fireEvent(25);
				break;
			}
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, final int eventID, final Object... args) {
		// Posts the handling to the UI thread because every branch touches views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoadViewVisibleOrGone(false);
				switch (eventID) {
				case 1:
					// args[0] is the status string, compared against "suc", "nothing" and "fal".
					String success = String.valueOf(args[0]);
					kjListView.stopRefreshData();
					if (success.equals("suc")) {
						if (args.length >= 2) {
							int size = (Integer) args[1];
							if ("141".equals(ApplicationConfig.APP_ID)||ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
								NewDataLogic newDataLogic = Singlton
										.getInstance(NewDataLogic.class);
								LinkedHashMap<String, RepairInfo> repairInfos = repairLogic.searchRepaiListInfo
										.getRepairInfos();
								if (repairInfos != null) {
									RepairInfo repairInfo = null;
									Iterator<RepairInfo> iterator = repairInfos.values().iterator();
									// Only the first entry, in the LinkedHashMap's insertion
									// order, is compared with the stored consult time.
									if (iterator.hasNext()) {
										repairInfo = iterator.next();
									}
									// If the first item is no older than the stored time, its
									// creation time is recorded as read. Otherwise onRefresh
									// issues one more page-one request, once per screen.
									if (repairInfo != null
											&& repairInfo.getCreated() >= newDataLogic
													.getCarConsultTime()) {
										// 记录首条数据的创建时间
										newDataLogic
												.setNewDataStateRead4ConsultCar(repairInfo
														.getCreated());
									} else if (!newDataRefreshed) {
										newDataRefreshed = true;
										onRefresh();
									}
								}
							}

							mAdapter.setData(repairLogic.searchRepaiListInfo);
							// A positive multiple of PAGE_LENGTH enables loading more, so 10 or 20
							// enables it, while 0 or 13 disables it.
							if (size > 0 && size % PAGE_LENGTH == 0) {
								kjListView.setPullLoadEnable(true);
							} else {
								kjListView.setPullLoadEnable(false);
							}
						}
					} else if (success.equals("nothing")) {
						// The "nothing" and "fal" statuses show the empty view only when the list
						// has no rows, so earlier results stay visible.
						if (mAdapter == null || mAdapter.getCount() == 0) {
							showNodataView(null, R.string.load_data_null);
							setBodyViewShow();
						}
					} else if (success.equals("fal")) {
						if (mAdapter == null || mAdapter.getCount() == 0) {
							showNodataView(null, R.string.load_data_null);
							setBodyViewShow();
						}
					}
					break;
				case 2:
					// Reply result: on success the adapter is rebound before the toast, so the new
					// reply shows.
					String s = String.valueOf(args[0]);
					if (s.equals("suc")) {
						mAdapter.setData(repairLogic.searchRepaiListInfo);
						Toast.makeText(context,
								R.string.maintenance_reply_suc,
								Toast.LENGTH_SHORT).show();
					} else if (s.equals("fal")) {
						Toast.makeText(context,
								R.string.maintenance_reply_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 25:
				// Fired from onActivityResult; the shared results list is simply rebound.
				case 33:
					mAdapter.setData(repairLogic.searchRepaiListInfo);
					break;
				}
			}
		});
	}


	/**
	 * When the filter bar is visible, the empty-state body is shifted down by dp_48 so it sits
	 * below the bar; otherwise the body is hidden.
	 */
	private void setBodyViewShow() {
		if(!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		finalBitmap.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		if (repairLogic != null) {
			repairLogic.clearSearchData();
			repairLogic.removeListener(this);
			repairLogic.destroy();
		}
		if (mAdapter != null) {
			mAdapter.clearCache();
			mAdapter.stopAnimaition();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
	}

	@Override
	public void onRefresh() {
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		requestData();
	}


}
