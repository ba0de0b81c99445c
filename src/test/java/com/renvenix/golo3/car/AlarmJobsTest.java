package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.AlarmSettingActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The car's alarm settings (AlarmSettingActivity, from the car settings and the little helper's chat settings). */
public class AlarmJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"warning_items\":[{\"item_id\":\"2\",\"type_id\":\"1\",\"remark\":\"Water temp\",\"value\":\"108\"},"
				+ "{\"item_id\":\"3\",\"type_id\":\"1\",\"remark\":\"Engine fault\"},{\"item_id\":\"15\",\"type_id\":\"2\","
				+ "\"remark\":\"Vibration\"}],\"car_warnings\":[{\"mine_car_id\":\"501\",\"type_id\":\"1\",\"item_ids\":\"3\"}]";
	}

	private AlarmSettingActivity openAlarms() throws Exception {
		CarCord car = currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingActivity.class);
		intent.putExtra("serialNo", car.getSerial_no());
		intent.putExtra("mineCarId", car.getMine_car_id());
		AlarmSettingActivity alarms = open(AlarmSettingActivity.class, intent);
		untilShown(alarms, "Engine fault");
		return alarms;
	}

	private static CheckBox box(AlarmSettingActivity alarms, String item) {
		return find((View) textView(alarms, item).getParent(), CheckBox.class);
	}

	@Test
	public void chosenAlarmsAreSavedTabByTab() throws Exception {
		AlarmSettingActivity alarms = openAlarms();
		assertTrue(box(alarms, "Engine fault").isChecked());
		box(alarms, "Engine fault").performClick();
		right(alarms, 0);
		until(() -> alarms.isFinishing());
		assertEquals("", backend.store().first("car_warnings", "type_id", "1").getString("item_ids"));
	}

	@Test
	public void theOtherTabsAreSavedWhenTheFirstHasNoAlarms() throws Exception {
		for (JSONObject item : backend.store().find("warning_items", "type_id", "1")) {
			item.put("type_id", "3");
		}
		backend.store().insert("car_warnings", null, new JSONObject(true).fluentPut("mine_car_id", "501")
				.fluentPut("type_id", "2").fluentPut("item_ids", "15"));
		CarCord car = currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingActivity.class);
		intent.putExtra("serialNo", car.getSerial_no());
		intent.putExtra("mineCarId", car.getMine_car_id());
		AlarmSettingActivity alarms = open(AlarmSettingActivity.class, intent);
		untilShown(alarms, "Vibration");
		assertTrue(box(alarms, "Vibration").isChecked());
		box(alarms, "Vibration").performClick();
		right(alarms, 0);
		until(() -> alarms.isFinishing());
		assertEquals("", backend.store().first("car_warnings", "type_id", "2").getString("item_ids"));
	}

	@Test
	public void aThresholdIsSetWithTheSlider() throws Exception {
		AlarmSettingActivity alarms = openAlarms();
		box(alarms, "Water temp").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.seek_tpt)).setProgress(12);
		dialog.findViewById(com.renvenix.golo3.map.R.id.ok).performClick();
		until(() -> backend.store().first("car_warning_params", "item_id", "2"));
		assertEquals("112", backend.store().first("car_warning_params", "item_id", "2").getString("param"));
	}
}
