package com.renvenix.golo3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.tools.Singlton;

/**
 * 启动页: the first run (GuideActivity has not yet cleared "isguid" in the "guid" preferences)
 * opens the guide, every later run the main class; then this screen closes. A login kept from an
 * earlier run starts the messaging session as a login does (GoloMainActivity, event 2).
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			MessageDeal.getInstance();
			startService(new Intent(this, GoloMessageService.class).setAction("action_login"));
		}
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
