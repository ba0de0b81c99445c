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

	/** The technicians' markers on the screen's map (0 before it has one). */
	static int markers(android.app.Activity screen) {
		int n = 0;
		com.baidu.mapapi.map.BaiduMap map;
		try {
			map = MapTesting.map(screen);
		} catch (AssertionError notYet) {
			return 0;
		}
		for (Overlay o : map.getOverlays()) {
			n += o instanceof Marker && "artificers".equals(((Marker) o).getTitle()) ? 1 : 0;
		}
		return n;
	}
}
