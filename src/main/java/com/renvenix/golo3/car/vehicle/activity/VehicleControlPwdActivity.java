package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VehicleControlPwdActivity extends BaseActivity {
	private String mine_car_id;
	private EditText edtPwd;
	private EditText edtRepeatPwd;
	private CarArchivesInterface carArchivesInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("mine_car_id"))
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		// initView runs before initview because it sets up the layout that holds both fields.
		initView(R.string.vehicle_control_set_pwd, R.layout.vehicle_control_pwd,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		carArchivesInterface = new CarArchivesInterface(this);
		initview();
	}

	private void initview() {
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		edtRepeatPwd = (EditText) findViewById(R.id.edt_repeat_pwd);
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// The checks run in order (password empty, confirmation empty, mismatch), and each shows
		// its own toast and returns, so the request is sent only when both values are non-empty
		// and equal.
		String pwd = edtPwd.getText().toString();
		String repwd = edtRepeatPwd.getText().toString();
		if (CommonUtils.isEmpty(pwd)) {
			Toast.makeText(VehicleControlPwdActivity.this, R.string.vehicle_control_input_set_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (CommonUtils.isEmpty(repwd)) {
			Toast.makeText(VehicleControlPwdActivity.this, R.string.vehicle_control_input_confirm_set_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(repwd)) {
			Toast.makeText(VehicleControlPwdActivity.this, R.string.psw_not_same,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the car id and password are supplied; the other arguments are null.
		carArchivesInterface.SetCarControlPwd(null, mine_car_id, pwd, null,null,new HttpResponseCallBack() {
			
			@Override
			public void onResponse(int stateCode, int res_cmd, int requestId,
					String promptMsg) {
				if(!isFinishing()){
					if(requestId==0){
						Toast.makeText(context, R.string.setting_success,
								Toast.LENGTH_SHORT).show();
						// Success shows a toast and calls GoloActivityManager's finishActivity;
						// failure only shows a toast and keeps the screen open.
						GoloActivityManager.create().finishActivity();
					}else{
						Toast.makeText(context, R.string.set_fail,
								Toast.LENGTH_SHORT).show();
					}
			}
			}
		});

		
		
	}
	/**
	 * Tests each character on its own against the range and returns true if any matches; empty
	 * input returns false.
	 */
	private boolean haschina(String oldStr){

		 int index = 0;  
		if (!CommonUtils.isEmpty(oldStr)) {
			boolean flag = false;
			for (int i = 0; i < oldStr.length(); i++) {  
				String oneChar = "" + oldStr.charAt(i);   
				String regEx = "[\u4e00-\u9fa5]";  

				Pattern p = Pattern.compile(regEx);   
				Matcher m = p.matcher(oneChar);  
				if (m.matches()){  
					index++;  
				}    
			}   
			if(index>0){
				flag=true;
			}
			return flag;
		}
		
	
		return false;
		
	}
	TextWatcher textwatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String charstr = s.toString();
			if (!CommonUtils.isEmpty(charstr)) {
				int index=0;  
				String ordStr = edtPwd.getText().toString();
				String oldStr = s.toString();
				for  (int  i =  0; i < oldStr.length(); i++)  {  
					String oneChar = ""  + oldStr.charAt(i);   
					String  regEx  =  "[\u4e00-\u9fa5]" ;  

					Pattern  p  = Pattern.compile(regEx);   
					Matcher  m  = p.matcher(oneChar);   

					if (m.matches())  {    
						index++;  
					}    
				}   
				// On a match, edtPwd is reset to its text before start, the point where the edit
				// began; for example, typing at position 3 keeps only the first 3 characters. It
				// always edits edtPwd, whichever field s belongs to.
				if(index>0){

					String newstring = ordStr.toString().subSequence(0, start) + "";
					edtPwd.setText(newstring);				
					Toast.makeText(VehicleControlPwdActivity.this, "不能输入中文", Toast.LENGTH_SHORT).show(); 

				}
			
			}
			}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
