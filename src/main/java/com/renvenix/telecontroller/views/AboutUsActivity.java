/*
 * Shows the about screen: an app icon and an update button sized from the screen width, plus the
 * version name from AppUtils, with the return button closing it.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.comm.AppUtils;
import com.renvenix.telecontroller.util.comm.ScreenUtils;

public class AboutUsActivity extends BaseActivity{
	private ImageView iv_about_us_icon;
	private TextView tv_version_name;
	private Button btn_update_check;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because that call runs initViews and its
		// findViewById lookups.
		setContentView(R.layout.about_us_activity);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		initTitleBar("关于我们", null);
		iv_about_us_icon = (ImageView)findViewById(R.id.iv_about_us_icon);
		ViewGroup.LayoutParams lp = iv_about_us_icon.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(AboutUsActivity.this)/2;
		// Height is the width scaled by 393/312 with integer division, so a 1080-pixel-wide screen
		// gives 540 by 680.
		lp.height = lp.width*393/312;
		iv_about_us_icon.setLayoutParams(lp);
		
		tv_version_name = (TextView)findViewById(R.id.tv_version_name);
		tv_version_name.setText(AppUtils.getVersionName(context));
		
		btn_update_check = (Button)findViewById(R.id.btn_update_check);
		lp = btn_update_check.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(AboutUsActivity.this)*2/3;
		// The button is two thirds of the screen width, and its height is scaled by 169/544, so at
		// 1080 wide it is 720 by 223.
		lp.height = lp.width*169/544;
		btn_update_check.setLayoutParams(lp);
	}
	@Override
	public void initEvent()
	{
		super.initEvent();
		btn_update_check.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.btn_return)
		{
			finish();
		}
	}
	
}
