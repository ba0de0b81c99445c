/*
 * Shows a fans search screen that hands either a typed keyword or a set of chosen filter
 * conditions back to the activity that started it. onCreate builds the views, registers with the
 * shared FansSearchConditionLogic singleton and asks it for condition labels at the stored
 * version. The logic answers through onMessageReceive with event 1, which fills the
 * CommonSearchView. Car brand and city values are picked in separate activities and come back
 * through onActivityResult into that view. Either submit button puts its result in an Intent with
 * RESULT_OK and finishes the activity, and onDestroy detaches from the logic.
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
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.seller.golo3.business.seach.FansSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FansSearchActivity extends BaseActivity implements PropertyListener {
	private FansSearchConditionLogic businessSearchConditionLogic;
	private EditText search_input_text;
	private TextView search_select_text;
	// for search_conditon
	private CommonSearchView commonSearchView;
	private TextView search_for_condition_text;
	private ImageButton search_select_clear;
	private ScrollView scrollView;
	private View bodyview;

	/**
	 * Request code for the city picker; onActivityResult tells it apart from SELECT_CAR_BRAND (1)
	 * by this value.
	 */
	private final int SELECT_CITY = 10001;
	private final static int SELECT_CAR_BRAND = 1;

	/**
	 * Condition version sent with each load; it starts as the logic's stored version and goes up
	 * by one on every retry tap.
	 */
	private int searchVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		businessSearchConditionLogic = Singlton
				.getInstance(FansSearchConditionLogic.class);
		// Registers for event 1, the only event onMessageReceive acts on, before initData starts
		// the load so the listener is in place when the answer arrives.
		businessSearchConditionLogic.addListener(this, 1);
		searchVersion = businessSearchConditionLogic.getSearchConditionVer();
		initData(searchVersion);
	}

	private void initView() {
		initView(R.string.friends_search_hint, R.layout.common_search_layout);
		search_input_text = (EditText) findViewById(R.id.txt_search_input);
		bodyview = findViewById(R.id.common_layou);
		search_input_text.setHint(R.string.seller_pl_user_name_car_num);
		// Shows the clear button only while the trimmed input is non-empty, so input "  " hides it
		// and " ab" shows it.
		search_input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
		// for search_condition
		search_for_condition_text = (TextView) findViewById(R.id.search_for_condition_text);
		search_for_condition_text.setOnClickListener(this);
		search_for_condition_text.setVisibility(View.VISIBLE);
	}

	private void initData(int searchVersion) {
		// Shows the loading view and hides any earlier no-data view; onMessageReceive hides the
		// loading view again once the logic answers.
		setLoadViewVisibleOrGone(true);
		goneNoDataView();
		Map<String, String> params = new HashMap<String, String>();
		// The version goes out as a decimal string, e.g. 3 becomes "3".
		params.put("version", searchVersion + "");
		params.put("lan", "zh");
		businessSearchConditionLogic.getSearchConditions(params);

		// Built from whatever labels the logic holds at this moment, which may be none yet; the
		// event-1 reply then loads the fetched labels through setSearchConditionTypes. Each call
		// replaces the previous commonSearchView.
		commonSearchView = new CommonSearchView(this, scrollView,
				businessSearchConditionLogic.getSearchConditionLable());
		commonSearchView.showSearchView();
		
		
		commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
			
			@Override
			public void onLinkClick(String typekey,int selectMaxCount,int selectMinCount) {
				// Only the car_brand and city condition types open a picker; any other key does
				// nothing here.
				if (!TextUtils.isEmpty(typekey)&&typekey.equals("car_brand")) {
					Intent intent = new Intent(FansSearchActivity.this,
							VehicleCarBrandActivity.class);
					startActivityForResult(intent, SELECT_CAR_BRAND);
				}
				if (!TextUtils.isEmpty(typekey)&&typekey.equals("city")) {
					Intent intent=new Intent(FansSearchActivity.this,ChangeProvinceActivity.class);
					// The province picker gets a fixed country code and name, and setUserArea
					// false.
					intent.putExtra("country_code", "143");
					intent.putExtra("country_name", getResources().getString(R.string.china));
					intent.putExtra("setUserArea", false);
					startActivityForResult(intent,SELECT_CITY);
				}
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Retry after a failed load: raises the version by one and runs the whole load again,
			// which also rebuilds commonSearchView.
			searchVersion += 1;
			initData(searchVersion);
			break;
		// for search_select_clear_btn
		case R.id.search_select_clear_btn: {
			search_input_text.setText("");
			break;
		}
		case R.id.txt_search_select: {
			// Keyword search: hides the keyboard, then refuses empty or blank input with a toast.
			KeyBoardTool.hideKeyBoard(this, search_input_text);
			String key = search_input_text.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.friends_input_text,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("search_key", key);
			// Returns the trimmed keyword under search_key, so input " bmw " gives "bmw".
			setResult(RESULT_OK, data);
			GoloActivityManager.create().finishActivity(this);
			break;
		}
		case R.id.search_for_condition_text: {
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) commonSearchView
					.getParams();
			// At least one condition is needed; the message is formatted with a minimum of 1.
			if (params == null || params.isEmpty()) {
				// 提示信息
				Toast.makeText(
						FansSearchActivity.this,
						String.format(getString(R.string.select_condition_min_count),
								1), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {// 过滤掉空行标签
				Set<String> keyset = params.keySet();
				// Keys with empty values are collected first and removed afterwards, because
				// removing from the map while looping over its key set would break the loop. For
				// example, {city=12, car_brand=} becomes {city=12}. An empty key is kept whatever
				// its value.
				ArrayList<String> keyList = new ArrayList<String>();
				for (String key : keyset) {
					if (!StringUtils.isEmpty(key)
							&& StringUtils.isEmpty(params.get(key))) {
						keyList.add(key);
					}
				}
				for (String key : keyList) {
					params.remove(key);
				}
			}
			Intent data = new Intent();
			// HashMap is Serializable, so the filtered map travels as one extra under params.
			data.putExtra("params", params);
			setResult(RESULT_OK, data);
			GoloActivityManager.create().finishActivity(this);
			break;
		}
		default:
			break;
		}
	}

	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof FansSearchConditionLogic) {
			// Hides the loading view for any event from the logic, including events the switch
			// ignores.
			setLoadViewVisibleOrGone(false);
			switch (eventID) {
			// for search_builder
			case 1: {
				List<SearchConditionType> data = businessSearchConditionLogic
						.getSearchConditionLable();
				// No labels counts as a failed load: the body is hidden and the no-data view with
				// a refresh prompt is shown instead.
				if (data == null || data.isEmpty()) {
					showNodataView(FansSearchActivity.this,
							R.string.load_data_failed,
							R.string.cargroup_infomation_click_refresh);
					bodyview.setVisibility(View.GONE);
					return;
				}
				goneNoDataView();
				bodyview.setVisibility(View.VISIBLE);
				commonSearchView.setSearchConditionTypes(data);
				commonSearchView.showSearchView();
			}
				break;
			default:
				break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used; a cancelled picker leaves the view unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_CAR_BRAND:
				// The brand picker returns the name under brand and the id under auto_id, and both
				// are passed to refresh4Type as a one-element list.
				String carBrandName = data.getStringExtra("brand");
				String carBrandId = data.getStringExtra("auto_id");
				SearchCondition searchCondition = new SearchCondition();
				searchCondition.id = carBrandId;
				searchCondition.name = carBrandName;
				List<SearchCondition> brands = new ArrayList<SearchCondition>();
				brands.add(searchCondition);
				commonSearchView.refresh4Type(brands);
				break;
			case SELECT_CITY:
				// Both extras are optional. The id stays null without city_id, and the name falls
				// back from city_name to province_name, so a result with only province_name gives
				// id null and the province name.
				String cityId = null;
				if (data.hasExtra("city_id")) {
					cityId = data.getStringExtra("city_id");
				}
				String cityName=null;
				if (data.hasExtra("city_name")) {
					cityName = data.getStringExtra("city_name");
				}
				if (cityName == null) {
					if (data.hasExtra("province_name")) {
						cityName = data.getStringExtra("province_name");
					}
				}
				SearchCondition city = new SearchCondition();
				city.id=cityId;
				city.name=cityName;
				List<SearchCondition> citys = new ArrayList<SearchCondition>();
				citys.add(city);
				commonSearchView.refresh4Type(citys);
				break;	

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the shared singleton stops calling back into this activity, then calls
		// the logic's onDestory.
		if (businessSearchConditionLogic != null) {
			businessSearchConditionLogic.removeListener(this);
			businessSearchConditionLogic.onDestory();
		}
	}

}
