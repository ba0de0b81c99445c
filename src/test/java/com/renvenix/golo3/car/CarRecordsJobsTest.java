package com.renvenix.golo3.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.car.vehicle.fragment.VehicleRefuelRecordFragment;
import com.renvenix.golo3.seller.R;

import org.junit.Test;

/** The car records screen (VehicleRecordsActivity, opened from the car tab's title button) and its forms. */
public class CarRecordsJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_fees\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"date_time\":\"2024-03-01\","
				+ "\"car_stop_fee\":\"15\",\"remark\":\"mall\"}],\"car_oils\":[{\"id\":\"1\",\"mine_car_id\":\"501\","
				+ "\"add_date\":\"2024-03-02\",\"oil_price\":\"7.5\",\"total_price\":\"300\",\"oil_number\":\"92#\"}]";
	}

	@Test
	public void otherCostsAreListedAddedAndDeleted() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		untilShown(records, "Parking point：15");

		right(records, 0);
		AddVehicleCostRecordActivity add = next(AddVehicleCostRecordActivity.class);
		((EditText) add.findViewById(R.id.bridge_fees_edt)).setText("8.5");
		((EditText) add.findViewById(R.id.car_remark)).setText("bridge");
		right(add, 0);
		until(() -> backend.store().list("car_fees").size() == 2);
		JSONObject added = backend.store().first("car_fees", "remark", "bridge");
		assertEquals("0", added.getString("car_stop_fee"));
		assertEquals("8.5", added.getString("car_bridge_fee"));

		longPress(records, "Parking point：15");
		pickInDialog(0);
		until(() -> backend.store().first("car_fees", "id", "1") == null);
		assertTrue(add.isFinishing());
	}

	@Test
	public void refuelRecordsAreListedEditedAndDeleted() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		View page = pageView(records, VehicleRefuelRecordFragment.class);
		until(() -> textView(page, "300.00"));

		page.findViewById(R.id.imgRecordEdit).performClick();
		AddVehicleRefuelRecordActivity edit = next(AddVehicleRefuelRecordActivity.class);
		edit.findViewById(R.id.select_gasoline).performClick();
		((ListView) edit.findViewById(R.id.listview_oil)).performItemClick(null, 4, 4);
		((EditText) edit.findViewById(R.id.price_content)).setText("320");
		right(edit, 0);
		JSONObject oil = backend.store().first("car_oils", "id", "1");
		until(() -> "320".equals(oil.getString("total_price")));
		assertEquals("95#", oil.getString("oil_number"));
		assertEquals("7.5", oil.getString("oil_price"));

		longPressItem((ListView) page.findViewById(R.id.listview_record), 1);
		pickInDialog(0);
		until(() -> backend.store().list("car_oils").isEmpty());
	}
}
