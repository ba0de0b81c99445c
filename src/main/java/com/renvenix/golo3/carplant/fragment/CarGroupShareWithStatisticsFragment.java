/*
 * A pager page that lists car-group records of one type (3, 4 or 5, taken from the host activity)
 * for either a single day (page index 0) or a month (page index 1), with a tappable row of header
 * counts above the list. initData first reads the cache in the shared CarGroupShareManager and
 * shows it; if the cache is empty, it asks the manager to fetch. The manager answers through
 * onMessageReceive, which rebinds the list and, for types 3 and 5, fills the header from the
 * response JSON. Type 4 gets its header from a separate CarGroupShareInterfaces call. The fields
 * remind_type, switchDate and countInfoMap carry state between refresh, load-more and header
 * clicks. onAttach must run before onCreateView, because initView reads the singletons and the
 * host activity.
 */
package com.renvenix.golo3.carplant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareUserActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithMonthStatisticsAdapter;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 诊断记录管理统计碎片 journey：行程 ；report：诊断报告；;remind：提醒；
 */
public class CarGroupShareWithStatisticsFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {

    /**
     * Pull-to-refresh list; its refresh and load-more gestures call back into onRefresh and
     * onLoadMore of this fragment.
     */
    private KJListView listView;
    /**
     * Banner with the unread-message count; showMsgCount only touches it on the day page.
     */
    private TextView msgCountText;
    private CarGroupShareWithStatisticsActivity activity;
    /**
     * Format string with one count placeholder, filled in by showMsgCount.
     */
    private String countMsg;
    private CarGroupShareWithStatisticsAdapter carGroupShareAdapter;
    private CarGroupShareWithMonthStatisticsAdapter carGroupMonthAdapter;
    /**
     * Set true when LIST_LOADED carries the String "2"; the next onRefresh or onLoadMore resets it
     * to false and re-requests without moving the date or month.
     */
    private boolean switchDate;//切换日期或月份
    private CarGroupShareManager carGroupShareManager;


    /**
     * Pixel size of the dp_1 dimension, used as the left and right margin of each header cell.
     */
    private int dp_1;
    /**
     * Copied from the host activity in onAttach; it selects the header title array, the request
     * parameter names, the detail screen and the header fields read from JSON.
     */
    private int type;
    /**
     * Maps activity.day to the header JSON already applied for that day (types other than 4, day
     * page); setHead returns early for a day that is present, and onRefresh removes the entry so
     * the header updates again.
     */
    private HashMap<String, Object> countInfoMap;
    private View showView;
    private CarGroupUnReadMsg carGroupUnReadMsg;
    /**
     * Index of the selected header cell, which is also the filter value sent by requstData; 0 (the
     * default, first cell) sends no filter.
     */
    private int remind_type = 0;
    /**
     * Header cell titles; its length decides how many cells setHead builds.
     */
    private TypedArray countInfoTypedArray;
    private LinearLayout linearLayout;
    private CarGroupShareInterfaces carGroupShareInterfaces;
    /**
     * textViews, textTypes and linearTypes are parallel lists indexed by header cell position: the
     * number view, the title view and the cell container.
     */
    private ArrayList<TextView> textViews;
    private ArrayList<TextView> textTypes;
    private ArrayList<LinearLayout> linearTypes;

