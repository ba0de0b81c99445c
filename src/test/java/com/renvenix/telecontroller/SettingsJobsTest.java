package com.renvenix.telecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.ble.BlePairDialogActivity;
import com.renvenix.telecontroller.ble.DevListAct;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.ShareUtil;
import com.renvenix.telecontroller.views.AboutUsActivity;
import com.renvenix.telecontroller.views.SettingActivity;
import com.renvenix.telecontroller.views.SettingCarInfoActivity;
import com.renvenix.telecontroller.views.SettingFmActivity;
import com.renvenix.telecontroller.views.SettingNavActivity;
import com.renvenix.telecontroller.views.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.DeviceStandIn;

/** T3, T14-T19: the settings screen and what it opens. */
public class SettingsJobsTest extends DeviceTestBase {

	@Test
	public void hiddenPanelPointsTheAppAtAnotherAddress() throws Exception {
		startService();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lv_setting);
		// the footer below the entries opens nothing
		int footer = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
		assertNull(shadowOf(settings).getNextStartedActivity());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting).getVisibility());
		((EditText) settings.findViewById(R.id.et_ip_addr)).setText("localhost");
		settings.findViewById(R.id.btn_setting_ip).performClick();
		assertEquals("localhost", settings.getSharedPreferences("golomi", Context.MODE_PRIVATE).getString("ip", null));
		// the service drops the link and logs in again at the new address
		until(() -> device.received.stream().filter(f -> f.action == 5021).count() == 2);
		assertEquals("localhost", CommData.IP);
	}

	@Test
	public void typedDestinationGoesOutWithTheChosenRouteMode() throws Exception {
		startService();
		SettingNavActivity nav = Robolectric.buildActivity(SettingNavActivity.class).setup().get();
		nav.findViewById(R.id.ib_radio_btn_zdlc).performClick();
		assertEquals(R.drawable.danxuanxuanzhong, shadowOf(nav.findViewById(R.id.ib_radio_btn_zdlc).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.danxuanxuanzhong2, shadowOf(nav.findViewById(R.id.ib_radio_btn_zdsj).getBackground()).getCreatedFromResId());
		((EditText) nav.findViewById(R.id.et_address)).setText(" 首都机场 ");
		nav.findViewById(R.id.btn_setting_nav).performClick();
		until(() -> "首都机场".equals(device.destination));
		assertEquals(4, device.navModel);
	}

	@Test
	public void fmScreenReadsStepsAndSetsTheTransmitter() throws Exception {
		startService();
		SettingFmActivity fm = Robolectric.buildActivity(SettingFmActivity.class).setup().get();
		EditText now = (EditText) fm.findViewById(R.id.et_now_fm);
		until(() -> "88.0".equals(now.getText().toString()));
		fm.findViewById(R.id.btn_fm_right).performClick();
		fm.findViewById(R.id.btn_fm_right).performClick();
		assertEquals("88.2", now.getText().toString());
		fm.findViewById(R.id.btn_fm_set).performClick();
		until(() -> fm.isFinishing());
		assertEquals("设置FM成功", ShadowToast.getTextOfLatestToast());
		assertEquals(8820, device.fm);
		assertEquals(8820, ShareUtil.getFmChannel());

		SettingFmActivity again = Robolectric.buildActivity(SettingFmActivity.class).setup().get();
		EditText typed = (EditText) again.findViewById(R.id.et_now_fm);
		until(() -> "88.2".equals(typed.getText().toString()));
		typed.setText("120");
		again.findViewById(R.id.btn_fm_set).performClick();
		until(() -> "设置FM失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8820, device.fm);
	}

	@Test
	public void fmStepsFromAClearedFieldAndStopsWhenTheTouchIsCancelled() throws Exception {
		startService();
		SettingFmActivity fm = Robolectric.buildActivity(SettingFmActivity.class).setup().get();
		EditText now = (EditText) fm.findViewById(R.id.et_now_fm);
		until(() -> "88.0".equals(now.getText().toString()));
		View right = fm.findViewById(R.id.btn_fm_right);
		now.setText("");
		right.performClick();
		assertEquals("88.1", now.getText().toString());
		// a held press that the parent takes over ends in CANCEL: stepping stops, and the next press steps once
		touch(right, MotionEvent.ACTION_DOWN, 10);
		touch(right, MotionEvent.ACTION_CANCEL, 10);
		Thread.sleep(700);
		touch(right, MotionEvent.ACTION_DOWN, 10);
		touch(right, MotionEvent.ACTION_UP, 10);
		assertEquals("88.2", now.getText().toString());
	}

	@Test
	public void bluetoothScanListsTheDeviceAndPairsWithThePin() throws Exception {
		startService();
		DevListAct devices = Robolectric.buildActivity(DevListAct.class).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.new_devices);
		until(() -> devices.findViewById(R.id.ble_scan_progress).getVisibility() == View.INVISIBLE);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("车载蓝牙", ((TextView) row.findViewById(R.id.ble_item_device)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent ask = shadowOf(devices).getNextStartedActivityForResult().intent;
		BlePairDialogActivity pin = Robolectric.buildActivity(BlePairDialogActivity.class, new Intent(ask)).setup().get();
		pin.findViewById(R.id.dia_conmmit).performClick();
		shadowOf(devices).receiveResult(ask, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
		assertEquals("0000\n00:11:22:33:44:55", device.await(4003, 0, 2000).text());
		until(() -> "配对成功".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ble_item_statuse)).getText()
				.toString()));
		// the device asks for a PIN itself
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		device.push(DeviceStandIn.frame(4005, 0, new byte[0]));
		Intent asked = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		BlePairDialogActivity setPin = Robolectric.buildActivity(BlePairDialogActivity.class, asked).setup().get();
		((EditText) setPin.findViewById(R.id.dia_set_pin)).setText("1234");
		setPin.findViewById(R.id.dia_conmmit).performClick();
		assertEquals("1234", device.await(4005, 0, 2000).text());
	}

	@Test
	public void aPairingStatusAfterARescanLeavesTheShorterListAsItIs() throws Exception {
		startService();
		DevListAct devices = Robolectric.buildActivity(DevListAct.class).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.new_devices);
		View progress = devices.findViewById(R.id.ble_scan_progress);
		byte[] phone = DeviceStandIn.frame(4002, 0, "手机\n66:77:88:99:AA:BB".getBytes("UTF-8"));
		until(() -> progress.getVisibility() == View.INVISIBLE);
		device.push(phone);
		until(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		devices.findViewById(R.id.button_scan).performClick();
		until(() -> progress.getVisibility() == View.INVISIBLE);
		// the second row is gone when the device reports pairing it; the phone found after shows it was handled
		device.push(DeviceStandIn.frame(4007, 0, new byte[0]));
		device.push(phone);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("未连接", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ble_item_statuse)).getText()
				.toString());
	}

	@Test
	public void settingsEntriesOpenAboutCarInfoAndSubscriptions() throws Exception {
		startService();
		CommData.uid = 1;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_setting_about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		AboutUsActivity aboutScreen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		String version = aboutScreen.getPackageManager().getPackageInfo(aboutScreen.getPackageName(), 0).versionName;
		assertEquals(version == null ? "" : version, ((TextView) aboutScreen.findViewById(R.id.tv_version_name)).getText().toString());
		settings.findViewById(R.id.ll_setting_car_info).performClick();
		Intent car = shadowOf(settings).getNextStartedActivity();
		SettingCarInfoActivity carScreen = Robolectric.buildActivity(SettingCarInfoActivity.class, car).setup().get();
		assertEquals("京A8888", ((TextView) carScreen.findViewById(R.id.et_car_number)).getText().toString());
		settings.findViewById(R.id.ll_setting_order).performClick();
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://media.example/subscribe?uid=1", web.getStringExtra("url"));
		assertNotNull(Robolectric.buildActivity(WebViewActivity.class, web).setup().get());
	}
}
