package com.renvenix.golo3.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.friends.logic.FriendsResponse;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.friends.activity.FriendsRecommendFragment;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.friends.activity.NewFriendsActivity;
import com.renvenix.golo3.friends.activity.PhoneFriendsActivity;
import com.renvenix.golo3.friends.activity.QRScanActivity;
import com.renvenix.golo3.message.view.VmtCheckDialog;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.search.SearchFriendsResultActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.ReceiveTask;
import message.task.SendTask;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Finding people: FriendsActivity (the seller edition's recommended car owners) and the contact search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class FriendsJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	@Rule
	public BackendRule backend = new BackendRule(Social.seed());

	private ServiceController<GoloMessageService> service;
	private org.robolectric.android.controller.ActivityController<QRScanActivity> scanner;
	private XMPPConnection bob;

	@After
	public void endMessaging() {
		Social.endMessaging(service);
		if (bob != null) {
			bob.disconnect();
		}
	}

	private FriendsActivity friends() throws Exception {
		Social.locate(22.55, 114.05);
		Social.login("1");
		FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().visible().get();
		Social.idle(300);
		return a;
	}

	@Test
	public void recommendedOwnersOfMyShopsCarSeriesOpenAChat() throws Exception {
		backend.store().insert("shops", "id", JSONObject.parseObject("{\"shop_id\":\"1\",\"shop_intensive_cars_id\":\"7\"}"));
		backend.store().insert("cars", "id", JSONObject.parseObject("{\"mine_car_id\":\"502\",\"user_id\":\"2\",\"car_series_id\":\"7\"}"));
		FriendsActivity a = friends();
		ListView list = (ListView) Social.page(a, FriendsRecommendFragment.class).findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Bob"));
		assertTrue(!Social.texts(list).contains("Cat"));
		list.performItemClick(null, 1, 0);
		assertEquals("2", ((ChatRoom) Social.next(a).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void searchContactsByNameOpensAChat() throws Exception {
		FriendsActivity a = friends();
		Social.right(a, 0);
		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class, Social.next(a)).setup()
				.visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Cat");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchFriendsResultActivity result = Robolectric.buildActivity(SearchFriendsResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		Social.until(() -> Social.texts(list).contains("Cat"));
		assertTrue(!Social.texts(list).contains("Bob"));
		list.performItemClick(null, 1, 0);
		assertEquals("3", ((ChatRoom) Social.next(result).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void searchTechniciansByNameFindsOnlyTechnicians() throws Exception {
		backend.store().first("users", "user_id", "3").put("roles", "1");
		Social.login("1");
		// as the technician lists (ChooseTechnicianListActivity, VehicleInspectionActivity) open it
		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class, new Intent()
				.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY")).setup().visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("u");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchFriendsResultActivity result = Robolectric.buildActivity(SearchFriendsResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		Social.until(() -> Social.texts(list).contains("Cat"));
		assertTrue(!Social.texts(list).contains("Bob"));
	}

	@Test
	public void aFriendRequestComesInAndIsAcceptedFromTheNewFriendsList() throws Exception {
		backend.store().insert("friend_requests", "id", JSONObject.parseObject("{\"user_id\":\"2\",\"target_id\":\"1\"}"));
		backend.store().insert("cars", "id", JSONObject.parseObject("{\"mine_car_id\":\"502\",\"user_id\":\"2\",\"car_series_name\":\"Van\"}"));
		service = Social.messaging(backend, "1");
		// Bob's app asks over XMPP (FriendsRequest.addFriendsRequest): a type-9 message, sub type 0
		bob = xmpp.client("2");
		ChatMessage ask = new ChatRoom("1", "Bob", MessageParameters.Type.single).createMessage(9, "2");
		ask.setSubType(0);
		ask.setText("Bob here");
		ask.setSubContent("Bob");
		bob.sendPacket(SendTask.toPacket(ask, "1"));
		// the request is kept, then the sender's profile (asked for once it came) is added to it
		Social.until(() -> DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend("2") != null
				&& "Van".equals(DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend("2").getCar_name()));
		NewFriendsActivity a = Robolectric.buildActivity(NewFriendsActivity.class).setup().visible().get();
		View row = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Bob"));
		row.findViewById(R.id.friends_add).performClick();
		Social.until(() -> DaoMaster.getInstance().getSession().getContactDao().getContactList().size() == 1);
		assertEquals("2", backend.store().first("friends", "user_id", "1").getString("friend_id"));
		assertEquals("1", backend.store().first("friends", "user_id", "2").getString("friend_id"));
		assertTrue(backend.store().list("friend_requests").isEmpty());
	}

	@Test
	public void anAcceptedRequestStaysAcceptedOnceTheProfileComes() throws Exception {
		backend.store().insert("cars", "id", JSONObject.parseObject("{\"mine_car_id\":\"502\",\"user_id\":\"2\",\"car_series_name\":\"Van\"}"));
		service = Social.messaging(backend, "1");
		// Bob's app accepts over XMPP: a type-9 message, sub type 1
		bob = xmpp.client("2");
		ChatMessage yes = new ChatRoom("1", "Bob", MessageParameters.Type.single).createMessage(9, "2");
		yes.setSubType(1);
		yes.setText("Bob agrees");
		yes.setSubContent("Bob");
		bob.sendPacket(SendTask.toPacket(yes, "1"));
		Social.until(() -> DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend("2") != null
				&& "Van".equals(DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend("2").getCar_name()));
		NewFriendsEntity row = DaoMaster.getInstance().getSession().getNewFriendsDao().queryFriend("2");
		assertEquals(FriendsResponse.IS_AGREE, row.getType());
		assertEquals("Bob agrees", row.getContent());
	}

	@Test
	public void aFriendRequestIsSentFromAStrangersProfile() throws Exception {
		service = Social.messaging(backend, "1");
		bob = xmpp.client("2");
		BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
		bob.addPacketListener(p -> got.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		// a stranger's chat (e.g. from the contact search), on its profile page
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("Roles", MessageContent.ROSTER_STRANGER)
				.putExtra("ChatRoom", new ChatRoom("2", "Bob", MessageParameters.Type.single));
		MessageActivity m = Screens.open(MessageActivity.class, chat);
		m.getPagerView().setCurrentItem(1);
		View profile = Social.page(m, FriendBaseFragment.class);
		Social.until(() -> Social.texts(profile).contains("Bob"));
		profile.findViewById(R.id.btnAddToFriend).performClick();
		// the other side must confirm: the request's text is asked for
		Social.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.renvenix.golo3.view.SubmitDialog);
		Social.dialogOk();
		ChatMessage ask = ReceiveTask.fromPacket(Screens.until(got::poll));
		assertEquals(9, ask.getType());
		assertEquals(0, ask.getSubType());
		assertEquals("2", backend.store().first("friend_requests", "user_id", "1").getString("target_id"));
	}

	/** The phone's address book: two contacts with a number each (the columns asked for; where: one contact's). */
	public static class PhoneBook extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			for (String[] contact : new String[][] { { "1", "Ann", "139-0000-0001" }, { "2", "Zed", "139 0000 0002" } }) {
				if (where == null || where.equals("contact_id=" + contact[0])) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) {
						row[i] = columns[i].equals("_id") ? contact[0] : columns[i].equals("has_phone_number") ? "1"
								: columns[i].equals("display_name") ? contact[1] : contact[2];
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void phoneContactsArePickedToShareBySms() throws Exception {
		Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
		Social.login("1");
		MobileSelectActivity a = Robolectric.buildActivity(MobileSelectActivity.class).setup().visible().get();
		View ann = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Ann"));
		assertTrue(Social.texts(ann).contains("13900000001"));
		ann.findViewById(R.id.mobile_friends_check).performClick();
		ViewGroup bottom = (ViewGroup) a.findViewById(R.id.core_bottom_menu);
		bottom.getChildAt(2).performClick();
		assertEquals(200, shadowOf(a).getResultCode());
		List<MobileEntity> picked = (List<MobileEntity>) shadowOf(a).getResultIntent().getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
		assertEquals(1, picked.size());
		assertEquals("13900000001", picked.get(0).getMobile());
	}

	@Test
	public void phoneBookUsersAreAddedAsFriendsAndOthersInvited() throws Exception {
		Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
		backend.store().first("users", "user_id", "2").put("mobile", "13900000001");
		Social.login("1");
		// as FriendsActivity's "+" (phone friends) and the contact list's import dialog open it (neither in the seller edition)
		PhoneFriendsActivity a = Robolectric.buildActivity(PhoneFriendsActivity.class).setup().visible().get();
		View ann = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Ann"));
		View zed = Social.row(a.getWindow().getDecorView(), "Zed");
		assertEquals(a.getString(R.string.invite), ((TextView) zed.findViewById(R.id.mobile_friends_add)).getText().toString());
		ann.findViewById(R.id.mobile_friends_add).performClick();
		Social.until(() -> backend.store().first("friend_requests", "target_id", "2"));
		assertEquals("1", backend.store().first("friend_requests", "target_id", "2").getString("user_id"));
	}

	/** The order 9 (status) of shop 5, whose technician is Cat: its bubble in my chat with Bob opens the scan, which shows Cat. */
	private QRScanActivity scanTheTechnician(String status) throws Exception {
		backend.store().insert("shop_techs", null, JSONObject.parseObject("{\"shop_id\":\"5\",\"user_id\":\"3\"}"));
		backend.store().insert("orders", "order_id", JSONObject.parseObject(
				"{\"order_id\":\"9\",\"user_id\":\"1\",\"status\":\"" + status + "\",\"shops\":[{\"shop_id\":\"5\"}]}"));
		service = Social.messaging(backend, "1");
		// the shop's order bubble (a VMT order, type 7) with the order's technician
		bob = xmpp.client("2");
		ChatMessage order = new ChatRoom("1", "Bob", MessageParameters.Type.single).createMessage(1, "2");
		order.setText("Your maintenance visit");
		order.putContentJsonObject("order", new org.json.JSONObject("{\"\":\"9\",\"type\":\"7\",\"tech_id\":\"3\"}"));
		bob.sendPacket(SendTask.toPacket(order, "1"));
		MessageActivity m = Screens.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("Roles", MessageContent.ROSTER_STRANGER).putExtra("ChatRoom", new ChatRoom("2", "Bob", MessageParameters.Type.single)));
		View detail = Social.until(() -> m.findViewById(R.id.chat_item_match_button));
		detail.performClick();
		// the scan screen loads its beep sound as it shows, as a device's media player would
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(0, 0));
		scanner = Robolectric.buildActivity(QRScanActivity.class, Social.next(m)).setup().visible();
		QRScanActivity scan = scanner.get();
		Screens.scanQr(scan, "3");
		Social.idle(100);
		Social.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof VmtCheckDialog);
		assertTrue(Social.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Cat"));
		return scan;
	}

	@Test
	public void aMaintenanceOrderIsConfirmedByScanningTheTechnician() throws Exception {
		QRScanActivity scan = scanTheTechnician("1");
		Social.dialogClick(R.id.im_vmt_cancel);
		Social.until(() -> "3".equals(backend.store().first("orders", "order_id", "9").getString("status")));
		assertEquals(scan.getString(R.string.vmt_check_success), Screens.toast());
	}

	@Test
	public void anUnpaidOrderIsNotConfirmedByTheScan() throws Exception {
		QRScanActivity scan = scanTheTechnician("2");
		Social.dialogClick(R.id.im_vmt_cancel);
		Social.until(() -> scan.getString(R.string.vmt_check_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("2", backend.store().first("orders", "order_id", "9").getString("status"));
	}

	@Test
	public void theScansCheckIsLeftByBackOrItsOtherButton() throws Exception {
		QRScanActivity scan = scanTheTechnician("1");
		android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		check.findViewById(R.id.im_vmt_confirm).performClick();
		assertFalse(check.isShowing());
		// the scan screen left and shown again (its preview made anew) scans once more
		scanner.pause();
		scan.surfaceDestroyed(null);
		scanner.resume();
		Screens.scanQr(scan, "3");
		Social.until(() -> check.isShowing());
		check.onBackPressed();
		assertFalse(check.isShowing());
		assertEquals("1", backend.store().first("orders", "order_id", "9").getString("status"));
	}

	@Test
	public void theGroupListReloadsOnTheGroupChangeEvent() throws Exception {
		Social.login("1");
		com.renvenix.golo3.friends.activity.PeopleTalkActivity a = Robolectric
				.buildActivity(com.renvenix.golo3.friends.activity.PeopleTalkActivity.class).setup().visible().get();
		Social.idle(300);
		com.renvenix.golo3.business.im.message.model.GroupEntity group = new com.renvenix.golo3.business.im.message.model.GroupEntity("30", 1);
		group.setGroup_name("Lunch Crew");
		DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
		com.renvenix.golo3.tools.Singlton.getInstance(com.renvenix.golo3.message.MessageEventCodeManager.class)
				.fireEvent(com.renvenix.golo3.message.MessageEventCodeManager.KICK_GROUP);
		View list = a.findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Lunch Crew"));
	}
}