    /**
     * Casts the host to CarGroupShareWithStatisticsActivity, so any other host throws
     * ClassCastException here. It registers for the manager's LIST_LOADED and LIST_CHANGED events
     * and for unread-count event 1.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CarGroupShareWithStatisticsActivity) activity;
        type = this.activity.type;
        carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
        carGroupShareManager.addListener(this, new int[]{CarGroupShareManager.LIST_LOADED, CarGroupShareManager.LIST_CHANGED});
        // Cleared so that onLoadMore does not step the day until a response or the zero-count
        // placeholder sets it again.
        carGroupShareManager.nextDate = false;
        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);
        dp_1 = (int) getResources().getDimension(R.dimen.dp_1);
        countInfoMap = new HashMap<String, Object>();
    }

    /**
     * Reloads when the pager shows this page; isAdded guards against the hint arriving before the
     * fragment is attached, when the views and fields do not exist yet.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            initData(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, ids and most strings come from the seller R class; the loading text and some
        // colours come from the map R class.
        showView = loadView(com.renvenix.golo3.seller.R.layout.group_record_list, container, activity);
        initView(showView);
        // The interface object is only created for type 4, matching getRemindCountInfo, which only
        // uses it for type 4.
        if (this.type == 4) {
            carGroupShareInterfaces = new CarGroupShareInterfaces(activity);
        }
        return showView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the day page loads on start; the month page loads when it becomes visible through
        // setUserVisibleHint.
        if (curFragmentIndex == 0) {
            initData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs in onResume and onPause, keyed by this class
        // name.
        StatService.onPageStart(getActivity(), CarGroupShareWithStatisticsFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupShareWithStatisticsFragment.class.getName());
    }

    public void initView(View v) {
        linearLayout = (LinearLayout) v.findViewById(com.renvenix.golo3.seller.R.id.top_withsstatistics_layout);
        // The header stays hidden until setHead receives non-null JSON.
        linearLayout.setVisibility(View.GONE);
        msgCountText = (TextView) v.findViewById(com.renvenix.golo3.seller.R.id.new_msg_text);
        countMsg = getString(com.renvenix.golo3.seller.R.string.receive_count_new_msg);
        // Any type other than 3, 4 or 5 leaves countInfoTypedArray null; type 4 shows no unread
        // banner here.
        switch (type) {
            case 3:
                countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo3.seller.R.array.car_group_report_count_info);
                showMsgCount(carGroupUnReadMsg.getMsgCount4GidReport(activity.group_id));
                break;
            case 4:
                countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo3.seller.R.array.car_group_remind_count_info);
                break;
            case 5:
                countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo3.seller.R.array.car_group_trip_count_info);
                showMsgCount(carGroupUnReadMsg.getMsgCount4GidTrip(activity.group_id));
                break;
        }

        msgCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the new-message screen first zeroes the matching unread count, which
                // fires event 1 back and hides the banner. The "ring" extra is "19" for type 3 and
                // "18" for every other type.
                if (type == 3) {
                    carGroupUnReadMsg.clearMsgCount4GidReport(activity.group_id);
                } else if (type == 5) {
                    carGroupUnReadMsg.clearMsgCount4GidTrip(activity.group_id);
                }

                Intent intent = new Intent(getActivity(), ShareNewMessageActivity.class);
                intent.putExtra("grouop_id", activity.group_id);
                intent.putExtra("ring", type == 3 ? "19" : "18");
                getActivity().startActivity(intent);
            }
        });

        listView = (KJListView) v.findViewById(com.renvenix.golo3.seller.R.id.friends_kj_listview);
        // Load-more stays enabled; onLoadMore decides whether the date actually moves.
        listView.setPullLoadEnable(true);
        listView.setOnRefreshListener(this);
        listView.setVisibility(View.GONE);

        setOnClickToListener(new OnClickToListener() {
            @Override public void onClickRefresh() {
                initData(true);
            }
        });

        // Item clicks are only wired on the month page; tapping a day-page item does nothing.
        if (curFragmentIndex == 1) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) parent.getAdapter().getItem(position);
                    String data_id = carGroupShareEntity.getData_id();
                    // The placeholder entity created by a zero-count header click carries data_id
                    // "-1" and opens no detail screen.
                    if (!TextUtils.isEmpty(data_id) && data_id.equals("-1")) {
                        return;
                    }
                    // Type 5 opens the day record screen for the vehicle's serial number; the
                    // month is passed as a "yyyy-MM" string formatted from create_time in
                    // milliseconds.
                    if (type == 5) {
                        if (carGroupShareEntity != null) {
                            Intent intent = new Intent(activity, RecordDayActivity.class);
                            intent.putExtra("date", new SimpleDateFormat("yyyy-MM").format(new Date(carGroupShareEntity.getCreate_time())));
                            intent.putExtra("serialNo", carGroupShareEntity.getSerNo());
                            activity.startActivity(intent);
                        }
                    } else if (type == 3 || type == 4) {
                        if (carGroupShareEntity != null) {
                            Intent intent = new Intent(activity, CarGroupShareUserActivity.class);
                            intent.putExtra("car_no", carGroupShareEntity.getSerNo());
                            intent.putExtra("uid", carGroupShareEntity.getUser_id());
                            intent.putExtra("type", type);
                            intent.putExtra("date", new SimpleDateFormat("yyyy-MM").format(new Date(carGroupShareEntity.getCreate_time())));
                            intent.putExtra("gid", activity.group_id);
                            if (type == 3) {
                                // The "count" extra is built by the manager from the entity's
                                // one-month count info: the report variant for type 3, the remind
                                // variant for type 4.
                                intent.putExtra("count", carGroupShareManager.countInfoArray(carGroupShareEntity.getReportOnMonthCountInfo()));
                            } else if (type == 4) {
                                intent.putExtra("count", carGroupShareManager.countInfoArray(carGroupShareEntity.getRemindOneMonthCountInfo()));
                            }
                            intent.putExtra("car_logo", carGroupShareEntity.getCarLogo());
                            intent.putExtra("url", carGroupShareEntity.getFaceUrl());
                            intent.putExtra("nick_name", carGroupShareEntity.getNickName());
                            activity.startActivity(intent);
                        }
                    }

                }
            });
        }
    }


    /**
     * Only the day page shows the banner; a count of zero or less hides it.
     */
    private void showMsgCount(int count) {
        if (curFragmentIndex == 0) {
            if (count > 0) {
                msgCountText.setVisibility(View.VISIBLE);
                msgCountText.setText(String.format(countMsg, count));
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the cache for the current page when it has entries and makes no request then. Otherwise
     * it shows the loading state and fetches. With firstLoad true it issues the first request;
     * with firstLoad false (from a String LIST_LOADED event) it goes through onRefresh, which
     * consumes switchDate.
     */
    public void initData(boolean firstLoad) {
        List<CarGroupShareEntity> carGroupShareEntities = null;
        if (curFragmentIndex == 0) {
            carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
        } else {
            carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4TypeAndMonth(type);
        }
        if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
            linearLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            setLoadingProVisible(true, getString(R.string.string_loading));
            // The type 4 header is not taken from the list response (LIST_LOADED skips setHead for
            // type 4), so it is fetched on its own.
            if (type == 4) {
                getRemindCountInfo();
            }
            if (firstLoad) {
                if (curFragmentIndex == 0) {
                    requstData(true, String.valueOf(remind_type));
                } else {
                    if (this.type == 4) {
                        // On the month page, type 4 uses the remind-month request and the other
                        // types use the generic monthly request; both pass true as the refresh
                        // flag.
                        carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
                    } else {
                        carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
                    }
                }
            } else {
                onRefresh();
            }
        } else {
            setAdapeter(carGroupShareEntities);
        }
    }


    /**
     * Builds the day request from type, group id and activity.day. The optional first vararg is
     * the header filter: for type 4 it becomes "type_id", for type 3 "type", and type 5 never
     * sends one. For example, type 3 with remind_type 2 adds type="2", while remind_type 0 adds
     * nothing. isRefresh is true for the first load or a pull-refresh and false for load-more.
     */
    private void requstData(boolean isRefresh, String... remind_type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("plant_type", String.valueOf(type));
        params.put("gid", activity.group_id);
        params.put("date", activity.day);
        if (null != remind_type && remind_type.length > 0 && !remind_type[0].equals("0")) {//根据不同车组的不同状态请求不同的数据
            if (type == 4) {
                params.put("type_id", remind_type[0]);
            } else if (type == 3) {
                params.put("type", remind_type[0]);
            }
        }
        carGroupShareManager.getCarGroupShareEntitiesByDay(params, isRefresh);
    }

    /**
     * Reformats the host's date for the count request: the day page turns a "yyyy-MM-dd" day into
     * "yyyyMMdd", and the month page turns "yyyy-MM" into "yyyyMM". If parsing fails, the date
     * parameter is left out and the request is still sent.
     */
    private void getRemindCountInfo() {
        if (this.type == 4) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("gid", activity.group_id);
            try {
                if (curFragmentIndex == 0) {
                    params.put("date", new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(activity.day)));
                } else {
                    params.put("date", new SimpleDateFormat("yyyyMM").format(new SimpleDateFormat("yyyy-MM").parse(activity.month)));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            carGroupShareInterfaces.getCarGroupShareRemindCountInfo(curFragmentIndex, params, new HttpResponseEntityCallBack<JSONObject>() {
                @Override public void onResponse(int stateCode, int cmdCode, int code, String msg, final JSONObject result) {
                    // setHead changes views, so the result is posted to ApplicationConfig.handler
                    // instead of running in the callback. A null result reaches setHead and takes
                    // its no-JSON branch.
                    ApplicationConfig.handler.post(new Runnable() {
                        @Override public void run() {
                            setHead(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each page keeps its own adapter, created on the first call with the given type. Later calls
     * hand the new list to the existing adapter through setData, so the list view keeps the same
     * adapter instance.
     */
    private void setAdapeter(List<CarGroupShareEntity> carGroupShareEntities) {
        listView.setVisibility(View.VISIBLE);
        if (curFragmentIndex == 1) {
            if (carGroupMonthAdapter == null) {
                carGroupMonthAdapter = new CarGroupShareWithMonthStatisticsAdapter(activity, carGroupShareEntities);
                carGroupMonthAdapter.setType(type);
                listView.setAdapter(carGroupMonthAdapter);
            } else {
                listView.requestLayout();
                carGroupMonthAdapter.setData(carGroupShareEntities);
            }
        } else {
            if (carGroupShareAdapter == null) {
                carGroupShareAdapter = new CarGroupShareWithStatisticsAdapter(activity, carGroupShareEntities);
                carGroupShareAdapter.setType(type);
                listView.setAdapter(carGroupShareAdapter);
            } else {
                listView.requestLayout();
                carGroupShareAdapter.setData(carGroupShareEntities);
            }
        }
    }

    /**
     * Builds the header cells the first time it gets JSON, then writes the counts for the current
     * type into them. Everything runs only while the fragment is attached.
     */
    private void setHead(JSONObject countInfoJSON) {
        if (isAdded()) {
            // With no JSON, the header is hidden and "no data" is shown only when the cache of
            // the current page for this type is empty.
            if (null == countInfoJSON) {
                List<CarGroupShareEntity> cached = curFragmentIndex == 0 ? carGroupShareManager.getLocalCarGroupShareEntities4Type(type)
                        : carGroupShareManager.getLocalCarGroupShareEntities4TypeAndMonth(type);
                if (cached == null || cached.isEmpty()) {
                    linearLayout.setVisibility(View.GONE);
                    if (isAdded()) {
                        setLoadingProVisible(false, getString(com.renvenix.golo3.seller.R.string.load_data_null));
                    }
                }
                return;
            }
            linearLayout.setVisibility(View.VISIBLE);
            int count = linearLayout.getChildCount();
            // Cells are built only while the header layout has no children, so later calls reuse
            // the same views and the three parallel lists.
            if (count == 0) {
                textViews = new ArrayList(linearLayout.getChildCount());
                textTypes = new ArrayList(linearLayout.getChildCount());
                linearTypes = new ArrayList(linearLayout.getChildCount());
                // One cell per title, with a divider between neighbours. Cell i gets tag i, and
                // its click sets remind_type to i. For example, 4 titles give 4 cells plus 3
                // dividers, so the layout holds 7 children.
                for (int i = 0; i < countInfoTypedArray.length(); i++) {
                    final int remindType = i;
                    String title = countInfoTypedArray.getString(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.setMargins(dp_1, 0, dp_1, 0);
                    LinearLayout.LayoutParams paraParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout linear = new LinearLayout(activity);
                    linear.setLayoutParams(paraParams);
                    linear.setGravity(Gravity.CENTER);
                    linear.setOrientation(LinearLayout.VERTICAL);
                    TextView num = new TextView(activity);
                    num.setGravity(Gravity.CENTER);
                    num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    num.setText("0");
                    num.setTag(i);
                    // On the type 4 day page, numbers start grey because the selected cell is
                    // highlighted on click; elsewhere they are green.
                    if (this.type == 4 && curFragmentIndex == 0) {
                        num.setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.text_gray));
                    } else {
                        num.setTextColor(getResources().getColor(R.color.green_text_color));
                    }
                    linear.addView(num);
                    TextView txt = new TextView(activity);
                    txt.setGravity(Gravity.CENTER);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    txt.setText(title);
                    txt.setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.text_gray));
                    linear.addView(txt);
                    linearLayout.addView(linear, params);

                    textViews.add(num);
                    textTypes.add(txt);
                    linearTypes.add(linear);

                    if (i != countInfoTypedArray.length() - 1) {
                        View view = new View(activity);
                        view.setBackgroundColor(getResources().getColor(com.renvenix.golo3.seller.R.color.darkgrey));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.dp_1), ViewGroup.LayoutParams
                                .MATCH_PARENT);
                        linearLayout.addView(view, layoutParams);
                    }

                    // Only types 3 and 4 on the day page use cells as filters. A cell showing "0"
                    // makes no request: the cache is cleared and replaced by one placeholder
                    // entity (data_id "-1", time from DateUtil for activity.day or, if that is
                    // empty, today), and nextDate is set so load-more steps to the next date. Any
                    // other count clears the cache and requests with the new filter.
                    linear.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if ((CarGroupShareWithStatisticsFragment.this.type == 4 || CarGroupShareWithStatisticsFragment.this.type == 3) &&
                                    curFragmentIndex == 0) {
                                remind_type = remindType;
                                if (textViews.get(remindType).getText().toString().equals("0")) {
                                    carGroupShareManager.clear();
                                    List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
                                    CarGroupShareEntity entity = new CarGroupShareEntity();
                                    if (!TextUtils.isEmpty(activity.day)) {
                                        entity.setCreate_time(DateUtil.getDayMaxOrMinTime(activity.day, 0));
                                    } else {
                                        entity.setCreate_time(DateUtil.getDayMaxOrMinTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0));
                                    }
                                    entity.setData_id("-1");
                                    list.add(entity);
                                    carGroupShareManager.nextDate = true;
                                    carGroupShareManager.setData4Type(type, list);
                                    setAdapeter(list);
                                } else {
                                    carGroupShareManager.clear();
                                    requstData(true, String.valueOf(remind_type));
                                }
                                // Highlights the chosen cell (white text on green) and resets the
                                // others to grey text on white.
                                if (textTypes.size() > remindType) {
                                    for (int i = 0; i < textTypes.size(); i++) {
                                        if (i == remindType) {
                                            textTypes.get(i).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                                            textViews.get(i).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                                            linearTypes.get(i).setBackgroundColor(getResources().getColor(R.color.green_text_color));
                                        } else {
                                            textTypes.get(i).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.text_gray));
                                            textViews.get(i).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.text_gray));
                                            linearTypes.get(i).setBackgroundColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // For types 3 and 5 on the day page, a day already in countInfoMap keeps its header.
            // The map is filled in LIST_LOADED after setHead, so only the first response for a day
            // sets these counts.
            if (type != 4 && curFragmentIndex == 0) {
                if (countInfoMap.containsKey(activity.day)) {
                    return;
                }
            }
            // Parse failures (JSON, number format) or a title array with fewer cells than the
            // indexes used below are caught and logged. Cells not yet written keep their old text.
            try {
                switch (type) {
                    case 5:
                        // Pixel size of the dp_12 dimension, used to shrink the unit text after
                        // each trip number.
                        int size = (int) getActivity().getResources().getDimension(R.dimen.dp_12);
                        String count_num = countInfoJSON.has("count_num") && !countInfoJSON.isNull("count_num") ? countInfoJSON.getString("count_num") : "0";
                        // The span starts right after the number; for example, "12" followed by
                        // the segment string shrinks everything from index 2.
                        SpannableStringBuilder builder3 = new SpannableStringBuilder(count_num + getString(com.renvenix.golo3.seller.R.string.map_trip_segment));
                        builder3.setSpan(new AbsoluteSizeSpan(size), count_num.length(), builder3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textViews.get(0).setText(builder3);

                        TextView textView2 = textViews.get(1);
                        // A mileage below 1 is multiplied by 1000 and shown in "m", for example
                        // 0.35 becomes 350 m; otherwise it is shown in "km". mileIndex is the
                        // length of the formatted number, so the span covers just the unit. Zero
                        // shows "0m", where index 1 shrinks the "m".
                        Double mileage = Double.parseDouble(countInfoJSON.has("mileage") && !countInfoJSON.isNull("mileage") ? countInfoJSON.getString("mileage") : "0");
                        SpannableStringBuilder builder;
                        int mileIndex = 1;
                        if (mileage != 0) {
                            if (mileage < 1) {
                                mileage = mileage * 1000;
                                builder = new SpannableStringBuilder(RecordLogic.parsenDouble(mileage) + "m");
                                mileIndex = String.valueOf(RecordLogic.parsenDouble(mileage)).length();
                            } else {
                                builder = new SpannableStringBuilder(RecordLogic.parsenDouble(mileage) + "km");
                                mileIndex = String.valueOf(RecordLogic.parsenDouble(mileage)).length();
                            }
                        } else {
                            builder = new SpannableStringBuilder("0m");
                        }
                        builder.setSpan(new AbsoluteSizeSpan(size), mileIndex, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView2.setText(builder);

                        String cost_time = countInfoJSON.has("cost_time") && !countInfoJSON.isNull("cost_time") ? countInfoJSON.getString("cost_time") : "0";
                        TextView textView3 = textViews.get(2);

                        // A non-integer cost_time throws here. DateUtil.getHSTime supplies the
                        // hour part [0] and the minute part [1]; a zero part is left out, and a
                        // total of zero shows "0h". The spans shrink only the first "h" and the
                        // first "min".
                        int allCostTime = Integer.parseInt(cost_time);

                        SpannableStringBuilder builder1 = new SpannableStringBuilder();
                        if (allCostTime != 0) {
                            int[] time = DateUtil.getHSTime(allCostTime + "");
                            if (time[0] != 0) {
                                builder1.append(String.valueOf(time[0])).append("h");
                            }
                            if (time[1] != 0) {
                                builder1.append(String.valueOf(time[1])).append("min");
                            }
                        } else {
                            builder1.append("0h");
                        }
                        int hIndex = builder1.toString().indexOf("h");
                        if (hIndex != -1) {
                            builder1.setSpan(new AbsoluteSizeSpan(size), hIndex, hIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int minIndex = builder1.toString().indexOf("min");
                        if (minIndex != -1) {
                            builder1.setSpan(new AbsoluteSizeSpan(size), minIndex, minIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textView3.setText(builder1);

                        // A missing cost_oil becomes "--" and then 0.0, shown as litres. A
                        // non-zero value below 0.1 is multiplied by 1000 and shown in "ml", for
                        // example 0.05 becomes 50 ml.
                        String cost_oil = countInfoJSON.has("cost_oil") && !countInfoJSON.isNull("cost_oil") ? countInfoJSON.getString("cost_oil") : "--";
                        TextView textView4 = textViews.get(3);
                        Double allCostOil = !cost_oil.equals("--") ? Double.parseDouble(cost_oil) : 0.00D;
                        SpannableStringBuilder builder2;
                        int coat_oil_index = 1;
                        if (allCostOil != 0 && allCostOil < 0.1) {
                            allCostOil = allCostOil * 1000;
                            builder2 = new SpannableStringBuilder(RecordLogic.parsenDouble(allCostOil) + "ml");
                            coat_oil_index = String.valueOf(RecordLogic.parsenDouble(allCostOil)).length();
                        } else {
                            builder2 = new SpannableStringBuilder(RecordLogic.parsenDouble(allCostOil) + "L");
                            coat_oil_index = String.valueOf(RecordLogic.parsenDouble(allCostOil)).length();
                        }
                        builder2.setSpan(new AbsoluteSizeSpan(size), coat_oil_index, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView4.setText(builder2);
                        break;
                    // Type 3 writes cells 1 to 3 from custom_num, master_num and onekey_num and
                    // puts their sum in cell 0, for example 2 + 1 + 4 gives 7. A non-integer
                    // string throws in parseInt before cell 0 is set.
                    case 3:
                        String custome_num = countInfoJSON.has("custom_num") && !countInfoJSON.isNull("custom_num") ? countInfoJSON.getString("custom_num") : "0"; // 自助
                        textViews.get(1).setText(custome_num);
                        String master_num = countInfoJSON.has("master_num") && !countInfoJSON.isNull("master_num") ? countInfoJSON.getString("master_num") : "0"; // 专家
                        textViews.get(2).setText(master_num);
                        String onekey_num = countInfoJSON.has("onekey_num") && !countInfoJSON.isNull("onekey_num") ? countInfoJSON.getString("onekey_num") : "0"; // 一键
                        textViews.get(3).setText(onekey_num);
                        int reportAllCount = Integer.parseInt(custome_num) + Integer.parseInt(master_num) + Integer.parseInt(onekey_num);
                        textViews.get(0).setText(String.valueOf(reportAllCount));
                        // Re-marks the remind_type cell after the counts are written, so the
                        // active filter is visible even on the first build, when remind_type 0
                        // highlights the total cell.
                        if (curFragmentIndex == 0) {
                            textTypes.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                            textViews.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                            linearTypes.get(remind_type).setBackgroundColor(getResources().getColor(R.color.green_text_color));
                        }
                        break;
                    // Type 4 needs at least six cells: cells 1 to 5 hold fault, burgle, drive,
                    // safety and daily, and cell 0 holds their sum. A missing or null key counts
                    // as 0.
                    case 4:
                        int faultCount = (countInfoJSON.has("fault") && !countInfoJSON.isNull("fault")) ? countInfoJSON.getInt("fault") : 0;
                        textViews.get(1).setText(faultCount + ""); // 故障

                        int burgleCount = (countInfoJSON.has("burgle") && !countInfoJSON.isNull("burgle")) ? countInfoJSON.getInt("burgle") : 0;
                        textViews.get(2).setText(burgleCount + ""); // 防盗

                        int driveCount = (countInfoJSON.has("drive") && !countInfoJSON.isNull("drive")) ? countInfoJSON.getInt("drive") : 0;
                        textViews.get(3).setText(driveCount + ""); // 驾驶

                        int safetyCount = (countInfoJSON.has("safety") && !countInfoJSON.isNull("safety")) ? countInfoJSON.getInt("safety") : 0;
                        textViews.get(4).setText(safetyCount + ""); //  安全

                        int dailyCount = (countInfoJSON.has("daily") && !countInfoJSON.isNull("daily")) ? countInfoJSON.getInt("daily") : 0;
                        textViews.get(5).setText(dailyCount + ""); // 日常

                        int allCount = faultCount + burgleCount + driveCount + safetyCount + dailyCount;
                        textViews.get(0).setText(String.valueOf(allCount));
                        if (curFragmentIndex == 0) {
                            textTypes.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                            textViews.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.seller.R.color.white));
                            linearTypes.get(remind_type).setBackgroundColor(getResources().getColor(R.color.green_text_color));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unregisters from both singletons and calls the manager's onDestory. It releases the
     * interface object and nulls it, so a second call skips that release.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (carGroupShareManager != null) {
            carGroupShareManager.removeListener(this);
            carGroupShareManager.onDestory();
        }

        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
        if (carGroupShareInterfaces != null) {
            carGroupShareInterfaces.destroy();
            carGroupShareInterfaces = null;
        }
    }

    /**
     * On the day page without switchDate, it resets the cached day data and asks the host whether
     * another day is available. If so, it records minDay, refreshes the type 4 header or drops the
     * cached header of other types, and requests again; if not, it just stops the refresh
     * animation. With switchDate set, it clears the flag and re-requests the same day.
     */
    @Override
    public void onRefresh() {
        switch (curFragmentIndex) {
            case 0:
                if (!switchDate) {
                    carGroupShareManager.resetTimeAndData(type);
                    boolean isGetNextDate = activity.onOrNextDay(true, activity.day);
                    if (isGetNextDate) {
                        activity.minDay = activity.day;
                        if (type == 4) {// 当告警一级界面的头部刷新按钮时,头部数据也刷新
                            getRemindCountInfo();
                        }
                        if (type != 4) {
                            countInfoMap.remove(activity.day);
                        }
                        requstData(true, String.valueOf(remind_type));
                    } else {
                        listView.stopRefreshData();
                    }
                } else {
                    switchDate = false;
                    requstData(true, String.valueOf(remind_type));
                }
                break;
            // The month page follows the same pattern, with setMonth(true) deciding whether a
            // month is available; only type 4 also refreshes its header.
            case 1:
                if (!switchDate) {
                    boolean isgetNextMonth = activity.setMonth(true);
                    if (isgetNextMonth) {
                        if (type == 4) {
                            getRemindCountInfo();
                            carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
                        } else {
                            carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
                        }
                    } else {
                        listView.stopRefreshData();
                    }
                } else {
                    switchDate = false;
                    if (type == 4) {
                        carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
                    } else {
                        carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
                    }
                }
                break;
        }
    }

    /**
     * On the day page, the date steps through setDate(false) only when the manager's nextDate is
     * true; a request with isRefresh false is always sent. On the month page, setMonth(false) runs
     * on every load-more unless switchDate is being consumed.
     */
    @Override
    public void onLoadMore() {
        switch (curFragmentIndex) {
            case 0:
                if (!switchDate) {
                    if (carGroupShareManager.nextDate) {
                        activity.setDate(false);
                        if (type == 4) {
                            getRemindCountInfo();
                        }
                    }
                } else {
                    switchDate = false;
                }
                requstData(false, String.valueOf(remind_type));
                break;
            case 1:
                if (!switchDate) {
                    activity.setMonth(false);
                    if (type == 4) {
                        getRemindCountInfo();
                    }
                } else {
                    switchDate = false;
                }
                if (type == 4) {
                    carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, false);
                } else {
                    carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, false);
                }
                break;
        }
    }

    /**
     * LIST_LOADED is ignored unless this page is visible and attached. A String argument goes back
     * through initData(false); the value "2" first resets this page's cached data and sets
     * switchDate. Any other non-null, non-JSON argument is dropped. A null or JSONObject argument
     * leads on to binding the list.
     */
    @SuppressWarnings("unchecked") @Override
    public void onMessageReceive(final Object sender, int eventID, final Object... args) {
        if (sender instanceof CarGroupShareManager) {
            switch (eventID) {
                case CarGroupShareManager.LIST_LOADED:
                    if (getUserVisibleHint() && isAdded()) {
                        if (args != null && args.length > 0) {
                            Object object = args[0];
                            if (object != null && !(object instanceof JSONObject)) {
                                if (object instanceof String) {
                                    if (object.toString().equals("2")) {
                                        if (curFragmentIndex == 0) {
                                            carGroupShareManager.resetTimeAndData(type);
                                        } else if (curFragmentIndex == 1) {
                                            carGroupShareManager.resetMonthAndData(type);
                                        }
                                        switchDate = true;
                                    }
                                    initData(false);
                                }
                                return;
                            }
                            // The refresh animation and loading view stop before the cache is
                            // read, so an empty result ends in the no-data view.
                            listView.setVisibility(View.VISIBLE);
                            listView.stopRefreshData();
                            setLoadingProVisible(false);
                            List<CarGroupShareEntity> carGroupShareEntities = null;
                            if (curFragmentIndex == 0) {
                                carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
                            } else {
                                carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4TypeAndMonth(type);
                            }

                            if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
                                setLoadingNoDataVisible();
                                return;
                            }

                            // setHead runs only after a non-empty cache check, so a null JSON here
                            // just returns without hiding the list.
                            if (type != 4) {
                                setHead((JSONObject) object);
                            }

                            //记录数据已读
                            if (curFragmentIndex == 0) {
                                CarGroupShareEntity carGroupShareEntity = carGroupShareEntities.get(0);
                                if (type == 5) {
                                    Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Trip(activity.group_id, carGroupShareEntity.getCreate_time());
                                } else if (type == 3) {
                                    Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Report(activity.group_id, carGroupShareEntity.getCreate_time());
                                } else if (type == 4) {
                                    Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Alert(activity.group_id, carGroupShareEntity.getCreate_time());
                                }

                                if (type != 4 && !countInfoMap.containsKey(activity.day)) {
                                    countInfoMap.put(activity.day, object);
                                }
                            }
                            setAdapeter(carGroupShareEntities);
                        }
                    }
                    break;
                // LIST_CHANGED rebinds only the day page from the cache, with no network request.
                case CarGroupShareManager.LIST_CHANGED:
                    if (curFragmentIndex == 0) {
                        List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
                        setAdapeter(carGroupShareEntities);
                    }
                    break;
            }
        } else if (sender instanceof CarGroupUnReadMsg) {
            // Unread-count event 1 refreshes the banner for types 3 and 5 only.
            switch (eventID) {
                case 1:
                    if (type == 3) {
                        showMsgCount(carGroupUnReadMsg.getMsgCount4GidReport(activity.group_id));
                    } else if (type == 5) {
                        showMsgCount(carGroupUnReadMsg.getMsgCount4GidTrip(activity.group_id));
                    }
                    break;
            }
        }

    }

    /**
     * Unregisters from the manager and resets this page's cached day or month data, so the next
     * attach starts from an empty cache and fetches again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (carGroupShareManager != null) {
            carGroupShareManager.removeListener(this);
            if (curFragmentIndex == 0) {
                carGroupShareManager.resetTimeAndData(type);
            } else if (curFragmentIndex == 1) {
                carGroupShareManager.resetMonthAndData(type);
            }
        }
    }
}
