/*
 * Shows a non-paging list of new bulletin messages that DiscoverCarGroupRequest fetches once.
 * initData registers for event 5 and issues the request, and when that event arrives
 * refreshListView copies the results into the list the adapter holds. onPause stops voice
 * playback, and onDestroy releases the request, the player and the adapter.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;

import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.cargroup.adapter.CarGroupBulletinAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarGroupBulletinNewMessageActivity extends BaseActivity implements PropertyListener{
	private KJListView kjListView;
	private DiscoverCarGroupRequest request;
	private CarGroupBulletinAdapter adapter;
	private List<CarGroupBulletinData> dataList;
	private VoicePlayImpl voicePlayImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}
	private void initUI() {
		initView(R.string.new_msg, R.layout.fragment_car_group_nearby);
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_nearby);
		// Both pull gestures are off, so the single load in initData is the only fetch.
		kjListView.setPullRefreshEnable(false);
		kjListView.setPullLoadEnable(false);
	}
	private void initData() {
		request = DiscoverCarGroupRequest.getInstance(this);
		request.addListener(this, DiscoverCarGroupRequest.BULLETIN_CHANGED);
		dataList = new ArrayList<>();
		// The adapter holds this list; refreshListView changes it in place rather than replacing
		// it, so notifyDataSetChanged sees the new rows.
		adapter = new CarGroupBulletinAdapter(this, dataList);
		adapter.setComment(false);//评论下隐藏评论数量按钮

		voicePlayImpl = new VoicePlayImpl();
		adapter.setVoicePlayListener(voicePlayImpl);
		kjListView.setAdapter(adapter);
		// The loading view stays up until event 5 arrives and refreshListView hides it.
		setLoadViewVisibleOrGone(true);
		Map<String, String> params = new HashMap<String, String>();
		// Request parameter passed to getNewBulletinMsg.
		params.put("ring", "21");
		request.getNewBulletinMsg(params);
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arg) {
		if(sender instanceof DiscoverCarGroupRequest){
			switch (eventID) {
			case DiscoverCarGroupRequest.BULLETIN_CHANGED:
				refreshListView();
				break;
			}
		}
	}
	
	private void refreshListView() {

		// A null or empty result shows the no-data view and leaves any earlier rows unchanged.
		List<CarGroupBulletinData> item = request.getNewBulletinDataList();
		setLoadViewVisibleOrGone(false);
		if (item != null && item.size() > 0) {
				dataList.clear();
				dataList.addAll(item);
				adapter.notifyDataSetChanged();
			} else {
				showNodataView(null,R.string.load_data_failed);
			}
		}

	@Override
	public void onPause() {
		super.onPause();
		if(adapter != null){
			adapter.onPause();
		}
		if(voicePlayImpl != null){
			voicePlayImpl.stopPlay();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != request){
			request.destroyRequest();
		}
		if(voicePlayImpl != null){
			voicePlayImpl.onDestory();
		}
		if(adapter != null){
			adapter.onDestroy();
		}
	}
}
