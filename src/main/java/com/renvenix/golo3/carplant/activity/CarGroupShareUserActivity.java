package com.renvenix.golo3.carplant.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个成员一个月的车况报告（type 3）或提醒（type 4）：gid、uid、car_no、date（yyyy-MM）、count（各类次数）
 */
public class CarGroupShareUserActivity extends BaseActivity {

	private CarGroupShareInterfaces interfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int type = getIntent().getIntExtra("type", 3);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView counts = new TextView(this);
		String[] count = getIntent().getStringArrayExtra("count");
		if (count != null) {
			counts.setText(android.text.TextUtils.join(" / ", count));
		}
		layout.addView(counts);
		final ListView list = new ListView(this);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		String nickName = getIntent().getStringExtra("nick_name");
		initView(nickName == null ? "" : nickName, layout);
		final CarGroupShareWithStatisticsAdapter adapter = new CarGroupShareWithStatisticsAdapter(this,
				new ArrayList<CarGroupShareEntity>());
		adapter.setType(type);
		adapter.setComment(false);
		adapter.setUserInfo(nickName, getIntent().getStringExtra("url"), getIntent().getStringExtra("car_logo"));
		list.setAdapter(adapter);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", getIntent().getStringExtra("gid"));
		params.put("uid", getIntent().getStringExtra("uid"));
		params.put("serial_no", getIntent().getStringExtra("car_no"));
		params.put("date", getIntent().getStringExtra("date"));
		setLoadViewVisibleOrGone(true);
		interfaces = new CarGroupShareInterfaces(this);
		interfaces.getCarGroupShareData4Type2User(type, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONArray result) {
				setLoadViewVisibleOrGone(false);
				List<CarGroupShareEntity> entities = new ArrayList<CarGroupShareEntity>();
				for (int i = 0; result != null && i < result.length(); i++) {
					JSONObject item = result.optJSONObject(i);
					CarGroupShareEntity entity = new CarGroupShareEntity();
					entity.setContent(item.toString());
					entity.setData_id(item.optString("id"));
					entity.setCreate_time(item.optLong("created") * 1000);
					entities.add(entity);
				}
				adapter.setData(entities);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		interfaces.destroy();
		super.onDestroy();
	}
}
