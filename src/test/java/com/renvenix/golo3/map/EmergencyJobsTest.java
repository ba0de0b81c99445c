package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.customize.emergency.CustomizeEmergencyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.seller.golo3.emergency.CustomizeEmergencyMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Help requests (emergency rescue) as a technician sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EmergencyJobsTest {
	static String help(String id, String asker, double lat, double lon, int status) {
		return "{\"id\":\"" + id + "\",\"user_id\":\"" + asker + "\",\"lat\":" + lat + ",\"lon\":" + lon
				+ ",\"car_id\":\"501\",\"addr\":\"Road " + id + "\",\"money\":\"30\",\"time\":1700000000,\"status\":\"" + status + "\"}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"2001\",\"nick_name\":\"Tech\",\"roles\":\"4\"},"
			+ "{\"user_id\":\"1001\",\"nick_name\":\"Stuck\",\"mobile\":\"13800000001\"}],\"cars\":[{\"mine_car_id\":\"501\","
			+ "\"user_id\":\"1001\",\"mine_car_name\":\"Brand\",\"car_series_name\":\"Series\"}],\"emergencies\":["
			+ help("e1", "1001", 22.55, 114.06, 0) + "," + help("e2", "1001", 31.2, 121.4, 0) + ","
			+ help("e3", "1001", 22.56, 114.07, 1) + "]}");

	static Marker markerAt(android.app.Activity screen, double lat, double lon) {
		for (Overlay o : MapTesting.map(screen).getOverlays()) {
			if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-6
					&& Math.abs(((Marker) o).getPosition().longitude - lon) < 1e-6) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** Open help requests near me are on the map; grabbing one gives the asker's number to call. */
	@Test
	public void grabANearbyHelpRequest() {
		Screens.locate(22.54, 114.05);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		login(backend, "2001");
		CustomizeEmergencyMapActivity map = Screens.open(CustomizeEmergencyMapActivity.class);
		waitFor(() -> markerAt(map, 22.55, 114.06) != null);
		assertNull(markerAt(map, 31.2, 121.4));
		assertNull(markerAt(map, 22.56, 114.07));
		MapTesting.tapMarker(map, markerAt(map, 22.55, 114.06));
		android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Brand/Series", ((android.widget.TextView) pop.findViewById(R.id.car_name)).getText().toString());
		pop.findViewById(R.id.grab_order).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn) != null);
		assertNotNull(backend.store().first("emergency_grabs", "user_id", "2001"));
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals("tel:13800000001", call.getDataString());
	}

	/** The "Mine" page lists the help requests I grabbed, each with the asker's number to call. */
	@Test
	public void helpRequestsIGrabbed() {
		backend.store().insert("emergency_grabs", null, com.alibaba.fastjson.JSONObject.parseObject(
				"{\"emergency_id\":\"e3\",\"user_id\":\"2001\",\"grab_status\":\"1\"}"));
		login(backend, "2001");
		CustomizeEmergencyActivity lists = Screens.open(CustomizeEmergencyActivity.class);
		assertEquals("Mine", ((android.widget.TextView) MapTesting.first(lists.getTabView(), android.widget.TextView.class))
				.getText().toString());
		lists.getPagerView().setCurrentItem(0);
		android.view.View root = lists.getWindow().getDecorView();
		MapTesting.waitForText(root, "Road e3|");
		assertTrue(MapTesting.texts(root), MapTesting.texts(root).contains("13800000001"));
	}
}
