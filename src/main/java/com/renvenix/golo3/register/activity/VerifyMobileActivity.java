/*
 * Shows an image loaded from the "url" extra, lets the user fetch a new one, and checks the code
 * the user types before opening UserNameActivity. onCreate must run initData before initview,
 * because initview displays whatever url holds. A refresh overwrites the shared url field and
 * redraws imgView. A successful check forwards countryId, phoneOrEmail and the typed code.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Locale;

/**
 * 验证手机号Activity
 *
 */
public class VerifyMobileActivity extends BaseActivity {


	private ImageView imgView;
	
	/**
	 * url starts as the intent extra and is replaced by every getVerifyCode result, including
	 * failed ones, before the success check runs.
	 */
	private String countryName,phoneOrEmail,countryId, code, url;
	
	private RegistInterface registInterface;
	
	private int type = 0;
	
	private FinalBitmap bitmapUtils;
	
	private EditText verifyCode;
	
	private String cid,pid;
	
	Button reVerify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.im_verify_mobile_title, R.layout.im_verify_mobile_layout, new int[0]);
		// Must precede initview, which passes url to bitmapUtils.display; if the order were
		// swapped, the image would load from a null url.
		initData();
		initview();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		countryName = getIntent().getStringExtra("country");
		phoneOrEmail = getIntent().getStringExtra("phoneOrEmail");
		countryId = getIntent().getStringExtra("countryId");
		code = getIntent().getStringExtra("code");
		url = getIntent().getStringExtra("url");
		registInterface = new RegistInterface(GoloApplication.context);
	}

	/**
	 * 初始化页面UI
	 */
	private void initview() {
		Button next = (Button)findViewById(R.id.btn_next);
		next.setOnClickListener(this);
		imgView = (ImageView) findViewById(R.id.yzmImageView);
		bitmapUtils = new FinalBitmap(this);
		bitmapUtils.display(imgView, url);
		reVerify = (Button) findViewById(R.id.reSubmit);
		verifyCode = (EditText) findViewById(R.id.verify_code);
		addBtnListener();
	}

	/**
	 * The reSubmit button requests a fresh image through getVerifyMobile each time it is tapped.
	 */
	public void addBtnListener(){
		reVerify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerifyMobile();
			}
		});
	}
	
	public void removeBtnListener(){
		reVerify.setOnClickListener(null);
	}
	/**
	 * Uses its own RegistInterface and sends phoneOrEmail, the device language code and "1". When
	 * the network is unavailable it returns silently, with no request and no toast.
	 */
	public void getVerifyMobile(){
		RegistInterface registInterface1 = new RegistInterface(GoloApplication.context);
		if (Utils.isNetworkAccessiable(VerifyMobileActivity.this)) {
			registInterface1.getVerifyCode(phoneOrEmail , Locale.getDefault().getLanguage(), "1", new HttpResponseEntityCallBack<String>(){

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, String result) {
					url = result;
					// Comparing the string form of code with "0" is the same as code == 0. For
					// example, a code of 0 redraws imgView from the new url, and a code of 5 shows
					// the failure toast.
					boolean res = "0".equals(String.valueOf(code));
					if (!res) {
						Toast.makeText(VerifyMobileActivity.this, R.string.get_verify_failure, 3000).show();
					} else {
						bitmapUtils.display(imgView, url);
					}
				}
				
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// An empty input only shows a toast and sends no request.
			if (verifyCode.getText().toString() == null||verifyCode.getText().toString().equals("")) {
				Toast.makeText(this, R.string.verify_code_notnull, 3000).show();
			} else {
				if (Utils.isNetworkAccessiable(VerifyMobileActivity.this)) {
					// The dialog shown here is dismissed in both branches of the response
					// callback.
					GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
					registInterface.proveVerifyCode(phoneOrEmail, verifyCode.getText().toString(), new HttpResponseCallBack(){

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if ("0".equals(String.valueOf(code))) {
								GoloProgressDialog.dismissProgressDialog(context);
								Intent intent = new Intent(VerifyMobileActivity.this, UserNameActivity.class);
								intent.putExtra("countryId", countryId);
								intent.putExtra("phoneOrEmail", phoneOrEmail);
								// The EditText is read again when the response arrives, so the
								// forwarded code is whatever the field holds at that moment.
								intent.putExtra("verifyCode", verifyCode.getText().toString());
								showActivity(VerifyMobileActivity.this,intent);
							} else {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(VerifyMobileActivity.this, R.string.verify_failure_string, 3000).show();
							}
						}
						
					});
				} else {
					Toast.makeText(this, R.string.network_ineffective, 3000).show();
				}
			}
			
			
			break;

		default:
			break;
		}
	}

}
