package com.renvenix.golo3.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.LoginJobsTest;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.ChooseFriendsActivity;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.CashRechangeActivity;
import com.renvenix.golo3.setting.activity.FunctionIntroductionActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.setting.activity.RedPassWordManagerActivity;
import com.renvenix.golo3.setting.activity.RedPassWordManagerFirstActivity;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The red-envelope wallet: balance and lists, records, mobile binding, pay password, transfers, recharge. */
public class RedEnvelopesJobsTest extends LoggedInTest {

	@Override
	protected String seed() {
		return "{\"users\":[" + USER + ",{\"user_id\":\"8\",\"nick_name\":\"Zoe\",\"roles\":\"0\"},"
				+ "{\"user_id\":\"9\",\"nick_name\":\"李雷\",\"roles\":\"0\"}],"
				+ "\"friends\":[{\"user_id\":\"7\",\"friend_id\":\"8\"},{\"user_id\":\"7\",\"friend_id\":\"9\"}],\"red_bills\":["
				+ "{\"user_id\":\"7\",\"channel\":\"9\",\"status\":\"2\",\"target\":\"8\",\"amount\":\"+10.00\",\"trade_title\":\"Transfer\","
				+ "\"trade_no\":\"T100\",\"created\":\"1700000000\",\"ext\":{\"comment\":\"lunch\",\"name\":\"lunch\",\"nick_name\":\"Buddy\"}},"
				+ "{\"user_id\":\"7\",\"channel\":\"3\",\"status\":\"1\",\"amount\":\"-3.00\",\"trade_title\":\"Car wash\","
				+ "\"created\":\"1700000100\",\"ext\":{\"order_id\":\"55\",\"type\":\"2\",\"name\":\"Wash\"}},"
				+ "{\"user_id\":\"7\",\"channel\":\"1\",\"status\":\"0\",\"amount\":\"+5.00\",\"trade_title\":\"Trip\","
				+ "\"created\":\"1700000200\",\"ext\":{\"trip_id\":\"3\",\"end\":\"1700000200\"}}],"
				+ "\"hongbaos\":[{\"hongbao_id\":\"h1\",\"user_id\":\"7\",\"amount\":\"8.80\",\"status\":\"0\",\"trip_id\":\"4\"}],"
				+ "\"trips\":[{\"OTripRecordUID\":\"4\",\"serial_no\":\"967790000001\",\"start_time\":1700000300,\"end_time\":1700000900}]}";
	}

	private RedEnvelopesActivity wallet() throws Exception {
		return open(RedEnvelopesActivity.class);
	}

	private static void pick(ListView list, int row) {
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
	}

