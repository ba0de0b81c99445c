package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.tapAndOpen;
import static com.renvenix.golo3.map.MapTesting.tapMenu;
import static com.renvenix.golo3.map.MapTesting.tapTitle;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.renvenix.golo3.map.activity.RecordChartActivity;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.map.activity.RecordDriveActivity;
import com.renvenix.golo3.map.activity.RecordFuelActivity;
import com.renvenix.golo3.map.activity.RecordIdleActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.RecordMapPlayActivity;
import com.renvenix.golo3.map.activity.RecordPriceActivity;
import com.renvenix.golo3.map.activity.RecordSmoothActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.search.SearchRecordActivity;
import com.renvenix.golo3.seller.R;

import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.fragment.RecordListFragment;
import com.renvenix.golo3.o2o.Ui;
import com.renvenix.golo3.testing.BackendRule;

import message.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Trip records: day and month lists, trip map, edits, analyses, reports and rankings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecordJobsTest {
	static final String SN = "971690000001";
	/** 08:00 today in GMT+8 (the zone the trip screens use), in seconds. */
	static final long MORNING = (System.currentTimeMillis() / 1000 + 8 * 3600) / 86400 * 86400 - 8 * 3600 + 8 * 3600;

	static String day(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(seconds * 1000));
	}

	static String trip(String id, long start, double km, double oil, int minutes, String from, String to) {
		return trip(id, start, km, oil, minutes, from, to, "");
	}

	static String trip(String id, long start, double km, double oil, int minutes, String from, String to,
			String more) {
		return "{" + more + "\"OTripRecordUID\":\"" + id + "\",\"serial_no\":\"" + SN + "\",\"start_time\":" + start
				+ ",\"end_time\":" + (start + minutes * 60) + ",\"mileage\":" + km + ",\"oil\":" + oil
				+ ",\"drivetime\":" + minutes + ",\"departure\":\"" + from + "\",\"destination\":\"" + to
				+ "\",\"mileage_date\":\"" + day(start) + "\",\"car_num\":\"A12345\""
				+ ",\"start_coor\":{\"lat\":22.54,\"lon\":114.05},\"stop_coor\":{\"lat\":22.56,\"lon\":114.10}}";
	}

	/** 02:00 (GMT+8) of the 10th of last month, in seconds. */
	static final long LAST_MONTH = lastMonth();

	static long lastMonth() {
		java.util.Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		cal.add(java.util.Calendar.MONTH, -1);
		cal.set(java.util.Calendar.DAY_OF_MONTH, 10);
		cal.set(java.util.Calendar.HOUR_OF_DAY, 2);
		return cal.getTimeInMillis() / 1000;
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "],"
			+ "\"cars\":[" + car("501", "1001", SN, "A12345") + "],\"trips\":["
			+ trip("t1", MORNING, 12.5, 1.5, 30, "Home", "Office", "\"remark\":\"to work\",") + ","
			+ trip("t0", LAST_MONTH + 3600 * 10, 60.5, 6, 130, "Home", "Airport") + ","
			+ trip("t2", MORNING + 3600, 3.2, 0.4, 15, "Office", "Gym", "\"oil_price\":7.5,\"idling_time\":3,"
					+ "\"co2\":\"1.2\",\"amount\":\"8.8\",\"hongbao_id\":\"h1\",\"drive\":{\"score\":80,\"driver_fatigue_count\":2,"
					+ "\"driver_fatigue_score\":5},") + "],\"streams\":["
			+ sample(3600, "0000030B", 0) + "," + sample(3700, "0000030B", 30) + "," + sample(3800, "0000030B", 0) + ","
			+ sample(3900, "0000030B", 45) + "," + sample(3600, "00000015", 1) + "," + sample(3700, "00000015", 0) + ","
			+ sample(3800, "00000015", 1) + "," + sample(3700, "00000300", 2100) + "],\"alarms\":[{\"serial_no\":\""
			+ SN + "\",\"alarm_id\":\"0000EFFD\",\"date\":" + (MORNING + 3900) + "}],\"gps\":["
			+ fix(MORNING + 3600, 22.56, 114.10) + "," + fix(MORNING + 3900, 22.57, 114.12) + ","
			+ fix(MORNING + 4500, 22.58, 114.15) + "," + fix(MORNING + 9000, 22.60, 114.20) + "]}");

	private final TimeZone machineZone = TimeZone.getDefault();

	/** The phone is in GMT+8, as the seed's days are: the lists' "today" is the phone's (else they differ from 16:00 UTC on). */
	@Before
	public void phoneInGmt8() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
	}

	@After
	public void machineZoneBack() {
		TimeZone.setDefault(machineZone);
	}

	static String sample(long at, String dataId, int value) {
		return "{\"serial_no\":\"" + SN + "\",\"time\":" + (MORNING + at) + ",\"data_id\":\"" + dataId
				+ "\",\"value\":" + value + "}";
	}

	static String fix(long time, double lat, double lon) {
		return "{\"serial_no\":\"" + SN + "\",\"time\":" + time + ",\"lat\":" + lat + ",\"lon\":" + lon + "}";
	}

	/** Opens the day list and taps the row of the trip that ends at the place; returns the trip map screen. */
	private RecordMapActivity openTrip(String destination) {
		login(backend, "1001");
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		View root = list.getWindow().getDecorView();
		waitForText(root, " " + destination + "|");
		ListView rows = (ListView) root.findViewById(R.id.listView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(" " + destination + "|")) {
				rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
				break;
			}
		}
		Intent open = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(RecordMapActivity.class, open).setup().visible().get();
	}

	/** The day page lists today's trips with totals; the month page sums them per day. */
	@Test
	public void browseTripsByDayAndMonth() {
		login(backend, "1001");
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		View root = screen.getWindow().getDecorView();
		waitForText(root, " Home|");
		assertTrue(texts(root).contains(" Gym|"));
		screen.getPagerView().setCurrentItem(1);
		waitForText(root, "15.7km|");
		assertTrue(texts(root).contains("|" + day(MORNING) + "|2"));
	}

	/** With two cars, the plate in the title lists them; the other one's trips show. */
	@Test
	public void pickTheOtherCarInTheTitle() {
		backend.store().insert("cars", null, JSONObject.parseObject(car("502", "1001", "971690000009", "B7")));
		backend.store().insert("trips", null, JSONObject.parseObject(trip("t7", MORNING + 7200, 5, 0.5, 10, "Office", "Beach")
				.replace(SN, "971690000009")));
		login(backend, "1001");
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		View root = list.getWindow().getDecorView();
		waitForText(root, " Gym|");
		list.findViewById(R.id.title_car).performClick();
		ListView cars = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.renvenix.golo3.map.R.id.listView);
		for (int i = 0; i < cars.getCount(); i++) {
			if ("B7".equals(((CarCord) cars.getItemAtPosition(i)).getMine_car_plate_num())) {
				shadowOf(cars).performItemClick(i);
			}
		}
		waitForText(root, " Beach|");
		assertFalse(texts(root).contains(" Gym|"));
	}

	/** Pulled down, the month page on the current month stays on it; no later month is shown. */
	@Test
	public void pullingTheCurrentMonthDownKeepsIt() {
		login(backend, "1001");
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		screen.getPagerView().setCurrentItem(1);
		waitForText(screen.getWindow().getDecorView(), "15.7km|");
		String month = screen.tab.getTabLayoutText(1, 0);
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof RecordListFragment && f.getArguments().getInt("type") == 1) {
				Ui.pull(f.getView().findViewById(com.renvenix.golo3.map.R.id.listView));
			}
		}
		assertEquals(month, screen.tab.getTabLayoutText(1, 0));
	}

	/** The search icon finds the trips whose remark holds the keyword. */
	@Test
	public void searchTripsByRemark() {
		login(backend, "1001");
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		tapTitle(list, 0);
		SearchRecordActivity search = Robolectric.buildActivity(SearchRecordActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("work");
		search.findViewById(R.id.txt_search_select).performClick();
		View root = search.getWindow().getDecorView();
		waitForText(root, " Home|");
		assertFalse(texts(root).contains(" Gym|"));
	}

	/** A day's summary (the day screen a month row opens) goes to a golo friend as an itinerary. */
	@Test
	public void shareADaySummary() throws Exception {
		login(backend, "1001");
		Intent day = new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class)
				.putExtra("date", day(MORNING)).putExtra("serialNo", SN).putExtra("flag", 0);
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, day).setup().visible().get();
		waitForText(list.getWindow().getDecorView(), " Gym|");
		tapTitle(list, 1);
		tapMenu(list.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
		MapTesting.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ChatMessage message = (ChatMessage) shadowOf(list).getNextStartedActivity().getParcelableExtra("forward");
		assertTrue(message.getText(), message.getText().contains("Driver"));
		org.json.JSONObject itinerary = message.getContentJsonObject().getJSONObject("itinerary");
		assertEquals(day(MORNING) + " " + SN, itinerary.getString("date") + " " + itinerary.getString("sn"));
	}

	/** The month page's count icon opens last month's report, its first page on the time driven. */
	@Test
	public void personalMonthlyTripReport() {
		login(backend, "1001");
		RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		list.getPagerView().setCurrentItem(1);
		TripReportActivity report = tapAndOpen(list, ((android.view.ViewGroup) list.findViewById(R.id.title_right_layout))
				.getChildAt(2), TripReportActivity.class);
		View root = report.getWindow().getDecorView();
		waitForText(root, " 2h10min");
		// the month's total, whole hours and minutes
		assertTrue(texts(root), texts(root).contains("|2h10min|"));
	}

	/** A car's month by day (from the group statistics): day rows and totals; a day opens its trips. */
	@Test
	public void monthBrokenDownByDay() {
		RecordDayActivity month = openMonth();
		View root = month.getWindow().getDecorView();
		assertTrue(texts(root).contains("|2|15.7|"));
		ListView days = (ListView) month.findViewById(R.id.listView);
		days.performItemClick(days.getChildAt(1), 1, 0);
		Intent day = shadowOf(month).getNextStartedActivity();
		assertEquals(day(MORNING), day.getStringExtra("date"));
		assertEquals(0, day.getIntExtra("flag", -1));
	}

	/** The month's charts, one page per measure, from the day rows. */
	@Test
	public void monthlyCharts() {
		RecordDayActivity month = openMonth();
		tapTitle(month, 1);
		RecordChartActivity charts = Robolectric.buildActivity(RecordChartActivity.class,
				shadowOf(month).getNextStartedActivity()).setup().visible().get();
		assertEquals(6, charts.getPagerView().getAdapter().getCount());
		assertTrue(charts.getPagerView().getChildAt(0) instanceof GraphicalView);
	}

	private RecordDayActivity openMonth() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordDayActivity.class)
				.putExtra("date", day(MORNING).substring(0, 7)).putExtra("serialNo", SN);
		RecordDayActivity month = Robolectric.buildActivity(RecordDayActivity.class, open).setup().visible().get();
		waitForText(month.getWindow().getDecorView(), "15.7km|");
		return month;
	}

	/** A trip row opens the trip on the map: its fixes drawn as a line, the header filled. */
	@Test
	public void viewOneTripOnTheMap() {
		RecordMapActivity trip = openTrip("Gym");
		View root = trip.getWindow().getDecorView();
		waitForText(root, "3.2|");
		MapTesting.waitFor(() -> polyline(trip) != null);
		assertEquals(3, polyline(trip).getPoints().size());
	}

	/** A trip the car recorded without its start and stop points still lists and opens on the map. */
	@Test
	public void viewATripWithoutStartAndStopPoints() {
		backend.store().insert("trips", null, JSONObject.parseObject(trip("t8", MORNING + 7200, 4.4, 0.5, 10, "Gym", "Pool")
				.replace(",\"start_coor\":{\"lat\":22.54,\"lon\":114.05},\"stop_coor\":{\"lat\":22.56,\"lon\":114.10}", "")));
		RecordMapActivity trip = openTrip("Pool");
		waitForText(trip.getWindow().getDecorView(), "4.4|");
	}

	/** The owner sets a remark, hides the trip and deletes it; the store follows each step. */
	@Test
	public void remarkHideAndDeleteATrip() {
		RecordMapActivity trip = openTrip("Gym");
		waitForText(trip.getWindow().getDecorView(), "3.2|");
		JSONObject row = backend.store().first("trips", "OTripRecordUID", "t2");
		tapTitle(trip, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etxtContent)).setText("Gym run");
		popup.findViewById(R.id.btnSure).performClick();
		MapTesting.waitFor(() -> "Gym run".equals(row.getString("remark")));
		tapTitle(trip, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		MapTesting.waitFor(() -> "1".equals(row.getString("hide_mark")));
		// the store changes before the reply reaches the screen: the second tap unhides once the screen knows
		MapTesting.waitFor(() -> ShadowToast.showedToast(trip.getString(R.string.hide_sucess)));
		tapTitle(trip, 3);
		MapTesting.waitFor(() -> !row.containsKey("hide_mark"));
		tapTitle(trip, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		MapTesting.waitFor(() -> trip.isFinishing());
		assertNull(backend.store().first("trips", "OTripRecordUID", "t2"));
	}

	/** Sharing a trip with a golo friend hands a trip message to the forward screen. */
	@Test
	public void shareOneTrip() throws Exception {
		RecordMapActivity trip = openTrip("Gym");
		waitForText(trip.getWindow().getDecorView(), "3.2|");
		tapTitle(trip, 4);
		tapMenu(trip.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
		MapTesting.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
		Intent forward = shadowOf(trip).getNextStartedActivity();
		assertEquals(RecentlyChatActivity.class.getName(), forward.getComponent().getClassName());
		ChatMessage message = (ChatMessage) forward.getParcelableExtra("forward");
		assertTrue(message.getText(), message.getText().contains("Driver") && message.getText().contains("Gym"));
		assertEquals("t2", message.getContentJsonObject().getJSONObject("milestone").getString("id"));
	}

	/** The trip's red package row opens the package page for this trip. */
	@Test
	public void openTheTripsRedPackage() {
		RecordMapActivity trip = openTrip("Gym");
		MapTesting.waitFor(() -> trip.findViewById(R.id.amount_content).isShown());
		trip.findViewById(R.id.amount_content).performClick();
		MapTesting.waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
		Intent page = shadowOf(trip).getNextStartedActivity();
		assertEquals(RedPackageShowActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("web_url").endsWith("action=hongbao.address&trip_id=t2"));
		assertEquals("8.8", page.getStringExtra("amount"));
	}

	/** The replay draws the trip in speed colours, lists its warning and moves the car when played. */
	@Test
	public void replayATrip() {
		RecordMapActivity trip = openTrip("Gym");
		waitForText(trip.getWindow().getDecorView(), "3.2|");
		RecordMapPlayActivity play = tapAndOpen(trip, trip.findViewById(R.id.record_play_l),
				RecordMapPlayActivity.class);
		View root = play.getWindow().getDecorView();
		waitForText(root, play.getString(R.string.map_drive_text_23));
		SeekBar seek = (SeekBar) play.findViewById(R.id.seek);
		play.findViewById(R.id.play_pause).performClick();
		MapTesting.waitFor(() -> seek.getProgress() > 0);
	}

	/** The behaviour row lists the trip's findings; the cost row splits its price. */
	@Test
	public void drivingBehaviourAndCost() {
		RecordMapActivity trip = openTrip("Gym");
		MapTesting.waitFor(() -> trip.findViewById(R.id.score_content).isShown());
		RecordDriveActivity drive = tapAndOpen(trip, trip.findViewById(R.id.score_content), RecordDriveActivity.class);
		assertTrue(texts(drive.getWindow().getDecorView()).contains("2" + drive.getString(R.string.ci)));
		RecordPriceActivity price = tapAndOpen(trip, trip.findViewById(R.id.money_content), RecordPriceActivity.class);
		assertTrue(texts(price.getWindow().getDecorView()).contains("|3.0|0.0|0.9|"));
	}

	/** The fuel row compares the trip with the car's and everyone's average per 100 km. */
	@Test
	public void fuelAnalysis() {
		RecordMapActivity trip = openTrip("Gym");
		waitForText(trip.getWindow().getDecorView(), "3.2|");
		RecordFuelActivity fuel = tapAndOpen(trip, trip.findViewById(R.id.beat_content), RecordFuelActivity.class);
		waitForText(fuel.getWindow().getDecorView(), "|12.5|10.4|10.4|");
	}

	/** On a phone set to German (a space before its percent sign) the trip shows its idle share, red from 10 on. */
	@Test
	public void idleShareOnAGermanPhone() {
		java.util.Locale machineLocale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			RecordMapActivity trip = openTrip("Gym");
			android.widget.TextView idle = (android.widget.TextView) trip.findViewById(R.id.idle_percent);
			MapTesting.waitFor(() -> idle.getText().length() > 0);
			assertTrue(idle.getText().toString().startsWith("20"));
			assertEquals(trip.getResources().getColor(R.color.red), idle.getCurrentTextColor());
		} finally {
			java.util.Locale.setDefault(machineLocale);
		}
	}

	/** Smoothness counts stops and brakings and finds the top speed in the streams; idle and CO2 rows. */
	@Test
	public void smoothnessIdleAndCo2() {
		RecordMapActivity trip = openTrip("Gym");
		waitForText(trip.getWindow().getDecorView(), "3.2|");
		RecordSmoothActivity smooth = tapAndOpen(trip, trip.findViewById(R.id.smooth_content),
				RecordSmoothActivity.class);
		waitForText(smooth.getWindow().getDecorView(), "|2|2|45.0|");
		RecordIdleActivity idle = tapAndOpen(trip, trip.findViewById(R.id.idle_layout), RecordIdleActivity.class);
		assertTrue(texts(idle.getWindow().getDecorView()).contains("|3|20|"));
		RecordIdleActivity co2 = tapAndOpen(trip, trip.findViewById(R.id.co2_layout), RecordIdleActivity.class);
		assertTrue(texts(co2.getWindow().getDecorView()).contains("|1200.0|"));
	}

	static Polyline polyline(android.app.Activity screen) {
		for (Overlay o : MapTesting.map(screen).getOverlays()) {
			if (o instanceof Polyline) {
				return (Polyline) o;
			}
		}
		return null;
	}
}
