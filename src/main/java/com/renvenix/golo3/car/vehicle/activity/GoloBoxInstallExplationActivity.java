/*
 * Displays a static explanation screen with only a title and a fixed layout; the empty array adds
 * no title-bar buttons.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

public class GoloBoxInstallExplationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.golo_box_install_explain, R.layout.golo_box_install_explation_mian, new int[0]);
	}
}
