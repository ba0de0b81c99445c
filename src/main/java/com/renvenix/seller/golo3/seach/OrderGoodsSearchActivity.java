/*
 * Goods search screen that returns the conditions the user picks to its caller as a "params" map
 * extra. onCreate builds the views, subscribes to event 1 on the shared
 * OrderGoodsSearchConditionLogic from Singlton, and calls initData. initData requests conditions
 * and builds a CommonSearchView, which onMessageReceive later fills or replaces with a retryable
 * no-data view. The keyword select row is hidden, and typing only drives the clear button and an
 * empty-input toast. A brand_id link opens VehicleCarBrandActivity, whose brand feeds back into
 * the view.
 */
package com.renvenix.seller.golo3.seach;

import android.app.Activity;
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
import com.renvenix.seller.golo3.business.seach.OrderGoodsSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 商品搜索页
 */

public class OrderGoodsSearchActivity extends BaseActivity implements
		PropertyListener {
	
	/**
	 * Shared instance from Singlton; initData and onMessageReceive both read its label list.
	 */
	private OrderGoodsSearchConditionLogic businessSearchConditionLogic;

	/**
	 * Starts at the logic's version and goes up by one on each retry; the request itself reads the
	 * version from the logic.
	 */
	private int searchVersion;

	private EditText search_input_text;

	private ImageButton search_select_clear;

	private TextView search_select_text;

	private ScrollView scrollView;

	private TextView search_for_condition_text;

	/**
	 * Replaced on every initData call; later callbacks use the newest instance.
	 */
	private CommonSearchView commonSearchView;

	private View bodyview;
	/**
	 * Request code 1 for the brand picker, matched in onActivityResult.
	 */
	private final static int SELECT_CAR_BRAND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		businessSearchConditionLogic = Singlton.getInstance(OrderGoodsSearchConditionLogic.class);
		businessSearchConditionLogic.addListener(this, 1);
		searchVersion = businessSearchConditionLogic.getSearchConditionVer();
		initData(searchVersion);
	}

	private void initView() {
		initView(
				R.string.friends_search_hint,
				R.layout.common_search_layout);

		search_input_text = (EditText) findViewById(R.id.txt_search_input);

		bodyview = findViewById(R.id.common_layou);

		// This screen hides the keyword select row and its divider, leaving condition search as
		// the way to return a result.
		findViewById(R.id.search_select_layout).setVisibility(View.GONE);
		findViewById(R.id.search_select_layout_line).setVisibility(View.GONE);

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
				// The clear button is visible only while the trimmed text is non-empty.
				Editable et = search_input_text.getEditableText();
				if (null != et
						&& et.toString().trim().length() > 0) {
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

	private void initData(int searchVersion) {
		// Loading stays visible until the logic sends an event to onMessageReceive.
		setLoadViewVisibleOrGone(true);
		goneNoDataView();
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", ""
				+ businessSearchConditionLogic.getSearchConditionVer());
		map.put("lan", "zh");
		businessSearchConditionLogic.getSearchConditions(map);

		// Built from the labels already cached in the logic; event 1 refills it.
		commonSearchView = new CommonSearchView(this, scrollView,
				businessSearchConditionLogic.getSearchConditionLable());
		commonSearchView.showSearchView();
		commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
			
			@Override
			public void onLinkClick(String key, int selectCount,int selectMinCount) {
				// Only the brand_id key opens VehicleCarBrandActivity.
				if (!TextUtils.isEmpty(key) && key.equals("brand_id")) {
					Intent carBrandIntent = new Intent(OrderGoodsSearchActivity.this, VehicleCarBrandActivity.class);
					startActivityForResult(carBrandIntent, SELECT_CAR_BRAND);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Retry from the no-data view rebuilds the request and the search view through
			// initData.
			searchVersion++;
			initData(searchVersion);
			break;

		case R.id.search_select_clear_btn:
			search_input_text.setText("");
			break;

		case R.id.txt_search_select:
			KeyBoardTool.hideKeyBoard(this, search_input_text);
			// Trimmed text is checked only for emptiness: empty input shows a toast, and the
			// screen stays open in both cases.
			String key = search_input_text.getText().toString().trim();
			// 输入为空时，弹出提示
			if (TextUtils.isEmpty(key)) {
				Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_for_condition_text:
			// Relies on getParams returning a HashMap, so the map can go into the Intent as a
			// Serializable.
			HashMap<String, String> params = (HashMap<String, String>) commonSearchView.getParams();
			// Nothing selected shows the minimum-count toast with 1 and returns no result.
			if (params == null || params.isEmpty()) {
				Toast.makeText(this,
						String.format(getString(R.string.select_condition_min_count), 1),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Empty-valued entries are gathered first, then removed, to avoid
			// ConcurrentModificationException. For example, {brand_id=5, price=""} is returned as
			// {brand_id=5}. Entries whose key is empty are skipped and stay in the map.
			Set<String> keyset = (params).keySet();
			ArrayList<String> keyList = new ArrayList<String>();
			for (String str : keyset) {
				if (StringUtils.isEmpty(str)) {
					continue;
				}
				if (StringUtils.isEmpty(params.get(str))) {
					keyList.add(str);
				}
			}
			for (String string : keyList) {
				params.remove(string);
			}
			
			Intent data = new Intent();
			data.putExtra("params", params);
			setResult(Activity.RESULT_OK, data);
			GoloActivityManager.create().finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventId, Object... args) {

		// Only events from the goods condition logic are handled.
		if (!(sender instanceof OrderGoodsSearchConditionLogic)) {
			return;
		}
		setLoadViewVisibleOrGone(false);

		switch (eventId) {
		case 1:
			List<SearchConditionType> list = businessSearchConditionLogic
					.getSearchConditionLable();
			if (list == null || list.isEmpty()) {
				// No labels: the no-data view offers a refresh through no_data_click, and the body
				// is hidden.
				showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
				bodyview.setVisibility(View.GONE);
				break;
			}
			goneNoDataView();
			// Labels arrived: the body is shown again and the view is redrawn with the new list.
			bodyview.setVisibility(View.VISIBLE);
			commonSearchView.setSearchConditionTypes(list);
			commonSearchView.showSearchView();
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
       // Only RESULT_OK carries a brand; other result codes change nothing.
       switch (resultCode) {
	       case Activity.RESULT_OK:
	    	   switch (requestCode) {
	    	   case SELECT_CAR_BRAND:
	      				String brandName = data.getStringExtra("brand");
	      				String brandId = data.getStringExtra("auto_id");
	      				SearchCondition condition = new SearchCondition();
	      				condition.id = brandId;
	      				condition.name = brandName;
	      				List<SearchCondition> list = new ArrayList<SearchCondition>();
	      				list.add(condition);
	      				// The picked brand becomes a single condition, with auto_id as its id and
	      				// brand as its name, and is passed to refresh4Type through a raw List
	      				// cast.
	      				commonSearchView.refresh4Type((List)list);
	      			break;
	    	   default:
	    		   break;
	    	   }
       	}
   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribes before calling onDestory on the shared logic.
		if (businessSearchConditionLogic != null) {
			businessSearchConditionLogic.removeListener(this);
			businessSearchConditionLogic.onDestory();
		}
	}
}
