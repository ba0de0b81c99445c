package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.marker;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.map.activity.LifeFootPrintActivity;
import com.renvenix.golo3.map.activity.LifeOftenGoListActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import message.model.ChatMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Footprints: where my car's trips ended, the places it goes to often. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FootprintJobsTest {
	static final String SN = "971690000001";
	static final long DAY = 86400, NOW = System.currentTimeMillis() / 1000;

	static String trip(String id, long start, String to, double lat, double lon) {
		return "{\"OTripRecordUID\":\"" + id + "\",\"serial_no\":\"" + SN + "\",\"start_time\":" + start
				+ ",\"end_time\":" + (start + 1800) + ",\"mileage\":10,\"departure\":\"Home\",\"mileage_date\":\"" + RecordJobsTest.day(start)
				+ "\",\"car_num\":\"A12345\",\"destination\":\"" + to + "\",\"start_coor\":{\"lat\":22.5,\"lon\":114.0},\"stop_coor\":{\"lat\":"
				+ lat + ",\"lon\":" + lon + "}}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "],\"cars\":["
			+ car("501", "1001", SN, "A12345") + "],\"trips\":[" + trip("t2", NOW - DAY, "Gym", 22.58, 114.12) + ","
			+ trip("t1", NOW - 2 * DAY, "Office", 22.54, 114.05) + "," + trip("t3", NOW - 3 * DAY, "Office", 22.54, 114.05) + ","
			+ trip("t0", NOW - 20 * DAY, "Airport", 22.63, 113.81) + "]}");

	/** The last 7 days' trips end as footprints on the map; one opens its trip. */
	@Test
	public void viewMyFootprints() {
		login(backend, "1001");
		LifeFootPrintActivity foot = Screens.open(LifeFootPrintActivity.class);
		waitFor(() -> marker(foot, "t2") != null);
		assertNotNull(marker(foot, "t1"));
		assertNotNull(marker(foot, "t3"));
		assertNull(marker(foot, "t0"));
		MapTesting.tapMarker(foot, marker(foot, "t2"));
		Intent trip = shadowOf(foot).getNextStartedActivity();
		assertEquals(RecordMapActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals("t2 6", trip.getStringExtra("tripId") + " " + trip.getStringExtra("flag"));
	}

	/** The third range tab shows the last 30 days' footprints, the trip of 20 days ago among them. */
	@Test
	public void footprintsOfThirtyDays() {
		Screens.locate(22.54, 114.05);
		login(backend, "1001");
		LifeFootPrintActivity foot = Screens.open(LifeFootPrintActivity.class);
		waitFor(() -> marker(foot, "t2") != null);
		((View) MapTesting.find(foot.findViewById(R.id.tabs), "30 days").getParent()).performClick();
		waitFor(() -> marker(foot, "t0") != null);
	}

	/** A place of the often list opens the trips that ended there; the title offers to tag the place. */
	@Test
	public void tripsToOnePlace() {
		login(backend, "1001");
		LifeFootPrintActivity foot = Screens.open(LifeFootPrintActivity.class);
		LifeOftenGoListActivity places = MapTesting.tapAndOpen(foot,
				((ViewGroup) foot.findViewById(R.id.title_right_layout)).getChildAt(1), LifeOftenGoListActivity.class);
		android.widget.ListView list = (android.widget.ListView) places.findViewById(R.id.myKJListView);
		waitForText(list, "Office|");
		assertEquals("the pull-to-refresh header is folded", 0, list.getChildAt(0).getHeight());
		list.performItemClick(list.getChildAt(1), 1, 0);
		RecordListActivity trips = Screens.open(RecordListActivity.class, shadowOf(places).getNextStartedActivity());
		assertEquals(trips.getString(R.string.foot_print_add_tag), ((android.widget.TextView) ((ViewGroup) trips
				.findViewById(R.id.title_right_layout)).getChildAt(2)).getText().toString());
		View root = trips.getWindow().getDecorView();
		waitForText(root, " Office|");
		assertTrue(texts(root), texts(root).contains("|2|20.0|"));
	}

	/** The footprints' "often" icon lists the places the car went to, the most visited first. */
	@Test
	public void oftenVisitedPlaces() {
		login(backend, "1001");
		LifeFootPrintActivity foot = Screens.open(LifeFootPrintActivity.class);
		LifeOftenGoListActivity places = MapTesting.tapAndOpen(foot,
				((ViewGroup) foot.findViewById(R.id.title_right_layout)).getChildAt(1), LifeOftenGoListActivity.class);
		View root = places.getWindow().getDecorView();
		waitForText(root, "Gym|");
		assertTrue(texts(root), texts(root).indexOf("Office|") < texts(root).indexOf("Gym|"));
	}

	/** The footprints go to a golo friend as a message naming the week and the car. */
	@Test
	public void shareMyFootprints() throws Exception {
		login(backend, "1001");
		LifeFootPrintActivity foot = Screens.open(LifeFootPrintActivity.class);
		waitFor(() -> marker(foot, "t2") != null);
		MapTesting.tapTitle(foot, 0);
		MapTesting.tapMenu(foot.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
		waitFor(() -> shadowOf(foot).peekNextStartedActivity() != null);
		ChatMessage message = (ChatMessage) shadowOf(foot).getNextStartedActivity().getParcelableExtra("forward");
		assertTrue(message.getText(), message.getText().contains("Driver"));
		org.json.JSONObject itinerary = message.getContentJsonObject().getJSONObject("itinerary");
		assertEquals(SN + " 2", itinerary.getString("sn") + " " + itinerary.getString("type"));
		String[] range = itinerary.getString("date").split(",");
		assertTrue(NOW - Long.parseLong(range[0]) > 6 * DAY && Long.parseLong(range[1]) - NOW < 60);
	}
}
