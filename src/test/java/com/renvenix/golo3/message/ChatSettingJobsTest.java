package com.renvenix.golo3.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The chat settings screens (ChatSettingActivity) as the chat screens open them. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingJobsTest {
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":["
			+ "{\"user_id\":\"1001\",\"mobile\":\"13800000001\",\"nick_name\":\"Seller One\",\"seller_status\":\"approved\"}]}");

	@Test
	public void theLittleHelpersSettingsTurnOffTheAlarmCategorysNoticeAndVoiceOnlyAndStayLocal() throws Exception {
		LoggedIn.as(backend, "1001");
		ActivityController<LittleHelpActivity> helper = Robolectric.buildActivity(LittleHelpActivity.class).setup()
				.visible();
		((ViewGroup) helper.get().findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		ActivityController<ChatSettingActivity> settings = Robolectric
				.buildActivity(ChatSettingActivity.class, Screens.nextIntent()).setup().visible();
		CheckBox notify = (CheckBox) settings.get().findViewById(R.id.notify_check);
		CheckBox voice = (CheckBox) settings.get().findViewById(R.id.speech_check);
		assertTrue(notify.isChecked() && voice.isChecked());
		notify.performClick();
		voice.performClick();

		SharePreferenceMsgUtils prefs = SharePreferenceMsgUtils.getInstance();
		assertFalse(prefs.getNotiAlarmSetting());
		assertFalse(prefs.getVoiceAlarmSetting());
		assertTrue(prefs.getNotiFenceSetting() && prefs.getVoiceFenceSetting());
		settings.pause().stop().destroy();
		helper.pause().stop().destroy();
		Screens.until(() -> true);
		assertNull(backend.store().first("chat_conf", "user_id", "1001"));
	}

	@Test
	public void aSyncedFriendsChatSettingsPinTheChatAndDeleteTheFriend() throws Exception {
		MessageActivity chat = bobsChat();
		ContactDao contacts = DaoMaster.getInstance().getSession().getContactDao();
		Social.right(chat, 0);
		ChatSettingActivity settings = Screens.next(ChatSettingActivity.class);
		assertFalse(settings.isFinishing());
		assertTrue(Screens.texts(settings).contains("Bob"));
		settings.findViewById(R.id.top_check).performClick();
		assertEquals("1", DaoMaster.getInstance().getSession().getRosterDao().queryRoster("2", RosterDao.Type.single).getTop());

		settings.findViewById(R.id.chat_setting_delete).performClick();
		Social.dialogClick(R.id.im_dialog_ok);
		Social.until(() -> settings.isFinishing() && chat.isFinishing());
		assertNull(contacts.queryContact("2"));
		assertTrue(backend.store().list("friends").isEmpty());
	}

	@Test
	public void refusingAFriendsMessagesIsKeptInTheRoster() throws Exception {
		Social.right(bobsChat(), 0);
		ChatSettingActivity settings = Screens.next(ChatSettingActivity.class);
		settings.findViewById(R.id.refuse_check).performClick();
		assertEquals("1", DaoMaster.getInstance().getSession().getRosterDao().queryRoster("2", RosterDao.Type.single).getRefuse());
	}

	/** I (1) and Bob (2) are friends on the server; after the friends sync, my chat with Bob is open. */
	private MessageActivity bobsChat() throws Exception {
		backend.store().insert("users", null, JSONObject.parseObject(Social.user("1", "Me")));
		backend.store().insert("users", null, JSONObject.parseObject(Social.user("2", "Bob")));
		backend.store().insert("friends", null, JSONObject.parseObject("{\"user_id\":\"1\",\"friend_id\":\"2\",\"msg_rank\":\"0\"}"));
		backend.store().insert("friends", null, JSONObject.parseObject("{\"user_id\":\"2\",\"friend_id\":\"1\",\"msg_rank\":\"0\"}"));
		Social.login("1");
		// the friends sync (as the technician lists run it; the seller login does not)
		Singlton.getInstance(FriendsManager.class).getFriendsFromNet(RuntimeEnvironment.getApplication());
		Social.until(() -> DaoMaster.getInstance().getSession().getContactDao().queryContact("2"));
		return Screens.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("ChatRoom", new ChatRoom("2", "Bob", MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_FRIEND));
	}
}
