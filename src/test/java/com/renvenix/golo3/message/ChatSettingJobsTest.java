package com.renvenix.golo3.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;

import message.task.SharePreferenceMsgUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
