package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.adapter.ActivitiesAdapter;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名字搜索活动（event_type为活动类型），结果列在下方，点开活动详情
 */
public class SearchEventActivity extends SearchBaseActivity {

	private CarGroupShareInterfaces interfaces;
	private ActivitiesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(com.renvenix.golo3.map.R.string.search, R.string.im_search_event_hint);
		interfaces = new CarGroupShareInterfaces(this);
		friend_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		friend_kj_listview.setPullLoadEnable(false);
		adapter = new ActivitiesAdapter(this, GoloApplication.getFinalBitmap(), getIntent().getIntExtra("event_type", 1));
		friend_kj_listview.setAdapter(adapter);
		friend_kj_listview.setOnItemClickListener(this);
	}

	@Override
	protected void searchNameAction(String searchName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", searchName);
		params.put("type", String.valueOf(getIntent().getIntExtra("event_type", 1)));
		setLoadViewVisibleOrGone(true);
		interfaces.post(InterfaceConfig.EVENT_GET_HOT, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				setLoadViewVisibleOrGone(false);
				List<Object> events = new ArrayList<Object>();
				if (result != null && result.getJsonArray() != null) {
					events.addAll(ActivityInterfaces.parseEvents(result.getJsonArray()));
				}
				friend_kj_listview.setVisibility(View.VISIBLE);
				adapter.setData(events);
				if (events.isEmpty()) {
					Toast.makeText(SearchEventActivity.this, R.string.load_data_null, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof EventInfo) {
			Intent intent = new Intent(this, ActivityDetail.class);
			intent.putExtra("id", ((EventInfo) item).getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		interfaces.destroy();
		super.onDestroy();
	}
}
