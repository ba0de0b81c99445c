package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.self.activities.ContactBindAty;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.myaccount.activity.SellerBankAccountManagerActivity;
import com.renvenix.seller.golo3.myaccount.activity.SellerWithdrawActivity;
import com.renvenix.seller.golo3.myaccount.activity.sellerSecondWithCashPassWordActivity;
import com.renvenix.seller.golo3.myaccount.activity.sellerWithCashPasswordActivity;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;
import com.renvenix.seller.golo3.order.SellerOrderDetailActivity;
import com.renvenix.seller.golo3.order.SellerOrderGoodDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class SellerAccountJobsTest extends SellerTestBase {

	private void seedAccount() {
		add("shop_accounts", "{\"pub_id\":\"100\",\"total_amount\":\"500.00\",\"left_amount\":\"120.50\",\"got_cash\":\"300\",\"is_origin\":\"1\"}");
		add("shop_income", "{\"pub_id\":\"100\",\"created\":\"2026-12-15 10:30\",\"trade_no\":\"T1\",\"channel\":\"3\","
				+ "\"trade_title\":\"Order 9001 paid\",\"type_name\":\"Order\",\"amount\":\"80.00\",\"ext\":{\"order_id\":\"9001\",\"type\":\"0\"}}");
		add("shop_cash_records", "{\"pub_id\":\"100\",\"created\":\"2026-12-14 09:00\",\"bank_card\":\"6222021234\","
				+ "\"cash_bank\":\"Bank One\",\"cash_remark\":\"Weekly\",\"cash_amount\":\"300\",\"status\":\"3\"}");
	}

	@Test
	public void balancesIncomeAndWithdrawalsAreShown() throws Exception {
		seedAccount();
		loginSeller();
		sellerAccountActivity a = open(sellerAccountActivity.class);
		shows(a, "\uffe5120.50");
		row(a, "Order 9001 paid");
		a.findViewById(R.id.seller_myaccount_drawcashinfo_rl).performClick();
		shows(a, "Weekly");
		shows(a, a.getString(R.string.seller_myaccount_refused_str));
	}

	@Test
	public void incomeEntryOpensItsOrderAndTheCustomerIsCalled() throws Exception {
		seedAccount();
		loginSeller();
		sellerAccountActivity a = open(sellerAccountActivity.class);
		add("seller_orders", "{\"pub_id\":\"100\",\"order_id\":\"9001\",\"name\":\"Full service\",\"nick_name\":\"Client Wang\","
				+ "\"subscribe_phone\":\"13900000031\",\"is_golo_goods\":\"0\",\"subscribe_type_id\":\"2\","
				+ "\"order_created\":\"1700000000000\",\"subscribe_date\":\"1700086400000\",\"order_amount\":\"199\"}");
		click(a, "Order 9001 paid", R.id.seller_myaccount_lvchild_content_rl);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SellerOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9001", next.getStringExtra("orderId"));
		SellerOrderDetailActivity detail = open(SellerOrderDetailActivity.class, next);
		shows(detail, "Client Wang");
		detail.findViewById(R.id.ser_order_call_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals("tel:13900000031", call.getDataString());
	}

	@Test
	public void incomeEntryOfAGoodsOrderShowsItsDetail() throws Exception {
		add("shop_income", "{\"pub_id\":\"100\",\"created\":\"2026-12-15 11:00\",\"trade_no\":\"T2\",\"channel\":\"3\","
				+ "\"trade_title\":\"Order 9002 paid\",\"type_name\":\"Order\",\"amount\":\"45.00\",\"ext\":{\"order_id\":\"9002\",\"type\":\"1\"}}");
		add("seller_orders", "{\"pub_id\":\"100\",\"order_id\":\"9002\",\"name\":\"Wiper blades\",\"nick_name\":\"Client Wang\","
				+ "\"subscribe_phone\":\"13900000031\",\"order_created\":\"1700000000000\",\"order_amount\":\"45\","
				+ "\"goods_number\":\"2\",\"receipt_person\":\"Wang\",\"receipt_phone\":\"13900000031\",\"receipt_address\":\"1 Road\"}");
		loginSeller();
		sellerAccountActivity a = open(sellerAccountActivity.class);
		click(a, "Order 9002 paid", R.id.seller_myaccount_lvchild_content_rl);
		SellerOrderGoodDetailActivity detail = open(SellerOrderGoodDetailActivity.class, shadowOf(a).getNextStartedActivity());
		shows(detail, "Wiper blades");
		assertEquals(detail.getString(R.string.seller_detail_receipt, "Wang", "13900000031", "1 Road", "2"),
				((TextView) detail.findViewById(R.id.seller_detail_receipt)).getText().toString());
	}

	@Test
	public void bankAccountIsAddedAndDeleted() throws Exception {
		loginSeller();
		SellerBankAccountManagerActivity a = open(SellerBankAccountManagerActivity.class);
		((EditText) a.findViewById(R.id.edit_bank_name)).setText("Bank One");
		((EditText) a.findViewById(R.id.edit_card_holder)).setText("Seller One");
		((EditText) a.findViewById(R.id.edit_bank_account)).setText("6222021234");
		titleRight(a, 0);
		row(a, "6222021234");
		assertEquals("Seller One", backend.store().first("shop_bank_accounts", "card_num", "6222021234").getString("account_name"));
		click(a, "6222021234", R.id.accounts_del);
		until(() -> backend.store().list("shop_bank_accounts").isEmpty());
		until(() -> !texts(a).contains("6222021234"));
		assertFalse(texts(a).contains("Bank One"));
	}

	@Test
	public void accountWithoutAHolderShowsNoneOfTheDeletedAccount() throws Exception {
		add("shop_bank_accounts", "{\"pub_id\":\"100\",\"info_id\":\"7\",\"name\":\"Bank One\",\"bank_name\":\"Bank One\","
				+ "\"account_name\":\"Seller One\",\"card_num\":\"6222021234\"}");
		add("shop_bank_accounts", "{\"pub_id\":\"100\",\"info_id\":\"8\",\"name\":\"Bank Two\",\"bank_name\":\"Bank Two\","
				+ "\"card_num\":\"6222025678\"}");
		loginSeller();
		SellerBankAccountManagerActivity a = open(SellerBankAccountManagerActivity.class);
		row(a, "6222025678");
		click(a, "6222021234", R.id.accounts_del);
		until(() -> !texts(a).contains("6222021234"));
		assertFalse(texts(a).contains("Seller One"));
	}

	@Test
	public void bankAccountListThatFailsClosesItsProgressDialog() throws Exception {
		loginSeller();
		java.lang.reflect.Field server = BackendRule.class.getDeclaredField("server");
		server.setAccessible(true);
		((BackendServer) server.get(backend)).stop(); // the account list request gets no reply
		SellerBankAccountManagerActivity a = open(SellerBankAccountManagerActivity.class);
		assertEquals(a.getString(R.string.get_fail), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** md5 of the trade password 654321. */
	private static final String PAY_PWD = "c33367701511b4f6020ec61ded352059";

	private String smsCode() throws Exception {
		return until(() -> backend.store().first("verify_codes", "user_id", "10") == null ? null
				: backend.store().first("verify_codes", "user_id", "10").getString("code"));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void cashIsWithdrawnWithTheSmsCode() throws Exception {
		seedAccount();
		backend.store().first("shop_accounts", "pub_id", "100").put("pay_pwd", PAY_PWD);
		add("shop_bank_accounts", "{\"pub_id\":\"100\",\"info_id\":\"7\",\"name\":\"Bank One\",\"bank_name\":\"Bank One\","
				+ "\"account_name\":\"Seller One\",\"card_num\":\"6222021234\"}");
		loginSeller();
		SellerWithdrawActivity a = open(SellerWithdrawActivity.class);
		shows(a, "6222021234");
		a.findViewById(R.id.btn_getcoce).performClick();
		until(() -> ShadowToast.showedToast(a.getString(R.string.seller_withdraw_getcode_succ))); // the code's reply is on screen
		type(a, R.id.edit_withdraw_code, smsCode());
		type(a, R.id.edit_withdraw_total, "100");
		type(a, R.id.edit_withdraw_pw, "654321");
		type(a, R.id.edit_withdraw_desc, "Month end");
		a.findViewById(R.id.withdraw_button).performClick();
		until(() -> a.getString(R.string.seller_withdraw_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("20.50", backend.store().first("shop_accounts", "pub_id", "100").getString("left_amount"));
		assertEquals("100", backend.store().first("shop_cash_records", "cash_remark", "Month end").getString("cash_amount"));
	}

	@Test
	public void tradePasswordIsSetAfterTheSmsCheck() throws Exception {
		seedAccount();
		loginSeller();
		sellerWithCashPasswordActivity a = open(sellerWithCashPasswordActivity.class);
		type(a, R.id.seller_withcashpassword_firstpassword_edt, "654321");
		type(a, R.id.seller_withcashpassword_secondpassword_edt, "654321");
		a.findViewById(R.id.seller_withcashpassword_submit_btn).performClick();
		dialogText(R.id.seller_myaccount_setdealpassword_inputphone_edt, "13800000001");
		dialogView(R.id.seller_myaccount_setdealpassword_phonecode_tv).performClick();
		dialogText(R.id.seller_myaccount_setdealpassword_phonecode_edt, smsCode());
		dialogView(com.renvenix.golo3.map.R.id.ok).performClick();
		until(() -> PAY_PWD.equals(backend.store().first("shop_accounts", "pub_id", "100").getString("pay_pwd")));
		until(() -> a.isFinishing());
	}

	@Test
	public void tradePasswordIsChanged() throws Exception {
		seedAccount();
		backend.store().first("shop_accounts", "pub_id", "100").put("pay_pwd", PAY_PWD);
		loginSeller();
		sellerSecondWithCashPassWordActivity a = open(sellerSecondWithCashPassWordActivity.class);
		a.findViewById(R.id.seller_secondwithcashpassword_changepassword_tv).performClick();
		dialogText(R.id.seller_myaccount_changepassword_oldpassword_edt, "654321");
		dialogText(R.id.seller_myaccount_changepassword_newpassword_edt, "123456");
		dialogText(R.id.seller_myaccount_changepassword_repeatnewpassword_edt, "123456");
		dialogView(com.renvenix.golo3.map.R.id.ok).performClick();
		until(() -> a.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", backend.store().first("shop_accounts", "pub_id", "100").getString("pay_pwd"));
	}

	@Test
	public void forgottenTradePasswordIsResetBySms() throws Exception {
		seedAccount();
		backend.store().first("shop_accounts", "pub_id", "100").put("pay_pwd", PAY_PWD);
		loginSeller();
		open(sellerAccountActivity.class);
		until(() -> "13800000001".equals(sellerAccountActivity.bundMobile));
		sellerSecondWithCashPassWordActivity a = open(sellerSecondWithCashPassWordActivity.class);
		a.findViewById(R.id.seller_secondwithcashpassword_reforgetpassword_tv).performClick();
		until(() -> backend.store().first("sms", "mobile", "13800000001"));
		assertFalse(PAY_PWD.equals(backend.store().first("shop_accounts", "pub_id", "100").getString("pay_pwd")));
		until(() -> a.getString(R.string.seller_myaccount_deal_password_sendPhone_str).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** Taps the account menu's item once the account has answered; the screen it opens. */
	private static String fromMenu(int item) throws Exception {
		sellerAccountActivity a = open(sellerAccountActivity.class);
		shows(a, "\uffe5120.50");
		clickText(a, a.getString(item));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withdrawalOpensFromTheMenuOnlyOnceATradePasswordIsSet() throws Exception {
		seedAccount();
		loginSeller();
		assertEquals(sellerWithCashPasswordActivity.class.getName(), fromMenu(R.string.seller_myaccount_buratti));
		backend.store().first("shop_accounts", "pub_id", "100").put("pay_pwd", PAY_PWD);
		assertEquals(SellerWithdrawActivity.class.getName(), fromMenu(R.string.seller_myaccount_buratti));
	}

	@Test
	public void redPacketItemAsksAShopWithoutAPhoneToBindOneFirst() throws Exception {
		seedAccount();
		backend.store().first("shop_accounts", "pub_id", "100").put("is_origin", "0");
		backend.store().first("users", "user_id", "10").remove("mobile");
		loginSeller();
		assertEquals(ContactBindAty.class.getName(), fromMenu(R.string.red_pwd_manager));
	}
}
