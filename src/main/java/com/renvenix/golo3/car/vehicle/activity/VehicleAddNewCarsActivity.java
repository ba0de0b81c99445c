package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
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
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 添加车辆：车名、车牌、车型（VehicleCarBrandActivity 选品牌和车系）、年款、排量、变速箱、车架号、发动机号、
 * 购车时间和价格；建档成功后重新取车辆列表
 */
public class VehicleAddNewCarsActivity extends BaseActivity {

	private static final int SELECT_BRAND = 1;

	protected CarCord car = new CarCord();
	protected CarArchivesInterface archivesInterface;
	private EditText nameEdit;
	private EditText plateEdit;
	private TextView brandText;
	private EditText yearEdit;
	private EditText displacementEdit;
	private EditText gearboxEdit;
	private EditText vinEdit;
	private EditText engineEdit;
	private EditText buyTimeEdit;
	private EditText buyAmountEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		archivesInterface = new CarArchivesInterface(this);
		Form form = new Form(this);
		nameEdit = form.edit(R.string.car_name_hint, car.getMine_car_name());
		plateEdit = form.edit(R.string.car_plate_number_hint, car.getMine_car_plate_num());
		brandText = form.text(brandName(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(VehicleAddNewCarsActivity.this, VehicleCarBrandActivity.class), SELECT_BRAND);
			}
		});
		yearEdit = form.edit(R.string.car_year_hint, car.getCar_producing_year(), InputType.TYPE_CLASS_NUMBER);
		displacementEdit = form.edit(R.string.car_displacement_hint, car.getCar_displacement());
		gearboxEdit = form.edit(R.string.car_gearbox_hint, car.getCar_gearbox_type());
		vinEdit = form.edit(R.string.car_vin_hint, car.getCar_brand_vin());
		engineEdit = form.edit(R.string.car_engine_num_hint, car.getCar_engine_num());
		buyTimeEdit = form.edit(R.string.car_buy_time_hint, car.getBuy_time(), InputType.TYPE_CLASS_DATETIME);
		buyAmountEdit = form.edit(R.string.car_buy_amount_hint, car.getBuy_amount(),
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		initView(title(), form.view, R.drawable.titlebar_sure_icon);
	}

	protected int title() {
		return R.string.friends_add_car_button;
	}

	private String brandName() {
		if (car.getCar_series_name() == null) {
			return getString(R.string.car_pl_brand);
		}
		return car.getCar_series_name() + (car.getCar_sub_type_name() == null ? "" : " " + car.getCar_sub_type_name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_BRAND && resultCode == RESULT_OK && data != null) {
			car.setCar_series_name(data.getStringExtra("brand"));
			car.setCar_series_id(data.getStringExtra("auto_id"));
			car.setAuto_code(data.getStringExtra("auto_code"));
			car.setCar_sub_type_name(data.getStringExtra("sub_name"));
			car.setCar_sub_type_id(data.getStringExtra("sub_id"));
			brandText.setText(brandName());
		}
	}

	@Override
	protected void rightClick(int index) {
		if (Form.value(plateEdit).length() == 0 || car.getCar_series_id() == null) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		car.setMine_car_name(Form.value(nameEdit));
		car.setMine_car_plate_num(Form.value(plateEdit).toUpperCase());
		car.setCar_producing_year(Form.value(yearEdit));
		car.setCar_displacement(Form.value(displacementEdit));
		car.setCar_gearbox_type(Form.value(gearboxEdit));
		car.setCar_brand_vin(Form.value(vinEdit));
		car.setCar_engine_num(Form.value(engineEdit));
		car.setBuy_time(Form.value(buyTimeEdit));
		car.setBuy_amount(Form.value(buyAmountEdit));
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		save();
	}

	/** 建档 */
	protected void save() {
		archivesInterface.createCarArchive(car.getMine_car_name(), car.getMine_car_plate_num(), car.getCar_series_id(),
				car.getAuto_code(), car.getCar_series_name(), car.getCar_sub_type_id(), car.getCar_sub_type_name(),
				car.getCar_type_id(), car.getCar_brand_vin(), car.getCar_producing_year(), car.getCar_displacement(),
				car.getCar_gearbox_type(), car.getCar_engine_num(), car.getSerial_no(), car.getMine_car_image_url(),
				car.getBuy_time(), car.getBuy_amount(), new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
						saved(stateCode == 4 && code == 0, R.string.car_create_suc, R.string.car_create_fail);
					}
				});
	}

	/** 保存之后：成功时重新取车辆列表并关闭 */
	protected void saved(boolean success, int okText, int failText) {
		GoloProgressDialog.dismissProgressDialog(this);
		Toast.makeText(this, success ? okText : failText, Toast.LENGTH_SHORT).show();
		if (success) {
			Singlton.getInstance(VehicleLogic.class).queryCarArchive();
			GoloActivityManager.create().finishActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		archivesInterface.destroy();
	}
}
