package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 修改当前车的车型资料（与添加车辆相同的表单，填好当前的值）；isIncomplete 时为补全资料，
 * goSetting 时保存后进入车辆设置
 */
public class VehicleConfigInfoModifyActivity extends VehicleAddNewCarsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CarCord current = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (current != null) {
			car = current;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int title() {
		return R.string.car_info_modify_title;
	}

	@Override
	protected void save() {
		archivesInterface.updateCarArchive(car, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				boolean success = stateCode == 4 && code == 0;
				if (success) {
					Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(car);
					if (getIntent().getBooleanExtra("goSetting", false)) {
						startActivity(new Intent(VehicleConfigInfoModifyActivity.this, VehicleSettingActivity.class));
					}
				}
				saved(success, R.string.submit_success, R.string.submit_failed);
			}
		});
	}
}
