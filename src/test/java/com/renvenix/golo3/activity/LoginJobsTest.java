package com.renvenix.golo3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.register.activity.FindPswByEmailConfirNumActivity;
import com.renvenix.golo3.register.activity.FindPswByPhoneConfirNumActivity;
import com.renvenix.golo3.register.activity.WritePasswordActivity;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import backend.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in: account and password, the seller role's answers, third-party sign-in, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private static final String PASSWORD = MD5Util.MD5("123456");

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":["
			+ "{\"user_id\":\"1001\",\"mobile\":\"13800000001\",\"email\":\"seller1@example.com\",\"password\":\"" + PASSWORD
			+ "\",\"nick_name\":\"Seller One\",\"seller_status\":\"approved\"},"
			+ "{\"user_id\":\"1004\",\"mobile\":\"13800000004\",\"password\":\"" + PASSWORD + "\",\"seller_status\":\"applying\"},"
			+ "{\"user_id\":\"1005\",\"mobile\":\"13800000005\",\"password\":\"" + PASSWORD + "\",\"seller_status\":\"rejected\"},"
			+ "{\"user_id\":\"1006\",\"mobile\":\"13800000006\",\"password\":\"" + PASSWORD + "\"}],"
			+ "\"cars\":[{\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"mine_car_plate_num\":\"A12345\",\"serial_no\":\"966800000001\"}]}");

	/** Types the account and password into the login screen and taps login. */
	/** Types the account and password into the login screen and taps login. */
	public static void logIn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(account);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void aSellerLogsInWithPhoneAndPasswordAndTheMainScreenShowsTheirCar() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		logIn(login, "13800000001", "123456");
		GoloMainActivity main = Screens.next(GoloMainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("1001", Singlton.getInstance(UserInfoManager.class).getUserId());
		Screens.until(() -> ((TextView) main.findViewById(R.id.title_text)).getText().toString().equals("A12345"));
		JSONObject seller = backend.store().first("users", "user_id", "1001");
		assertEquals(seller.getString("token"), Singlton.getInstance(UserInfoManager.class).getToken());
		Screens.until(() -> TimerZoneReceiver.getCurZone().equals(seller.getString("zone")));

		Singlton.removeAll(); // the app starts again: still logged in
		assertEquals("1001", Singlton.getInstance(UserInfoManager.class).getUserId());
		GoloMainActivity again = Screens.open(GoloMainActivity.class);
		StartJobsTest.tabs(again).getChildAt(4).performClick();
		Screens.until(() -> Screens.texts(again).contains("Seller One"));
	}

	@Test
	public void loggingInFromTheCarLineOfTheHomeTabLoadsTheHomeDataAgainWithTheCarGroups() throws Exception {
		backend.store().insert("adverts", "id", new JSONObject().fluentPut("title", "Spring wash"));
		backend.store().insert("events", "id", new JSONObject().fluentPut("subject", "Night drive").fluentPut("state", "1"));
		backend.store().insert("groups", null, JSONObject.parseObject("{\"group_id\":\"10\",\"type\":\"2\",\"name\":\"Road Club\",\"des\":\"We drive\","
				+ "\"avatar_thumb\":\"a.png\",\"address\":\"Harbour\",\"classify\":\"1\",\"lable\":[\"Trips\"],\"user_id\":\"1004\",\"lat\":\"22.6\",\"lon\":\"114.1\"}"));
		Screens.locate(22.5, 114.0);
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		TextView home = (TextView) main.findViewById(R.id.car_main_home);
		Screens.until(() -> home.getText().toString().equals("Spring wash\nNight drive")); // car groups need a login
		main.findViewById(R.id.car_main_car).performClick();
		logIn(Screens.next(LoginActivity.class), "13800000001", "123456");
		Screens.until(() -> home.getText().toString().equals("Spring wash\nNight drive\nRoad Club"));
	}

	@Test
	public void loggingInAgainOverTheMineTabKeepsItsFaceDrawable() throws Exception {
		String face = BackendServer.configuredAddress() + backend.store().saveFile("image/png", new byte[] { 1 });
		backend.store().first("users", "user_id", "1001").put("face_thumb", face);
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		StartJobsTest.tabs(main).getChildAt(4).performClick();
		ImageView head = Screens.until(() -> (ImageView) main.findViewById(R.id.imgview_head));
		Bitmap shown = Screens.until(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1
				? ((BitmapDrawable) head.getDrawable()).getBitmap() : null);
		// the session ends (as the relogin prompt ends it) and the login screen, showing the remembered face, opens over the main screen
		Singlton.getInstance(UserInfoManager.class).cleanToken();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup().visible();
		logIn(login.get(), "13800000001", "123456");
		Screens.until(() -> login.get().isFinishing());
		login.pause().stop().destroy();
		assertFalse(shown.isRecycled());
	}

	/** A car group near the home tab's place, farther than those added before it, with its own keys. */
	private void group(String keys) {
		JSONObject g = JSONObject.parseObject("{\"type\":\"2\",\"des\":\"We drive\",\"avatar_thumb\":\"a.png\",\"address\":\"Harbour\","
				+ "\"classify\":\"1\",\"user_id\":\"1004\",\"lat\":\"22.6\"}");
		g.putAll(JSONObject.parseObject(keys));
		backend.store().insert("groups", null, g.fluentPut("lon", String.valueOf(114.1 + backend.store().list("groups").size() / 10.0)));
	}

	@Test
	public void afterALogoutInSettingsTheNextSellerLoggingInFromTheCarLineGetsTheirOwnCarGroups() throws Exception {
		backend.store().insert("users", null, JSONObject.parseObject("{\"user_id\":\"1002\",\"mobile\":\"13800000002\",\"password\":\""
				+ PASSWORD + "\",\"seller_status\":\"approved\"}"));
		group("{\"group_id\":\"10\",\"name\":\"Road Club\"}");
		group("{\"group_id\":\"11\",\"name\":\"Hill Riders\"}");
		backend.store().insert("group_members", null, JSONObject.parseObject("{\"group_id\":\"10\",\"user_id\":\"1001\"}"));
		backend.store().insert("group_members", null, JSONObject.parseObject("{\"group_id\":\"11\",\"user_id\":\"1002\"}"));
		Screens.locate(22.5, 114.0);
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		TextView home = (TextView) main.findViewById(R.id.car_main_home);
		main.findViewById(R.id.car_main_car).performClick();
		logIn(Screens.next(LoginActivity.class), "13800000001", "123456");
		Screens.until(() -> home.getText().toString().equals("Hill Riders")); // recommended: the groups one is not in
		StartJobsTest.tabs(main).getChildAt(4).performClick();
		Screens.<View>until(() -> main.findViewById(R.id.layout_all_software_setting)).performClick();
		Screens.next(MineSoftwareSettingActivity.class).findViewById(R.id.logout_button).performClick();
		StartJobsTest.tabs(main).getChildAt(0).performClick();
		main.findViewById(R.id.car_main_car).performClick();
		logIn(Screens.next(LoginActivity.class), "13800000002", "123456");
		Screens.until(() -> home.getText().toString().equals("Road Club"));
	}

	@Test
	public void aRecommendedCarGroupWithoutLabelsShowsOnTheHomeTabAndSoDoesTheOneAfterIt() throws Exception {
		group("{\"group_id\":\"11\",\"name\":\"Hill Riders\"}");
		group("{\"group_id\":\"10\",\"name\":\"Road Club\",\"lable\":[\"Trips\"]}");
		Screens.locate(22.5, 114.0);
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		TextView home = (TextView) main.findViewById(R.id.car_main_home);
		main.findViewById(R.id.car_main_car).performClick();
		logIn(Screens.next(LoginActivity.class), "13800000001", "123456");
		Screens.until(() -> home.getText().toString().equals("Hill Riders, Road Club"));
	}

	@Test
	public void aWrongPasswordAnUnknownAccountAndAShortPasswordShowTheirErrors() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		logIn(login, "13800000001", "654321");
		assertEquals(login.getString(R.string.pwd_error), Screens.toast());
		logIn(login, "13900000000", "123456");
		assertEquals(login.getString(R.string.login_no_register), Screens.toast());
		logIn(login, "13800000001", "12345");
		assertEquals(login.getString(R.string.pwd_short), Screens.toast());
	}

	@Test
	public void sellersNotApprovedAreToldSoAndAnAccountWithoutTheRoleIsOfferedTheSellerRegistration() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		logIn(login, "13800000004", "123456");
		assertEquals(login.getString(R.string.seller_applying), Screens.toast());
		logIn(login, "13800000005", "123456");
		assertEquals(login.getString(R.string.seller_not_apply), Screens.toast());
		logIn(login, "13800000006", "123456");
		Dialog offer = Screens.dialog(R.id.suggested_dialog_input_hint);
		assertEquals(login.getString(R.string.seller_not_applyed),
				((TextView) offer.findViewById(R.id.suggested_dialog_input_hint)).getText().toString());
		offer.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Intent register = Screens.nextIntent();
		assertEquals("com.renvenix.seller.golo3.index.activity.SellerRegisterActivity", register.getComponent().getClassName());
		assertEquals("13800000006", register.getStringExtra("user_name"));
	}

	@Test
	public void weChatQqAndWeiboSignInFindNoAccountAndSaySo() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		login.findViewById(R.id.regist_weixi_img).performClick();
		assertEquals(login.getString(R.string.regist_third_string_weixierr), Screens.toast());
		ShadowToast.reset();
		login.findViewById(R.id.regist_qq_img).performClick();
		assertEquals(login.getString(R.string.regist_third_string_err), Screens.toast());
		ShadowToast.reset();
		login.findViewById(R.id.regist_sina_img).performClick();
		assertEquals(login.getString(R.string.regist_third_string_err), Screens.toast());
	}

	/** Forgot password: the dialog takes the phone (or email), the code sent to it, then the new password twice. */
	private WritePasswordActivity recover(LoginActivity login, int field, String account, Class<? extends android.app.Activity> codeScreen,
			int codeField) throws Exception {
		login.findViewById(R.id.pwd_find).performClick();
		Dialog dialog = Screens.dialog(R.id.my_dialog_edit_one);
		((EditText) dialog.findViewById(field)).setText(account);
		dialog.findViewById(R.id.btn_ok).performClick();
		android.app.Activity confirm = Screens.next(codeScreen);
		String code = backend.store().first("verify_codes", "req_info", account).getString("code");
		((EditText) confirm.findViewById(codeField)).setText(code);
		confirm.findViewById(R.id.btn_next).performClick();
		WritePasswordActivity write = Screens.next(WritePasswordActivity.class);
		((EditText) write.findViewById(R.id.psw1et)).setText("abcdef");
		((EditText) write.findViewById(R.id.psw2et)).setText("abcdef");
		((android.view.ViewGroup) write.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		return write;
	}

	@Test
	public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		recover(login, R.id.my_dialog_edit_one, "13800000001", FindPswByPhoneConfirNumActivity.class, R.id.etGetConfirNum);
		LoginActivity again = Screens.next(LoginActivity.class);
		assertEquals(again.getString(R.string.resetps_success), Screens.toast());
		assertEquals(MD5Util.MD5("abcdef"), backend.store().first("users", "user_id", "1001").getString("password"));
		logIn(again, "13800000001", "abcdef");
		Screens.next(GoloMainActivity.class);
	}

	@Test
	public void aForgottenPasswordIsResetByEmail() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		recover(login, R.id.my_dialog_edit_two, "seller1@example.com", FindPswByEmailConfirNumActivity.class, R.id.cemailNum);
		Screens.next(LoginActivity.class);
		assertEquals(MD5Util.MD5("abcdef"), backend.store().first("users", "user_id", "1001").getString("password"));
	}
}
