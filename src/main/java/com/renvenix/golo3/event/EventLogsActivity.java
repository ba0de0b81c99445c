/*
 * Shows the posts logged for one event in a pull-to-refresh list, with a banner counting newly
 * pushed messages for that event. onCreate reads the group id, event id and button flag from the
 * intent, builds the view, subscribes to the shared ActivityLogic (ids 50, 48, 49) and
 * EventLogPushMsg (id 1), then either binds the cached eventLogsList or requests it. Replies come
 * back through onMessageReceive, which always rebinds from activityLogic.eventLogsList rather than
 * from the message arguments. onDestroy must unsubscribe from both senders and clear the event
 * logs, since both objects outlive this screen.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.EventLogsAdapter;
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

public class EventLogsActivity extends BaseActivity implements
		PropertyListener, KJRefreshListener {
	public static final String EXTRAS_EVENT_ID = "event_id";
	public static final String EXTRAS_IS_SHOW_BUTTON = "is_show_button";
	private String group_id;
	private KJListView kjListView;
	private ActivityLogic activityLogic;
	private EventLogsAdapter adapter;
	private VoicePlayImpl voicePlayImpl;
	private String event_id;
	private boolean isShowButton = false;
	private EventLogPushMsg eventLogPushMsg;
	private TextView newMsgTextView;
	private String countMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		// Read with a literal key; it is used only when the banner tap clears the group's unread
		// count.
		group_id = getIntent().getStringExtra("group_id");
		event_id = getIntent().getStringExtra(EXTRAS_EVENT_ID);
		isShowButton = getIntent().getBooleanExtra(EXTRAS_IS_SHOW_BUTTON,
				false);
		// With the flag set the title bar gets a single add icon, whose index 0 is what rightClick
		// checks.
		if (isShowButton) {
			initView(R.string.event_log,R.layout.group_record_list,new int[] {
					com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		} else {
			initView(R.string.event_log,R.layout.group_record_list,new int[0]);
		}
		kjListView = (KJListView) findViewById(R.id.friends_kj_listview);
		kjListView.setPullLoadEnable(true);
		kjListView.setOnRefreshListener(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		kjListView.setRefreshTime(df.format(new Date()));
		newMsgTextView = (TextView) findViewById(R.id.new_msg_text);
		// The tap clears the unread count for this group and event, reads the post ids for this
		// event, clears their counts, then opens ShareNewMessageActivity with those ids and
		// event_type 1. eventLogPushMsg is assigned further down, but the listener can only run
		// after initView has finished, so it is set by then.
		newMsgTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Singlton.getInstance(CarGroupUnReadMsg.class)
						.clearMsgCount4GidEventLogs(group_id, event_id);
				String postIds = eventLogPushMsg.getPostIds(event_id);
				eventLogPushMsg.clearEventLogMsgCount4PostIds(postIds);
				Intent intent = new Intent(EventLogsActivity.this,
						ShareNewMessageActivity.class);
				intent.putExtra("post_id", postIds);
				intent.putExtra("ring", "24");
				intent.putExtra("event_type", 1);
				startActivity(intent);
			}
		});
		eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
		// Only push id 1 is listened for. showMsgCount must run after countMsg is loaded because
		// it formats that string.
		eventLogPushMsg.addListener(this, 1);
		countMsg = getString(R.string.receive_count_new_msg);
		showMsgCount();
	}

	private void initData() {
		// The logic instance is fetched only on the first call, and its event logs are cleared
		// before the list is read below.
		if (activityLogic == null) {
			activityLogic = ActivityLogic.getInstance(this);
			activityLogic.clearEventLogs();
		}
		activityLogic.addListener(this, new int[]{ActivityLogic.LOGS, ActivityLogic.LOGS_MORE, ActivityLogic.NEW_MSG});
		List<CarGroupShareEntity> eventLogsList = activityLogic.eventLogsList;
		// A null or empty list shows the loading view and requests the first page; otherwise the
		// held list is bound at once.
		if (eventLogsList == null || eventLogsList.isEmpty()) {
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
			onRefresh();
		}else{
			setAdapeter(eventLogsList);
		}

	}

	/**
	 * Counts only this event's messages: a count of 3 shows the banner with countMsg formatted
	 * with 3, while 0 or less hides it.
	 */
	private void showMsgCount() {
		int count = eventLogPushMsg.getMsgCount4PostId(event_id);
		if (count > 0) {
			newMsgTextView.setVisibility(View.VISIBLE);
			newMsgTextView.setText(String.format(countMsg, count));
		} else {
			newMsgTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter and its VoicePlayImpl are created once; later calls only swap the data.
	 * voicePlayImpl stays null until the first bind, hence the null checks in onPause and
	 * onDestroy.
	 */
	private void setAdapeter(List<CarGroupShareEntity> eventLogsList) {
		if (adapter == null) {
			adapter = new EventLogsAdapter(this, eventLogsList);
			kjListView.setAdapter(adapter);
			voicePlayImpl = new VoicePlayImpl();
			adapter.setVoicePlayListener(voicePlayImpl);
		} else {
			adapter.setData(eventLogsList);
		}
	}

	@Override
	protected void rightClick(int id) {
		if (id == 0) {
			Intent intent = new Intent(this, CarGroupRecruitAty.class);
			intent.putExtra("event_id", event_id);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof ActivityLogic) {
			switch (eventID) {
			// Id 50 is handled as the end of a load: it hides the loading view and stops the
			// list's refresh, then shows either the list or a no-data view whose tap retries the
			// load.
			case ActivityLogic.LOGS:
				setLoadViewVisibleOrGone(false, com.renvenix.golo3.map.R.string.string_loading);
				kjListView.stopRefreshData();
				List<CarGroupShareEntity> eventLogsList = activityLogic.eventLogsList;
				if (eventLogsList == null || eventLogsList.isEmpty()) {
					kjListView.setVisibility(View.GONE);
					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goneNoDataView();
							setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
							onRefresh();
						}
					}, R.string.load_data_null,R.string.cargroup_infomation_click_refresh);
				} else {
					goneNoDataView();
					kjListView.setVisibility(View.VISIBLE);
					setAdapeter(eventLogsList);
				}
				break;
			// Ids 48 and 49 only rebind the current list and leave the loading state alone.
			case ActivityLogic.LOGS_MORE:
			case ActivityLogic.NEW_MSG:
				setAdapeter(activityLogic.eventLogsList);
				break;
			}

		} else if (sender instanceof EventLogPushMsg) {
			switch (eventID) {
			case 1:
				showMsgCount();
				break;
			}
		}

	}

	/**
	 * Refresh passes true as the second argument and load-more passes false; the rest of the
	 * request is the same.
	 */
	@Override
	public void onRefresh() {
		activityLogic.getEventLogsList(event_id, true, false);
	}

	@Override
	public void onLoadMore() {
		activityLogic.getEventLogsList(event_id, false, false);
	}

	@Override
	public void onPause() {
		// Voice playback stops whenever the screen is paused.
		super.onPause();
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
	}

	@Override
	public void onDestroy() {
		// Releases voice playback and the adapter, unsubscribes from both senders, and clears the
		// logic's event logs so nothing from this event stays cached.
		super.onDestroy();
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
		if (adapter != null) {
			adapter.onAdapterDestroy();
		}
		if (eventLogPushMsg != null) {
			eventLogPushMsg.removeListener(this);
		}
		if (activityLogic != null) {
			activityLogic.removeListener(this);
			activityLogic.clearEventLogs();
		}
	}

}
