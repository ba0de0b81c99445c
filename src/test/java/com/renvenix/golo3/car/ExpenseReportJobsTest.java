package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportCharActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.time.YearMonth;
import java.util.Locale;

import message.model.ChatMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The monthly expense report of the current car (from the records screen), its chart and sharing. */
public class ExpenseReportJobsTest extends CarTestBase {
	private static final String LAST_MONTH = YearMonth.now().minusMonths(1).toString();

	@Override
	protected String tables() {
		return ",\"car_fees\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"date_time\":\"" + LAST_MONTH + "-05\","
				+ "\"car_stop_fee\":\"20\",\"car_bridge_fee\":\"30\"}],\"car_oils\":[{\"id\":\"1\",\"mine_car_id\":\"501\","
				+ "\"add_date\":\"" + LAST_MONTH + "-06\",\"total_price\":\"300\",\"oil_price\":\"7.5\"},{\"id\":\"2\",\"mine_car_id\":\"502\","
				+ "\"add_date\":\"" + LAST_MONTH + "-07\",\"total_price\":\"100\",\"oil_price\":\"7.5\"}]";
	}

	@Override
	protected String seed() {
		return super.seed().replace("\"cars\":[", "\"cars\":[{\"mine_car_id\":\"502\",\"user_id\":\"1002\"},");
	}

	private ExpenseReportActivity openReport() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		right(records, 1);
		ExpenseReportActivity report = next(ExpenseReportActivity.class);
		until(() -> ((TextView) report.findViewById(R.id.add_oil)).getText().length() > 0);
		return report;
	}

	@Test
	public void lastMonthsCostsAreSummedByKindAndCharted() throws Exception {
		ExpenseReportActivity report = openReport();
		assertEquals("300", ((TextView) report.findViewById(R.id.add_oil)).getText().toString().replaceAll("\\.0*$", ""));
		assertEquals("30", ((TextView) report.findViewById(R.id.add_road)).getText().toString().replaceAll("\\.0*$", ""));
		assertEquals("20", ((TextView) report.findViewById(R.id.add_stop)).getText().toString().replaceAll("\\.0*$", ""));
		assertTrue(((TextView) report.findViewById(R.id.remind)).getText().toString().contains("100.00%"));

		report.findViewById(R.id.pie_number).performClick();
		next(ExpenseReportCharActivity.class);
	}

	@Test
	public void theReportLoadsWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ExpenseReportActivity report = openReport();
			assertEquals("300", ((TextView) report.findViewById(R.id.add_oil)).getText().toString());
			assertTrue(((TextView) report.findViewById(R.id.remind)).getText().toString().contains("100.00%"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theReportIsSharedWithAGoloFriend() throws Exception {
		ExpenseReportActivity report = openReport();
		right(report, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		textView(menu.getContentView(), report.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend))
				.performClick();
		Intent forward = nextIntent();
		assertEquals(RecentlyChatActivity.class.getName(), forward.getComponent().getClassName());
		ChatMessage message = forward.getParcelableExtra("forward");
		assertTrue(message.getContent().contains(String.valueOf(YearMonth.now().minusMonths(1).getMonthValue())));
	}

	@Test
	public void aScreenshotOfTheChartIsUploadedAndSharedToQq() throws Exception {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.versionName = "5.0";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		ExpenseReportActivity report = openReport();
		right(report, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		textView(menu.getContentView(), report.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend)).performClick();
		JSONObject upload = until(() -> backend.store().first("uploads", "type", "1"));
		try (InputStream in = new URL(upload.getString("url")).openStream()) {
			assertEquals(0xFF, in.read()); // a JPEG
			assertEquals(0xD8, in.read());
		}
		assertEquals(report.getString(R.string.share_failed_golo), toast()); // shared: no share service here
	}
}
