/*
 * Shows the same condition search flow as the client screen, but for diagnosis records, driven by
 * the shared DiagnoseSearchSearchConditionLogic. onCreate builds the views, registers for event 1
 * and requests the condition list; onMessageReceive fills the CommonSearchView or shows a retry
 * view. Only the "brand_id" link opens a child picker, whose result comes back through
 * onActivityResult into refresh4Type. The condition button finishes the screen with a "params" map
 * stripped of empty values, and onDestroy detaches from the logic.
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
import com.renvenix.seller.golo3.business.seach.DiagnoseSearchSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * diagnosis search activity。
 */
public class DiagnoseSearchActivity extends BaseActivity implements PropertyListener {

    /** 选择车的品牌 */
    private static final int SELECT_CAR_BRAND = 1;

    /** 输入框 */
    private EditText search_input_text;

    /** Action 按钮 */
    private TextView search_select_text;

    /** Action 按钮 */
    private TextView search_for_condition_text;

    /** 清除按钮 */
    private ImageButton search_select_clear;

    /** 滚动条 */
    private ScrollView scrollView;

    /** 搜索 View */
    private CommonSearchView commonSearchView;

    /** BUSINESS 逻辑 */
    private DiagnoseSearchSearchConditionLogic searchConditionLogic;

    /** 内容区域 */
    private View bodyview;

    /**
     * Starts at the logic's version and grows by one on each no-data retry before initData runs.
     */
    private int searchConditionVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initView runs before initData, since the CommonSearchView is placed in the scrollView
        // found there.
        initView();

        searchConditionLogic = Singlton.getInstance(DiagnoseSearchSearchConditionLogic.class);

        // Registered before the first request so that the reply for event 1 reaches
        // onMessageReceive.
        searchConditionLogic.addListener(this, 1);

        searchConditionVersion = searchConditionLogic.getSearchConditionVer();

