/*
 * Shows a goods search screen that hands chosen filter conditions back to the activity that
 * started it. onCreate builds the views, hides the region search row, registers with the shared
 * GoodsSearchConditionLogic singleton and asks it for condition labels. The logic answers through
 * onMessageReceive with event 1, which fills the CommonSearchView. A brand chosen in the car brand
 * picker returns through onActivityResult into that view. The condition button returns the
 * filtered map with RESULT_OK and finishes, while the keyword button only hides the keyboard and
 * checks that text was entered.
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
import com.renvenix.seller.golo3.business.seach.GoodsSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsSearchActivity extends BaseActivity implements
		PropertyListener {
	private GoodsSearchConditionLogic businessSearchConditionLogic;
	private EditText search_input_text;
	private TextView search_select_text;
	// for search_conditon
	private CommonSearchView commonSearchView;
	private TextView search_for_condition_text;
	private ImageButton search_select_clear;
	private ScrollView scrollView;
	private View bodyview;

	/**
	 * Raised by one on each retry tap and passed to initData.
	 */
	private int searchVersion;
	private final static int SELECT_CAR_BRAND=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		businessSearchConditionLogic = Singlton
				.getInstance(GoodsSearchConditionLogic.class);
		// Registers for event 1, the only event onMessageReceive acts on, before initData starts
		// the load.
		businessSearchConditionLogic.addListener(this, 1);
		searchVersion = businessSearchConditionLogic.getSearchConditionVer();
		initData(searchVersion);
	}

	private void initView() {
		initView(R.string.friends_search_hint, R.layout.common_search_layout);
		search_input_text = (EditText) findViewById(R.id.txt_search_input);
		bodyview = findViewById(R.id.common_layou);
		// 隐藏原区域搜索框和搜索下面的分割线
		View search_select_layout=findViewById(R.id.search_select_layout);
		search_select_layout.setVisibility(View.GONE);
		View line_commo=findViewById(R.id.search_select_layout_line);
		line_commo.setVisibility(View.GONE);
		// Shows the clear button only while the trimmed input is non-empty, so "  " hides it and
		// "ab" shows it.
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
		// The request carries the logic's current version as a string and a fixed lan value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version",
				businessSearchConditionLogic.getSearchConditionVer() + "");
		params.put("lan", "zh");
		businessSearchConditionLogic.getSearchConditions(params);

		// Built from whatever labels the logic holds now, possibly none; the event-1 reply loads
		// the fetched labels. Each call replaces the previous commonSearchView.
		commonSearchView = new CommonSearchView(this, scrollView,
				businessSearchConditionLogic.getSearchConditionLable());
		commonSearchView.showSearchView();
		commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
			
			@Override
			public void onLinkClick(String typekey,int selectMaxCount,int selectMinCount) {
				// Only the brand_id condition type opens the car brand picker; other keys do
				// nothing here.
				if (!TextUtils.isEmpty(typekey)&&typekey.equals("brand_id")) {
					Intent intent = new Intent(GoodsSearchActivity.this,
							VehicleCarBrandActivity.class);
					startActivityForResult(intent, SELECT_CAR_BRAND);
				}
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Retry after a failed load: raises searchVersion and runs the whole load again,
			// rebuilding commonSearchView.
			searchVersion += 1;
			initData(searchVersion);
			break;
		// for search_select_clear_btn
		case R.id.search_select_clear_btn: {
			search_input_text.setText("");
			break;
		}
		case R.id.txt_search_select: {
			// Hides the keyboard and shows a toast when the trimmed input is empty or blank.
			KeyBoardTool.hideKeyBoard(this, search_input_text);
			String key = search_input_text.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.friends_input_text,
						Toast.LENGTH_SHORT).show();
				return;
			}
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
						GoodsSearchActivity.this,
						String.format(getString(R.string.select_condition_min_count),
								1), Toast.LENGTH_SHORT)
						.show();
				return;
			} else {// 过滤掉空行标签
				Set<String> keyset = params.keySet();
				// Empty-valued keys are collected first and removed afterwards, because removing
				// while looping over the key set would break the loop. For example, {brand_id=7,
				// price=} becomes {brand_id=7}. An empty key is kept.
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
			// The filtered HashMap travels as one Serializable extra under params.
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
		if (sender instanceof GoodsSearchConditionLogic) {
			// Hides the loading view for any event from the logic, including events the switch
			// ignores.
			setLoadViewVisibleOrGone(false);
			switch (eventID) {
			// for search_builder
			case 1: {
				List<SearchConditionType> data = businessSearchConditionLogic
						.getSearchConditionLable();
				// No labels counts as a failed load: the body is hidden and the no-data view with
				// a refresh prompt is shown.
				if (data == null || data.isEmpty()) {
					showNodataView(GoodsSearchActivity.this,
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
		// Only RESULT_OK results are used; a cancelled picker changes nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_CAR_BRAND:
				// The brand name comes from brand and the id from auto_id, and both go to
				// refresh4Type as a one-element list.
				String carBrandName = data.getStringExtra("brand");
				String carBrandId = data.getStringExtra("auto_id");
				SearchCondition searchCondition = new SearchCondition();
				searchCondition.id = carBrandId;
				searchCondition.name = carBrandName;
				List<SearchCondition> brands = new ArrayList<SearchCondition>();
				brands.add(searchCondition);
				commonSearchView.refresh4Type(brands);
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
		// Unregisters from the shared singleton so it stops calling back into this activity, then
		// calls its onDestory.
		if (businessSearchConditionLogic != null) {
			businessSearchConditionLogic.removeListener(this);
			businessSearchConditionLogic.onDestory();
		}
	}

}
