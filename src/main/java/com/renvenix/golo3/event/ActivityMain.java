package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.ActivitiesAdapter;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某人、某群或我的服务的活动列表（SHOW_TYPE为PERSONNAL_DATA、GROUP_DATA、SERVICE_MINE_DATA，ID为人或群），点开活动详情
 */
public class ActivityMain extends BaseActivity {

	public static final String SHOW_TYPE = "show_type";
	public static final String ID = "id";
	public static final int PERSONNAL_DATA = 1;
	public static final int GROUP_DATA = 2;
	public static final int SERVICE_MINE_DATA = 3;

	private CarGroupShareInterfaces interfaces;
	private ActivitiesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int showType = getIntent().getIntExtra(SHOW_TYPE, PERSONNAL_DATA);
		ListView list = new ListView(this);
		initView(R.string.event_message_tips, list);
		adapter = new ActivitiesAdapter(this, GoloApplication.getFinalBitmap(), showType);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityMain.this, ActivityDetail.class);
				intent.putExtra("id", ((EventInfo) adapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(showType));
		params.put("id", getIntent().getStringExtra(ID));
		setLoadViewVisibleOrGone(true);
		interfaces = new CarGroupShareInterfaces(this);
		interfaces.post(InterfaceConfig.EVENT_GET_HOT, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				setLoadViewVisibleOrGone(false);
				List<Object> events = new ArrayList<Object>();
				if (result != null && result.getJsonArray() != null) {
					events.addAll(ActivityInterfaces.parseEvents(result.getJsonArray()));
				}
				adapter.setData(events);
			}
		});
	}

	@Override
	protected void onDestroy() {
		interfaces.destroy();
		super.onDestroy();
	}
}
