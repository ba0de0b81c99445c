/*
 * Shows one kind of seller statistics, chosen by the "httpkey" intent extra, as one table of rows
 * handed to three tabbed fragments titled pie, prismatic and line map. onCreate picks filters,
 * column headers and a menu of grouping methods for that key, then builds the pager, the title-bar
 * drop-down and the method popup, and sends the first request. Each response becomes a row list of
 * one header row, one row per returned item and one totals row, and the same list goes to all
 * three fragments. The right title button opens the method menu, whose choice sets collect_type
 * and may open a year picker that sets collect_year; the drop-down beside the title changes
 * goods_type or swaps the report key. Both request methods read httpkey, goods_type, collect_type
 * and collect_year when they are called, so those fields must be set first.
 */
package com.renvenix.seller.golo3.statistic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.statistic.SellerStatisticInterfaces;
import com.renvenix.seller.golo3.statistic.adapter.SellerStatisticMethodAdapter;
import com.renvenix.seller.golo3.statistic.adapter.SellerStatisticPagerStateFragmentAdapter;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticGraphicLvEntity;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticMethodEntity;
import com.renvenix.seller.golo3.statistic.fragment.SellerStatisticActivityFragment;
import com.renvenix.seller.golo3.statistic.view.SellerStatisticNormalDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setLoadViewVisibleOrGone, showNodataView, goneNoDataView, getPagerView, initSlidableFragment and
 * title_middle_layout are not declared in this class and come from the SlidingAroundableActivity
 * base.
 */
