package com.renvenix.golo3.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.AddCarGroupNoticeActivity;
import com.renvenix.golo3.setting.activity.BlackListActivity;
import com.renvenix.golo3.setting.activity.LimitLineCityListActivity;
import com.renvenix.golo3.setting.activity.MineCommonActivity;
import com.renvenix.golo3.setting.activity.MonetaryUnitStandardsActivity;
import com.renvenix.golo3.setting.activity.NotDisturbTimeActivity;
import com.renvenix.golo3.setting.activity.PrivacySettingActivity;
import com.renvenix.golo3.setting.activity.SubscriptionSettingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Common settings, currency, subscriptions, traffic-restriction cities and the privacy lists. */
public class CommonSettingJobsTest extends LoggedInTest {

	@Override
	protected String seed() {
		return "{\"users\":[" + USER.replace("}", ",\"privacy_3\":\"8\"}")
				+ ",{\"user_id\":\"8\",\"nick_name\":\"Blocked\"},{\"user_id\":\"9\",\"nick_name\":\"Buddy\"}],"
				+ "\"blacklist\":[{\"user_id\":\"7\",\"target_id\":\"8\"},{\"user_id\":\"7\",\"target_id\":\"9\"}],"
				+ "\"limit_line_cities\":[{\"ccode\":\"110100\",\"display\":\"Beijing\"},{\"ccode\":\"120100\",\"display\":\"Tianjin\"}]}";
	}

	private String conf(String name) {
		return backend.store().first("users", "user_id", "7").getJSONObject("conf").getString(name);
	}

