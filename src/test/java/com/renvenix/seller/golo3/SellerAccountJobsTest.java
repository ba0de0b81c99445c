package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.myaccount.activity.SellerBankAccountManagerActivity;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;
import com.renvenix.seller.golo3.order.SellerOrderDetailActivity;

import org.junit.Test;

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
	public void incomeEntryOpensItsOrder() throws Exception {
		seedAccount();
		loginSeller();
		sellerAccountActivity a = open(sellerAccountActivity.class);
		click(a, "Order 9001 paid", R.id.seller_myaccount_lvchild_content_rl);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SellerOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9001", detail.getStringExtra("orderId"));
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
}
