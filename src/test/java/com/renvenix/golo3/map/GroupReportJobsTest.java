package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvenix.golo3.map.activity.RecordChartActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A car group's monthly trip report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupReportJobsTest {
	static String trip(String id, String sn, String day, int minutes, double km) {
		return "{\"OTripRecordUID\":\"" + id + "\",\"serial_no\":\"" + sn + "\",\"mileage_date\":\"" + day
				+ "\",\"start_time\":1700000000,\"drivetime\":" + minutes + ",\"mileage\":" + km + "}";
	}

	static String member(String group, String user) {
		return "{\"group_id\":\"" + group + "\",\"user_id\":\"" + user + "\",\"manage\":\"0\"}";
	}

	/** Group g1: Driver and Mate drove 3 h 40 min in May; group g2's one car drove 30 min. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver").replace("}", ",\"sex\":\"1\"}") + ","
			+ user("1002", "Mate").replace("}", ",\"sex\":\"0\"}") + ","
			+ user("1003", "Other") + "],\"cars\":[" + car("501", "1001", "971690000001", "A1") + ","
			+ car("502", "1002", "971690000002", "B2") + "," + car("503", "1003", "971690000003", "C3") + "],\"groups\":["
			+ "{\"group_id\":\"g1\",\"type\":\"2\",\"name\":\"Club\"},{\"group_id\":\"g2\",\"type\":\"2\"}],"
			+ "\"group_members\":[" + member("g1", "1001") + "," + member("g1", "1002") + "," + member("g2", "1003") + "],"
			+ "\"trips\":[" + trip("t1", "971690000001", "2026-05-03", 100, 50) + "," + trip("t2", "971690000001", "2026-05-09", 20, 8)
			+ "," + trip("t3", "971690000002", "2026-05-03", 100, 60) + "," + trip("t4", "971690000003", "2026-05-04", 30, 9)
			+ "," + trip("t5", "971690000002", "2026-06-01", 500, 200) + "],\"warning_items\":[" + item("0000EFFD", "1", "Vibration")
			+ "," + item("0000EFF1", "1", "Door opened") + "," + item("00000001", "2", "Engine") + "],\"alarms\":["
			+ alarm("971690000001", "0000EFF1", MAY) + "," + alarm("971690000001", "0000EFFD", MAY) + ","
			+ alarm("971690000002", "0000EFFD", MAY) + "," + alarm("971690000002", "0000EFFD", MAY) + ","
			+ alarm("971690000003", "0000EFF1", MAY) + "," + alarm("971690000002", "0000EFF1", MAY + 31 * 86400) + ","
			+ alarm("971690000001", "00000001", MAY) + "]}");

	/** 2026-05-10 12:00 GMT+8, in seconds. */
	static final long MAY = 1778385600L;

	static String item(String id, String type, String name) {
		return "{\"item_id\":\"" + id + "\",\"type_id\":\"" + type + "\",\"remark\":\"" + name + "\"}";
	}

	static String alarm(String sn, String id, long date) {
		return "{\"serial_no\":\"" + sn + "\",\"alarm_id\":\"" + id + "\",\"date\":" + date + "}";
	}

	/** A shared group report opens on the month's driving time and the group's quietest day; then mileage and speed. */
	@Test
	public void carGroupMonthlyReport() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TripReportActivity.class).putExtra("date", "2026-05")
				.putExtra("group_id", "g1").putExtra("type", 5).putExtra("share", true);
		TripReportActivity report = Screens.open(TripReportActivity.class, open);
		View root = report.getWindow().getDecorView();
		String total = report.getString(com.renvenix.golo3.seller.R.string.record_report_time_all) + "|3";
		waitForText(root, total);
		String day = "|" + report.getString(com.renvenix.golo3.seller.R.string.group_record_report_time_min_day);
		assertTrue(texts(root), texts(root).contains(String.format(day, "05-09") + "|20min|"));
		report.getPagerView().setCurrentItem(1);
		waitForText(root, "|118km|");
		report.getPagerView().setCurrentItem(2);
		waitForText(root, "km/h|");
	}

	/** The time page's chart opens the group's month by day: minutes driven on the 3rd and the 9th. */
	@Test
	public void carGroupMonthlyCharts() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TripReportActivity.class).putExtra("date", "2026-05")
				.putExtra("group_id", "g1").putExtra("type", 5).putExtra("share", true);
		TripReportActivity report = Screens.open(TripReportActivity.class, open);
		waitForText(report.getWindow().getDecorView(), report.getString(com.renvenix.golo3.seller.R.string.record_report_time_all));
		RecordChartActivity charts = MapTesting.tapAndOpen(report, report.findViewById(com.renvenix.golo3.seller.R.id.ly_middle_left),
				RecordChartActivity.class);
		MapTesting.waitFor(() -> points(charts.getPagerView().getChildAt(0)).equals("3.0,200.0;9.0,20.0;"));
	}

	/** The points of a chart page's first series, as "x,y;". */
	static String points(android.view.View page) {
		StringBuilder out = new StringBuilder();
		for (double[] p : ((XYMultipleSeriesDataset) ((GraphicalView) page).getDataset()).getSeries().get(0).getPoints()) {
			out.append(p[0]).append(',').append(p[1]).append(';');
		}
		return out.toString();
	}

	/** The group's burglar reminders of the month, the most frequent first, with whom they reminded. */
	@Test
	public void carGroupReminderStatistics() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TripReportActivity.class).putExtra("date", "2026-05")
				.putExtra("group_id", "g1").putExtra("type", 4).putExtra("share", true);
		TripReportActivity report = Screens.open(TripReportActivity.class, open);
		View root = report.getWindow().getDecorView();
		waitForText(root, "|Door opened|1");
		assertTrue(texts(root), texts(root).indexOf("|Vibration|3") < texts(root).indexOf("|Door opened|1"));
		// opened, the reminder names its users, each with the icon of their sex (Driver male, Mate female)
		View parent = MapTesting.find(root, "3" + report.getString(com.renvenix.golo3.seller.R.string.personal_infomation_once));
		while (!(parent instanceof android.widget.ExpandableListView)) {
			parent = (View) parent.getParent();
		}
		((android.widget.ExpandableListView) parent).expandGroup(0);
		waitForText(root, "|Mate|");
		int[] icons = { com.renvenix.golo3.seller.R.drawable.friends_male, com.renvenix.golo3.seller.R.drawable.friends_female };
		String[] names = { "Driver", "Mate" };
		for (int i = 0; i < 2; i++) {
			assertEquals(names[i], icons[i], org.robolectric.Shadows
					.shadowOf(MapTesting.find(root, names[i]).getCompoundDrawables()[2]).getCreatedFromResId());
		}
	}
}