	@Test
	public void commonSettingsAreSavedLocallyAndOnTheServer() throws Exception {
		MineCommonActivity a = open(MineCommonActivity.class);
		((CheckBox) a.findViewById(R.id.receive_myhelp_cb)).setChecked(true);
		click(a, R.id.fontBig);
		click(a, R.id.monetary_unit_us);
		rightIcon(a, 0);
		until(() -> a.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", conf("help"));
		assertEquals("3", conf("fontsize"));
		assertEquals("USD", conf("currency"));
		assertEquals("USD", a.getSharedPreferences("7setting", Context.MODE_PRIVATE).getString("currency", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aSettingChangedBeforeTheServersSettingsArriveKeepsTheCachedFontSize() throws Exception {
		backend.store().first("users", "user_id", "7").put("conf", new com.alibaba.fastjson.JSONObject().fluentPut("fontsize", "3"));
		RuntimeEnvironment.getApplication().getSharedPreferences("7setting", Context.MODE_PRIVATE).edit()
				.putString("fontsize", "20").commit();
		MineCommonActivity a;
		synchronized (backend.store()) { // the server answers nothing until the change is sent
			a = open(MineCommonActivity.class);
			((CheckBox) a.findViewById(R.id.receive_myhelp_cb)).setChecked(true);
			rightIcon(a, 0);
		}
		until(() -> a.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", conf("help"));
		assertEquals("3", conf("fontsize"));
		assertEquals("20", a.getSharedPreferences("7setting", Context.MODE_PRIVATE).getString("fontsize", null));
	}

	@Test
	public void clearChatHistoryEmptiesTheConversationList() throws Exception {
		HistoryManager.getInstance(ApplicationConfig.context).saveHistory(new HistoryEntity("8", "single"));
		MineCommonActivity a = open(MineCommonActivity.class);
		click(a, R.id.clean_mss_bt);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		assertTrue(HistoryManager.getInstance(ApplicationConfig.context).getHistoryList().isEmpty());
	}

	@Test
	public void chooseCurrencyReturnsItAndStoresItOnTheServer() throws Exception {
		MineCommonActivity common = open(MineCommonActivity.class);
		click(common, R.id.tv_monetary_unit_standards);
		Intent open = nextForResult(common);
		MonetaryUnitStandardsActivity a = open(MonetaryUnitStandardsActivity.class, open);
		ListView list = (ListView) a.findViewById(R.id.monetary_unit_list);
		String[] units = a.getResources().getStringArray(R.array.monetary_unit);
		((CompoundButton) list.getAdapter().getView(2, null, list).findViewById(R.id.rb_unit)).setChecked(true);
		rightIcon(a, 0);
		until(() -> a.isFinishing());
		assertEquals(units[2], shadowOf(a).getResultIntent().getStringExtra("monetary_unit"));
		assertEquals(units[2], conf("currency"));
	}

	@Test
	public void subscriptionsAreReadAndSaved() throws Exception {
		backend.store().first("users", "user_id", "7").put("conf", new com.alibaba.fastjson.JSONObject());
		backend.store().first("users", "user_id", "7").getJSONObject("conf").put("golo_news", "1");
		SubscriptionSettingActivity a = open(SubscriptionSettingActivity.class);
		CheckBox news = (CheckBox) a.findViewById(R.id.checkbox_golo_news);
		until(() -> news.isChecked());
		((CheckBox) a.findViewById(R.id.checkbox_festival_remind)).setChecked(true);
		news.setChecked(false);
		rightIcon(a, 0);
		until(() -> "1".equals(conf("festival")));
		assertEquals("0", conf("golo_news"));
	}

	@Test
	public void trafficRestrictionCitiesAreTickedAndSaved() throws Exception {
		SubscriptionSettingActivity sub = open(SubscriptionSettingActivity.class);
		click(sub, R.id.layout_limit_line);
		Intent open = nextForResult(sub);
		assertEquals(LimitLineCityListActivity.class.getName(), open.getComponent().getClassName());
		LimitLineCityListActivity a = open(LimitLineCityListActivity.class, open);
		ListView list = (ListView) a.findViewById(R.id.card_limit_city_list);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.card_limit_city_check)).setChecked(true);
		rightIcon(a, 0);
		until(() -> a.isFinishing());
		assertEquals("120100", backend.store().first("users", "user_id", "7").getString("limit_line_city"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("is_setted", false));
	}

	@Test
	public void blacklistIsShownAndCleared() throws Exception {
		PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
		click(privacy, R.id.privacy_black_list);
		BlackListActivity a = open(BlackListActivity.class, shadowOf(privacy).getNextStartedActivity());
		ListView list = (ListView) a.findViewById(R.id.black_list);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("Blocked", text(list.getAdapter().getView(0, null, list), R.id.black_name));
		rightIcon(a, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.clearlist).performClick();
		until(() -> list.getAdapter().getCount() == 0); // once the server has answered every delete
		assertTrue(backend.store().list("blacklist").isEmpty());
	}

	@Test
	public void aBlacklistEntryTheServerDoesNotDeleteStaysListed() throws Exception {
		BlackListActivity a = open(BlackListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.black_list);
		until(() -> list.getAdapter().getCount() == 2);
		backend.store().delete("blacklist", backend.store().first("blacklist", "target_id", "9")); // refused: not listed now
		rightIcon(a, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.clearlist).performClick();
		until(() -> backend.store().list("blacklist").isEmpty() && list.getAdapter().getCount() == 1);
		assertEquals("Buddy", text(list.getAdapter().getView(0, null, list), R.id.black_name));
	}

	private void disturbTimes(String json) {
		backend.store().first("users", "user_id", "7").put("conf", new com.alibaba.fastjson.JSONObject().fluentPut("disturb_time", json));
	}

	@Test
	public void aDoNotDisturbPeriodIsRemovedByALongPress() throws Exception {
		disturbTimes("[{\"isOn\":\"1\",\"time\":\"22:00-07:00\"},{\"isOn\":\"0\",\"time\":\"12:00-13:00\"}]");
		NotDisturbTimeActivity a = open(NotDisturbTimeActivity.class);
		ListView list = (ListView) a.findViewById(R.id.self_region_list);
		until(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		long down = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		until(() -> !conf("disturb_time").contains("22:00"));
		assertTrue(conf("disturb_time").contains("12:00-13:00"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aDoNotDisturbScreenWhosePeriodsFailedToLoadClosesAndSavesNothing() throws Exception {
		String stored = "[{\"isOn\":\"1\",\"time\":\"22:00-07:00\"}]";
		disturbTimes(stored);
		backend.store().first("users", "user_id", "7").put("token", "tok8"); // the settings are refused
		NotDisturbTimeActivity a = open(NotDisturbTimeActivity.class);
		until(() -> a.isFinishing());
		assertEquals(a.getString(R.string.load_data_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(stored, conf("disturb_time"));
	}

	@Test
	public void carGroupNoticeRecipientsAreAddedAndRemoved() throws Exception {
		AddCarGroupNoticeActivity a = open(AddCarGroupNoticeActivity.class);
		ListView list = (ListView) a.findViewById(R.id.show_friend_list);
		until(() -> list.getAdapter().getCount() == 1);
		rightIcon(a, 0);
		Intent pick = nextForResult(a);
		assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sb", "9,"));
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("8,9", backend.store().first("users", "user_id", "7").getString("privacy_3"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.friends_add).performClick();
		until(() -> list.getAdapter().getCount() == 1);
		assertEquals("9", backend.store().first("users", "user_id", "7").getString("privacy_3"));
	}

	@Test
	public void aRecipientJustAddedCanBeLongPressed() throws Exception {
		AddCarGroupNoticeActivity a = open(AddCarGroupNoticeActivity.class);
		ListView list = (ListView) a.findViewById(R.id.show_friend_list);
		until(() -> list.getAdapter().getCount() == 1);
		rightIcon(a, 0);
		shadowOf(a).receiveResult(nextForResult(a), Activity.RESULT_OK, new Intent().putExtra("sb", "9,"));
		until(() -> list.getAdapter().getCount() == 2);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
	}
}
