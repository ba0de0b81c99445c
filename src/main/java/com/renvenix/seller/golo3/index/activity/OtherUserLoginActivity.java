package com.renvenix.seller.golo3.index.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.seller.golo3.business.interfaces.index.IndexInterfaces;
import com.renvenix.seller.golo3.business.model.OtherLogin;

import java.util.HashMap;

public class OtherUserLoginActivity extends SlidingAroundableActivity implements HttpResponseEntityCallBack<OtherLogin>{
	private Button login;
	private ClearEditText userName;
	private ClearEditText pwd;
	private String imei;
	private String device_ver;
	private IndexInterfaces interfaces;
	private ImageView delImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUi();
	}
	
	private void initUi(){
		initView(R.string.seller_registe_seller, R.layout.seller_other_user_login_layout);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		userName = (ClearEditText) findViewById(R.id.userName);
		pwd = (ClearEditText) findViewById(R.id.pwd);
		delImage  =(ImageView) findViewById(R.id.del_iv);
		delImage.setOnClickListener(this);
		// 获取imei
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		// 获取机型
		device_ver = Build.MODEL;
		if (interfaces == null) {
			interfaces = new IndexInterfaces(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.login:
			loginFunction();
			break;
		}
	}
	
	private void loginFunction(){
		String user_name = userName.getText().toString();
		if(TextUtils.isEmpty(userName.getText())) {
			Toast.makeText(this, R.string.account_null, Toast.LENGTH_LONG).show();
		} else {
			String pwds = pwd.getText().toString();
	        if (TextUtils.isEmpty(pwds)) {
	        	Toast.makeText(this, R.string.pwd_null, Toast.LENGTH_LONG).show();
	        } else if (pwds.length() < 6) {
	        	Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_LONG).show();
	        } else if (pwds.length() > 20) {
	        	Toast.makeText(this, R.string.pwd_long, Toast.LENGTH_LONG).show();
	        } else if (!Utils.isMobileNO(user_name) && Utils.checkEmail(user_name)==false) {
	        	Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
	        } else {
	        	if (Utils.isNetworkAccessiable(this)) {
					GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.loading_login);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("username", user_name);
					params.put("password", pwds);
					params.put("imei", imei);
					params.put("d_model", device_ver);
					interfaces.sellerLogin(params, this);
	        	} else {
	        		Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
	        	}
	        }
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (interfaces != null) {
			interfaces.destroy();
			interfaces = null;
		}
	}

	@Override
	public void onResponse(int stateCode, int cmdCode, int resultCode,
			String message, OtherLogin result) {
		GoloProgressDialog.dismissProgressDialog(context);
		String msg = "";
		switch (resultCode) {
		case 0:
			if(result != null && !StringUtils.isEmpty(result.getUser_id()) && StringUtils.isEmpty(result.getBool())){
				Intent intent = new Intent(this, SellerRegisterActivity.class);
				intent.putExtra("user_id", result.getUser_id());
				showActivity(this, intent);
				GoloActivityManager.create().finishActivity();
			}else if (result != null && !StringUtils.isEmpty(result.getBool())) {
				if("0".equals(result.getBool())){
					msg = getString(R.string.seller_registe_waited);
				}else if("1".equals(result.getBool())){
					msg = getString(R.string.seller_registe_agean);
				}else if("2".equals(result.getBool())){
					showSellerDialog();
					break;
				}
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else {
				if (!StringUtils.isEmpty(message)) {
					msg = message;
				} else {
					msg = this.getResources().getString(R.string.area_wrong);
				}
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			if (!StringUtils.isEmpty(message)) {
				msg = message;
			} else {
				msg = this.getResources().getString(R.string.area_wrong);
			}
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	@SuppressLint("NewApi") public void showSellerDialog() {
		EditTextDialog simpleDialog = new EditTextDialog(this,
				new EditTextDialog.DialogListener() {

					public void onSumit(int which) {
						Intent intent = new Intent();
						intent.putExtra("user_name", userName.getText().toString());
						intent.setClassName(OtherUserLoginActivity.this,
								"com.renvenix.seller.golo3.index.activity.SellerRegisterActivity");
						startActivity(intent);
					}

					@Override
					public void onCancel() {

					}
				}
		);
		simpleDialog.show();
		simpleDialog.setTitle(R.string.tips_title);
		simpleDialog.setInputHintVisible(true);
		simpleDialog.setEditViewVis(View.GONE);
		simpleDialog.setInputHintText(R.string.seller_not_applyed);
	}
}
