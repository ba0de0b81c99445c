package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.map.activity.CarGroupPostionActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.robolectric.shadows.ShadowLooper;

/** A car group's members on the map. */
@RunWith(RobolectricTestRunner.class)
public class GroupTrackJobsTest {
	static String fix(String sn, long time, double lat, double lon) {
		return "{\"serial_no\":\"" + sn + "\",\"time\":" + time + ",\"lat\":" + lat + ",\"lon\":" + lon + ",\"speed\":\"40\"}";
	}

	/** A user with a face picture (the map marker shows the member's face, plate and name). */
	static String face(String id, String nick) {
		return user(id, nick).replace("}", ",\"face_url\":\"http://127.0.0.1:18080/face/" + id + ".png\"}");
	}

	/** Group g1: Driver and Mate, whose cars last reported in Shenzhen and Guangzhou; Other is in no group of theirs. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + face("1001", "Driver") + "," + face("1002", "Mate") + ","
			+ user("1003", "Other") + "],\"cars\":[" + car("501", "1001", "971690000001", "A1") + ","
			+ car("502", "1002", "971690000002", "B2") + "," + car("503", "1003", "971690000003", "C3") + "],\"groups\":["
			+ "{\"group_id\":\"g1\",\"type\":\"2\",\"name\":\"Club\"}],\"group_members\":["
			+ GroupReportJobsTest.member("g1", "1001") + "," + GroupReportJobsTest.member("g1", "1002") + "],\"gps\":["
			+ fix("971690000001", 1700000000, 22.5, 114.0) + "," + fix("971690000002", 1700000000, 23.0, 113.2) + ","
			+ fix("971690000002", 1700000600, 23.1, 113.3) + "," + fix("971690000003", 1700000000, 30.0, 120.0) + "]}");

	/** Every member's car at its last fix, one marker each. */
	@Test
	public void allGroupMembersPositions() {
		login(backend, "1001");
		CarGroupPostionActivity screen = Screens.open(CarGroupPostionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CarGroupPostionActivity.class).putExtra("group_id", "g1").putExtra("car_group_name", "Club"));
		List<String> at = new ArrayList<String>();
		waitFor(() -> {
			at.clear();
			for (Overlay o : MapTesting.map(screen).getOverlays()) {
				if (o instanceof Marker && "groups".equals(((Marker) o).getTitle())) {
					at.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
				}
			}
			return at.size() == 2;
		});
		Collections.sort(at); // each marker is added once its face is loaded, the faces load side by side
		assertEquals("[22.5,114.0, 23.1,113.3]", at.toString());
	}

	static final long NOW = System.currentTimeMillis() / 1000;

	/** Group g1's chat screen on its track page (page 3), as 1001. */
	private MessageActivity trackPage() {
		login(backend, "1001");
		MessageActivity chat = Screens.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("Roles", MessageContent.ROSTER_CAR_GROUP)
				.putExtra("ChatRoom", new ChatRoom("g1", "Club", MessageParameters.Type.group)));
		chat.getPagerView().setCurrentItem(3);
		return chat;
	}

	/**
	 * Mate and Other (no face picture) share their drive in g1; tapping Other's head draws the trip Other is on. The
	 * list is asked again every 10 s.
	 */
	@Test
	public void aSharingMembersTrack() {
		backend.store().first("group_members", "user_id", "1002").put("car_share", "1");
		backend.store().insert("group_members", null, JSONObject.parseObject(GroupReportJobsTest.member("g1", "1003"))
				.fluentPut("car_share", "1"));
		backend.store().insert("trips", null, new JSONObject().fluentPut("OTripRecordUID", "t22")
				.fluentPut("serial_no", "971690000003").fluentPut("start_time", NOW - 1200));
		for (long at : new long[] { NOW - 900, NOW - 600, NOW - 60 }) {
			backend.store().insert("gps", null, JSONObject.parseObject(fix("971690000003", at, 30.0 + at % 7 / 100.0, 120.0)));
		}
		MessageActivity chat = trackPage();
		GridView heads = (GridView) chat.findViewById(R.id.sharedusericon);
		waitFor(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		heads.performItemClick(heads.getChildAt(1), 1, heads.getItemIdAtPosition(1));
		waitFor(() -> RecordJobsTest.polyline(chat) != null && RecordJobsTest.polyline(chat).getPoints().size() == 3);
	}

	/** Mate and Other share their drive in g1; Newbie, who joins and shares later, gets a head at the next ask. */
	@Test
	public void aMemberWhoSharesLaterGetsAHead() {
		backend.store().first("group_members", "user_id", "1002").put("car_share", "1");
		backend.store().insert("group_members", null, JSONObject.parseObject(GroupReportJobsTest.member("g1", "1003"))
				.fluentPut("car_share", "1"));
		MessageActivity chat = trackPage();
		GridView heads = (GridView) chat.findViewById(R.id.sharedusericon);
		waitFor(() -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);
		backend.store().insert("users", null, JSONObject.parseObject(user("1004", "Newbie")));
		backend.store().insert("cars", null, JSONObject.parseObject(car("504", "1004", "971690000004", "D4")));
		backend.store().insert("group_members", null, JSONObject.parseObject(GroupReportJobsTest.member("g1", "1004"))
				.fluentPut("car_share", "1"));
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		waitFor(() -> heads.getAdapter().getCount() == 3);
	}

	/** While g1's event goes on, the track page's title names it; its second item opens the event's track. */
	@Test
	public void theTrackPagesTitleDuringAnEvent() {
		backend.store().insert("events", "id", new JSONObject().fluentPut("gid", "g1").fluentPut("subject", "Rally")
				.fluentPut("state", "2"));
		backend.store().insert("event_applies", null, new JSONObject().fluentPut("event_id", "1").fluentPut("user_id", "1002"));
		MessageActivity chat = trackPage();
		MapTesting.waitForText(chat.findViewById(R.id.title_right_layout), "Rally|");
		MapTesting.tapTitle(chat, 1);
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(CarGroupActivityTrackActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Rally", open.getStringExtra("event_name"));
	}
}
