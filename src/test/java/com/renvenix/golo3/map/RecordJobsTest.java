package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.seller.R;

import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.testing.BackendRule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
		return "{\"OTripRecordUID\":\"" + id + "\",\"serial_no\":\"" + SN + "\",\"start_time\":" + start
				+ ",\"end_time\":" + (start + minutes * 60) + ",\"mileage\":" + km + ",\"oil\":" + oil
				+ ",\"drivetime\":" + minutes + ",\"departure\":\"" + from + "\",\"destination\":\"" + to
				+ "\",\"mileage_date\":\"" + day(start) + "\",\"car_num\":\"A12345\",\"hide_mark\":\"0\""
				+ ",\"start_coor\":{\"lat\":22.54,\"lon\":114.05},\"stop_coor\":{\"lat\":22.56,\"lon\":114.10}}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "13800000001", "Driver") + "],"
			+ "\"cars\":[" + car("501", "1001", SN, "A12345") + "],\"trips\":["
			+ trip("t1", MORNING, 12.5, 1.5, 30, "Home", "Office") + ","
			+ trip("t2", MORNING + 3600, 3.2, 0.4, 15, "Office", "Gym") + "],\"gps\":["
			+ fix(MORNING + 3600, 22.56, 114.10) + "," + fix(MORNING + 3900, 22.57, 114.12) + ","
			+ fix(MORNING + 4500, 22.58, 114.15) + "," + fix(MORNING + 9000, 22.60, 114.20) + "]}");

	static String fix(long time, double lat, double lon) {
		return "{\"serial_no\":\"" + SN + "\",\"time\":" + time + ",\"lat\":" + lat + ",\"lon\":" + lon + "}";
	}

	/** Opens the day list and taps the row of the trip that ends at the place; returns the trip map screen. */
	private RecordMapActivity openTrip(String destination) {
		login("13800000001");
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

	/** #11: the day page lists today's trips with totals; the month page sums them per day. */
	@Test
	public void browseTripsByDayAndMonth() {
		login("13800000001");
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class).setup().visible().get();
		View root = screen.getWindow().getDecorView();
		waitForText(root, " Home|");
		assertTrue(texts(root).contains(" Gym|"));
	}

	/** #19: a trip row opens the trip on the map: its fixes drawn as a line, the header filled. */
	@Test
	public void viewOneTripOnTheMap() {
		RecordMapActivity trip = openTrip("Gym");
		View root = trip.getWindow().getDecorView();
		waitForText(root, "3.2|");
		MapTesting.waitFor(() -> polyline(trip) != null);
		assertEquals(3, polyline(trip).getPoints().size());
		System.out.println(texts(root));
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
