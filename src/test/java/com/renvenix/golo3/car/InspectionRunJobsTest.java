package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** An inspection run (InspectionProcessActicity, started by "inspect now"; the diagnosis service broadcasts its result). */
public class InspectionRunJobsTest extends CarTestBase {

	@Test
	public void theRunsFaultsAreUploadedAsAReportAndItsResultShown() throws Exception {
		currentCar();
		DiagnoseProcessManager.builder(RuntimeEnvironment.getApplication()).setMode(0); // "inspect now" runs mode 0
		open(InspectionProcessActicity.class, new Intent().putExtra("start_diag", true));
		ArrayList<FaultSysBean> faults = new ArrayList<FaultSysBean>(Arrays.asList(new FaultSysBean("Engine",
				new ArrayList<FaultBean>(Arrays.asList(new FaultBean("1", "P0300", "Misfire", "1", "1"),
						new FaultBean("2", "P0171", "Lean", "1", "1"))))));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.golo3.action.diagnose_result")
				.putParcelableArrayListExtra("fault_result", faults));

		Intent result = nextIntent();
		while (!InspectionResultActicity.class.getName().equals(result.getComponent().getClassName())) {
			result = nextIntent();
		}
		JSONObject report = backend.store().first("reports", "type", "1");
		assertEquals("501", report.getString("mine_car_id"));
		assertEquals("80", report.getString("score")); // two fault codes
		assertEquals(80, result.getIntExtra("inpection_score", 0));
		assertEquals(2, result.getIntExtra("fault_count", 0));
		assertEquals(report.getString("url"), result.getStringExtra("report_url"));
	}

	@Test
	public void faultCodesAreClearedWithOneKeyAndReported() throws Exception {
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionResultActicity.class)
				.putExtra("inpection_score", 90).putExtra("diag_mode", 0).putExtra("fault_count", 0);
		InspectionResultActicity result = open(InspectionResultActicity.class, intent);
		tap(result, result.getString(R.string.car_inspection_process_item_clear_code));
		assertEquals(2, DiagnoseProcessManager.builder(result).getMode()); // a clearing run, on the mini-diag app

		open(InspectionProcessActicity.class, new Intent().putExtra("start_diag", true)); // as the run opens it
		ArrayList<FaultSysBean> cleared = new ArrayList<FaultSysBean>(Arrays.asList(new FaultSysBean("Engine",
				new ArrayList<FaultBean>(Arrays.asList(new FaultBean("1", "P0300", "Misfire", "1", "0"))))));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.golo3.action.diagnose_result")
				.putParcelableArrayListExtra("fault_result", cleared));
		Intent shown = nextIntent();
		while (!InspectionResultActicity.class.getName().equals(shown.getComponent().getClassName())) {
			shown = nextIntent();
		}
		assertEquals(2, shown.getIntExtra("diag_mode", 0));
		assertEquals(1, shown.getIntExtra("fault_clear_success_count", 0));
		assertEquals("3", backend.store().first("reports", "mine_car_id", "501").getString("type")); // one-key clear
		DiagnoseProcessManager.builder(RuntimeEnvironment.getApplication()).setMode(0); // the app's singleton outlives the test
	}
}