public class SellerStatisticMainActivity extends SlidingAroundableActivity
        implements CustomOnPageChangeListener {

    /**
     * Items 0, 1 and 2 of this adapter are the three fragments that every response fills. initView
     * creates it, so it must exist before any response callback runs.
     */
    private SellerStatisticPagerStateFragmentAdapter<SellerStatisticActivityFragment> mAdapter;
    /**
     * Tab labels in pager order: pie map, prismatic map, line map. They are filled at the very
     * start of onCreate because initView passes them to the adapter.
     */
    private String[] titles;
    /**
     * After a response with a "list" array, index 0 holds the header row built from the three
     * title strings, the last index holds the totals row, and the decoded items sit between them.
     * The unfiltered request clears this same object; the filtered request assigns a new one.
     */
    public List<SellerStatisticGraphicLvEntity> lvdata = new ArrayList<SellerStatisticGraphicLvEntity>();
    /**
     * Value of the "titleValue" extra, passed to initSlidableFragment as the screen title.
     */
    private String topTitle;
    /**
     * Value of the "httpkey" extra. It decides goods_type, the headers and the method menu in
     * onCreate and is sent with every request. The drop-down options can swap it between the
     * customer and fans keys.
     */
    private String httpkey;
    /**
     * Filters sent with each request; all three start empty. goods_type comes from the report key
     * or a drop-down choice, collect_type is the 1-based position picked in the method menu, and
     * collect_year is the year confirmed in the picker.
     */
    private String goods_type = "", collect_type = "", collect_year = "";
    /**
     * Display size in pixels, read in initStatisticMethodView. Both popups size themselves from
     * it, so it is zero until that method has run.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Texts for the left, middle and right cells of the header row. Reports that never set the
     * middle text leave it empty, so that header cell stays blank.
     */
    private String leftTitle_str = "", middleTitle_str = "", rightTitle_str = "";

    /**
     * Content view of the method popup; it holds the list of grouping methods.
     */
    private View pupwindowView;
    private View tiitle_content;
    /**
     * methodPupupwindow is the grouping-method menu and goloMealPupupwindow is the drop-down
     * beside the title. Each is created once and then reused.
     */
    private PopupWindow methodPupupwindow, typePupupwindow, goloMealPupupwindow;
    /**
     * Year picker. It is built on first use and kept for later openings.
     */
    private SellerStatisticNormalDialog normlDialog;
    /**
     * The request helper and the JSON decoder are created lazily by whichever request method runs
     * first.
     */
    private SellerStatisticInterfaces httprequestDao;
    private JsonDecode jsonDecode;
    /**
     * Drop-down label that initTypePopupwindow adds to the left side of the title bar; tapping it
     * opens the option popup.
     */
    private TextView textView;
    /**
     * Year text of whichever picker is open. Its text is parsed on each step and copied into
     * collect_year on confirm.
     */
    private TextView yearcontent_tv;
    private ListView methodDialog_lv;
    private SellerStatisticMethodAdapter methodAdapter;
    /**
     * Menu entries for the current report. An entry's position plus one becomes collect_type, so
     * this list and methodAdapter must always be changed together.
     */
    private List<SellerStatisticMethodEntity> statisticMethodSData;
    /**
     * Footer layout whose date text view sends its clicks to this activity's onClick.
     */
    private View methodfootview;
    /**
     * Line-map flag. It is reset to 0 on creation, on each non-date menu choice and on every
     * drop-down choice, and set to 1 only when a year is confirmed. Being static, it is shared by
     * all instances and outlives this one.
     */
    public static int ifVisibleLinePar_state;
    /**
     * Static text read from resources in onCreate.
     */
    public static String onlyDataShow;

    /**
     * The fragment most recently taken from mAdapter. After each response loop it holds item 2,
     * the line-map tab, and the menu and year-confirm handlers set its line-map flag through this
     * reference. It stays null until a response handler assigns it.
     */
    SellerStatisticActivityFragment sellerStatisticActivityFragment;

    /**
     * Order matters here. The key-dependent branches must fill statisticMethodSData before
     * initStatisticMethodView gives it to the menu adapter, and initView must create mAdapter
     * before the request callback reads its items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = new String[3];
        titles[0] = getResources().getString(R.string.statistic_piemap);
        titles[1] = getResources().getString(R.string.statistic_prismaticalmap);
        titles[2] = getResources().getString(R.string.statistic_linemap);
        onlyDataShow = getResources()
                .getString(R.string.seller_statistic_onlydateshowstatisticpar);
        // The "httpkey" extra must be present: equalsIgnoreCase is called on it directly below, so
        // a missing extra throws a NullPointerException.
        Intent intent = getIntent();
        topTitle = intent.getStringExtra("titleValue");
        httpkey = intent.getStringExtra("httpkey");
        // Each new activity starts with the flag at 0, because the static value still holds
        // whatever an earlier instance left in it.
        ifVisibleLinePar_state = 0;

        // Each branch compares the key case-insensitively without trimming. The keys differ, so at
        // most one branch applies. A key that matches none leaves goods_type and the titles empty
        // and statisticMethodSData null.
        if (httpkey.equalsIgnoreCase("shop_statistics.order")) {
            // 订单统计时
            goods_type = "1";
            leftTitle_str = getResources().getString(R.string.statistic_order_state);
            middleTitle_str = getResources().getString(R.string.statistic_sum);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            // Order report: goods_type "1", all three header cells set, and report list 4, whose
            // fourth method opens the year picker.
            statisticMethodSData = initDataForStatisticMethod(4);

        }

        if (httpkey.equalsIgnoreCase("shop_statistics.consume")) {
            // 消费者统计
            goods_type = "1";
            leftTitle_str = getResources().getString(R.string.statistic_goods_kid);
            middleTitle_str = getResources().getString(R.string.statistic_sum);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            // Consumer report: same goods_type and headers as orders, with report list 5, whose
            // fourth method (service date) is the date-based one.
            statisticMethodSData = initDataForStatisticMethod(5);
        }

        // Diagnose report: goods_type "2" and only the left and right headers. Report list 3 has
        // four methods; the third is date-based.
        if (httpkey.equalsIgnoreCase("shop_statistics.diagnose")) {
            // 车辆车检
            goods_type = "2";
            leftTitle_str = getResources().getString(R.string.car_brand);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            statisticMethodSData = initDataForStatisticMethod(3);
        }

        // Warning report: goods_type stays empty. Report list 2 is used, and its second method is
        // date-based.
        if (httpkey.equalsIgnoreCase("shop_statistics.warning")) {
            // 车辆预警

            leftTitle_str = getResources().getString(R.string.statistic_warning_kid);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            statisticMethodSData = initDataForStatisticMethod(2);
        }

        // Fans report: empty goods_type and report list 1, whose third method is date-based.
        if (httpkey.equalsIgnoreCase("shop_statistics.fans")) {
            // 车友统计

            leftTitle_str = getResources().getString(R.string.personal_infomation_sex);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            statisticMethodSData = initDataForStatisticMethod(1);
        }

        // Customer report: empty goods_type and report list 0, whose fourth method is date-based.
        if (httpkey.equalsIgnoreCase("shop_statistics.customer")) {
            // 客户统计
            leftTitle_str = getResources().getString(R.string.personal_infomation_sex);
            rightTitle_str = getResources().getString(R.string.statistic_number);
            statisticMethodSData = initDataForStatisticMethod(0);
        }

        initView();
        initStatisticMethodView();
        // The first load sends empty collect_type and collect_year, so only the key and goods_type
        // narrow the result.
        httpRequestGetStatisData();
    }

    /**
     * 用于加载所有的展示内容
     */
    private void httpRequestGetStatisData() {
        // Both request methods share these two lazily created helpers.
        if (httprequestDao == null) {
            httprequestDao = new SellerStatisticInterfaces(getBaseContext());
        }
        if (jsonDecode == null) {
            jsonDecode = new JsonDecode();
        }
        // The loading view stays visible until the callback hides it; this happens for a null
        // result as well.
        setLoadViewVisibleOrGone(true);
        // The filters are read now, when the request is sent. Changing them afterwards affects
        // only the next request.
        httprequestDao.requestStatisticGetData(httpkey, goods_type, collect_type, collect_year,
                new HttpResponseEntityCallBack<JSONObject>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            JSONObject result) {
                        // Hidden first, so every path below starts without the loading view.
                        setLoadViewVisibleOrGone(false);
                        // A null result shows the no-data view with a retry action. The retry
                        // calls this same method, so it uses whatever filters are set when the
                        // user taps it.
                        if (result == null) {
                            showNodataView(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goneNoDataView();
                                    httpRequestGetStatisData();
                                }
                            }, R.string.statistic_norequestdate,
                                    R.string.statistic_clickme_requestagin);

                            // 清除老数据
                            sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(0);
                            // Each of the three tabs gets setNoData. The shared fragment field is
                            // left pointing at item 2.
                            sellerStatisticActivityFragment.setNoData();
                            sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(1);
                            sellerStatisticActivityFragment.setNoData();
                            sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(2);
                            sellerStatisticActivityFragment.setNoData();
                        } else {
                            String total, amount;
                            // The top-level total and amount are kept as strings for the totals
                            // row.
                            total = jsonDecode.decodeJsonString(result, "total");
                            amount = jsonDecode.decodeJsonString(result, "amount");
                            JSONArray jasonArray = jsonDecode.decodeJsonArray(result, "list");
                            // The list is cleared in place, so this is the same object that
                            // earlier unfiltered responses passed to setData.
                            if (lvdata != null) {
                                lvdata.clear();
                            }
                            // If "list" decodes to null, nothing below runs. lvdata stays empty,
                            // the fragments keep what they had, and the no-data view is neither
                            // shown nor hidden.
                            if (jasonArray != null) {
                                // Each item maps display_label to the left cell, quantity to the
                                // right cell and amount to the middle cell. An element that is not
                                // a JSON object throws JSONException, which is logged; that item
                                // is skipped and the loop continues.
                                for (int i = 0, size = jasonArray.length(); i < size; i++) {
                                    SellerStatisticGraphicLvEntity entity = new SellerStatisticGraphicLvEntity();
                                    JSONObject obj1;
                                    try {
                                        obj1 = jasonArray.getJSONObject(i);
                                        entity.setLeft_str(jsonDecode.decodeJsonString(obj1,
                                                "display_label"));
                                        entity.setRight_str(jsonDecode.decodeJsonString(obj1,
                                                "quantity"));
                                        entity.setMiddle_str(jsonDecode.decodeJsonString(obj1,
                                                "amount"));
                                        lvdata.add(entity);
                                        // The no-data view is hidden once per parsed item. With an
                                        // empty array, this code never hides it.
                                        goneNoDataView();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The totals row goes after the items. It is labelled
                                // statistic_count and carries the response's top-level amount and
                                // total.
                                SellerStatisticGraphicLvEntity endEntity = new SellerStatisticGraphicLvEntity();
                                endEntity.setLeft_str(getResources()
                                        .getString(R.string.statistic_count));
                                endEntity.setMiddle_str(amount);
                                endEntity.setRight_str(total);
                                lvdata.add(endEntity);

                                // The header row is inserted at index 0 last, so it comes before
                                // the items. For example, two items give four rows: header, item
                                // 0, item 1, totals. An empty array still gives a header row and a
                                // totals row.
                                SellerStatisticGraphicLvEntity startEntity = new SellerStatisticGraphicLvEntity();
                                startEntity.setLeft_str(leftTitle_str);
                                startEntity.setMiddle_str(middleTitle_str);
                                startEntity.setRight_str(rightTitle_str);
                                lvdata.add(0, startEntity);

                                // All three tabs get line-map flag 1 and the same list object; no
                                // tab gets its own copy.
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(0);
                                sellerStatisticActivityFragment.setIfVisibleLineMap(1);
                                sellerStatisticActivityFragment.setData(lvdata);
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(1);
                                sellerStatisticActivityFragment.setIfVisibleLineMap(1);
                                sellerStatisticActivityFragment.setData(lvdata);
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(2);
                                sellerStatisticActivityFragment.setIfVisibleLineMap(1);
                                sellerStatisticActivityFragment.setData(lvdata);

                            }
                        }
                    }
                });
    }

    /**
     * Base-class callback for the right title button, which initView labels with statictis_method.
     * After the base handling runs, it toggles the method menu.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        showStatisticMethodPupWindow();
    }

    /**
     * The base class handles the click first. Only the footer's date text view is handled here,
     * and it opens the same year picker that a date-based menu entry opens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.seller_statistic_method_asbunddate_tv:
                showAsDateStatisticAlertdiaglogyear();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the method popup and its list. It must run after statisticMethodSData is set, because
     * the adapter is built from that list.
     */
    private void initStatisticMethodView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Pixel sizes of the default display. screenHeight also sizes the drop-down popup later.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        pupwindowView = getLayoutInflater().inflate(R.layout.seller_statistic_method_pw, null);
        if (methodfootview == null) {
            methodfootview = getLayoutInflater().inflate(
                    R.layout.seller_statistic_method_lvfootview, null);
        }
        // Full screen width, one third of the screen height, and focusable. On a screen 1920
        // pixels high, the menu is 640 pixels tall.
        if (methodPupupwindow == null) {
            methodPupupwindow = new PopupWindow(pupwindowView, screenWidth, screenHeight / 3, true);
        }
        // A background drawable, though transparent, together with outside-touchable lets a
        // touch outside close the popup.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        methodPupupwindow.setBackgroundDrawable(cd);
        methodPupupwindow.setFocusable(true);
        methodPupupwindow.setOutsideTouchable(true);
        // The list view is looked up inside the popup content inflated just above.
        methodDialog_lv = (ListView) pupwindowView
                .findViewById(R.id.seller_statistic_method_lv);

        // The adapter gets the current list. Later report switches pass a new list through
        // setDataChangede instead of creating a new adapter.
        methodAdapter = new SellerStatisticMethodAdapter(statisticMethodSData,
                SellerStatisticMainActivity.this, getLayoutInflater());
        methodDialog_lv.setAdapter(methodAdapter);

        methodDialog_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is 0-based and the sent value 1-based: tapping the third entry
                // sends collect_type "3". It is set before either branch, so the year picker's
                // confirm sends it too.
                collect_type = "" + (position + 1);
                // The chosen method's title becomes the left header cell for the next response.
                leftTitle_str = statisticMethodSData.get(position).getMethodTitle();
                // A date-based entry (ifdateCode 1) leaves the request to the picker's confirm,
                // which also dismisses this popup. Until then the popup stays open behind the
                // picker.
                if (statisticMethodSData.get(position).getIfdateCode() == 1) {
                    ifVisibleLinePar_state = 0;
                    showAsDateStatisticAlertdiaglogyear();
                } else {
                    // Any other entry clears the static flag and sets line-map flag 1 on the
                    // fragment held from the last response, or skips that if none is held. It then
                    // requests at once.
                    ifVisibleLinePar_state = 0;
                    if (sellerStatisticActivityFragment != null) {
                        sellerStatisticActivityFragment.setIfVisibleLineMap(1);
                    }
                    goneNoDataView();
                    // collect_year is not reset on this path, so a year confirmed earlier is still
                    // sent with a non-date method.
                    httpRequestFilterGetStatisData();
                    methodPupupwindow.dismiss();
                }

            }
        });
        // The footer's date text view routes its clicks to onClick above.
        TextView asBundDate_tv = (TextView) methodfootview
                .findViewById(R.id.seller_statistic_method_asbunddate_tv);
        asBundDate_tv.setOnClickListener(
                SellerStatisticMainActivity.this);

    }

    private void initTypePupwindwo() {

    }

    /**
     * The argument is a report index, not a list index: 0 customer, 1 fans, 2 warning, 3 diagnose,
     * 4 order, 5 consumer, and 6 the consumer report's second drop-down option. Each case appends
     * its entries in menu order, and an entry's index plus one is what onItemClick sends as
     * collect_type. Any other value returns an empty list.
     */
    private List<SellerStatisticMethodEntity> initDataForStatisticMethod(int position) {
        List<SellerStatisticMethodEntity> data = new ArrayList<SellerStatisticMethodEntity>();
        switch (position) {
            // Customer: sex, car brand, activation, then bound date. Bound date is the only entry
            // flagged 1 for the year picker.
            case 0:
                // 客户统计
                for (int i = 0; i < 4; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.personal_infomation_sex),
                                    getResources().getString(R.string.personal_infomation_sex), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.car_brand), getResources()
                                            .getString(R.string.car_brand), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.seller_client_activate),
                                    getResources().getString(R.string.seller_client_activate), 0));
                            break;
                        case 3:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_bound_date),
                                    getResources().getString(R.string.statistic_bound_date), 1));
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Fans: three entries, with the third (attention date) date-based.
            case 1:
                // 粉丝统计
                for (int i = 0; i < 3; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.personal_infomation_sex),
                                    getResources().getString(R.string.personal_infomation_sex), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.car_brand), getResources()
                                            .getString(R.string.car_brand), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_attention_date),
                                    getResources().getString(R.string.statistic_attention_date), 1));
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Warning: warning kind, warning date (date-based), then an entry whose name and title
            // differ. The title, not the name, becomes the left header cell when that entry is
            // picked.
            case 2:
                // 预警
                for (int i = 0; i < 3; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources()
                                            .getString(R.string.statistic_warning_kid),
                                    getResources().getString(
                                            R.string.statistic_warning_kid), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(
                                            R.string.statistic_warning_date),
                                    getResources().getString(
                                            R.string.statistic_warning_date), 1));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.find_nearby_user),
                                    getResources().getString(R.string.personal_infomation_username), 0));
                        default:
                            break;
                    }
                }
                break;
            // Diagnose: car brand, user, date (date-based), then handling state.
            case 3:
                // 车辆车检
                for (int i = 0; i < 4; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.car_brand), getResources()
                                            .getString(R.string.car_brand), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.find_nearby_user),
                                    getResources().getString(R.string.personal_infomation_username), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_date),
                                    getResources().getString(R.string.statistic_date), 1));
                            break;
                        case 3:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_dealwith_state),
                                    getResources().getString(R.string.statistic_dealwith_state), 0));
                        default:
                            break;
                    }
                }
                break;
            // Order: five entries. collect_type "4", order pay date, is the date-based one.
            case 4:
                // 订单统计
                for (int i = 0; i < 5; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_goods_name),
                                    getResources().getString(R.string.statistic_goods_name), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_goods_kid),
                                    getResources().getString(R.string.statistic_goods_kid), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_order_state),
                                    getResources().getString(R.string.statistic_order_state), 0));
                            break;
                        case 3:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.order_pay_date),
                                    getResources().getString(R.string.order_pay_date), 1));
                            break;
                        case 4:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.find_nearby_user),
                                    getResources().getString(R.string.find_nearby_user), 0));
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Consumer: five entries. The fourth, service date, is date-based.
            case 5:
                // 消费者统计
                for (int i = 0; i < 5; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_goods_name),
                                    getResources().getString(R.string.statistic_goods_name), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.seller_filter_goods_type),
                                    getResources().getString(R.string.seller_filter_goods_type), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_appraise_state),
                                    getResources().getString(R.string.statistic_appraise_state), 0));
                            break;
                        case 3:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.seller_statistic_servicedate),
                                    getResources().getString(R.string.seller_statistic_servicedate),
                                    1));
                            break;
                        case 4:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.find_nearby_user),
                                    getResources().getString(R.string.find_nearby_user), 0));
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Consumer second option: four entries. Service date is third, so here collect_type
            // "3" opens the picker, while in case 5 it is "4".
            case 6:
                for (int i = 0; i < 4; i++) {
                    switch (i) {
                        case 0:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.seller_statistic_turntype),
                                    getResources().getString(R.string.seller_statistic_turntype), 0));
                            break;
                        case 1:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.statistic_appraise_state),
                                    getResources().getString(R.string.statistic_appraise_state), 0));
                            break;
                        case 2:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.seller_statistic_servicedate),
                                    getResources().getString(R.string.seller_statistic_servicedate),
                                    1));
                            break;
                        case 3:
                            data.add(getSellerStatisticEntityWithData(
                                    getResources().getString(R.string.find_nearby_user),
                                    getResources().getString(R.string.find_nearby_user), 0));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

        return data;
    }

    /**
     * Packs one menu entry: the name, the title that becomes the left header cell when the entry
     * is chosen, and ifDateCode, where 1 makes onItemClick open the year picker instead of
     * requesting.
     */
    private SellerStatisticMethodEntity getSellerStatisticEntityWithData(String methodNameString, String titlename,
            int ifDateCode) {
        SellerStatisticMethodEntity entity = new SellerStatisticMethodEntity();
        entity.setMethodNameString(methodNameString);
        entity.setMethodTitle(titlename);
        entity.setIfdateCode(ifDateCode);
        return entity;
    }

    /**
     * Toggles the menu below the middle title layout; a call while it is showing dismisses it.
     */
    private void showStatisticMethodPupWindow() {
        getPagerView();
        if (!methodPupupwindow.isShowing()) {
            methodPupupwindow.showAsDropDown(title_middle_layout);
        } else {
            methodPupupwindow.dismiss();
        }
    }

    /**
     * 按照年来统计数据
     */
    private void showAsDateStatisticAlertdiaglogyear() {
        // The picker is built only once. Later calls reuse it but install a new listener and reset
        // the shown year each time.
        if (normlDialog == null) {
            normlDialog = new SellerStatisticNormalDialog(SellerStatisticMainActivity.this,
                    getResources().getString(R.string.statistic_choice_date),
                    "", getResources().getString(R.string.personal_infomation_cancel),
                    getResources().getString(R.string.personal_infomation_sure));
        }

        // The pattern starts with "yyyy", so the first four characters of the formatted current
        // time are the four-digit year; the localized text after it does not reach the substring.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy"
                + getResources().getString(R.string.personal_infomation_year)
                + "MM" + getResources().getString(R.string.maintenance_months)
                + "dd" + getResources().getString(R.string.statistic_day)
                + " HH:mm:ss");
        Date curtedate = new Date(System.currentTimeMillis());// 获取当前时间
        final String data_str = formatter.format(curtedate).substring(0, 4);
        // nowYear caps the add step. The shown year can go down without limit but never above the
        // current year.
        final int nowYear = Integer.valueOf(data_str);// 当前年份
        // The picker's content text view doubles as the year display, so its text is the value
        // that is stepped and confirmed.
        yearcontent_tv = normlDialog.getContent();
        yearcontent_tv.setText(data_str);
        normlDialog.setClickItemListen(new SellerStatisticNormalDialog.OnClickItemListen() {

            @Override
            public void subYearClick() {
                // Subtract step: parses the shown text and writes the value minus one.
                String year_str = yearcontent_tv.getText().toString();
                yearcontent_tv.setText(""
                        + (Integer.valueOf(year_str) - 1));
            }

            // Confirm closes the picker and the method menu and stores the shown year as
            // collect_year. It sets the left header cell to statistic_date, sets the held
            // fragment's line-map flag to 0 and the static flag to 1, then sends a filtered
            // request with the collect_type chosen in the menu.
            @Override
            public void rightClick() {
                normlDialog.cancel();
                methodPupupwindow.dismiss();
                collect_year = yearcontent_tv.getText().toString();
                leftTitle_str = getResources().getString(
                        R.string.statistic_date);
                // Skipped while no response handler has yet assigned a fragment.
                if (sellerStatisticActivityFragment != null) {
                    sellerStatisticActivityFragment
                            .setIfVisibleLineMap(0);
                }
                ifVisibleLinePar_state = 1;// 表示有折线分布图；
                goneNoDataView();
                httpRequestFilterGetStatisData();
            }

            @Override
            public void leftClick() {
                normlDialog.cancel();
            }

            @Override
            public void addYearClick() {
                String year_str = yearcontent_tv.getText().toString();
                // Example: if the current year Y is shown, Y + 1 > Y, so only a toast appears and
                // the text stays Y. From Y - 1, the step brings it back to Y.
                if ((Integer.valueOf(year_str) + 1) > nowYear) {
                    Toast.makeText(getBaseContext(),
                            getResources().getString(R.string.statistic_year_notoutstripe_now),
                            Toast.LENGTH_SHORT).show();
                } else {
                    yearcontent_tv.setText(""
                            + (Integer.valueOf(year_str) + 1));
                }
            }
        });
        normlDialog.show();
    }

    /**
     * 按照年来统计数据
     */
    private void showAsDateStatisticAlertdiaglog() {
        // Year picker built on an AlertDialog from seller_statistic_asdate_alertdialog. Unlike the
        // picker above, it has no upper bound on the year and leaves the line-map flags unchanged.
        // Confirm stores collect_year, sets the left header cell to statistic_date and sends the
        // filtered request.
        final AlertDialog dialog = new AlertDialog.Builder(SellerStatisticMainActivity.this)
                .create();
        dialog.setCancelable(true);
        dialog.show();
        View view = getLayoutInflater().inflate(
                R.layout.seller_statistic_asdate_alertdialog, null);
        ImageView addyear_img, subyear_img;
        addyear_img = (ImageView) view
                .findViewById(R.id.seller_statistic_asdate_alertdialog_addyear_img);
        subyear_img = (ImageView) view
                .findViewById(R.id.seller_statistic_asdate_alertdialog_subyear_img);
        yearcontent_tv = (TextView) view
                .findViewById(R.id.seller_statistic_asdate_alertdialog_showyear_tv);
        Button cancle_btn = (Button) view
                .findViewById(R.id.seller_statistic_asdate_alertdialog_cancle_btn);
        Button confirm_btn = (Button) view
                .findViewById(R.id.seller_statistic_asdate_alertdialog_confirm_btn);

        // Same year extraction as the other picker: the first four characters of the formatted
        // current time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy"
                + getResources().getString(R.string.personal_infomation_year)
                + "MM" + getResources().getString(R.string.maintenance_months)
                + "dd" + getResources().getString(R.string.statistic_day)
                + " HH:mm:ss");
        Date curtedate = new Date(System.currentTimeMillis());// 获取当前时间
        String data_str = formatter.format(curtedate).substring(0, 4);
        yearcontent_tv.setText(data_str);
        // Add step without any upper limit.
        addyear_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String year_str = yearcontent_tv.getText().toString();
                yearcontent_tv.setText(""
                        + (Integer.valueOf(year_str) + 1));
            }
        });
        subyear_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String year_str = yearcontent_tv.getText().toString();
                yearcontent_tv.setText(""
                        + (Integer.valueOf(year_str) - 1));
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog and the method menu close before the filtered request starts; collect_type
        // stays as chosen in the menu.
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                methodPupupwindow.dismiss();

                collect_year = yearcontent_tv.getText().toString();
                leftTitle_str = getResources().getString(
                        R.string.statistic_date);
                httpRequestFilterGetStatisData();
            }
        });
        // The content view is set after show(), replacing the AlertDialog's default content. The
        // window is fixed at 600 by 700 pixels whatever the screen size.
        dialog.setContentView(view);
        dialog.getWindow().setLayout(600, 700);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Creates the pager adapter from the fragment class and the three titles and hands it to the
     * base class with the screen title and a right button labelled statictis_method. It selects
     * the first tab, then adds the title-bar drop-down. It runs before any request, so response
     * handlers find mAdapter set.
     */
    private void initView() {
        mAdapter = new SellerStatisticPagerStateFragmentAdapter<SellerStatisticActivityFragment>(
                getSupportFragmentManager(), SellerStatisticActivityFragment.class, titles);
        initSlidableFragment(topTitle, mAdapter, new int[] { R.string.statictis_method });
        getPagerView().setCurrentItem(0);
        initTypePopupwindow();
    }

    /**
     * Adds a divider and a clickable drop-down label to the left title layout. The report key
     * decides whether they and the middle title layout are shown.
     */
    private void initTypePopupwindow() {

        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getResources().getString(R.string.car_service));
        // setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
        // are set to its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.matain_pull_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        // A divider 1 dp wide and as tall as its parent, with a 5 dp left margin and 16 dp top and
        // bottom margins, colored from a fixed string.
        LinearLayout line_ll = new LinearLayout(this);
        line_ll.setBackgroundColor(Color.parseColor("#959595"));
        LinearLayout.LayoutParams layoutParam_ll = new LinearLayout.LayoutParams(
                WindowUtils.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParam_ll.setMargins(WindowUtils.dip2px(5), WindowUtils.dip2px(16),
                0, WindowUtils.dip2px(16));
        line_ll.setLayoutParams(layoutParam_ll);
        // The label fills its parent with a 5 dp left margin, has a fixed width of 80 dp and uses
        // 16 sp text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(WindowUtils.dip2px(5), 0, 0, 0);
        textView.setWidth(WindowUtils.dip2px(80));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(16);

        // The layout id comes from another package's R class.
        LinearLayout title_left1_layout = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.title_left_layout);

        title_left1_layout.addView(line_ll);
        title_left1_layout.addView(textView);

        // Only the customer report shows the label, the divider and the middle title layout. The
        // others set them INVISIBLE, which keeps their space; fans and warning fall into the final
        // else. Keys are trimmed here but not in onCreate. The label stays visible after a switch
        // from customer to the fans key, so the popup also handles that key.
        if (httpkey.trim().equalsIgnoreCase("shop_statistics.order")) {
            title_middle_layout.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            line_ll.setVisibility(View.INVISIBLE);
        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.consume")) {
            title_middle_layout.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            line_ll.setVisibility(View.INVISIBLE);
            textView.setText(getResources().getString(R.string.seller_statistic_customestatistic));
        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.customer")) {
            textView.setText(getResources().getString(R.string.seller_client_title));
            title_middle_layout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            line_ll.setVisibility(View.VISIBLE);
        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.diagnose")) {
            textView.setText(getResources().getString(R.string.statistic_carfix));
            title_middle_layout.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            line_ll.setVisibility(View.INVISIBLE);
        } else {
            title_middle_layout.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            line_ll.setVisibility(View.INVISIBLE);
        }
        // Each tap passes the label to the popup so the option handlers can rewrite its text.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGoloMealPupowindow(textView);
            }
        });
    }

    /**
     * Shows or hides the option popup below the label and wires up its options. Every option
     * resets the filters, then either changes goods_type for the same key or swaps the key between
     * customer and fans, rebuilding the method menu when that key's list changes.
     */
    @SuppressLint("NewApi")
    protected void showGoloMealPupowindow(final TextView textview) {
        // A new view is inflated on every call.
        View goloMealView = getLayoutInflater().inflate(
                R.layout.seller_statistic_golomeal_alertdialog, null);
        if (goloMealPupupwindow == null) {
            // Created once. Its width is the label's measured width plus 50 pixels and its height
            // a fifth of screenHeight (384 pixels on a 1920-pixel screen), so
            // initStatisticMethodView must have set screenHeight first.
            goloMealPupupwindow = new PopupWindow(goloMealView, textview.getWidth() + 50,
                    screenHeight / 5, true);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            goloMealPupupwindow.setBackgroundDrawable(cd);
            goloMealPupupwindow.setFocusable(true);
            goloMealPupupwindow.setOutsideTouchable(true);

        }
        if (!goloMealPupupwindow.isShowing()) {
            // The popup is offset down by the label's y position within its parent.
            float y = textview.getY();
            goloMealPupupwindow.showAsDropDown(textview, 0, (int) y);
        } else {
            goloMealPupupwindow.dismiss();
        }
        TextView goloCar_tv = (TextView) goloMealView
                .findViewById(R.id.seller_statistic_golomeal1_tv);
        TextView goloMeal_tv = (TextView) goloMealView
                .findViewById(R.id.seller_statistic_golomeal2_tv);
        TextView golothrid_tv = (TextView) goloMealView
                .findViewById(R.id.seller_statistic_golomeal3_tv);

        // The third option starts hidden and is shown only for the diagnose report.
        golothrid_tv.setVisibility(View.GONE);

        // Option texts depend on the key. For order and any other key, the layout's own texts
        // remain.
        if (httpkey.trim().equalsIgnoreCase("shop_statistics.customer")) {
            goloCar_tv.setText(getResources().getString(R.string.seller_client_title));
            goloMeal_tv.setText(getResources().getString(R.string.seller_fan_title));
        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.fans")) {
            goloCar_tv.setText(getResources().getString(R.string.seller_client_title));
            goloMeal_tv.setText(getResources().getString(R.string.seller_fan_title));
        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.diagnose")) {
            goloCar_tv.setText(getResources().getString(R.string.statistic_carfix));
            goloMeal_tv.setText(getResources()
                    .getString(R.string.personal_infomation_remote_diagnose));
            golothrid_tv.setVisibility(View.VISIBLE);

        } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.consume")) {
            goloCar_tv.setText(getResources().getString(R.string.seller_statistic_customestatistic));
            goloMeal_tv.setText(getResources().getString(R.string.shops_emergency));
        }
        // First option: clears all three filters and the static flag, restores the sex header,
        // hides the no-data view, then branches on the key in effect when the user taps.
        goloCar_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goods_type = "";
                collect_type = "";
                collect_year = "";
                ifVisibleLinePar_state = 0;
                leftTitle_str = getResources().getString(R.string.personal_infomation_sex);
                goneNoDataView();
                // Customer and fans both end on the customer key with report list 0, pushed to the
                // menu through setDataChangede so menu positions match the new collect_type
                // numbering. goods_type stays empty.
                if (httpkey.trim().equalsIgnoreCase("shop_statistics.customer")) {
                    textview.setText(getResources().getString(R.string.seller_client_title));
                    // The key is compared before it is reassigned, so the branch follows the key
                    // in use when the user taps.
                    httpkey = InterfacesKeys.GET_STATISTIC_CUSTOMER;
                    goloMealPupupwindow.dismiss();
                    statisticMethodSData = initDataForStatisticMethod(0);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.fans")) {
                    textview.setText(getResources().getString(R.string.seller_client_title));
                    httpkey = InterfacesKeys.GET_STATISTIC_CUSTOMER;
                    goloMealPupupwindow.dismiss();
                    statisticMethodSData = initDataForStatisticMethod(0);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.diagnose")) {
                    // Diagnose keeps its key and sends goods_type "1" with the car brand header;
                    // the method menu is not rebuilt.
                    leftTitle_str = getResources().getString(R.string.car_brand);
                    textview.setText(getResources().getString(R.string.statistic_carfix));
                    goloMealPupupwindow.dismiss();
                    goods_type = "1";
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.order")) {
                    textview.setText(getResources().getString(R.string.car_service));
                    leftTitle_str = getResources().getString(R.string.statistic_order_state);
                    goloMealPupupwindow.dismiss();
                    goods_type = "1";
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.consume")) {
                    // Consumer reloads report list 5 and, unlike the branches above, sends the
                    // filtered request, which leaves old fragment data in place on a null result.
                    textview.setText(getResources()
                            .getString(R.string.seller_statistic_customestatistic));
                    goods_type = "1";
                    leftTitle_str = getResources().getString(R.string.seller_filter_goods_type);
                    statisticMethodSData = initDataForStatisticMethod(5);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    goloMealPupupwindow.dismiss();
                    httpRequestFilterGetStatisData();
                } else {
                    // Any other key sends goods_type "1" through the filtered request.
                    textview.setText(getResources().getString(R.string.car_service));
                    goods_type = "1";
                    goloMealPupupwindow.dismiss();
                    httpRequestFilterGetStatisData();
                }

            }
        });
        // Second option mirrors the first. Customer and fans switch to the fans key with report
        // list 1, diagnose and order send goods_type "2", and consumer loads report list 6 with
        // the turn-type header.
        goloMeal_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goods_type = "";
                collect_type = "";
                collect_year = "";
                ifVisibleLinePar_state = 0;
                leftTitle_str = getResources().getString(R.string.personal_infomation_sex);
                goneNoDataView();
                if (httpkey.trim().equalsIgnoreCase("shop_statistics.customer")) {
                    textview.setText(getResources().getString(R.string.seller_fan_title));
                    goloMealPupupwindow.dismiss();
                    httpkey = InterfacesKeys.GET_STATISTIC_FANS;
                    statisticMethodSData = initDataForStatisticMethod(1);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.fans")) {
                    textview.setText(getResources().getString(R.string.seller_fan_title));
                    httpkey = InterfacesKeys.GET_STATISTIC_FANS;
                    goloMealPupupwindow.dismiss();
                    statisticMethodSData = initDataForStatisticMethod(1);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.diagnose")) {
                    leftTitle_str = getResources().getString(R.string.car_brand);
                    textview.setText(getResources()
                            .getString(R.string.personal_infomation_remote_diagnose));
                    goloMealPupupwindow.dismiss();
                    goods_type = "2";
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.order")) {
                    textview.setText(getResources().getString(R.string.statistic_golo_setmeal));
                    leftTitle_str = getResources().getString(R.string.statistic_order_state);
                    goloMealPupupwindow.dismiss();
                    goods_type = "2";
                    httpRequestGetStatisData();
                } else if (httpkey.trim().equalsIgnoreCase("shop_statistics.consume")) {
                    textview.setText(getResources().getString(R.string.shops_emergency));
                    leftTitle_str = getResources().getString(R.string.seller_statistic_turntype);
                    statisticMethodSData = initDataForStatisticMethod(6);
                    methodAdapter.setDataChangede(statisticMethodSData);
                    goloMealPupupwindow.dismiss();
                    goods_type = "2";
                    httpRequestGetStatisData();
                } else {
                    textview.setText(getResources().getString(R.string.golo_package));
                    goods_type = "2";
                    goloMealPupupwindow.dismiss();
                    httpRequestFilterGetStatisData();
                }

            }
        });
        // Third option, shown only for diagnose: sends goods_type "3" with the car brand header.
        // The car brand assignment replaces the sex header set just before it.
        golothrid_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goods_type = "";
                collect_type = "";
                collect_year = "";
                ifVisibleLinePar_state = 0;
                leftTitle_str = getResources().getString(R.string.personal_infomation_sex);
                goneNoDataView();
                leftTitle_str = getResources().getString(R.string.car_brand);
                textview.setText(getResources().getString(R.string.busi_car_servers));
                goloMealPupupwindow.dismiss();
                goods_type = "3";
                httpRequestGetStatisData();
            }
        });

    }

    /**
     * 筛选后带数据请求
     */
    private void httpRequestFilterGetStatisData() {
        // Shares the lazily created helper and decoder with the unfiltered request.
        if (httprequestDao == null) {
            httprequestDao = new SellerStatisticInterfaces(getBaseContext());
        }
        if (jsonDecode == null) {
            jsonDecode = new JsonDecode();
        }
        setLoadViewVisibleOrGone(true);
        // Same call and filters as httpRequestGetStatisData; only the callback differs.
        httprequestDao.requestStatisticGetData(httpkey, goods_type, collect_type, collect_year,
                new HttpResponseEntityCallBack<JSONObject>() {
                    private int ifVisibleNoActivetion;

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            JSONObject result) {
                        setLoadViewVisibleOrGone(false);
                        // Every response assigns a new list to lvdata, so a list given to the
                        // fragments earlier is not modified.
                        lvdata = new ArrayList<SellerStatisticGraphicLvEntity>();
                        // On a null result only the retry view is shown. Retry calls this filtered
                        // method again, and the fragments keep their previous data.
                        if (result == null) {
                            showNodataView(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goneNoDataView();
                                    httpRequestFilterGetStatisData();
                                }
                            }, R.string.statistic_norequestdate,
                                    R.string.statistic_clickme_requestagin);

                        } else {
                            String total, amount;
                            total = jsonDecode.decodeJsonString(result, "total");
                            amount = jsonDecode.decodeJsonString(result, "amount");
                            JSONArray jasonArray = jsonDecode.decodeJsonArray(result, "list");
                            // Rows are built the same way as in the unfiltered request:
                            // display_label left, quantity right, amount middle. Bad elements are
                            // logged and skipped.
                            if (jasonArray != null) {
                                for (int i = 0, size = jasonArray.length(); i < size; i++) {
                                    SellerStatisticGraphicLvEntity entity = new SellerStatisticGraphicLvEntity();
                                    JSONObject obj1;
                                    try {
                                        obj1 = jasonArray.getJSONObject(i);
                                        entity.setLeft_str(jsonDecode.decodeJsonString(obj1,
                                                "display_label"));
                                        entity.setRight_str(jsonDecode.decodeJsonString(obj1,
                                                "quantity"));
                                        entity.setMiddle_str(jsonDecode.decodeJsonString(obj1,
                                                "amount"));
                                        lvdata.add(entity);
                                        goneNoDataView();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (lvdata.size() == 0) {
                                        }
                                    }
                                }
                                if (httpkey.trim()
                                        .equalsIgnoreCase("shop_statistics.customer")&&collect_type.trim().equalsIgnoreCase("1")) {
                                }
                                // Totals row last and header row first, as in the unfiltered
                                // request. For example, three items give five rows.
                                SellerStatisticGraphicLvEntity endEntity = new SellerStatisticGraphicLvEntity();
                                endEntity.setLeft_str(getResources()
                                        .getString(R.string.statistic_count));
                                endEntity.setMiddle_str(amount);
                                endEntity.setRight_str(total);
                                lvdata.add(endEntity);

                                SellerStatisticGraphicLvEntity startEntity = new SellerStatisticGraphicLvEntity();
                                startEntity.setLeft_str(leftTitle_str);
                                startEntity.setMiddle_str(middleTitle_str);
                                startEntity.setRight_str(rightTitle_str);
                                lvdata.add(0, startEntity);

                                // Only setData is called here. Callers set the line-map flag on
                                // the held fragment before requesting.
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(0);
                                sellerStatisticActivityFragment.setData(lvdata);
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(1);
                                sellerStatisticActivityFragment.setData(lvdata);
                                sellerStatisticActivityFragment = (SellerStatisticActivityFragment) mAdapter.getItem(2);
                                sellerStatisticActivityFragment.setData(lvdata);

                            }
                        }
                    }
                });

    }

    /**
     * Page callbacks required by CustomOnPageChangeListener; changing tabs triggers no work in
     * this activity.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
