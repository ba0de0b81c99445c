/*
 * Shows car group square search results in a pull-to-refresh list that pages 20 entries at a time.
 * onCreate reads the search inputs from the intent, registers with the shared CarGroupSquareLogic
 * for message codes 4 and 2, and fires the first request. Refresh and load-more reset or bump the
 * page counter and call loadData again. Replies come back through onMessageReceive, which moves to
 * the UI thread and replaces the list on page 0 or appends to it otherwise. onDestroy unregisters
 * the listener and releases the image loader.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupSquareAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队广场搜索结果
 */
public class SearchGroupSquareResultActivity extends BaseActivity
		implements PropertyListener {
	private FinalBitmap finalBitmap;
	private String lable;
	private KJListView kjListView;
	private CarGroupSquareLogic carGroupSquareLogic;
	private List<ListAbleEntity> carGroupShareEntities;
	/**
	 * Page size sent as the length parameter; a reply with exactly this many rows turns
	 * pull-to-load-more back on.
	 */
	private static final int PAGE_LENGTH = 20;
	/**
	 * Page counter: set to 0 on refresh and raised by 1 on each load-more. It is sent as the
	 * offset parameter and read in onMessageReceive to choose between replacing and appending.
	 */
	private int page = 0;
	private CarGroupSquareAdapter resultAdapter;
	private int type = -1;
	private String groupName = "";
	private boolean isFirstLoad = true;
	private String searchFilter;
	private RelativeLayout tv_search_filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.result_cargroup_search,
				R.layout.activity_cargroup_seach_result);
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
		tv_search_filter=(RelativeLayout) findViewById(R.id.tv_search_filter);
		initData();
		// initData must run before this check because it fills searchFilter from the intent; the
		// filter bar is shown only when a search_filter summary was passed.
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		setKJListener();
	}

	private void initData() {
		lable = getIntent().getStringExtra("search_lable");
		groupName = getIntent().getStringExtra("search_name");
		searchFilter = getIntent().getStringExtra("search_filter");
		finalBitmap = new FinalBitmap(this);
		kjListView.setPullLoadEnable(true);
		kjListView.setPullRefreshEnable(true);
		kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));
		carGroupShareEntities = new ArrayList<ListAbleEntity>();
		carGroupShareEntities.clear();
		resultAdapter = new CarGroupSquareAdapter(context, carGroupShareEntities);
		kjListView.setAdapter(resultAdapter);
		carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
		// Registers for codes 4 (page results) and 2 only; any other code falls to the default
		// branch of onMessageReceive. onDestroy must undo this registration.
		carGroupSquareLogic.addListener(this,
				new int[] {
				CarGroupSquareLogic.SEARCHED,
				CarGroupSquareLogic.LOADED_MORE
				});
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		// The first request is page 0 with the loading view shown; the code 4 reply hides it.
		loadData(page, PAGE_LENGTH);
	}

	private void setKJListener() {
		kjListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarting at page 0 makes the reply replace the list instead of appending to
				// it.
				page = 0;
				loadData(page, PAGE_LENGTH);
			}

			@Override
			public void onLoadMore() {
				page = page + 1;
				loadData(page, PAGE_LENGTH);
			}
		});
		kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListAbleEntity entity = (ListAbleEntity) parent.getAdapter()
						.getItem(position);
				if (entity != null) {
					// Ring values 21 and 20 open a group chat keyed by the entry's sender id and
					// name, 24 and 14 open ActivityDetail with the entry's data id, and any other
					// ring does nothing.
					if (entity.getRing().equals("21")||entity.getRing().equals("20")) {
						Intent intent = new Intent(context,
								MessageActivity.class);
						intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
						ChatRoom chatRoom= new ChatRoom(entity.getSend_id(),entity.getSend_name(),MessageParameters.Type.group);
						intent.putExtra("ChatRoom", chatRoom);
						startActivity(intent);
					}else if (entity.getRing().equals("24") || entity.getRing().equals("14")) {
						Intent intent = new Intent(context,
								ActivityDetail.class);
						intent.putExtra("id", entity.getData_id());
						startActivity(intent);
					}
				}
			}
		});
	}

	private void loadData(int page, int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(page));
		params.put("length", String.valueOf(pageSize));
		// A keyword from a plain name search takes priority. Otherwise every key of the
		// search_lable JSON is copied into the parameters, so a JSON key named offset or length
		// would overwrite the paging values. Example: the third page sends offset=2 and length=20
		// plus the keyword or the filter keys.
		if (!TextUtils.isEmpty(groupName)) {
			params.put("keyword", groupName);
			carGroupSquareLogic.getSearchSquareList(params);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(lable);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next(); // 键
					String value = jsonObject.getString(key); // 值
					params.put(key, value);
				}
				carGroupSquareLogic.getSearchSquareList(params);
			} catch (JSONException e) {
				e.printStackTrace();
				setLoadViewVisibleOrGone(false);
			}
		}
	}
	
	@Override
	public void onMessageReceive(Object sender, final int what,
			final Object... args) {
		// Posting to the UI thread keeps every view change below on the main thread, whatever
		// thread delivers the message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (what) {
				case CarGroupSquareLogic.SEARCHED:
					setLoadViewVisibleOrGone(false);
					if (args != null && args.length > 0) {
						kjListView.setVisibility(View.VISIBLE);
						kjListView.stopRefreshData();
						List<ListAbleEntity> datas = (List<ListAbleEntity>) args[0];
						if (datas != null && !datas.isEmpty()) {
							if (datas.size() == PAGE_LENGTH) {
								kjListView.setPullLoadEnable(true);
							} else {
								kjListView.setPullLoadEnable(false);
							}
							if (isFirstLoad) {
								isFirstLoad = false;
							}
							// On page 0 the old rows are dropped before the new ones are added;
							// later pages append. Example: 20 rows are shown, load-more returns 7,
							// and the list then holds 27.
							if (page == 0) {
								carGroupShareEntities.clear();
							}
							carGroupShareEntities.addAll(datas);
							resultAdapter.notifyDataSetChanged();
						} else {
							kjListView.setPullLoadEnable(false);
							// An empty page after earlier results leaves the existing rows
							// visible; the no-data view appears only when nothing has been loaded
							// yet.
							if (resultAdapter == null
									|| resultAdapter.getCount() == 0) {
								kjListView.setVisibility(View.GONE);
								showNodataView(null, R.string.load_data_null);
								setBodyViewShow();
							}
						}
					} else {
						// A reply with no arguments is treated as no data and hides the list.
						kjListView.setVisibility(View.GONE);
						showNodataView(null, R.string.load_data_null);
						setBodyViewShow();
					}
					break;
				case 2:
					kjListView.setVisibility(View.VISIBLE);
					// Code 2 makes the list visible and hands the current entity list back to the
					// adapter.
					resultAdapter.setData(carGroupShareEntities);
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 有筛选条件时显示内容区域并下移，留出筛选栏位置；否则隐藏内容区域
	 */
	private void setBodyViewShow() {
		if (!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			// Fresh wrap_content FrameLayout parameters replace whatever layout parameters the
			// body view had before.
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int)resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The image loader follows the activity lifecycle: it resumes here and pauses in onPause.
		finalBitmap.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (carGroupSquareLogic != null) {
			// Unregistering stops the shared logic singleton from calling back into this destroyed
			// activity. The image cache is then cleared, pending tasks are told to exit, and the
			// reference is dropped.
			carGroupSquareLogic.removeListener(this);
		}
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
