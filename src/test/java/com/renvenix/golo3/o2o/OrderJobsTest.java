package com.renvenix.golo3.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.car.connector.activity.PayOrderConfirmActivity;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderSubmitActivity;
import com.renvenix.golo3.o2o.activity.InvoiceInfoActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.activity.ShoppingCartActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.PayWayView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order jobs: submit, pay, the detail page, service records and their evaluation, the order lists. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/** An unpaid service order of user 7 (total 30, nothing paid with red packets). */
	private static final String ORDER = "{\"order_id\":\"900\",\"user_id\":\"7\",\"code\":\"12345678\","
			+ "\"create_date\":\"2024-05-01 10:00:00\",\"total_fee\":\"30.00\",\"amount\":\"30.00\",\"status\":\"2\","
			+ "\"type\":\"2\",\"product_id\":\"601\",\"product_name\":\"Quick Wash\",\"count\":\"1\",\"need_pay\":\"1\","
			+ "\"pay_channel\":\"[1,7]\",\"hongbao_limit\":\"0\",\"pay_info\":{\"hongbao\":\"0.00\",\"pay_status\":\"0\"},"
			+ "\"shop_info\":[{\"public_id\":\"501\",\"name\":\"Fast Fix\",\"address\":\"8 Harbour Road\"}],"
			+ "\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\",\"items\":[{\"goods_id\":\"601\","
			+ "\"name\":\"Quick Wash\",\"count\":1,\"price\":\"30.00\",\"type\":2}]}]}";

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"mobile\":\"13800000007\","
			+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"seller_status\":\"approved\","
			+ "\"pay_pwd\":\"c33367701511b4f6020ec61ded352059\"}],"
			+ "\"red_bills\":[{\"user_id\":\"7\",\"channel\":\"9\",\"status\":\"2\",\"amount\":\"+25.00\"}],"
			+ "\"cash_bills\":[{\"user_id\":\"7\",\"amount\":\"+100.00\"}],"
			+ "\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\"}],"
			+ "\"goods\":[" + CatalogueJobsTest.goods("601", "Quick Wash", "1", "2", "30.00", "1", "1",
					",\"hongbao_limit\":\"10.00\"") + "," + CatalogueJobsTest.goods("801", "Wiper Blades", "0", "1", "9.00",
					"1", "1", "") + "],"
			+ "\"shopping_carts\":[{\"user_id\":\"7\",\"goods_id\":\"601\",\"count\":1},"
			+ "{\"user_id\":\"7\",\"goods_id\":\"801\",\"count\":2}],"
			+ "\"orders\":[" + ORDER + "],"
			+ "\"order_records\":[{\"id\":\"71\",\"order_id\":\"900\",\"name\":\"Quick Wash\",\"item_name\":\"Wash and wax\","
			+ "\"shop_name\":\"Fast Fix\",\"status\":\"0\",\"goods_id\":\"601\",\"pub_id\":\"501\",\"type\":\"2\"}]}");

	@Before
	public void loggedIn() throws Exception {
		DaoMaster.release();
		LoggedIn.as(backend, "7");
	}

	private JSONObject order(String id) {
		return backend.store().first("orders", "order_id", id);
	}

	/** Clicks like a user: the screens drop a second tap within a second. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(1000);
		view.performClick();
	}

	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void anOrderIsSubmittedWithPartPaidFromRedPacketsAndGoesOnToPay() throws Exception {
		Goods goods = new Goods();
		goods.setId("601");
		goods.setName("Quick Wash");
		goods.setPrice("30.00");
		goods.setPub_id("501");
		goods.setHongbaoLimit("10.00");
		goods.setGoodsCount(1);
		final Activity form = Robolectric.buildActivity(IndOrderSubmitActivity.class, new Intent()
				.putExtra("shoppingcart", ShoppingCart.createSinglGoodsObj(goods))).setup().get();
		final EditText redPackets = (EditText) form.findViewById(R.id.order_submit_red_edit);
		Screens.until(redPackets::isEnabled); // the balance has come

		((EditText) form.findViewById(R.id.order_submit_contact_name)).setText("Li Lei");
		((EditText) form.findViewById(R.id.order_submit_contact_phone)).setText("13800000009");
		((EditText) form.findViewById(R.id.order_submit_contact_address)).setText("8 Harbour Road");
		redPackets.setText("10");
		assertTrue(((TextView) form.findViewById(R.id.order_submit_need_pay)).getText().toString().contains("20.00"));
		form.findViewById(R.id.order_submit_btn).performClick();

		Screens.until(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(IndOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = order("901");
		assertEquals("20.00", order.getString("amount"));
		assertEquals("10.00", order.getJSONObject("pay_info").getString("hongbao"));
		assertEquals("-10.00", backend.store().find("red_bills", "user_id", "7").get(1).getString("amount"));
	}

	@Test
	public void redPacketsAboveTheBalanceAreCutToTheBalance() throws Exception {
		Goods goods = new Goods();
		goods.setId("601");
		goods.setPrice("30.00");
		goods.setPub_id("501");
		goods.setHongbaoLimit("-1"); // no limit; no count: one, as the goods page buys it
		final Activity form = Robolectric.buildActivity(IndOrderSubmitActivity.class, new Intent()
				.putExtra("shoppingcart", ShoppingCart.createSinglGoodsObj(goods))).setup().get();
		final EditText redPackets = (EditText) form.findViewById(R.id.order_submit_red_edit);
		Screens.until(redPackets::isEnabled);
		redPackets.setText("28");
		assertEquals(25f, Float.parseFloat(redPackets.getText().toString()), 0.001f);
		assertTrue(((TextView) form.findViewById(R.id.order_submit_need_pay)).getText().toString().contains("5.00"));
	}

	@Test
	public void aServiceFromTheCarWashListIsOrderedWithPartPaidFromRedPacketsAndLeavesTheCart() throws Exception {
		Screens.locate(22.54, 113.94);
		Activity wash = Robolectric.buildActivity(BusiCarWashActivity.class).setup().get();
		final ListView list = (ListView) wash.findViewById(R.id.services_lvi);
		Screens.until(() -> list.getAdapter() != null && Ui.texts(list).contains("Quick Wash"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity page = Robolectric.buildActivity(ServicesAndPackagesDetailActivity.class,
				shadowOf(wash).getNextStartedActivity()).setup().get();
		Screens.until(() -> page.findViewById(R.id.service_detail_buy) != null);
		page.findViewById(R.id.service_detail_buy).performClick();
		final Activity form = Robolectric.buildActivity(OrderSumbitActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		final EditText redPackets = (EditText) form.findViewById(R.id.order_submit_red_edit);
		Screens.until(redPackets::isEnabled); // the goods take up to 10.00 in red packets

		redPackets.setText("10");
		form.findViewById(R.id.order_submit_btn).performClick();
		Screens.until(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(IndOrderPayActivity.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = order("901");
		assertEquals("20.00", order.getString("amount"));
		assertEquals("10.00", order.getJSONObject("pay_info").getString("hongbao"));
		assertEquals(1, backend.store().find("shopping_carts", "user_id", "7").size());
		assertEquals("801", backend.store().first("shopping_carts", "user_id", "7").getString("goods_id"));
	}

	@Test
	public void aTwelveYuanOrderOffersNoWayToBeDoneWithoutPaying() throws Exception {
		order("900").put("amount", "12.00");
		OrderBean bean = new OrderBean();
		bean.setId("900");
		bean.setAmount("12.00");
		bean.setPayChannel(new int[] { 1, 7 });
		final Activity pay = Robolectric.buildActivity(OrderPayActivity.class, new Intent()
				.putExtra("order_bean", bean)).setup().visible().get();
		Screens.until(() -> pay.findViewById(R.id.pay_btn_lyt) != null
				&& ((ViewGroup) pay.findViewById(R.id.pay_btn_lyt)).getChildCount() == 3); // set up once the balance came

		assertFalse(pay.findViewById(R.id.o2o_pay_submit_btn).isShown()); // "nothing to pay" is for 0.00 only
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("2", order("900").getString("status"));
	}

	@Test
	public void aVatInvoiceIsEnteredFromTheTrafficOrderAndComesBackWithTheTaxpayersName() throws Exception {
		FlowOrderBean flow = new FlowOrderBean();
		flow.setOrderId("F100");
		flow.setOrderTime("1700000000");
		Activity confirm = Robolectric.buildActivity(PayOrderConfirmActivity.class, new Intent()
				.putExtra("flow_order_bean", flow).putExtra("SN", "966800000001").putExtra("OrderName", "3GB")
				.putExtra("OrderNum", "1").putExtra("TotalPrice", 30)).setup().get();
		confirm.findViewById(R.id.rl_invoice_info).performClick();
		ShadowActivity.IntentForResult open = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(InvoiceInfoActivity.class.getName(), open.intent.getComponent().getClassName());

		Activity invoice = Robolectric.buildActivity(InvoiceInfoActivity.class, open.intent).setup().get();
		invoice.findViewById(R.id.invoice_added_value_btn).performClick();
		int[] fields = { R.id.tax_id, R.id.regist_addres, R.id.regist_phone, R.id.bank_id, R.id.bank_name,
				R.id.taxer_name, R.id.taxer_phone, R.id.taxer_addres };
		String[] values = { "914403001", "1 Port Road", "0755-8888", "6222000", "City Bank", "Li Lei",
				"13800000009", "8 Harbour Road" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) invoice.findViewById(fields[i])).setText(values[i]);
		}
		((ViewGroup) invoice.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());

		shadowOf(confirm).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
		assertEquals("Li Lei", ((TextView) confirm.findViewById(R.id.tv_invoice)).getText().toString());
	}

	@Test
	public void theOrderPageShowsTheOrderAndPayNowOnlineOpensThePayScreen() throws Exception {
		final Activity page = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderId", "900").putExtra("orderType", 2)).setup().get();
		Screens.until(() -> Screens.texts(page).contains("12345678"));
		assertTrue(Screens.texts(page).contains("Quick Wash"));

		tap(page.findViewById(R.id.pay_right_now_btn));
		Dialog choose = ShadowDialog.getLatestDialog();
		withText(choose.getWindow().getDecorView(), PayWayView.getPayWayStr(page, 0)).performClick();
		Screens.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("900", ((OrderBean) pay.getParcelableExtra("order_bean")).getId());
	}

	@Test
	public void anOrderPaysFromTheCashBalanceWhileTheCardChannelsStayUnpaid() throws Exception {
		// The order as the submit screen hands it on.
		OrderBean bean = new OrderBean();
		bean.setId("900");
		bean.setAmount("30.00");
		bean.setPayChannel(new int[] { 1, 7 });
		final Activity pay = Robolectric.buildActivity(IndOrderPayActivity.class, new Intent()
				.putExtra("order_bean", bean)).setup().get();
		Screens.until(() -> pay.findViewById(R.id.pay_btn_lyt) != null // set up once the balance came
				&& ((ViewGroup) pay.findViewById(R.id.pay_btn_lyt)).getChildCount() == 3); // Alipay, a divider, the balance
		final ViewGroup ways = (ViewGroup) pay.findViewById(R.id.pay_btn_lyt);

		// The Alipay stand-in answers "not paid".
		tap(ways.getChildAt(0));
		Screens.until(() -> pay.getString(R.string.alipay_result_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", order("900").getString("status"));

		tap(ways.getChildAt(2));
		Dialog password = ShadowDialog.getLatestDialog();
		View field = password.getWindow().getDecorView();
		((EditText) Ui.first(field, EditText.class)).setText("654321");
		withText(field, pay.getString(R.string.core_ok)).performClick();
		Screens.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(OrderDetailActivity.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", order("900").getString("status"));
		assertEquals("-30.00", backend.store().find("cash_bills", "user_id", "7").get(1).getString("amount"));
	}

	@Test
	public void theWebPaymentOpensThePayPageOfTheServer() throws Exception {
		OrderBean bean = new OrderBean();
		bean.setId("900");
		bean.setAmount("30.00");
		bean.setPayChannel(new int[] { 3 });
		final Activity pay = Robolectric.buildActivity(IndOrderPayActivity.class, new Intent()
				.putExtra("order_bean", bean)).setup().get();
		tap(((ViewGroup) pay.findViewById(R.id.pay_btn_lyt)).getChildAt(0));
		Screens.until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(WebViewBaseActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(((WebViewEntity) web.getSerializableExtra(WebViewEntity.class.getName())).getUrl().startsWith("http"));
	}

	@Test
	public void aServiceRecordOfTheOrderIsEvaluated() throws Exception {
		order("900").put("status", "3");
		final SlidingAroundableActivity page = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
				.putExtra("orderId", "900").putExtra("orderType", 3)).setup().get();
		page.setCurrentPoint(1); // the service records
		Screens.until(() -> Ui.texts(page.getPagerView()).contains("Wash and wax"));
		tap(page.findViewById(R.id.tv_order_service_evaluated_btn));
		Intent evaluate = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());

		Activity form = Robolectric.buildActivity(OrderEvaluateActivity.class, evaluate).setup().get();
		((RatingBar) form.findViewById(R.id.order_evaluate_total)).setRating(5);
		((RatingBar) form.findViewById(R.id.order_evaluate_skill)).setRating(3);
		((EditText) form.findViewById(R.id.order_evaluate_content)).setText("Spotless");
		form.findViewById(R.id.order_evaluate_submit).performClick();
		Screens.until(form::isFinishing);
		JSONObject comment = backend.store().first("order_records", "id", "71").getJSONObject("comment");
		assertEquals("5", comment.getString("total"));
		assertEquals("Spotless", comment.getString("content"));
		assertEquals("4", order("900").getString("status"));
	}

	@Test
	public void theOrderListShowsTheUnpaidOrdersAndOpensOne() throws Exception {
		final SlidingAroundableActivity list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("orderListType", 2)).setup().get();
		list.setCurrentPoint(2); // unpaid
		Screens.until(() -> Ui.texts(list.getPagerView()).contains("Quick Wash"));
		android.widget.ListView rows = (android.widget.ListView) Ui.first(list.getPagerView().getChildAt(
				list.getPagerView().getCurrentItem()), android.widget.ListView.class);
		rows.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("900", detail.getStringExtra("orderId"));
	}

	@Test
	public void theCartKeptOnTheServerComesWithTheLoginAndADeletedLineGoesFromBoth() throws Exception {
		Map<String, String> login = new HashMap<String, String>();
		login.put("login_key", "13800000007");
		login.put("password", "123456");
		login.put("app_id", "721");
		new LoginLogic().login(login);
		Screens.until(() -> new ShoppingCartDao(RuntimeEnvironment.getApplication()).queryShoppingCart() != null);

		final Activity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		final View goods = cart.findViewById(R.id.shopping_cart_goods_info_lyt);
		Screens.until(() -> Ui.texts(goods).contains("Wiper Blades") && Ui.texts(goods).contains("Quick Wash"));
		View wiper = withText(goods, "Wiper Blades  " + StringUtils.getPriceWithMoneySymbol("9.00"));
		withText((View) wiper.getParent(), cart.getString(R.string.core_delete)).performClick();
		Screens.until(() -> !Ui.texts(goods).contains("Wiper Blades"));
		assertEquals(1, backend.store().find("shopping_carts", "user_id", "7").size());

		tap(cart.findViewById(R.id.shopping_cart_submit_order));
		Intent submit = shadowOf(cart).getNextStartedActivity();
		assertEquals(IndOrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
		assertTrue(submit.getBooleanExtra("isShoppincartIntent", false));
	}
}
