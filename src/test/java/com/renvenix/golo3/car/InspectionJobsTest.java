package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.car.vehicle.activity.InspectionEvaluateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.fragment.MyReportFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleOutsideCheckFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The vehicle self-inspection screen (VehicleInspectionActivity, from the car tab's inspection item). */
public class InspectionJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"reports\":[" + report(1, "1", "2026-03-01 10:00:00", "72", "Old conclusion") + ","
				+ report(2, "1", "2026-05-02 09:30:00", "86", "Battery weak") + ","
				+ report(3, "2", "2026-06-01 08:00:00", "50", "Expert report") + "],\"evaluations\":[{\"id\":\"41\","
				+ "\"user_id\":\"1001\",\"total\":\"4\",\"attitude\":\"5\",\"skill\":\"2\",\"serve\":\"4\",\"content\":"
				+ "\"Found the fault fast\",\"created\":\"1767225600\",\"car_plate\":\"A12345\"}],\"inspection_items\":["
				+ "{\"item_id\":\"11\",\"type_id\":\"1\",\"type_name\":\"Body\",\"remark\":\"Scratched door\"},{\"item_id\":"
				+ "\"12\",\"type_id\":\"1\",\"type_name\":\"Body\",\"remark\":\"Cracked lamp\"}]";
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
	public void anOutsideCheckIsSubmittedWithAPhotoAndReported() throws Exception {
		currentCar();
		VehicleInspectionActivity inspection = open(VehicleInspectionActivity.class);
		tap(inspection, "Outside check");
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		until(() -> { // frames drawn as time passes: the pager scrolls to the page, which shows the submit button
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			inspection.getWindow().getDecorView().draw(frame);
			return ((ViewGroup) inspection.findViewById(R.id.title_right_layout)).getChildCount() > 0;
		});
		View check = pageView(inspection, VehicleOutsideCheckFragment.class);
		untilShown(inspection, "Body");
		ExpandableListView items = find(check, ExpandableListView.class);
		items.performItemClick(items.getChildAt(0), 0, 0); // opens the group
		untilShown(inspection, "Cracked lamp");
		tap(inspection, "Cracked lamp");
		((EditText) check.findViewById(R.id.car_inspection_input)).setText("Left headlamp cracked");
		check.findViewById(R.id.car_inspection_add_image).performClick();
		File photo = File.createTempFile("lamp", ".png");
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(photo.getPath());
		shadowOf(inspection).receiveResult(shadowOf(inspection).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("imgPath", picked));
		right(inspection, 0);

		JSONObject done = until(() -> backend.store().first("inspections", "mine_car_id", "501"));
		assertEquals("12", done.getString("item_ids"));
		assertEquals("Left headlamp cracked", done.getString("description"));
		assertEquals(backend.store().first("uploads", "type", "1").getString("url"),
				JSONObject.parseObject(done.getString("image_urls")).getJSONArray("image_urls").getString(0));
		dialog(R.id.suggested_dialog_cancel_btn).findViewById(R.id.suggested_dialog_cancel_btn).performClick(); // no diagnosis
		JSONObject report = until(() -> backend.store().first("reports", "check_id", done.getString("check_id")));
		assertEquals("4", report.getString("type"));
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

	@Test
	public void inspectNowRunsTheChecksOnceThoughTheOutsideCheckPageOpens() throws Exception {
		PackageInfo miniDiag = new PackageInfo();
		miniDiag.packageName = "com.renvenix.minidiag"; // the diagnosis app that runs the inspection
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(miniDiag);
		currentCar();
		VehicleConfigManagerActivity config = open(VehicleConfigManagerActivity.class);
		tap(config, config.getString(R.string.immediately_inspection));
		VehicleInspectionActivity inspection = next(VehicleInspectionActivity.class);
		Callable<Long> checks = () -> ShadowDialog.getShownDialogs().stream() // the checks before a run
				.filter(d -> d.findViewById(R.id.diag_process_config_file_check_label) != null).count();
		until(() -> checks.call() == 1);
		showPage(inspection, 2);
		pageView(inspection, VehicleOutsideCheckFragment.class);
		assertEquals(1, (long) checks.call());
	}
}
