package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.LoginJobsTest;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.map.activity.FindOnroadActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Find tab's road friends and car-group honors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindTabJobsTest {
	static final long NOW = System.currentTimeMillis() / 1000;

	/** My friend Pal is on a trip near me. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Me") + "," + user("1002", "Pal") + "],\"cars\":["
			+ car("502", "1002", "971690000002", "B2") + "],\"friends\":[{\"user_id\":\"1001\",\"friend_id\":\"1002\"}],"
			+ "\"trips\":[{\"OTripRecordUID\":\"t5\",\"serial_no\":\"971690000002\",\"start_time\":" + (NOW - 600) + "}],"
			+ "\"gps\":[{\"serial_no\":\"971690000002\",\"time\":" + (NOW - 30) + ",\"lat\":22.55,\"lon\":114.06}]}");

	/** Logged in as 1001, the main screen on its Find tab. */
	private GoloMainActivity findTab() {
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(3).performClick();
		return main;
	}

	/**
	 * The Find tab's car-group honors: yesterday's car groups by mileage, the one whose members drove farthest first;
	 * the title's list picks the mileage per car instead.
	 */
	@Test
	public void carGroupsRankedByMileage() throws Exception {
		for (String row : new String[] { "users:" + user("1003", "Rider"), "cars:" + car("503", "1003", "971690000003", "C3"),
				"cars:" + car("501", "1001", "971690000001", "A1"), "trips:" + RankJobsTest.trip("t6", "971690000001", 40),
				"groups:{'group_id':'g1','type':'2','name':'Club'}", "groups:{'group_id':'g2','type':'2','name':'Riders'}",
				"group_members:" + GroupReportJobsTest.member("g1", "1001"), "group_members:" + GroupReportJobsTest.member("g1", "1002"),
				"group_members:" + GroupReportJobsTest.member("g2", "1003"), "trips:" + RankJobsTest.trip("t7", "971690000002", 30),
				"trips:" + RankJobsTest.trip("t8", "971690000003", 50) }) {
			backend.store().insert(row.substring(0, row.indexOf(':')), null, JSONObject.parseObject(row.substring(row.indexOf(':') + 1)));
		}
		findTab().findViewById(R.id.find_honors).performClick();
		GroupRrankActivity screen = Screens.next(GroupRrankActivity.class);
		MapTesting.waitForText(screen.getWindow().getDecorView(), "1. Club  70.0|2. Riders  50.0|");
		screen.findViewById(com.renvenix.golo3.map.R.id.title_car).performClick();
		MapTesting.tapMenu(screen.getString(R.string.group_avg_mile));
		MapTesting.waitForText(screen.getWindow().getDecorView(), "1. Riders  50.0|2. Club  35.0|");
	}

	/**
	 * The Find tab's road friends after a login through the login screen: my friend on a trip near me gets a marker
	 * with his name; one parked does not.
	 */
	@Test
	public void roadFriendsOnTheMap() throws Exception {
		Screens.locate(22.54, 114.05);
		for (String row : new String[] { "users:" + user("1003", "Parked"), "friends:{'user_id':'1001','friend_id':'1003'}",
				"cars:" + car("503", "1003", "971690000003", "C3"),
				"trips:{'OTripRecordUID':'t6','serial_no':'971690000003','start_time':" + (NOW - 9000) + ",'end_time':" + (NOW - 8000) + "}",
				"gps:{'serial_no':'971690000003','time':" + (NOW - 8000) + ",'lat':22.56,'lon':114.07}" }) {
			backend.store().insert(row.substring(0, row.indexOf(':')), null, JSONObject.parseObject(row.substring(row.indexOf(':') + 1)));
		}
		backend.store().first("users", "user_id", "1001").fluentPut("mobile", "13800001001").fluentPut("password", MD5Util.MD5("123456"))
				.put("seller_status", "approved");
		DaoMaster.release(); // a fresh start
		FriendsManager.is_load_friend = false;
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(3).performClick();
		main.findViewById(R.id.find_main_onroad).performClick();
		LoginActivity login = Screens.next(LoginActivity.class);
		LoginJobsTest.logIn(login, "13800001001", "123456");
		Screens.until(login::isFinishing);
		main.findViewById(R.id.find_main_onroad).performClick();
		FindOnroadActivity screen = Screens.next(FindOnroadActivity.class);
		waitFor(() -> FindJobsTest.markers(screen, "friends") == 1);
		assertEquals("Pal", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview_name)).getText().toString());
	}
}
