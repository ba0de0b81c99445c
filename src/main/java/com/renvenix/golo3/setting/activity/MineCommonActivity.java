/*
 * Shows and edits the current user's common settings: new-message alerts with sound and vibration,
 * earpiece playback, help and share reception, font size, measurement unit and currency, plus
 * clearing chat history. The screen builds its views, fills check states and selections from a
 * per-user preferences file and the CommonInfoManager singleton, attaches listeners, and asks the
 * server for its stored settings. Each user change sets isChanged, updates a flag field and copies
 * every flag into CommonInfoManager through save(). Pending flags are posted to the server as
 * "1"/"0" strings from the title-bar button or, if still unsent, when the activity is destroyed;
 * the measurement unit goes only to SharePreferenceUtils.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;

/**
 * 公共设置页面
 */
@SuppressLint("ResourceAsColor")
public class MineCommonActivity extends BaseActivity {
	/**
	 * Divider that is shown and hidden together with the sound and vibration rows.
	 */
	private TextView textViewLine;
	private CheckBox get_noti_cb;
	private RelativeLayout sound_view;
	private CheckBox soundCheck;
	private RelativeLayout vibration_view;
	private CheckBox shockCheck;
	private CheckBox seceviershare;
	private RelativeLayout unit_standards_view;
	private CheckBox receiverCheck;
	private CheckBox helpCheck;
	private TextView unitStandardsViewbritish;
	private TextView unitStandardsViewmetric;
	private RelativeLayout monetaryUnitStandards;
	private TextView monetaryunitView;
	private RelativeLayout text_size;
	private TextView textSizeView;
	/**
	 * Each flag mirrors a check box; save() and the server posts turn it into "1" or "0".
	 */
	private boolean get_noti_cb_flag;
	private boolean group_sound_flag;
	private boolean sound_flag;
	private boolean shock_flag;
	private boolean seceviershare_flag;
	private boolean receiver_flag;
	private boolean help_flag;
	/**
	 * Set by any font, currency or check-box change, but not by the measurement unit. When true,
	 * rightClick and onDestroy post the settings, and each clears it after posting.
	 */
	private boolean isChanged;
	/**
	 * Holds "13", "15" or "20" after a tap, otherwise whatever the preferences or server supplied,
	 * which may be null.
	 */
	private String fontSize_select;
		
	private TextView Big;
	private TextView Middle;
	private TextView Little;
	private LinearLayout fontLyt;
	private LinearLayout unitLyt;
	private TextView unitRMB;
	private TextView unitUS;
	private TextView unitOther;
	private Button clean_mss_lr;
	private RelativeLayout newMassage_rl;
	private RelativeLayout sound_rl;
	private RelativeLayout shock_rl;
	private RelativeLayout notDisturbTime;
	private RelativeLayout software_unit_standardsSetting_rl;
	private RelativeLayout monetary_unit_rl;
	private TextView tv_unit_line;
	private TextView tv_monetary_unit_line1;
	private TextView tv_monetary_unit_line2;
	private RelativeLayout receive_myhelp_rl;
	private SharedPreferences sp;
	private SharePreferenceUtils spu;//这是保存英制和公制用户的选择的
	/**
	 * 0 for metric, 1 for British, as written to spu in onClick.
	 */
	private int unit;
	/**
	 * Replaced by the manager's unit in updateView, by server data, by the RMB/USD chips and by
	 * the picker result.
	 */
	private String currency = "RMB";
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int SET_MONETARY_UNIT = 12;
	/**
	 * Created in initView, then used to fetch settings in initDatas and to post them in onDestroy.
	 */
	private CommonInterface commonInterface;

