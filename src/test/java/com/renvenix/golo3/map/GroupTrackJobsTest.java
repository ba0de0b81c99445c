package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.map.activity.CarGroupPostionActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A car group's members on the map. */
@RunWith(RobolectricTestRunner.class)
public class GroupTrackJobsTest {
	static String fix(String sn, long time, double lat, double lon) {
		return "{\"serial_no\":\"" + sn + "\",\"time\":" + time + ",\"lat\":" + lat + ",\"lon\":" + lon + ",\"speed\":\"40\"}";
	}

	/** A user with a face picture (the map marker shows the member's face, plate and name). */
	static String face(String id, String nick) {
		return user(id, nick).replace("}", ",\"face_url\":\"http://127.0.0.1:18080/face/" + id + ".png\"}");
	}

	/** Group g1: Driver and Mate, whose cars last reported in Shenzhen and Guangzhou; Other is in no group of theirs. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + face("1001", "Driver") + "," + face("1002", "Mate") + ","
			+ user("1003", "Other") + "],\"cars\":[" + car("501", "1001", "971690000001", "A1") + ","
			+ car("502", "1002", "971690000002", "B2") + "," + car("503", "1003", "971690000003", "C3") + "],\"groups\":["
			+ "{\"group_id\":\"g1\",\"type\":\"2\",\"name\":\"Club\"}],\"group_members\":["
			+ GroupReportJobsTest.member("g1", "1001") + "," + GroupReportJobsTest.member("g1", "1002") + "],\"gps\":["
			+ fix("971690000001", 1700000000, 22.5, 114.0) + "," + fix("971690000002", 1700000000, 23.0, 113.2) + ","
			+ fix("971690000002", 1700000600, 23.1, 113.3) + "," + fix("971690000003", 1700000000, 30.0, 120.0) + "]}");

	/** #40: every member's car at its last fix, one marker each. */
	@Test
	public void allGroupMembersPositions() {
		login(backend, "1001");
		CarGroupPostionActivity screen = Screens.open(CarGroupPostionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CarGroupPostionActivity.class).putExtra("group_id", "g1").putExtra("car_group_name", "Club"));
		List<String> at = new ArrayList<String>();
		waitFor(() -> {
			at.clear();
			for (Overlay o : MapTesting.map(screen).getOverlays()) {
				if (o instanceof Marker && "groups".equals(((Marker) o).getTitle())) {
					at.add(((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
				}
			}
			return at.size() == 2;
		});
		assertEquals("[22.5,114.0, 23.1,113.3]", at.toString());
	}
}
