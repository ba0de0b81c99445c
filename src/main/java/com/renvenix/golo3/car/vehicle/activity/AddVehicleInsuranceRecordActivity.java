package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

/**
 * 添加（isModify 时修改 modifyInsuranceRecord）当前车的保险记录：险种（交强险 1 / 商业险 2）、保险公司（从保险公司列表中选）、
 * 保单号、保费、投保日期、备注
 */
public class AddVehicleInsuranceRecordActivity extends BaseActivity {

	private VehicleInsuranceRecord record;
	private CarArchivesInterface archivesInterface;
	private TextView typeText;
	private TextView companyText;
	private EditText noEdit;
	private EditText moneyEdit;
	private EditText dateEdit;
	private EditText remarkEdit;
	private List<InsuredUnits> companies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		archivesInterface = new CarArchivesInterface(this);
		if (getIntent().getBooleanExtra("isModify", false)) {
			record = (VehicleInsuranceRecord) getIntent().getSerializableExtra("modifyInsuranceRecord");
		}
		if (record == null) {
			record = new VehicleInsuranceRecord();
			record.setInsurance_type("1");
			CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			record.setMine_car_id(car == null ? null : car.getMine_car_id());
		}
		Form form = new Form(this);
		typeText = form.text(typeName(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				record.setInsurance_type("1".equals(record.getInsurance_type()) ? "2" : "1");
				typeText.setText(typeName());
			}
		});
		companyText = form.text(record.getInsurance_company() == null ? getString(R.string.insurance_company_hint)
				: record.getInsurance_company(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextCompany();
			}
		});
		noEdit = form.edit(R.string.insurance_no_hint, record.getInsurance_no());
		moneyEdit = form.edit(R.string.insurance_money_hint, record.getInsurance_money(),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		dateEdit = form.edit(R.string.insurance_date_hint, record.getInsurance_date(), InputType.TYPE_CLASS_DATETIME);
		remarkEdit = form.edit(R.string.remark_hint, record.getRemark());
		initView(R.string.add_insurance_record_hint, form.view, R.drawable.titlebar_sure_icon);
		archivesInterface.getInsuredUnits(new HttpResponseEntityCallBack<List<InsuredUnits>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<InsuredUnits> result) {
				companies = result;
			}
		});
	}

	private String typeName() {
		return getString("1".equals(record.getInsurance_type()) ? R.string.insurance_compulsory : R.string.insurance_commercial);
	}

	/** 依次换到列表中的下一家保险公司 */
	private void nextCompany() {
		if (companies == null || companies.isEmpty()) {
			return;
		}
		int index = 0;
		for (int i = 0; i < companies.size(); i++) {
			if (companies.get(i).getCompany_id().equals(record.getInsurance_company_id())) {
				index = (i + 1) % companies.size();
				break;
			}
		}
		InsuredUnits company = companies.get(index);
		record.setInsurance_company_id(company.getCompany_id());
		record.setInsurance_company(company.getCompany_name());
		companyText.setText(company.getCompany_name());
	}

	@Override
	protected void rightClick(int index) {
		if (record.getInsurance_company_id() == null || Form.value(moneyEdit).length() == 0 || Form.value(dateEdit).length() == 0) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		record.setInsurance_no(Form.value(noEdit));
		record.setInsurance_money(Form.value(moneyEdit));
		record.setInsurance_date(Form.value(dateEdit));
		record.setRemark(Form.value(remarkEdit));
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		archivesInterface.saveVehicleInsuranceRecord(record, new HttpResponseEntityCallBack<SaveVehicleInsurance>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, SaveVehicleInsurance result) {
				GoloProgressDialog.dismissProgressDialog(AddVehicleInsuranceRecordActivity.this);
				if (stateCode == 4 && code == 0) {
					Toast.makeText(AddVehicleInsuranceRecordActivity.this, R.string.add_record_success, Toast.LENGTH_SHORT).show();
					GoloActivityManager.create().finishActivity(AddVehicleInsuranceRecordActivity.this);
				} else {
					Toast.makeText(AddVehicleInsuranceRecordActivity.this, R.string.add_record_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		archivesInterface.destroy();
	}
}
