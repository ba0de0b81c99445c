package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupSearchResultAdapter;
import com.renvenix.golo3.interfaces.im.group.interfaces.DiscoverCarGroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 按名字搜索车群，结果列在下方，点开看车群资料
 */
public class SearchCarGroupActivity extends SearchBaseActivity {

	private DiscoverCarGroupInterface discoverInterface;
	private final List<CarGroupSearchResultData> results = new ArrayList<CarGroupSearchResultData>();
	private CarGroupSearchResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(com.renvenix.golo3.map.R.string.search, R.string.im_search_group_hint);
		discoverInterface = new DiscoverCarGroupInterface(this);
		friend_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		friend_kj_listview.setPullLoadEnable(false);
		adapter = new CarGroupSearchResultAdapter(this, GoloApplication.getFinalBitmap(), results);
		friend_kj_listview.setAdapter(adapter);
		friend_kj_listview.setOnItemClickListener(this);
	}

	@Override
	protected void searchNameAction(String searchName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", searchName);
		setLoadViewVisibleOrGone(true);
		discoverInterface.getCarGroupSearchResult(params, false,
				new HttpResponseEntityCallBack<List<CarGroupSearchResultData>>() {
					@Override
					public void onResponse(int state, int cmd, int code, String msg,
							List<CarGroupSearchResultData> result) {
						setLoadViewVisibleOrGone(false);
						results.clear();
						if (result != null) {
							results.addAll(result);
						}
						friend_kj_listview.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						if (results.isEmpty()) {
							Toast.makeText(SearchCarGroupActivity.this, R.string.load_data_null, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof CarGroupSearchResultData) {
			CarGroupSearchResultData group = (CarGroupSearchResultData) item;
			Intent intent = new Intent(this, MessageActivity.class);
			intent.putExtra("ChatRoom", new ChatRoom(group.getGroup_id(), group.getName(), MessageParameters.Type.group));
			intent.putExtra("Roles", MessageContent.ROSTER_SHOWGROUP);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		discoverInterface.destroy();
		super.onDestroy();
	}
}
