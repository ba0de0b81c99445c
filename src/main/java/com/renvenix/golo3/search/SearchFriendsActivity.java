package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.FriendSearchConditionLogic;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 搜索车友或技师（SEARCH_TO_SEARCH_KEY为SEARCH_CONTACT_KEY或SEARCH_TECH_KEY）：按名字或条件，结果在SearchFriendsResultActivity
 */
public class SearchFriendsActivity extends SearchBaseActivity {

	private String searchType;
	private String backId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchType = getIntent().getStringExtra("SEARCH_TO_SEARCH_KEY");
		backId = getIntent().getStringExtra("SEARCH_CONTACT_ID_BACK");
		initSearchView(com.renvenix.golo3.map.R.string.search, R.string.im_search_friend_hint,
				Singlton.getInstance(FriendSearchConditionLogic.class));
	}

	private Intent result() {
		Intent intent = new Intent(this, SearchFriendsResultActivity.class);
		intent.putExtra("SEARCH_TO_SEARCH_KEY", searchType);
		intent.putExtra("SEARCH_CONTACT_ID_BACK", backId);
		return intent;
	}

	@Override
	protected void searchNameAction(String searchName) {
		Intent intent = result();
		intent.putExtra("search_name", searchName);
		startActivity(intent);
	}

	@Override
	protected void advancedSearchAction(String searchFilter, String searchLable) {
		Intent intent = result();
		intent.putExtra("search_lable", searchLable);
		intent.putExtra("search_filter", searchFilter);
		startActivity(intent);
	}
}
