package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.car.vehicle.activity.VehicleControlActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleControlPwdActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The current car's settings screen (VehicleSettingActivity, from the "me" tab's car row) and what it opens. */
public class CarSettingJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"control_items\":[{\"id\":\"1\",\"type\":\"1\",\"remark\":\"Find my car\"},{\"id\":\"2\",\"type\":\"2\","
				+ "\"remark\":\"Auto lock\"}]";
	}

	/** Opens the car settings and taps its row. */
	private <T extends Activity> T setting(int row, Class<T> screen) throws Exception {
		currentCar();
		VehicleSettingActivity settings = open(VehicleSettingActivity.class);
		ListView rows = find(settings.getWindow().getDecorView(), ListView.class);
		rows.performItemClick(null, row, row);
		return next(screen);
	}

	@Test
	public void theCarIsToldToActAndASwitchIsTurnedOn() throws Exception {
		VehicleControlActivity control = setting(8, VehicleControlActivity.class);
		untilShown(control, "Auto lock");
		((View) textView(control, "Find my car").getParent()).findViewById(R.id.executive).performClick();
		Dialog result = ShadowDialog.getLatestDialog();
		until(() -> control.getString(R.string.vehicle_control_ex_suc)
				.equals(((TextView) result.findViewById(R.id.text_contact)).getText().toString()));
		assertEquals("501", backend.store().first("control_commands", "item_id", "1").getString("mine_car_id"));

		CheckBox auto = find((View) textView(control, "Auto lock").getParent(), CheckBox.class);
		auto.performClick();
		until(() -> "2".equals(backend.store().first("car_controls", "mine_car_id", "501").getString("set_item_ids")));
		assertTrue(auto.isChecked());
	}

	@Test
	public void theControlPasswordIsSet() throws Exception {
		VehicleControlPwdActivity pwd = setting(10, VehicleControlPwdActivity.class);
		((EditText) pwd.findViewById(R.id.edt_pwd)).setText("abc123");
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("abc123");
		right(pwd, 0);
		until(() -> backend.store().first("car_controls", "password", "abc123"));
	}
}
