package com.renvenix.golo3.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.xmpp.XConnection;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car-group events: the detail page (from the space feed, the square search, profile cards...), logs, applicants, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class EventJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	@Rule
	public BackendRule backend = new BackendRule(Social.seed("\"events\":[{\"id\":\"70\",\"gid\":\"11\",\"user_id\":\"3\","
			+ "\"subject\":\"Sea Ride\",\"description\":\"Along the coast\",\"addr\":\"Harbour\",\"limit\":\"20\",\"need_car\":\"0\","
			+ "\"open_range\":\"2\",\"state\":\"1\",\"cat\":\"1\",\"created\":1700000000000}]"));

	@Test
	public void anEventIsJoinedAtTheUsersPlaceAndTheApplicationCancelled() throws Exception {
		Social.locate(22.55, 114.05);
		Social.login("1");
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("id", "70")).setup()
				.visible().get();
		TextView join = (TextView) a.findViewById(R.id.want_join);
		Social.until(() -> "Sea Ride".equals(((TextView) a.findViewById(R.id.event_theme)).getText().toString()));
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("Hill Riders"));
		assertEquals(a.getString(R.string.want_to_join), join.getText().toString());
		join.performClick();
		JSONObject apply = Social.until(() -> backend.store().first("event_applies", "event_id", "70"));
		assertEquals("1", apply.getString("user_id"));
		assertTrue(apply.getString("lat").startsWith("22.5"));
		// the apply's reply renames the button at once; the detail it reloads (the applicant counted) makes it cancel
		Social.until(() -> a.getString(R.string.cancel_apply).equals(join.getText().toString()) && Social.texts(
				a.getWindow().getDecorView()).contains(String.format(a.getString(R.string.apply_count), 1)));
		// and cancels the application
		join.performClick();
		Social.until(() -> backend.store().list("event_applies").isEmpty());
		Social.until(() -> a.getString(R.string.want_to_join).equals(join.getText().toString()));
	}

	@Test
	public void anEventWhosePictureHasOnlyAThumbnailOpens() throws Exception {
		String thumb = "http://127.0.0.1:18080" + backend.store().saveFile("image/jpeg", new byte[] { 1 });
		backend.store().first("events", "id", "70").put("images", JSONArray.parseArray("[[\"" + thumb + "\"]]"));
		Social.login("1");
		ActivityDetail a = seaRide();
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_single_show_image).getVisibility());
	}

	@Test
	public void aCommentIsPostedOnAnEvent() throws Exception {
		Social.login("1");
		ActivityDetail a = seaRide();
		a.findViewById(R.id.detail_reply).performClick();
		View pop = Social.popup();
		((EditText) pop.findViewById(R.id.comment_content)).setText("Count me in");
		pop.findViewById(R.id.submit).performClick();
		JSONObject comment = Social.until(() -> backend.store().first("event_comments", "post_id", "70"));
		assertEquals("Count me in", comment.getString("content"));
		assertEquals("1", comment.getString("uid"));
		a.findViewById(R.id.reply_layout).performClick();
		Social.until(() -> Social.texts(a.getWindow().getDecorView()).contains("Count me in"));
	}

	@Test
	public void aCommentOfAUserWithAPercentSignInHisNameIsAnsweredOnTheEvent() throws Exception {
		backend.store().first("users", "user_id", "2").put("nick_name", "Bob 100%");
		backend.store().insert("event_comments", "id", JSONObject.parseObject(
				"{\"post_id\":\"70\",\"uid\":\"2\",\"content\":\"Is there parking?\",\"created\":1700000200000}"));
		Social.login("1");
		ActivityDetail a = seaRide();
		a.findViewById(R.id.reply_layout).performClick();
		JSONObject answer = answerParking(a);
		assertEquals("1", answer.getString("uid"));
		assertEquals("2", answer.getString("to_uid"));
	}

	@Test
	public void theCreatorCancelsTheEventThenDeletesIt() throws Exception {
		Social.login("3");
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("id", "70")).setup()
				.visible().get();
		cancelThenDelete(a);
		Social.until(() -> a.isFinishing());
	}

	@Test
	public void theCreatorCancelsAShopsEventThenDeletesIt() throws Exception {
		backend.store().first("events", "id", "70").put("cat", "2"); // a shop's event, opened on the business detail
		Social.login("3");
		ActivityController<BusinessActivityDetail> screen = Robolectric.buildActivity(BusinessActivityDetail.class,
				new Intent().putExtra("id", "70")).setup().visible();
		BusinessActivityDetail a = screen.get();
		try {
			cancelThenDelete(a);
		} finally {
			screen.destroy(); // its listener off the shared event logic
		}
	}

	@Test
	public void joiningAGroupEventWithLocationOffEndsWithTheLocationFailure() throws Exception {
		joinWithLocationOff(ActivityDetail.class);
	}

	@Test
	public void joiningAShopsEventWithLocationOffEndsWithTheLocationFailure() throws Exception {
		backend.store().first("events", "id", "70").put("cat", "2");
		joinWithLocationOff(BusinessActivityDetail.class);
	}

	/** Taps join on event 70's detail screen with no location to be had: the apply ends with the location failure. */
	private void joinWithLocationOff(Class<? extends Activity> detail) throws Exception {
		Social.login("1");
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(detail,
				new Intent().putExtra("id", "70")).setup().visible();
		Activity a = screen.get();
		try {
			Social.until(() -> "Sea Ride".equals(((TextView) a.findViewById(R.id.event_theme)).getText().toString()));
			LocationManager m = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(m).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			a.findViewById(R.id.want_join).performClick();
			// each failed fix is one task on the main looper: run them one by one, a bounded number
			for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertEquals(a.getString(R.string.location_failed), ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(backend.store().list("event_applies").isEmpty());
		} finally {
			screen.destroy();
		}
	}

	@Test
	public void theCreatorReadsAndWritesTheEventsLog() throws Exception {
		backend.store().insert("posts", "id", JSONObject.parseObject(
				"{\"group_id\":\"11\",\"type\":\"3\",\"event_id\":\"70\",\"user_id\":\"3\",\"content\":\"We set off\",\"created\":100}"));
		Social.login("3");
		ActivityDetail a = seaRide();
		a.findViewById(R.id.event_log_layout).performClick();
		EventLogsActivity logs = Robolectric.buildActivity(EventLogsActivity.class, Social.next(a)).setup().visible().get();
		ListView list = (ListView) logs.findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("We set off"));
		Social.right(logs, 0);
		CarGroupRecruitAty write = Robolectric.buildActivity(CarGroupRecruitAty.class, Social.next(logs)).setup().visible()
				.get();
		((EditText) write.findViewById(R.id.etxt_recruit)).setText("All arrived");
		write.findViewById(R.id.group_upload_select).performClick();
		shadowOf(write).receiveResult(Social.next(write), Activity.RESULT_OK,
				new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Arrays.asList(Social.image("log")))));
		write.findViewById(R.id.btn_commit).performClick();
		JSONObject log = Social.until(() -> backend.store().first("posts", "content", "All arrived"));
		assertEquals("70", log.getString("event_id"));
		assertEquals("3", log.getString("type"));
		assertEquals(1, JSONArray.parseArray(log.getString("imgs")).size());
	}

	@Test
	public void theCreatorIsToldOfAnApplicationAndChatsWithTheApplicant() throws Exception {
		backend.store().insert("event_applies", "apply_id",
				JSONObject.parseObject("{\"event_id\":\"70\",\"user_id\":\"1\",\"created\":1700000100000}"));
		ServiceController<?> session = Social.messaging(backend, "3");
		XMPPConnection server = xmpp.client("1");
		try {
			CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
			hub.getPagerView().setCurrentItem(1);
			// the server pushes the application over XMPP (an event push, sub type 1 car-group event, type 1 apply)
			ActivityIQ push = new ActivityIQ();
			push.set("type", "1");
			push.set("sub_type", "1");
			push.set("event_id", "70");
			push.setTo(XConnection.toJid("3") + "/" + MessageParameters.xmpp_resource);
			server.sendPacket(push);
			TextView tip = (TextView) hub.findViewById(R.id.apply_text);
			Social.until(() -> tip.getVisibility() == View.VISIBLE);
			tip.performClick();
			GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class, Social.next(hub)).setup().visible().get();
			View applicant = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Me"));
			assertTrue(Social.texts(a.getWindow().getDecorView()).contains("Sea Ride"));
			applicant.performClick();
			assertEquals("1", ((ChatRoom) Social.next(a).getParcelableExtra("ChatRoom")).getId());
		} finally {
			server.disconnect();
			Social.endMessaging(session);
		}
	}

	@Test
	public void theHubsEventsPageListsTheEventsLogsAndOpensTheEvent() throws Exception {
		backend.store().insert("posts", "id", JSONObject.parseObject(
				"{\"group_id\":\"11\",\"type\":\"3\",\"event_id\":\"70\",\"user_id\":\"3\",\"content\":\"We set off\",\"created\":100}"));
		Social.login("1");
		// as the profile card's "activities" opens the hub
		CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class,
				new Intent().putExtra(CarGroupActivity.SHOW_TYPE, CarGroupActivity.EVENT_FLAGS)).setup().visible().get();
		View events = Social.page(hub, 1);
		Social.until(() -> Social.texts(events).contains("We set off"));
		((ListView) events.findViewById(R.id.friends_kj_listview)).performItemClick(null, 1, 0);
		assertEquals("70", Social.next(hub).getStringExtra("id"));
	}

	@Test
	public void eventsSearchedByNameFromTheCarGroupHubOpenTheEvent() throws Exception {
		Social.login("1");
		CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		hub.getPagerView().setCurrentItem(1);
		Social.right(hub, 0);
		SearchEventActivity search = Robolectric.buildActivity(SearchEventActivity.class, Social.next(hub)).setup().visible()
				.get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Sea");
		search.findViewById(R.id.txt_search_select).performClick();
		ListView list = (ListView) search.findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Sea Ride"));
		list.performItemClick(null, 1, 0);
		assertEquals("70", Social.next(search).getStringExtra("id"));
	}

	@Test
	public void aGroupLeaderCreatesAnEventFromTheHub() throws Exception {
		Social.login("3");
		CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup("11") != null);
		hub.getPagerView().setCurrentItem(1);
		Social.right(hub, 1);
		CreateActivity create = Robolectric.buildActivity(CreateActivity.class, Social.next(hub)).setup().visible().get();
		List<EditText> fields = new ArrayList<EditText>();
		Social.collect(create.getWindow().getDecorView(), EditText.class, fields);
		fields.get(0).setText("Night Ride");
		fields.get(1).setText("Slow and safe");
		fields.get(3).setText("12");
		Social.right(create, 0);
		JSONObject e = Social.until(() -> backend.store().first("events", "subject", "Night Ride"));
		assertEquals("11", e.getString("gid"));
		assertEquals("3", e.getString("user_id"));
		assertEquals("12", e.getString("limit"));
		Social.until(() -> create.isFinishing());
	}

	@Test
	public void theCreatorAnswersACommentFromTheRepliesList() throws Exception {
		backend.store().insert("event_comments", "id", JSONObject.parseObject(
				"{\"post_id\":\"70\",\"uid\":\"2\",\"content\":\"Is there parking?\",\"created\":1700000200000}"));
		Social.login("3");
		GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class, new Intent()
				.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.REPLY_MESSAGES).putExtra("cat", 1)).setup().visible()
				.get();
		JSONObject answer = answerParking(a);
		assertEquals("3", answer.getString("uid"));
		assertEquals("2", answer.getString("to_uid"));
		assertEquals("70", Social.next(a).getStringExtra("id"));
	}

	/** The detail of event 70 ("Sea Ride"), once it has loaded. */
	private static ActivityDetail seaRide() throws Exception {
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("id", "70")).setup()
				.visible().get();
		Social.until(() -> "Sea Ride".equals(((TextView) a.findViewById(R.id.event_theme)).getText().toString()));
		return a;
	}

	/** Answers the shown comment "Is there parking?" with "Yes, plenty"; the stored answer. */
	private JSONObject answerParking(Activity a) throws Exception {
		View comment = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Is there parking?"));
		comment.findViewById(R.id.reply).performClick();
		View pop = Social.popup();
		Social.find(pop, EditText.class).setText("Yes, plenty");
		Social.find(pop, android.widget.Button.class).performClick();
		return Social.until(() -> backend.store().first("event_comments", "content", "Yes, plenty"));
	}

	/** The creator cancels event 70 with the detail's join button, then deletes it with the same button. */
	private void cancelThenDelete(Activity a) throws Exception {
		TextView button = (TextView) a.findViewById(R.id.want_join);
		Social.until(() -> a.getString(R.string.cancel_event).equals(button.getText().toString()));
		button.performClick();
		Social.until(() -> "0".equals(backend.store().first("events", "id", "70").getString("state")));
		Social.until(() -> a.getString(R.string.delete_event).equals(button.getText().toString()));
		button.performClick();
		Social.until(() -> backend.store().first("events", "id", "70") == null);
	}
}
