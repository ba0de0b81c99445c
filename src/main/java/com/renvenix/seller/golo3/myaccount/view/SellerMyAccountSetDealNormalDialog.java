/*
 * Builds and shows a dialog for setting the trade password by SMS code, with a phone field, a code
 * field, a send-code link and two buttons. Tapping the link checks the number and asks
 * AccountInterfaces to send a code; on success a one-second Timer posts ticks to a Handler that
 * shows a countdown on the link and re-enables it after sixty seconds. Cancel and OK go to the
 * caller's OnClickItemListen. The seconds, timer and task fields are shared by the timer thread
 * and the handler.
 */
package com.renvenix.seller.golo3.myaccount.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.activity.sellerWithCashPasswordActivity;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述：设置或修改交易密码的对话框
 */
public class SellerMyAccountSetDealNormalDialog extends Dialog implements
		OnClickListener {
	private OnClickItemListen clickItemListen;
	private Button cancleBtn, okBtn;
	private TextView title, getPhoneCode_tv, codeYetSend_tv;
	public EditText inputPhoneNumber_edt, inputPhoneCode_edt;
	private AccountInterfaces accountInterface;
	private Context mContext;

	/**
	 * 构造器
	 */
	public SellerMyAccountSetDealNormalDialog(Context context,
			String titleStr, String content, String LeftButtonString,
			String RightButtonString) {
		super(context);
		mContext = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.seller_myaccount_setdealpassword_normal_dialog, null);
		cancleBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.cancle);
		okBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.ok);
		title = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.title);
		getPhoneCode_tv = (TextView) view
				.findViewById(R.id.seller_myaccount_setdealpassword_phonecode_tv);
		getPhoneCode_tv.setOnClickListener(this);
		codeYetSend_tv = (TextView) view
				.findViewById(R.id.seller_myaccount_setdealpassword_codeyetsend_tv);
		inputPhoneNumber_edt = (EditText) view
				.findViewById(R.id.seller_myaccount_setdealpassword_inputphone_edt);
		// bundMobile is a static field that is trimmed here, so it must be non-null when the
		// dialog is built; a blank value leaves the phone field editable.
		if (!sellerAccountActivity.bundMobile.trim().equalsIgnoreCase("")) {
			// 如果有绑定手机号，则显示出来
			inputPhoneNumber_edt
					.setText(sellerAccountActivity.bundMobile.trim());
			inputPhoneNumber_edt.setEnabled(false);
		}

		inputPhoneCode_edt = (EditText) view
				.findViewById(R.id.seller_myaccount_setdealpassword_phonecode_edt);

		if (titleStr != null && titleStr.length() > 0) {
			title.setText(titleStr);
		} else {
			title.setVisibility(View.GONE);
		}
		if (content != null && content.length() > 0) {
		}
		if (LeftButtonString != null && LeftButtonString.length() > 0) {
			cancleBtn.setText(LeftButtonString);
		} else {
			cancleBtn.setVisibility(View.GONE);
		}
		if (RightButtonString != null && RightButtonString.length() > 0) {
			okBtn.setText(RightButtonString);
		}
		okBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int[] screens = WindowUtils.getScreenWidthAndHeight();
		int windowWidth = screens[0] * 9 / 10;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = windowWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		show();
	}

	// 暴露按钮：
	public Button getOkButton() {
		return okBtn;
	}

	public Button getCancelButton() {
		return cancleBtn;
	}

	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == com.renvenix.golo3.map.R.id.cancle) {
			clickItemListen.leftClick();

		} else if (id == R.id.seller_myaccount_setdealpassword_phonecode_tv) {

			String phoneNumber_str = inputPhoneNumber_edt.getText().toString()
					.trim();
			// The number is checked in order: first for emptiness, then with
			// sellerWithCashPasswordActivity.ismobilPhone; each failure only shows a toast and
			// sends nothing.
			if (phoneNumber_str.equalsIgnoreCase("")) {
				Toast.makeText(
						this.getContext(),
						this.getContext()
								.getResources()
								.getString(
										R.string.personal_infomation_input_phone),
						Toast.LENGTH_SHORT).show();
			} else if (!sellerWithCashPasswordActivity
					.ismobilPhone(phoneNumber_str)) {
				Toast.makeText(this.getContext(),
						this.getContext().getResources()
								.getString(R.string.emptyPhoneNumError),
						Toast.LENGTH_SHORT).show();
			} else {
				if (accountInterface == null) {
					accountInterface = new AccountInterfaces(mContext);
				}
				// The link is made unclickable before the request so repeated taps cannot start
				// another; it becomes clickable again on failure or when the countdown ends.
				getPhoneCode_tv.setClickable(false);
				accountInterface.myAccountSendCodeToPhone(phoneNumber_str, new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int action, int type, int code,
										   String msg, String data) {
						// A code of 0 means the message was sent; any other code shows a failure
						// note and lets the user retry at once.
						if (code == 0) {
							// 验证码已经发给手机，请查收
							codeYetSend_tv.setText("验证码已发送到你手机，请查收");
							startTimer();
						} else {
							codeYetSend_tv.setText("验证码发送失败，请重新获取");
							getPhoneCode_tv.setClickable(true);
						}
					}
				});
			}
		} else {
			clickItemListen.rightClick();
		}
	}

	public interface OnClickItemListen {
		public abstract void leftClick();

		public abstract void rightClick();
	}

	// 验证码重新获取倒计时60秒
	private Timer timer;
	private TimerTask task;
	private int seconds = 60;
	/**
	 * Handler(Callback) binds to the Looper of the thread that builds the dialog, so the text
	 * updates run there rather than on the timer thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(final Message message) {
			switch (message.what) {
				case 1:
					// The task subtracts one before posting, so the first tick shows 59, then 58,
					// and so on; the tick that brings seconds to 0 resets it to 60, restores the
					// link text and stops the timer.
					if (seconds < 1) {
						seconds = 60;
						getPhoneCode_tv.setClickable(true);
						getPhoneCode_tv.setText(mContext
								.getString(R.string.verifyString));
						stopTimer();
					} else {
						getPhoneCode_tv.setText(String.format("%s%s",
								String.valueOf(seconds),
								mContext.getString(R.string.second_re_send)));
					}
					break;
			}

			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
		}
	});

	private void startTimer() {
		if (timer == null) {
			timer = new Timer(true);
		}
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					seconds = seconds - 1;
					handler.sendMessage(message);
				}
			};
		}
		if (timer != null && task != null)
			try {
				// Runs at once and then every 1000 ms; scheduling a cancelled Timer or an already
				// scheduled TimerTask throws IllegalStateException, which is caught and printed
				// here.
				timer.schedule(task, 0, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Both references are cleared after cancelling so the next startTimer creates a fresh Timer
	 * and TimerTask, since cancelled ones cannot be scheduled again.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
