package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.car.connector.activity.PayOrderConfirmActivity;
import com.renvenix.golo3.car.connector.activity.PayPackageActivity;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.connector.fragment.WiFiDormancySettingFragment;
import com.renvenix.golo3.car.vehicle.activity.GoloBoxInstallExplationActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.view.NormalDialog;

import device.GoloBoxStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car's connector (golo box), from the car settings' connector row. */
public class ConnectorJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"connectors\":[{\"serial_no\":\"966890000001\",\"password\":\"11111111\",\"user_id\":\"1001\","
				+ "\"mine_car_id\":\"501\",\"reg_time\":\"2026-01-05\",\"version_no\":\"1.10\"},"
				+ "{\"serial_no\":\"966890000002\",\"password\":\"12345678\"},{\"serial_no\":\"971990000003\","
				+ "\"user_id\":\"1001\",\"mine_car_id\":\"501\"}],\"sim_cards\":[{\"serial_no\":\"971990000003\","
				+ "\"chanel\":\"2\",\"simCardStartDate\":\"20260101000000\",\"simCardEndDate\":\"20261231235959\","
				+ "\"usedFlow\":\"1073741824\",\"flowOver\":\"3221225472\",\"countryOver\":\"0\"}],\"flow_packages\":["
				+ flowPackage(1, "2", "1G a month") + "," + flowPackage(2, "2", "3G a month") + "," + flowPackage(3, "1", "Other")
				+ "],\"firmwares\":[{\"version_no\":\"1.10\","
				+ "\"update_time\":\"2025-12-01\"},{\"version_no\":\"1.12\",\"update_time\":\"2026-11-20\"}],\"vehicle_configs\":[{"
				+ "\"version_detail_id\":\"71\",\"auto_code\":\"ZT5\",\"version_no\":\"V1.00\",\"car_name\":\"Zeta Z5\","
				+ "\"search_id\":\"0x0105\"}]";
	}

	private static String flowPackage(int id, String channel, String name) {
		return "{\"product_id\":" + id + ",\"channel\":\"" + channel + "\",\"product_name\":\"" + name + "\",\"flow\":"
				+ id * 1024 + ",\"expiry_date\":30,\"price\":" + id * 10 + ",\"market_price\":" + id * 12
				+ ",\"rebate\":5,\"brokerage\":0,\"img_url\":\"\",\"rebate_limit\":\"1\"}";
	}

	/** Opens the connector row of the current car's settings. */
	private static void connectorRow() throws Exception {
		currentCar();
		VehicleSettingActivity settings = open(VehicleSettingActivity.class);
		find(settings.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
	}

	@Test
	public void theConnectorsFirmwareIsShownAndTheConnectorReplaced() throws Exception {
		connectorRow();
		ConnectorManagerActivity manager = next(ConnectorManagerActivity.class);
		untilShown(manager, "2026-01-05");
		assertTrue(texts(manager).contains("V1.10\n2025-12-01\nV1.12\n2026-11-20\n"));
		assertTrue(manager.findViewById(R.id.btnConnectorUpdatePromptly).isShown());

		manager.findViewById(R.id.btnReplaceConnector).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick(); // confirm
		next(ConnectorActivateActivity.class);
		assertEquals("", backend.store().first("cars", "mine_car_id", "501").getString("serial_no"));
		assertNull(backend.store().first("connectors", "serial_no", "966890000001").get("user_id"));
		assertNull(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getSerial_no());
	}

	@Test
	public void theConnectorIsUnregisteredWithItsCar() throws Exception {
		connectorRow();
		ConnectorManagerActivity manager = next(ConnectorManagerActivity.class);
		untilShown(manager, "2026-01-05");
		manager.findViewById(R.id.btnUnregisterConnector).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick(); // confirm
		until(() -> Singlton.getInstance(VehicleLogic.class).getcarCordList().isEmpty());
		assertNull(backend.store().first("cars", "mine_car_id", "501"));
		assertNull(backend.store().first("connectors", "serial_no", "966890000001").get("user_id"));
	}

	@Test
	public void theCarsConfigIsFetchedOnActivationAndTheInspectionPassesItsCheck() throws Exception {
		PackageInfo miniDiag = new PackageInfo();
		miniDiag.packageName = "com.renvenix.minidiag"; // the diagnosis app that runs the inspection
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miniDiag);
		backend.store().first("cars", "mine_car_id", "501").fluentPut("serial_no", "").put("auto_code", "ZT5");
		connectorRow();
		ConnectorActivateActivity activate = next(ConnectorActivateActivity.class);
		((EditText) activate.findViewById(R.id.cEditSerialNo)).setText("966890000002");
		((EditText) activate.findViewById(R.id.cEditPwd)).setText("12345678");
		activate.findViewById(R.id.btnConfirm).performClick();
		NormalDialog exam = until(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog
				? (NormalDialog) ShadowDialog.getLatestDialog() : null);
		((ViewGroup) exam.getCancelButton().getParent()).getChildAt(1).performClick(); // inspect now

		VehicleInspectionActivity inspection = next(VehicleInspectionActivity.class);
		TextView configCheck = until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.findViewById(R.id.diag_process_config_file_check_label) != null) {
					return (TextView) d.findViewById(R.id.diag_process_config_file_check_label); // the checks before a run
				}
			}
			return null;
		});
		assertEquals(inspection.getString(R.string.diag_process_config_file), configCheck.getText().toString());
	}

	@Test
	public void detectionImmediatelyGetsTheActivatedCarsConfigAndTheRunStarts() throws Exception {
		PackageInfo miniDiag = new PackageInfo();
		miniDiag.packageName = "com.renvenix.minidiag";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miniDiag);
		backend.store().first("cars", "mine_car_id", "501").put("auto_code", "ZT5"); // its box activated before
		currentCar();
		VehicleInspectionActivity inspection = open(VehicleInspectionActivity.class);
		until(() -> inspection.findViewById(R.id.btnFirstDetectionImmediately).isShown());
		BluetoothUtils.curAddress = "00:11:22:33:44:55"; // the box paired, as DeviceListActivity keeps it
		BluetoothUtils.curAddressName = "golo 966890000001";
		try {
			inspection.findViewById(R.id.btnFirstDetectionImmediately).performClick();
			TextView configRow = until(() -> (TextView) ShadowDialog.getLatestDialog()
					.findViewById(R.id.diag_process_config_file_check_value));
			until(() -> configRow.isClickable()); // the car's configured config, fetched: its file is offered
			assertEquals(inspection.getString(R.string.immediately_download), configRow.getText().toString());
			configRow.performClick();
			Button ok = until(() -> ShadowDialog.getLatestDialog().isShowing() // the checks again, once downloaded
					? (Button) ShadowDialog.getLatestDialog().findViewById(R.id.diag_process_btn_ok) : null);
			until(() -> inspection.getString(R.string.continuting).equals(ok.getText().toString()));
			ok.performClick();
			next(InspectionProcessActicity.class);
		} finally {
			BluetoothUtils.resetBTAddress();
		}
	}

	@Test
	public void aConnectorIsActivatedByTypingItsSerialAndPassword() throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", ""); // a car without a connector
		connectorRow();
		final ConnectorActivateActivity activate = next(ConnectorActivateActivity.class);
		((EditText) activate.findViewById(R.id.cEditSerialNo)).setText("966890000002");
		((EditText) activate.findViewById(R.id.cEditPwd)).setText("1234567");
		activate.findViewById(R.id.btnConfirm).performClick();
		assertEquals(activate.getString(R.string.connector_password_input_error_hint), toast());

		((EditText) activate.findViewById(R.id.cEditPwd)).setText("12345678");
		activate.findViewById(R.id.btnConfirm).performClick();
		until(() -> ShadowToast.showedToast(activate.getString(R.string.activate_success)));
		assertEquals("966890000002", backend.store().first("cars", "mine_car_id", "501").getString("serial_no"));
		assertEquals("966890000002", Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getSerial_no());

		// no configuration for this car yet: the activation goes on and offers the inspection
		NormalDialog exam = until(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog
				? (NormalDialog) ShadowDialog.getLatestDialog() : null);
		((ViewGroup) exam.getCancelButton().getParent()).getChildAt(1).performClick(); // inspect now
		Intent inspect = nextIntent();
		assertEquals(VehicleInspectionActivity.class.getName(), inspect.getComponent().getClassName());
		assertTrue(inspect.getBooleanExtra("startDiag", false));
	}

	@Test
	public void theWiFiBoxsDataTrafficIsShown() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiFlowManagerActivity.class);
		WiFiFlowManagerActivity traffic = open(WiFiFlowManagerActivity.class, intent.putExtra("serialNo", "971990000003")
				.putExtra("belong", true));
		untilShown(traffic, "25");
		String shown = texts(traffic);
		assertTrue(shown, shown.contains("2026-01-01") && shown.contains("2026-12-31"));
		assertTrue(shown, shown.contains("1024M\n25\n") && shown.contains("3072M")); // used, %, left
	}

	@Test
	public void theTrafficOfABoxWithNoRemainderGivenIsShown() throws Exception {
		backend.store().first("sim_cards", "serial_no", "971990000003").put("flowOver", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiFlowManagerActivity.class);
		WiFiFlowManagerActivity traffic = open(WiFiFlowManagerActivity.class, intent.putExtra("serialNo", "971990000003")
				.putExtra("belong", true));
		untilShown(traffic, "100");
		assertTrue(texts(traffic).contains("1024M\n100\n")); // all of it used
	}

	@Test
	public void theDeviceListOpenedWithBluetoothOffIsLeftOnceBluetoothIsOn() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<DeviceListActivity> devices = Robolectric.buildActivity(DeviceListActivity.class).setup();
		assertEquals(devices.get().getString(R.string.bluetooth_switch_off), toast());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // switched on meanwhile
		devices.pause().stop().destroy();
	}

	@Test
	public void aTrafficPackageOfTheBoxsChannelIsPicked() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiFlowManagerActivity.class);
		WiFiFlowManagerActivity traffic = open(WiFiFlowManagerActivity.class, intent.putExtra("serialNo", "971990000003"));
		untilShown(traffic, "25");
		traffic.findViewById(R.id.btnRechargePromptly).performClick();
		final PayPackageActivity packages = next(PayPackageActivity.class);
		untilShown(packages, "3G a month");
		assertFalse(texts(packages).contains("Other"));
		((ViewGroup) textView(packages, "3G a month").getParent()).findViewById(R.id.rb).performClick();
		packages.findViewById(R.id.btn_submit).performClick();
		Goods goods = (Goods) nextIntent().getSerializableExtra("goods");
		assertEquals("3G a month", goods.getName());
		assertEquals("20", goods.getPrice());
		assertEquals("971990000003", goods.getDeviceSer());
		assertEquals(4, goods.getGoodsType());
	}

	@Test
	public void aTrafficOrderPaidWithAlipayStaysUnpaid() throws Exception {
		FlowOrderBean order = new FlowOrderBean();
		order.setOrderId("T900");
		order.setOrderTime("1767225600");
		order.setOrderInfo("partner=\"p\"&out_trade_no=\"T900\"");
		order.setOrderSign("signed");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderConfirmActivity.class)
				.putExtra("flow_order_bean", order).putExtra("SN", "971990000003").putExtra("TotalPrice", 30)
				.putExtra("OrderName", "3GB").putExtra("OrderNum", "1");
		PayOrderConfirmActivity confirm = open(PayOrderConfirmActivity.class, intent);
		assertTrue(texts(confirm).contains("T900\n"));
		confirm.findViewById(R.id.rl_alipay).performClick();
		assertEquals(confirm.getString(R.string.alipay_result_failed), toast());
	}

	@Test
	public void theInstallGuideAndTheShopAreOpenedFromTheActivation() throws Exception {
		currentCar();
		ConnectorActivateActivity activate = open(ConnectorActivateActivity.class);
		right(activate, 0);
		assertEquals(GoloBoxInstallExplationActivity.class.getName(), nextIntent().getComponent().getClassName());
		activate.findViewById(R.id.txtBuyNow).performClick();
		Intent buy = nextIntent();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://shop.example/", buy.getDataString());
	}

	@Test
	@Config(qualifiers = "h1600dp") // the sleep-time page works on every row of its list: all on screen
	public void theBoxsHotspotNameAndPasswordAndSleepTimeAreChanged() throws Exception {
		GoloBoxStandIn box = new GoloBoxStandIn("965890000004", "golo-box-01", "12345678", 15).start(9020);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiFlowManagerActivity.class)
					.putExtra("serialNo", "965890000004").putExtra("belong", true);
			final WiFiFlowManagerActivity wifi = open(WiFiFlowManagerActivity.class, intent);
			showPage(wifi, 1);
			final EditText name = (EditText) wifi.findViewById(R.id.editWifiName);
			final EditText password = (EditText) wifi.findViewById(R.id.editWifiPsw);
			until(() -> "12345678".equals(password.getText().toString())); // asked of the box
			assertEquals("golo-box-01", name.getText().toString());

			name.setText("my-golo-box");
			password.setText("87654321");
			right(wifi, 0);
			until(() -> ShadowToast.showedToast(wifi.getString(R.string.setting_success)));
			assertEquals("my-golo-box", box.ssid());
			assertEquals("87654321", box.password());

			showPage(wifi, 2); // the sleep time: 15 minutes now
			final ListView times = find(pageView(wifi, WiFiDormancySettingFragment.class), ListView.class);
			until(() -> { // the rows get their icons once the box's reply arrives
				ImageView check = times.getChildCount() > 1
						? (ImageView) times.getChildAt(1).findViewById(R.id.imgRadioCheck) : null;
				return check != null && check.getDrawable() != null
						&& shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.radio_check;
			});
			times.performItemClick(times.getChildAt(2), 2, 2);
			right(wifi, 0);
			until(() -> box.sleepMinutes() == 30);
		} finally {
			box.stop();
		}
	}

	@Test
	public void aFirmwareUpdateFirstPairsTheBoxOverBluetooth() throws Exception {
		PackageInfo miniDiag = new PackageInfo();
		miniDiag.packageName = "com.renvenix.minidiag"; // the diagnosis app that talks to the box
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miniDiag);
		connectorRow();
		ConnectorManagerActivity manager = next(ConnectorManagerActivity.class);
		untilShown(manager, "V1.12");
		manager.findViewById(R.id.btnConnectorUpdatePromptly).performClick();
		assertEquals(DeviceListActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aFirmwareUpdateOfThePairedBoxDownloadsItsFileAndReportsTheVersionInstalled() throws Exception {
		PackageInfo miniDiag = new PackageInfo();
		miniDiag.packageName = "com.renvenix.minidiag";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miniDiag);
		backend.store().first("firmwares", "version_no", "1.12").put("bin", "firmware 1.12");
		BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(box).setName("golo 966890000001");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
		connectorRow();
		ConnectorManagerActivity manager = next(ConnectorManagerActivity.class);
		untilShown(manager, "V1.12");
		manager.findViewById(R.id.btnConnectorUpdatePromptly).performClick();
		DeviceListActivity devices = next(DeviceListActivity.class);
		find(devices.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		try {
			manager.findViewById(R.id.btnConnectorUpdatePromptly).performClick();
			Intent upgrade = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			assertEquals("com.renvenix.minidiag", upgrade.getComponent().getPackageName());
			assertEquals(1, upgrade.getIntExtra("DownloadBinUpgrade", 0));
			assertEquals("firmware 1.12", new String(Files.readAllBytes(Paths.get(upgrade.getStringExtra("downloadbin_path"))), "UTF-8"));
			ShadowToast.reset();
			manager.sendBroadcast(new Intent("com.golo3.action.DownloadBin_Upgrade_Complete")); // the box took it
			assertEquals(manager.getString(R.string.connector_upgrade_success), toast());
			assertEquals("V,1.12", ConnectorTool.getDpuVersionInfo("966890000001")); // kept as the report answered
			assertEquals("1.12", backend.store().first("connectors", "serial_no", "966890000001").getString("version_no"));
		} finally {
			BluetoothUtils.resetBTAddress();
		}
	}
}
