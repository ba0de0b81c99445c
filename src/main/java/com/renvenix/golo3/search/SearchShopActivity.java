/*
 * Shop search entry screen. It reads the optional search, mine_car_id and searila_no extras and
 * builds the shared search view with the shop condition logic. A name search or an advanced search
 * then starts SearchShopResultActivity and forwards those three extras unchanged.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.ShopSearchConditionLogic;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

public class SearchShopActivity extends SearchBaseActivity {

	/**
	 * 当前搜索页实例
	 */
	public static SearchShopActivity searchShopActivity;
	/**
	 * 来源页面标识，透传给搜索结果页
	 */
	private int search;
	/**
	 * These stay null, and search stays 0, when the caller omits the matching extra.
	 */
	private String mine_car_id;
	private String searila_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchShopActivity = this;
		if (getIntent().hasExtra("search")) {
			search = getIntent().getIntExtra("search", 0);
		}
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("searila_no")) {
			searila_no = getIntent().getStringExtra("searila_no");
		}
		initSearchView(R.string.search_shop, R.string.search_shop_name,
				Singlton.getInstance(ShopSearchConditionLogic.class));
	}

	@Override
	protected void onDestroy() {
		if (searchShopActivity == this) {
			searchShopActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void searchNameAction(String searchName) {
		Intent intent = new Intent(this, SearchShopResultActivity.class);
		// A name search passes the text as search_name; an advanced search passes search_lable and
		// search_filter instead.
		intent.putExtra("search_name", searchName);
		intent.putExtra("search", search);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("searila_no", searila_no);
		startActivity(intent);
	}

	@Override
	protected void advancedSearchAction(String searchFilter, String searchLable) {
		Intent intent = new Intent(this,SearchShopResultActivity.class);
		intent.putExtra("search_lable", searchLable);
		intent.putExtra("search_filter", searchFilter);
		intent.putExtra("search", search);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("searila_no", searila_no);
		startActivity(intent);
	}
}
