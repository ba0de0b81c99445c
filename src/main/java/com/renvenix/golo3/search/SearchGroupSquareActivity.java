/*
 * Search entry screen for car groups: it sets up the shared search view with the group-square
 * condition logic. A name search and an advanced search both open SearchGroupSquareResultActivity,
 * passing either "search_name", or "search_lable" together with "search_filter".
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.GroupSquareSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 搜索车吧
 */
public class SearchGroupSquareActivity extends SearchBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(R.string.search,
				com.renvenix.golo3.seller.R.string.search_car_group_name, Singlton.getInstance(GroupSquareSearchConditionLogic.class));
	}

	/**
	 * 按名称搜索调用
	 */
	@Override
	protected void searchNameAction(String key) {
		// 跳转按名称搜索结果界面
		Intent intent_search = new Intent(SearchGroupSquareActivity.this,
				SearchGroupSquareResultActivity.class);
		intent_search.putExtra("search_name", key);
		startActivity(intent_search);
	}

	/**
	 * 高级搜索调用
	 */
	@Override
	protected void advancedSearchAction(String filterData, String param) {
		// 跳转搜索结果界面
		Intent intent_search = new Intent(SearchGroupSquareActivity.this,
				SearchGroupSquareResultActivity.class);
		// These are the same extra keys SearchFriendsResultActivity reads: the label holds the
		// request parameters, and the filter holds the text shown in the filter bar.
		intent_search.putExtra("search_lable", param);
		intent_search.putExtra("search_filter", filterData);
		startActivity(intent_search);
	}

}
