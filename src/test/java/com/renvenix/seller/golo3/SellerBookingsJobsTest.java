package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.seller.golo3.index.activity.BookingDiagnosisActivity;
import com.renvenix.seller.golo3.index.activity.ConsumeActivity;
import com.renvenix.seller.golo3.index.activity.WarningActivity;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.seach.MaintainSearchActivity;
import com.renvenix.seller.golo3.order.SellerOrderDetailActivity;
import com.renvenix.seller.golo3.order.SellerOrderListAdapter;
import com.renvenix.seller.golo3.order.SellerServeExpenseDetailActivity;
import com.renvenix.seller.golo3.order.SellerServeExpenseListActivity;
import com.renvenix.seller.golo3.seach.OrderServiceSearchActivity;
import com.renvenix.seller.golo3.seach.ServeExpenseSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellerBookingsJobsTest extends SellerTestBase {

	private BookingDiagnosisActivity maintenance() throws Exception {
		add("seller_bookings", "{\"pub_id\":\"100\",\"reserve_id\":\"1\",\"send_id\":\"31\",\"nick_name\":\"Client Wang\","
				+ "\"contact_name\":\"Wang\",\"contact_phone\":\"13900000031\",\"is_accept\":\"0\",\"created\":\"1700000000\","
				+ "\"remark\":\"oil change\",\"sex\":\"1\"}");
		add("seller_bookings", "{\"pub_id\":\"100\",\"reserve_id\":\"2\",\"send_id\":\"32\",\"nick_name\":\"Client Zhao\","
				+ "\"contact_name\":\"Zhao\",\"is_accept\":\"0\",\"created\":\"1700000100\",\"remark\":\"tyres\",\"sex\":\"0\"}");
		loginSeller();
		BookingDiagnosisActivity a = open(BookingDiagnosisActivity.class,
				new Intent().putExtra(BookingDiagnosisActivity.ACTION_TYPE, BookingDiagnosisActivity.MAINTAIN));
		row(a, "Client Wang");
		return a;
	}

	@Test
	public void maintenanceBookingIsAcceptedWithATime() throws Exception {
		BookingDiagnosisActivity a = maintenance();
		click(a, "Client Wang", R.id.btn_get);
		dialogClick(a.getString(R.string.confirm));
		JSONObject booking = backend.store().first("seller_bookings", "reserve_id", "1");
		until(() -> "1".equals(booking.getString("is_accept")));
		assertTrue(Long.parseLong(booking.getString("shedule_time")) > 1700000000L);
		assertEquals(a.getString(R.string.seller_do_right), toast());
	}

	@Test
	public void acceptedBookingGetsANewTime() throws Exception {
		JSONObject booking = add("seller_bookings", "{\"pub_id\":\"100\",\"reserve_id\":\"3\",\"send_id\":\"33\","
				+ "\"nick_name\":\"Client Sun\",\"is_accept\":\"1\",\"shedule_time\":\"1700003580\",\"created\":\"1700000000\"}");
		loginSeller();
		BookingDiagnosisActivity a = open(BookingDiagnosisActivity.class,
				new Intent().putExtra(BookingDiagnosisActivity.ACTION_TYPE, BookingDiagnosisActivity.MAINTAIN));
		Calendar planned = Calendar.getInstance();
		planned.setTimeInMillis(1700003580000L);
		shows(a, a.getString(R.string.seller_on_time) + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(planned.getTime()));
		click(a, "Client Sun", R.id.btn_get);
		DatePicker date = until(() -> ShadowDialog.getLatestDialog() == null ? null
				: datePicker(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertEquals(planned.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
		planned.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(planned.get(Calendar.YEAR), planned.get(Calendar.MONTH), planned.get(Calendar.DAY_OF_MONTH));
		dialogClick(a.getString(R.string.confirm));
		until(() -> "1700089980".equals(booking.getString("shedule_time")));
		assertEquals("1", booking.getString("is_accept"));
	}

	private static DatePicker datePicker(View v) {
		if (v instanceof DatePicker) {
			return (DatePicker) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			DatePicker d = datePicker(((ViewGroup) v).getChildAt(i));
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	private JSONObject order(String id, String name, String status, String kind) {
		return add("seller_orders", "{\"pub_id\":\"100\",\"order_id\":\"" + id + "\",\"name\":\"" + name + "\","
				+ "\"nick_name\":\"Client Wang\",\"subscribe_phone\":\"13900000031\",\"subscribe_type_id\":\"2\","
				+ "\"subscribe_type\":\"" + kind + "\",\"order_created\":\"1700000000000\",\"order_amount\":\"199\","
				+ "\"order_status\":\"" + status + "\"}");
	}

	private BookingDiagnosisActivity orders() {
		return open(BookingDiagnosisActivity.class,
				new Intent().putExtra(BookingDiagnosisActivity.ACTION_TYPE, BookingDiagnosisActivity.ORDER));
	}

	@Test
	public void orderWaitingForTheShopIsAccepted() throws Exception {
		JSONObject order = order("9001", "Full service", "6", "1");
		order("9002", "Wiper blades", "6", "2");
		loginSeller();
		BookingDiagnosisActivity a = orders();
		shows(a, "waiting");
		assertFalse(texts(a).contains("Wiper blades"));
		click(a, "Full service", R.id.btn_get);
		until(() -> "1".equals(order.getString("order_status")));
		assertEquals(a.getString(R.string.order_accept_ok), toast());
		BookingDiagnosisActivity reopened = orders();
		row(reopened, "Full service");
		shows(reopened, "accepted");
		clickRow(reopened, "Full service");
		shows(Screens.next(SellerOrderDetailActivity.class), "accepted");
	}

	@Test
	public void orderListSetToNoListLaysOutEmpty() throws Exception {
		order("9001", "Full service", "6", "1");
		loginSeller();
		BookingDiagnosisActivity a = orders();
		ListView list = (ListView) row(a, "Full service").getParent();
		((SellerOrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).setData(null);
		list.requestLayout();
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertFalse(texts(a).contains("Full service"));
	}

	@Test
	public void orderPageThatFailedToLoadIsLoadedByTheNextLoadMore() throws Exception {
		for (int i = 1; i <= 21; i++) {
			order(String.valueOf(9000 + i), "Service " + i, "6", "1");
		}
		loginSeller();
		BookingDiagnosisActivity a = orders();
		KJListView list = (KJListView) row(a, "Service 1").getParent();
		until(() -> list.getAdapter().getCount() == 20 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		JSONObject seller = backend.store().first("users", "user_id", "10");
		seller.remove("pub_id"); // the next page is refused
		list.getFooterView().performClick();
		shows(a, a.getString(R.string.load_data_failed));
		seller.put("pub_id", "100");
		list.getFooterView().performClick();
		until(() -> list.getAdapter().getCount() == 21 + list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void ordersAreFilteredByState() throws Exception {
		add("search_conditions", "{\"key\":\"" + InterfacesKeys.SELLER_ORDER_SERVICE_LABEL + "\",\"version\":1,\"types\":[{"
				+ "\"key\":\"order_status\",\"name\":\"State\",\"show_num\":3,\"select_num\":1,\"conditions\":["
				+ "{\"id\":\"6\",\"name\":\"Waiting\"},{\"id\":\"1\",\"name\":\"Accepted\"}]}]}");
		order("9001", "Full service", "6", "1");
		order("9003", "Oil change", "1", "1");
		loginSeller();
		BookingDiagnosisActivity a = orders();
		row(a, "Oil change");
		titleRight(a, 0);
		Intent asked = shadowOf(a).getNextStartedActivity();
		OrderServiceSearchActivity search = open(OrderServiceSearchActivity.class, asked);
		clickText(search, "Waiting");
		search.findViewById(R.id.search_for_condition_text).performClick();
		shadowOf(a).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		until(() -> !texts(a).contains("Oil change"));
		row(a, "Full service");
	}

	@Test
	public void maintenanceBookingsAreSearchedByKeyword() throws Exception {
		BookingDiagnosisActivity a = maintenance();
		titleRight(a, 0);
		Intent asked = shadowOf(a).getNextStartedActivity();
		MaintainSearchActivity search = open(MaintainSearchActivity.class, asked);
		((EditText) search.findViewById(R.id.txt_search_input)).setText("tyres");
		search.findViewById(R.id.txt_search_select).performClick();
		shadowOf(a).receiveResult(asked, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		until(() -> !texts(a).contains("Client Wang"));
		row(a, "Client Zhao");
	}

	@Test
	public void diagnosisBookingsAreListed() throws Exception {
		add("seller_diagnoses", "{\"pub_id\":\"100\",\"id\":\"5\",\"send_uid\":\"31\",\"contact_name\":\"Wang\","
				+ "\"description\":\"engine light on\",\"created\":\"1700000000\",\"car_info\":\"Audi A4\"}");
		loginSeller();
		BookingDiagnosisActivity a = open(BookingDiagnosisActivity.class,
				new Intent().putExtra(BookingDiagnosisActivity.ACTION_TYPE, BookingDiagnosisActivity.DIAGNOSIS));
		shows(a, "engine light on");
	}

	@Test
	public void bookingCustomerIsCalled() throws Exception {
		BookingDiagnosisActivity a = maintenance();
		click(a, "Client Wang", R.id.ll_call);
		assertEquals("tel:13900000031", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void warningLinkOpensInTheWebView() throws Exception {
		add("seller_warnings", "{\"pub_id\":\"100\",\"id\":\"9\",\"user_id\":\"31\",\"name\":\"Client Wang\",\"type_name\":\"Tyre\","
				+ "\"content\":\"Tyre pressure low, <a href='http://127.0.0.1:18080/files/0'>details</a>\",\"created\":\"1700000000\"}");
		loginSeller();
		WarningActivity a = open(WarningActivity.class);
		TextView content = row(a, "Client Wang").findViewById(R.id.ser_order_subscribe_time);
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		links[0].onClick(content);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewBaseActivity.class.getName(), web.getComponent().getClassName());
		assertFalse(content.getText().toString().contains("<a"));
	}

	private JSONObject consumeCode() {
		add("users", "{\"user_id\":\"31\",\"user_name\":\"owner31\",\"nick_name\":\"Client Wang\"}");
		return add("consume_codes", "{\"consume_code\":\"8800123\",\"pub_id\":\"100\",\"order_id\":\"9001\","
				+ "\"goods_id\":\"803\",\"goods_name\":\"Full service\",\"goods_price\":\"199\",\"end_time\":\"4102444800\","
				+ "\"buyer_id\":\"31\",\"service_item\":[{\"item_id\":\"7\",\"name\":\"Oil change\",\"total\":\"2\",\"remain\":\"2\"},"
				+ "{\"item_id\":\"9\",\"name\":\"Car wash\",\"total\":\"1\",\"remain\":\"1\"}]}");
	}

	/** Ticks the oil change in the code's dialog and submits; waits for the redeemed toast. */
	private static void redeemOilChange(ConsumeActivity a) throws Exception {
		String once = a.getString(R.string.personal_infomation_once);
		dialogClick("Oil change 2" + once + a.getString(R.string.seller_shop_6) + "2" + once);
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> a.getString(R.string.seller_shop_ok).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void typedConsumeCodeRedeemsTheTickedService() throws Exception {
		JSONObject code = consumeCode();
		loginSeller();
		ConsumeActivity a = open(ConsumeActivity.class);
		clickText(a, a.getString(R.string.string_of_number_check_is));
		((EditText) a.findViewById(R.id.et_no)).setText("8800123");
		a.findViewById(R.id.tv_submint).performClick();
		redeemOilChange(a);
		assertEquals("1", code.getJSONArray("service_item").getJSONObject(0).getString("remain"));
		assertEquals("1", code.getJSONArray("service_item").getJSONObject(1).getString("remain"));
	}

	@Test
	public void scannedConsumeCodeIsRedeemed() throws Exception {
		JSONObject code = consumeCode();
		loginSeller();
		ConsumeActivity a = open(ConsumeActivity.class);
		Screens.scanQr(a, "8800123");
		redeemOilChange(a);
		assertEquals("1", code.getJSONArray("service_item").getJSONObject(0).getString("remain"));
		assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
	}

	@Test
	public void scannedGoloCodeIsLookedUpOnce() throws Exception {
		consumeCode().put("consume_code", "golo8800123");
		loginSeller();
		ConsumeActivity a = open(ConsumeActivity.class);
		Screens.scanQr(a, "golo8800123");
		redeemOilChange(a);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void consumedServicesAreListedFromTheHomeTab() throws Exception {
		JSONObject code = consumeCode();
		code.getJSONArray("service_item").getJSONObject(0).put("remain", "1");
		code.put("used_time", "1700000000");
		code.put("comment", JSON.parseObject("{\"total\":\"4\",\"content\":\"Quick and clean\"}"));
		add("consume_codes", "{\"consume_code\":\"8800124\",\"pub_id\":\"100\",\"goods_name\":\"Tyre fitting\","
				+ "\"buyer_id\":\"31\",\"service_item\":[{\"item_id\":\"8\",\"name\":\"Fitting\",\"total\":\"1\",\"remain\":\"1\"}]}");
		loginSeller();
		GoloMainActivity main = open(GoloMainActivity.class);
		main.findViewById(R.id.car_main_seller_expense).performClick();
		SellerServeExpenseListActivity a = Screens.next(SellerServeExpenseListActivity.class);
		shows(a, "Quick and clean");
		assertFalse(texts(a).contains("Tyre fitting"));
		titleRight(a, 0);
		assertEquals(ServeExpenseSearchActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
		clickRow(a, "Full service");
		SellerServeExpenseDetailActivity detail = Screens.next(SellerServeExpenseDetailActivity.class);
		shows(detail, "Oil change x1");
		shows(detail, "Quick and clean");
	}

	@Test
	public void consumedServicesLoadedFurtherStayAfterTheOtherTab() throws Exception {
		consumeCode();
		for (int i = 1; i <= 21; i++) {
			add("consume_codes", "{\"consume_code\":\"88002" + i + "\",\"pub_id\":\"100\",\"goods_name\":\"Service " + i + "\","
					+ "\"goods_price\":\"50\",\"buyer_id\":\"31\",\"used_time\":\"" + (1700000000 + i) + "\","
					+ "\"service_item\":[{\"item_id\":\"7\",\"name\":\"Oil change\",\"total\":\"1\",\"remain\":\"0\"}]}");
		}
		loginSeller();
		SellerServeExpenseListActivity a = open(SellerServeExpenseListActivity.class);
		String loading = a.getString(com.renvenix.golo3.map.R.string.string_loading);
		row(a, "Service 21");
		((KJListView) a.findViewById(R.id.friends_kj_listview)).getFooterView().performClick();
		until(() -> !texts(a).contains(loading));
		a.setCurrentPoint(1);
		a.setCurrentPoint(0);
		until(() -> !texts(a).contains(loading));
		assertTrue(texts(a).contains("Service 21"));
	}

	@Test
	public void rescueOrdersOfTheShopAreItsSecondPage() throws Exception {
		add("users", "{\"user_id\":\"31\",\"nick_name\":\"Client Wang\"}");
		String[][] helps = { { "e1", "3", "Flat tyre" }, { "e2", "4", "Dead battery" }, { "e3", "0", "Out of fuel" } };
		for (String[] h : helps) {
			add("emergencies", "{\"id\":\"" + h[0] + "\",\"user_id\":\"31\",\"status\":\"" + h[1] + "\",\"tag\":\""
					+ h[2] + "\",\"money\":\"30\",\"time\":1700000000}");
			add("emergency_grabs", "{\"emergency_id\":\"" + h[0] + "\",\"user_id\":\"10\"}");
		}
		loginSeller();
		SellerServeExpenseListActivity a = open(SellerServeExpenseListActivity.class);
		clickText(a, a.getString(R.string.seller_emergency_order));
		String title = a.getString(R.string.one_key_emergency_title) + "-";
		row(a, title + "Flat tyre");
		row(a, title + "Dead battery");
		assertFalse(texts(a).contains("Out of fuel"));
	}
}
