package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.renvenix.golo3.car.localobd.activity.OBDFaultActivity;
import com.renvenix.golo3.car.localobd.activity.OBDMenuActivity;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Local OBD (OBDMenuActivity, opened by the inspection run; the mini-diag app reads the car and broadcasts back). */
public class LocalObdJobsTest extends CarTestBase {

	private static FaultSysBean system(String name, FaultBean... faults) {
		return new FaultSysBean(name, new ArrayList<FaultBean>(Arrays.asList(faults)));
	}

	@Test
	public void faultsReadAreListedOnceAndHandedToTheInspectionOnExit() throws Exception {
		currentCar();
		OBDMenuActivity obd = open(OBDMenuActivity.class);
		find(obd.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0); // read faults
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<FaultSysBean> read = new ArrayList<FaultSysBean>(Arrays.asList(
				system("Engine", new FaultBean("1", "P0300", "Misfire", "1", "0"), new FaultBean("2", "P0171", "Lean", "1",
						"0")), system("Gearbox", new FaultBean("3", "P0300", "Misfire", "1", "0"))));
		app.sendBroadcast(new Intent("StartObdDiagFaultActivitys").putParcelableArrayListExtra("obd_read_fault", read));
		Intent faults = nextIntent();
		while (!OBDFaultActivity.class.getName().equals(faults.getComponent().getClassName())) {
			faults = nextIntent(); // after the mini-diag app's start
		}
		List<FaultBean> listed = faults.getParcelableArrayListExtra("obd_read_fault");
		assertEquals(2, listed.size());

		obd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent over = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			over = "OBDlocalDiagOverMsg".equals(sent.getAction()) ? sent : over;
		}
		List<FaultSysBean> handed = (List<FaultSysBean>) over.getSerializableExtra("faultList");
		assertEquals(2, handed.get(0).getFault_list().size());
		assertTrue(obd.isFinishing());
	}
}
