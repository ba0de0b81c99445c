package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The driving tab: my car's current trip, live. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DrivingJobsTest {
	static final String SN = "971690000001";
	static final long NOW = System.currentTimeMillis() / 1000;

	static String fix(long time, double lat, double lon) {
		return "{\"serial_no\":\"" + SN + "\",\"time\":" + time + ",\"lat\":" + lat + ",\"lon\":" + lon + "}";
	}

	/** A trip started 20 minutes ago and still running (no end), its fixes and the car's last status. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "],\"cars\":["
			+ car("501", "1001", SN, "A12345") + "],\"trips\":[{\"OTripRecordUID\":\"t9\",\"serial_no\":\"" + SN
			+ "\",\"start_time\":" + (NOW - 1200) + ",\"mileage\":7.5,\"start_odometer\":\"12000\"}],\"monitor\":[{"
			+ "\"serial_no\":\"" + SN + "\",\"time\":" + NOW + ",\"moncarspeed\":\"52\",\"monaddmileage\":\"12007.5\"}],"
			+ "\"gps\":[" + fix(NOW - 1200, 22.54, 114.05) + "," + fix(NOW - 600, 22.55, 114.07) + ","
			+ fix(NOW - 60, 22.56, 114.09) + "]}");

	/** #1: the Drive tab draws the trip so far and shows its duration, mileage and speed. */
	@Test
	public void watchMyCarsCurrentTrip() throws Exception {
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		View root = main.getWindow().getDecorView();
		waitForText(root, "|52|");
		assertTrue(texts(root), texts(root).contains("|0|19|h|min|7.5|"));
		assertEquals(3, RecordJobsTest.polyline(main).getPoints().size());
	}
}
