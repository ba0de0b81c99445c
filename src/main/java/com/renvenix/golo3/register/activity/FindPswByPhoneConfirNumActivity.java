/*
 * Second step of password recovery by phone, with the number taken from the "phoneNum" extra. On
 * creation a 60-second countdown starts on the resend button. When it ends, the button becomes
 * clickable, requests a new SMS code and restarts the countdown. Next checks for a four-digit
 * code, has the server verify it, and then opens WritePasswordActivity with the phone number and
 * code. Back returns to LoginActivity with the number.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPswByPhoneConfirNumActivity extends BaseActivity {
	Button getConfirNumBtn;
	/**
	 * Set to true when a resend request succeeds.
	 */
	boolean isSuccess;
	EditText writeConfirNum;
	String phoneNumumber;
	RegistInterface registInterface;
	private static Context mcontxt = null;
	/**
	 * Drives the resend countdown; a new Timer is made for each countdown because a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	private Timer mtimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.forget_pwd, R.layout.im_findpasbyphoneconfirlayout);
		mcontxt = this;
		InitfindViews();
		setOnClickListener();
	}

	@Override
	protected void onDestroy() {
		if (mtimer != null) {
			mtimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		if (mcontxt == this) {
			mcontxt = null;
		}
		super.onDestroy();
	}

	public void InitfindViews() {
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		phoneNumumber = super.getIntent().getStringExtra("phoneNum");
		getConfirNumBtn = (Button) findViewById(R.id.btnGetConfirNum);
		getString(R.string.verifyText);
		registInterface = new RegistInterface(GoloApplication.context);
		writeConfirNum = (EditText) findViewById(R.id.etGetConfirNum);
		// First tick after one second, then one per second; TimerTask runs on the timer's own
		// thread, so every UI change goes through mHandler.
		mtimer = new Timer();
		Mytask task = new Mytask();
		mtimer.schedule(task, 1000, 1000);
	}

	public void setOnClickListener() {
		// The resend button stays disabled until the first countdown finishes and addBtnListener
		// enables it.
		getConfirNumBtn.setClickable(false);
	}

	class GetConfirNumBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			getVerifyMobile();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Format check only; the server is asked only when the code is exactly four digits.
			if (checkConfirNum(writeConfirNum.getText().toString().trim())) {
				ProveVerifyCode();
			} else {
				Toast.makeText(this, R.string.confirNumSendError, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same rule as the email screen: exactly four ASCII digits, and a null input is caught and
	 * gives false.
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

	/**
	 * Called when the countdown reaches zero. It enables the button and installs a one-shot
	 * listener that disables the button again, requests a code and starts a fresh Timer with a new
	 * Mytask, whose index starts again at 60.
	 */
	public void addBtnListener() {
		getConfirNumBtn.setClickable(true);
		// Clears any earlier listener before the new one is set.
		removeBtnListener();
		getConfirNumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// disable the button until the countdown ends
				removeBtnListener();
				getConfirNumBtn.setClickable(false);
				getVerifyMobile();
				mtimer = new Timer();
				Mytask task = new Mytask();
				mtimer.schedule(task, 1000, 1000);
			}
		});
	}

	public void removeBtnListener() {
		getConfirNumBtn.setOnClickListener(null);
	}

	public void getVerifyMobile() {
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			registInterface.getVerifyCode(phoneNumumber, "zh", "0",
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							// Only stateCode 4 with code 0 counts as sent; any other reply
							// dismisses the dialog and shows the failure toast.
							if (stateCode == 4 && code == 0) {
								boolean res = "0".equals(String.valueOf(code));
								if (res) {
									GoloProgressDialog.dismissProgressDialog(context);
									isSuccess = res;
								} else {
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(FindPswByPhoneConfirNumActivity.this, R.string.writeVeryCodeError,
											3000).show();
								}
							} else {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(FindPswByPhoneConfirNumActivity.this, R.string.get_verify_failure, 3000)
										.show();
							}
						}
					});
		} else {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	public void ProveVerifyCode() {
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			registInterface.proveVerifyCode(phoneNumumber,
					writeConfirNum.getText().toString().trim(),
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Only stateCode 4 with code 0 moves on to the password screen; the
							// code extra is read from the input field again when the reply
							// arrives.
							if (stateCode == 4 && code == 0) {
								boolean res = "0".equals(String.valueOf(code));
								if (res) {
									GoloProgressDialog.dismissProgressDialog(context);
									Intent pwdIntent = new Intent(
											FindPswByPhoneConfirNumActivity.this,
											WritePasswordActivity.class);
									pwdIntent.putExtra("data", phoneNumumber);
									pwdIntent.putExtra("confirmNum",
											writeConfirNum.getText().toString()
													.trim());
									startActivity(pwdIntent);
									GoloActivityManager.create().finishActivity();
								} else {
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(FindPswByPhoneConfirNumActivity.this, R.string.writeVeryCodeError,
											3000).show();
								}
							} else {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(FindPswByPhoneConfirNumActivity.this, R.string.writeVeryCodeError,
										3000).show();
							}
						}
					});
		} else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The number is passed back so the login screen receives the phone the user was using;
			// super.onKeyDown still runs afterwards.
			Intent intent = new Intent(FindPswByPhoneConfirNumActivity.this,
					LoginActivity.class);
			intent.putExtra("phoneNum", phoneNumumber);
			startActivity(intent);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class Mytask extends TimerTask {
		/**
		 * Seconds left. Ticks one to sixty post what=0 with arg1 from 60 down to 1; the tick after
		 * that posts what=1, about 61 seconds after scheduling.
		 */
		int index = 60;

		@Override
		public void run() {
			if (index > 0) {
				mHandler.obtainMessage(0, index, -1).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(1);
			}
			index--;
		}

	}

	/**
	 * Created on the UI thread during field setup, so it handles the timer's messages on the main
	 * looper where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Shows the remaining seconds before the resend text, for example 45 followed by
				// the second_re_send string.
				getConfirNumBtn.setText(msg.arg1
						+ getResources().getString(R.string.second_re_send));
				break;
			case 1:
				getConfirNumBtn.setText(R.string.verifyString);
				// The button is reactivated before the timer is cancelled; cancelling stops any
				// further ticks from this task.
				addBtnListener();
				mtimer.cancel();
				break;
			case 3:
				Toast.makeText(FindPswByPhoneConfirNumActivity.this,
						R.string.verify_failure_string, 3000).show();
				break;
			case -1:
				Toast.makeText(FindPswByPhoneConfirNumActivity.this, R.string.get_verify_failure, 3000).show();
				break;
			}
		}
	};

}