	@Test
	public void walletShowsTheBalanceAndEachTabsEnvelopes() throws Exception {
		RedEnvelopesActivity a = wallet();
		until(() -> "7.00".equals(text(a.getWindow().getDecorView(), R.id.red_total)));
		ListView list = (ListView) a.findViewById(R.id.red_list);
		until(() -> rows(list).getCount() == 1);
		assertEquals("+10.00", text(row(list, 0), R.id.price_tv));
		click(a, R.id.set_red_total);
		until(() -> rows(list).getCount() == 1 && "Car wash".equals(text(row(list, 0), R.id.title_tv)));
		click(a, R.id.red_no_use);
		until(() -> rows(list).getCount() == 1 && "+5.00".equals(text(row(list, 0), R.id.price_path)));
		rightIcon(a, 0);
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(FunctionIntroductionActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("12", help.getStringExtra("type"));
	}

	@Test
	public void aUsedEnvelopeOpensItsOrder() throws Exception {
		RedEnvelopesActivity a = wallet();
		ListView list = (ListView) a.findViewById(R.id.red_list);
		until(() -> rows(list).getCount() == 1); // the first tab's list, before the tap (a late reply would cover the next)
		click(a, R.id.set_red_total);
		until(() -> rows(list).getCount() == 1 && "Car wash".equals(text(row(list, 0), R.id.title_tv)));
		pick(list, 0);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("55", order.getStringExtra("orderId"));
	}

	@Test
	public void aTransferOpensItsDetail() throws Exception {
		RedEnvelopesActivity a = wallet();
		ListView list = (ListView) a.findViewById(R.id.red_list);
		until(() -> rows(list).getCount() == 1);
		pick(list, 0);
		RedTransDetailActivity d = open(RedTransDetailActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("+10.00", text(d.getWindow().getDecorView(), R.id.trans_sum_tvw));
		assertEquals("Buddy", text(d.getWindow().getDecorView(), R.id.target_user_info_tv));
		assertEquals("lunch", text(d.getWindow().getDecorView(), R.id.trans_comment_info_tv));
		assertEquals("T100", text(d.getWindow().getDecorView(), R.id.trans_info_sn_tv));
	}

	@Test
	public void anUnclaimedTripRedPacketPopsUpIsClaimedAndOpensItsTrip() throws Exception {
		open(GoloMainActivity.class); // the car tab asks for them
		Intent show = Screens.nextIntent();
		assertEquals(RedPackageShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("h1", show.getStringExtra("hongbao_id"));
		assertTrue(show.getStringExtra("web_url").endsWith("&trip_id=4"));
		RedPackageShowActivity p = open(RedPackageShowActivity.class, show);
		assertEquals("8.80", text(p.getWindow().getDecorView(), R.id.red_amount));
		until(() -> p.getString(R.string.get_red_package).equals(text(p.getWindow().getDecorView(), R.id.red_flaunt)));
		click(p, R.id.red_flaunt);
		until(() -> p.getString(R.string.show_off).equals(text(p.getWindow().getDecorView(), R.id.red_flaunt)));
		assertEquals("1", backend.store().first("hongbaos", "hongbao_id", "h1").getString("status"));
		assertEquals("+8.80", backend.store().find("red_bills", "channel", "1").get(1).getString("amount"));
		RedEnvelopesActivity a = wallet();
		ListView list = (ListView) a.findViewById(R.id.red_list);
		until(() -> rows(list).getCount() == 2);
		Intent trip = until(() -> {
			pick(list, 0);
			return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		});
		RedPackageShowActivity page = open(RedPackageShowActivity.class, trip);
		click(page, R.id.check_more);
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(RecordMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("4", map.getStringExtra("tripId"));
		assertEquals("967790000001", map.getStringExtra("serialNo"));
	}

	@Test
	public void aTripRedPacketWithoutAStartTimeStillPopsUp() throws Exception {
		backend.store().first("hongbaos", "hongbao_id", "h1").put("trip_id", "5"); // no such trip: its ext has no start
		open(GoloMainActivity.class);
		Intent show = Screens.nextIntent();
		assertEquals(RedPackageShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("h1", show.getStringExtra("hongbao_id"));
		assertNull(show.getStringExtra("text"));
	}

	@Test
	public void aUserWithoutMobileBindsOneFirst() throws Exception {
		Singlton.getInstance(UserInfoManager.class).setMobile(null);
		RedEnvelopesActivity a = wallet();
		rightIcon(a, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etxtPhone)).setText("13900000009");
		d.findViewById(R.id.btnReSend).performClick();
		String code = until(() -> backend.store().first("verify_codes", "req_info", "13900000009")).getString("code");
		((EditText) d.findViewById(R.id.etxtCheckCode)).setText(code);
		d.findViewById(R.id.btnCheckCode).performClick();
		until(() -> !d.isShowing());
		assertEquals("13900000009", backend.store().first("users", "user_id", "7").getString("mobile"));
		assertEquals("13900000009", Singlton.getInstance(UserInfoManager.class).getMobile());
	}

	@Test
	public void theBindDialogClosedDuringTheCountdownSendsACodeAgainWhenReopened() throws Exception {
		Singlton.getInstance(UserInfoManager.class).setMobile(null);
		RedEnvelopesActivity a = wallet();
		rightIcon(a, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etxtPhone)).setText("13900000009");
		d.findViewById(R.id.btnReSend).performClick();
		until(() -> !d.findViewById(R.id.btnReSend).isEnabled());
		d.findViewById(R.id.btn_cancel_quxiao).performClick();
		rightIcon(a, 1);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.etxtPhone)).setText("13900000009");
		again.findViewById(R.id.btnReSend).performClick();
		until(() -> !again.findViewById(R.id.btnReSend).isEnabled());
	}

	@Test
	public void theFirstPayPasswordIsSetWhenNoneExists() throws Exception {
		RedEnvelopesActivity a = wallet();
		rightIcon(a, 1);
		Intent first = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(RedPassWordManagerFirstActivity.class.getName(), first.getComponent().getClassName());
		RedPassWordManagerFirstActivity f = open(RedPassWordManagerFirstActivity.class, first);
		((EditText) f.findViewById(R.id.pay_pwd)).setText("246810");
		((EditText) f.findViewById(R.id.pay_pwd_rp)).setText("246810");
		click(f, R.id.manager_setting_queren);
		until(() -> f.isFinishing());
		assertEquals(MD5Util.MD5("246810"), backend.store().first("users", "user_id", "7").getString("pay_pwd"));
	}

	@Test
	public void thePayPasswordIsChangedOrResetBySms() throws Exception {
		backend.store().first("users", "user_id", "7").put("pay_pwd", MD5Util.MD5("111111"));
		RedEnvelopesActivity w = wallet();
		rightIcon(w, 2);
		RedPassWordManagerActivity a = open(RedPassWordManagerActivity.class, shadowOf(w).getNextStartedActivity());
		click(a, R.id.red_pwd_manager_rechange_rl);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.my_dialog_edit_one)).setText("111111");
		((EditText) d.findViewById(R.id.my_dialog_edit_two)).setText("222222");
		((EditText) d.findViewById(R.id.my_dialog_edit_three)).setText("222222");
		d.findViewById(R.id.btn_ok).performClick();
		until(() -> !d.isShowing());
		assertEquals(MD5Util.MD5("222222"), backend.store().first("users", "user_id", "7").getString("pay_pwd"));
		click(a, R.id.red_pwd_manager_forget_rl);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		String sent = until(() -> backend.store().first("sms", "mobile", "13800000007")).getString("text");
		assertEquals(MD5Util.MD5(sent), backend.store().first("users", "user_id", "7").getString("pay_pwd"));
	}

	@Test
	public void transferListsPastTransfersAndPicksAGoloFriend() throws Exception {
		backend.store().first("users", "user_id", "7").put("pay_pwd", MD5Util.MD5("111111"));
		RedEnvelopesActivity w = wallet();
		rightIcon(w, 1);
		Intent open = until(() -> shadowOf(w).getNextStartedActivity());
		RedTransferAccountsActivity a = open(RedTransferAccountsActivity.class, open);
		ListView list = (ListView) a.findViewById(R.id.red_transfer_accounts_list);
		until(() -> rows(list).getCount() > 0 && "Buddy".equals(text(row(list, 0), R.id.item_name)));
		click(a, R.id.transfer_accounts_golo_rl);
		Intent friends = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseFriendsActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(16777217, friends.getIntExtra("FRIENDS_CHECK_TYPE", 0));
	}

	@Test
	public void moneyIsTransferredToAFriendPickedFromTheLettersOfTheFriendList() throws Exception {
		backend.store().first("users", "user_id", "7").put("pay_pwd", MD5Util.MD5("111111"));
		backend.store().first("users", "user_id", "7").put("seller_status", "approved");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit(); // logged out
		Singlton.removeAll(); // a fresh start
		DaoMaster.release();
		FriendsManager.is_load_friend = false;
		GoloMainActivity main = open(GoloMainActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_menu_layout);
		tabs.getChildAt(4).performClick();
		LoginActivity login = open(LoginActivity.class, Screens.nextIntent());
		LoginJobsTest.logIn(login, "13800000007", "123456");
		until(login::isFinishing);
		tabs.getChildAt(4).performClick();
		Screens.<View>until(() -> main.findViewById(R.id.goloHongbao_rl)).performClick();
		RedEnvelopesActivity w = open(RedEnvelopesActivity.class, Screens.nextIntent());
		rightIcon(w, 1);
		RedTransferAccountsActivity t = open(RedTransferAccountsActivity.class, until(() -> shadowOf(w).getNextStartedActivity()));
		click(t, R.id.transfer_accounts_golo_rl);
		ChooseFriendsActivity pick = open(ChooseFriendsActivity.class, shadowOf(t).getNextStartedActivity());
		ListView list = Screens.until(() -> find(pick.getWindow().getDecorView(), ListView.class));
		until(() -> rows(list).getCount() == 2); // the friends from the server
		assertEquals("李雷", text(row(list, 0), R.id.item_name));
		assertEquals("L", text(row(list, 0), R.id.sort_key));
		assertEquals("Zoe", text(row(list, 1), R.id.item_name));
		assertEquals("Z", text(row(list, 1), R.id.sort_key));
		row(list, 1).performClick();
		rightIcon(pick, 0);
		RedTransferAccountsRealActivity real = open(RedTransferAccountsRealActivity.class, shadowOf(pick).getNextStartedActivity());
		assertEquals(real.getString(R.string.red_transfer_to, "Zoe"), text(real.getWindow().getDecorView(), R.id.red_transfer_target));
		((EditText) real.findViewById(R.id.red_transfer_amount)).setText("2.50");
		((EditText) real.findViewById(R.id.red_transfer_comment)).setText("tea");
		((EditText) real.findViewById(R.id.red_transfer_password)).setText("111111");
		click(real, R.id.red_transfer_confirm);
		RedTransDetailActivity done = open(RedTransDetailActivity.class, until(() -> shadowOf(real).getNextStartedActivity()));
		String tradeNo = text(done.getWindow().getDecorView(), R.id.trans_info_sn_tv);
		assertEquals("-2.50", backend.store().first("red_bills", "trade_no", tradeNo).getString("amount"));
		assertEquals("+2.50", backend.store().find("red_bills", "user_id", "8").get(0).getString("amount"));
		assertEquals("tea", backend.store().find("red_bills", "user_id", "8").get(0).getJSONObject("ext").getString("comment"));
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void rechargeCreatesAnOrderAndOpensItsPayPage() throws Exception {
		CashRechangeActivity a = open(CashRechangeActivity.class);
		((EditText) a.findViewById(R.id.red_cash_edit)).setText("20");
		click(a, R.id.next_rechange);
		Intent pay = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(QuickPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("20.00", backend.store().first("cash_orders", "order_id", pay.getStringExtra("orderId")).getString("amount"));
		assertEquals("unpaid", backend.store().first("cash_orders", "order_id", pay.getStringExtra("orderId")).getString("status"));
		assertTrue(pay.getStringExtra("quickPayUrl").startsWith("http://127.0.0.1:18080/files/"));
	}

	@Test
	public void aCashRechargeRowOfAnUnlistedChannelStillGetsAView() throws Exception {
		java.util.List<com.renvenix.golo3.interfaces.im.mine.model.RedParent> rows = new java.util.ArrayList<>();
		for (String channel : new String[] { "3", "" }) {
			com.renvenix.golo3.interfaces.im.mine.model.RedParent row = new com.renvenix.golo3.interfaces.im.mine.model.RedParent();
			row.setChannel(channel);
			rows.add(row);
		}
		Context context = RuntimeEnvironment.getApplication();
		com.renvenix.golo3.setting.adapter.CashRechargeAdapter adapter = new com.renvenix.golo3.setting.adapter.CashRechargeAdapter(context, rows);
		ListView list = new ListView(context);
		for (int i = 0; i < rows.size(); i++) {
			assertTrue(adapter.getView(i, null, list) != null);
		}
	}
}
