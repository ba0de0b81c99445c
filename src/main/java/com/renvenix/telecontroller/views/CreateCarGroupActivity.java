/*
 * Screen for one new channel: initEvent sends an empty create_car_group request, and a successful
 * reply fills the channel-number and check-code fields. The check-code and remark rows open
 * CarGroupCreateItemEditActivity, and the returned "content" goes into the field chosen by the
 * result code. The title bar's right button sends edit_car_group with the channel number, remark
 * and check code as one key=value string.
 */
package com.renvenix.telecontroller.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.comm.L;

import org.json.JSONException;

//创建车队
public class CreateCarGroupActivity extends BaseActivity{
	EditText et_group_number;// 群号
	private TextView et_group_name;
	private TextView et_group_people_num;

	String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.create_car_group_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		initTitleBar("创建频道", "完成");
		et_group_number = (EditText) findViewById(R.id.l_group_number).findViewById(R.id.et_content);
		// A missing "group_number" extra shows "0" until the server reply replaces it.
		et_group_number.setText(getIntent().getIntExtra("group_number", 0)+"");
		et_group_number.setEnabled(false);
		TextView et_group_number_tv = (TextView) findViewById(R.id.l_group_number).findViewById(R.id.tv_name);
		et_group_number_tv.setText("频道号");
		
		et_group_people_num = (TextView) findViewById(R.id.l_group_check_number).findViewById(R.id.et_content);
		TextView et_group_people_num_tv = (TextView) findViewById(R.id.l_group_check_number).findViewById(R.id.tv_name);
		et_group_people_num_tv.setText("验证码");
		et_group_people_num.setEnabled(false);
		findViewById(R.id.btn_check_number).setOnClickListener(this);
		
		et_group_name = (TextView) findViewById(R.id.l_group_remark).findViewById(R.id.et_content);
		TextView et_group_name_tv = (TextView) findViewById(R.id.l_group_remark).findViewById(R.id.tv_name);
		et_group_name_tv.setText("备注");
		findViewById(R.id.btn_group_remark).setOnClickListener(this);

	}

	@Override
	public void initEvent() {
		super.initEvent();
		// Sent once the views exist, so the reply handler can write into the fields.
		sendInfoAction(Action.create_car_group);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btn_check_number){
			Intent intent = new Intent(context, CarGroupCreateItemEditActivity.class);
			intent.putExtra("item_name", "验证码");
			intent.putExtra("resultCode", 1);
			startActivityForResult(intent, 1);
		}else if(v.getId() == R.id.btn_group_remark){
			Intent intent = new Intent(context, CarGroupCreateItemEditActivity.class);
			intent.putExtra("item_name", "备注");
			intent.putExtra("resultCode", 2);
			startActivityForResult(intent, 2);
		}else if(v.getId() == R.id.btn_right){
			// Each value is trimmed and joined as it is, with no escaping of "&" or "=".
			sendInfoStr(Action.edit_car_group, "talkname="+et_group_number.getText().toString().trim()+"&remark="+et_group_name.getText().toString().trim()+"&auth="+et_group_people_num.getText().toString().trim());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent in) {
		// 编辑页取消返回时没有数据
		if (in == null) {
			return;
		}
		content = in.getStringExtra("content");
		// The field is chosen by resultCode, not requestCode: 1 fills the check code and 2 the
		// remark; other codes still store content but change no field.
		if (1 == resultCode) {
			et_group_people_num.setText(content);
		}else if(2 == resultCode){
			et_group_name.setText(content);
		}
	}
	@Override
	public void onRequest(SocketData data) {
		super.onRequest(data);
		switch (data.getAction()) {
		case Action.create_car_group:
			try {
				if(data.getJSON()!=null && data.getJSON().has("status") && data.getJSON().getBoolean("status")){
					// Both values are read with getInt, so a non-numeric talkname or auth throws,
					// is printed, and leaves the fields unchanged.
					et_group_number.setText(data.getJSON().getInt("talkname")+"");
					et_group_people_num.setText(data.getJSON().getInt("auth")+"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			L.v("创建车队："+data.getContentStr());
			break;

		default:
			break;
		}
	}
}
