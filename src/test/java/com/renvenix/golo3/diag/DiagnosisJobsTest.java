package com.renvenix.golo3.diag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.LoggedInTest;
import com.renvenix.golo3.tools.Singlton;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The readiness check before a diagnosis: a connector is needed; the diagnosis component is not installed, so it is fetched first. */
public class DiagnosisJobsTest extends LoggedInTest {
	@Override
	protected String seed() {
		return "{\"users\":[" + USER + "],\"cars\":[{\"mine_car_id\":\"11\",\"user_id\":\"7\",\"serial_no\":\"967790000001\","
				+ "\"mine_car_plate_num\":\"A12345\",\"belong\":\"0\",\"is_default\":\"1\"}],"
				+ "\"versions\":[{\"app_id\":\"131\",\"vision_no\":\"2.0\",\"remark\":\"diag\",\"url\":\"http://127.0.0.1:18080/files/0\"}]}";
	}

	private VehicleInspectionActivity inspect() throws Exception {
		VehicleLogic cars = Singlton.getInstance(VehicleLogic.class);
		cars.getcarCordList();
		until(() -> cars.getCurrentCarCord() != null);
		return open(VehicleInspectionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VehicleInspectionActivity.class).putExtra("startDiag", true));
	}

	@Test
	public void aCarWithoutConnectorIsSentToActivateOne() throws Exception {
		backend.store().first("cars", "mine_car_id", "11").remove("serial_no");
		VehicleInspectionActivity a = inspect();
		Dialog ask = until(() -> ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(R.id.suggested_dialog_title) != null).reduce((x, y) -> y).orElse(null));
		assertEquals(a.getString(R.string.connector_no_activation_messsag), text(ask.getWindow().getDecorView(), R.id.suggested_dialog_title));
		ask.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		assertEquals(ConnectorActivateActivity.class.getName(), next(a));
	}

	@Test
	public void withoutTheDiagnosisComponentItIsDownloadedInsteadOfDiagnosing() throws Exception {
		backend.store().saveFile("application/vnd.android.package-archive", new byte[] { 'P', 'K', 3, 4 });
		VehicleInspectionActivity a = inspect();
		assertEquals(a.getString(R.string.remote_diag_lack_package), ShadowToast.getTextOfLatestToast());
		AlertDialog offer = until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(new byte[] { 'P', 'K', 3, 4 }, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
