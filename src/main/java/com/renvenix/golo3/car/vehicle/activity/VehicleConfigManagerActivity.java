package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;

import org.json.JSONObject;

/**
 * 当前车的诊断配置：是否已下好配置及配置的车型；可重新取配置，或马上体检
 */
public class VehicleConfigManagerActivity extends BaseActivity {

	private CarCord car;
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (car == null) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		Form form = new Form(this);
		stateText = form.text("", null);
		form.button(R.string.vehicle_config_update, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(VehicleConfigManagerActivity.this), car);
			}
		});
		form.button(R.string.immediately_inspection, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleConfigManagerActivity.this, VehicleInspectionActivity.class);
				intent.putExtra("startDiag", true);
				startActivity(intent);
				GoloActivityManager.create().finishActivity(VehicleConfigManagerActivity.this);
			}
		});
		initView(R.string.vehicle_config_title, form.view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (car == null) {
			return;
		}
		String serialNo = car.getSerial_no();
		if (VehicleConfigTools.getConfigSuccessState(serialNo)) {
			String carName = null;
			try {
				carName = new JSONObject(VehicleConfigTools.getLocateConfigFileInfo(serialNo)).optString("car_name");
			} catch (Exception e) {
				carName = null;
			}
			stateText.setText(getString(R.string.vehicle_config_ready) + (carName == null ? "" : "：" + carName));
		} else {
			stateText.setText(R.string.vehicle_config_not_ready);
		}
	}
}
