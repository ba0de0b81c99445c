package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleCostRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInspectionRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInsuranceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleMaintenanceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceProjectActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInspectionRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleRefuelRecordFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The car records screen (VehicleRecordsActivity, opened from the car tab's title button) and its forms. */
public class CarRecordsJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_fees\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"date_time\":\"2024-03-01\","
				+ "\"car_stop_fee\":\"15\",\"remark\":\"mall\"}],\"car_oils\":[{\"id\":\"1\",\"mine_car_id\":\"501\","
				+ "\"add_date\":\"2024-03-02\",\"oil_price\":\"7.5\",\"total_price\":\"300\",\"oil_number\":\"92#\"}],"
				+ "\"maintain_items\":[{\"id\":\"11\",\"type_id\":\"1\",\"type_name\":\"Engine\",\"item_name\":\"Oil change\","
				+ "\"mileage\":\"5000\",\"maintenance_duration\":\"6\"},{\"id\":\"12\",\"type_id\":\"1\",\"type_name\":\"Engine\","
				+ "\"item_name\":\"Air filter\",\"mileage\":\"10000\",\"maintenance_duration\":\"12\"}],\"car_maintains\":[{"
				+ "\"record_id\":\"1\",\"mine_car_id\":\"501\",\"date\":\"2023-05-06\",\"mileage\":\"3000\",\"price\":\"150\","
				+ "\"itemids\":\"12\"}],\"car_year_checks\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"current_check_date\":"
				+ "\"2023-04-01\",\"next_check_date\":\"2024-04-01\",\"check_unit\":\"Station A\",\"check_money\":\"¥200.0\"}],"
				+ "\"insurance_companies\":[{\"company_id\":\"1\",\"company_name\":\"Ping An\"},{\"company_id\":\"2\","
				+ "\"company_name\":\"PICC\"}],\"car_insurances\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"insurance_type\":\"1\","
				+ "\"insurance_company_id\":\"2\",\"insurance_company\":\"PICC\",\"insurance_date\":\"2024-01-10\","
				+ "\"insurance_money\":\"950\"}]";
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
		until(() -> add.isFinishing()); // once the add's reply reaches the screen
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
		until(() -> edit.isFinishing()); // its reply closes the top screen: not a later one, nor the next test's

		longPressItem((ListView) page.findViewById(R.id.listview_record), 1);
		pickInDialog(0);
		until(() -> backend.store().list("car_oils").isEmpty());
	}

	@Test
	public void aRefuelRecordWithoutPricesIsListed() throws Exception {
		backend.store().insert("car_oils", "id", JSONObject.parseObject("{\"mine_car_id\":\"501\",\"add_date\":\"2024-03-05\","
				+ "\"oil_price\":\"\",\"total_price\":\"\",\"oil_number\":\"95#\",\"remark\":\"no receipt\"}"));
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		View page = pageView(records, VehicleRefuelRecordFragment.class);
		until(() -> textView(page, "no receipt"));
	}

	@Test
	public void maintenanceRecordsAreListedAddedWithItemsAndCyclesSet() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 2);
		View page = pageView(records, VehicleMaintenanceRecordFragment.class);
		until(() -> textView(page, "Air filter"));
		assertTrue(texts(records).contains("2023-05-06"));

		right(records, 1);
		AddVehicleMaintenanceRecordActivity add = next(AddVehicleMaintenanceRecordActivity.class);
		((EditText) add.findViewById(R.id.edt_mileage)).setText("5000");
		((EditText) add.findViewById(R.id.edt_current)).setText("5200");
		((EditText) add.findViewById(R.id.edt_price)).setText("300");
		add.findViewById(R.id.layout_project).performClick();
		Intent pick = nextIntent();
		MaintenanceProjectActivity project = open(MaintenanceProjectActivity.class, pick);
		ListView items = until(() -> find(project.getWindow().getDecorView(), ListView.class).getAdapter() != null
				? find(project.getWindow().getDecorView(), ListView.class) : null);
		items.setItemChecked(0, true);
		right(project, 0);
		giveResult(project, add, pick);
		right(add, 0);
		JSONObject added = until(() -> backend.store().first("car_maintains", "price", "300"));
		assertEquals("11", added.getString("itemids"));
		assertEquals("5200", added.getString("current_mileage"));
		until(() -> add.isFinishing()); // its reply closes the top screen, which the cycles screen would be

		right(records, 0);
		MaintenanceCycleActivity cycle = next(MaintenanceCycleActivity.class);
		ExpandableListView groups = find(cycle.getWindow().getDecorView(), ExpandableListView.class);
		until(() -> groups.getExpandableListAdapter() != null);
		groups.expandGroup(0);
		groups.performItemClick(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText("7500");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JSONObject setting = until(() -> backend.store().first("maintain_settings", "item_id", "11"));
		assertEquals("7500", setting.getString("mileage"));
	}

	@Test
	public void maintenanceRecordsStayListedAfterTheLastPage() throws Exception {
		backend.store().insert("car_maintains", "record_id", JSONObject.parseObject("{\"mine_car_id\":\"501\",\"date\":\"2023-08-09\","
				+ "\"mileage\":\"4000\",\"price\":\"90\",\"itemids\":\"11\"}"));
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 2);
		View page = pageView(records, VehicleMaintenanceRecordFragment.class);
		until(() -> textView(page, "Oil change"));
		RefreshListView list = (RefreshListView) page.findViewById(R.id.listview_record);
		int all = list.getCount();
		View more = list.getAdapter().getView(all - 1, null, list); // the foot shown while the next page loads
		list.onScroll(list, 1, all - 1, all); // scrolled to the end: the next page is asked for, and it is empty
		until(() -> more.getVisibility() == View.GONE);
		assertTrue(textView(page, "Oil change") != null);
	}

	@Test
	public void annualInspectionsAreListedAddedForAYearAndDeleted() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 4);
		View page = pageView(records, VehicleInspectionRecordFragment.class);
		until(() -> textView(page, "¥200.0"));

		right(records, 0);
		AddVehicleInspectionRecordActivity add = next(AddVehicleInspectionRecordActivity.class);
		((EditText) add.findViewById(R.id.editAnnualInspectionUnit)).setText("Station B");
		((EditText) add.findViewById(R.id.editAnnualInspectionCost)).setText("120");
		right(add, 0);
		JSONObject added = until(() -> backend.store().first("car_year_checks", "check_unit", "Station B"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, added.getString("current_check_date"));
		assertEquals((Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4), added.getString("next_check_date"));
		assertEquals("¥120.0", added.getString("check_money"));
		until(() -> add.isFinishing()); // its reply closes the top screen: not the next test's

		longPressItem((ListView) page.findViewById(R.id.lvRecordContent), 0);
		pickInDialog(0);
		until(() -> backend.store().first("car_year_checks", "id", "1") == null);
	}

	@Test
	public void insuranceRecordsAreListedByYearAddedAndDeleted() throws Exception {
		currentCar();
		VehicleRecordsActivity records = open(VehicleRecordsActivity.class);
		showPage(records, 3);
		untilShown(records, "PICC");
		assertTrue(texts(records).contains("2023"));

		right(records, 0);
		AddVehicleInsuranceRecordActivity add = next(AddVehicleInsuranceRecordActivity.class);
		tap(add, add.getString(R.string.insurance_compulsory));
		String company = add.getString(R.string.insurance_company_hint);
		until(() -> { // the company list arrives after the screen opens
			if (textView(add, company) != null) {
				tap(add, company);
			}
			return textView(add, "Ping An");
		});
		type(add, R.string.insurance_money_hint, "3200");
		type(add, R.string.insurance_date_hint, "2024-01-12");
		right(add, 0);
		JSONObject added = until(() -> backend.store().first("car_insurances", "insurance_money", "3200"));
		assertEquals("2", added.getString("insurance_type"));
		assertEquals("Ping An", added.getString("insurance_company"));

		longPress(records, "PICC");
		pickInDialog(0);
		until(() -> backend.store().first("car_insurances", "id", "1") == null);
	}
}
