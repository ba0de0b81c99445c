package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;

/** 隐私设置: the blacklist and the car-group notice recipients. */
public class PrivacySettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.privacy_title, R.layout.setting_privacy);
		findViewById(R.id.privacy_black_list).setOnClickListener(this);
		findViewById(R.id.privacy_car_group_notice).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, v.getId() == R.id.privacy_black_list ? BlackListActivity.class : AddCarGroupNoticeActivity.class));
	}
}
