/*
 * Shows the vehicle info screen. initViews sets the title and fills the phone and plate fields
 * with fixed sample values; nothing here reads the fields back or saves them.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.widget.EditText;

import com.renvenix.golo3.R;

public class SettingCarInfoActivity extends BaseActivity {

    private EditText et_tel;
    private EditText et_car_number;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_car_info_activity);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews(){
		super.initViews();
		initTitleBar("车辆信息", null);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_tel.setText("13000000000");
		et_car_number = (EditText) findViewById(R.id.et_car_number);
		et_car_number.setText("京A8888");
	}
	
}
