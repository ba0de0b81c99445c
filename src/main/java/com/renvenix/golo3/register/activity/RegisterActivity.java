/*
 * Collects a phone number or email address for the first registration step, checks it, and
 * requests a verification code. When the request succeeds it opens VerifyMobileActivity with the
 * account and country details. onCreate builds the views and the RegistInterface. onClick handles
 * both the next button and the country field, and onActivityResult writes the chosen country or
 * city back into that field and into countryId. The fields countryId, isEmail and phoneOrEmail
 * carry state from clicks and picker results into the asynchronous request callback.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Locale;

/**
 * 第一步：输入手机或邮箱
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText input;
	private TextView urlString;
	private CheckBox chk;
	private String preCode;
	/**
	 * 选择国家
	 */
	private EditText countryName;
	private InputMethodManager softKeyboard;
	
	/**
	 * Request codes passed to startActivityForResult, so that onActivityResult can tell which
	 * picker returned.
	 */
	public static final int ContactsCode = 0;
	public static final int SELECT_CITY = 100;
	
	private RegistInterface registInterface;
	private String pid="";
	private String cid="";
	/**
	 * Holds the input text, set only after the agreement box is checked; it is trimmed and sent in
	 * the code request.
	 */
	private String VerifyString;
	private String countryId;
	private String phoneOrEmail;
	/**
	 * Both flags are recomputed on every next click; the callback reads isEmail to choose the
	 * verification type and the "already registered" message.
	 */
	private boolean isEmail = false;
	private boolean isPhone = false;
	/**
	 * Result string from a successful code request, forwarded to the next screen as the "url"
	 * extra.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView sets the title and layout, so it must run before initview looks up views by id.
		initView(R.string.registerString, R.layout.im_register_layout);
		initview();
		initData();
	}
	
	private void initData(){
		registInterface = new RegistInterface(GoloApplication.context);
	}

	@SuppressLint("ResourceAsColor")
	private void initview() {
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		
		// countryId starts at the value the city-picker path always uses, so it is set even if no
		// picker is ever opened.
		countryId = "143";
		
		//选择国家城市
		countryName = (EditText) findViewById(R.id.countryName);
		countryName.setOnClickListener(this);
		// Only for APP_ID "141" is the country field pre-filled, which lets the empty-country
		// check in onClick pass without opening a picker.
		if ("141".equals(ApplicationConfig.APP_ID)) {
			countryName.setText(R.string.technician_golomaster_default_city);
		}
		input = (EditText) findViewById(R.id.regist_input);
		// A caller can pre-fill the account through the "account" extra.
		if (getIntent().hasExtra("account")) {
			input.setText(getIntent().getStringExtra("account"));
		}
		urlString = (TextView) findViewById(R.id.urlString);
		chk = (CheckBox) findViewById(R.id.agreeCheck);
		int color = this.getResources().getColor(R.color.login_top_bg); 
		// The first nine characters of warnString get both a link span and a colour span, so the
		// string must be at least nine characters long or setSpan throws.
		SpannableString sp = new SpannableString(this.getResources().getString(R.string.warnString));
		sp.setSpan(new URLSpan("http://www.baidu.com"), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(color), 0, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		urlString.setText(sp);
		// Taps on the text open TermsAndPolicies through this listener.
		urlString.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity(RegisterActivity.this, TermsAndPolicies.class);
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// For the next button, the checks run in order: country present, input present, input
		// format, agreement, network. Each failure shows a toast and returns before any request is
		// sent.
		switch (v.getId()) {
		case R.id.btn_next:
			String country = countryName.getText().toString();
			if (country == null || "".equals(country)) {
				Toast.makeText(RegisterActivity.this, R.string.country_null, 3000).show();
				return;
			}
			phoneOrEmail = input.getText().toString();
			if (phoneOrEmail == null || "".equals(phoneOrEmail)) {
				Toast.makeText(RegisterActivity.this, R.string.phone_or_email_null, 3000).show();
				return;
			}
			// Input is accepted if either check matches. An address that passes checkEmail sends
			// type 1; otherwise type 0 is sent.
			isEmail = Utils.checkEmail(phoneOrEmail);
			isPhone = Utils.isMobileNO2Contact(phoneOrEmail);
			if (!isPhone && !isEmail) {
				Toast.makeText(RegisterActivity.this, R.string.phone_or_email_form_error, 3000).show();
				return;
			}
			if (chk.isChecked()) {
				VerifyString = input.getText().toString();
			} else {
				Toast.makeText(RegisterActivity.this, R.string.clause_agree, 3000).show();
				return;
			}
			// 请求验证码
			if (Utils.isNetworkAccessiable(this)) {
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				registInterface.getVerifyCode(VerifyString.trim(),
						Locale.getDefault().getLanguage(), "1",  new HttpResponseEntityCallBack<String>() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
								// Success needs stateCode 4, code 0 and a non-null result. For
								// example, a valid phone number yields the extras "type" 0, "code"
								// "1" and the returned url.
								if (stateCode == 4 && code == 0 && result != null) {
									url = result;
									GoloProgressDialog.dismissProgressDialog(context);
									Intent intent = new Intent(RegisterActivity.this, VerifyMobileActivity.class);
									intent.putExtra("country", countryName.getText().toString());
									intent.putExtra("countryId", countryId);
									// The extra carries the text captured when next was clicked,
									// which is the account the code was requested for.
									phoneOrEmail = VerifyString;
									int verfiyPath = isEmail ? 1 : 0;
									intent.putExtra("phoneOrEmail", phoneOrEmail);
									intent.putExtra("type", verfiyPath);
									intent.putExtra("code", "1");
									intent.putExtra("url", url);
									showActivity(RegisterActivity.this, intent);
								}else if(stateCode == 4){
									// The numeric code is compared as a string. The message shown
									// depends on whether the input was recognised as an email.
									if("110001".equals(String.valueOf(code))){
										if(!isEmail){
											GoloProgressDialog.dismissProgressDialog(context);
											Toast.makeText(RegisterActivity.this, getResources().getString(R.string.num_registed), 3000).show();
										}else{
											GoloProgressDialog.dismissProgressDialog(context);
											Toast.makeText(RegisterActivity.this, getResources().getString(R.string.email_registed), 3000).show();
										}
										
									} else {
										GoloProgressDialog.dismissProgressDialog(context);
										Toast.makeText(RegisterActivity.this, getResources().getString(R.string.get_verifycode_error), 3000).show();
									}
								} else {
									// Any stateCode other than 4 closes the dialog and reports a
									// generic verification-code error.
									GoloProgressDialog.dismissProgressDialog(context);
									Toast.makeText(RegisterActivity.this, getResources().getString(R.string.get_verifycode_error), 3000).show();
								}
							}
						});
			} else {
				Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.countryName:
			// APP_ID chooses the picker: "121" opens CountryListActivity under ContactsCode, and
			// "141" opens ChangeProvinceActivity under SELECT_CITY. For other ids, tapping the
			// field does nothing.
			if ("121".equals(ApplicationConfig.APP_ID)) {
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before leaving the screen.
				inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
				Intent mIntent = new Intent(this, CountryListActivity.class);
				startActivityForResult(mIntent, ContactsCode);
			} else if ("141".equals(ApplicationConfig.APP_ID)) {
				Intent cityIntent = new Intent(this,ChangeProvinceActivity.class);
				cityIntent.putExtra("country_code", "143");// 中国
				cityIntent.putExtra("country_name", getResources().getString(R.string.china));
				startActivityForResult(cityIntent, SELECT_CITY);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; a result is applied only when it carries an intent.
		if (null != data) {
			switch (requestCode) {
			case ContactsCode:
				data.getExtras().getString("isSms");
				// The country list supplies both the id and the display name.
				countryId = data.getExtras().getString("countryId");
				preCode = getIntent().getStringExtra("preCode");
				String name = data.getExtras().getString("country");
				countryName.setText(name);
				break;
			case SELECT_CITY:
				// A city pick always resets countryId to the fixed value. An empty city name keeps
				// the previous field text.
				countryId = "143";
				String cNmae = data.getStringExtra("city_name");
				if (!StringUtils.isEmpty(cNmae)) {
					countryName.setText(cNmae);
				}
				break;
			}
		}
	}
	
}
