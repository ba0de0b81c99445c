/*
 * A screen for managing a second password, with three actions wired through onClick: changing it
 * in a dialog, checking a phone and SMS code in another dialog, and asking the server to send a
 * reset. The reset action reads the static sellerAccountActivity.bundMobile;
 * getMyAccountMoneyCountData can fill that field from the server. If the field is empty the user
 * goes to ContactBindAty; otherwise a reset request is sent. On success, startTimer runs a task
 * each second that lowers seconds and posts message 1, and handler shows the countdown on
 * forgetPassword_tv. onDestroy stops the timer and drops pending messages.
 */
package com.renvenix.seller.golo3.myaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ContactBindAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;
import com.renvenix.seller.golo3.myaccount.view.SellerMyAccountChangPasswordlNormalDialog;
import com.renvenix.seller.golo3.myaccount.view.SellerMyAccountSetDealNormalDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置二级密码
 *
 */
public class sellerSecondWithCashPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Inflated once in onCreate; it is both the root passed to initView and the view that
	 * initWidget searches for the three action texts.
	 */
	private View mainView;

	private TextView changPassword_tv;

	private TextView forgetPassword_tv;

	private TextView reBoundNewMobile_tv;

	/**
	 * Shared by the code check, change and reset requests; getMyAccountMoneyCountData builds its
	 * own instance instead.
	 */
	private AccountInterfaces myAccountInterfaces;

	/**
	 * Replaced with a new dialog on every change-password click, so its fields start empty each
	 * time.
	 */
	private SellerMyAccountChangPasswordlNormalDialog changePasswordNormlDialog;

	/**
	 * Built lazily on first use and then reused, so only the phone field is cleared between
	 * showings.
	 */
	private SellerMyAccountSetDealNormalDialog getSmsIndentifyingCodeNormlDialog;

	private Timer timer;
	/**
	 * Countdown value: the timer thread lowers it by one before each message, and handler puts it
	 * back to 60 once it falls below 1.
	 */
	private int seconds = 60;
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(
				R.layout.seller_secondwithcashpassword, null);
		// Must exist before initWidget wires the clicks, since every request path goes through it.
		myAccountInterfaces = new AccountInterfaces(context);
		initView(R.string.red_pwd_manager, mainView);
		initWidget();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped first so no new messages arrive, then queued ones are removed so
		// handler never updates views of a destroyed screen.
		stopTimer();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 获取我的钱包信息
	 */
	public void getMyAccountMoneyCountData() {
		AccountInterfaces httpInterface = new AccountInterfaces(context);
		httpInterface
				.getMyAccountCount(new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, String result) {
						// On code 0 the msg string, not result, is parsed: its "data" field is
						// parsed again as an object and its trimmed "mobile" becomes the bound
						// number that onClick checks. A JSONException is only printed, leaving
						// bundMobile as it was.
						if (code == 0) {
							try {
								JSONObject jsonobject = new JSONObject(msg);
								JsonDecode jsonDecode = new JsonDecode();
								String data_str = jsonDecode.decodeJsonString(
										jsonobject, "data");
								JSONObject jsonobject1 = new JSONObject(
										data_str);
								sellerAccountActivity.bundMobile = jsonDecode
										.decodeJsonString(jsonobject1,
												"mobile").trim();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Any non-zero code only shows the no_more_data toast; bundMobile is
							// left unchanged.
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources().getString(
											R.string.no_more_data), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initWidget() {
		changPassword_tv = (TextView) mainView
				.findViewById(R.id.seller_secondwithcashpassword_changepassword_tv);
		changPassword_tv.setOnClickListener(this);

		forgetPassword_tv = (TextView) mainView
				.findViewById(R.id.seller_secondwithcashpassword_reforgetpassword_tv);
		forgetPassword_tv.setOnClickListener(this);

		reBoundNewMobile_tv = (TextView) mainView
				.findViewById(R.id.seller_secondwithcashpassword_reboundnewmobile_tv);
		reBoundNewMobile_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.seller_secondwithcashpassword_changepassword_tv:
			showChangePasswordAlertdiaglogyear();
			break;

		case R.id.seller_secondwithcashpassword_reforgetpassword_tv:
			// A blank bound number sends the user to bind a phone, with both extras passed as
			// strings; otherwise the reset request is sent directly.
			if (sellerAccountActivity.bundMobile.trim().equalsIgnoreCase("")) {
				Intent intent = new Intent(sellerSecondWithCashPassWordActivity.this,
						ContactBindAty.class);
				intent.putExtra("bind_type", String.valueOf("2"));
				intent.putExtra("is_bind", String.valueOf("1"));
				startActivity(intent);
			} else {
				httpForgetDealPassword();
			}
			break;
		case R.id.seller_secondwithcashpassword_reboundnewmobile_tv:
			showGetSmsindefyingCodeAlertdiaglogyear();
			break;

		default:
			break;
		}
	}

	// 获取手机验证码
	private void showGetSmsindefyingCodeAlertdiaglogyear() {
		// Created once, then reused on later clicks.
		if (getSmsIndentifyingCodeNormlDialog == null) {
			getSmsIndentifyingCodeNormlDialog = new SellerMyAccountSetDealNormalDialog(
					this, getResources().getString(
							R.string.seller_myaccount_getsms_code_dialog_str),
					"",
					getResources().getString(
							R.string.personal_infomation_cancel),
					getResources().getString(R.string.personal_infomation_sure));
		}
		getSmsIndentifyingCodeNormlDialog.inputPhoneNumber_edt.setText("");
		// The listener is set again on every showing; the right button validates and submits
		// through setDealPassword, and the left button only dismisses.
		getSmsIndentifyingCodeNormlDialog
				.setClickItemListen(new SellerMyAccountSetDealNormalDialog.OnClickItemListen() {
					@Override
					public void rightClick() {
						setDealPassword(getSmsIndentifyingCodeNormlDialog);
					}

					@Override
					public void leftClick() {
						getSmsIndentifyingCodeNormlDialog.dismiss();
					}
				});
		getSmsIndentifyingCodeNormlDialog.show();
	}

	// 检查手机验证码
	private void setDealPassword(SellerMyAccountSetDealNormalDialog dialog) {
		// The code is not trimmed while the phone is, so a code of only spaces passes the empty
		// check below.
		String code_str = dialog.inputPhoneCode_edt.getText().toString();
		String phoneNumber_str = dialog.inputPhoneNumber_edt.getText()
				.toString().trim();
		// Checks run in order (code, then phone), so at most one toast appears and no request is
		// sent until both are filled.
		if (code_str.equalsIgnoreCase("")) {
			Toast.makeText(
					context,
					getResources()
							.getString(R.string.verify_code_notnull), Toast.LENGTH_SHORT)
					.show();
		} else if (phoneNumber_str.equalsIgnoreCase("")) {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.personal_infomation_input_phone), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only failure gives feedback; on code 0 nothing happens here and the dialog stays
			// open.
			myAccountInterfaces.myAccountCheckCode(code_str, phoneNumber_str,
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String object) {
							if (code != 0) {
								// 失败
								Toast.makeText(
										context,
										getResources()
												.getString(
														R.string.verify_failure_string),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	// 输入新的账号密码
	private void showChangePasswordAlertdiaglogyear() {
		// Clearing the field makes the null check always pass, so each click builds a fresh
		// dialog.
		changePasswordNormlDialog = null;
		if (changePasswordNormlDialog == null) {
			changePasswordNormlDialog = new SellerMyAccountChangPasswordlNormalDialog(
					this, getResources().getString(R.string.change_password),
					"", getResources()
							.getString(R.string.personal_infomation_cancel),
					getResources().getString(R.string.personal_infomation_sure));
		}
		changePasswordNormlDialog
				.setClickItemListen(new SellerMyAccountChangPasswordlNormalDialog.OnClickItemListen() {
					@Override
					public void rightClick() {
						String oldPassword_str = changePasswordNormlDialog.inputOldPassword_edt
								.getText().toString().trim();
						String newPassword_str = changePasswordNormlDialog.inputNewPassword_edt
								.getText().toString().trim();
						String repeatNewPassword_str = changePasswordNormlDialog.inputRepeatNewPassword_edt
								.getText().toString().trim();
						// Validation order: empty old password, empty new password, then a
						// mismatch. The comparison ignores case, so "Abc" and "abc" count as
						// matching.
						if (oldPassword_str.equalsIgnoreCase("")) {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources().getString(
											R.string.red_pwd_manager_old),
											Toast.LENGTH_SHORT).show();
						} else if (newPassword_str.equalsIgnoreCase("")) {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources().getString(
											R.string.red_pwd_manager_new),
											Toast.LENGTH_SHORT).show();
						} else if (!newPassword_str
								.equalsIgnoreCase(repeatNewPassword_str)) {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources().getString(
											R.string.errornotice2content),
											Toast.LENGTH_SHORT).show();
						} else {
							// The OK button stops responding until the server answers;
							// httpChangeDealPassword turns it back on in its callback.
							changePasswordNormlDialog.getOkButton()
									.setClickable(false);
							httpChangeDealPassword(oldPassword_str,
									newPassword_str, repeatNewPassword_str,
									changePasswordNormlDialog);
						}
					}

					@Override
					public void leftClick() {
						changePasswordNormlDialog.dismiss();
					}
				});
		changePasswordNormlDialog.show();
	}

	// 修改二级密码的接口
	private void httpChangeDealPassword(String oldPassword_str,
			String newPassword, String reNewPassword,
			final SellerMyAccountChangPasswordlNormalDialog diag) {
		myAccountInterfaces.myAccountChangeDealPassword(oldPassword_str,
				newPassword, reNewPassword,
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, String object) {
						// Turned back on for every result so the user can submit again after a
						// failure.
						diag.getOkButton().setClickable(true);
						if (code == 0) {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources().getString(
											R.string.modify_success), Toast.LENGTH_SHORT)
									.show();
							// Dismisses the dialog held in the field rather than the diag
							// parameter.
							changePasswordNormlDialog.dismiss();
						} else {
							// Both branches show the server's msg, so -4 gets the same toast as
							// other errors.
							if (code == -4) {
								Toast.makeText(
										sellerSecondWithCashPassWordActivity.this.context,
										msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										sellerSecondWithCashPassWordActivity.this.context,
										msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Only message 1 is handled, posted once per timer tick. Trace: the first tick lowers 60 to 59
	 * and shows 59 plus the resend text. The sixtieth tick brings it to 0, which resets it to 60,
	 * makes the text clickable again, restores verifyString and stops the timer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 开始倒计时
				if (seconds < 1) {
					seconds = 60;
					// 设置获取验证码按钮可以正常点击
					forgetPassword_tv.setClickable(true);
					forgetPassword_tv.setText(context
							.getString(R.string.verifyString));
					stopTimer();
				} else {
					forgetPassword_tv.setText(String.format("%s%s", seconds+"", context.getString(R.string.second_re_send)));
				}
				break;

			default:
				break;
			}
			// Returning false leaves the message unconsumed by the callback, so Handler also runs
			// its own handleMessage.
			return false;
		}
	});

	// 忘记二级密码接口
	private void httpForgetDealPassword() { 
		Toast.makeText(
				context,
				getResources().getString(
						R.string.seller_devicemanger_waitwhile), Toast.LENGTH_SHORT).show();
		// Blocks repeat requests; clickability comes back on failure or when the countdown ends.
		forgetPassword_tv.setClickable(false);
		myAccountInterfaces
				.myAccountForgetDealPassword(new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, String object) {
						if (code == 0) {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources()
									.getString(
											R.string.seller_myaccount_deal_password_sendPhone_str),
											Toast.LENGTH_LONG).show();
							// The countdown starts only after the server reports success.
							startTimer();
						} else {
							Toast.makeText(
									sellerSecondWithCashPassWordActivity.this.context,
									getResources()
											.getString(
													R.string.cargroup_infomation_apply_send_failed),
									Toast.LENGTH_LONG).show();
							// On failure the action is usable again at once, with no countdown.
							forgetPassword_tv.setClickable(true);
						}
					}
				});
	}

	/**
	 * 启动定时器
	 *
	 */
	private void startTimer() {
		// stopTimer nulls both fields because a cancelled Timer or TimerTask cannot be scheduled
		// again; a null field means a new one is made here.
		if (timer == null) {
			timer = new Timer(true);
		}

		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// seconds is lowered on the Timer's background thread before posting, so
					// handler sees the already-decremented value.
					seconds--;
					// Views are only touched in handler, not on the timer thread.
					handler.sendMessage(message);
				}
			};
		}

		if (timer != null && task != null) {
			try {
				// Delay 0 makes the first tick immediate, then one tick every 1000 ms. Scheduling
				// a task that is already scheduled throws IllegalStateException, which is caught
				// and printed here.
				timer.schedule(task, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止定时器
	 *
	 */
	private void stopTimer() {
		if (timer != null) {
			// Cancelling the Timer discards its scheduled task and ends its thread; the fields are
			// then nulled so the next startTimer builds new objects.
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
