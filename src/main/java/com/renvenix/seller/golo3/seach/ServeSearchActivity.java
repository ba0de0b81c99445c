/*
 * Builds a condition-based warning search screen. onCreate lays out the views, registers with the
 * shared ServeSearchConditionLogic for event 1 and asks it for the condition list, which
 * onMessageReceive then renders into a CommonSearchView. Choosing the brand condition opens
 * VehicleCarBrandActivity, and onActivityResult feeds the picked brand back into that view. The
 * condition search button collects the view's parameters, drops blank values, and returns them to
 * the caller as the activity result before finishing. onDestroy must remove the listener added at
 * creation.
 */
package com.renvenix.seller.golo3.seach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.seller.golo3.business.seach.ServeSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务高级搜索
 */
public class ServeSearchActivity extends BaseActivity implements PropertyListener {
	private EditText search_input_text;
	private ImageButton search_select_clear;
	private TextView search_select_text, search_for_condition_text;

	/**
	 * 高级搜索的条件
	 */
	private CommonSearchView commonSearchView;
	private ServeSearchConditionLogic businessSearchConditionLogic;
	private View bodyview;
	/**
	 * Counter raised on each retry tap from the no-data view; initData reads the version it sends
	 * from the logic object rather than from this field.
	 */
	private int searchConditionVersion;
	private ScrollView scrollView;
	/**
	 * Request code for the brand picker; onActivityResult matches it to route the returned brand
	 * into the condition view.
	 */
	private static final int SELECT_CAR_BRAND = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		businessSearchConditionLogic = Singlton.getInstance(ServeSearchConditionLogic.class);
		// The listener is registered before initData sends the request, so the reply carrying
		// event 1 can reach onMessageReceive.
		businessSearchConditionLogic.addListener(this, 1);
		searchConditionVersion = businessSearchConditionLogic.getSearchConditionVer();
		initData(searchConditionVersion);
	}

	private void initView() {
		initView(R.string.friends_search_hint, R.layout.common_search_layout, new int[0]);
		search_input_text = (EditText) findViewById(R.id.txt_search_input);
		bodyview = findViewById(R.id.common_layou);
		// The keyword-type selector row and its divider are hidden, leaving only the input and the
		// condition list.
		findViewById(R.id.search_select_layout).setVisibility(View.GONE);
		findViewById(R.id.search_select_layout_line).setVisibility(View.GONE);
		search_input_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Editable editable = search_input_text.getEditableText();
				if (editable != null && editable.toString().trim().length() > 0) {
					search_select_clear.setVisibility(View.VISIBLE);
				} else {
					search_select_clear.setVisibility(View.GONE);
				}
			}
		});
		search_select_clear = (ImageButton) findViewById(R.id.search_select_clear_btn);
		search_select_clear.setOnClickListener(this);
		search_select_text = (TextView) findViewById(R.id.txt_search_select);
		search_select_text.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		search_for_condition_text = (TextView) findViewById(R.id.search_for_condition_text);
		search_for_condition_text.setOnClickListener(this);
		search_for_condition_text.setVisibility(View.VISIBLE);
	}

	private void initData(int version) {
		// 获取高级搜索条件
		setLoadViewVisibleOrGone(true);
		goneNoDataView();
		Map<String, String> params = new HashMap<String, String>();
		// Request parameters are the cached condition version from the logic object and a fixed
		// Chinese language code.
		params.put("version", "" + businessSearchConditionLogic.getSearchConditionVer());
		params.put("lan", "zh");
		businessSearchConditionLogic.getSearchConditions(params);
		// The view starts from whatever labels the logic already holds, possibly none, and is
		// refilled with the fetched types in onMessageReceive.
		commonSearchView = new CommonSearchView(this, scrollView, businessSearchConditionLogic.getSearchConditionLable());
		commonSearchView.showSearchView();
		commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
			@Override
			public void onLinkClick(String type, int maxCount, int minCount) {
				// Only the brand condition opens a picker screen; other link types and the max/min
				// counts are ignored here.
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("brand_id")) {
						Intent intent = new Intent(ServeSearchActivity.this, VehicleCarBrandActivity.class);
						startActivityForResult(intent, SELECT_CAR_BRAND);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Retry from the failure view reissues the whole condition request and builds a new
			// condition view.
			searchConditionVersion++;
			initData(searchConditionVersion);
			break;
		case R.id.search_select_clear_btn:
			// ----清除输入的文字
			search_input_text.setText("");
			break;
		case R.id.txt_search_select:
			/** ***搜索用提示为输入内容为空 */
			KeyBoardTool.hideKeyBoard(this, search_input_text);
			// An empty trimmed keyword produces a short toast.
			String key = search_input_text.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_for_condition_text:
			/** ********高级搜索--跳转搜索结果页面 */
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) commonSearchView.getParams();
			// With no condition chosen, a toast asks for at least 1 and the screen stays open.
			if (params == null || params.isEmpty()) {
				Toast.makeText(ServeSearchActivity.this, String.format(getString(R.string.select_condition_min_count), 1), Toast.LENGTH_SHORT).show();
				return;
			}
			// Keys with empty values are gathered first and removed afterward, because removing
			// from the map while iterating its key set would throw
			// ConcurrentModificationException. For example, {brand_id=12, area=} becomes
			// {brand_id=12}. Entries with an empty key stay.
			Set<String> keyset = params.keySet();
			ArrayList<String> keyList = new ArrayList<String>();
			for (String str : keyset) {
				if (!StringUtils.isEmpty(str)) {
					if (StringUtils.isEmpty(params.get(str))) {
						keyList.add(str);
					}
				}
			}
			for (String keykey : keyList) {
				params.remove(keykey);
			}
			// The filtered map goes back to the calling screen under "params" with RESULT_OK.
			Intent data = new Intent();
			data.putExtra("params", params);
			setResult(RESULT_OK, data);
			GoloActivityManager.create().finishActivity(this);
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params) {
		if (sender instanceof ServeSearchConditionLogic) {
			// Any notification from the logic ends the loading state, whatever its event id.
			setLoadViewVisibleOrGone(false);
			switch (eventID) {
			case 1:
				List<SearchConditionType> types = businessSearchConditionLogic.getSearchConditionLable();
				// A null or empty list shows the failure view and hides the condition body; its
				// refresh tap reaches the no_data_click case in onClick.
				if (types == null || types.isEmpty()) {
					showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
					bodyview.setVisibility(View.GONE);
					return;
				}
				goneNoDataView();
				bodyview.setVisibility(View.VISIBLE);
				commonSearchView.setSearchConditionTypes(types);
				commonSearchView.showSearchView(); // 高级搜索的所有条件
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; other results leave the view unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_CAR_BRAND:
				// The picked brand becomes a single SearchCondition, with auto_id as its id and
				// brand as its name, passed to refresh4Type.
				String brand_name = data.getStringExtra("brand");
				String brand_id = data.getStringExtra("auto_id");
				SearchCondition condition = new SearchCondition();
				condition.id = brand_id;
				condition.name = brand_name;
				List<SearchCondition> conditions = new ArrayList<SearchCondition>();
				conditions.add(condition);
				commonSearchView.refresh4Type(conditions);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before calling the logic's onDestory, so no later notification reaches this
		// finished screen.
		if (businessSearchConditionLogic != null) {
			businessSearchConditionLogic.removeListener(this);
			businessSearchConditionLogic.onDestory();
		}
	}

}
