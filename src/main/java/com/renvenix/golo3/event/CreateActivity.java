package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起或修改活动：KEY为要修改的活动（EventInfo），group为发起活动的群；action_key为商家的发布/修改。
 * 修改成功后以KEY返回更新后的活动
 */
public class CreateActivity extends BaseActivity implements PropertyListener {

	public static final String KEY = "event_info";

	private EventInfo info;
	private GroupEntity group;
	private EditText subject;
	private EditText description;
	private EditText address;
	private EditText limit;
	private CarGroupShareInterfaces interfaces;
	private ActivityLogic logic;

	private EditText field(LinearLayout layout, int hint, String text) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setText(text);
		layout.addView(edit);
		return edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = (EventInfo) getIntent().getSerializableExtra(KEY);
		group = (GroupEntity) getIntent().getSerializableExtra("group");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		subject = field(layout, R.string.event_message_tips, info == null ? null : info.getSubject());
		description = field(layout, R.string.event_message_tips, info == null ? null : info.getDescription());
		address = field(layout, R.string.position, info == null ? null : info.getAddr());
		limit = field(layout, R.string.event_message_tips, info == null ? null : info.getLimit());
		limit.setInputType(InputType.TYPE_CLASS_NUMBER);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		initView(R.string.event_message_tips, scroll, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		interfaces = new CarGroupShareInterfaces(this);
		logic = ActivityLogic.getInstance(this);
		logic.addListener(this, ActivityLogic.EVENT_DETAIL);
	}

	@Override
	protected void onDestroy() {
		logic.removeListener(this);
		interfaces.destroy();
		super.onDestroy();
	}

	@Override
	protected void rightClick(int index) {
		if (subject.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.event_message_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("subject", subject.getText().toString().trim());
		params.put("description", description.getText().toString().trim());
		params.put("addr", address.getText().toString().trim());
		params.put("limit", limit.getText().toString().trim());
		if (info != null) {
			params.put("id", info.getId());
		} else if (group != null) {
			params.put("gid", group.getGroup_id());
		}
		if (getIntent().hasExtra("action_key")) {
			params.put("action_key", getIntent().getStringExtra("action_key"));
		}
		setLoadViewVisibleOrGone(true);
		interfaces.post(info == null ? InterfaceConfig.EVENT_CREATE : InterfaceConfig.EVENT_MODIFY, params,
				new HttpResponseEntityCallBack<JSONMsg>() {
					@Override
					public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
						if (state != 4 || code != 0) {
							setLoadViewVisibleOrGone(false);
							Toast.makeText(CreateActivity.this, msg == null ? getString(R.string.load_data_failed) : msg,
									Toast.LENGTH_SHORT).show();
						} else if (info != null) {
							logic.getEventDetail(info.getId());
						} else {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		setLoadViewVisibleOrGone(false);
		if (eventID == ActivityLogic.EVENT_DETAIL && args.length > 1 && args[1] instanceof EventInfo) {
			setResult(RESULT_OK, new Intent().putExtra(KEY, (EventInfo) args[1]));
		}
		finish();
	}
}
