/*
 * Shows the list of event activities on a view-pager page, loading it only once the page is
 * visible, plus a banner with the total count of pushed new messages. onCreateView builds the list
 * and subscribes to the shared ActivityLogic (ids 50, 48, 49) and EventLogPushMsg (id 1);
 * setUserVisibleHint loads later if the view already exists. Replies reach onMessageReceive, which
 * rebinds from activityLogic.activitiesList and, after a non-empty load, marks event logs read up
 * to the first item's create time. Tapping an item opens ActivityDetail, and an OK result triggers
 * a refresh. onDetach unsubscribes and clears the activities list.
 */
package com.renvenix.golo3.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.event.adapter.EventActivitiesAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventLogsFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener{
	private EventActivitiesAdapter activitiesAdapter;
	private KJListView kJListView;
	private ActivityLogic activityLogic;
	private VoicePlayImpl voicePlayImpl;
	private boolean isVisible;
	/**
	 * Request code for ActivityDetail, matched only in onActivityResult.
	 */
	public static final int EVENT_LOGS_READ_BACK = 26;
	private TextView newMsgTextView;
	private String countMsg;
	private EventLogPushMsg eventLogPushMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container nothing is built and no listener is registered.
		if(container==null){
			return null;
		}
		View loadView = loadView(R.layout.group_record_list, container, getActivity());
		kJListView = (KJListView) loadView.findViewById(R.id.friends_kj_listview);
		kJListView.setPullLoadEnable(true);
		kJListView.setOnRefreshListener(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		kJListView.setRefreshTime(df.format(new Date()));
		newMsgTextView = (TextView) loadView.findViewById(R.id.new_msg_text);
		newMsgTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the single-event screen, this clears the whole push store and opens
				// ShareNewMessageActivity with event_type 2 and no post ids.
				eventLogPushMsg.clear();
				Intent intent = new Intent(getActivity(),ShareNewMessageActivity.class);
				intent.putExtra("ring", "24");
				intent.putExtra("event_type", 2);
				getActivity().startActivity(intent);
			}
		});
		// Fetched once per fragment; the activities list is cleared before the first read, as the
		// event screen does with its event logs.
		if(activityLogic==null){
			activityLogic=ActivityLogic.getInstance(getActivity());
			activityLogic.clearActivities();
		}
		activityLogic.addListener(this,new int[]{ActivityLogic.LOGS, ActivityLogic.LOGS_MORE, ActivityLogic.NEW_MSG});
		eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
		eventLogPushMsg.addListener(this, 1);
		countMsg = getString(R.string.receive_count_new_msg);
		// setUserVisibleHint may run before the view exists and only records isVisible, so the
		// load is done here instead; when the view already exists it loads there.
		if(isVisible){
			initData();
			showMsgCount();
		}
		initClick();
		return loadView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),EventLogsFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), EventLogsFragment.class.getName());
	}
	
	private void initClick() {
		kJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityDetail.class);
				CarGroupShareEntity entity = (CarGroupShareEntity) parent
						.getAdapter().getItem(position);
				// A null item ends the click without opening the detail screen.
				if (entity == null) {
					return;
				}
				intent.putExtra("id",
						entity.getEventId());
				startActivityForResult(intent, EVENT_LOGS_READ_BACK);
			}
		});
	}
	
	private void showMsgCount() {
		// Counts messages across all posts, not one event; e.g. 5 shows the banner formatted with
		// 5, 0 hides it.
		int count = eventLogPushMsg.getAllCount();
		if(count>0){
			newMsgTextView.setVisibility(View.VISIBLE);
			newMsgTextView.setText(String.format(countMsg, count));
		}else{
			newMsgTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible loads and updates the count only if the fragment is added; becoming
		// hidden stops any voice playback.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			if(isAdded()){
				initData();
				showMsgCount();
			}
		}else{
			if (voicePlayImpl != null) {
				voicePlayImpl.stopPlay();
			}
		}
	}


	public void initData() {
		List<CarGroupShareEntity> activitiesList = activityLogic.activitiesList;
		if (activitiesList == null || activitiesList.isEmpty()) {
			// getString needs an attached fragment, so only the loading text is guarded; the
			// request is sent either way.
			if(isAdded()){
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			onRefresh();
		}else{
			setAdapeter(activitiesList);
		}
	}

	private void setAdapeter(List<CarGroupShareEntity> activitiesList) {
		if (activitiesAdapter == null) {
			activitiesAdapter = new EventActivitiesAdapter(getActivity(), activitiesList);
			kJListView.setAdapter(activitiesAdapter);
			// voicePlayImpl stays null until the first bind, which is why the hide and detach
			// paths check it.
			voicePlayImpl = new VoicePlayImpl();
			activitiesAdapter.setVoicePlayListener(voicePlayImpl);
		} else {
			activitiesAdapter.setData(activitiesList);
		}
	}
	
	
	@Override
	public void onRefresh() {
		activityLogic.getActivitiesList(true);
	}
	
	@Override
	public void onLoadMore() {
		activityLogic.getActivitiesList(false);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if(sender instanceof ActivityLogic){
			switch (eventID) {
			case ActivityLogic.LOGS:
				kJListView.stopRefreshData();
				setLoadingProVisible(false);
				List<CarGroupShareEntity> activitiesList = activityLogic.activitiesList;
				// The result is applied only while the fragment is added, but the refresh
				// animation and loading view are stopped before that check.
				if(isAdded()){
					if(activitiesList == null || activitiesList.isEmpty()){
						setLoadingNoDataVisible(getString(R.string.load_data_null));
						// The no-data view's refresh reruns initData, which requests again because
						// the list is still empty.
						setOnClickToListener(new OnClickToListener() {
							@Override
							public void onClickRefresh() {
								initData();
							}
						});
					}else{
						setAdapeter(activitiesList);
						// The first item's create time is divided by 1000 before marking logs
						// read; e.g. 1500000000000 becomes 1500000000.
						CarGroupShareEntity entity = activitiesList.get(0);
						NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
						newDataLogic.setNewDataStateRead4EventLogs(entity.getCreate_time()/1000L);
					}
				}
				break;
			// Ids 48 and 49 only rebind the current list without touching the loading state.
			case ActivityLogic.LOGS_MORE:
			case ActivityLogic.NEW_MSG:
				setAdapeter(activityLogic.activitiesList);
				break;
			}
			
		}else if(sender instanceof EventLogPushMsg){
			switch (eventID) {
			case 1:
				showMsgCount();
				break;
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 26 reloads the list.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case EVENT_LOGS_READ_BACK:
				onRefresh();
				break;
			}
		}
	}

	@Override
	public void onDetach() {
		// The logic is unsubscribed before its activities are cleared, then voice playback and the
		// push listener are released.
		super.onDetach();
		if(activityLogic!=null){
			activityLogic.removeListener(this);
			activityLogic.clearActivities();
		}
		if(voicePlayImpl!=null){
			voicePlayImpl.onDestory();
		}
		if (eventLogPushMsg != null) {
			eventLogPushMsg.removeListener(this);
		}
	}

}
