package com.renvenix.golo3.search;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障预警（公开的紧急求助）的搜索结果：按名字（search_name）或条件（search_lable为条件JSON）
 */
public class SearchEmergencyResultActivity extends BaseActivity {

	private CarGroupShareInterfaces interfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		initView(R.string.im_search_result, list);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		Map<String, String> params = new HashMap<String, String>();
		if (getIntent().getStringExtra("search_name") != null) {
			params.put("keyword", getIntent().getStringExtra("search_name"));
		}
		String lable = getIntent().getStringExtra("search_lable");
		if (lable != null) {
			try {
				JSONObject conditions = new JSONObject(lable);
				for (Iterator<String> keys = conditions.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, conditions.getString(key));
				}
			} catch (JSONException e) {
				params.put("lable", lable);
			}
		}
		setLoadViewVisibleOrGone(true);
		interfaces = new CarGroupShareInterfaces(this);
		interfaces.post(InterfaceConfig.EMERGENCY_PUBLIC, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				setLoadViewVisibleOrGone(false);
				JSONArray array = result == null ? null : result.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					adapter.add(item.optString("content") + "\n" + item.optString("addr"));
				}
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					showNodataView(null, R.string.load_data_null);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		interfaces.destroy();
		super.onDestroy();
	}
}
