package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.car.vehicle.activity.ChooseTechnicianListActivity;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Finding technicians near me, as a list and on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindJobsTest {
	static String tech(String id, String nick, double lat, double lon) {
		return "{\"user_id\":\"" + id + "\",\"nick_name\":\"" + nick + "\",\"roles\":\"1\",\"lat\":" + lat + ",\"lon\":" + lon + "}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"1001\",\"nick_name\":\"Me\",\"roles\":\"0\"},"
			+ tech("3003", "Mid tech", 22.60, 114.10) + "," + tech("3001", "Near tech", 22.55, 114.06) + ","
			+ tech("3002", "Far tech", 22.90, 114.40) + "]}");

	/** The phone is at 22.54, 114.05. */
	@Before
	public void here() {
		Screens.locate(22.54, 114.05);
	}

	/** #41 and #42: the nearby page lists the technicians within 10 km, nearest first; the map shows them. */
	@Test
	public void techniciansNearMe() {
		login(backend, "1001");
		ChooseTechnicianListActivity screen = Screens.open(ChooseTechnicianListActivity.class);
		screen.getPagerView().setCurrentItem(2);
		View root = screen.getWindow().getDecorView();
		waitForText(root, "Mid tech|");
		assertTrue(texts(root).indexOf("Near tech|") < texts(root).indexOf("Mid tech|"));
		assertFalse(texts(root).contains("Far tech|"));
		screen.findViewById(R.id.friends_add_friend).performClick();
		waitFor(() -> markers(screen) == 2);
	}

	/** #43: road friends (the Find page's second tab): my friend whose car is on a trip near me is on the map; one parked is not. */
	@Test
	public void friendsOnTheRoad() {
		long now = System.currentTimeMillis() / 1000;
		for (String row : new String[] { "users:{'user_id':'1002','nick_name':'Pal'}", "users:{'user_id':'1003','nick_name':'Parked'}",
				"friends:{'user_id':'1001','friend_id':'1002'}", "friends:{'user_id':'1001','friend_id':'1003'}",
				"cars:" + MapTesting.car("502", "1002", "971690000002", "B2"), "cars:" + MapTesting.car("503", "1003", "971690000003", "C3"),
				"trips:{'OTripRecordUID':'t5','serial_no':'971690000002','start_time':" + (now - 600) + "}",
				"trips:{'OTripRecordUID':'t6','serial_no':'971690000003','start_time':" + (now - 9000) + ",'end_time':" + (now - 8000) + "}",
				"gps:{'serial_no':'971690000002','time':" + (now - 30) + ",'lat':22.55,'lon':114.06}",
				"gps:{'serial_no':'971690000003','time':" + (now - 8000) + ",'lat':22.56,'lon':114.07}" }) {
			backend.store().insert(row.substring(0, row.indexOf(':')), null, JSONObject.parseObject(row.substring(row.indexOf(':') + 1)));
		}
		login(backend, "1001");
		for (String[] f : new String[][] { { "1002", "Pal" }, { "1003", "Parked" } }) {
			ContactEntity friend = new ContactEntity(f[0]);
			friend.setNick_name(f[1]);
			DaoMaster.getInstance().getSession().getContactDao().saveContact(friend);
		}
		FriendsActivity screen = Screens.open(FriendsActivity.class);
		screen.getPagerView().setCurrentItem(1);
		waitFor(() -> markers(screen, "friends") == 1);
	}

	/** The technicians' markers on the screen's map (0 before it has one). */
	static int markers(android.app.Activity screen) {
		return markers(screen, "artificers");
	}

	/** The screen's map markers of the title (0 before it has a map). */
	static int markers(android.app.Activity screen, String title) {
		int n = 0;
		com.baidu.mapapi.map.BaiduMap map;
		try {
			map = MapTesting.map(screen);
		} catch (AssertionError notYet) {
			return 0;
		}
		for (Overlay o : map.getOverlays()) {
			n += o instanceof Marker && title.equals(((Marker) o).getTitle()) ? 1 : 0;
		}
		return n;
	}
}
