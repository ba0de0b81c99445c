package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.car.vehicle.activity.InspectionEvaluateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.fragment.MyReportFragment;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The vehicle self-inspection screen (VehicleInspectionActivity, from the car tab's inspection item). */
public class InspectionJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"reports\":[" + report(1, "1", "2026-03-01 10:00:00", "72", "Old conclusion") + ","
				+ report(2, "1", "2026-05-02 09:30:00", "86", "Battery weak") + ","
				+ report(3, "2", "2026-06-01 08:00:00", "50", "Expert report") + "],\"evaluations\":[{\"id\":\"41\","
				+ "\"user_id\":\"1001\",\"total\":\"4\",\"attitude\":\"5\",\"skill\":\"2\",\"serve\":\"4\",\"content\":"
				+ "\"Found the fault fast\",\"created\":\"1767225600\",\"car_plate\":\"A12345\"}]";
	}

	private static String report(int id, String type, String time, String score, String conclusion) {
		return "{\"id\":\"" + id + "\",\"user_id\":\"1001\",\"mine_car_id\":\"501\",\"serial_no\":\"966890000001\","
				+ "\"type\":\"" + type + "\",\"url\":\"http://127.0.0.1:18080/r" + id + "\",\"post_id\":\"0\","
				+ "\"mine_car_plate_num\":\"A12345\",\"examination_time\":\"" + time + "\",\"score\":\"" + score
				+ "\",\"conclusion\":\"" + conclusion + "\"}";
	}

	@Test
	public void theLastInspectionIsShownAndItsReportOpened() throws Exception {
		currentCar();
		VehicleInspectionActivity inspection = open(VehicleInspectionActivity.class);
		untilShown(inspection, "Battery weak");
		assertFalse(texts(inspection).contains("Old conclusion"));

		inspection.findViewById(R.id.llLastExamConclusion).performClick();
		Intent report = nextIntent();
		assertEquals(WebViewBaseActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/r2",
				((WebViewEntity) report.getSerializableExtra(WebViewEntity.class.getName())).getUrl());
	}

	@Test
	public void theCarsInspectionReportsAreListedAndOneOpened() throws Exception {
		currentCar();
		VehicleInspectionActivity inspection = open(VehicleInspectionActivity.class);
		showPage(inspection, 1);
		final ListView reports = find(pageView(inspection, MyReportFragment.class), ListView.class);
		until(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > reports.getHeaderViewsCount()
				+ reports.getFooterViewsCount());
		assertEquals(2, reports.getAdapter().getCount() - reports.getHeaderViewsCount() - reports.getFooterViewsCount());

		reports.performItemClick(null, reports.getHeaderViewsCount(), 0);
		Intent report = nextIntent();
		assertEquals(WebViewBaseActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/r2",
				((WebViewEntity) report.getSerializableExtra(WebViewEntity.class.getName())).getUrl());
	}

	@Test
	public void anAppraisalIsShownWithItsReviewerAndGrades() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionEvaluateActivity.class)
				.putExtra(InspectionEvaluateActivity.GET_APPRAISE_ID, "41");
		InspectionEvaluateActivity appraisal = open(InspectionEvaluateActivity.class, intent);
		untilShown(appraisal, "Found the fault fast");
		assertTrue(texts(appraisal).contains("Seller One"));
		assertTrue(texts(appraisal).contains("A12345"));
		assertTrue(texts(appraisal).contains(appraisal.getString(R.string.order_evalu_att) // 5 and 4 stars: the top grade
				+ appraisal.getString(R.string.order_evalu_att_a)));
		assertTrue(texts(appraisal).contains(appraisal.getString(R.string.order_evalu_eff)
				+ appraisal.getString(R.string.order_evalu_eff_a)));
	}
}
