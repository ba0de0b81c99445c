/*
 * Lets the user pick client search criteria, either a typed keyword or a set of conditions, and
 * returns the choice to the calling screen as the activity result. onCreate builds the views,
 * registers with the shared ClientSearchConditionLogic for event 1 and requests the condition list
 * for the logic's current version. onMessageReceive then fills the CommonSearchView or shows a
 * retry view. Car brand and city values are picked in child activities and come back through
 * onActivityResult into refresh4Type. The screen finishes with either a "search_key" string or a
 * "params" map stripped of empty values, and onDestroy detaches from the logic.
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
import com.renvenix.seller.golo3.business.seach.ClientSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * client search activity。
 */
public class ClientSearchActivity extends BaseActivity implements PropertyListener {

    /** 选择车的品牌 */
    private static final int SELECT_CAR_BRAND = 1;

    /** 选择城市 */
    private final int SELECT_CITY = 10001;

    /**
     * Keyword box; its trimmed text becomes the "search_key" result.
     */
    private EditText search_input_text;

    private TextView search_select_text;

    /**
     * Button that returns the selected conditions as the "params" map.
     */
    private TextView search_for_condition_text;

    private ImageButton search_select_clear;

    private ScrollView scrollView;

    private CommonSearchView commonSearchView;

    /**
     * Shared instance from Singlton; this activity registers on it as a listener for event 1.
     */
    private ClientSearchConditionLogic businessSearchConditionLogic;

    /**
     * Content area, hidden while the no-data view is shown and shown again once conditions arrive.
     */
    private View bodyview;

    /**
     * Starts at the logic's current version and grows by one on each retry from the no-data view.
     */
    private int searchConditionVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initData builds the CommonSearchView inside the
        // scrollView found there.
        initView();

        businessSearchConditionLogic = Singlton.getInstance(ClientSearchConditionLogic.class);

        // Registered before the request below, so the reply for event 1 can reach
        // onMessageReceive.
        businessSearchConditionLogic.addListener(this, 1);

        searchConditionVersion = businessSearchConditionLogic.getSearchConditionVer();

