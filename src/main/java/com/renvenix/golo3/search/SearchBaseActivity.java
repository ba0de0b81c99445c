/*
 * Provides a shared search screen: a keyword box with a clear button, plus an optional panel of
 * search conditions supplied by a SearchConditionBaseLogic. Subclasses call one of the
 * initSearchView overloads and override searchNameAction, advancedSearchAction and, if needed,
 * loadSearchData to act on the input. The three-argument overload registers this activity as a
 * listener, requests condition data, builds the CommonSearchView from the labels already held, and
 * rebuilds it when the logic reports flag 1 through onMessageReceive. A brand condition link opens
 * a brand picker whose result is fed back into the panel, and onDestroy unregisters from the
 * logic.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询 统一入口
 */
public class SearchBaseActivity extends BaseActivity implements PropertyListener, AdapterView.OnItemClickListener {
    
    protected KJListView friend_kj_listview;
    
    protected EditText search_input_text;
    
    protected SearchConditionBaseLogic searchConditionBaseLogic;
    
    protected ScrollView scrollView;
    
    private static final int SELECT_CAR_BRAND = 17;
    
    /**
     * 适应不同主页的相同接口的搜索
     * 
     * @param res
     *            将要显示在页面中的 搜索类型字段 比如"搜索用户"，"搜索群组"，"搜索寻友"
     * @param edtextHint
     *            搜索框 的hint字符字
     */
    protected void initSearchView(int res, int edtextHint) {
        // Passes the title and the common search layout to initView; every findViewById below
        // depends on that layout being set first.
        initView(res, R.layout.common_search_layout, new int[0]);
        search_input_text = (EditText) findViewById(R.id.txt_search_input);
        search_input_text.setHint(edtextHint);
        // The watcher forwards typing to searchNameOnTextChange and toggles the clear button.
        search_input_text.addTextChangedListener(new MyTextWatch());
        search_select_clear = (ImageButton) findViewById(R.id.search_select_clear_btn);
        search_select_clear.setOnClickListener(this);
        findViewById(R.id.txt_search_select).setOnClickListener(this);
        friend_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
        friend_kj_listview.setPullLoadEnable(false);
        friend_kj_listview.setPullRefreshEnable(false);
        // Pull refresh and pull load are both turned off, so the list only shows what a subclass
        // puts in it.
        friend_kj_listview.setOnItemClickListener(SearchBaseActivity.this);
    }
    
    /**
     * Stays null unless the three-argument initSearchView ran with a non-null logic.
     */
    protected CommonSearchView commonSearchView;
    
    protected ImageButton search_select_clear;
    
    protected TextView search_confirm_TextView;
    
