/*
 * Second step of password recovery by email: the user types the four-digit code that was sent to
 * the address in the "email" extra. Next checks the format locally and then asks
 * RegistInterface.proveVerifyCode to verify it. On success it opens WritePasswordActivity with the
 * email and code and closes this screen. Back opens LoginActivity, carrying the email.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPswByEmailConfirNumActivity extends BaseActivity{
	RegistInterface registInterface;
	static Context mcontxt=null;
	EditText writeConfirNum;
	String  email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.verifyYourEmail,R.layout.im_findpasbyemailconfirlayout);
		mcontxt=this;
		findViews();
	}

	@Override
	protected void onDestroy() {
		if (mcontxt == this) {
			mcontxt = null;
		}
		super.onDestroy();
	}

	public void findViews(){
		Button next=(Button) findViewById(R.id.btn_next);
		// The activity itself is the click listener; its onClick below dispatches on the view id.
		next.setOnClickListener(this);
		writeConfirNum=(EditText)findViewById(R.id.cemailNum);
		registInterface=new RegistInterface(GoloApplication.context);
		// getStringExtra gives null when the caller did not pass "email", and that null is then
		// sent in the verify request.
		email=super.getIntent().getStringExtra("email");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String code = writeConfirNum.getText().toString().trim();
			// The format is checked before any network call, so a malformed code never reaches the
			// server.
			if (checkConfirNum(code)) {
				ProveVerifyCode();
			} else {
				Toast.makeText(this, R.string.verifyCodeFormateError, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:			
			Intent intent=new Intent(FindPswByEmailConfirNumActivity.this,LoginActivity.class);
			intent.putExtra("email", email);
			// After starting LoginActivity, the key still goes to super.onKeyDown, so the default
			// back handling runs as well.
			startActivity(intent);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only for exactly four ASCII digits: "0427" passes, while "427", "12345" and "12a4"
	 * fail. A null argument makes Pattern.matcher throw, which is caught and gives false.
	 */
	public static boolean checkConfirNum(String num) {
		boolean flag = false;
		try {
			String check = "[0-9]{4}";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(num);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public void ProveVerifyCode() {
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			registInterface.proveVerifyCode( email,
					writeConfirNum.getText().toString().trim(),
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Only stateCode 4 with code 0 counts as a verified code; every other
							// reply ends in the error toast.
							if (stateCode == 4 && code == 0) {
								boolean res = "0".equals(String.valueOf(code));
								if (res) {
	                                GoloProgressDialog.dismissProgressDialog(context);
									Intent intent = new Intent(
											FindPswByEmailConfirNumActivity.this,
											WritePasswordActivity.class);
									// The code is read again from the input field when the reply
									// arrives, so the extra holds whatever the field shows at that
									// moment.
									intent.putExtra("data", email);
									intent.putExtra("confirmNum",
											writeConfirNum.getText().toString()
													.trim());
									startActivity(intent);
									GoloActivityManager.create().finishActivity();
								} else {
		                            GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.writeVeryCodeError,
											3000).show();
								}
							} else {
	                            GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.writeVeryCodeError,
										3000).show();
							}
						}
					});
		} else {
            GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

}
