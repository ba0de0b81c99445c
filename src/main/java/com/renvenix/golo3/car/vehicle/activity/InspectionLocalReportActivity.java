package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo3.car.vehicle.callback.DiagReportUtils;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.File;

/**
 * 没能上传的体检报告（car_report，本地已存）：车辆、车型、车架号、体检时间、故障码、数据流；可重新上传，
 * 上传成功后删掉本地的这份报告
 */
public class InspectionLocalReportActivity extends BaseActivity {

	private CarReport report;
	private ReportInterface reportInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		report = (CarReport) getIntent().getSerializableExtra("car_report");
		if (report == null) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		reportInterface = new ReportInterface(this);
		Form form = new Form(this);
		form.text(report.getTheme(), null);
		form.text(join(report.getCars(), report.getModels(), report.getModel_year(), report.getDisplacement()), null);
		form.text(report.getVin(), null);
		form.text(report.getExamination_time(), null);
		form.text(report.getFault_codes(), null);
		form.text(report.getData_flow(), null);
		form.button(R.string.report_upload_again, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		initView(R.string.report_self_inspection, form.view);
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(part);
			}
		}
		return sb.toString();
	}

	private void upload() {
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		reportInterface.uploadReport(report, report.getCheckId(), new HttpResponseEntityCallBack<UploadReportResult>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
				GoloProgressDialog.dismissProgressDialog(InspectionLocalReportActivity.this);
				if (stateCode == 4 && code == 0) {
					String time = report.getExamination_time();
					if (time != null) {
						new File(DiagReportUtils.getReportDir(), time.replace(':', '-') + ".json").delete();
					}
					Toast.makeText(InspectionLocalReportActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
					GoloActivityManager.create().finishActivity(InspectionLocalReportActivity.this);
				} else {
					Toast.makeText(InspectionLocalReportActivity.this, R.string.upload_report_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reportInterface != null) {
			reportInterface.destroy();
		}
	}
}
