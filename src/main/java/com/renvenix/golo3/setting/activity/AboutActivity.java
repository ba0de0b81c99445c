/*
 * Shows the About screen: it picks a logo and a version label from ApplicationConfig.APP_ID, reads
 * the installed versionName, and asks the server through AboutSoftwareInterface whether a newer
 * build exists. The reply is stored in ui and drives the update indicators. The update row starts
 * an UpdateManager download on its first tap and afterwards opens VersionInformationActivity with
 * the stored details. The other rows each open a help page, and the FunctionIntroductionActivity
 * rows differ only by their type extra. All listeners are wired once in init, which onCreate calls
 * after initView.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 关于页面
 * 
 * */
public class AboutActivity extends BaseActivity {

	private TextView Text_version;
	private TextView version_new;
	private RelativeLayout Version_information;
	private RelativeLayout help_feedback;// 咨询反馈
	private RelativeLayout quick_start;// 快速入门
	private RelativeLayout function_introduction;// 功能介绍
	private RelativeLayout operation_manual;// 操作手册
	private RelativeLayout common_problem;// 常见问题
	private ImageView row_new;// 检查更新指示
	private RelativeLayout mFirstView;
	private TextView golo_informatino;
	private RelativeLayout terms_service;
	/**
	 * Installed versionName; it keeps this empty default if the package lookup fails, and it is
	 * sent both to the update check and to every help page.
	 */
	private String versionNo = "";
	private ImageView version_update;
	/**
	 * Holds -1 until the update row is first tapped; that tap starts the download and sets it to
	 * 1, so every later tap goes to the version-details branch instead.
	 */
	private int flage = -1;// 区分按钮
	private Context context = null;
	private AboutSoftwareInterface chackUpdata;
	/**
	 * Set only by the update-check callback when the result code is 0; null means the server
	 * reported no newer version or no reply has arrived yet.
	 */
	private UpdateInfo ui;// 最新的更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init calls findViewById on ids in this layout, so it runs only after initView has been
		// given the layout.
		initView(R.string.aboutsoftware, R.layout.im_about_new);
		init();
	}

	private void init() {
		context = this;
		chackUpdata = new AboutSoftwareInterface(GoloApplication.context);

		ImageView icon = (ImageView) findViewById(R.id.ImageView1);
		TextView goloMark = (TextView) findViewById(R.id.TextView4);
		goloMark.getLayoutParams();
				
		float scale = context.getResources().getDisplayMetrics().density;
		
		// APP_ID 141 gets the technician logo plus a fixed 100dp by 30dp mark, 721 gets the
		// business logo, and any other id gets the launcher icon; 141 is compared case-sensitively
		// and 721 ignoring case.
		if(ApplicationConfig.APP_ID.equals("141")){
			icon.setImageResource(R.drawable.golo5_technician);
			goloMark.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_100),(int)getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_30)));
			goloMark.setBackgroundResource(R.drawable.golo3_tech_mark);
		}
		else if(ApplicationConfig.APP_ID.equalsIgnoreCase("721")){
			icon.setImageResource(R.drawable.seller_golobusiness);
		}
		else{
			icon.setImageResource(R.drawable.golo3_launcher);
		}

		mFirstView = (RelativeLayout) findViewById(R.id.version_update_area);
		version_update = (ImageView) findViewById(R.id.version_update);

		try {
			// If this throws, versionNo stays empty, so the label shows only the golo_version
			// prefix.
			versionNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 检查更新
		GetVersion();
		// The year comes from the device clock as four digits and is placed between the two
		// golo_informatino strings further down.
		SimpleDateFormat Format = new SimpleDateFormat("yyyy");
		String curryear = Format.format(new Date());
		Text_version = (TextView) findViewById(R.id.Text_version);
		// App 721 shows the shops string where other apps show the version.
		if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
			Text_version.setText(R.string.shops);
		} else {
			Text_version.setText(getString(R.string.golo_version) + versionNo);
		}

		version_new = (TextView) findViewById(R.id.version_new);
		row_new = (ImageView) findViewById(R.id.row_new);

		golo_informatino = (TextView) findViewById(R.id.golo_informatino);
		golo_informatino.setText(getString(R.string.golo_informatino) + curryear + getString(R.string.golo_informatino2));

		help_feedback = (RelativeLayout) findViewById(R.id.help_feedback);
		mFirstView.setClickable(true);
		mFirstView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 检查更新
				if (flage == -1) {
					// First tap: hands whatever ui holds at that moment to UpdateManager and
					// starts its download.
					UpdateManager um = new UpdateManager(
							AboutActivity.this, ui);		
					um.startDownload();
					flage = 1;
				} else {
                      // Later taps open the details page only when a newer version was reported;
                      // otherwise the tap does nothing.
                      if(ui!=null){
						Intent intent = new Intent(AboutActivity.this,
								VersionInformationActivity.class);
						intent.putExtra("content", ui.remark);
						intent.putExtra("url", ui.url);
						intent.putExtra("version", ui.vision_no);
						startActivity(intent);
					}
				}

			}
		});
		// 意见反馈
		help_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,
						FeedBackActivity.class);
				AboutActivity.this.startActivity(intent);
			}
		});
		// 版权所有的公司和个人
		Version_information = (RelativeLayout) findViewById(R.id.version_im);
		Version_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type extra is what tells these FunctionIntroductionActivity rows apart: 1
				// here, then 2, 3, 5 and 4 in the rows below, each also passing versionNo.
				Intent in = new Intent(AboutActivity.this,
						FunctionIntroductionActivity.class);
				in.putExtra("versionNo", versionNo);
				in.putExtra("type", "1");
				startActivity(in);
			}
		});
		// 功能介绍
		function_introduction = (RelativeLayout) findViewById(R.id.function_introduction);

		function_introduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AboutActivity.this,
						FunctionIntroductionActivity.class);
				in.putExtra("versionNo", versionNo);
				in.putExtra("type", "2");
				startActivity(in);
			}
		});

		// 快速入门
		quick_start = (RelativeLayout) findViewById(R.id.quick_start);
		quick_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(AboutActivity.this,
						FunctionIntroductionActivity.class);
				in.putExtra("versionNo", versionNo);
				in.putExtra("type", "3");
				startActivity(in);
			}
		});

		// 操作手册
		operation_manual = (RelativeLayout) findViewById(R.id.operation_manual);
		operation_manual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(AboutActivity.this,
						FunctionIntroductionActivity.class);
				in.putExtra("versionNo", versionNo);
				in.putExtra("type", "5");
				startActivity(in);
			}
		});

		// 常见问题
		common_problem = (RelativeLayout) findViewById(R.id.common_problem);
		common_problem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(AboutActivity.this,
						FunctionIntroductionActivity.class);
				in.putExtra("versionNo", versionNo);
				in.putExtra("type", "4");
				startActivity(in);
			}
		});

		// 服务条款
		terms_service = (RelativeLayout) findViewById(R.id.terms_service);
		terms_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(AboutActivity.this,
						TermsAndPolicies.class);
				startActivity(in);
			}
		});
	}

	/**
	 * 获取服务器端的软件 版本信息
	 * 
	 */
	public void GetVersion() {
		// With no network the check is skipped and a toast is shown, so ui stays null and the
		// indicators keep their layout defaults.
		if (Utils.isNetworkAccessiable(AboutActivity.this)) {
			String str;
			// Both branches send "0" as the last checkUpdate argument.
			if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
				str = "0";
			} else {
				str = "0";
			}
			// The language is fixed to zh, and the result is handled in the callback below.
			chackUpdata.checkUpdate(versionNo,"zh",ApplicationConfig.APP_ID,str,new HttpResponseEntityCallBack<UpdateInfo>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, UpdateInfo updateinfo) {
					switch (stateCode) {
					// Only stateCode 4 with result code 0 changes anything; every other reply
					// leaves ui and the views as they were.
					case 4:
						if ("0".equals(String.valueOf(code))) {
							ui = updateinfo;
							// A null entity means no newer version, so the no-new-version text is
							// shown and both arrows are hidden. Otherwise the text is cleared and
							// the arrows appear.
							if(ui==null){
								version_new.setText(getString(R.string.no_new_version));
								version_update.setVisibility(View.GONE);
								row_new.setVisibility(View.GONE);
							}else{
								version_new.setText("");
								version_update.setVisibility(View.VISIBLE);
								row_new.setVisibility(View.VISIBLE);
							}
						}
						break;
					default:
						break;
					}
				}
			});
		} else {
			Toast.makeText(AboutActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG)
					.show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
