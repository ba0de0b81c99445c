/*
 * A seller cash-withdrawal screen. On creation it fetches the withdrawable balance and the
 * seller's payout accounts, and fills the form from the first account. The user can pick another
 * account from a drop-down popup, request a verification code (which starts a countdown on the
 * button) and submit the amount, password, code and description. account_id is shared by the list
 * callback, the popup rows and the submit step. count is shared between the timer thread and the
 * main-thread handler.
 */
package com.renvenix.seller.golo3.myaccount.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.entity.AccountBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SellerWithdrawActivity extends BaseActivity {

	private final String TAG = "SellerWithdrawActivity";

	private AccountInterfaces accountInterfaces;

	private RelativeLayout layout_select_account;
	private TextView select_account, bank_name, card_holder, bank_account, available_total, btn_getcoce;

	private EditText edit_withdraw_total, edit_withdraw_pw, edit_withdraw_code, edit_withdraw_desc;

	private Button btnWithdraw;

	/**
	 * Replaced by the server's list when it loads. Popup rows store their position in this list,
	 * so row clicks index straight into it.
	 */
	public ArrayList<AccountBean> accountBean = new ArrayList<AccountBean>();
	private PopupWindow popupWindow;
	/**
	 * account_id is the payout account sent as info_id. It stays null until the account list loads
	 * or a popup row is clicked.
	 */
	private String account_id, type_popwin;

	//倒计时
	final int CODETIME = 120;//秒
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Counts down from CODETIME on the timer thread and is reset by the handler. onClick treats
	 * the value 120 as "no countdown running".
	 */
	private int count = CODETIME;
	final int SHOWTIME = 0;
	final int SHOWBTN = 1;
	private Handler getCodeHandler = null;

	/**
	 * Both are parsed from server strings, but only yetWithDrawCash_amount is shown on screen.
	 */
	private BigDecimal yetWithDrawCash_amount, total_amount;//可提现余额,商户总余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountInterfaces = new AccountInterfaces(this);
		initView();
		initData();
		// Built on the main thread, so messages posted from the Timer thread update the button on
		// the UI thread.
		getCodeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOWTIME:
					btn_getcoce.setText(count + "s");
					break;
				case SHOWBTN:
					// Stops the timer, restores the button label and resets count to 120, so the
					// next tap passes the idle check in onClick.
					timerTask.cancel();
					timer.cancel();
					btn_getcoce.setText(getString(R.string.seller_withdraw_getcode));
					count = CODETIME;
					break;

				default:
					break;
				}

			}
		};

	}

	private void initView() {
		View view = inflater.inflate(R.layout.seller_withdraw_layout, null);
		
		// A single title-bar icon is supplied, and rightClick handles index 0 as a submit.
		initView(R.string.seller_myaccount_buratti, view, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		

		available_total = (TextView) this.findViewById(R.id.available_total);
		select_account = (TextView) this.findViewById(R.id.select_account);
		select_account.setMaxEms(8);
		bank_name = (TextView) this.findViewById(R.id.bank_name);
		card_holder = (TextView) this.findViewById(R.id.card_holder);
		bank_account = (TextView) this.findViewById(R.id.bank_account);
		btn_getcoce = (TextView) this.findViewById(R.id.btn_getcoce);
		findViewById(R.id.btn_getcoce).setOnClickListener(this);
		edit_withdraw_total = (EditText) this.findViewById(R.id.edit_withdraw_total);
		edit_withdraw_pw = (EditText) this.findViewById(R.id.edit_withdraw_pw);
		edit_withdraw_code = (EditText) this.findViewById(R.id.edit_withdraw_code);
		edit_withdraw_desc = (EditText) this.findViewById(R.id.edit_withdraw_desc);

		layout_select_account = (RelativeLayout) this.findViewById(R.id.layout_select_account);
		findViewById(R.id.layout_select_account).setOnClickListener(this);

		btnWithdraw = (Button) this.findViewById(R.id.withdraw_button);
		btnWithdraw.setOnClickListener(this);
	}

	private void initData() {
		// The logged-in user's id is used as the shop id. Both requests start at once, and each
		// shows and dismisses the same loading dialog.
		String shop_id = Singlton.getInstance(UserInfoManager.class).getUserId();
		getMyAccountMoneyCountData();
		getAccountList(shop_id);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_select_account:
			type_popwin = "select_account";
			Utils.hiddenSoftKeyboard(SellerWithdrawActivity.this, layout_select_account);
			showPopupWindow(layout_select_account, type_popwin);
			break;
		case R.id.btn_getcoce:
			// During a countdown count is below 120, so taps are ignored. The countdown starts
			// only when the network is reachable, but getWithdrawCode runs either way and shows
			// its own network toast.
			if (count == 120) {
				if (Utils.isNetworkAccessiable(GoloApplication.context)) {
					startCount();
				}
				getWithdrawCode();
			}

			break;
		case R.id.withdraw_button:
			setParameterSub();
			break;

		default:
			break;
		}
	}

	/**
	 * The task runs at once and then every 1000 ms on the Timer's own thread. From 120 it posts a
	 * label update and decrements each tick. Once count reaches 0, the next tick cancels itself
	 * and posts SHOWBTN, about 121 seconds after the start.
	 */
	public void startCount() {
		timer = new Timer();

		timerTask = new TimerTask() {
			public void run() {
				if (count < 1) {
					cancel();
					getCodeHandler.sendEmptyMessage(SHOWBTN);
				} else {
					getCodeHandler.sendEmptyMessage(SHOWTIME);
					count--;
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 submits exactly like the withdraw button.
		if (index == 0) {
			setParameterSub();
		}
	}

	/**
	 * 提交数据
	 */
	private void setParameterSub() {
		// Inputs are trimmed before checking. The amount, password and code are required in that
		// order, and the first empty one shows a toast and stops. The description may be empty.
		// The amount is not compared with the balance here; the server's codes in submitWithdraw
		// report that.
		String withdrawTotal = edit_withdraw_total.getText().toString().trim();
		String withdrawPw = edit_withdraw_pw.getText().toString().trim();
		String withdrawCode = edit_withdraw_code.getText().toString().trim();
		String withdrawDesc = edit_withdraw_desc.getText().toString().trim();
		if (withdrawTotal == null || withdrawTotal.equals("")) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_over_available, 1000).show();
		} else if (withdrawPw == null || withdrawPw.equals("")) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_pw_miss, 1000).show();
		} else if (withdrawCode == null || withdrawCode.equals("")) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_code_error, 1000).show();
		} else {
			// Keys are the request parameter names. info_id takes account_id, which is still null
			// if no account has loaded or been chosen.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("info_id", account_id);
			params.put("amount", withdrawTotal);
			params.put("merchant_pwd", withdrawPw);
			params.put("verify_code", withdrawCode);
			params.put("draw_cash_des", withdrawDesc);
			submitWithdraw(params);
		}
	}

	private void getAccountList(String seller_id) {
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.network_ineffective, 1000).show();
			return;
		}
		GoloProgressDialog.showProgressDialog(SellerWithdrawActivity.this, getString(com.renvenix.golo3.map.R.string.string_loading));
		accountInterfaces.getAccountList(seller_id, new HttpResponseEntityCallBack<List<AccountBean>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<AccountBean> result) {
				GoloProgressDialog.dismissProgressDialog(SellerWithdrawActivity.this);
				// The body is read only when stateCode is 4. With code 0 and a non-empty list, the
				// form shows entry 0. An empty list leaves the fields blank without a toast.
				if (stateCode == 4) {
					if (code == 0 && result != null && result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							accountBean = (ArrayList<AccountBean>) result;
							account_id = accountBean.get(0).getAccount_id();
							select_account.setText(accountBean.get(0).getAccount_name());
							bank_name.setText(accountBean.get(0).getBank_name());
							card_holder.setText(accountBean.get(0).getAccount_holder());
							bank_account.setText(accountBean.get(0).getAccount_number());
						}
					}
				} else {
					Toast.makeText(SellerWithdrawActivity.this, R.string.get_fail, 1000).show();
				}
			}
		});
	}

	public void getMyAccountMoneyCountData() {
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.network_ineffective, 1000).show();
			return;
		}
		GoloProgressDialog.showProgressDialog(SellerWithdrawActivity.this, getString(com.renvenix.golo3.map.R.string.string_loading));
		accountInterfaces.getMyAccountCount(new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				GoloProgressDialog.dismissProgressDialog(SellerWithdrawActivity.this);
				// The JSON is parsed from msg, not result. Its "data" object carries left_amount
				// and total_amount as decimal strings. For example, left_amount "1500.50" gives
				// the label prefix followed by "￥1500.50". A JSONException is only printed, and
				// the balance label stays unchanged.
				if (code == 0) {
					try {
						JSONObject jsonobject = new JSONObject(msg);
						JsonDecode jsonDecode = new JsonDecode();
						String data_str = jsonDecode.decodeJsonString(jsonobject, "data");
						JSONObject jsonobject1 = new JSONObject(data_str);
						yetWithDrawCash_amount = new BigDecimal(jsonDecode.decodeJsonString(jsonobject1, "left_amount"));
						total_amount = new BigDecimal(jsonDecode.decodeJsonString(jsonobject1, "total_amount"));
						available_total.setText(getString(R.string.seller_available_total) + "￥" + yetWithDrawCash_amount.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 提交提现
	 * @param params
	 */
	private void submitWithdraw(HashMap<String, String> params) {
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.network_ineffective, 1000).show();
			return;
		}
		GoloProgressDialog.showProgressDialog(SellerWithdrawActivity.this, getString(com.renvenix.golo3.map.R.string.string_loading));
		accountInterfaces.submitWithdraw(params, new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				GoloProgressDialog.dismissProgressDialog(SellerWithdrawActivity.this);
				// Maps server codes to messages. 0 is success, -1 is over the available balance,
				// -2 is a bad code, -3 is a missing password, -4 is a wrong password and -6 is
				// over the total. Any other value, such as -5, shows the generic failure. The form
				// is not cleared after success.
				if (code == 0) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_succ, 1000).show();
				} else if (code == -1) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_over_available, 1000).show();
				} else if (code == -2) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_code_error, 1000).show();
				} else if (code == -3) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_pw_miss, 1000).show();
				} else if (code == -4) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_pw_error, 1000).show();
				} else if (code == -6) {
				    Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_over_totle, 1000).show();
                } else {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_fail, 1000).show();
				}
			}
		});
	}

	private void getWithdrawCode() {
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			Toast.makeText(SellerWithdrawActivity.this, R.string.network_ineffective, 1000).show();
			return;
		}
		String phoneNumber = "";
		GoloProgressDialog.showProgressDialog(SellerWithdrawActivity.this, getString(com.renvenix.golo3.map.R.string.string_loading));
		accountInterfaces.myAccountSendCodeToPhone(phoneNumber, new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				GoloProgressDialog.dismissProgressDialog(SellerWithdrawActivity.this);
				// Only the toast depends on the result; the countdown started in onClick keeps
				// running.
				if (code == 0) {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_getcode_succ, 2000).show();
				} else {
					Toast.makeText(SellerWithdrawActivity.this, R.string.seller_withdraw_getcode_fail, 1000).show();
				}
			}
		});
	}

	// 弹出账户选择框
	private void showPopupWindow(View v, String type) {
		// The popup is built once and reused. Setting a background drawable together with
		// outside-touchable and focusable lets a tap outside the popup close it.
		if (popupWindow == null) {
			LinearLayout ll_layout = new LinearLayout(context);
			ll_layout.setBackgroundResource(R.drawable.white_border_bg);
			ll_layout.setOrientation(LinearLayout.VERTICAL);
			ll_layout.setGravity(Gravity.RIGHT);
			popupWindow = new PopupWindow(ll_layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			// 窗口外部是否可触摸
			popupWindow.setOutsideTouchable(true);
			// 窗口是否可以获得焦点
			popupWindow.setFocusable(true);
		}
		int height = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		LinearLayout layout = (LinearLayout) popupWindow.getContentView();
		// Rows are rebuilt on every show from the current accountBean, so a reloaded list appears
		// on the next open.
		layout.removeAllViews();

		int size = accountBean.size();
		for (int i = 0; i < size; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// This call replaces the gravity set just above, so each row ends up right-aligned
			// only.
			tv.setGravity(Gravity.RIGHT);
			tv.setRight(30);
			tv.setText(accountBean.get(i).getAccount_name());
			tv.setPadding(padding, 0, 40, 0);

			// Stores the row's position, boxed as an Integer, so the click handler can read the
			// index back from the view.
			tv.setTag(i);
			tv.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			layout.addView(tv, layoutParams);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the chosen account into account_id and the four detail fields, the
					// same ones the list callback fills from entry 0.
					int index = (Integer) v.getTag();
					account_id = accountBean.get(index).getAccount_id();
					select_account.setText(accountBean.get(index).getAccount_name());
					bank_name.setText(accountBean.get(index).getBank_name());
					card_holder.setText(accountBean.get(index).getAccount_holder());
					bank_account.setText(accountBean.get(index).getAccount_number());
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
		// Anchored directly below the account selection row.
		popupWindow.showAsDropDown(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (accountInterfaces != null) {
			accountInterfaces.destroy();
		}
		// timer is null until the first countdown. Cancelling it stops further handler messages
		// after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