    /**
     * 使用异步加载 “搜索条件”组件，
     * 
     * @param searchConditionBaseLogic
     */
    protected void initSearchView(int myTitleRessource, int searchHintRessource,
            SearchConditionBaseLogic searchConditionBaseLogic) {
        // The keyword views must exist first, because the condition panel and confirm button are
        // looked up in the same layout.
        initSearchView(myTitleRessource, searchHintRessource);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVisibility(View.VISIBLE);
        search_confirm_TextView = (TextView) findViewById(R.id.search_for_condition_text);
        search_confirm_TextView.setVisibility(View.VISIBLE);
        search_confirm_TextView.setOnClickListener(this);
        
        this.searchConditionBaseLogic = searchConditionBaseLogic;
        if (null == searchConditionBaseLogic) {
            Toast.makeText(this, "this object searchConditionBaseLogic is not instanceof SearchConditionBaseLogic sub class",
                    Toast.LENGTH_SHORT).show();
            isShowConfirmLayout(null);
        } else {
            // Flag 1 here matches the only case handled in onMessageReceive.
            searchConditionBaseLogic.addListener(this, 1);
            // Conditions are requested before the panel is built; the panel first shows the labels
            // the logic already holds and is refreshed when the listener fires.
            loadSearchData();
            commonSearchView = new CommonSearchView(this, scrollView, searchConditionBaseLogic.getSearchConditionLable());
            commonSearchView.showSearchView();
            commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
                @Override
                public void onLinkClick( String key, int selectMaxCount, int selectMinCount ) {
                    commonSearchViewOnLink( key, selectMaxCount, selectMinCount );
                }
            });
            // The confirm button stays visible only while there is at least one condition type to
            // filter on.
            isShowConfirmLayout(searchConditionBaseLogic.getSearchConditionLable());
        }
        
    }
    
    /**
     * 加载数据搜索条件数据
     */
    protected void loadSearchData() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the logic's current condition version and a fixed "zh" language; subclasses can
        // override this to add parameters.
        params.put("version", searchConditionBaseLogic.getSearchConditionVer() + "");
        params.put("lan", "zh");
        searchConditionBaseLogic.getSearchConditions(params);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_select_clear_btn:
                // Clearing the text triggers MyTextWatch.afterTextChanged, which hides the clear
                // button again.
                search_input_text.setText("");
                break;
            case R.id.txt_search_select:// 查询
                KeyBoardTool.hideKeyBoard(this, search_input_text);
                // The input is trimmed, so whitespace-only input counts as empty and gets the
                // prompt instead of a search.
                String searchStr = search_input_text.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    Toast.makeText(this, R.string.please_input_search_info, Toast.LENGTH_SHORT).show();
                } else {
                    searchNameAction(searchStr);
                }
                break;
            case R.id.search_for_condition_text:// 高级帅选
                Map<String, String> filter_params = commonSearchView.getParams();
                // At least one selected condition is required; the message is formatted with 1 as
                // the minimum count.
                if ( ( null == filter_params ) || ( filter_params.isEmpty() ) ) {
                    Toast.makeText(this,
                            String.format(getString(R.string.select_condition_min_count), 1),
                            Toast.LENGTH_SHORT).show();
                } else {
                    String search_filter = commonSearchView
                            .getSearchFilterStr(searchConditionBaseLogic.getSearchConditionLable());
                    // The selected conditions become a JSON object, for example {"brand_id":"12"},
                    // and are passed with the filter text to the subclass hook.
                    String search_lable = new JSONObject(filter_params).toString();
                    
                    advancedSearchAction(search_filter, search_lable);
                }
                break;
        
        }
    }
    
    /**
     * Empty by default; subclasses run the keyword search here.
     */
    protected void searchNameAction(String searchStr) {
        
    }
    
    protected void advancedSearchAction(String search_filter, String search_lable) {
    }

    /**
     * @param key
     * @param selectMaxCount
     * @param selectMinCount
     */
    protected void commonSearchViewOnLink(String key, int selectMaxCount, int selectMinCount) {
        // Only the "brand_id" link has a handler here: it opens the brand list under
        // SELECT_CAR_BRAND, and the select counts are not used.
        if (!TextUtils.isEmpty(key) && key.equals("brand_id")) {
            Intent intent = new Intent(this, VehicleCarBrandActivity.class);
            startActivityForResult(intent, SELECT_CAR_BRAND);
        }
    }

    protected void searchNameOnTextChange(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    @Override
    public void onMessageReceive(Object sourceObject, int flag, Object... response) {
        // Ignores messages from sources other than a SearchConditionBaseLogic.
        if (sourceObject instanceof SearchConditionBaseLogic) {
            switch (flag) {
                case 1:
                    // Reloads the panel with the fresh labels and re-evaluates whether the confirm
                    // button should show.
                    commonSearchView.setSearchConditionTypes(searchConditionBaseLogic.getSearchConditionLable());
                    commonSearchView.showSearchView();
                    isShowConfirmLayout(searchConditionBaseLogic.getSearchConditionLable());
                    break;
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only successful results are handled; a cancelled picker leaves the panel unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_CAR_BRAND:
                        // The picker's "brand" and "auto_id" extras become a single
                        // SearchCondition, which replaces the choices for that type through
                        // refresh4Type.
                        String brand = data.getStringExtra("brand");
                        String brand_id = data.getStringExtra("auto_id");
                        SearchCondition searchCondition = new SearchCondition();
                        searchCondition.id = brand_id;
                        searchCondition.name = brand;
                        List<SearchCondition> list = new ArrayList<SearchCondition>();
                        list.add(searchCondition);
                        commonSearchView.refresh4Type(list);
                        break;
                    
                    default:
                        break;
                }
                break;
            
        }
    }
    
    /**
     * Hides the confirm button for a null or empty list of condition types, otherwise shows it.
     */
    private void isShowConfirmLayout(List<SearchConditionType> searchConditionParams) {
        if ((null == searchConditionParams) || (searchConditionParams.isEmpty())) {
            search_confirm_TextView.setVisibility(View.GONE);
        } else {
            search_confirm_TextView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != searchConditionBaseLogic) {
            // The listener is removed before onDestory so the logic does not call back into the
            // finished activity.
            searchConditionBaseLogic.removeListener(this);
            searchConditionBaseLogic.onDestory();
        }
    }
    
    /**
     * 输入框中文字改变 的 监听类
     */
    class MyTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchNameOnTextChange(s, start, before, count);
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            Editable edit = search_input_text.getEditableText();
            // The clear button appears only when the trimmed text is non-empty, so typing just
            // spaces keeps it hidden.
            if (edit != null && edit.toString().trim().length() > 0) {
                search_select_clear.setVisibility(View.VISIBLE);
            } else {
                search_select_clear.setVisibility(View.GONE);
            }
        }
    }
}
