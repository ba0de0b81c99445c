package com.renvenix.golo3.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.o2o.Ui;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.LoggedInTest;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;

import message.model.ChatMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Diagnostic reports: the list and picker, the report page, delete, share and consultation. */
public class ReportJobsTest extends LoggedInTest {
	private static final String URL = "http://127.0.0.1:18080/files/0?r=1";

	@Override
	protected String seed() {
		return "{\"users\":[" + USER + ",{\"user_id\":\"8\",\"nick_name\":\"Tech\",\"sex\":\"1\"}],"
				+ "\"cars\":[{\"mine_car_id\":\"11\",\"user_id\":\"7\",\"serial_no\":\"967790000001\",\"mine_car_plate_num\":\"A12345\","
				+ "\"belong\":\"0\",\"is_default\":\"1\"}],\"reports\":["
				+ "{\"id\":\"1\",\"user_id\":\"7\",\"mine_car_id\":\"11\",\"type\":\"1\",\"url\":\"" + URL + "\",\"post_id\":\"0\","
				+ "\"mine_car_plate_num\":\"A12345\",\"examination_time\":\"2024-01-01\"},"
				+ "{\"id\":\"2\",\"user_id\":\"7\",\"mine_car_id\":\"11\",\"type\":\"2\",\"url\":\"" + URL + "\",\"post_id\":\"5\","
				+ "\"mine_car_plate_num\":\"A12345\",\"examination_time\":\"2024-02-01\"}],"
				+ "\"report_posts\":[{\"post_id\":\"5\",\"uid\":\"7\",\"report_id\":\"2\",\"created\":\"1700000000\",\"money\":\"0\"}],"
				+ "\"comments\":[{\"id\":\"31\",\"post_id\":\"5\",\"uid\":\"8\",\"content\":\"Check the plug\",\"created\":\"1700000100\"}]}";
	}

	/** The report list of the current car, filled from the server. */
	private MyReportActivity reports(Intent intent) throws Exception {
		VehicleLogic cars = Singlton.getInstance(VehicleLogic.class);
		cars.getcarCordList();
		until(() -> cars.getCurrentCarCord() != null);
		MyReportActivity a = open(MyReportActivity.class, intent);
		ListView list = (ListView) a.findViewById(R.id.kjlv_report_list);
		until(() -> rows(list).getCount() == 2);
		return a;
	}

	private static void pick(ListView list, int row) {
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
	}

	private WebViewBaseActivity openFirstReport(MyReportActivity list) {
		pick((ListView) list.findViewById(R.id.kjlv_report_list), 1);
		Intent open = nextForResult(list);
		assertEquals(WebViewBaseActivity.class.getName(), open.getComponent().getClassName());
		return open(WebViewBaseActivity.class, open);
	}

	@Test
	public void theListShowsTheCarsReportsNewestFirstAndPicksOne() throws Exception {
		MyReportActivity a = reports(new Intent("GET_REPORT"));
		ListView list = (ListView) a.findViewById(R.id.kjlv_report_list);
		assertEquals("2024-02-01", text(row(list, 0), R.id.self_record_detail));
		pick(list, 1);
		assertTrue(a.isFinishing());
		ReportItem picked = (ReportItem) shadowOf(a).getResultIntent().getSerializableExtra("REPORT");
		assertEquals("1", picked.getId());
		assertEquals("A12345" + a.getString(R.string.report_self_inspection), picked.getCar_num_theme());
	}

	@Test
	public void aReportOpensAsAWebPage() throws Exception {
		WebViewBaseActivity page = openFirstReport(reports(null));
		assertEquals(URL + "&source=1&is_ext=1", shadowOf(webView(page)).getLastLoadedUrl());
	}

	private static WebView webView(Activity a) {
		ViewGroup body = (ViewGroup) a.findViewById(R.id.body);
		return (WebView) body.getChildAt(0);
	}

