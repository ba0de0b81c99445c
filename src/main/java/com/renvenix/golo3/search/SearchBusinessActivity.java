/*
 * Configures the shared search screen for service-business or mall search based on the launching
 * intent's extras, and sends keyword or condition searches to SearchBusinessResultActivity.
 * serType and businessType are read before initSearchView because that call runs the overridden
 * loadSearchData, which uses serType.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.BusinessGoloMallSearchConditionLogic;
import com.renvenix.golo3.business.search.BusinessSearchConditionLogic;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

/**
 * 维修 保养 轮胎的 查询页面
 */
public class SearchBusinessActivity extends SearchBaseActivity {

    private int serType = 1;//查询类型

    private int businessType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getInt returns 0 for a missing key, so the field defaults of 1 are overwritten whenever
        // an extra is absent.
        serType = bundle.getInt( "currSerType" );
        businessType = bundle.getInt("businessType");
        // businessType 1 uses the business condition logic; any other value uses the mall
        // condition logic and titles.
        if ( businessType == 1 ) {
            initSearchView( R.string.search_business, R.string.search_shop_name,
                    Singlton.getInstance(BusinessSearchConditionLogic.class) );
        } else {
            initSearchView( com.renvenix.golo3.map.R.string.search,
                    R.string.golo_mall_search_hits,
                    Singlton.getInstance(BusinessGoloMallSearchConditionLogic.class) );
        }

    }

    @Override
    protected void loadSearchData() {
        // The type key is set on the logic before the request, and the request also carries
        // serType as the "type" parameter.
        searchConditionBaseLogic.setTypeKey(serType + "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", searchConditionBaseLogic.getSearchConditionVer() + "");
        params.put("lan", "zh");
        params.put("type", serType + "");
        searchConditionBaseLogic.getSearchConditions(params);
    }

    @Override
    protected void searchNameAction(String searchStr) {
        // Keyword results carry serType, businessType and the trimmed search text.
        Intent intent = new Intent(this, SearchBusinessResultActivity.class);
        intent.putExtra("currSerType", serType);
        intent.putExtra("businessType", businessType);
        intent.putExtra("search_name", searchStr);
        startActivity(intent);
    }

    @Override
    protected void advancedSearchAction(String search_filter, String search_lable) {
        Intent intent = new Intent(this, SearchBusinessResultActivity.class);
        // Condition results pass the JSON label string and the filter text together with both type
        // values.
        intent.putExtra("search_lable", search_lable);
        intent.putExtra("search_filter", search_filter);
        intent.putExtra("currSerType", serType);
        intent.putExtra("businessType", businessType);
        startActivity(intent);
    }

}
