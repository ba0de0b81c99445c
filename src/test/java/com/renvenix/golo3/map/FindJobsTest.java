package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.car.vehicle.activity.ChooseTechnicianListActivity;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.seller.golo3.client.SellerFandsActivity;

import message.model.ChatRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Finding technicians and car friends near me, as a list and on the map. */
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

	/** The nearby page lists the technicians within 10 km, nearest first; the map shows them. */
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

	/** Pal's car and Bo's are near me, Al's is 30 km away. */
	private void carsNearMe() {
		for (String row : new String[] { "users:{'user_id':'1002','nick_name':'Pal'}", "users:{'user_id':'1003','nick_name':'Bo'}",
				"users:{'user_id':'1004','nick_name':'Al'}", "cars:{'user_id':'1002','serial_no':'971690000002','car_series_name':'Van'}",
				"cars:{'user_id':'1003','serial_no':'971690000003','car_series_name':'Jeep'}",
				"cars:{'user_id':'1004','serial_no':'971690000004','car_series_name':'Bus'}",
				"gps:{'serial_no':'971690000002','time':1,'lat':22.55,'lon':114.06}",
				"gps:{'serial_no':'971690000003','time':1,'lat':22.57,'lon':114.08}",
				"gps:{'serial_no':'971690000004','time':1,'lat':22.80,'lon':114.10}" }) {
			backend.store().insert(row.substring(0, row.indexOf(':')), null, JSONObject.parseObject(row.substring(row.indexOf(':') + 1)));
		}
		login(backend, "1001");
	}

	/**
	 * Nearby car friends, the seller edition's second tab of FriendsActivity (opened from client management while it
	 * lists no one): the cars within 10 km, nearest first; a tap opens a chat with the driver.
	 */
	@Test
	public void carFriendsNearby() throws Exception {
		carsNearMe();
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(4).performClick();
		Screens.until(() -> main.findViewById(R.id.technician_client) != null);
		main.findViewById(R.id.technician_client).performClick();
		SellerFandsActivity clients = Screens.next(SellerFandsActivity.class);
		Screens.until(() -> MapTesting.find(clients.getWindow().getDecorView(), clients.getString(R.string.go_fans))).performClick();
		FriendsActivity screen = Screens.next(FriendsActivity.class);
		((ViewGroup) screen.getTabView().getChildAt(0)).getChildAt(1).performClick();
		View root = screen.getWindow().getDecorView();
		waitForText(root, "Van|Pal|");
		assertTrue(texts(root).indexOf("Pal|") < texts(root).indexOf("Bo|"));
		assertFalse(texts(root).contains("Al|"));
		((ListView) screen.findViewById(R.id.myKJListView)).performItemClick(null, 1, 0);
		android.content.Intent chat = Screens.nextIntent();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	/** The nearby car friends' title switch shows them on the map, then the list again. */
	@Test
	public void carFriendsNearbyOnTheMap() throws Exception {
		carsNearMe();
		FriendsActivity screen = Screens.open(FriendsActivity.class);
		((ViewGroup) screen.getTabView().getChildAt(0)).getChildAt(1).performClick();
		waitForText(screen.getWindow().getDecorView(), "Van|Pal|");
		MapTesting.tapTitle(screen, 1);
		waitFor(() -> markers(screen, "cars") == 2);
		MapTesting.tapTitle(screen, 1);
		assertTrue(screen.findViewById(R.id.map_content).getVisibility() == View.GONE);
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
