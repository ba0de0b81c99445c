package com.renvenix.golo3.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.message.view.ChatHistoryTransmissionActivity;
import com.renvenix.golo3.message.view.ChooseTargetActivity;
import com.renvenix.golo3.message.view.DataMigrationActivity;
import com.renvenix.golo3.message.view.DownloadChatHistoryActivity;
import com.renvenix.golo3.message.view.GoloNewsActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RealIntercomActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.ReceiveTask;
import message.task.SendTask;
import message.xmpp.XConnection;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The messaging jobs of the main screen, over the app's IM library and prosody: session start and stop, the
 * conversation list with its badges, the notification that opens a chat, starting to send a message, and a
 * text sent from the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":["
			+ "{\"user_id\":\"1001\",\"mobile\":\"13800000001\",\"nick_name\":\"Seller One\",\"seller_status\":\"approved\"},"
			+ "{\"user_id\":\"1002\",\"mobile\":\"13800000002\",\"nick_name\":\"Owner One\"}]}");

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<GoloMessageService> service;

	/** The app's own logout teardown, so the IM library's session does not outlive the test. */
	@After
	public void logOut() {
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			MessageDeal.getInstance().exit();
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** The main screen, then 1001 logs in: its message session is up. */
	private void loggedInOnTheMainScreen() throws Exception {
		Screens.open(GoloMainActivity.class);
		LoggedIn.as(backend, "1001");
		runStartedService();
	}

	/** Runs the message service the main screen asked Android to start, and waits for its XMPP login. */
	private void runStartedService() throws Exception {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GoloMessageService.class.getName(), started.getComponent().getClassName());
		assertEquals("action_login", started.getAction());
		service = Robolectric.buildService(GoloMessageService.class, started).create().startCommand(0, 1);
		Screens.until(() -> XConnection.getInstance().isConnected());
	}

	/** A chat message as the other user's app sends it to 1001. */
	private static void say(XMPPConnection from, String fromId, String text) {
		ChatMessage m = new ChatRoom("1001", fromId, MessageParameters.Type.single).createMessage(1, fromId);
		m.setText(text);
		from.sendPacket(SendTask.toPacket(m, "1001"));
	}

	/** The chat messages that reach the other user. */
	private static BlockingQueue<Message> received(XMPPConnection user) {
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		user.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		return got;
	}

	/** My single chat with 1002 (Owner One, not a friend). */
	private MessageActivity chatWith1002() {
		return Screens.open(MessageActivity.class, new Intent(app, MessageActivity.class)
				.putExtra("ChatRoom", new ChatRoom("1002", "Owner One", MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_STRANGER));
	}

	private static String texts(View v) {
		StringBuilder out = new StringBuilder();
		Screens.texts(v, out);
		return out.toString();
	}

	private static TextView badge(GoloMainActivity main) {
		return (TextView) ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(2)
				.findViewById(R.id.new_msg_count_text);
	}

	@Test
	public void loggingInConnectsTheMessageServiceAndLoggingOutClosesItAndClearsThePushCounts() throws Exception {
		loggedInOnTheMainScreen();
		XConnection connection = XConnection.getInstance();

		// the server pushes news of a car group over XMPP: a count the group screens show
		ActivityIQ push = new ActivityIQ();
		push.set("type", "3");
		push.set("ring", "16");
		push.set("gid", "77");
		push.setTo(XConnection.toJid("1001") + "/" + MessageParameters.xmpp_resource);
		XMPPConnection server = xmpp.client("1002");
		server.sendPacket(push);
		CarGroupUnReadMsg groupCounts = Singlton.getInstance(CarGroupUnReadMsg.class);
		Screens.until(() -> groupCounts.getMsgCount4GidZoom("77") == 1);

		Screens.open(MineSoftwareSettingActivity.class).findViewById(R.id.logout_button).performClick();
		Screens.until(() -> !connection.isConnected());
		assertFalse(MessageParameters.isLogin);
		assertEquals(0, groupCounts.getMsgCount4GidZoom("77"));
		assertEquals(GoloMessageService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		server.disconnect();
	}

	@Test
	public void aMessageFromAnotherUserShowsInTheConversationListRaisesTheBadgeAndOpensItsChat() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		LoggedIn.as(backend, "1001");
		runStartedService();
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(2).performClick();
		TextView badge = badge(main);

		XMPPConnection friend = xmpp.client("1002");
		say(friend, "1002", "See you at the shop");
		Screens.until(() -> "1".equals(badge.getText().toString()));
		XMPPConnection news = xmpp.client(MessageParameters.GOLO_NEWS);
		say(news, MessageParameters.GOLO_NEWS, "Spring service week");
		Screens.until(() -> "2".equals(badge.getText().toString()));

		// the fixed rows on top (assistant, team, news), then one row per conversation
		ListView list = (ListView) main.findViewById(R.id.history_list);
		list.measure(480, 1600);
		list.layout(0, 0, 480, 1600);
		assertTrue(texts(list.getChildAt(0)).contains("Golo news\nSpring service week\n"));
		assertTrue(texts(list.getChildAt(1)).startsWith("1002\nSee you at the shop\n"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(app).getNextStartedActivity();
		ChatRoom room = chat.getParcelableExtra("ChatRoom");
		assertEquals("1002", room.getId());
		assertEquals(MessageParameters.Type.single, room.getType());
		assertEquals(MessageContent.ROSTER_STRANGER, chat.getStringExtra("Roles"));
		MessageActivity screen = Screens.open(MessageActivity.class, chat);
		Screens.until(() -> Screens.texts(screen).contains("See you at the shop"));
		assertEquals("1", badge.getText().toString());
		friend.disconnect();
		news.disconnect();
	}

	@Test
	public void theMessageBadgeCountsEveryConversationAndTheAssistantAndShowsAtMost99Plus() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		LoggedIn.as(backend, "1001");
		TextView badge = badge(main);
		UnReadMsg unRead = Singlton.getInstance(UnReadMsg.class);
		MessageContent.msg_data.add(new HistoryEntity("1002", MessageParameters.Type.single.name()));
		for (int i = 0; i < 99; i++) {
			unRead.putUnReadMsg(UnReadMsg.CHAT_UNREAD, "1002");
		}
		unRead.fireEvent(UnReadMsg.CHAT_UNREAD);
		assertEquals("99", badge.getText().toString());
		unRead.putUnReadMsg(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_TRIP_UNREAD_MSG);
		unRead.fireEvent(UnReadMsg.CHAT_UNREAD);
		assertEquals("99+", badge.getText().toString());
		unRead.clearUnReadMsg(UnReadMsg.CHAT_UNREAD, "1002");
		unRead.clearUnReadMsg(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_TRIP_UNREAD_MSG);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theNotificationOfANewMessageOpensItsChatFromTheMainScreen() throws Exception {
		ActivityController<GoloMainActivity> main = Robolectric.buildActivity(GoloMainActivity.class).setup();
		LoggedIn.as(backend, "1001");
		runStartedService();
		new CommonInfoManager().setIsAccept("1");
		main.pause().stop();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		XMPPConnection friend = xmpp.client("1002");
		say(friend, "1002", "Your car is ready");
		Notification n = Screens.until(() -> notifications.getNotification(0));
		main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
		assertEquals(MessageContent.ROSTER_STRANGER, chat.getStringExtra("Roles"));

		Notifications.getInstance().cancelNoti();
		XMPPConnection helper = xmpp.client(MessageParameters.LITTLE_HELP_MSG);
		ChatMessage alarm = new ChatRoom("1001", "", MessageParameters.Type.single).createMessage(1,
				MessageParameters.LITTLE_HELP_MSG);
		alarm.setText("A12345 left the fence");
		alarm.putContentJsonObject("item_id", "31");
		helper.sendPacket(SendTask.toPacket(alarm, "1001"));
		Notification fence = Screens.until(() -> notifications.getNotification(0));
		main.newIntent(shadowOf(fence.contentIntent).getSavedIntent());
		assertEquals(LittleHelpActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		friend.disconnect();
		helper.disconnect();
	}

	@Test
	public void theMessageTabsTitleIconStartsSendingAMessage() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		LoggedIn.as(backend, "1001");
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(2).performClick();
		((ViewGroup) main.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		ChooseTargetActivity choose = Screens.next(ChooseTargetActivity.class);
		assertEquals("send_message_mode", choose.getIntent().getStringExtra("send_message_mode"));
		String shown = Screens.texts(choose);
		assertTrue(shown, shown.contains(main.getString(R.string.send_message)));
		assertTrue(shown, shown.contains(main.getString(R.string.find_nearby_friends)));
	}

	@Test
	public void withoutSearchTheCarGroupPageOffersNoTitleIcon() throws Exception {
		LoggedIn.as(backend, "1001");
		ChooseTargetActivity choose = Screens.open(ChooseTargetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseTargetActivity.class).putExtra("no_search", "no_search"));
		choose.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewGroup) choose.findViewById(R.id.title_right_layout)).getChildCount());
	}

	@Test
	public void aTextSentFromTheChatScreenReachesTheOtherUserAndShowsInTheChat() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = received(friend);

		MessageActivity screen = chatWith1002();
		EditText input = (EditText) screen.findViewById(R.id.im_chat_input);
		input.setText("Brake pads are in");
		screen.findViewById(R.id.im_chat_send).performClick();
		ChatMessage received = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals("1001", received.getRoomId());
		assertEquals("Brake pads are in", received.getText());
		assertEquals("", input.getText().toString());
		assertTrue(Screens.texts(screen).contains("Brake pads are in"));
		friend.disconnect();
	}

	@Test
	public void aNewOrderPushedByTheServerCountsForTheSellerAndNotifies() throws Exception {
		ActivityController<GoloMainActivity> main = Robolectric.buildActivity(GoloMainActivity.class).setup();
		LoggedIn.as(backend, "1001");
		runStartedService();
		new CommonInfoManager().setIsAccept("1");
		main.pause().stop();
		ActivityIQ order = new ActivityIQ();
		order.set("type", "31");
		order.setTo(XConnection.toJid("1001") + "/" + MessageParameters.xmpp_resource);
		XMPPConnection server = xmpp.client("1002");
		server.sendPacket(order);
		UnReadMsg unRead = Singlton.getInstance(UnReadMsg.class);
		Screens.until(() -> unRead.getSellerUnReadMsg(31) == 1);
		assertEquals(0, unRead.getSellerUnReadMsg(33));
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		server.disconnect();
	}

	@Test
	public void aNewsArticleIsSharedToTheRecentChatWithAStrangerWhoWroteToMe() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = received(friend);
		say(friend, "1002", "Is my car ready?");
		Screens.until(() -> MessageContent.getRoster("1002"));

		// a news bubble opens the article with its "news" item
		String news = new org.json.JSONArray().put(new org.json.JSONObject().put("title", "Winter tyres")
				.put("note", "Fit them early").put("content_url", "http://127.0.0.1:18080/news/1")
				.put("pic_url", "http://127.0.0.1:18080/files/0").put("article_url", "a1").put("created", 0)
				.put("public_id", "9")).toString();
		GoloNewsActivity article = Screens.open(GoloNewsActivity.class,
				new Intent(app, GoloNewsActivity.class).putExtra("news", news));
		((ViewGroup) article.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		java.util.List<TextView> entries = new java.util.ArrayList<TextView>();
		Social.collect(Social.popup(), TextView.class, entries);
		for (TextView entry : entries) {
			if (entry.getText().toString().equals(article.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend))) {
				entry.performClick();
			}
		}
		RecentlyChatActivity recent = Screens.next(RecentlyChatActivity.class);
		View row = Screens.until(() -> Social.row(recent.getWindow().getDecorView(), "Owner One"));
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Screens.next(MessageActivity.class);
		ChatMessage received = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals("Winter tyres", new org.json.JSONArray(received.getContentJsonObject().getString("news"))
				.getJSONObject(0).getString("title"));
		friend.disconnect();
	}

	@Test
	public void myLocationPickedFromTheChatsMenuIsSentToTheOtherUser() throws Exception {
		Screens.locate(22.54, 114.05);
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = received(friend);
		MessageActivity screen = chatWith1002();
		screen.findViewById(R.id.im_chat_more).performClick();
		Screens.until(() -> Social.row(screen.findViewById(R.id.im_chat_panel),
				screen.getString(R.string.chat_select_grid_place))).performClick();
		Intent pick = Screens.nextIntent();
		LocationSearchActivity map = Screens.open(LocationSearchActivity.class, pick);
		map.findViewById(R.id.add_confirm).performClick();
		Screens.until(() -> map.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		ChatMessage received = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals(4, received.getType());
		// the phone's fix, in the map's coordinates
		assertEquals(22.54, Double.parseDouble(received.getContentJsonObject().getString("latitude")), 0.01);
		friend.disconnect();
	}

	/** The little helper sends me a note about car A12345 (item_id tells its kind); waits until it counts as unread. */
	private XMPPConnection fromTheLittleHelper(String text, String itemId, String unreadType) throws Exception {
		XMPPConnection helper = xmpp.client(MessageParameters.LITTLE_HELP_MSG);
		ChatMessage note = new ChatRoom("1001", "", MessageParameters.Type.single).createMessage(1,
				MessageParameters.LITTLE_HELP_MSG);
		note.setText(text);
		note.putContentJsonObject("item_id", itemId);
		note.putContentJsonObject("plate_num", "A12345");
		helper.sendPacket(SendTask.toPacket(note, "1001"));
		UnReadMsg unRead = Singlton.getInstance(UnReadMsg.class);
		Screens.until(() -> unRead.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, unreadType) == 1);
		return helper;
	}

	@Test
	public void aTripReportFromTheLittleHelperShowsOnItsTripPage() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection helper = fromTheLittleHelper("A12345 drove 12 km", "33", MessageContent.TYPE_TRIP_UNREAD_MSG);

		LittleHelpActivity little = Screens.open(LittleHelpActivity.class);
		little.getPagerView().setCurrentItem(LittleHelpActivity.TYPE_TRIP);
		View page = Social.page(little, LittleHelpActivity.TYPE_TRIP);
		// the report's row, with its car
		Screens.until(() -> texts(page).contains("A12345\n"));
		helper.disconnect();
	}

	@Test
	public void aVehicleAlertFromTheLittleHelperShowsItsTextOnTheAlarmPage() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection helper = fromTheLittleHelper(app.getString(R.string.little_help_alarm) + "A12345 battery is low", "5",
				MessageContent.TYPE_ALARM_UNREAD_MSG);

		LittleHelpActivity little = Screens.open(LittleHelpActivity.class);
		View page = Social.page(little, LittleHelpActivity.TYPE_ALARM);
		// the alert's text after its label, under the car
		Screens.until(() -> texts(page).contains("A12345\nA12345 battery is low\n"));
		helper.disconnect();
	}

	/** Taps an item of the long-press menu (ShareOperateDialogs / the news menu) shown last. */
	private static void menuItem(String item) throws Exception {
		Dialog shown = Screens.until(() -> {
			Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() ? d : null;
		});
		ListView menu = Social.find(shown.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < menu.getCount(); i++) {
			if (item.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void aLongPressedMessageIsForwardedToARecentChatOrDeletedOnlyWhenChosen() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = received(friend);
		say(friend, "1002", "Oil change at 9");
		say(friend, "1002", "Tyres are fine");
		Screens.until(() -> MessageContent.getRoster("1002"));
		MessageActivity chat = chatWith1002();
		Screens.until(() -> Social.row(chat.getWindow().getDecorView(), "Tyres are fine"));
		View oil = Social.row(chat.getWindow().getDecorView(), "Oil change at 9");

		oil.findViewById(R.id.chat_item_text_text).performLongClick();
		assertTrue(Screens.texts(chat).contains("Oil change at 9"));
		menuItem(app.getString(R.string.deleteF));
		Screens.until(() -> !Screens.texts(chat).contains("Oil change at 9"));
		assertEquals(1, ChatManager.getInstance(app).getMessages("1002", MessageParameters.Type.single.name(), 10,
				Long.MAX_VALUE).size());

		View tyres = Screens.until(() -> Social.row(chat.getWindow().getDecorView(), "Tyres are fine"));
		tyres.findViewById(R.id.chat_item_text_text).performLongClick();
		menuItem(app.getString(R.string.share_transmit));
		RecentlyChatActivity recent = Screens.next(RecentlyChatActivity.class);
		View row = Screens.until(() -> Social.row(recent.getWindow().getDecorView(), "Owner One"));
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		Screens.next(MessageActivity.class);
		assertEquals("Tyres are fine", ReceiveTask.fromPacket(Screens.until(got::poll)).getText());
		friend.disconnect();
	}

	@Test
	public void aNewsItemForwardedToSeveralChatsGoesOutAsText() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		BlockingQueue<Message> got = received(friend);
		// a news item as a news bubble's menu hands it on: a text message with its picture addresses as path
		ChatMessage item = new ChatMessage();
		item.setNews(new org.json.JSONArray().put(new org.json.JSONObject().put("title", "Winter tyres")).toString());
		item.setPath(new org.json.JSONArray().put("http://127.0.0.1:18080/files/0").toString());
		Singlton.getInstance(SendMessageTask.class).forwardMessage("1002", item, null, true);
		ChatMessage received = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals("Winter tyres", new org.json.JSONArray(received.getContentJsonObject().getString("news"))
				.getJSONObject(0).getString("title"));
		friend.disconnect();
	}

	@Test
	@Config(qualifiers = "w480dp-h1600dp")
	public void anActivitysBubbleShownInARecycledOrderOrReportRowOffersItsOwnButton() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		String[][] notes = { { "Order 7 to pay", "order", "type", "2" }, { "May trips", "trip_report", "month", "2024-05" },
				{ "Saturday drive", "activity", "id", "5" } };
		for (String[] note : notes) {
			ChatMessage m = new ChatRoom("1001", "1002", MessageParameters.Type.single).createMessage(1, "1002");
			m.setText(note[0]);
			m.putContentJsonObject(note[1], new org.json.JSONObject().put(note[2], note[3]));
			friend.sendPacket(SendTask.toPacket(m, "1001"));
		}
		Screens.until(() -> ChatManager.getInstance(app).getMessages("1002", MessageParameters.Type.single.name(), 10,
				Long.MAX_VALUE).size() == 3);
		MessageActivity chat = chatWith1002();
		View decor = chat.getWindow().getDecorView();
		View drive = Screens.until(() -> Social.row(decor, "Saturday drive"));
		ListView list = (ListView) drive.getParent();
		int at = list.getPositionForView(drive);
		for (String other : new String[] { "Order 7 to pay", "May trips" }) {
			// the list hands the row of the order or the report on to the activity
			View row = list.getAdapter().getView(at, Social.row(decor, other), list);
			View detail = row.findViewById(R.id.chat_item_match_button);
			assertEquals(View.VISIBLE, detail.getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.chat_pay_button).getVisibility());
			shadowOf(app).clearNextStartedActivities();
			detail.performClick();
			assertEquals(ActivityDetail.class.getName(), Screens.nextIntent().getComponent().getClassName());
		}
		friend.disconnect();
	}

	@Test
	public void aNewsBubblesMenuStoresTheArticleAmongMyFavourites() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection news = xmpp.client(MessageParameters.GOLO_NEWS);
		ChatMessage article = new ChatRoom("1001", "", MessageParameters.Type.single).createMessage(1,
				MessageParameters.GOLO_NEWS);
		article.setNews(new org.json.JSONArray().put(new org.json.JSONObject().put("title", "Winter tyres")
				.put("note", "Fit them early").put("content_url", "http://127.0.0.1:18080/news/1").put("created", 0))
				.toString());
		news.sendPacket(SendTask.toPacket(article, "1001"));
		MessageActivity chat = Screens.open(MessageActivity.class, new Intent(app, MessageActivity.class)
				.putExtra("ChatRoom", new ChatRoom(MessageParameters.GOLO_NEWS, "News", MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_PUBLIC));
		Screens.until(() -> (View) chat.findViewById(R.id.single_news_content)).performLongClick();
		menuItem(app.getString(R.string.store_string));
		com.alibaba.fastjson.JSONObject stored = Screens.until(() -> backend.store().first("collects", "user_id", "1001"));
		assertEquals("Winter tyres http://127.0.0.1:18080/news/1", stored.getJSONObject("data").getString("text"));
		news.disconnect();
	}

	@Test
	public void loggingInElsewhereEndsTheSessionAndAsksToLogInAgain() throws Exception {
		loggedInOnTheMainScreen();
		// the same account on another phone: the server replaces this session (stream error conflict)
		ConnectionConfiguration cfg = new ConnectionConfiguration(ProsodyRule.HOST, ProsodyRule.PORT, ProsodyRule.DOMAIN);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection other = new XMPPConnection(cfg);
		other.connect();
		other.login("1001", "golo1001", MessageParameters.xmpp_resource);
		Dialog prompt = Screens.dialog(R.id.im_dialog_ok);
		assertEquals(app.getString(R.string.another_device_login),
				((TextView) prompt.findViewById(R.id.im_dialog_message)).getText().toString());
		assertFalse(MessageParameters.isLogin);
		prompt.findViewById(R.id.im_dialog_ok).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		other.disconnect();
	}

	@Test
	public void aConversationIsBackedUpToTheServerAndRestoredFromIt() throws Exception {
		loggedInOnTheMainScreen();
		// the transfer screens bind to the running message service
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GoloMessageService.class),
				service.get().onBind(null));
		XMPPConnection friend = xmpp.client("1002");
		say(friend, "1002", "Brakes done");
		Screens.until(() -> MessageContent.getRoster("1002"));

		Screens.open(DataMigrationActivity.class).findViewById(R.id.data_upload).performClick();
		RecentlyChatActivity pick = Screens.next(RecentlyChatActivity.class);
		// its size computed (the list redraws a second after it, on the paused clock), the conversation is ticked
		View row = Screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View r = Social.row(pick.getWindow().getDecorView(), "Owner One");
			return r != null && ((TextView) r.findViewById(R.id.backup)).getText().length() > 0 ? r : null;
		});
		row.findViewById(R.id.selectCheck).performClick();
		pick.findViewById(R.id.data_commit_btn).performClick();
		ChatHistoryTransmissionActivity upload = Screens.next(ChatHistoryTransmissionActivity.class);
		Screens.until(() -> Screens.texts(upload).contains(app.getString(R.string.im_history_done)));
		upload.finish();

		ChatManager.getInstance(app).clearMessageByRoom("1002", MessageParameters.Type.single.name());
		DownloadChatHistoryActivity backups = Screens.open(DownloadChatHistoryActivity.class);
		TextView date = (TextView) backups.findViewById(R.id.chat_history_upload_info);
		Screens.until(() -> date.getText().toString().startsWith("20"));
		date.performClick();
		ChatHistoryTransmissionActivity download = Screens.next(ChatHistoryTransmissionActivity.class);
		Screens.until(() -> Screens.texts(download).contains(app.getString(R.string.im_history_done)));
		MessageActivity chat = chatWith1002();
		Screens.until(() -> Screens.texts(chat).contains("Brakes done"));
		friend.disconnect();
	}

	@Test
	public void aTapOnAConversationsRowInTheBackupPickerLeavesThePickerOpen() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		say(friend, "1002", "Brakes done");
		Screens.until(() -> MessageContent.getRoster("1002"));
		RecentlyChatActivity pick = Screens.open(RecentlyChatActivity.class,
				new Intent(app, RecentlyChatActivity.class).putExtra("Migration", "Migration"));
		View row = Screens.until(() -> Social.row(pick.getWindow().getDecorView(), "Owner One"));
		ListView list = (ListView) pick.findViewById(R.id.recently_chat_list);
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertFalse(pick.isFinishing());
		friend.disconnect();
	}

	@Test
	public void anAcceptedRemoteDiagnosisRequestIsNotRefusedWhenItsChatCloses() throws Exception {
		loggedInOnTheMainScreen();
		XMPPConnection technician = xmpp.client("1002");
		BlockingQueue<Message> got = received(technician);
		ChatMessage ask = new ChatRoom("1001", "1002", MessageParameters.Type.single).createMessage(10, "1002");
		ask.setText(app.getString(R.string.initiate_a_diag));
		ask.setSubContent("askfor");
		technician.sendPacket(SendTask.toPacket(ask, "1001"));

		Screens.dialog(R.id.im_dialog_ok).findViewById(R.id.im_dialog_ok).performClick();
		Intent accepted = Screens.nextIntent();
		assertTrue(accepted.getBooleanExtra("start_remote", false));
		Robolectric.buildActivity(MessageActivity.class, accepted).setup().pause().stop().destroy();
		// what the technician gets next is what I type, no refusal
		MessageActivity chat = Screens.open(MessageActivity.class, accepted);
		((EditText) chat.findViewById(R.id.im_chat_input)).setText("Go ahead");
		chat.findViewById(R.id.im_chat_send).performClick();
		assertEquals("Go ahead", ReceiveTask.fromPacket(Screens.until(got::poll)).getText());
		technician.disconnect();
	}

	@Test
	public void twoVoiceClipsReceivedOnTheIntercomScreenArePlayedFromTheirDownloadedFiles() throws Exception {
		List<DataSource> played = new java.util.concurrent.CopyOnWriteArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(0, 0);
		});
		loggedInOnTheMainScreen();
		XMPPConnection friend = xmpp.client("1002");
		Screens.open(RealIntercomActivity.class, new Intent(app, RealIntercomActivity.class)
				.putExtra("ChatRoom", new ChatRoom("1002", "Owner One", MessageParameters.Type.single)));
		for (byte clip = 1; clip <= 2; clip++) {
			ChatMessage voice = new ChatRoom("1001", "1002", MessageParameters.Type.single).createMessage(2, "1002");
			voice.setText("1''");
			voice.setURL("http://127.0.0.1:18080" + backend.store().saveFile("audio/amr", new byte[] { clip }));
			friend.sendPacket(SendTask.toPacket(voice, "1001"));
		}
		Screens.until(() -> played.size() == 2);
		List<ChatMessage> clips = ChatManager.getInstance(app).getMessages("1002", MessageParameters.Type.single.name(), 10,
				Long.MAX_VALUE);
		assertEquals(2, clips.size());
		int bytes = 0;
		for (ChatMessage clip : clips) {
			assertTrue(clip.getHasPlayed());
			assertTrue(played.contains(DataSource.toDataSource(clip.getPath())));
			bytes += java.nio.file.Files.readAllBytes(new java.io.File(clip.getPath()).toPath())[0];
		}
		assertEquals(1 + 2, bytes);
		friend.disconnect();
	}
}
