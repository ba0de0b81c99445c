/*
 * Lets a seller set a withdrawal password, gated by an SMS code check. The submit button and the
 * title-bar confirm icon both run the same local checks on the two password fields and then open a
 * code dialog. That dialog's confirm button checks the code and phone number locally, sends them
 * to the server, and sends the password only on a zero result code; after that the dialog is
 * dismissed and GoloActivityManager's finishActivity is called. Three question pickers each toggle
 * between a dropdown list and a companion layout, filled with six default-constructed question
 * entries. Every later step reads the views that initWidget looks up, so it must run in onCreate
 * before any click arrives.
 */
package com.renvenix.seller.golo3.myaccount.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.adapter.sellerQuestionsAdapter;
import com.renvenix.seller.golo3.myaccount.entity.sellerGetQuestionsEntity;
import com.renvenix.seller.golo3.myaccount.sellerAccountActivity;
import com.renvenix.seller.golo3.myaccount.view.SellerMyAccountSetDealNormalDialog;
import com.renvenix.seller.golo3.myaccount.view.sellerMyAccountListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class sellerWithCashPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private View mainview;
	// 我的账户接口
	private AccountInterfaces myAccountInterfaces;
	// 输入密码框
	private EditText firstPassword_edt;
	// 输入第二次密码框
	private EditText secondPassword_edt;
	// 输入问题答案
	private EditText firstAnswerQuestion_edt;
	// 输入问题的答案
	private EditText secondAnswerQuestion_edt;
	// 输入问题的答案
	private EditText thirdAnswerQuestion_edt;
	// 选择问题的下拉框
	private TextView firstChoiceQuestion_tv;
	// 选择问题的下拉框
	private TextView secondChoiceQuestion_tv;
	// 选择问题的下拉框
	private TextView thirdChoiceQuestion_tv;
	// 提交按钮
	private Button submit_btn;
	// 第一个问题的下拉
	private sellerMyAccountListView firstChoice_lv;
	private LinearLayout firstChoice_ll;

	// 第二个问题的下拉
	private sellerMyAccountListView secondChoice_lv;
	private LinearLayout secondChoice_ll;

	// 第三个问题的下拉
	private sellerMyAccountListView thirdChoice_lv;
	private LinearLayout thirdChoice_ll;

	// 定义滚动
	private ScrollView scrollerView;
	// 获取验证码dialog
	private SellerMyAccountSetDealNormalDialog getSmsIndentifyingCodeNormlDialog;

	private sellerQuestionsAdapter questionAdapter;

	private PopupWindow choiceQuestionPupupwindow;
	// 屏幕宽高
	private int screenWidth, screenHeight;
	// 验证码是否成功
	private boolean codeIfSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width and height are read once here, in pixels, from the default display.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// This single interface object serves both network steps: the code check and the password
		// set.
		myAccountInterfaces = new AccountInterfaces(context);
		// The layout is inflated with no parent and handed to BaseActivity's initView with the
		// title string and one title-bar icon; initWidget has to come after this because it finds
		// every child view through mainview.
		mainview = getLayoutInflater().inflate(
				R.layout.seller_withcashpassword, null);
		initView(R.string.red_pwd_manager,
				mainview,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initWidget();

	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {

		firstPassword_edt = (EditText) mainview
				.findViewById(R.id.seller_withcashpassword_firstpassword_edt);
		secondPassword_edt = (EditText) mainview
				.findViewById(R.id.seller_withcashpassword_secondpassword_edt);
		firstAnswerQuestion_edt = (EditText) mainview
				.findViewById(R.id.seller_withcashpassword_answerquestion_one_edt);
		secondAnswerQuestion_edt = (EditText) mainview
				.findViewById(R.id.seller_withcashpassword_answerquestion_second_edt);
		thirdAnswerQuestion_edt = (EditText) mainview
				.findViewById(R.id.seller_withcashpassword_answerquestion_third_edt);
		firstChoiceQuestion_tv = (TextView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_one_tv);
		firstChoiceQuestion_tv.setOnClickListener(this);
		secondChoiceQuestion_tv = (TextView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_second_tv);
		secondChoiceQuestion_tv.setOnClickListener(this);
		thirdChoiceQuestion_tv = (TextView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_third_tv);
		thirdChoiceQuestion_tv.setOnClickListener(this);
		submit_btn = (Button) mainview
				.findViewById(R.id.seller_withcashpassword_submit_btn);
		submit_btn.setOnClickListener(this);
		scrollerView = (ScrollView) mainview
				.findViewById(R.id.seller_withcashpassword_scl);
		firstChoice_ll = (LinearLayout) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_one_ll);
		firstChoice_lv = (sellerMyAccountListView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_one_lv);
		// All three dropdown lists are given the same outer ScrollView, the one the touch helper
		// below also talks to.
		firstChoice_lv.setScrollView(scrollerView);
		secondChoice_ll = (LinearLayout) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_second_ll);
		secondChoice_lv = (sellerMyAccountListView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_second_lv);
		secondChoice_lv.setScrollView(scrollerView);
		thirdChoice_ll = (LinearLayout) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_third_ll);
		thirdChoice_lv = (sellerMyAccountListView) mainview
				.findViewById(R.id.seller_withcashpassword_choicequestion_third_lv);
		thirdChoice_lv.setScrollView(scrollerView);

	}

	@Override
	protected void rightClick(int res_id) {
		super.rightClick(res_id);
		// The title-bar icon leads into the same validation and dialog path as the submit button.
		submitEevent();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 请求账户数据
	 */
	public void getMyAccountMoneyCountData() {
		// Uses a fresh AccountInterfaces instead of the shared field; the reply is handled
		// asynchronously in the callback below.
		AccountInterfaces httpInterface = new AccountInterfaces(context);
		// 获取账户的接口
		httpInterface.getMyAccountCount(new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, String result) {
				if (code == 0) {
					JSONObject jsonobject;
					try {
						// The JSON is parsed from msg, not result. The "data" value arrives as a
						// string and is parsed a second time to reach "mobile".
						jsonobject = new JSONObject(msg);
						JsonDecode jsonDecode = new JsonDecode();
						String data_str = jsonDecode.decodeJsonString(
								jsonobject, "data");
						JSONObject dataJson = new JSONObject(data_str);

						// The trimmed mobile number is stored in a static field of
						// sellerAccountActivity, so it is shared across instances.
						sellerAccountActivity.bundMobile = jsonDecode
								.decodeJsonString(dataJson, "mobile")
								.trim();

					} catch (JSONException e) {
						// If parsing fails, bundMobile keeps its old value and no message is
						// shown.
						e.printStackTrace();

					}

				} else {
					Toast.makeText(
							context,
							getResources().getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatches by view id: the three question pickers map to indices 0, 1 and 2 of
		// showChoiceQuestLv, and the submit button starts validation.
		switch (v.getId()) {
		// 选择问题的下拉框
		case R.id.seller_withcashpassword_choicequestion_one_tv:
			showChoiceQuestLv(0);
			break;
		// 选择问题的下拉框
		case R.id.seller_withcashpassword_choicequestion_second_tv:
			showChoiceQuestLv(1);
			break;
		// 选择问题的下拉框
		case R.id.seller_withcashpassword_choicequestion_third_tv:
			showChoiceQuestLv(2);
			break;
		// 提交按钮
		case R.id.seller_withcashpassword_submit_btn:
			submitEevent();
			break;
		default:
			break;
		}

	}

	/**
	 * 点击选择问题出现下拉列表
	 * 
	 * @param lvNumber 第几个问题的下拉列表
	 */
	private void showChoiceQuestLv(int lvNumber) {
		switch (lvNumber) {
		case 0:
			// Shows the list and hides its layout when the list is hidden, and the reverse
			// otherwise, so a second tap on the same picker closes it again.
			if (firstChoice_lv.getVisibility() == View.GONE) {
				firstChoice_ll.setVisibility(View.GONE);
				firstChoice_lv.setVisibility(View.VISIBLE);
			} else {
				firstChoice_ll.setVisibility(View.VISIBLE);
				firstChoice_lv.setVisibility(View.GONE);
			}
			// A new adapter is built on every tap, closing taps included. All three pickers share
			// this field, so it ends up holding the adapter of whichever picker was tapped last.
			questionAdapter = null;
			if (questionAdapter == null) {
				questionAdapter = new sellerQuestionsAdapter(getQuestionData(),
						getLayoutInflater(), context);
			}
			firstChoice_lv.setAdapter(questionAdapter);
			break;
		case 1:
			if (secondChoice_lv.getVisibility() == View.GONE) {
				secondChoice_ll.setVisibility(View.GONE);
				secondChoice_lv.setVisibility(View.VISIBLE);
			} else {
				secondChoice_ll.setVisibility(View.VISIBLE);
				secondChoice_lv.setVisibility(View.GONE);
			}
			questionAdapter = null;
			if (questionAdapter == null) {
				questionAdapter = new sellerQuestionsAdapter(getQuestionData(),
						getLayoutInflater(), context);
			}
			secondChoice_lv.setAdapter(questionAdapter);
			break;
		case 2:
			if (thirdChoice_lv.getVisibility() == View.GONE) {
				thirdChoice_ll.setVisibility(View.GONE);
				thirdChoice_lv.setVisibility(View.VISIBLE);
			} else {
				thirdChoice_ll.setVisibility(View.VISIBLE);
				thirdChoice_lv.setVisibility(View.GONE);
			}
			questionAdapter = null;
			if (questionAdapter == null) {
				questionAdapter = new sellerQuestionsAdapter(getQuestionData(),
						getLayoutInflater(), context);
			}
			thirdChoice_lv.setAdapter(questionAdapter);
			break;
		default:
			break;
		}

	}

	private void listviewSetOnTouchEvent(ListView listview) {
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_CANCEL is acted on, by asking the ScrollView to stop intercepting.
				// Returning true consumes every event, so the ListView's own touch handling does
				// not run.
				switch (event.getAction()) {
				// 触摸取消时禁止ScrollView拦截触摸事件
				case MotionEvent.ACTION_CANCEL:
					scrollerView.requestDisallowInterceptTouchEvent(true);
					break;
				}
				return true;
			}

		});
	}

	/**
	 * 提交点击事件
	 */
	private void submitEevent() {
		// Both inputs are trimmed first, so surrounding spaces count toward neither the length nor
		// the match.
		String firstPassword_str = firstPassword_edt.getText().toString()
				.trim();
		String secondPassword_str = secondPassword_edt.getText().toString()
				.trim();
		// Checks run in order and stop at the first failure: empty, then a length outside 6 to 20,
		// then a mismatch. For example, "abc12" (5 chars) fails on length, while "abc123" against
		// "abc124" passes length but fails the match. No network call happens here; passing every
		// check only opens the SMS dialog.
		if (firstPassword_str.equalsIgnoreCase("")) {
			Toast.makeText(context,
					getResources().getString(R.string.password_edit_hint),
					Toast.LENGTH_SHORT).show();
		} else if ((firstPassword_str.length() < 6)
				|| (firstPassword_str.length() > 20)) {
			Toast.makeText(context,
					getResources()
							.getString(
									R.string.seller_myaccont_dealpasswordmoresix),
							Toast.LENGTH_LONG).show();
		}else if (!firstPassword_str
				.equals(secondPassword_str)) {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.add_employee_twopasswordnotsame),
					Toast.LENGTH_SHORT).show();
		}  else {
			showGetSmsindefyingCodeAlertdiaglogyear();
		}
	}

	/**
	 * 校验短信验证码后设置提现密码
	 * 
	 * @param dialog 获取验证码dialog
	 */
	private void setDealPassword(SellerMyAccountSetDealNormalDialog dialog) {
		// The code is not trimmed but the phone number is, so a code made only of spaces passes
		// the empty check.
		String code_str = dialog.inputPhoneCode_edt.getText().toString();
		String phoneNumber_str = dialog.inputPhoneNumber_edt.getText()
				.toString().trim();
		if (code_str.equalsIgnoreCase("")) {
			Toast.makeText(context,
					getResources().getString(R.string.verify_code_notnull),
					Toast.LENGTH_SHORT).show();
		} else if (phoneNumber_str.equalsIgnoreCase("")) {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.personal_infomation_input_phone),
					Toast.LENGTH_SHORT).show();
		} else if (!ismobilPhone(phoneNumber_str)) {
			// Reached only when both fields are non-empty; the format test is ismobilPhone below.
			Toast.makeText(context,
					getResources().getString(R.string.emptyPhoneNumError),
					Toast.LENGTH_SHORT).show();
		} else {
			// The server checks the code and phone together. The password is sent only from inside
			// this callback, and only when resultCode is 0; otherwise the server's message is
			// shown and the dialog stays open.
			myAccountInterfaces.myAccountCheckCode(code_str, phoneNumber_str,
					new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String resultMessage,
								String result) {
							if (resultCode == 0) {
								// Calls the no-argument overload, which reads the password fields
								// again when the response arrives, so edits made while the request
								// was pending are what get sent.
								setDealPassword();
							} else {
								Toast.makeText(context, resultMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * Repeats the empty and match checks from submitEevent but not the 6 to 20 length check.
	 */
	private void setDealPassword() {
		String firstPassword_str = firstPassword_edt.getText().toString()
				.trim();
		String secondPassword_str = secondPassword_edt.getText().toString()
				.trim();
		if (firstPassword_str.equalsIgnoreCase("")) {
			Toast.makeText(context,
					getResources().getString(R.string.password_edit_hint),
					Toast.LENGTH_SHORT).show();
		} else if (!firstPassword_str.equals(secondPassword_str)) {
			Toast.makeText(
					context,
					getResources().getString(
							R.string.add_employee_twopasswordnotsame),
					Toast.LENGTH_SHORT).show();
		}else {
			// Both the password and its confirmation are sent; the server's resultCode decides
			// success.
			myAccountInterfaces.myAccountSetDealPassword(firstPassword_str,
					secondPassword_str, new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String resultMessage,
								String result) {
							if (resultCode == 0) {
								// Dismisses whatever dialog the field holds at response time,
								// which is the one most recently created by
								// showGetSmsindefyingCodeAlertdiaglogyear.
								getSmsIndentifyingCodeNormlDialog.dismiss();
								GoloActivityManager.create()
										.finishActivity();
							} else {
								Toast.makeText(context, resultMessage,
										Toast.LENGTH_LONG).show();
								
							}
						}
					});
		}

	}

	/**
	 * 获取问题
	 */
	private List<sellerGetQuestionsEntity> getQuestionData() {
		List<sellerGetQuestionsEntity> questionData = new ArrayList<sellerGetQuestionsEntity>();
		// Always yields exactly six entries, created with the no-argument constructor, so each
		// picker list has six rows.
		for (int i = 0; i < 6; i++) {
			sellerGetQuestionsEntity question = new sellerGetQuestionsEntity();
			questionData.add(question);
		}
		return questionData;

	}

	/**
	 * 获取验证码的dialog 初始化
	 */
	private void showGetSmsindefyingCodeAlertdiaglogyear() {
		// A new dialog is built on every submit and replaces the field, so both callbacks below
		// read the field at click time.
		getSmsIndentifyingCodeNormlDialog = null;
		if (getSmsIndentifyingCodeNormlDialog == null) {
			getSmsIndentifyingCodeNormlDialog = new SellerMyAccountSetDealNormalDialog(
					this,
					getResources().getString(
							R.string.seller_myaccount_getsms_code_dialog_str),
					"", getResources().getString(
							R.string.personal_infomation_cancel),
					getResources().getString(R.string.personal_infomation_sure));
		}
		// The right (confirm) button starts the code check; the left button only dismisses,
		// keeping the typed passwords.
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

	/* 判断手机号码合法性 */
	public static boolean ismobilPhone(String phoneno) {
		// Accepts exactly 11 digits with a leading 1. For example, "13812345678" gives 1, then
		// "38" matching [0-9][0-9], then the 8 digits "12345678"; "1381234567" (10 digits) fails.
		String regex = "^1(([0-9][0-9])|([5][56])|([8][56]))[0-9]{8}$";
		return match(regex, phoneno);
	}

	private static boolean match(String regex, String str) {
		// The pattern is compiled again on every call, and matches() requires the whole string to
		// match.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

}
