/*
 * Collects a new password twice, checks it, and sends it to retrievePassword together with the
 * "data" and "confirmNum" extras. Success leads to LoginActivity. The title bar has a single right
 * icon, which reaches rightClick as position 0 and starts the checks.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

public class WritePasswordActivity extends BaseActivity{
	RegistInterface registInterface;
	EditText password1;
	EditText password2;
	String confirNum;
	String dataString;
	String psw1;
	String psw2;
	Intent superIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because only one right icon is passed, position 0 in rightClick always refers to it.
		initView(R.string.writepassword,
				R.layout.im_writepassswordlayout,
				new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		
		registInterface = new RegistInterface(GoloApplication.context);
		findViews();
	}
	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		switch (position) {
		case 0:
			//请输入密码
			psw1 = password1.getText().toString().trim();
			psw2 = password2.getText().toString().trim();
			// The "both empty" message appears only when both fields are empty. If only psw1 is
			// empty, its length of 0 triggers the length message. If psw1 is "abcdef" and psw2 is
			// empty, the mismatch message appears.
			if ("".equals(psw1)&&"".equals(psw2)) {
				Toast.makeText(WritePasswordActivity.this, R.string.twopswnull, Toast.LENGTH_LONG).show();
				
			}else if ((psw1.length()<6)||(psw1.length()>20)) {
				//密码过长过短
				Toast.makeText(WritePasswordActivity.this, R.string.pleasewritepas, Toast.LENGTH_LONG).show();
			}else if (psw1.equals(psw2)) {
				// Reached only when psw1 is 6 to 20 characters long, inclusive, and equals psw2.
				ReSetPassword();
			}else {
				Toast.makeText(WritePasswordActivity.this, R.string.errornotice2content, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	
	public void findViews(){
		password1 = (EditText) findViewById(R.id.psw1et);
		password2 = (EditText) findViewById(R.id.psw2et);
		superIntent = super.getIntent();
		// "data" and "confirmNum" are read here and later passed unchanged to retrievePassword.
		dataString = superIntent.getStringExtra("data");
		confirNum = superIntent.getStringExtra("confirmNum");
		
	}
	
	public void ReSetPassword(){
		if (Utils.isNetworkAccessiable(WritePasswordActivity.this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			// psw1 and psw2 are both sent and are identical at this point, since the equality
			// check passed.
			registInterface.retrievePassword(dataString, psw1, psw2,confirNum ,new HttpResponseCallBack(){

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					// Success needs both stateCode 4 and code 0. Any other pair, such as stateCode
					// 4 with code 1, shows the failure toast.
					if (stateCode==4&&code==0) {
						GoloProgressDialog.dismissProgressDialog(context);
						Toast.makeText(WritePasswordActivity.this, R.string.resetps_success, Toast.LENGTH_SHORT).show();
						skipActivity(WritePasswordActivity.this, LoginActivity.class);
					}else{

						GoloProgressDialog.dismissProgressDialog(context);
						Toast.makeText(WritePasswordActivity.this, R.string.resetpswwrong, Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			
		}else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(WritePasswordActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