        initData(searchConditionVersion);
    }

    /**
     * 初始化View
     */
    private void initView() {

        initView(R.string.friends_search_hint, R.layout.common_search_layout);

        search_input_text = (EditText)findViewById(R.id.txt_search_input);

        bodyview = findViewById(R.id.common_layou);

        search_input_text.setHint(R.string.seller_pl_user_name_car_num);

        // The clear button is shown only while the trimmed text is non-empty; typing only spaces
        // keeps it hidden.
        search_input_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Editable edit = search_input_text.getEditableText();

                // For example "  ab " trims to "ab" (length 2) and shows the button, while "   "
                // trims to "" and hides it.
                if (edit != null && edit.toString().trim().length() > 0) {
                    search_select_clear.setVisibility(View.VISIBLE);
                } else {
                    search_select_clear.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the watcher is attached, which works because the watcher runs only on
        // later text edits.
        search_select_clear = (ImageButton)findViewById(R.id.search_select_clear_btn);

        // The clear button, the keyword button and the condition button all route into the single
        // onClick switch below.
        search_select_clear.setOnClickListener(this);

        search_select_text = (TextView)findViewById(R.id.txt_search_select);

        search_select_text.setOnClickListener(this);

        scrollView = (ScrollView)findViewById(R.id.scrollview);

        search_for_condition_text = (TextView)findViewById(R.id.search_for_condition_text);
        search_for_condition_text.setOnClickListener(this);
        search_for_condition_text.setVisibility(View.VISIBLE);
    }

    /**
     * 请求服务器获取（搜索）配置信息
     * 
     * @param version
     *            配置版本
     */
    private void initData(int version) {

        // Shows the loading view and drops any earlier no-data view before the request;
        // onMessageReceive hides the loader again.
        setLoadViewVisibleOrGone(true);
        goneNoDataView();

        Map<String, String> parmas = new HashMap<String, String>();

        // The version goes out as a decimal string, e.g. 4 becomes "4"; the language is fixed to
        // "zh".
        parmas.put("version", version + "");

        parmas.put("lan", "zh");

        businessSearchConditionLogic.getSearchConditions(parmas);

        // A new view is built on each call from whatever labels the logic holds at that moment;
        // onMessageReceive later hands it the fetched list.
        commonSearchView =
            new CommonSearchView(this, scrollView, businessSearchConditionLogic.getSearchConditionLable());

        commonSearchView.showSearchView();

        commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {

            @SuppressWarnings("unchecked")
            @Override
            public void onLinkClick(String searchId, int maxSelectCount, int minSelectCount) {

                // Only the "car_brand" and "city" link ids open a picker; any other id does
                // nothing here.
                if (!TextUtils.isEmpty(searchId) && searchId.equals("car_brand")) {

                    Intent intent = new Intent(ClientSearchActivity.this, VehicleCarBrandActivity.class);

                    startActivityForResult(intent, SELECT_CAR_BRAND);
                }

                if (!TextUtils.isEmpty(searchId) && searchId.equals("city")) {

                    Intent intent = new Intent(ClientSearchActivity.this, ChangeProvinceActivity.class);

                    // The picker starts at a fixed country with its localized name, and
                    // "setUserArea" false is passed with it.
                    intent.putExtra("country_code", "143");

                    intent.putExtra("country_name", getResources().getString(R.string.china));

                    intent.putExtra("setUserArea", false);

                    startActivityForResult(intent, SELECT_CITY);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case com.renvenix.golo3.map.R.id.no_data_click:
                // Retry: e.g. version 3 becomes 4 and initData is called again, which sends "4".
                searchConditionVersion++;
                initData(searchConditionVersion);
                break;

            // 清除输入
            case R.id.search_select_clear_btn:

                // Emptying the text fires afterTextChanged, which also hides this clear button.
                search_input_text.setText("");

                break;

            case R.id.txt_search_select:

                KeyBoardTool.hideKeyBoard(this, search_input_text);

                // 直接点击搜索
                String key = search_input_text.getText().toString().trim();

                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent4key = new Intent();

                    intent4key.putExtra("search_key", key);

                    setResult(RESULT_OK, intent4key);

                    // The result holds only "search_key", so the caller gets no "params" map on
                    // this path.
                    GoloActivityManager.create().finishActivity(ClientSearchActivity.this);
                }

                break;

            case R.id.search_for_condition_text:

                HashMap<String, String> map = (HashMap<String, String>)commonSearchView.getParams();

                // Only a null or empty map is rejected; a map whose values are all empty passes
                // this check and ends up empty after the stripping below.
                if (map == null || map.isEmpty()) {
                    // 至少选择1各搜索条件
                    Toast.makeText(this, String.format(getString(R.string.select_condition_min_count), 1),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                Set<String> searchKeys = map.keySet();

                ArrayList<String> emptyList = new ArrayList<String>();

                // Keys to drop are gathered first and removed in a second loop, because removing
                // from the map while iterating its keySet would throw
                // ConcurrentModificationException.
                for (Iterator<String> iterator = searchKeys.iterator(); iterator.hasNext();) {

                    String searchKey = iterator.next();

                    // An empty key is never dropped, even when its value is empty.
                    if (!StringUtils.isEmpty(searchKey)) {

                        String searchValue = map.get(searchKey);

                        if (StringUtils.isEmpty(searchValue)) {
                            emptyList.add(searchKey);
                        }

                    }
                }

                // Example: {"car_brand":"12","city":""} leaves {"car_brand":"12"}.
                for (Iterator<String> iterator = emptyList.iterator(); iterator.hasNext();) {

                    String searchKey = iterator.next();

                    map.remove(searchKey);
                }

                Intent intent = new Intent();

                // The HashMap goes into the Intent as a Serializable extra.
                intent.putExtra("params", map);

                setResult(RESULT_OK, intent);

                // No break is needed because this is the last case in the switch.
                GoloActivityManager.create().finishActivity(ClientSearchActivity.this);

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {

        // The loading view is hidden for any event from this logic, including ones with ids other
        // than 1.
        if (sender instanceof ClientSearchConditionLogic) {
            setLoadViewVisibleOrGone(false);
            switch (eventID) {
                // Matches the id given to addListener in onCreate.
                case 1:
                    final List<SearchConditionType> body = businessSearchConditionLogic.getSearchConditionLable();

                    // An empty or missing list shows the no-data view, whose retry click runs the
                    // no_data_click branch of onClick.
                    if (body == null || body.isEmpty()) {
                        showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
                        bodyview.setVisibility(View.GONE);
                        return;
                    }
                    goneNoDataView();
                    bodyview.setVisibility(View.VISIBLE);
                    // Replaces the condition types in the view built by initData, then redraws it.
                    commonSearchView.setSearchConditionTypes(body);
                    commonSearchView.showSearchView();
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled pick leaves the shown conditions unchanged.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    // 车的品牌
                    case SELECT_CAR_BRAND:

                        // The brand picker returns "brand" as the display name and "auto_id" as
                        // the condition id.
                        String brandName = data.getStringExtra("brand");

                        String carBrandId = data.getStringExtra("auto_id");

                        SearchCondition searchCondition = new SearchCondition();

                        searchCondition.id = carBrandId;
                        searchCondition.name = brandName;

                        List<SearchCondition> searchConditions = new ArrayList<SearchCondition>();
                        searchConditions.add(searchCondition);

                        // The picked value is passed as a one-element list.
                        commonSearchView.refresh4Type(searchConditions);
                        break;

                    // 选择城市
                    case SELECT_CITY:

                        // Example: extras "city_id" and "province_name" without "city_name" give
                        // the city id with the province name; with "city_name" present, that name
                        // replaces both fields.
                        String city_id = null;

                        if (data.hasExtra("city_id")) {
                            city_id = data.getStringExtra("city_id");
                        }

                        String city_name = null;

                        if (data.hasExtra("city_name")) {
                            // 有城市名时，城市名同时作为条件 id
                            city_id = data.getStringExtra("city_name");
                            city_name = city_id;
                        }

                        if (city_name == null && data.hasExtra("province_name")) {
                            city_name = data.getStringExtra("province_name");
                        }

                        SearchCondition condition = new SearchCondition();

                        condition.id = city_id;
                        condition.name = city_name;

                        List<SearchCondition> conditions = new ArrayList<SearchCondition>();
                        conditions.add(condition);

                        commonSearchView.refresh4Type(conditions);

                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Because the shared logic was given this activity as a listener, it is removed here
        // before onDestory is called on the logic.
        if (businessSearchConditionLogic != null) {
            businessSearchConditionLogic.removeListener(this);
            businessSearchConditionLogic.onDestory();
        }
    }
}
