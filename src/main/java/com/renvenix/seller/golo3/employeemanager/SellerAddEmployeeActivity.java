/*
 * Shows a form for adding an employee account, checks its fields in a fixed order and sends them
 * through SellerEmployeeManagerInterfaces. onCreate inflates the layout, gives each input a focus
 * listener that recolours the row behind it, and creates the request object. Tapping the role row
 * opens a two-item popup that sets both the visible label and employeekid_state. Tapping the
 * finish button runs addEmployees, which stops at the first failing check and shows a toast.
 * submitState holds back a second request until the callback for the first one has run.
 */
package com.renvenix.seller.golo3.employeemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.SellerEmployeeManagerInterfaces;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerAddEmployeeBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商家添加员工
 */
public class SellerAddEmployeeActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout back_ll;
	private EditText loginUserName_edt, loginPassword_edt, nick_name_edt,
			mobile_edt, email_edt, officepart_edt;
	private RelativeLayout employeekid_rl;
	private Button complete_btn, confire_btn;
	/**
	 * Trimmed copies of the form, taken at the start of each addEmployees call; these copies, not
	 * the live EditText contents, are what gets sent.
	 */
	private String loginUserName, loginPassword, nickNameString, mobile, email,
			department, job_str;

	/**
	 * Created on first use and then reused, so its size is fixed by the label width and screen
	 * height at the first opening.
	 */
	private PopupWindow goloMealPupupwindow;
	private TextView employeekid_tv;
	/**
	 * Refreshed each time the popup opens; only screenHeight is used, as one sixth of it for the
	 * popup height, e.g. 1920 gives 320.
	 */
	private int screenWidth, screenHeight;
	private EditText loginPasswordagin_edt;
	private EditText employeejob_edt;
	private SellerEmployeeManagerInterfaces httprequestDao;
	/**
	 * 0 after choosing the plain employee row, 1 after choosing the manager row; it is sent as its
	 * decimal string.
	 */
	private int employeekid_state;// 员工身份
	/**
	 * Set to 2 before a request and back to 1 in its callback; any other value lets addEmployees
	 * submit.
	 */
	private int submitState = 1; // 1.可以提交 2.正在提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.seller_add_employee, null);
		initView(R.string.seller_employeemanager_adduser, view);
		initview();
		// Used only once the finish button passes every check in addEmployees.
		httprequestDao = new SellerEmployeeManagerInterfaces(this);
	}

	private void initview() {

		// Each required field gets its label with the must-write suffix appended as a hint; email,
		// department and job get no hint here, and addEmployees never requires them.
		loginUserName_edt = (EditText) findViewById(R.id.seller_add_employee_username_edt);
		loginUserName_edt.setHint(getResources().getString(
				R.string.employee_login_name)
				+ getResources().getString(
						R.string.seller_employeemanager_mustwrite));

		LinearLayout loginUserName_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll1);
		setEditTextFocuse(loginUserName_edt, loginUserName_ll);

		loginPassword_edt = (EditText) findViewById(R.id.seller_add_employee_userpassword_edt);
		loginPassword_edt.setHint(getResources().getString(R.string.hint_pwd)
				+ getResources().getString(
						R.string.seller_employeemanager_mustwrite));
		LinearLayout loginPassword_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll2);
		setEditTextFocuse(loginPassword_edt, loginPassword_ll);
		loginPasswordagin_edt = (EditText) findViewById(R.id.seller_add_employee_userpasswordagin_edt);
		loginPasswordagin_edt.setHint(getResources().getString(
				R.string.pleasewritepas2)
				+ getResources().getString(
						R.string.seller_employeemanager_mustwrite));
		LinearLayout loginpasswordagin_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll3);
		setEditTextFocuse(loginPasswordagin_edt, loginpasswordagin_ll);
		nick_name_edt = (EditText) findViewById(R.id.seller_add_employee_nickname_edt);
		nick_name_edt.setHint(getResources().getString(
				R.string.employee_name)
				+ getResources().getString(
						R.string.seller_employeemanager_mustwrite));

		LinearLayout nick_name_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll4);
		setEditTextFocuse(nick_name_edt, nick_name_ll);
		mobile_edt = (EditText) findViewById(R.id.seller_add_employee_mobile_edt);
		mobile_edt.setHint(getResources().getString(
				R.string.add_employee_mobilenumber)
				+ getResources().getString(
						R.string.seller_employeemanager_mustwrite));
		LinearLayout mobile_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll5);
		setEditTextFocuse(mobile_edt, mobile_ll);
		email_edt = (EditText) findViewById(R.id.seller_add_employee_email_edt);
		LinearLayout email_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll6);
		setEditTextFocuse(email_edt, email_ll);
		officepart_edt = (EditText) findViewById(R.id.seller_add_employee_officepart_edt);
		LinearLayout officepart_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll7);
		setEditTextFocuse(officepart_edt, officepart_ll);
		employeejob_edt = (EditText) findViewById(R.id.seller_add_job__edt);
		LinearLayout employeejob_ll = (LinearLayout) findViewById(R.id.seller_add_employee_ll8);
		setEditTextFocuse(employeejob_edt, employeejob_ll);
		employeekid_tv = (TextView) findViewById(R.id.seller_add_employeekid_tv);

		employeekid_rl = (RelativeLayout) findViewById(R.id.seller_add_choiceemployeekid_rl);
		employeekid_rl.setOnClickListener(this);
		complete_btn = (Button) findViewById(R.id.seller_add_employee_finish_btn);
		complete_btn.setOnClickListener(this);

	}

	/**
	 * Highlights the row behind a field while it has focus: red on gain and grey C6C6C6 on loss. A
	 * null row is skipped, so nothing changes colour without a layout.
	 */
	private void setEditTextFocuse(EditText edittext, final LinearLayout backll) {

		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (backll != null) {

						backll.setBackgroundColor(Color.parseColor("#ff0000"));
					}
				} else {

					if (backll != null) {
						backll.setBackgroundColor(Color.parseColor("#C6C6C6"));
					}

				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_add_choiceemployeekid_rl:
			showGoloMealPupowindow(employeekid_tv);
			break;
		case R.id.seller_add_employee_finish_btn:
			addEmployees();
			break;
		}
	}

	/**
	 * Opens the role picker below the role row, or closes it if it is already showing. Each of the
	 * two visible rows sets the label text and employeekid_state, then dismisses the popup.
	 */
	protected void showGoloMealPupowindow(final TextView textview) {

		View goloMealView = getLayoutInflater().inflate(
				R.layout.seller_statistic_golomeal_alertdialog, null);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// Only the first call creates the popup, with the label's current width and one sixth of
		// the screen height.
		if (goloMealPupupwindow == null) {
			goloMealPupupwindow = new PopupWindow(goloMealView,
					textview.getWidth(), screenHeight / 6, true);
		}
		ColorDrawable cd = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		goloMealPupupwindow.setBackgroundDrawable(cd);
		// Being focusable and outside-touchable, with a background set, lets a tap outside the
		// popup dismiss it.
		goloMealPupupwindow.setFocusable(true);
		goloMealPupupwindow.setOutsideTouchable(true);
		if (goloMealPupupwindow.isShowing()) {
			goloMealPupupwindow.dismiss();
		} else {
			goloMealPupupwindow.showAsDropDown(employeekid_rl);
		}
		TextView goloCar_tv = (TextView) goloMealView
				.findViewById(R.id.seller_statistic_golomeal1_tv);
		TextView goloMeal_tv = (TextView) goloMealView
				.findViewById(R.id.seller_statistic_golomeal2_tv);

		TextView moreMeal_tv = (TextView) goloMealView
				.findViewById(R.id.seller_statistic_golomeal3_tv);
		// Only the first two rows are used, for the two roles.
		moreMeal_tv.setVisibility(View.GONE);
		goloCar_tv.setText(getResources().getString(
				R.string.add_employee_normalemployee));
		goloMeal_tv.setText(getResources().getString(
				R.string.add_employee_manageremployee));
		goloCar_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textview.setText(getResources().getString(
						R.string.add_employee_normalemployee));
				// 0 marks the plain-employee choice; the manager row below uses 1.
				employeekid_state = 0;
				goloMealPupupwindow.dismiss();

			}
		});
		goloMeal_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textview.setText(getResources().getString(
						R.string.add_employee_manageremployee));
				employeekid_state = 1;
				goloMealPupupwindow.dismiss();

			}
		});

	}

	/**
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
	}

	/**
	 * 添加员工
	 */
	private void addEmployees() {
		// Fields are trimmed first, so input made only of spaces counts as empty.
		loginUserName = loginUserName_edt.getText().toString().trim();
		loginPassword = loginPassword_edt.getText().toString().trim();
		nickNameString = nick_name_edt.getText().toString().trim();
		mobile = mobile_edt.getText().toString().trim();
		email = email_edt.getText().toString().trim();
		department = officepart_edt.getText().toString().trim();
		job_str = employeejob_edt.getText().toString().trim();

		if (loginUserName.equalsIgnoreCase("")) {// 检验用户名是否为空
			// Checks run in this order, and only the first failure is shown: username set and at
			// least 6 characters, role chosen, password set, both passwords equal, password length
			// 6 to 20, name set, mobile set, then email format if one was given. E.g. username
			// "abc" stops at the length check, and no request is sent.
			Toast.makeText(this, R.string.employeemanager_loginusername_notnull,
					Toast.LENGTH_SHORT).show();
		} else if (loginUserName.length() < 6) {// 检验用户名长度
			Toast.makeText(this,
					R.string.employeemanager_loginusername_mustsix,
					Toast.LENGTH_SHORT).show();
		} else if (employeekid_tv.getText().toString().trim()
				.equalsIgnoreCase(
						getResources()
								.getString(R.string.add_employee_choicekid))) {// 检验身份是否为选择
			// The label still equals the prompt text, so no role was picked in the popup.
			Toast.makeText(
					this,
					getResources()
							.getString(R.string.add_employee_choicekid),
					Toast.LENGTH_SHORT).show();
		} else if (loginPassword.equalsIgnoreCase("")) {// 检验密码是否为空
			Toast.makeText(this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
		} else if (!loginPassword_edt.getText().toString().trim()
				.equals(loginPasswordagin_edt.getText().toString().trim())) {// 检验两次输入的密码是否相同
			Toast.makeText(
					this,
					getResources().getString(
							R.string.add_employee_twopasswordnotsame),
					Toast.LENGTH_SHORT).show();
		} else if (loginPassword.length() < 6) {// 检验密码长度
			Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_SHORT).show();
		} else if (loginPassword.length() > 20) {
			// Together with the check above, a trimmed password of 6 to 20 characters passes; 21
			// characters is rejected here.
			Toast.makeText(this, R.string.pwd_long, Toast.LENGTH_SHORT).show();
		} else if (nickNameString.equalsIgnoreCase("")) {// 检验昵称是否为空
			Toast.makeText(
					this,
					getResources().getString(
							R.string.add_employee_namenotemputy),
					Toast.LENGTH_SHORT).show();
		} else if (mobile.equalsIgnoreCase("")) {// 检验手机号是否为空
			Toast.makeText(this,R.string.null_number_tip, Toast.LENGTH_SHORT).show();
		} else if (!(email.trim().equalsIgnoreCase(""))
				&& !(isEmail(email.trim()))) {// 检验邮箱格式是否正确
			// An empty email passes; a non-empty one must match isEmail.
			Toast.makeText(
					context,
					getResources().getString(
							R.string.phone_or_email_form_error),
					Toast.LENGTH_SHORT).show();

		} else if (submitState != 2) {
			// Marked busy before the request, so a second tap while waiting passes every check,
			// fails this last one and does nothing.
			submitState = 2;
			setLoadViewVisibleOrGone(true);
			// The role goes first as "0" or "1", then username, password, name, mobile, email, job
			// and department, in that order.
			httprequestDao.requestNewAddEmployee(""+employeekid_state,loginUserName, loginPassword, nickNameString, mobile, email, job_str, department, new HttpResponseEntityCallBack<SellerAddEmployeeBean>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						SellerAddEmployeeBean result) {
					// Cleared first so the form can be sent again after any response, failures
					// included.
					submitState = 1;
					setLoadViewVisibleOrGone(false);
					if (result != null) {
						// A result with no success flag counts as failure, and its message is
						// shown. Only the text "true", in any letter case, counts as success: it
						// shows the success toast and calls finishActivity.
						if (result.getIfSuccess() == null) {
							Toast.makeText(SellerAddEmployeeActivity.this,
									result.getMessage(), Toast.LENGTH_LONG).show();
						}else if (result.getIfSuccess().equalsIgnoreCase("true")){
							Toast.makeText(SellerAddEmployeeActivity.this,
									R.string.friends_add_friends_success, Toast.LENGTH_SHORT)
									.show();
							GoloActivityManager.create().finishActivity();
						}else {
							Toast.makeText(SellerAddEmployeeActivity.this,result.getMessage(), Toast.LENGTH_LONG).show();
						}
						
					} else {
						// A null result shows the generic failure text.
						Toast.makeText(SellerAddEmployeeActivity.this,
								R.string.friends_add_friends_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * @param str
	 * @return 验证是否是邮箱
	 */
	private boolean isEmail(String str) {
		String regex = "^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return match(regex, str);

	}

	/**
	 * Compiles the pattern on every call and uses matches, so the whole string must fit, not just
	 * a part of it.
	 */
	private boolean match(String regex, String str) {

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
