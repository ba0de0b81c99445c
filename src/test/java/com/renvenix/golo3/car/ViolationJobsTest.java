package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvenix.golo3.car.vehicle.activity.QueryViolationPlaceActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleQueryViolationRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleViolationActivity;
import com.renvenix.golo3.car.vehicle.fragment.VehicleViolationFragment;
import com.renvenix.golo3.seller.R;

import org.junit.Test;

/** The violations page of the car records and the violation query by city. */
public class ViolationJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_violations\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"violation_date\":\"2023-11-01 09:30\","
				+ "\"violation_area\":\"Old Rd\",\"violation_money\":\"100\",\"violation_score\":\"2\"}],"
				+ "\"violations\":[{\"id\":\"v1\",\"car_num\":\"A12345\",\"city_code\":\"SZ\",\"city\":\"Shenzhen\","
				+ "\"violation_date\":\"2024-02-03 10:00\",\"violation_area\":\"Shennan Rd\",\"violation_action\":\"Speeding\","
				+ "\"violation_money\":\"200\",\"violation_score\":\"3\"},{\"id\":\"v2\",\"car_num\":\"A12345\",\"city_code\":\"GZ\","
				+ "\"violation_action\":\"Parking\"}],\"violation_cities\":[{\"province\":\"Guangdong\",\"province_code\":\"GD\","
				+ "\"citys\":[{\"city_name\":\"Shenzhen\",\"city_code\":\"SZ\"},{\"city_name\":\"Guangzhou\",\"city_code\":\"GZ\"}]}]";
	}

	@Test
	public void theCarsViolationsAreListed() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 5);
		View page = pageView(records, VehicleViolationFragment.class);
		until(() -> textView(page, "Old Rd"));
	}

	@Test
	public void violationsAreQueriedByCityAndKeptForTheCar() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 5);
		right(records, 0);
		VehicleViolationActivity query = next(VehicleViolationActivity.class);
		tap(query, query.getString(R.string.violation_city_hint));
		Intent pick = nextIntent();
		QueryViolationPlaceActivity place = open(QueryViolationPlaceActivity.class, pick);
		ExpandableListView cities = (ExpandableListView) place.findViewById(R.id.expandlistview);
		until(() -> cities.getExpandableListAdapter().getGroupCount() == 1);
		cities.expandGroup(0);
		cities.performItemClick(cities.getExpandableListAdapter().getChildView(0, 0, false, null, cities), 1, 0);
		giveResult(place, query, pick);
		tap(query, query.getString(R.string.violation_query));

		VehicleQueryViolationRecordActivity found = next(VehicleQueryViolationRecordActivity.class);
		untilShown(found, "Speeding");
		assertEquals(false, texts(found).contains("Parking"));
		assertEquals("501", backend.store().first("car_violations", "id", "v1").getString("mine_car_id"));
	}
}
