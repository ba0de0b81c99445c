package com.renvenix.golo3.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.view.GroupChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.MultiplayerSessionInfoFragment;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Multi-person chats and their settings (GroupChatSettingActivity), over the app's messaging session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class GroupChatJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	/** Social's users (1 Me, 2 Bob, 3 Cat), my friends Bob and Cat, my multi-person chat 20 with Bob, Cat in Bob's car group 10. */
	@Rule
	public BackendRule backend = new BackendRule(Social.seed(
			"\"friends\":[{\"user_id\":\"1\",\"friend_id\":\"2\"},{\"user_id\":\"1\",\"friend_id\":\"3\"}]")
			.replace("\"groups\":[", "\"groups\":[{\"group_id\":\"20\",\"type\":\"1\",\"name\":\"Shop talk\",\"user_id\":\"1\"},")
			.replace("\"group_members\":[", "\"group_members\":[{\"group_id\":\"20\",\"user_id\":\"1\",\"manage\":\"1\"},"
					+ "{\"group_id\":\"20\",\"user_id\":\"2\",\"manage\":\"0\"},{\"group_id\":\"10\",\"user_id\":\"3\",\"manage\":\"0\"},"));

	private ServiceController<GoloMessageService> service;
	/** The chat screen settings() opened the settings from. */
	private MessageActivity chat;

	@After
	public void endMessaging() {
		Social.endMessaging(service);
	}

	/** Logged in as Me with my contacts and chats synced, the settings of chat 20 opened from its chat screen. */
	private GroupChatSettingActivity settings() throws Exception {
		service = Social.messaging(backend, "1");
		Singlton.getInstance(FriendsManager.class).getFriendsFromNet(RuntimeEnvironment.getApplication());
		Social.until(() -> DaoMaster.getInstance().getSession().getContactDao().getContactList().size() == 2);
		// the session refreshes my chats a moment after the login's offline messages
		Social.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return DaoMaster.getInstance().getSession().getGroupDao().queryGroup("20");
		});
		chat = Screens.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("ChatRoom", new ChatRoom("20", "Shop talk", MessageParameters.Type.group))
				.putExtra("Roles", MessageContent.ROSTER_GROUP));
		Social.right(chat, 0);
		return Screens.next(GroupChatSettingActivity.class);
	}

	/** My row of chat 20's members on the server. */
	private com.alibaba.fastjson.JSONObject mine() {
		return backend.store().find("group_members", "group_id", "20").stream()
				.filter(m -> "1".equals(m.getString("user_id"))).findFirst().get();
	}

	/** A tap on a cell of the member grid (the grid reads raw touches). */
	private static void tap(View cell) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		}
	}

	@Test
	public void theLeaderInvitesAFriendIntoTheChatFromItsMemberGrid() throws Exception {
		GroupChatSettingActivity settings = settings();
		ViewGroup grid = (ViewGroup) settings.findViewById(R.id.group_setting_head_grid);
		Social.until(() -> Social.texts(grid).contains("Bob"));
		tap(((ViewGroup) grid.getChildAt(0)).getChildAt(2)); // Me, Bob, then the add tile
		Intent picking = Screens.nextIntent();
		SelectContactActivity pick = Screens.open(SelectContactActivity.class, picking);
		View cat = Social.until(() -> Social.row(pick.getWindow().getDecorView(), "Cat"));
		cat.findViewById(R.id.selectCheck).performClick();
		Social.right(pick, 0);
		shadowOf(settings).receiveResult(picking, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		Social.dialogClick(R.id.im_dialog_ok);
		Social.until(() -> Social.texts(grid).contains("Cat"));
		assertEquals(3, backend.store().find("group_members", "group_id", "20").size());
	}

	/** The contact picker over my synced friends Bob and Cat, opened with those extras. */
	private SelectContactActivity picker(String... extras) throws Exception {
		Social.login("1");
		Singlton.getInstance(FriendsManager.class).getFriendsFromNet(RuntimeEnvironment.getApplication());
		Social.until(() -> DaoMaster.getInstance().getSession().getContactDao().getContactList().size() == 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class);
		for (String extra : extras) {
			intent.putExtra(extra, extra);
		}
		SelectContactActivity pick = Screens.open(SelectContactActivity.class, intent);
		Social.until(() -> Social.row(pick.getWindow().getDecorView(), "Cat"));
		return pick;
	}

	@Test
	public void thePickersSearchListsTheFriendsWhoseNameHoldsItAndKeepsTheirTicks() throws Exception {
		SelectContactActivity pick = picker();
		View decor = pick.getWindow().getDecorView();
		EditText search = (EditText) pick.findViewById(R.id.search_input);
		search.setText("C");
		Social.until(() -> Social.row(decor, "Bob") == null);
		Social.row(decor, "Cat").findViewById(R.id.selectCheck).performClick();
		search.setText("Ca");
		Social.until(() -> ((CheckBox) Social.row(decor, "Cat").findViewById(R.id.selectCheck)).isChecked());
		search.setText("");
		Social.until(() -> Social.row(decor, "Bob"));
		Social.right(pick, 0);
		assertEquals("3,", shadowOf(pick).getResultIntent().getStringExtra("sb"));
	}

	@Test
	public void theFindOnRoadPickerListsOnlyItsFriendsAlsoOnceASearchIsErased() throws Exception {
		backend.store().first("users", "user_id", "3").put("roles", "32");
		SelectContactActivity pick = picker("findOnroadSelect");
		View decor = pick.getWindow().getDecorView();
		EditText search = (EditText) pick.findViewById(R.id.search_input);
		search.setText("B");
		Social.until(() -> Social.row(decor, "Cat") == null);
		search.setText("");
		Social.until(() -> Social.row(decor, "Cat"));
		assertNull(Social.row(decor, "Bob"));
	}

	@Test
	public void theLeaderKicksAMemberAndTheSettingsAndTheChatsInfoPageNoLongerListOrCountHim() throws Exception {
		GroupChatSettingActivity settings = settings();
		// the grid as the screen opens: Me, Bob, then the add and remove tiles
		ViewGroup grid = (ViewGroup) settings.findViewById(R.id.group_setting_head_grid);
		Social.until(() -> Social.texts(grid).contains("Bob"));
		// the chat's info page (the chat's third page) was seen before
		chat.getPagerView().setCurrentItem(2);
		View info = Social.until(() -> Social.page(chat, MultiplayerSessionInfoFragment.class));
		Social.until(() -> Social.texts(info).contains("Bob"));
		tap(((ViewGroup) grid.getChildAt(0)).getChildAt(3));
		tap(((ViewGroup) grid.getChildAt(0)).getChildAt(1));
		Social.until(() -> !Social.texts(grid).contains("Bob"));
		assertEquals(1, backend.store().find("group_members", "group_id", "20").size());
		String one = String.format(settings.getString(R.string.unit_people), 1);
		Social.until(() -> !Social.texts(info).contains("Bob") && Social.texts(info).contains(one));
	}

	@Test
	public void theChatsNoticeIsTurnedOffAndItsPlaceInMyContactsChangedOnTheServer() throws Exception {
		GroupChatSettingActivity settings = settings();
		settings.findViewById(R.id.notify_check).performClick();
		Social.until(() -> "1".equals(mine().getString("is_close_notice")));
		// the chat is in my contacts: taken off, then saved again
		settings.findViewById(R.id.save_check).performClick();
		Social.until(() -> "0".equals(mine().getString("is_save")));
		settings.findViewById(R.id.save_check).performClick();
		assertEquals(settings.getString(R.string.save_group), Screens.toast());
		assertEquals("1", mine().getString("is_save"));
	}

	@Test
	public void theServerRefusesToDissolveTheChatAndThePhoneKeepsIt() throws Exception {
		GroupChatSettingActivity settings = settings();
		// the chat passed to Bob on the server meanwhile, so the server refuses Me's dissolving
		backend.store().first("groups", "group_id", "20").put("user_id", "2");
		settings.findViewById(R.id.lr_exit_group_taking).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
		Social.until(() -> ShadowToast.showedToast(settings.getString(R.string.operation_failure)));
		assertNotNull(DaoMaster.getInstance().getSession().getGroupDao().queryGroup("20"));
		assertNotNull(backend.store().first("groups", "group_id", "20"));
	}

	@Test
	public void theLeaderKicksTwoMembersFromTheCarGroupsInfoPageAndTheLocalGroupHoldsNeither() throws Exception {
		service = Social.messaging(backend, "2");
		GroupDao groups = DaoMaster.getInstance().getSession().getGroupDao();
		Social.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return groups.queryGroup("10");
		});
		MessageActivity car = Screens.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("ChatRoom", new ChatRoom("10", "Road Club", MessageParameters.Type.group))
				.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP));
		car.getPagerView().setCurrentItem(4);
		View info = Social.until(() -> Social.page(car, CarGroupInfoFragment.class));
		Social.until(() -> Social.texts(info).contains(String.format(car.getString(R.string.unit_people), 3)));
		info.findViewById(R.id.imgViewGroupMember).performClick();
		ListView list = (ListView) Screens.next(GroupMemberAty.class).findViewById(R.id.member_listview);
		for (String kicked : new String[] { "Me", "Cat" }) {
			Social.until(() -> Social.row(list, kicked)).findViewById(R.id.btnDelMember).performClick();
			Social.dialogClick(R.id.suggested_dialog_submit_btn);
			Social.until(() -> !Social.texts(list).contains(kicked));
			int left = "Me".equals(kicked) ? 2 : 1;
			Social.until(() -> Social.texts(info).contains(String.format(car.getString(R.string.unit_people), left)));
		}
		assertEquals(1, backend.store().find("group_members", "group_id", "10").size());
		assertEquals("[2]", groups.queryGroupMember("10").stream().map(m -> m.getId()).collect(Collectors.toList()).toString());
		assertEquals(1, groups.queryGroup("10").getNumber().intValue());
		// a message of a kicked member still finds his own data among the removed members
		NewMemberEntity me = new ChatInterface(car).queryMemberWithDelete("10", "1");
		assertEquals("Me|0|501", me.getName() + "|" + me.getUser_manage() + "|" + me.getCar_id());
		NewMemberEntity cat = new ChatInterface(car).queryMemberWithDelete("10", "3");
		assertEquals("Cat|0", cat.getName() + "|" + cat.getUser_manage());
		// and a refreshed group keeps the removed members' signatures
		String removed = groups.queryGroup("10").getDelete_signature();
		AtomicBoolean refreshed = new AtomicBoolean();
		new GroupInterface(car).getGroupDetail("10", (state, method, code, msg, group) -> refreshed.set(true));
		Social.until(refreshed::get);
		assertEquals(removed, groups.queryGroup("10").getDelete_signature());
	}
}
