package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.map.Polyline;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.widget.LaneTrackNotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.fragment.DrivingFragment;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.ReceiveTask;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.xmpp.XConnection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Live tracks shared over chat (lane-track messages through prosody). */
@RunWith(RobolectricTestRunner.class)
public class LaneTrackJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	static final long NOW = System.currentTimeMillis() / 1000;

	/** 1001's car is on a trip (t8) started 20 minutes ago; 1002's car made trip t9. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "," + user("1002", "Mate")
			+ "],\"cars\":[" + car("501", "1001", "971690000001", "A1") + "," + car("502", "1002", "971690000002", "B2")
			+ "],\"trips\":[{\"OTripRecordUID\":\"t9\",\"serial_no\":\"971690000002\",\"start_time\":1700000000},"
			+ "{\"OTripRecordUID\":\"t8\",\"serial_no\":\"971690000001\",\"start_time\":" + (NOW - 1200) + "}],\"gps\":["
			+ GroupTrackJobsTest.fix("971690000001", NOW - 600, 22.5, 114.0) + ","
			+ GroupTrackJobsTest.fix("971690000001", NOW - 60, 22.6, 114.1) + ","
			+ GroupTrackJobsTest.fix("971690000002", 1700000060, 23.0, 113.2) + ","
			+ GroupTrackJobsTest.fix("971690000002", 1700000120, 23.1, 113.3) + "]}");

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<GoloMessageService> service;

	@After
	public void logOut() {
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			MessageDeal.getInstance().exit();
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** Logged in as 1001 from the main screen, with the message service it starts connected. */
	private GoloMainActivity loggedInWithChat() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		MapTesting.login(backend, "1001");
		Intent started = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(GoloMessageService.class, started).create().startCommand(0, 1);
		Screens.until(() -> XConnection.getInstance().isConnected());
		return main;
	}

	/** On the Drive tab, once my running trip can be shared, the share icon's menu item tapped. */
	private static void tapShareItem(GoloMainActivity main, String item) throws Exception {
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		ViewGroup title = (ViewGroup) main.findViewById(R.id.title_right_layout);
		Screens.until(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof DrivingFragment && ((DrivingFragment) f).isHasTrackToShare() && title.getChildCount() == 3) {
					return true;
				}
			}
			return false;
		});
		MapTesting.tapTitle(main, 0); // share, record, footprints (the car is not monitored)
		MapTesting.tapMenu(item);
	}

	/** The Drive tab's share icon, "golo friend", a friend picked: the friend gets a lane-track share of my running trip. */
	@Test
	public void shareMyLiveTripWithAFriend() throws Exception {
		new DrivingJobsTest().noTrackYet();
		GoloMainActivity main = loggedInWithChat();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		friend.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		tapShareItem(main, main.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecentlyChatActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ids", "1002").putExtra("names", "Mate"));
		ChatMessage share = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals("1", share.getLanetrackShareStatus());
		assertEquals("t8", share.getContentJsonObject().getJSONObject("lanetrack").getString("trackid"));
		assertEquals("971690000001", share.getContentJsonObject().getJSONObject("lanetrack").getString("sn"));
		// the friend's track.share_history finds the trip by this start time
		assertEquals(String.valueOf(NOW - 1200), share.getContentJsonObject().getJSONObject("lanetrack").getString("starttime"));
		friend.disconnect();
	}

	/** The Drive tab's share icon, "car group", my group Club ticked: its other member gets a lane-track share of my running trip. */
	@Test
	public void shareMyLiveTripWithACarGroup() throws Exception {
		GoloMainActivity main = loggedInWithClub();
		XMPPConnection member = xmpp.client("1002");
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		member.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		shareWithClub(main);
		ChatMessage share = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals("g1", share.getRoomId());
		assertEquals("t8", share.getContentJsonObject().getJSONObject("lanetrack").getString("trackid"));
		Intent open = Screens.nextIntent();
		assertEquals(ShareTrackActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g1", open.getStringExtra("roomId"));
		// it shows my shared trip so far (my share in the group is kept as the member's is)
		ShareTrackActivity track = Screens.open(ShareTrackActivity.class, open);
		Screens.until(() -> RecordJobsTest.polyline(track));
		member.disconnect();
	}

	/** After a share with a friend, a share with my car group opens the group's shared track once, as a group chat. */
	@Test
	public void aCarGroupShareAfterAFriendShareOpensOneGroupScreen() throws Exception {
		GoloMainActivity main = loggedInWithClub();
		XMPPConnection member = xmpp.client("1002");
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		member.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		tapShareItem(main, main.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ids", "1002").putExtra("names", "Mate"));
		Screens.until(got::poll);
		assertEquals("1002", Screens.nextIntent().getStringExtra("roomId"));
		shareWithClub(main);
		assertEquals("g1", ReceiveTask.fromPacket(Screens.until(got::poll)).getRoomId());
		Intent open = Screens.nextIntent();
		assertEquals("g1", open.getStringExtra("roomId"));
		assertEquals(1, open.getIntExtra("chattype", -1));
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		for (Intent later; (later = shadowOf(app).getNextStartedActivity()) != null;) {
			assertNotEquals(ShareTrackActivity.class.getName(), later.getComponent().getClassName());
		}
		member.disconnect();
	}

	/** My group Club (members 1001 and 1002), no trip yet; logged in once the session lists the group's members. */
	private GoloMainActivity loggedInWithClub() throws Exception {
		backend.store().insert("groups", null, com.alibaba.fastjson.JSONObject.parseObject(
				"{\"group_id\":\"g1\",\"type\":\"2\",\"name\":\"Club\",\"user_id\":\"1001\"}"));
		for (String member : new String[] { "1001", "1002" }) {
			backend.store().insert("group_members", null, com.alibaba.fastjson.JSONObject.parseObject(GroupReportJobsTest.member("g1", member)));
		}
		new DrivingJobsTest().noTrackYet();
		GoloMainActivity main = loggedInWithChat();
		// the session lists my groups with their members a moment after the login
		Screens.until(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			GroupEntity club = DaoMaster.getInstance().getSession().getGroupDao().queryGroup("g1");
			return club != null && club.getUser_ids() != null && club.getUser_ids().contains("1002");
		});
		return main;
	}

	/** The share menu's "car group": Club ticked and confirmed, the pick handed back to the main screen. */
	private static void shareWithClub(GoloMainActivity main) throws Exception {
		tapShareItem(main, main.getString(R.string.find_group_golo_text));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		MyCarGroupActivity groups = Screens.open(MyCarGroupActivity.class, pick);
		ListView list = (ListView) groups.findViewById(R.id.mygroup_list);
		Screens.until(() -> list.getChildCount() == 1);
		((CheckBox) list.getChildAt(0).findViewById(R.id.im_group_check)).setChecked(true);
		MapTesting.tapTitle(groups, 0);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
	}

	/** A friend's lane-track message with no trip (sharing stopped): the chat's shared track says no one shares one. */
	@Test
	public void aFriendsShareWithNoTripOpensNoTrack() throws Exception {
		loggedInWithChat();
		XMPPConnection friend = xmpp.client("1002");
		ChatMessage stop = new ChatRoom("1001", "1002", MessageParameters.Type.single).createMessage(1, "1002");
		stop.setText("Mate stopped sharing");
		stop.putContentJsonObject("lanetrack", new JSONObject().put("sharestatus", "0"));
		friend.sendPacket(SendTask.toPacket(stop, "1001"));
		Screens.until(() -> SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID("1002", "1002"));
		Screens.open(ShareTrackActivity.class, new Intent(app, ShareTrackActivity.class).putExtra("roomId", "1002"));
		assertEquals(app.getString(R.string.car_group_track_no_user_share_track), ShadowToast.getTextOfLatestToast());
		friend.disconnect();
	}

	/**
	 * A friend's lane-track share asks; accepting opens the shared track of that
	 * chat, as the friend's head on the Drive tab does; it draws the friend's trip so far.
	 */
	@Test
	public void acceptingAFriendsSharedTrackOpensIt() throws Exception {
		GoloMainActivity main = loggedInWithChat();
		XMPPConnection friend = xmpp.client("1002");
		ChatMessage share = new ChatRoom("1001", "1002", MessageParameters.Type.single).createMessage(1, "1002");
		share.setText("Mate shares a trip");
		share.putContentJsonObject("lanetrack", new JSONObject().put("sn", "971690000002").put("trackid", "t9")
				.put("starttime", "1700000000").put("sharestatus", "1"));
		friend.sendPacket(SendTask.toPacket(share, "1001"));
		LaneTrackNotifyDialog ask = Screens.until(() -> (LaneTrackNotifyDialog) ShadowDialog.getLatestDialog());
		ask.getOkButton().performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareTrackActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", open.getStringExtra("roomId"));
		assertEquals(0, open.getIntExtra("chattype", -1));

		// The Drive tab's row of sharers' heads opens the same shared track
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		AdapterView<?> heads = Screens.until(() -> {
			AdapterView<?> row = (AdapterView<?>) main.findViewById(R.id.userheadiconlist);
			return row != null && row.getAdapter() != null && row.getAdapter().getCount() == 1 ? row : null;
		});
		heads.performItemClick(null, 0, 0);
		open = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareTrackActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", open.getStringExtra("roomId"));
		assertEquals(0, open.getIntExtra("chattype", -1));
		ShareTrackActivity track = Screens.open(ShareTrackActivity.class, open);
		Screens.until(() -> {
			for (Overlay o : MapTesting.map(track).getOverlays()) {
				if (o instanceof Polyline) {
					// the friend's two fixes, moved to the map's datum by a few hundred metres
					List<LatLng> line = ((Polyline) o).getPoints();
					return line.size() == 2 && Math.abs(line.get(1).latitude - 23.1) < 0.01;
				}
			}
			return false;
		});
		friend.disconnect();
	}
}
