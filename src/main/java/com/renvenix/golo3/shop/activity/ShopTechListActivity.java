/*
 * Shows a shop's technicians in a pull-to-refresh list and opens a one-to-one chat with the
 * technician tapped. initData wires the adapter, image loading, refresh callbacks and item clicks,
 * then reads the shop id and calls refresh for the first page. refresh replaces infos with a new
 * first page, and loadMore appends the next page to it. Both share offset and length, and both
 * turn pull-up loading on only when a page comes back full.
 */
package com.renvenix.golo3.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.adapter.ShopTechListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ShopTechListActivity extends BaseActivity {
	private ShopsInterface shopsInterface;

	private ArrayList<TechnicianInfo> infos;
	private ShopTechListAdapter adapter;
	private KJListView listView;
	private FinalBitmap finalBitmap;
	private String shopId;

	/**
	 * offset counts pages, not rows: it grows by one after each full page of length items and is
	 * passed with length to getShopTechList.
	 */
	private int offset = 0, length = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView(R.string.shops_tech_list, R.layout.shops_list);
		listView = (KJListView) findViewById(R.id.shops_listview);

		initData();
	}

	private void initData() {
		shopsInterface = new ShopsInterface(this);
		finalBitmap = new FinalBitmap(this);
		infos = new ArrayList<TechnicianInfo>();

		adapter = new ShopTechListAdapter(ShopTechListActivity.this,
				finalBitmap);
		listView.setAdapter(adapter);
		// Image loading pauses while the list is scrolling.
		listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));

		// Pull-up loading stays off until a full first page arrives.
		listView.setPullLoadEnable(false);
		listView.setNormalText(getString(R.string.pull_normal_title));
		listView.setReady(getString(R.string.pull_ready_title));
		listView.setRefreshingText(getString(R.string.pull_refreshing_title));

		listView.setRefreshTime(new Date().toLocaleString());
		listView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of infos indexes, so position 1 maps to
				// infos.get(0).
				TechnicianInfo info = infos.get(arg2 - 1);
				// Any open chat screen is finished first, so the new chat replaces it instead of
				// stacking on top.
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(
							MessageActivity.activity);
				}
				Intent i = new Intent(context, MessageActivity.class);
				i.putExtra("Roles", MessageContent.ROSTER_VMT);
				ChatRoom chatRoom = new ChatRoom(info.getUser_id(),
						info.getNick_name(), MessageParameters.Type.single);
				i.putExtra("ChatRoom", chatRoom);
				i.putExtra("Conversation", "Conversation");
				startActivity(i);
			}
		});

		shopId = getIntent().getStringExtra("shop_id");
		refresh();
	}

	private void refresh() {
		offset = 0;

		shopsInterface.getShopTechList(shopId, offset, length, Locale
				.getDefault().getLanguage(),
				new HttpResponseEntityCallBack<List<TechnicianInfo>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg,
							List<TechnicianInfo> entityData) {
						if (stateCode == 4) {
							if (code == 0) {
								// The returned list replaces infos, so later loadMore calls append
								// to it. A page of exactly length rows (10) enables loading more
								// and moves offset from 0 to 1; a shorter page disables loading
								// more.
								infos = (ArrayList<TechnicianInfo>) entityData;
								adapter.setData(infos);

								if (entityData.size() == length) {
									listView.setPullLoadEnable(true);
									offset++;
								} else {
									listView.setPullLoadEnable(false);
								}
							}
						}
						// The refresh indicator is stopped on every response, including failures.
						listView.stopPullRefresh();
					}
				});
	}

	private void loadMore() {
		shopsInterface.getShopTechList(shopId, offset, length, Locale
				.getDefault().getLanguage(),
				new HttpResponseEntityCallBack<List<TechnicianInfo>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg,
							List<TechnicianInfo> entityData) {
						if (stateCode == 4) {
							// An empty page adds no rows and turns loading more off.
							if (code == 0 && entityData.size() > 0) {
								infos.addAll(entityData);
								adapter.setData(infos);

								if (entityData.size() == length) {
									listView.setPullLoadEnable(true);
									offset++;
								} else {
									listView.setPullLoadEnable(false);
								}
							} else if (code == 0) {
								listView.setPullLoadEnable(false);
							}
						}

						// stopLoadMore runs on every response, so the footer stops spinning even
						// after an error.
						listView.stopLoadMore();
					}
				});
	}
}
