/*
 * Sets the payment password for the first time, the screen that RedPassWordManagerActivity opens
 * when the server reports none set. A click on the confirm button checks the two input fields
 * locally, then sends the first field through setPayPassword. On success it shows a toast and
 * closes through the activity manager; on failure it shows a toast and stays so the user can
 * retry.
 */
package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 *支付密码管理
 */

public class RedPassWordManagerFirstActivity extends BaseActivity {
	/**
	 * Entry field; its text is read again on every confirm click.
	 */
	private EditText payPwd;
	/**
	 * Repeat field; it is only compared with payPwd and checked for length, never sent.
	 */
	private EditText payPwdRp;
	private Button sumit;
	RedEnvelopesInterfaces redInterfaces;
	private String payPwd1;
	private String payPwdRp1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = R.layout.im_red_passwordmanagerfirst;		
		// Must run before init, which looks up the fields and button in this layout.
		initView(R.string.red_pwd_manager, resId);
		init();
	}

	private void init(){
		payPwd = (EditText) findViewById(R.id.pay_pwd);
		payPwdRp = (EditText) findViewById(R.id.pay_pwd_rp);
		sumit = (Button) findViewById(R.id.manager_setting_queren);
		sumit.setOnClickListener(this);
		
		// Created after the views, before any confirm click can use it.
		redInterfaces = new RedEnvelopesInterfaces(ApplicationConfig.context);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_setting_queren:
			// The checks run in order (empty, mismatch, length), and the first that fails shows
			// its toast and returns without a request.
			if("".equals(payPwd.getText().toString())||payPwd.getText().toString()==null){
				Toast.makeText(RedPassWordManagerFirstActivity.this, this.getResources().getString(R.string.psw_not_null), 3000).show();
				return;
			}
			// For example, "123456" against "123457" fails here before the length check.
			if(!payPwd.getText().toString().equals(payPwdRp.getText().toString())){
				Toast.makeText(RedPassWordManagerFirstActivity.this, this.getResources().getString(R.string.psw_not_same), 3000).show();
				return;
			}
			// Only exactly 6 characters pass; "12345" and "1234567" both get the same
			// red_pwd_manager_setting_pwd_long message.
			if(payPwd.getText().toString().length()<6||payPwd.getText().toString().length()>6||payPwdRp.getText().toString().length()<6||payPwdRp.getText().toString().length()>6){
				Toast.makeText(RedPassWordManagerFirstActivity.this, this.getResources().getString(R.string.red_pwd_manager_setting_pwd_long), 3000).show();
				return;
			}
			if(Utils.isNetworkAccessiable(RedPassWordManagerFirstActivity.this)){
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				// The value sent is a trimmed copy of the first field.
				payPwd1 = payPwd.getText().toString().trim();
				redInterfaces.setPayPassword(  payPwd1,
						new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String msg) {
								// Success means stateCode 4 with code 0; any other combination
								// keeps the screen open and shows the failure toast.
								if (stateCode == 4 && code == 0) {
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(RedPassWordManagerFirstActivity.this, RedPassWordManagerFirstActivity.this.getResources().getString(R.string.red_pwd_manager_setting_pwd_sul), 3000).show();
									GoloActivityManager.create().finishActivity();
								} else {
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(RedPassWordManagerFirstActivity.this, RedPassWordManagerFirstActivity.this.getResources().getString(R.string.red_pwd_manager_setting_pwd_fal), 3000).show();
								}
							}
						});
			}else{
				// Without network only a toast appears, and the typed values stay in the fields.
				Toast.makeText(RedPassWordManagerFirstActivity.this, R.string.pleasechecknet, 3000).show();
			}
			
			break;
		}
	}
	

}
