package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultSysBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** An inspection run (InspectionProcessActicity, started by "inspect now"; the diagnosis service broadcasts its result). */
public class InspectionRunJobsTest extends CarTestBase {

	@Test
	public void theRunsFaultsAreUploadedAsAReportAndItsResultShown() throws Exception {
		currentCar();
		open(InspectionProcessActicity.class);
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
}
