/*
 * Shows a filter screen for published services and hands the chosen filter values back to the
 * activity that opened it. onCreate builds the views, registers with the shared
 * SellerPublishSerSearchConditionLogic singleton and calls initData. initData shows the loading
 * view, asks the logic for conditions and builds a CommonSearchView from the labels the logic
 * already holds. When the logic fires event 1, onMessageReceive either shows a retry view or
 * refills the search view. A brand link opens a brand picker whose answer comes back through
 * onActivityResult, and the confirm button returns the non-empty parameters as the "params" extra
 * and finishes.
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
import com.renvenix.seller.golo3.business.seach.SellerPublishSerSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 认证商、技师发布的服务搜索
 * 
 */
public class SellerPublishSerSearchActivity extends BaseActivity implements PropertyListener
{
    /**
     * Request code for the car brand picker; onActivityResult checks it to know how to read the
     * returned Intent.
     */
    private static final int SELECT_CAR_BRAND = 1;
    // 搜索输入框
    private EditText search_input_text;
    // 搜索之外内容
    private View bodyview;
    // 选择筛选条件
    private TextView search_select_text;
    // 清除数据
    private ImageButton search_select_clear;
    // 查询筛选条件
    private TextView search_for_condition_text;
    // 服务筛选业务
    private SellerPublishSerSearchConditionLogic searchConditionLogic;
    // 服务项目筛选条件
    private CommonSearchView commonSearchView;
    private ScrollView scrollView;
    /**
     * Starts at the logic's current version and goes up by one each time the user taps retry on
     * the no-data view.
     */
    private int searchConditionVersion;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        searchConditionLogic = Singlton.getInstance(SellerPublishSerSearchConditionLogic.class);
        // Registered for event 1 before initData sends the request, so the logic's reply reaches
        // onMessageReceive.
        searchConditionLogic.addListener(this, 1);
        searchConditionVersion = searchConditionLogic.getSearchConditionVer();
        initData(searchConditionVersion);
    }
    
    private void initView()
    {
        // Sets up the shared search layout and hint through the base class; every findViewById
        // below needs this layout to be in place first.
        initView(R.string.friends_search_hint, R.layout.common_search_layout);
        search_input_text = (EditText) findViewById(R.id.txt_search_input);
        bodyview = findViewById(R.id.common_layou);
        // 不需要关键字
        findViewById(R.id.search_select_layout).setVisibility(View.GONE);
        findViewById(R.id.search_select_layout_line).setVisibility(View.GONE);
        // The watcher uses search_select_clear, which is assigned further down; this works because
        // the callback only runs on later edits, after initView has returned.
        search_input_text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                Editable et = search_input_text.getEditableText();
                // The clear button shows only while the trimmed text is non-empty, so input of
                // only spaces, such as "  ", leaves it hidden.
                if (et != null && et.toString().trim().length() > 0)
                {
                    search_select_clear.setVisibility(View.VISIBLE);
                }
                else
                {
                    search_select_clear.setVisibility(View.GONE);
                }
            }
        });
        search_select_clear = (ImageButton) findViewById(R.id.search_select_clear_btn);
        // Clicks on these views go to onClick below, which dispatches on the view id.
        search_select_clear.setOnClickListener(this);
        search_select_text = (TextView) findViewById(R.id.txt_search_select);
        search_select_text.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        
        search_for_condition_text = (TextView) findViewById(R.id.search_for_condition_text);
        search_for_condition_text.setOnClickListener(this);
        search_for_condition_text.setVisibility(View.VISIBLE);
    }
    
    private void initData(int version)
    {
        // The loading view stays up until onMessageReceive hides it, which it does for any event
        // from the logic.
        setLoadViewVisibleOrGone(true);
        goneNoDataView();
        Map<String, String> params = new HashMap<String, String>();
        // The version comes from the logic itself, not from the argument, and the language is
        // fixed to "zh".
        params.put("version", "" + searchConditionLogic.getSearchConditionVer());
        params.put("lan", "zh");
        
        searchConditionLogic.getSearchConditions(params);
        // Built at once from whatever labels the logic holds, which may still be empty before the
        // reply; onMessageReceive later swaps in the loaded list. Each call to initData creates a
        // fresh view.
        commonSearchView = new CommonSearchView(this, scrollView, searchConditionLogic.getSearchConditionLable());
        commonSearchView.showSearchView();
        commonSearchView.setLinkClick(new CommonSearchView.LinkClick()
        {
            @Override
            public void onLinkClick(String key, int selectMaxCount, int selectMinCount)
            {
                // Only the "brand_id" link opens a picker; any other key is ignored.
                if (!TextUtils.isEmpty(key))
                {
                    // 车品牌筛选
                    if (key.equals("brand_id"))
                    {
                        Intent brandIntent = new Intent(SellerPublishSerSearchActivity.this, VehicleCarBrandActivity.class);
                        // The request code links the picker's answer to the SELECT_CAR_BRAND case
                        // in onActivityResult.
                        startActivityForResult(brandIntent, SELECT_CAR_BRAND);
                    }
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // The base class sees every click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId())
        {
            // Retry from the no-data view; this id comes from the map module's resources.
            case com.renvenix.golo3.map.R.id.no_data_click:
                searchConditionVersion++;
                initData(searchConditionVersion);
                break;
            case R.id.search_select_clear_btn:
                // Emptying the field fires the watcher, which hides the clear button again.
                search_input_text.setText("");
                break;
            case R.id.txt_search_select:
                // Hides the keyboard and shows a prompt when the trimmed input is empty.
                KeyBoardTool.hideKeyBoard(this, search_input_text);
                String key = search_input_text.getText().toString().trim();
                if (TextUtils.isEmpty(key))
                {
                    Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
                }
                break;
                
            // 查询当前条件
            case R.id.search_for_condition_text:
                // 筛选
                HashMap<String, String> params = (HashMap<String, String>) commonSearchView.getParams();
                // The HashMap cast above lets putExtra store the map as Serializable. A null or
                // empty map means nothing was chosen, so the user is told to pick at least one
                // condition.
                if (params != null && !params.isEmpty())
                {
                    Set<String> keySet = params.keySet();
                    // Keys to drop are gathered first and removed in a second pass, because
                    // removing from a HashMap while iterating its keySet throws
                    // ConcurrentModificationException. For example, {"brand_id":"12","price":""}
                    // gives keyList ["price"], and the caller receives {"brand_id":"12"}.
                    ArrayList<String> keyList = new ArrayList<String>();
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext())
                    {
                        String paramKey = iterator.next();
                        // A key is dropped only if the key itself is non-empty and its value is
                        // empty.
                        if (!StringUtils.isEmpty(paramKey) && StringUtils.isEmpty(params.get(paramKey)))
                        {
                            // 添加移除key
                            keyList.add(paramKey);
                        }
                    }
                    // 移除空的key、value
                    iterator = keyList.iterator();
                    while (iterator.hasNext())
                    {
                        String keyString = iterator.next();
                        params.remove(keyString);
                    }
                    
                    Intent resultIntent = new Intent();
                    // The caller reads the filtered map from the "params" extra.
                    resultIntent.putExtra("params", params);
                    setResult(Activity.RESULT_OK, resultIntent);
                    // setResult comes before finishing so the result is delivered with RESULT_OK.
                    GoloActivityManager.create().finishActivity(this);
                }
                else
                {
                    // Fills the minimum-count message with 1.
                    Toast.makeText(this, String.format(getString(R.string.select_condition_min_count), 1), Toast.LENGTH_SHORT).show();
                }
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params)
    {
        // Only events from the condition logic are handled; any such event ends the loading state.
        if (sender instanceof SellerPublishSerSearchConditionLogic)
        {
            setLoadViewVisibleOrGone(false);
            switch (eventID)
            {
                case 1:
                    List<SearchConditionType> searchConditions = searchConditionLogic.getSearchConditionLable();
                    if (searchConditions == null || searchConditions.isEmpty())
                    {
                        // If the loaded labels are null or empty, this shows a failure view with a
                        // refresh hint and hides the body; tapping it reaches the no_data_click
                        // case.
                        showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
                        bodyview.setVisibility(View.GONE);
                    }
                    else
                    {
                        goneNoDataView();
                        bodyview.setVisibility(View.VISIBLE);
                        // Replaces the labels in the existing view and redraws it.
                        commonSearchView.setSearchConditionTypes(searchConditions);
                        commonSearchView.showSearchView();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK is acted on, so a cancelled picker leaves the conditions unchanged.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                switch (requestCode)
                {
                    case SELECT_CAR_BRAND:
                        // The picker returns the brand's display name under "brand" and its id
                        // under "auto_id".
                        final String brandName = data.getStringExtra("brand");
                        final String carBrandId = data.getStringExtra("auto_id");
                        
                        SearchCondition searchCondition = new SearchCondition();
                        searchCondition.id = carBrandId;
                        searchCondition.name = brandName;
                        List<SearchCondition> searchConditions = new ArrayList<SearchCondition>();
                        searchConditions.add(searchCondition);
                        // The chosen brand is wrapped as a single SearchCondition and handed to
                        // refresh4Type.
                        commonSearchView.refresh4Type(searchConditions);
                        break;
                    default:
                        break;
                }
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (searchConditionLogic != null)
        {
            // Unregisters from the shared singleton so it no longer calls back into this destroyed
            // activity, then calls onDestory on the logic.
            searchConditionLogic.removeListener(this);
            searchConditionLogic.onDestory();
        }
    }
    
}
