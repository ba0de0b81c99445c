/*
 * Service search screen that returns the chosen conditions to its caller as a "params" map extra.
 * Unlike the other search screens, it builds its own OrderServiceSearchConditionLogic. When the
 * starting Intent carries a "from" extra, it switches that logic's key to
 * SELLER_ORDER_SERVICE_LABEL_SUB. onCreate subscribes to event 1 and calls initData, which
 * requests conditions and creates the CommonSearchView that onMessageReceive fills or swaps for a
 * retryable no-data view. A brand_id link opens VehicleCarBrandActivity, and the returned brand is
 * fed back into the view. onDestroy unsubscribes, calls onDestory on the logic and drops the
 * reference.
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
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.seach.OrderServiceSearchConditionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务搜索页
 */

public class OrderServiceSearchActivity extends BaseActivity implements PropertyListener {

    /**
     * Owned by this activity alone, created in onCreate and set to null in onDestroy.
     */
    private OrderServiceSearchConditionLogic businessSearchConditionLogic;
    /**
     * Begins at the logic's version and is raised on each retry; the request reads its version
     * from the logic, not from this field.
     */
    private int searchVersion;

    private EditText search_input_text;
    private ImageButton search_select_clear;
    private TextView search_select_text;
    private ScrollView scrollView;

    private TextView search_for_condition_text;
    /**
     * Recreated in each initData run; onMessageReceive and onActivityResult use the current
     * instance.
     */
    private CommonSearchView commonSearchView;
    private View bodyview;
    /**
     * Request code for the brand picker, checked in onActivityResult.
     */
    private final static int SELECT_CAR_BRAND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // A new instance per screen, so the setKey below affects only this activity's logic.
        businessSearchConditionLogic = new OrderServiceSearchConditionLogic();
        // Only the presence of "from" matters, not its value; the key is set before initData sends
        // the request.
        if (getIntent().hasExtra("from")) {
            businessSearchConditionLogic.setKey(InterfacesKeys.SELLER_ORDER_SERVICE_LABEL_SUB);
        }
        // Event id 1 here matches the case handled in onMessageReceive.
        businessSearchConditionLogic.addListener(this, 1);
        searchVersion = businessSearchConditionLogic.getSearchConditionVer();
        initData(searchVersion);
    }

    private void initView() {
        initView(R.string.friends_search_hint, R.layout.common_search_layout);
        search_input_text = (EditText) findViewById(R.id.txt_search_input);
        bodyview = findViewById(R.id.common_layou);
        // The keyword select row and its divider are hidden on this screen.
        findViewById(R.id.search_select_layout).setVisibility(View.GONE);
        findViewById(R.id.search_select_layout_line).setVisibility(View.GONE);
        search_input_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and hides the clear button.
                Editable et = search_input_text.getEditableText();
                if (null != et && et.toString().trim().length() > 0) {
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
        search_for_condition_text.setVisibility(View.VISIBLE);
        search_for_condition_text.setOnClickListener(this);
    }

    private void initData(int searchVersion) {
        // Loading shows until onMessageReceive receives an event from this logic.
        setLoadViewVisibleOrGone(true);
        goneNoDataView();
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", "" + businessSearchConditionLogic.getSearchConditionVer());
        map.put("lan", "zh");
        businessSearchConditionLogic.getSearchConditions(map);
        // Built with the labels currently held by the logic; the event 1 handler replaces them
        // with the fetched list.
        commonSearchView = new CommonSearchView(this, scrollView, businessSearchConditionLogic.getSearchConditionLable());
        commonSearchView.showSearchView();
        commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
            public void onLinkClick(String key, int selectCount, int selectMinCount) {
                // Other link keys are ignored; only brand_id launches the picker.
                if (!TextUtils.isEmpty(key) && key.equals("brand_id")) {
                    Intent carBrandIntent = new Intent(OrderServiceSearchActivity.this, VehicleCarBrandActivity.class);
                    startActivityForResult(carBrandIntent, SELECT_CAR_BRAND);
                }
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.no_data_click:
                // Retry from the no-data view reruns initData, which shows loading and builds a
                // fresh search view.
                searchVersion++;
                initData(searchVersion);
                break;

            case R.id.search_select_clear_btn:
                search_input_text.setText("");
                break;

            case R.id.txt_search_select:
                KeyBoardTool.hideKeyBoard(this, search_input_text);
                // Only emptiness is checked: blank input shows a toast, and the screen stays open
                // either way.
                String key = search_input_text.getText().toString().trim();
                // 输入为空时，弹出提示
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, R.string.friends_input_text, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_for_condition_text:
                // The cast expects a HashMap, which putExtra accepts as Serializable.
                HashMap<String, String> params = (HashMap<String, String>) commonSearchView.getParams();
                // With no selection, the toast reports a minimum of 1 and no result is set.
                if (params == null || params.isEmpty()) {
                    Toast.makeText(this, String.format(getString(R.string.select_condition_min_count), 1), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Empty-valued keys are listed first and removed in a second loop, since removing
                // during iteration over keySet throws ConcurrentModificationException. For
                // example, {brand_id=7, type=""} is returned as {brand_id=7}. Entries with an
                // empty key are skipped and kept.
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
    public void onMessageReceive(Object sender, int eventId, Object... args) {
        // Events from senders other than the service logic are dropped.
        if (!(sender instanceof OrderServiceSearchConditionLogic)) {
            return;
        }
        setLoadViewVisibleOrGone(false);
        switch (eventId) {
            case 1:
                List<SearchConditionType> list = businessSearchConditionLogic.getSearchConditionLable();
                if (list == null || list.isEmpty()) {
                    // A missing or empty list hides the body and shows a no-data view whose click
                    // comes back to no_data_click in onClick.
                    showNodataView(this, R.string.load_data_failed, R.string.cargroup_infomation_click_refresh);
                    bodyview.setVisibility(View.GONE);
                    break;
                }
                goneNoDataView();
                // A non-empty list restores the body and redraws the conditions.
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
        // Non-OK results, such as back-press cancels, leave the view as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case SELECT_CAR_BRAND:// 选择汽车品牌
                        String brandName = data.getStringExtra("brand");
                        String brandId = data.getStringExtra("auto_id");
                        SearchCondition condition = new SearchCondition();
                        condition.id = brandId;
                        condition.name = brandName;
                        List<SearchCondition> list = new ArrayList<SearchCondition>();
                        list.add(condition);
                        // The brand is wrapped as one SearchCondition, with auto_id as its id and
                        // brand as its name, and passed through a raw List cast to refresh4Type.
                        commonSearchView.refresh4Type((List) list);
                        break;
                    default:
                        break;
                }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before onDestory, then the field is cleared so this activity
        // holds no reference to the logic.
        if (businessSearchConditionLogic != null) {
            businessSearchConditionLogic.removeListener(this);
            businessSearchConditionLogic.onDestory();
            businessSearchConditionLogic = null;
        }
    }
}
