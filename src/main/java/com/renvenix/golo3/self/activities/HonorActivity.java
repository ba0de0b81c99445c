/*
 * Shows a paged honor list plus three highlighted count labels for a user, technician or group,
 * chosen by the "type" extra ("1", "2" or "3", default "1") with the target in the "id" extra.
 * User and technician pages are requested through the shared FriendsManager, whose results come
 * back as events to onMessageReceive; group pages come from GroupInterface through a direct
 * callback. Both paths end in updateView, which appends to firstList, redraws the list and labels,
 * and clears isLoadingMore so the load-more listener can request the next page. The activity
 * registers with FriendsManager in init and unregisters in onDestroy.
 */
package com.renvenix.golo3.self.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.adapter.HonorRecordAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 荣誉列表（用户、技师或群组）
 */
public class HonorActivity extends BaseActivity implements PropertyListener {
	private HonorRecordAdapter firstAdapter;
	private KJListView firstListView;
	private ArrayList<HonorEntity> firstList;
	/**
	 * Defaults apply when the intent lacks the extra: type "1" and an empty id.
	 */
	private String type = "1";
	private String id = "";
	private TextView first_honor, second_honor, third_honor;
	/**
	 * "0" means idle and "1" means a request is in flight; updateView or a failed group request
	 * resets it.
	 */
	private String isLoadingMore = "0";
	private GroupInterface groupInterface;
	private int pageSize = 10;
	/**
	 * page is 0-based and is sent unchanged as the offset: 0, 1, 2 and so on.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		groupInterface = new GroupInterface(this);
		// Subscribes to the two event ids that onMessageReceive handles.
		Singlton.getInstance(FriendsManager.class).addListener(this,
				new int[] { 16777219, 16777220 });
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}

		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}
		initView(getString(R.string.personal_infomation_honor),
				R.layout.honor_layout, new int[] {});
		firstListView = (KJListView) findViewById(R.id.friends_kj_listview);
		first_honor = (TextView) findViewById(R.id.txthonor1);
		second_honor = (TextView) findViewById(R.id.txthonor2);
		third_honor = (TextView) findViewById(R.id.txthonor3);
		// The adapter receives type as well as the rows.
		firstAdapter = new HonorRecordAdapter(this, type);
		firstList = new ArrayList<HonorEntity>();
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		setKJListView();
		// First request uses page 0.
		getHonorData();

	}

	/**
	 * 自定义listview样式
	 */
	private void setKJListView() {
		firstListView.setNormalText(resources
				.getString(R.string.pull_normal_title));
		firstListView.setReady(resources.getString(R.string.pull_ready_title));
		firstListView.setRefreshingText(resources
				.getString(R.string.pull_refreshing_title));
		firstListView.setRefreshTime(new Date().toLocaleString());
		firstListView.setPullLoadEnable(true);
		firstListView.setPullRefreshEnable(false);
		firstListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Marks a request in flight so repeated pulls send only one request.
				if ("0".equals(isLoadingMore)) {
					page++;
					isLoadingMore = "1";
					getHonorData();
				}
			}
		});
	}

	private void getHonorData() {
		Map<String, String> paras = new HashMap<String, String>();
		// User and technician requests differ only in the id key ("uid" or "tech_id") and level
		// ("0" or "1").
		if ("1".equals(type)) {
			paras.put("uid", id);
			paras.put("level", "0");
			paras.put("version", "2");
			paras.put("offset", String.valueOf(page));
			paras.put("length", String.valueOf(pageSize));
			Singlton.getInstance(FriendsManager.class).getUserHonor(this, paras);
		} else if ("2".equals(type)) {
			paras.put("tech_id", id);
			paras.put("level", "1");
			paras.put("version", "2");
			paras.put("offset", String.valueOf(page));
			paras.put("length", String.valueOf(pageSize));
			Singlton.getInstance(FriendsManager.class)
					.getTechHonor(this, paras);
		} else if ("3".equals(type)) {
			getGroupHonor(page);
		}

	}

	private void getGroupHonor(int offset) {
		groupInterface.getGroupHonourList(id, offset, pageSize,
				new HttpResponseEntityCallBack<HonorListEntity>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, HonorListEntity result) {
						setLoadViewVisibleOrGone(false);
						firstListView.stopLoadMore();
						if (stateCode != 4 || code != 0) {
							if ("1".equals(isLoadingMore)) {
								page--;
							}
							isLoadingMore = "0";
						}
						// Only stateCode 4 with code 0 updates the view; otherwise the loading
						// view is hidden and load-more stopped, with the list unchanged.
						if (stateCode == 4) {
							if (code == 0) {
								updateView(result);
							}
						}
					}
				});
	}

	private void updateView(HonorListEntity honorListEntity) {
		isLoadingMore = "0";
		if (honorListEntity != null
				&& honorListEntity.getHonorEntities() != null) {
			for (int i = 0; i < honorListEntity.getHonorEntities().size(); i++) {
				firstList.add(honorListEntity.getHonorEntities().get(i));
			}
			// A short page ends paging, e.g. 4 rows against a pageSize of 10. Because page starts
			// at 0, the toast appears only from the third request on.
			if (honorListEntity.getHonorEntities().size() < pageSize) {
				firstListView.setPullLoadEnable(false);

				if (page > 1) {
					Toast.makeText(this, R.string.no_more_data, 1000).show();
				}
			}
			firstAdapter.setHonorList(firstList);
			firstListView.setAdapter(firstAdapter);
			// Scrolls to the first row of the newest page: page 2 gives 10 * 2 = 20.
			firstListView.setSelection(pageSize * page);
			// The three labels are rewritten from the counts in the latest response, with each
			// count drawn in the yellow color.
			String text = String.format(
					getString(R.string.personal_infomation_honor_first),
					String.valueOf(honorListEntity.getCount1()));
			SpannableStringBuilder style = Utils.getColorSpannBuilder(
					getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
					String.valueOf(honorListEntity.getCount1()));
			first_honor.setText(style);

			text = String.format(
					getString(R.string.personal_infomation_honor_second),
					String.valueOf(honorListEntity.getCount2()));
			style = Utils.getColorSpannBuilder(
					getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
					String.valueOf(honorListEntity.getCount2()));
			second_honor.setText(style);

			text = String.format(
					getString(R.string.personal_infomation_honor_third),
					String.valueOf(honorListEntity.getCount3()));
			style = Utils.getColorSpannBuilder(
					getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
					String.valueOf(honorListEntity.getCount3()));
			third_honor.setText(style);

		} else {
			// An empty or null result at page 0 or 1 shows the empty-state view, whose click
			// resets page to 0 and reloads.
			if (page > 1) {
				Toast.makeText(this, R.string.no_more_data, 1000).show();
			} else {
				showNodataView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page=0;
						firstList.clear();
						setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
						getHonorData();
					}
				}, R.string.maintenance_no_data, R.string.cargroup_infomation_click_refresh);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the shared FriendsManager would still hold this activity as a listener.
		Singlton.getInstance(FriendsManager.class).removeListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof FriendsManager) {
			switch (eventID) {
			case 16777219:
			case 16777220:
				setLoadViewVisibleOrGone(false);
				// args[0] is cast to HonorListEntity; with no args the loading view is hidden but
				// nothing else changes.
				if (args.length > 0) {
					HonorListEntity honorListEntity = (HonorListEntity) args[0];
					updateView(honorListEntity);
				}
				break;
			default:
				break;
			}
		}

	}
}
