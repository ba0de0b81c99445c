package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 修改当前车的车牌号（只能输入字母和数字）
 */
public class ModifyCarPlateNumberActivity extends BaseActivity {

	/** 车牌号（以及盒子 Wi-Fi 名称、密码）可输入的字符 */
	public static final char[] validChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private EditText plateEdit;
	private CarCord car;
	private CarArchivesInterface archivesInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (car == null) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		archivesInterface = new CarArchivesInterface(this);
		Form form = new Form(this);
		plateEdit = form.edit(R.string.car_plate_number_hint, car.getMine_car_plate_num());
		plateEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {
				return validChars;
			}
		});
		initView(R.string.car_plate_number_hint, form.view, R.drawable.titlebar_sure_icon);
	}

	@Override
	protected void rightClick(int index) {
		String plate = Form.value(plateEdit);
		if (plate.length() == 0) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		final String oldPlate = car.getMine_car_plate_num();
		car.setMine_car_plate_num(plate.toUpperCase());
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		archivesInterface.updateCarArchive(car, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				GoloProgressDialog.dismissProgressDialog(ModifyCarPlateNumberActivity.this);
				if (stateCode == 4 && code == 0) {
					Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(car);
					GoloActivityManager.create().finishActivity(ModifyCarPlateNumberActivity.this);
				} else {
					car.setMine_car_plate_num(oldPlate);
					Toast.makeText(ModifyCarPlateNumberActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (archivesInterface != null) {
			archivesInterface.destroy();
		}
	}
}
