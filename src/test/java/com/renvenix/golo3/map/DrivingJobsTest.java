package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.texts;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.map.logic.OffLineMapLogic;
import com.renvenix.golo3.business.map.logic.RealTimeTrackLogic;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.DrivingNearbyActivity;
import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import message.model.ChatRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowAlertDialog;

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
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Driver") + "," + user("1002", "Near")
			+ "," + user("1003", "Far") + "],\"cars\":[" + car("501", "1001", SN, "A12345") + ","
			+ car("502", "1002", "971690000002", "B2") + "," + car("503", "1003", "971690000003", "C3") + "],\"trips\":[{\"OTripRecordUID\":\"t9\",\"serial_no\":\"" + SN
			+ "\",\"start_time\":" + (NOW - 1200) + ",\"mileage\":7.5,\"start_odometer\":\"12000\"}],\"monitor\":[{"
			+ "\"serial_no\":\"" + SN + "\",\"time\":" + NOW + ",\"moncarspeed\":\"52\",\"monaddmileage\":\"12007.5\","
			+ "\"showMonitor\":true,\"moncarlock\":\"1\",\"mongears\":\"4\"}],"
			+ "\"gps\":[" + fix(NOW - 1200, 22.54, 114.05) + "," + fix(NOW - 600, 22.55, 114.07) + ","
			+ fix(NOW - 60, 22.56, 114.09) + ",{\"serial_no\":\"971690000002\",\"time\":" + NOW
			+ ",\"lat\":22.57,\"lon\":114.10,\"speed\":30},{\"serial_no\":\"971690000003\",\"time\":" + NOW
			+ ",\"lat\":23.10,\"lon\":114.40}]}");

	/**
	 * A new process has no live track yet: the real-time track logic is a static singleton, so one an
	 * earlier test left showing (its screen never destroyed) would refuse to start again; the external-map
	 * launcher, also static, would keep an earlier test's screen.
	 */
	@Before
	public void noTrackYet() throws Exception {
		for (Class<?> single : new Class<?>[] { RealTimeTrackLogic.class, MapUri.class }) {
			java.lang.reflect.Field f = single.getDeclaredField(single == MapUri.class ? "mMapUri" : "mRealTimeTrackLogic");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** The Drive tab draws the trip so far and shows its duration, mileage and speed. */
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

	/** The share icon, "phone contacts", a number picked: the SMS carries my trip's link, whose page shows my car's trip so far. */
	@Test
	public void shareMyLiveTripsLinkBySms() throws Exception {
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		ViewGroup title = (ViewGroup) main.findViewById(R.id.title_right_layout);
		MapTesting.waitFor(() -> title.getChildCount() == 4 && RealTimeTrackLogic.getInstance(null, null).getShareTrackUrl() != null);
		MapTesting.tapTitle(main, 1); // monitor, share, records, footprints
		MapTesting.tapMenu(main.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MobileSelectActivity.class.getName(), pick.getComponent().getClassName());
		MobileEntity friend = new MobileEntity();
		friend.setMobile("13900000001");
		shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("FRIENDS_MOBILE_INVITE_RESULT",
				new java.util.ArrayList<MobileEntity>(java.util.Collections.singletonList(friend))));
		Intent sms = Screens.nextIntent();
		assertEquals("smsto:13900000001;", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		java.net.URLConnection link = new java.net.URL(body.substring(body.indexOf("http://"))).openConnection();
		String page = new java.util.Scanner(link.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("<h1>A12345</h1>") && page.contains("3 fixes"));
	}

	/** With the car online and monitored, the title's first icon opens its remote monitor, showing its states. */
	@Test
	public void openTheCarMonitor() throws Exception {
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		ViewGroup title = (ViewGroup) main.findViewById(R.id.title_right_layout);
		MapTesting.waitFor(() -> title.getChildCount() == 4);
		title.getChildAt(0).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SN, open.getStringExtra("monitor_SerialNo"));
		CarMonitorActivity monitor = Screens.open(CarMonitorActivity.class, open);
		android.widget.GridView grid = (android.widget.GridView) monitor.findViewById(R.id.monitor_grid);
		MapTesting.waitFor(() -> grid.getChildCount() > 2 && grid.getChildAt(0).findViewById(R.id.item_image).getBackground() != null
				&& shadowOf(grid.getChildAt(0).findViewById(R.id.item_image).getBackground()).getCreatedFromResId() == R.drawable.monitor_item_open);
		assertEquals(R.drawable.monitor_item_none,
				shadowOf(grid.getChildAt(1).findViewById(R.id.item_image).getBackground()).getCreatedFromResId());
	}

	/** "find car" offers the installed map apps; the chosen one gets a walking route from me to the car. */
	@Test
	public void walkToMyCarInAMapApp() throws Exception {
		Screens.locate(22.50, 114.00);
		for (String[] map : new String[][] { { "com.baidu.BaiduMap", "8.1" }, { "com.autonavi.minimap", "7.5" } }) {
			android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
			info.packageName = map[0];
			info.versionName = map[1];
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		waitForText(main.getWindow().getDecorView(), "|52|");
		// until the phone's own fix is in, a tap only says the position is unknown: tap again
		MapTesting.waitFor(() -> {
			main.findViewById(R.id.findcar).performClick();
			return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
					&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.info_list) != null;
		});
		android.widget.ListView apps = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.info_list);
		MapTesting.waitFor(() -> apps.getChildCount() == 2);
		int gaode = "com.autonavi.minimap".equals(((android.content.pm.PackageInfo) apps.getItemAtPosition(0)).packageName) ? 0 : 1;
		apps.performItemClick(apps.getChildAt(gaode), gaode, 0);
		MapTesting.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
		assertTrue(route, route.startsWith("androidamap://route?sourceApplication=golo&slat="));
		assertTrue(route, route.contains("&sname=" + main.getString(R.string.my_phone_postion) + "&dlat=22.56&dlon=114.09&dname="
				+ main.getString(R.string.my_car_postion) + "&"));
	}

	/** The first fix offers its city's offline map; accepting opens the offline maps, which download it to the end. */
	@Test
	public void downloadTheCitysOfflineMap() throws Exception {
		Screens.locate(22.54, 114.05);
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		MapTesting.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent open = Screens.nextIntent();
		assertEquals("340", open.getStringExtra("cityId"));
		OfflineMapActivity maps = Screens.open(OfflineMapActivity.class, open);
		View root = maps.getWindow().getDecorView();
		waitForText(root, "深圳市|");
		waitForText(root, maps.getString(R.string.has_download));
		// progress of a city the list does not hold leaves the listed row as it is
		com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement other = new com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement();
		other.cityID = 257;
		other.cityName = "广州市";
		other.status = 1;
		other.ratio = 30;
		com.renvenix.golo3.map.manager.OffLineMap.getInstance().fireEvent(com.renvenix.golo3.map.manager.OffLineMap.MAP_OFFLINE_ITEM_RATIO, other);
		ShadowLooper.idleMainLooper();
		assertTrue(texts(root), texts(root).contains("深圳市|") && !texts(root).contains("广州市"));
	}

	/** Once the city's offline map offer is answered, the page's next check for it offers it no more. */
	@Test
	public void offlineMapOfferedOnce() throws Exception {
		Screens.locate(39.91, 116.40);
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
		MapTesting.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		OffLineMapLogic.getInstance(main).offlineMapNotifyJudge(main.getResources().getStringArray(R.array.offline_map_notify_array),
				0, "131", null);
		ShadowLooper.idleMainLooper();
		assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Drivers whose cars are near mine show on the map; a tap on one starts a chat. */
	@Test
	public void driversNearMyCar() throws Exception {
		login(backend, "1001");
		DrivingNearbyActivity nearby = Screens.open(DrivingNearbyActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), DrivingNearbyActivity.class).putExtra("carSerialno", SN));
		MapTesting.waitFor(() -> MapTesting.marker(nearby, "nearby") != null);
		int drivers = 0;
		for (Overlay o : MapTesting.map(nearby).getOverlays()) {
			drivers += o instanceof Marker && "nearby".equals(((Marker) o).getTitle()) ? 1 : 0;
		}
		assertEquals(1, drivers);
		MapTesting.tapMarker(nearby, MapTesting.marker(nearby, "nearby"));
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	/** Turning the phone to landscape (270, then 280 degrees) with the car online: the drive view in its landscape layout, no bars. */
	@Test
	public void theDriveTabTurnsToLandscapeWithTheCarOnline() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_menu_layout);
		tabs.getChildAt(1).performClick();
		waitForText(main.getWindow().getDecorView(), "|52|");
		ViewGroup title = (ViewGroup) main.findViewById(R.id.title_right_layout);
		MapTesting.waitFor(() -> title.getChildCount() == 4); // the car is online: its monitor icon shows
		for (float[] gravity : new float[][] { { 9.8f, 0, 0 }, { 9.65f, 1.7f, 0 } }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, tabs.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.watertemplayout).getVisibility());
		waitForText(main.getWindow().getDecorView(), "|52|");
	}
}
