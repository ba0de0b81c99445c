package com.renvenix.golo3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.config.ApplicationConfig;

/**
 * 启动页: the first run (GuideActivity has not yet cleared "isguid" in the "guid" preferences)
 * opens the guide, every later run the main class; then this screen closes.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		if (getSharedPreferences("guid", MODE_PRIVATE).getBoolean("isguid", true)) {
			intent.setClass(this, GuideActivity.class);
		} else {
			intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
		}
		startActivity(intent);
		finish();
	}
}
