package com.renvenix.golo3.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.AboutActivity;
import com.renvenix.golo3.setting.activity.FeedBackActivity;
import com.renvenix.golo3.setting.activity.FunctionIntroductionActivity;
import com.renvenix.golo3.setting.activity.VersionInformationActivity;
import com.renvenix.golo3.setting.activity.MineCommonActivity;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.setting.activity.SubscriptionSettingActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The software settings hub (MineSoftwareSettingActivity) and what it does itself. */
public class SoftwareSettingJobsTest extends LoggedInTest {

	@Override
	protected String seed() {
		return "{\"users\":[" + USER + "],\"versions\":[{\"app_id\":\"721\",\"vision_no\":\"9.0\",\"remark\":\"new\","
				+ "\"url\":\"http://127.0.0.1:18080/files/0\"}]}";
	}

	private MineSoftwareSettingActivity hub() {
		return open(MineSoftwareSettingActivity.class);
	}

	@Test
	public void hubShowsTheUpdateBadgeAndOpensItsRows() throws Exception {
		MineSoftwareSettingActivity a = hub();
		until(() -> a.findViewById(R.id.unread_message_software_setting).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.software_privacysetting_rl).getVisibility());
		click(a, R.id.software_subscription_rl);
		assertEquals(SubscriptionSettingActivity.class.getName(), next(a));
		click(a, R.id.software_commom_setting_rl);
		assertEquals(MineCommonActivity.class.getName(), next(a));
		click(a, R.id.software_aboutsoftware_rl);
		assertEquals(AboutActivity.class.getName(), next(a));
	}

	@Test
	public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
		MineSoftwareSettingActivity a = hub();
		click(a, R.id.software_change_password_rl);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.my_dialog_edit_one)).setText("123456");
		((EditText) d.findViewById(R.id.my_dialog_edit_two)).setText("654321");
		((EditText) d.findViewById(R.id.my_dialog_edit_three)).setText("654321");
		d.findViewById(R.id.btn_ok).performClick();
		until(() -> a.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isShowing());
		assertEquals(MD5Util.MD5("654321"), backend.store().first("users", "user_id", "7").getString("password"));
	}

	@Test
	public void inviteFriendsBySmsSendsTheDownloadLink() throws Exception {
		MineSoftwareSettingActivity a = hub();
		click(a, R.id.share_golo_friend_rl);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.getChildAt(1)).getChildAt(2).performClick(); // the sixth item: SMS contacts
		Intent pick = nextForResult(a);
		assertEquals(MobileSelectActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<MobileEntity> picked = new ArrayList<MobileEntity>();
		MobileEntity m = new MobileEntity();
		m.setMobile("13900000001");
		picked.add(m);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("FRIENDS_MOBILE_INVITE_RESULT", picked));
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:13900000001;", sms.getDataString());
		assertEquals(a.getString(R.string.software_share_friend_title_string), sms.getStringExtra("sms_body"));
	}

	@Test
	public void logOutForgetsTheUserAndClosesTheScreen() throws Exception {
		Goods goods = new Goods();
		goods.setId("601");
		goods.setPub_id("3");
		ArrayList<Goods> cart = new ArrayList<Goods>();
		cart.add(goods);
		new ShoppingCartDao(RuntimeEnvironment.getApplication()).saveShoppringCart(cart, "7");
		assertTrue(new ShoppingCartDao(RuntimeEnvironment.getApplication()).queryGoodsCount("3", "601") != -1);
		MineSoftwareSettingActivity a = hub();
		click(a, R.id.logout_button);
		assertTrue(a.isFinishing());
		assertEquals(-1, new ShoppingCartDao(RuntimeEnvironment.getApplication()).queryGoodsCount("3", "601"));
		assertFalse(Singlton.getInstance(UserInfoManager.class).checkIsLogin());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).contains("token"));
	}

	@Test
	public void aboutDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
		backend.store().saveFile("application/vnd.android.package-archive", new byte[] { 'P', 'K', 3, 4 });
		AboutActivity a = open(AboutActivity.class);
		until(() -> a.findViewById(R.id.version_update).getVisibility() == View.VISIBLE);
		click(a, R.id.version_update_area);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(new byte[] { 'P', 'K', 3, 4 }, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		click(a, R.id.version_update_area);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(VersionInformationActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("9.0", details.getStringExtra("version"));
	}

	@Test
	public void helpPagesOpenTheAppsFaq() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		click(about, R.id.common_problem);
		FunctionIntroductionActivity a = open(FunctionIntroductionActivity.class, shadowOf(about).getNextStartedActivity());
		assertEquals("http://help.example/faq-app-en.html",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentWithItsPictureAndListedFirst() throws Exception {
		backend.store().insert("feedbacks", "id", JSON.parseObject(
				"{\"user_id\":\"7\",\"problem_type\":0,\"title\":\"old\",\"content\":\"c\",\"create_time\":\"1\",\"status\":1}"));
		AboutActivity about = open(AboutActivity.class);
		click(about, R.id.help_feedback);
		FeedBackActivity a = open(FeedBackActivity.class, shadowOf(about).getNextStartedActivity());
		ListView history = (ListView) a.findViewById(R.id.feedback_history_list);
		until(() -> rows(history).getCount() == 1);
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		ImgThumbBean img = new ImgThumbBean();
		img.setImgthumb(pic.getPath());
		a.findViewById(R.id.upload_accessory_photo_image).performClick();
		shadowOf(a).receiveResult(nextForResult(a), Activity.RESULT_OK,
				new Intent().putExtra("imgPath", img));
		((EditText) a.findViewById(R.id.et_problem_title)).setText("Crash");
		((EditText) a.findViewById(R.id.et_feedback)).setText("It stops");
		click(a, R.id.btn_submit);
		until(() -> backend.store().list("feedbacks").size() == 2
				&& backend.store().list("feedbacks").get(1).getJSONArray("files") != null);
		assertEquals("Crash", backend.store().list("feedbacks").get(1).getString("title"));
		assertEquals(2, rows(history).getCount());
		assertTrue(text(row(history, 0), R.id.tv_title).endsWith("Crash"));
	}
}
