/*
 * Shows the new messages for one "ring" category passed in the intent. EVENTLOG_RING asks
 * ActivityLogic, with an optional post id, and answers event 49; every other ring asks
 * CarGroupShareManager, with an optional group id, and answers event 5. onMessageReceive builds an
 * adapter on the first result and only feeds data to it on later results, picking the adapter by
 * ring or eventType. onDestroy detaches the listeners, empties both managers' result lists and
 * releases voice playback.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renvenix.golo3.adapter.CarGroupShareAdapter;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.EventActivitiesAdapter;
import com.renvenix.golo3.event.adapter.EventLogsAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareNewMessageActivity extends BaseActivity implements PropertyListener {
	private String ring;
	// 个人，车群分享
	private CarGroupShareManager carGroupShareManager;
	private CarGroupShareAdapter carGroupShareAdapter;
	private CarGroupShareWithStatisticsAdapter carGroupShareWithStatisticsAdapter;
	private ListView listView;
	private String group_id;
	private String post_id;
	private int eventType;
	private EventLogsAdapter eventLogsAdapter;
	private EventActivitiesAdapter activitiesAdapter;
	private ActivityLogic activityLogic;

	private VoicePlayImpl voicePlayImpl;

	/**
	 * Intent extra keys read in onCreate; callers must use these constants, because GID's value is
	 * spelled as shown.
	 */
	public static final String GID = "grouop_id";
	public static final String POST_ID = "post_id";

	public static final String EVENT_TYPE = "event_type";

	public static final String RING = "ring";

	/**
	 * Ring codes sent as the RING parameter; TRIP_RING and REPORT_RING pick the statistics
	 * adapter, and EVENTLOG_RING switches the request to ActivityLogic.
	 */
	public static final String PHOTO_RING = "16";

	public static final String TRAFFIC_RING = "17";

	public static final String TRIP_RING = "18";

	public static final String REPORT_RING = "19";

	public static final String LEAVE_MESSAGE_RING = "20";

	public static final String BULLETIN_RING = "21";

	public static final String EVENTLOG_RING = "24";// 赛事日志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.new_msg, R.layout.group_record_new_msg_list);
		// The RING extra is required, because both branches below and onMessageReceive compare it.
		ring = getIntent().getStringExtra(RING);
		listView = (ListView) findViewById(R.id.friends_kj_listview);
		// The loading view stays up until the first callback, which hides it for any event before
		// checking the sender.
		setLoadViewVisibleOrGone(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put(RING, ring);

		if (ring.equals(EVENTLOG_RING)) {
			post_id = getIntent().getStringExtra(POST_ID);
			if (!TextUtils.isEmpty(post_id)) {
				params.put(POST_ID, post_id);
			}
			if (getIntent().hasExtra(EVENT_TYPE)) {
				// Without this extra eventType stays 0, and the event-log result then creates no
				// adapter.
				eventType = getIntent().getIntExtra(EVENT_TYPE, 1);
			}
			if (activityLogic == null) {
				activityLogic = ActivityLogic.getInstance(this);
			}
			// The listener is added before the request so that the reply is not missed.
			activityLogic.addListener(this, ActivityLogic.NEW_MSG);
			activityLogic.getNewMsg(params);

		} else {
			group_id = getIntent().getStringExtra(GID);
			if (!TextUtils.isEmpty(group_id)) {
				// Sent under the key "gid", which differs from the GID extra key.
				params.put("gid", group_id);
			}
			carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
			carGroupShareManager.addListener(this, CarGroupShareManager.NEW_MSG);
			carGroupShareManager.getNewMsg(params);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		setLoadViewVisibleOrGone(false);
		if (sender instanceof CarGroupShareManager) {
			switch (eventID) {
			case CarGroupShareManager.NEW_MSG:
				List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager
						.getNewMsgCarGroupShareEntities();
				if (ring.equals(TRIP_RING) || ring.equals(REPORT_RING)) {
					if (carGroupShareWithStatisticsAdapter == null) {
						carGroupShareWithStatisticsAdapter = new CarGroupShareWithStatisticsAdapter(context,
								carGroupShareEntities);
						// Trips use type 5 and reports type 3; every other ring below uses the
						// plain share adapter with voice playback.
						carGroupShareWithStatisticsAdapter.setType(ring.equals(TRIP_RING) ? 5 : 3);
						carGroupShareWithStatisticsAdapter.setComment(false);
						listView.setAdapter(carGroupShareWithStatisticsAdapter);
					} else {
						carGroupShareWithStatisticsAdapter.setData(carGroupShareEntities);
					}
				} else {
					if (carGroupShareAdapter == null) {
						carGroupShareAdapter = new CarGroupShareAdapter(context, carGroupShareEntities);
						carGroupShareAdapter.setComment(false);
						voicePlayImpl = new VoicePlayImpl();
						carGroupShareAdapter.setVoicePlayListener(voicePlayImpl);
						listView.setAdapter(carGroupShareAdapter);
					} else {
						carGroupShareAdapter.setData(carGroupShareEntities);
					}

				}
				break;
			}

		} else if (sender instanceof ActivityLogic) {
			switch (eventID) {
			case ActivityLogic.NEW_MSG:
				List<CarGroupShareEntity> eventLogsEntities = null;
				listView.setVisibility(View.VISIBLE);
				eventLogsEntities = activityLogic.getNewMsgEventLogsList();
				// A null or empty event log shows the no-data view, whose button rebuilds the same
				// parameters and requests again; the listener added in onCreate receives that
				// reply too.
				if (eventLogsEntities == null || eventLogsEntities.isEmpty()) {
					listView.setVisibility(View.GONE);
					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goneNoDataView();

							Map<String, String> params = new HashMap<String, String>();
							params.put(RING, ring);
							if (!TextUtils.isEmpty(post_id)) {
								params.put(POST_ID, post_id);
							}
							setLoadViewVisibleOrGone(true);
							activityLogic.getNewMsg(params);
						}
					}, R.string.load_data_failed, R.string.reload_data);
					return;
				}
				goneNoDataView();
				// eventType 2 selects the activities adapter and 1 selects the event-log adapter;
				// each is created once and later results only replace its data.
				switch (eventType) {
				case 2:
					if (activitiesAdapter == null) {
						activitiesAdapter = new EventActivitiesAdapter(context, eventLogsEntities);
						activitiesAdapter.setComment(false);
						voicePlayImpl = new VoicePlayImpl();
						activitiesAdapter.setVoicePlayListener(voicePlayImpl);
						listView.setAdapter(activitiesAdapter);
					} else {
						activitiesAdapter.setData(eventLogsEntities);
					}
					break;
				case 1:
					if (eventLogsAdapter == null) {// 赛事日志
						eventLogsAdapter = new EventLogsAdapter(context, eventLogsEntities);
						eventLogsAdapter.setComment(false);
						voicePlayImpl = new VoicePlayImpl();
						eventLogsAdapter.setVoicePlayListener(voicePlayImpl);
						listView.setAdapter(eventLogsAdapter);
					} else {
						eventLogsAdapter.setData(eventLogsEntities);
					}
					break;
				}

				break;

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (carGroupShareManager != null) {
			carGroupShareManager.removeListener(this);
			carGroupShareManager.getNewMsgCarGroupShareEntities().clear();
		}
		if (activityLogic != null) {
			activityLogic.removeListener(this);
			activityLogic.getNewMsgEventLogsList().clear();
		}
		// voicePlayImpl holds only the player from the last adapter created, since each adapter
		// creation replaces it.
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
	}
}
