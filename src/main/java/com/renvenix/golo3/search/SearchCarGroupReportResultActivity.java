package com.renvenix.golo3.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.search.model.CarPlantSearchResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车群报告、提醒或行程（type 3、4、5）的搜索结果：按选中的成员或车（cargroup_nickname_carplate），
 * 或按条件（cargroup_lable为条件JSON，search_filter为条件的文字）
 */
public class SearchCarGroupReportResultActivity extends BaseActivity {

	private CarGroupShareInterfaces interfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", 3);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView filter = new TextView(this);
		String searchFilter = getIntent().getStringExtra("search_filter");
		filter.setText(searchFilter);
		filter.setVisibility(searchFilter == null ? View.GONE : View.VISIBLE);
		layout.addView(filter);
		ListView list = new ListView(this);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		initView(R.string.im_search_result, layout);
		final CarGroupShareWithStatisticsAdapter adapter = new CarGroupShareWithStatisticsAdapter(this,
				new ArrayList<CarGroupShareEntity>());
		adapter.setType(type);
		adapter.setComment(false);
		list.setAdapter(adapter);

		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", getIntent().getStringExtra("group_id"));
		CarPlantSearchResult selected = (CarPlantSearchResult) getIntent().getSerializableExtra("cargroup_nickname_carplate");
		if (selected != null) {
			params.put("id", selected.id);
			params.put("name", selected.name);
			params.put("search_type", selected.type);
		}
		String lable = getIntent().getStringExtra("cargroup_lable");
		if (lable != null) {
			try {
				JSONObject conditions = new JSONObject(lable);
				for (Iterator<String> keys = conditions.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, conditions.getString(key));
				}
			} catch (JSONException e) {
				filter.setText(lable);
			}
		}
		setLoadViewVisibleOrGone(true);
		interfaces = new CarGroupShareInterfaces(this);
		interfaces.getGroupSearch(type, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONObject data) {
				setLoadViewVisibleOrGone(false);
				List<CarGroupShareEntity> entities = new ArrayList<CarGroupShareEntity>();
				JSONArray array = data == null ? null : data.optJSONArray("list");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					CarGroupShareEntity entity = new CarGroupShareEntity();
					entity.setContent(item.toString());
					entity.setData_id(item.optString("id"));
					entity.setCreate_time(item.optLong("created") * 1000);
					entities.add(entity);
				}
				adapter.setData(entities);
				adapter.notifyDataSetChanged();
				if (entities.isEmpty()) {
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