	@Test
	public void aDeletedReportLeavesTheServerAndTheList() throws Exception {
		MyReportActivity a = reports(null);
		ListView list = (ListView) a.findViewById(R.id.kjlv_report_list);
		pick(list, 1);
		Intent open = nextForResult(a);
		WebViewBaseActivity page = open(WebViewBaseActivity.class, open);
		rightIcon(page, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> page.isFinishing());
		assertNull(backend.store().first("reports", "id", "1"));
		shadowOf(a).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		pauseAndResume(a);
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void aReportIsSharedWithAGoloFriendOrBySms() throws Exception {
		WebViewBaseActivity page = openFirstReport(reports(null));
		rightIcon(page, 2);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick(); // golo friend
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(RecentlyChatActivity.class.getName(), chat.getComponent().getClassName());
		ChatMessage forward = chat.getParcelableExtra("forward");
		assertEquals(URL + "&source=1", forward.getContentJsonObject().getJSONObject("check_report").getString("url"));
		rightIcon(page, 2);
		menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.getChildAt(2)).getChildAt(1).performClick(); // phone contacts
		Intent pick = nextForResult(page);
		assertEquals(MobileSelectActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<MobileEntity> to = new ArrayList<MobileEntity>();
		MobileEntity m = new MobileEntity();
		m.setMobile("13900000001");
		to.add(m);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FRIENDS_MOBILE_INVITE_RESULT", to));
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals("smsto:13900000001;", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith(URL));
	}

	@Test
	public void aConsultationShowsItsRepliesTakesOneAndSetsTheReward() throws Exception {
		MyReportActivity list = reports(null);
		pick((ListView) list.findViewById(R.id.kjlv_report_list), 0);
		Intent open = nextForResult(list);
		assertEquals(MyReportAndReplyActivity.class.getName(), open.getComponent().getClassName());
		MyReportAndReplyActivity a = open(MyReportAndReplyActivity.class, open);
		((ViewPager) a.findViewById(R.id.core_sliding_pager)).setCurrentItem(1);
		ListView replies = until(() -> (ListView) a.findViewById(R.id.report_reply_kj_listview));
		until(() -> rows(replies).getCount() == 1);
		assertEquals("Check the plug", text(row(replies, 0), R.id.apply_content));
		row(replies, 0).findViewById(R.id.accept_reply).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> "31".equals(backend.store().first("report_posts", "post_id", "5").getString("accept_id")));
		until(() -> ((TextView) a.findViewById(R.id.report_accept_user_descirb)).getText().toString().equals("Check the plug"));
		click(a, R.id.add);
		android.view.View reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.widget.EditText) reward.findViewById(R.id.etxtContent)).setText("5");
		reward.findViewById(R.id.btnSure).performClick();
		until(() -> "5.00".equals(backend.store().first("report_posts", "post_id", "5").getString("money")));
	}

	/** My reports list, its first consultation opened on its replies page, with its one reply shown. */
	private ListView firstConsultationsReplies() throws Exception {
		MyReportActivity list = reports(null);
		pick((ListView) list.findViewById(R.id.kjlv_report_list), 0);
		MyReportAndReplyActivity a = open(MyReportAndReplyActivity.class, nextForResult(list));
		((ViewPager) a.findViewById(R.id.core_sliding_pager)).setCurrentItem(1);
		ListView replies = until(() -> (ListView) a.findViewById(R.id.report_reply_kj_listview));
		until(() -> rows(replies).getCount() == 1);
		return replies;
	}

	@Test
	public void eachPullRefreshesAConsultationsReplies() throws Exception {
		ListView replies = firstConsultationsReplies();
		for (int n = 2; n <= 3; n++) {
			backend.store().insert("comments", "id", new JSONObject().fluentPut("post_id", "5").fluentPut("uid", "8")
					.fluentPut("content", "Reply " + n).fluentPut("created", "170000010" + n));
			Ui.pull(replies);
			final int count = n;
			until(() -> rows(replies).getCount() == count);
		}
	}

	@Test
	public void aReplyToAConsultationsReplyIsStoredAndListed() throws Exception {
		// as in a new process: the replies' static ActivityLogic would keep the listeners of event screens earlier tests left open
		java.lang.reflect.Field logic = ActivityLogic.class.getDeclaredField("instance");
		logic.setAccessible(true);
		logic.set(null, null);
		ListView replies = firstConsultationsReplies();
		row(replies, 0).findViewById(R.id.reply).performClick();
		android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((android.widget.EditText) pop.findViewById(R.id.comment_content)).setText("Done, thanks");
		pop.findViewById(R.id.submit).performClick();
		until(() -> rows(replies).getCount() == 2);
		assertEquals("8", backend.store().first("comments", "content", "Done, thanks").getString("to_uid"));
		assertEquals("5", backend.store().first("comments", "content", "Done, thanks").getString("post_id"));
	}
}
