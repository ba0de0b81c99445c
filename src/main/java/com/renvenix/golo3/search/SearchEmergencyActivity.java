/*
 * Entry screen for searching 故障预警 entries, built on SearchBaseActivity. A plain name search passes
 * search_name to SearchEmergencyResultActivity. An advanced search passes search_lable and
 * search_filter instead.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.EmergencySearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 
 * 故障预警搜索主界面
 *
 */
public class SearchEmergencyActivity extends SearchBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The condition logic comes from the Singlton registry and is handed to initSearchView
		// together with two string resources.
		initSearchView(R.string.search, com.renvenix.golo3.seller.R.string.search_emergency_name, Singlton.getInstance(EmergencySearchConditionLogic.class));
	}

	@Override
	protected void searchNameAction(String searchName) {
		Intent intent = new Intent(this, SearchEmergencyResultActivity.class);
		intent.putExtra("search_name", searchName);
		startActivity(intent);
	}

	@Override
	protected void advancedSearchAction(String searchFilter,
			String searchLable) {
		Intent intent = new Intent(this, SearchEmergencyResultActivity.class);
		intent.putExtra("search_lable", searchLable);
		intent.putExtra("search_filter", searchFilter);
		startActivity(intent);
	}

}
