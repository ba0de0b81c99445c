package com.renvenix.golo3.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.seller.R;

import org.junit.Test;

/** The car records screen (VehicleRecordsActivity, opened from the car tab's title button) and its forms. */
public class CarRecordsJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_fees\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"date_time\":\"2024-03-01\","
				+ "\"car_stop_fee\":\"15\",\"remark\":\"mall\"}]";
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
}