	/**
	 * initView already calls initDatas once, so the server settings are requested a second time
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.commom_setting, R.layout.im_common, 
						new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		isChanged = false;
		initView();
		initDatas();
	}

	/**
	 * Order matters: views are bound and the stored values applied before setListener, and the
	 * dialog listener must exist before the clear button is tapped.
	 */
	private void initView() {
		// The preferences file is per user: the user id followed by "setting", opened in private
		// mode.
		sp = getSharedPreferences(ApplicationConfig.getUserId()+"setting", MODE_PRIVATE);
		spu = new SharePreferenceUtils(GoloApplication.context, ApplicationConfig.getUserId());

		//公共设置的接口
		commonInterface = new CommonInterface(ApplicationConfig.context);
		
		get_noti_cb = (CheckBox) findViewById(R.id.get_noti_cb);
		soundCheck = (CheckBox)findViewById(R.id.soundCheck);
		shockCheck = (CheckBox)findViewById(R.id.shockCheck);
		receiverCheck = (CheckBox)findViewById(R.id.listener_by_receiver_cb);
		helpCheck=(CheckBox) findViewById(R.id.receive_myhelp_cb);
		seceviershare=(CheckBox)findViewById(R.id.receive_share_cb);
		textViewLine=(TextView) findViewById(R.id.software_commomsetting_line_tv);
		// 单位标准的设置方式1
		unitStandardsViewmetric = (TextView) findViewById(R.id.unit_standards_metric);
		unitStandardsViewmetric.setOnClickListener(this);
		unitStandardsViewbritish = (TextView) findViewById(R.id.unit_standards_british);
		unitStandardsViewbritish.setOnClickListener(this);
		// A stored standard of 0 highlights metric; any other value highlights British.
		if (spu.getUnitStandards() == 0) {
			unitStandardsViewmetric.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewmetric.setTextColor(getResources().getColor(R.color.white));
		} else {
			unitStandardsViewbritish.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewbritish.setTextColor(getResources().getColor(R.color.white));
		}
		
		//字体大小的设置
		Big = (TextView) findViewById(R.id.fontBig);
		Middle = (TextView) findViewById(R.id.fontMiddle);
		Little = (TextView) findViewById(R.id.fontLittle);
		Big.setOnClickListener(this);
		Middle.setOnClickListener(this);
		Little.setOnClickListener(this);
		
		//货币单位
		unitRMB = (TextView) findViewById(R.id.monetary_unit_RMB);
		unitUS = (TextView) findViewById(R.id.monetary_unit_us);
		unitOther = (TextView) findViewById(R.id.tv_monetary_unit_standards);
		unitRMB.setOnClickListener(this);
		unitUS.setOnClickListener(this);
		// The listener set on unitOther here is replaced in setListener by one that opens the
		// currency picker, so onClick has no case for it.
		unitOther.setOnClickListener(this);
		
		//勿扰时间设置
		notDisturbTime = (RelativeLayout)findViewById(R.id.donot_disturb_time_lr);
		//新消息提醒
		newMassage_rl=(RelativeLayout) findViewById(R.id.software_commomsetting_newMassage_rl);
		//声音提醒
		sound_rl=(RelativeLayout) findViewById(R.id.software_commomsetting_sound_rl);
		//震动提醒
		shock_rl=(RelativeLayout) findViewById(R.id.software_commomsetting_shock_rl);
		//单位标准的设置方式2
		monetary_unit_rl = (RelativeLayout) findViewById(R.id.software_monetary_unit_rl);
		//清除聊天记录设置
		clean_mss_lr=(Button) findViewById(R.id.clean_mss_bt);
		//字体大小的第二种设置方式
		fontLyt = (LinearLayout) findViewById(R.id.software_font_rl);
		unitLyt = (LinearLayout) findViewById(R.id.software_monetary_unit_ll);
		//单位标准的线控制显示
		software_unit_standardsSetting_rl=(RelativeLayout)findViewById(R.id.software_unit_standardsSetting_rl);
		tv_unit_line=(TextView)findViewById(R.id.tv_unit_line);
		tv_monetary_unit_line1=(TextView)findViewById(R.id.tv_monetary_unit_line1);
		tv_monetary_unit_line2=(TextView)findViewById(R.id.tv_monetary_unit_line2);
		receive_myhelp_rl = (RelativeLayout) findViewById(R.id.receive_myhelp_rl);
		
		//APP_ID 为 141 时，不显示单位标准、货币单位和接收求助设置
		if (ApplicationConfig.APP_ID.equals("141")) {
			software_unit_standardsSetting_rl.setVisibility(View.GONE);
			tv_unit_line.setVisibility(View.GONE);
			tv_monetary_unit_line1.setVisibility(View.GONE);
			tv_monetary_unit_line2.setVisibility(View.GONE);
			monetary_unit_rl.setVisibility(View.GONE);
			receive_myhelp_rl.setVisibility(View.GONE);
		}
		
		// updateView runs before setListener, so its setChecked calls fire no listener: isChanged
		// stays false and save() is not called for the loaded values.
		initDatas();
		updateView();
		setListener();
		// Kept in a field because showSuggestedDialog hands it to each new dialog; submitting
		// clears both the history store and the chat messages.
		listener = new SuggestedDialog.DialogListener(){// 清空聊天记录
			@Override
			public void onSumit(int index) {
				HistoryManager.getInstance(ApplicationConfig.context).clearHistory();
				ChatManager.getInstance(context).clearMessage();
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onCancel() {
			}
			
			
		};
	}
	
	/**
	 * Highlights the child of fontLyt whose id matches v and resets every other child to the
	 * unselected look; each child must be a TextView for the cast. For example, tapping fontMiddle
	 * turns Middle white on the selected background and Big and Little gray.
	 */
	private void switchFontSize(TextView v){
		int len = fontLyt.getChildCount();
		TextView tempTvw = null;
		for(int i=0; i<len; i++){
			tempTvw = (TextView) fontLyt.getChildAt(i);
			if(v.getId() == tempTvw.getId()){
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_select);
				tempTvw.setTextColor(getResources().getColor(R.color.white));
			}else{
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_unselect);
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			}
		}
		
	}
	
	/**
	 * Same scheme over unitLyt's children; if v is not one of them, every child ends up
	 * unselected.
	 */
	public void switchUnitSize(TextView v){
		int len = unitLyt.getChildCount();
		TextView tempTvw = null;
		for(int i=0; i<len; i++){
			tempTvw = (TextView) unitLyt.getChildAt(i);
			if(v.getId() == tempTvw.getId()){
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_select);
				tempTvw.setTextColor(getResources().getColor(R.color.white));
			}else{
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_unselect);
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			}
			
		}
		
	}

	/**
	 * Each check-box listener sets its flag and isChanged, then calls save() at once, so the
	 * manager follows every toggle.
	 */
	private void setListener() {
		//是否接受求助的设置方式
		helpCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isChanged = true;
				help_flag = isChecked;
				save();
			}
		});
		//是否接受共享的设置方式
		seceviershare.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isChanged=true;
				seceviershare_flag=isChecked;
				save();
			}
		});
		

		get_noti_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				get_noti_cb_flag = isChecked;
				isChanged = true;
				// Turning alerts on forces sound on: soundCheck.setChecked(true) fires its own
				// listener, which saves again. Turning them off clears both flags and hides the
				// rows but leaves both check boxes as they were.
				if (isChecked) {
					sound_rl.setVisibility(View.VISIBLE);
					sound_flag = isChecked;
					soundCheck.setChecked(sound_flag);
					shock_rl.setVisibility(View.VISIBLE);
					// Vibration keeps its previous flag; setChecked fires the listener only if the
					// state actually changes.
					shockCheck.setChecked(shock_flag);
					textViewLine.setVisibility(View.VISIBLE);
				} else {
					sound_rl.setVisibility(View.GONE);
					shock_rl.setVisibility(View.GONE);
					textViewLine.setVisibility(View.GONE);
					sound_flag = isChecked;
					shock_flag = isChecked;
				}
				save();
			}
		});

		soundCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isChanged = true;
				sound_flag = isChecked;
				save();
			}
		});
		shockCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isChanged = true;
				shock_flag = isChecked;
				save();
			}
		});
		receiverCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isChanged = true;
				receiver_flag = isChecked;
				save();
			}
		});
		unitOther.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isChanged is set when the picker opens, even if no currency comes back.
				isChanged = true;
				Intent intent = new Intent(MineCommonActivity.this, MonetaryUnitStandardsActivity.class);
				startActivityForResult(intent, SET_MONETARY_UNIT);
			}
		});
		//点击勿扰时间的时候
		notDisturbTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineCommonActivity.this, NotDisturbTimeActivity.class);
				startActivity(intent);
			}
		});
		//清除聊天记录
		clean_mss_lr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSuggestedDialog();
			}
		});
	}

	SuggestedDialog.DialogListener listener ;

	/**
	 * A new dialog is built on each tap, and its title and buttons are set after show().
	 */
	private void showSuggestedDialog() {
		SuggestedDialog suggestedDialog = new SuggestedDialog(context, listener);
		suggestedDialog.show();
		suggestedDialog.setTitle(getResources().getString(R.string.cls_allmessage_string));
		suggestedDialog.setCancelButton(getResources().getString(R.string.cancle));
		suggestedDialog.setSubmitButton(getResources().getString(R.string.clear_sb), 0);
	}
	/**
	 * A missing preference key reads as "none", which matches none of the tests below.
	 */
	private void updateView() {
		if (sp != null) {
			// Help is on only for "1", so a missing key leaves it off.
			if ("1".equals(sp.getString("help", "none"))) {
				help_flag=true;
			} else {
				help_flag=false;
			}
			helpCheck.setChecked(help_flag);
		}
		if(sp!=null){
		    // Sharing is off only for "0", so a missing key leaves it on.
		    if("0".equals(sp.getString("sharePoint", "none"))){
		        seceviershare_flag=false;
		    } else {
		        seceviershare_flag=true;
		    }
		    seceviershare.setChecked(seceviershare_flag);
		}
		// 新消息提醒
		if (sp != null) {
			String isAccept = sp.getString("isAccept", "none");
			// 默认为不开启新消息提醒
			if ("1".equals(isAccept)) {
				if ("0".equals(sp.getString("sound", "none"))
						&& "0".equals(sp.getString("isShock", "none"))) {
					get_noti_cb_flag = false;
					textViewLine.setVisibility(View.GONE);
					sound_rl.setVisibility(View.GONE);
					shock_rl.setVisibility(View.GONE);
				} else {
					get_noti_cb_flag = true;
				}

			} else {
				get_noti_cb_flag = false;
				textViewLine.setVisibility(View.GONE);
				sound_rl.setVisibility(View.GONE);
				shock_rl.setVisibility(View.GONE);
			}
			get_noti_cb.setChecked(get_noti_cb_flag);
		}
		
		// 声音提醒
		if (sp != null) {
			String sound = sp.getString("sound", "none");
			// 默认为不开启声音
			if ("1".equals(sound)) {
				sound_flag = true;
			} else {
				sound_flag = false;
			}
			soundCheck.setChecked(sound_flag);
		}
		// 震动提醒
		if (sp != null) {
			String isShock = sp.getString("isShock", "none");
			// 默认为不开启震动
			if ("1".equals(isShock)) {
				shock_flag = true;
			} else {
				shock_flag = false;
			}
			shockCheck.setChecked(shock_flag);
		}
		// 听筒
		if (sp != null) {
			String earpiece = sp.getString("earpiece", "none");
			// 默认为不开启
			if ("1".equals(earpiece)) {
				receiver_flag = true;
			} else {
				receiver_flag = false;
			}
			receiverCheck.setChecked(receiver_flag);
		}
		// 字体大小
		if (sp != null) {
			System.out.println(sp.getString("fontsize", "none"));
			sp.getString("fontsize", "none");
			// The cached size stands until the user picks one or the server's settings arrive.
			fontSize_select = sp.getString("fontsize", null);
			// This only sets the highlight; "13", a missing key and any unknown value all
			// highlight Little.
			if("20".equals(sp.getString("fontsize", "none"))){
				Big.setBackgroundResource(R.drawable.im_seting_font_select);
				Big.setTextColor(getResources().getColor(R.color.white));
			}else if("15".equals(sp.getString("fontsize", "none"))){
				Middle.setBackgroundResource(R.drawable.im_seting_font_select);
				Middle.setTextColor(getResources().getColor(R.color.white));
			}else if("13".equals(sp.getString("fontsize", "none"))){
				Little.setBackgroundResource(R.drawable.im_seting_font_select);
				Little.setTextColor(getResources().getColor(R.color.white));
			}else{
				Little.setBackgroundResource(R.drawable.im_seting_font_select);
				Little.setTextColor(getResources().getColor(R.color.white));
			}
		}
		
		//货币单位
		if (sp != null) {
			// This value from the manager overrides the field's "RMB" default.
			currency = Singlton.getInstance(CommonInfoManager.class).getMonetaryUnit();
			// A null unit becomes "RMB", so in this branch the first test always matches and only
			// the RMB chip is highlighted.
			if(currency==null){
				currency = "RMB";
				
				if("RMB".equals(currency)){
					unitRMB.setBackgroundResource(R.drawable.im_seting_font_select);
					unitRMB.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
				}else if("USD".equals(currency)){
					unitUS.setBackgroundResource(R.drawable.im_seting_font_select);
					unitUS.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
				}else{
					unitOther.setBackgroundResource(R.drawable.im_seting_font_select);
					unitOther.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(currency+"＞");
				}
			}else{
				// RMB and USD highlight their own chips and give the picker the generic label; any
				// other code highlights the picker and shows that code on it.
				if("RMB".equals(currency)){
					unitRMB.setBackgroundResource(R.drawable.im_seting_font_select);
					unitRMB.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
				}else if("USD".equals(currency)){
					unitUS.setBackgroundResource(R.drawable.im_seting_font_select);
					unitUS.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
				}else{
					unitOther.setBackgroundResource(R.drawable.im_seting_font_select);
					unitOther.setTextColor(getResources().getColor(R.color.white));
					unitOther.setText(currency+"＞");
				}
			}
		}
		
	}

	/**
	 * Posts only when a change is still pending, that is when rightClick has not already sent it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(isChanged==false)
		{
			return;
		}
		String isHelp = null;
		if (this.help_flag) {
			isHelp = "1";
		} else {
			isHelp = "0";
		}
		String isShock = null;// 震动提醒
		if (this.shock_flag) {
			isShock = "1";
		} else {
			isShock = "0";
		}
		String sound = null;// 声音提醒
		if (this.sound_flag) {
			sound = "1";
		} else {
			sound = "0";
		}
		// 群聊消息声音
		if (this.group_sound_flag) {
		}
		
		String is_accept = null;
		if (this.get_noti_cb_flag) {             //新消息提醒
			is_accept = "1";
		} else {
			is_accept = "0";
		}
		// Alerts are sent as off whenever sound and vibration are both off, the same rule as
		// save(). Example: alerts on with sound "0" and shock "0" sends is_accept "0".
		if("0".equals(isShock)&&"0".equals(sound)){
			is_accept = "0";
		}
		String earpiece = null;// 开启听筒
		if (this.receiver_flag) {
			earpiece = "1";
		} else {
			earpiece = "0";
		}
		// 字体大小，这里要做一个判断
		String fontSize = null;
		// Font sizes map to server codes 13 -> "1", 15 -> "2", 20 -> "3". Any other value,
		// including null when no size is cached, chosen or received, sends a null fontSize.
		if ("13".equals(fontSize_select)) {// 小
			fontSize = "1";
		} else if ("15".equals(fontSize_select)) {// 中
			fontSize = "2";
		} else if ("20".equals(fontSize_select)) {// 大
			fontSize = "3";
		}
		
		// 投递数据  公共设置
		commonInterface.setCommonSet(isHelp, is_accept, sound, isShock, earpiece, fontSize, currency,new HttpResponseCallBack() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				switch (stateCode) {
				case 3:
					Toast.makeText(MineCommonActivity.this, R.string.set_fail, Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(MineCommonActivity.this, R.string.change_success, Toast.LENGTH_LONG).show();
				
					break;

				}
			}
		});
		
		isChanged=false;
	}

	/**
	 * Font and currency chips update the highlight, the value and isChanged, then call save().
	 * Measurement chips write spu directly and leave isChanged alone, so the unit is never posted.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fontLittle:
			switchFontSize((TextView)v);
			isChanged = true;
			fontSize_select = "13";
			 save();
			break;
		case R.id.fontMiddle:
			switchFontSize((TextView)v);
			isChanged = true;
			fontSize_select = "15";
			save();
			break;
		case R.id.fontBig:
			switchFontSize((TextView)v);
			isChanged = true;
			fontSize_select = "20";
			save();
			break;

		case R.id.unit_standards_metric:
			unitStandardsViewmetric.setBackgroundResource(R.drawable.im_seting_font_select);//把点击的单位样式改为选中状态
			unitStandardsViewbritish.setBackgroundResource(R.drawable.im_seting_font_unselect);//把另一个单位样式改为未点击状态
			unitStandardsViewmetric.setTextColor(getResources().getColor(R.color.white));
			unitStandardsViewbritish.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			unit = 0;
			spu.setUnitStandards(unit);
			break;
		case R.id.unit_standards_british:
			unitStandardsViewbritish.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewmetric.setBackgroundResource(R.drawable.im_seting_font_unselect);
			unitStandardsViewbritish.setTextColor(getResources().getColor(R.color.white));
			unitStandardsViewmetric.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			unit = 1;
			spu.setUnitStandards(unit);
			break;
		case R.id.monetary_unit_RMB:
			switchUnitSize((TextView)v);
			isChanged = true;
			currency = "RMB";
			// Picking RMB or USD resets the picker label to the generic "other" text.
			unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
			save();
			break;
		case R.id.monetary_unit_us:
			switchUnitSize((TextView)v);
			isChanged = true;
			currency = "USD";
			unitOther.setText(getResources().getString(R.string.monetary_unit_anther)+"＞");
			save();
			break;
		}
	}

	/**
	 * 保存 设置
	 */
	private void save() {
		// Copies every flag into the shared CommonInfoManager as "1"/"0", and passes font size and
		// currency through unchanged.
		CommonInfoManager i = Singlton.getInstance(CommonInfoManager.class);
		i.setEarpiece(receiver_flag ? "1" : "0");
		i.setGsound(group_sound_flag ? "1" : "0");
		i.setIsShock(shock_flag ? "1" : "0");
		i.setSound(sound_flag ? "1" : "0");
		// isAccept is forced to "0" when sound and vibration are both off, whatever the alerts box
		// shows.
		if(!shock_flag&&!sound_flag){
			i.setIsAccept("0");
		}else{
			i.setIsAccept(get_noti_cb_flag ? "1" : "0");
		}
		i.setFontsize(fontSize_select);
		i.setHelpMessage(help_flag ? "1" : "0");
		i.setCurrency(currency);
		i.setsharePoint(seceviershare_flag ? "1" : "0");
	}

	/**
	 * On state 4 with response code 0 and a body, the response is stored in the manager and
	 * fontSize_select and currency are refreshed from it. The views are not redrawn, so the
	 * highlights stay as loaded from the preferences.
	 */
	public void initDatas() {
		commonInterface.getCommonInfo(new HttpResponseEntityCallBack<CommonInfo>() {

			@Override
			public void onResponse(int stateCode, int requestCode, int responseCode, String responseDesc,CommonInfo commoninfo) {
			
				switch (stateCode) {
				case 4:
					if (responseCode == 0 && commoninfo!=null) {
						CommonInfoManager commoninfoManager =  Singlton.getInstance(CommonInfoManager.class);
						
						// The new CommonInfo is stored first, so these two fields take the values
						// from this response.
						commoninfoManager.setCommonInfos(commoninfo);
						fontSize_select = commoninfoManager.getFontsize();
						currency = commoninfoManager.getMonetaryUnit();
					}
					break;
				case 3:
					// State 3 shows the check-network toast; other states are ignored.
					Toast.makeText(MineCommonActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}
	

	/**
	 * Only a RESULT_OK result from the currency picker is used, and super is called only when data
	 * is not null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case SET_MONETARY_UNIT:
				if (resultCode == RESULT_OK) {
					// If the extra is absent, currency becomes null and the label reads "null＞"
					// through string concatenation.
					currency = data.getStringExtra("monetary_unit");
					unitOther.setText(currency+"＞");
					switchUnitSize(unitOther);
					save();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The switch is on the constant 0, so the first branch runs whatever index is passed.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (0) {
		case 0:
			
			if(isChanged){
			
				String isHelp = null;
				if (this.help_flag) {
					isHelp = "1";
				} else {
					isHelp = "0";
				}
				String isShock = null;// 震动提醒
				if (this.shock_flag) {
					isShock = "1";
				} else {
					isShock = "0";
				}
				String sound = null;// 声音提醒
				if (this.sound_flag) {
					sound = "1";
				} else {
					sound = "0";
				}
				// 群聊消息声音
				if (this.group_sound_flag) {
				}
				
				String is_accept = null;
				if (this.get_noti_cb_flag) {             //新消息提醒
					is_accept = "1";
				} else {
					is_accept = "0";
				}
				if("0".equals(isShock)&&"0".equals(sound)){
					is_accept = "0";
				}
				String earpiece = null;// 开启听筒
				if (this.receiver_flag) {
					earpiece = "1";
				} else {
					earpiece = "0";
				}
				// 字体大小，这里要做一个判断
				String fontSize = null;
				// Uses the same mapping as onDestroy: 13, 15 and 20 become "1", "2" and "3", and
				// any other value sends null.
				if ("13".equals(fontSize_select)) {// 小
					fontSize = "1";
				} else if ("15".equals(fontSize_select)) {// 中
					fontSize = "2";
				} else if ("20".equals(fontSize_select)) {// 大
					fontSize = "3";
				}
				CommonInterface commonInterface=new CommonInterface(GoloApplication.context);// 公共设置的接口
				
				// 投递数据  公共设置
				commonInterface.setCommonSet(isHelp, is_accept, sound, isShock, earpiece, fontSize, currency,new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						switch (stateCode) {
						case 3:
							Toast.makeText(MineCommonActivity.this, R.string.set_fail, Toast.LENGTH_LONG).show();
							break;
						case 4:
							Toast.makeText(MineCommonActivity.this, R.string.change_success, Toast.LENGTH_LONG).show();
							// On success the flags are written to the manager once more.
							save();
							break;

						}
					}
				});
			}
			
			// Cleared before the response arrives, so onDestroy won't post the same settings
			// again.
			isChanged=false;
			GoloActivityManager.create().finishActivity(this);
			break;
		default:
			break;
		}
	}


	
}
