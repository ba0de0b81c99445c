package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.vehicle.activity.ChooseTechnicianListActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The result of an inspection (InspectionResultActicity, started by the inspection run with its outcome). */
public class InspectionResultJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"reports\":[{\"id\":\"7\",\"user_id\":\"1001\",\"mine_car_id\":\"501\",\"serial_no\":\"966890000001\","
				+ "\"type\":\"1\",\"url\":\"http://127.0.0.1:18080/r7\",\"post_id\":\"0\"}],\"red_bills\":[{\"user_id\":"
				+ "\"1001\",\"channel\":\"1\",\"status\":\"2\",\"amount\":\"+20.00\"}]";
	}

	/** The screen as the inspection run opens it: score, mode 0, the faults found and the uploaded report. */
	private static InspectionResultActicity result(int faults) throws Exception {
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionResultActicity.class)
				.putExtra("inpection_score", 80).putExtra("diag_mode", 0).putExtra("fault_count", faults)
				.putExtra("report_url", "http://127.0.0.1:18080/r7").putExtra("report_id", "7")
				.putExtra("examination_time", "2026-05-02 09:30:00").putExtra("car_brand_id", "10");
		return open(InspectionResultActicity.class, intent);
	}

	@Test
	public void theReportOfTheRunIsOpened() throws Exception {
		InspectionResultActicity result = result(0);
		tap(result, result.getString(R.string.car_inspection_process_item_check_report));
		Intent report = nextIntent();
		assertEquals(WebViewBaseActivity.class.getName(), report.getComponent().getClassName());
		WebViewEntity entity = (WebViewEntity) report.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals("http://127.0.0.1:18080/r7", entity.getUrl());
		assertEquals("A12345", entity.getCar_plate_num());
	}

	@Test
	public void anExpertOrARepairConsultationIsAskedFor() throws Exception {
		InspectionResultActicity result = result(0);
		tap(result, result.getString(R.string.car_inspection_process_item_expert_inspect));
		assertEquals(ChooseTechnicianListActivity.class.getName(), nextIntent().getComponent().getClassName());
		tap(result, result.getString(R.string.car_inspection_process_item_need_fix));
		assertEquals(PublishSerActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aRewardIsOfferedForTheFaultyReport() throws Exception {
		locatedAt(22.54, 114.05);

		final InspectionResultActicity result = result(2);
		final Dialog reward = dialog(R.id.fault_suggested_dialog_edit);
		until(() -> ((TextView) reward.findViewById(R.id.fault_suggest_dialog_totle_account_hid)).getText().toString()
				.contains("20")); // the red-packet balance
		((EditText) reward.findViewById(R.id.fault_suggested_dialog_edit)).setText("25");
		reward.findViewById(R.id.fault_suggested_dialog_submit_btn).performClick();
		assertEquals(result.getString(R.string.hongbao_use_over_limit), toast()); // more than the 20 there are

		((EditText) reward.findViewById(R.id.fault_suggested_dialog_edit)).setText("5");
		reward.findViewById(R.id.fault_suggested_dialog_submit_btn).performClick();
		until(() -> ShadowToast.showedToast(result.getString(R.string.share_send_suc)));
		JSONObject share = backend.store().first("report_shares", "report_id", "7");
		assertEquals("5", share.getString("money"));
		assertEquals("10", share.getString("brand_id"));
		assertEquals(22.54, share.getDoubleValue("lat"), 0.01);
	}
}
