package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.seller.R;

/** 版本信息: the newer version (extras version, content, url) and its notes; update downloads it. */
public class VersionInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.version_information_title, R.layout.setting_version_information);
		final UpdateInfo info = new UpdateInfo();
		info.vision_no = getIntent().getStringExtra("version");
		info.remark = getIntent().getStringExtra("content");
		info.url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.version_information_version)).setText(getString(R.string.update_found, info.vision_no));
		((TextView) findViewById(R.id.version_information_content)).setText(info.remark);
		findViewById(R.id.version_information_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpdateManager(VersionInformationActivity.this, info).startDownload();
			}
		});
	}
}
