package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

/**
 * 违章查询：车牌号、车架号、发动机号（来自车辆，可改）和查询城市（QueryViolationPlaceActivity 选择），
 * 查询结果在 VehicleQueryViolationRecordActivity
 */
public class VehicleViolationActivity extends BaseActivity {

	private static final int SELECT_CITY = 1;

	private EditText plateEdit;
	private EditText vinEdit;
	private EditText engineEdit;
	private TextView cityText;
	private String cityCode;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Form form = new Form(this);
		plateEdit = form.edit(R.string.car_plate_number_hint, intent.getStringExtra("mine_car_plate_num"));
		vinEdit = form.edit(R.string.car_vin_hint, intent.getStringExtra("car_brand_vin"));
		engineEdit = form.edit(R.string.car_engine_num_hint, intent.getStringExtra("car_engine_num"));
		cityText = form.text(getString(R.string.violation_city_hint), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(VehicleViolationActivity.this, QueryViolationPlaceActivity.class), SELECT_CITY);
			}
		});
		form.button(R.string.violation_query, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
		initView(R.string.violation_query_add, form.view);
	}

	private void query() {
		if (cityCode == null || Form.value(plateEdit).length() == 0) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, VehicleQueryViolationRecordActivity.class);
		intent.putExtra("mine_car_id", getIntent().getStringExtra("mine_car_id"));
		intent.putExtra("mine_car_plate_num", Form.value(plateEdit));
		intent.putExtra("car_brand_vin", Form.value(vinEdit));
		intent.putExtra("car_engine_num", Form.value(engineEdit));
		intent.putExtra("city_name", cityName);
		intent.putExtra("city_code", cityCode);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CITY && resultCode == RESULT_OK && data != null) {
			cityCode = data.getStringExtra("city_code");
			cityName = data.getStringExtra("city_name");
			cityText.setText(cityName);
		}
	}
}
