package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The location screen: pick a place, or see the way to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocationJobsTest {

	/** The phone is at 22.54, 114.05 (its network position). */
	@Before
	public void here() {
		Screens.locate(22.54, 114.05);
	}

	private static LocationSearchActivity open(String type, LcLatlng point) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class)
				.putExtra(LocationSearchActivity.INTENT_TYPE_KEY, type);
		if (point != null) {
			open.putExtra(LocationSearchActivity.INTENT_POINT_KEY, point);
		}
		return Screens.open(LocationSearchActivity.class, open);
	}

	/** A tap on the map picks that place; confirming hands it back to the caller. */
	@Test
	public void pickAPlaceOnTheMap() {
		LocationSearchActivity pick = open(LocationSearchActivity.SELECT_LOCATION, null);
		android.widget.TextView address = (android.widget.TextView) pick.findViewById(R.id.address);
		waitFor(() -> MapTesting.map(pick).getOverlays().size() > 0);
		com.baidu.mapapi.model.LatLng tapped = MapTesting.map(pick).getProjection()
				.fromScreenLocation(new android.graphics.Point(100, 200));
		View map = pick.getSupportFragmentManager().findFragmentByTag("map_fragment").getView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
		}
		waitFor(() -> address.getText().length() > 0);
		pick.findViewById(R.id.add_confirm).performClick();
		waitFor(() -> pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		LocationResult place = (LocationResult) shadowOf(pick).getResultIntent()
				.getSerializableExtra(LocationSearchActivity.MAP_RESULT);
		assertEquals(tapped.latitude, place.getLclatlng().latitude, 1e-6);
		assertEquals(tapped.longitude, place.getLclatlng().longitude, 1e-6);
	}

	/**
	 * A fix names the city and the nearest place's address; a keyword suggests the city's places of that name, and
	 * the one picked is found and handed back.
	 */
	@Test
	public void pickAPlaceBySearch() {
		LocationSearchActivity pick = open(LocationSearchActivity.SELECT_LOCATION, null);
		android.widget.TextView address = (android.widget.TextView) pick.findViewById(R.id.address);
		waitFor(() -> "广东省深圳市福田区福中三路".equals(address.getText().toString()));
		((android.widget.EditText) pick.findViewById(R.id.search_input)).setText("公园");
		waitFor(() -> "莲花山公园|深圳湾公园|".equals(MapTesting.texts(shownList())));
		shownList().performItemClick(null, 1, 1);
		waitFor(() -> "深圳湾公园|广东省深圳市南山区滨海大道|".equals(MapTesting.texts(shownList())));
		shownList().performItemClick(null, 0, 0);
		pick.findViewById(R.id.add_confirm).performClick();
		LocationResult place = (LocationResult) shadowOf(pick).getResultIntent().getSerializableExtra(LocationSearchActivity.MAP_RESULT);
		assertEquals("广东省深圳市南山区滨海大道", place.getAddress());
		assertEquals(22.5135, place.getLclatlng().latitude, 1e-6);
	}

	/** The list of the drop-down now showing (an empty one while none shows). */
	private static android.widget.ListView shownList() {
		android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return shown != null && shown.isShowing() ? (android.widget.ListView) shown.getContentView()
				: new android.widget.ListView(RuntimeEnvironment.getApplication());
	}

	/** The way from here to a shop by car, then on foot: distance and time. */
	@Test
	public void showTheWayToAPlace() {
		LocationSearchActivity route = open(LocationSearchActivity.SHOW_ROUTE, new LcLatlng(22.58, 114.10));
		View root = route.getWindow().getDecorView();
		MapTesting.waitForText(root, "|0|8|5.7|");
		route.findViewById(R.id.walk).performClick();
		MapTesting.waitForText(root, "|1|8|5.7|");
	}

	/** With no fix yet (the phone's network location is off), tapping on foot keeps the screen and says so. */
	@Test
	public void wayButtonBeforeTheFix() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LocationSearchActivity route = open(LocationSearchActivity.SHOW_ROUTE, new LcLatlng(22.58, 114.10));
		route.findViewById(R.id.walk).performClick();
		assertEquals(route.getString(R.string.locating), Screens.toast());
		assertFalse(route.isFinishing());
	}

	/** A timed request on a logic with no client (none made yet, or finished) asks for nothing and does not fail. */
	@Test
	public void timedRequestWithoutAClient() {
		com.renvenix.golo3.map.manager.baidu.LocationLogic logic = new com.renvenix.golo3.map.manager.baidu.LocationLogic();
		logic.requestLocationTime();
		logic.requestLocation(RuntimeEnvironment.getApplication());
		logic.locationFinish();
		logic.requestLocationTime();
	}

	/** The map's own buttons: zoom in and out, traffic on and off, back to where I am. */
	@Test
	public void mapControls() {
		LocationSearchActivity screen = open(LocationSearchActivity.SELECT_LOCATION, null);
		com.baidu.mapapi.map.BaiduMap map = MapTesting.map(screen);
		waitFor(() -> map.getOverlays().size() > 0);
		LatLng me = map.getMapStatus().target;
		float zoom = map.getMapStatus().zoom;
		screen.findViewById(R.id.big).performClick();
		assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
		screen.findViewById(R.id.small).performClick();
		screen.findViewById(R.id.small).performClick();
		assertEquals(zoom - 1, map.getMapStatus().zoom, 0.01);
		screen.findViewById(R.id.traffic).performClick();
		assertTrue(map.isTrafficEnabled());
		screen.findViewById(R.id.traffic).performClick();
		assertFalse(map.isTrafficEnabled());
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(23.0, 113.0), zoom));
		screen.findViewById(R.id.pos).performClick();
		waitFor(() -> Math.abs(map.getMapStatus().target.latitude - me.latitude) < 1e-6);
		assertEquals(me.longitude, map.getMapStatus().target.longitude, 1e-6);
	}
}
