package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.tapAndOpen;
import static com.renvenix.golo3.map.MapTesting.tapTitle;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.renvenix.golo3.map.activity.AddEfenceActivity;
import com.renvenix.golo3.map.activity.EditEfenceSetting;
import com.renvenix.golo3.map.activity.EfenceDetailActivity;
import com.renvenix.golo3.map.activity.GhEfenceSetActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Electronic fences of a car group and of my car. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EfenceJobsTest {
	static final String SN = "971690000001";

	static String fence(String id, String name, String owner, int ifOn) {
		return "{\"bounds_id\":\"" + id + "\"," + owner + ",\"serial_no\":\"" + SN + "\",\"name\":\"" + name
				+ "\",\"if_on\":" + ifOn + ",\"if_sms\":\"0\",\"min_latitude\":22.5,\"max_latitude\":22.6,"
				+ "\"min_longitude\":113.9,\"max_longitude\":114.0}";
	}

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "],\"cars\":["
			+ car("501", "1001", SN, "A12345") + "],\"groups\":[{\"group_id\":\"g1\",\"type\":\"2\",\"name\":\"Club\","
			+ "\"user_id\":\"1001\"}],\"group_members\":[{\"group_id\":\"g1\",\"user_id\":\"1001\",\"manage\":\"1\"}],"
			+ "\"efences\":[" + fence("1", "School", "\"group_id\":\"g1\"", 3) + ","
			+ fence("2", "Home", "\"group_id\":\"g1\"", 1) + "," + fence("3", "Office", "\"x\":0", 3) + ","
			+ fence("4", "Mall", "\"x\":0", 0) + "],\"gps\":[{\"serial_no\":\"" + SN
			+ "\",\"time\":1700000000,\"lat\":22.54,\"lon\":114.05}]}");

	/** The group settings' fence row opens the group's fences as its leader. */
	private EfenceDetailActivity openGroupFences() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EfenceDetailActivity.class)
				.putExtra("groupId", "g1").putExtra("manage", "1");
		EfenceDetailActivity fences = Robolectric.buildActivity(EfenceDetailActivity.class, open).setup().visible().get();
		TextView title = (TextView) fences.findViewById(R.id.title_car);
		waitFor(() -> title.isShown() && title.getText().toString().equals("School"));
		return fences;
	}

	static Polygon polygon(android.app.Activity screen) {
		for (Overlay o : MapTesting.map(screen).getOverlays()) {
			if (o instanceof Polygon) {
				return (Polygon) o;
			}
		}
		return null;
	}

	/** The group's first fence is named in the title and framed on the map. */
	@Test
	public void viewTheGroupsFences() {
		EfenceDetailActivity fences = openGroupFences();
		assertEquals(4, polygon(fences).getPoints().size());
	}

	/** The settings icon edits the fence shown: its name and the alarm on leaving. */
	@Test
	public void editAFencesSettings() {
		EfenceDetailActivity fences = openGroupFences();
		EditEfenceSetting edit = tapAndOpen(fences, titleIcon(fences, 0), EditEfenceSetting.class);
		((EditText) edit.findViewById(R.id.editedname)).setText("Old school");
		edit.findViewById(R.id.out_childBox).performClick();
		tapTitle(edit, 0);
		JSONObject fence = backend.store().first("efences", "bounds_id", "1");
		waitFor(() -> edit.isFinishing());
		assertEquals("Old school 1", fence.getString("name") + " " + fence.getString("if_on"));
	}

	/** A new fence is framed around my car's position on the map, then named. */
	@Test
	public void addAFenceAroundMyCar() {
		login(backend, "1001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AddEfenceActivity.class).putExtra("serialNo", SN);
		AddEfenceActivity add = Robolectric.buildActivity(AddEfenceActivity.class, open).setup().visible().get();
		waitFor(() -> MapTesting.map(add).getOverlays().size() > 0);
		EditEfenceSetting name = tapAndOpen(add, add.findViewById(R.id.add_confirm), EditEfenceSetting.class);
		((EditText) name.findViewById(R.id.editedname)).setText("Parking");
		tapTitle(name, 0);
		waitFor(() -> backend.store().first("efences", "name", "Parking") != null);
		JSONObject fence = backend.store().first("efences", "name", "Parking");
		assertTrue(fence.toString(), fence.getDoubleValue("min_latitude") < 22.54 && 22.54 < fence.getDoubleValue("max_latitude")
				&& fence.getDoubleValue("min_longitude") < 114.05 && 114.05 < fence.getDoubleValue("max_longitude"));
	}

	/** My car's fences with their alarms; ticking "entering" on one and confirming saves them all. */
	@Test
	public void setTheAlarmsOfMyCarsFences() {
		login(backend, "1001");
		GhEfenceSetActivity alarms = Robolectric.buildActivity(GhEfenceSetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GhEfenceSetActivity.class).putExtra("serialNo", SN))
				.setup().visible().get();
		MapTesting.waitForText(alarms.getWindow().getDecorView(), "Mall|");
		ListView rows = (ListView) alarms.findViewById(R.id.share_listview);
		View mall = rows.getChildAt(1);
		mall.findViewById(R.id.into_check).performClick();
		tapTitle(alarms, 0);
		waitFor(() -> alarms.isFinishing());
		assertEquals(1, backend.store().first("efences", "name", "Mall").getIntValue("if_on"));
		assertEquals(3, backend.store().first("efences", "name", "Office").getIntValue("if_on"));
	}

	static View titleIcon(android.app.Activity screen, int i) {
		return ((ViewGroup) screen.findViewById(R.id.title_right_layout)).getChildAt(i);
	}

	/** The leader deletes the fence shown; the next one takes its place. */
	@Test
	public void deleteAFence() {
		EfenceDetailActivity fences = openGroupFences();
		tapTitle(fences, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		TextView title = (TextView) fences.findViewById(R.id.title_car);
		waitFor(() -> title.getText().toString().equals("Home"));
		assertNull(backend.store().first("efences", "name", "School"));
	}
}
