package com.renvenix.golo3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.favorite.activity.MyFavorite;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the launcher, the guide, the main screen with its tabs, the car picker and title action. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":["
			+ "{\"user_id\":\"1001\",\"mobile\":\"13800000001\",\"nick_name\":\"Seller One\",\"seller_status\":\"approved\",\"pub_id\":\"p1\",\"pub_name\":\"Shop One\"},"
			+ "{\"user_id\":\"1002\",\"mobile\":\"13800000002\",\"nick_name\":\"Owner One\"},"
			+ "{\"user_id\":\"1003\",\"mobile\":\"13800000003\",\"nick_name\":\"No Car\"}],"
			+ "\"cars\":["
			+ "{\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"mine_car_plate_num\":\"A12345\",\"serial_no\":\"966800000001\"},"
			+ "{\"mine_car_id\":\"502\",\"user_id\":\"1001\",\"mine_car_plate_num\":\"B67890\",\"serial_no\":\"966291234567\","
			+ "\"car_series_id\":\"7\",\"car_sub_type_id\":\"71\",\"car_producing_year\":\"2012\",\"car_displacement\":\"1.6L\"},"
			+ "{\"mine_car_id\":\"503\",\"user_id\":\"1002\",\"mine_car_plate_num\":\"C24680\",\"serial_no\":\"966800000003\"}],"
			+ "\"car_shares\":[{\"mine_car_id\":\"503\",\"friend_id\":\"1001\",\"share_item\":\"3\"}]}");

	/** The bottom bar: tab 0 car ... 4 mine. */
	static ViewGroup tabs(GoloMainActivity main) {
		return (ViewGroup) main.findViewById(R.id.bottom_menu_layout);
	}

	private static View titleIcon(GoloMainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.title_right_layout)).getChildAt(0);
	}

	private static String title(GoloMainActivity main) {
		return ((TextView) main.findViewById(R.id.title_text)).getText().toString();
	}

	/** Taps the plate in the title, then the car at the position of the drop-down list once laid out; returns the list. */
	private static ListView pickCar(GoloMainActivity main, int position) throws Exception {
		main.findViewById(R.id.title_left_layout).performClick();
		ListView cars = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.renvenix.golo3.map.R.id.listView);
		cars.performItemClick(Screens.until(() -> cars.getChildAt(position)), position, position);
		return cars;
	}

	@Test
	public void theFirstRunShowsTheGuideWhoseLastPageOpensTheMainScreenAndLaterRunsSkipIt() throws Exception {
		assertEquals("721", ApplicationConfig.APP_ID);
		Screens.open(LauncherActivity.class);
		GuideActivity guide = Screens.next(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View experience = pages.getChildAt(i).findViewById(R.id.welcome_Image_View);
			if (experience.hasOnClickListeners()) {
				experience.performClick();
			}
		}
		Screens.next(GoloMainActivity.class);
		assertTrue(guide.isFinishing());

		LoggedIn.as(backend, "1001"); // a later run with a kept login also resumes the messaging session
		Screens.open(LauncherActivity.class);
		Screens.next(GoloMainActivity.class);
		assertEquals("action_login", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		MessageDeal.getInstance().clearlisteners();
		MessageDeal.release();
	}

	@Test
	public void loggedOutTheMessageAndMineTabsAndTheTitleIconOpenTheLogin() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		assertEquals(View.GONE, tabs(main).getChildAt(1).getVisibility());
		tabs(main).getChildAt(2).performClick();
		Screens.next(LoginActivity.class);
		tabs(main).getChildAt(4).performClick();
		Screens.next(LoginActivity.class);
		tabs(main).getChildAt(3).performClick();
		assertTrue(Screens.texts(main).contains(main.getString(R.string.find_nearby_text)));
		tabs(main).getChildAt(0).performClick();
		titleIcon(main).performClick();
		Screens.next(LoginActivity.class);
	}

	@Test
	public void loggedInTheCarTabNamesTheCurrentCarAndThePickerChangesIt() throws Exception {
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		Screens.until(() -> title(main).equals("A12345"));
		assertEquals(View.VISIBLE, tabs(main).getChildAt(1).getVisibility());
		ListView cars = pickCar(main, 1);
		assertEquals(3 + 1, cars.getCount());
		assertEquals("B67890", title(main));
		assertEquals("502", Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getMine_car_id());
		assertEquals(View.GONE, tabs(main).getChildAt(1).getVisibility());
		main.findViewById(R.id.title_left_layout).performClick();
		Screens.until(() -> cars.getChildAt(3)).performClick(); // the add-car footer
		assertEquals(VehicleAddNewCarsActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		Singlton.removeAll(); // the app starts again: the picked car is still the current one
		GoloMainActivity again = Screens.open(GoloMainActivity.class);
		Screens.until(() -> title(again).equals("B67890"));
	}

	@Test
	public void theCarTabTitleIconOpensTheCarRecordsRefusesASharedCarAndAddsACarWhenThereIsNone() throws Exception {
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		Screens.until(() -> title(main).equals("A12345"));
		titleIcon(main).performClick();
		assertEquals(VehicleRecordsActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

		pickCar(main, 2);
		titleIcon(main).performClick();
		assertEquals(main.getString(R.string.you_no_jurisdiction), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoCarTheTitleIconAddsOne() throws Exception {
		LoggedIn.as(backend, "1003");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		titleIcon(main).performClick();
		assertEquals(VehicleAddNewCarsActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
	}

	@Test
	public void theCarTabShowsTheHomeDataTheAdvertsOfThisAppHotEventsAndRecommendedCarGroups() throws Exception {
		backend.store().insert("adverts", "id", new JSONObject().fluentPut("app_id", "721").fluentPut("title", "Spring wash"));
		backend.store().insert("adverts", "id", new JSONObject().fluentPut("app_id", "121").fluentPut("title", "Owners only"));
		backend.store().insert("events", "id", new JSONObject().fluentPut("subject", "Night drive").fluentPut("state", "1"));
		backend.store().insert("groups", null, JSONObject.parseObject("{\"group_id\":\"10\",\"type\":\"2\",\"name\":\"Road Club\","
				+ "\"des\":\"We drive\",\"avatar_thumb\":\"a.png\",\"address\":\"Harbour\",\"classify\":\"1\",\"lable\":[\"Trips\"],"
				+ "\"user_id\":\"1002\",\"lat\":\"22.6\",\"lon\":\"114.1\"}"));
		LoggedIn.as(backend, "1001");
		Screens.locate(22.5, 114.0);
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		TextView home = (TextView) main.findViewById(R.id.car_main_home);
		Screens.until(() -> home.getText().toString().equals("Spring wash\nNight drive\nRoad Club"));
	}

	@Test
	public void theInstalledVersionIsNotOfferedANewerOneIsAndItsPackageDownloadedForTheInstaller() throws Exception {
		backend.store().insert("versions", null, new JSONObject().fluentPut("app_id", "721").fluentPut("vision_no", "1.0").fluentPut("remark", "First")
				.fluentPut("url", BackendServer.configuredAddress() + "/files/0"));
		Screens.open(GoloMainActivity.class); // the version installed is not offered
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		String url = BackendServer.configuredAddress() + backend.store().saveFile("application/octet-stream", new byte[] { 1, 2, 3 });
		backend.store().insert("versions", null, new JSONObject().fluentPut("app_id", "721").fluentPut("vision_no", "1.1")
				.fluentPut("remark", "Faster start").fluentPut("url", url));
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		AlertDialog offer = Screens.until(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getString(R.string.update_found, "1.1"), shadowOf(offer).getTitle().toString());
		assertEquals("Faster start", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Screens.nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void theReloginPromptLogsOutAndOpensTheLoginOverTheMainScreenAlone() throws Exception {
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		TermsAndPolicies other = Screens.open(TermsAndPolicies.class);
		MessageDeal.getInstance().showNotifyDialog(main.getString(R.string.another_device_login));
		Dialog prompt = Screens.dialog(R.id.im_dialog_message);
		assertEquals(main.getString(R.string.another_device_login),
				((TextView) prompt.findViewById(R.id.im_dialog_message)).getText().toString());
		prompt.findViewById(R.id.im_dialog_ok).performClick();
		LoginActivity login = Screens.next(LoginActivity.class);
		assertFalse(Singlton.getInstance(UserInfoManager.class).checkIsLogin());
		assertTrue(other.isFinishing());
		assertFalse(main.isFinishing());
		assertFalse(login.isFinishing());
		MessageDeal.getInstance().clearlisteners(); // as the main screen drops it at the next login
		MessageDeal.release();
	}

	@Test
	public void theMinePageShowsTheUserAndMarksTheSettingsRowAndTabWhenAVersionIsNewer() throws Exception {
		backend.store().insert("versions", null, new JSONObject().fluentPut("app_id", "721").fluentPut("vision_no", "1.1")
				.fluentPut("remark", "Faster start").fluentPut("url", "http://127.0.0.1:18080/files/0"));
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		tabs(main).getChildAt(4).performClick();
		View settings = Screens.until(() -> main.findViewById(R.id.layout_all_software_setting));
		assertTrue(Screens.texts(main).contains("Seller One"));
		Screens.until(() -> settings.findViewById(R.id.unread_message_alert).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs(main).getChildAt(4).findViewById(android.R.id.text2).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theMineRowsOpenTheirScreens() throws Exception {
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		tabs(main).getChildAt(4).performClick();
		Screens.until(() -> main.findViewById(R.id.layout_all_software_setting));
		int[] rows = { R.id.layout_imgview_head, R.id.layout_all_myaccount, R.id.order, R.id.goloHongbao_rl, R.id.technician_client,
				R.id.report_all_layout, R.id.layout_all_user, R.id.layout_all_collect, R.id.layout_all_software_setting };
		Class<?>[] screens = { ShopDetailActivity.class, sellerAccountActivity.class, OrderListActivity.class, RedEnvelopesActivity.class,
				SellerFandsActivity.class, MyReportActivity.class, PersonalContactAty.class, MyFavorite.class, MineSoftwareSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Screens.next((Class<Activity>) screens[i]);
		}
	}

	@Test
	public void theMineWifiAndCarSettingsRowsOpenTheScreensTheCurrentCarAllows() throws Exception {
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		Screens.until(() -> title(main).equals("A12345"));
		tabs(main).getChildAt(4).performClick();
		View wifi = Screens.until(() -> main.findViewById(R.id.wifi_setting));
		wifi.performClick();
		Intent flow = Screens.nextIntent(); // the screen itself is the car area's job
		assertEquals(WiFiFlowManagerActivity.class.getName(), flow.getComponent().getClassName());
		assertEquals("966800000001", flow.getStringExtra("serialNo"));
		main.findViewById(R.id.car_setting).performClick();
		assertTrue(Screens.next(VehicleConfigInfoModifyActivity.class).getIntent().getBooleanExtra("isIncomplete", false));

		tabs(main).getChildAt(0).performClick();
		pickCar(main, 1);
		tabs(main).getChildAt(4).performClick();
		wifi.performClick();
		assertEquals(main.getString(R.string.does_not_support), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.car_setting).performClick();
		Screens.next(VehicleSettingActivity.class);
	}

	@Test
	public void theDrivingTabOfALandscapePhoneHidesTheBarsAndTurningThePhoneWithTheCarOfflineKeepsThem() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LoggedIn.as(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		Screens.until(() -> title(main).equals("A12345"));
		RuntimeEnvironment.setQualifiers("+land");
		tabs(main).getChildAt(1).performClick();
		assertEquals(View.GONE, tabs(main).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.title_layout).getVisibility());
		tabs(main).getChildAt(0).performClick();
		RuntimeEnvironment.setQualifiers("+port");
		assertEquals(View.VISIBLE, tabs(main).getVisibility());

		tabs(main).getChildAt(1).performClick();
		// gravity along the phone's x axis: turned to 270 degrees, then to 280 (the listener reports changes only)
		for (float[] gravity : new float[][] { { 9.8f, 0, 0 }, { 9.65f, 1.7f, 0 } }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, tabs(main).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_layout).getVisibility());
	}
}
