package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rankings of cars and of car groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RankJobsTest {
	/** Yesterday as the ranking screen names it (the device's zone). */
	static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()
			- 24 * 3600 * 1000L));

	static String trip(String id, String sn, double km) {
		return "{\"OTripRecordUID\":\"" + id + "\",\"serial_no\":\"" + sn + "\",\"mileage\":" + km
				+ ",\"drivetime\":40,\"oil\":3,\"mileage_date\":\"" + YESTERDAY + "\"}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + ","
			+ user("1002", "Rival") + "," + user("1003", "Slow") + "],\"cars\":["
			+ car("501", "1001", "971690000001", "A1") + "," + car("502", "1002", "971690000002", "B2") + ","
			+ car("503", "1003", "971690000003", "C3") + "],\"trips\":[" + trip("t1", "971690000001", 30) + ","
			+ trip("t2", "971690000002", 80) + "," + trip("t3", "971690000003", 5) + "," + trip("t4", "971690000001", 20)
			+ "],\"hongbaos\":[{\"hongbao_id\":\"h9\",\"user_id\":\"1001\",\"amount\":\"5\",\"status\":\"0\","
			+ "\"rank_date\":\"" + YESTERDAY + "\",\"data_type\":\"6\"}]}");

	private RecordRankActivity openMileageRanking() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordRankActivity.class).putExtra("dataType", "6");
		RecordRankActivity rank = Robolectric.buildActivity(RecordRankActivity.class, open).setup().visible().get();
		waitForText(rank.getWindow().getDecorView(), "Rival|");
		return rank;
	}

	/** Yesterday's mileage ranking: my car's row on top with its place, the others listed in order. */
	@Test
	public void carRanking() {
		RecordRankActivity rank = openMileageRanking();
		assertTrue(texts(rank.getWindow().getDecorView()).indexOf("Rival|1|") < texts(rank.getWindow().getDecorView())
				.indexOf("Slow|3|"));
		assertEquals("2", ((TextView) rank.findViewById(R.id.rank_num)).getText().toString());
	}

	/** The title's list picks the fuel ranking, the right button its cars of my brand: mine is first of the two. */
	@Test
	public void fuelRankingAmongMyBrand() {
		for (String car : new String[] { "501", "503" }) {
			backend.store().first("cars", "mine_car_id", car).put("car_brand_id", "7");
		}
		RecordRankActivity rank = openMileageRanking();
		rank.findViewById(com.renvenix.golo3.map.R.id.title_car).performClick();
		MapTesting.tapMenu(rank.getString(R.string.map_trip_avg_fuel));
		android.view.View root = rank.getWindow().getDecorView();
		// the fuel ranking of all cars first: a late reply of it would cover the brand's
		MapTesting.waitFor(() -> texts(root).contains("Rival|1|" + rank.getString(R.string.map_trip_avg_fuel)));
		rank.findViewById(R.id.right_btn).performClick();
		MapTesting.tapMenu(rank.getString(R.string.same_brand));
		MapTesting.waitFor(() -> texts(root).contains("Slow|") && !texts(root).contains("Rival|"));
		assertEquals("1", ((TextView) rank.findViewById(R.id.rank_num)).getText().toString());
	}

	/** My row's red packet button claims the packet, then opens its page. */
	@Test
	public void claimARankingRedPacket() {
		RecordRankActivity rank = openMileageRanking();
		rank.findViewById(R.id.get_red).performClick();
		MapTesting.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("1", backend.store().first("hongbaos", "hongbao_id", "h9").getString("status"));
		assertEquals(RedPackageShowActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(android.view.View.GONE, rank.findViewById(R.id.get_red).getVisibility());
	}

	/** With no car, the fuel ranking's car menu asks for the car's details instead of failing. */
	@Test
	public void aCarlessFuelRankingAsksForTheCarsDetails() throws Exception {
		backend.store().insert("users", null, JSONObject.parseObject(user("1004", "Walker")));
		login(backend, "1004");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordRankActivity.class).putExtra("dataType", "4");
		RecordRankActivity rank = Robolectric.buildActivity(RecordRankActivity.class, open).setup().visible().get();
		rank.findViewById(R.id.right_btn).performClick();
		MapTesting.tapMenu(rank.getString(R.string.same_emissions));
		assertTrue(Screens.next(VehicleConfigInfoModifyActivity.class).getIntent().getBooleanExtra("isIncomplete", false));
	}
}