        initData(searchConditionVersion);
    }

    /**
     * 初始化View
     */
    private void initView() {

        initView(R.string.friends_search_hint, R.layout.common_search_layout);

        search_input_text = (EditText)findViewById(R.id.txt_search_input);

        bodyview = findViewById(R.id.common_layou);

        // Unlike the client screen, this one hides the views with these two ids.
        findViewById(R.id.search_select_layout).setVisibility(View.GONE);
        findViewById(R.id.search_select_layout_line).setVisibility(View.GONE);

        // The clear button stays hidden unless the trimmed input has at least one character.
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

                if (edit != null && edit.toString().trim().length() > 0) {
                    search_select_clear.setVisibility(View.VISIBLE);
                } else {
                    search_select_clear.setVisibility(View.GONE);
                }
            }
        });

        // Set after the watcher is attached; the watcher only fires on later text edits, by which
        // time this field is assigned.
        search_select_clear = (ImageButton)findViewById(R.id.search_select_clear_btn);

        search_select_clear.setOnClickListener(this);

        search_select_text = (TextView)findViewById(R.id.txt_search_select);

        search_select_text.setOnClickListener(this);

        scrollView = (ScrollView)findViewById(R.id.scrollview);

        search_for_condition_text = (TextView)findViewById(R.id.search_for_condition_text);
        search_for_condition_text.setOnClickListener(this);
        search_for_condition_text.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化配置信息（请求的版本号取自当前逻辑）
     */

    private void initData(int version) {

        // The loader shown here is hidden again by onMessageReceive when the logic reports back.
        setLoadViewVisibleOrGone(true);
        goneNoDataView();

        Map<String, String> parmas = new HashMap<String, String>();

        // The value sent is getSearchConditionVer() as a decimal string, e.g. 3 becomes "3"; the
        // language is always "zh".
        parmas.put("version", (searchConditionLogic.getSearchConditionVer()) + "");
        parmas.put("lan", "zh");
        searchConditionLogic.getSearchConditions(parmas);

        // Each call builds a fresh view from the labels the logic holds now; the fetched list
        // replaces them in onMessageReceive.
        commonSearchView = new CommonSearchView(this, scrollView, searchConditionLogic.getSearchConditionLable());

        commonSearchView.showSearchView();

        commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {

            @SuppressWarnings("unchecked")
            @Override
            public void onLinkClick(String searchId, int maxSelectCount, int minSelectCount) {

                // The brand link here uses the id "brand_id", and any other link id is ignored.
                if (!TextUtils.isEmpty(searchId) && searchId.equals("brand_id")) {

                    Intent intent = new Intent(DiagnoseSearchActivity.this, VehicleCarBrandActivity.class);

                    startActivityForResult(intent, SELECT_CAR_BRAND);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case com.renvenix.golo3.map.R.id.no_data_click:
                // Retry from the no-data view: e.g. 5 becomes 6 before initData runs again.
                searchConditionVersion++;
                initData(searchConditionVersion);

                break;
            // 清除输入
            case R.id.search_select_clear_btn:

                // Clearing the text triggers afterTextChanged, which hides the clear button.
                search_input_text.setText("");

                break;

            case R.id.txt_search_select:

                KeyBoardTool.hideKeyBoard(this, search_input_text);

                // 直接点击搜索
                String key = search_input_text.getText().toString().trim();

                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.search_for_condition_text:

                // Empty-value conditions are stripped before returning, but only a null or empty
                // map is rejected up front.
                HashMap<String, String> map = (HashMap<String, String>)commonSearchView.getParams();

                if (map == null || map.isEmpty()) {
                    // 至少选择1各搜索条件
                    Toast.makeText(this, String.format(getString(R.string.select_condition_min_count), 1),
                        Toast.LENGTH_SHORT).show();
                    return;
                }

                Set<String> searchKeys = map.keySet();

                ArrayList<String> emptyList = new ArrayList<String>();

                // Collecting keys first and removing them afterwards avoids a
                // ConcurrentModificationException from editing the map during keySet iteration.
                for (Iterator<String> iterator = searchKeys.iterator(); iterator.hasNext();) {

                    String searchKey = iterator.next();

                    // Empty keys are kept even when their values are empty.
                    if (!StringUtils.isEmpty(searchKey)) {

                        String searchValue = map.get(searchKey);

                        if (StringUtils.isEmpty(searchValue)) {
                            emptyList.add(searchKey);
                        }

                    }
                }

                // Example: {"brand_id":"7","year":""} is returned as {"brand_id":"7"}.
                for (Iterator<String> iterator = emptyList.iterator(); iterator.hasNext();) {

                    String searchKey = iterator.next();

                    map.remove(searchKey);
                }

                Intent intent = new Intent();

                // Stored as a Serializable HashMap extra under "params".
                intent.putExtra("params", map);

                setResult(RESULT_OK, intent);

                // The last case in the switch, so no break follows.
                GoloActivityManager.create().finishActivity(DiagnoseSearchActivity.this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {

        // The loader is hidden for every event from this logic, not only event 1.
        if (sender instanceof DiagnoseSearchSearchConditionLogic) {
            setLoadViewVisibleOrGone(false);
            switch (eventID) {
                // Event 1 is the id given to addListener in onCreate.
                case 1:
                    final List<SearchConditionType> body = searchConditionLogic.getSearchConditionLable();

                    // A missing or empty list hides the content and shows the retry view, which
                    // leads back to the no_data_click branch.
                    if (body == null || body.isEmpty()) {
                        showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
                        bodyview.setVisibility(View.GONE);
                        return;
                    }
                    goneNoDataView();
                    bodyview.setVisibility(View.VISIBLE);
                    // Swaps in the fetched types and redraws the view.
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

        // Anything but RESULT_OK leaves the selected conditions unchanged.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    // 车的品牌
                    case SELECT_CAR_BRAND:

                        // Name from "brand" and id from "auto_id" form one condition, passed as a
                        // one-element list.
                        String brandName = data.getStringExtra("brand");

                        String carBrandId = data.getStringExtra("auto_id");

                        SearchCondition searchCondition = new SearchCondition();

                        searchCondition.id = carBrandId;
                        searchCondition.name = brandName;

                        List<SearchCondition> searchConditions = new ArrayList<SearchCondition>();
                        searchConditions.add(searchCondition);

                        commonSearchView.refresh4Type(searchConditions);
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

        // The shared logic holds this activity as a listener, so it is removed first, then
        // onDestory is called on the logic.
        if (searchConditionLogic != null) {
            searchConditionLogic.removeListener(this);
            searchConditionLogic.onDestory();
        }
    }

}
