/*
 * Shows and edits a channel's details passed in through Intent extras: the number and member count
 * are read-only, the verification code row appears only for the creator, and the remark is
 * editable. The save button validates the input and sends an edit_car_group request as a key=value
 * string; the right title button sends exit_car_group with the tid. Server replies arrive through
 * onRequest, which closes the screen after either action, first asking to switch channel when the
 * removed channel was the current one.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.util.comm.T;

import org.json.JSONException;

public class CarGroupInfoActivity extends BaseActivity {
	private EditText et_group_auth;
	private EditText et_group_name;
	private TextView tv_group_group_name;
	private Button btn_exit_car_group;
	private int tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_group_info_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		// The same isMyCreate flag picks the dismiss or exit icon here and sets the auth row's
		// visibility below.
		initTitleBar("频道信息",getIntent().getBooleanExtra("isMyCreate", false)?R.drawable.car_group_info_text_dismiss:R.drawable.car_group_info_text_exit);
		EditText et_group_number = (EditText) findViewById(R.id.l_group_number)
				.findViewById(R.id.et_content);
		et_group_number
				.setText(getIntent().getStringExtra("group_number"));
		et_group_number.setEnabled(false);
		((TextView) findViewById(R.id.l_group_number).findViewById(
				R.id.tv_name)).setText("频道号");
		EditText et_group_people_num = (EditText) findViewById(R.id.l_people_num)
				.findViewById(R.id.et_content);
		et_group_people_num.setText(getIntent()
				.getIntExtra("people_num", 0) + "");
		((TextView) findViewById(R.id.l_people_num).findViewById(
				R.id.tv_name)).setText("人数");
		et_group_people_num.setEnabled(false);

		View v_auth = findViewById(R.id.l_group_auth);
		v_auth.setVisibility(getIntent().getBooleanExtra("isMyCreate", false)?View.VISIBLE:View.GONE);
		et_group_auth = (EditText) v_auth.findViewById(R.id.et_content);
		et_group_auth.setText(getIntent().getStringExtra("auth"));
		((TextView) findViewById(R.id.l_group_auth).findViewById(
				R.id.tv_name)).setText("验证码");
		et_group_auth.setEnabled(true);

		et_group_name = (EditText) findViewById(R.id.l_group_name).findViewById(R.id.et_content);
		et_group_name.setText(getIntent().getStringExtra("group_name"));
		tv_group_group_name = ((TextView) findViewById(R.id.l_group_name)
				.findViewById(R.id.tv_name));
		tv_group_group_name.setText("备注");
		
		// Defaults to 0 when the extra is missing; it is sent in both requests.
		tid = getIntent().getIntExtra("tid", 0);
		
		btn_exit_car_group = (Button)findViewById(R.id.btn_exit_car_group);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		btn_exit_car_group.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.btn_right) {
			// 解散群
			sendInfo(Action.exit_car_group, ByteUtil.putInt(tid));
		}else if (view.getId() == R.id.btn_return) {
			finish();
		}else if(view.getId() == R.id.btn_exit_car_group)
		{
			L.v("tid="+tid+"&remark="+et_group_name.getText().toString().trim()+"&auth="+et_group_auth.getText().toString().trim());
			// Checks run in order: a remark over 10 characters, then any '&', then the auth
			// length.
			if(et_group_name.getText().toString().trim().length() > 10)
			{
				T.showShort(context, "备注最多十个字符");
			}else if(et_group_name.getText().toString().contains("&") || et_group_auth.getText().toString().contains("&"))
			{
				T.showShort(context, "备注和验证码不能包含&");
			}else if(et_group_auth.getText().toString().trim().length() == 3 || et_group_auth.getText().toString().trim().length()==0)
			{
				sendInfoStr(Action.edit_car_group, "tid="+tid+"&remark="+et_group_name.getText().toString().trim()+"&auth="+et_group_auth.getText().toString().trim());
			}else
			{
				T.showShort(context, "验证码三个字符或空");
			}
		}
		
	}

	@Override
	public void onRequest(SocketData data) {
		super.onRequest(data);
		switch (data.getAction()) {
		case Action.edit_car_group:// 编辑频道信息
			L.v("编辑频道信息:"+data.getContentStr());
			// Closes on any edit reply; its content is only logged.
			finish();
			break;
		case Action.exit_car_group:// 解散群
			try {
				// The switch request is sent only when CommData.isTalkOrNear is set and the reply
				// has status true and a tid equal to CarGroupListActivity.cur_group_tid.
				if (CommData.isTalkOrNear && data.getJSON()!=null && data.getJSON().has("status") && data.getJSON().getBoolean("status") && data.getJSON().has("tid") && data.getJSON().getInt("tid") == CarGroupListActivity.cur_group_tid) {
					L.v("解散了当前默认车队，发送切换车队请求");
					sendInfoAction(Action.switch_near_car_group);
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the screen still closes below.
				L.e(e.toString());
			}
			L.v("退出解散群:"+data.getContentStr());
			finish();
			break;
		default:
			break;
		}
		
	}
}
