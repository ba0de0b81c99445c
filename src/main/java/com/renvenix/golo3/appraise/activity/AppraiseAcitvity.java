/*
 * Shows a paged list of appraisal records for one holder, of a kind chosen by the "action_type"
 * intent extra. onCreate first runs init, which reads the extras, picks the title and sets up the
 * list view. It then runs initData, which builds the logic, interface and adapter objects and
 * requests page 0. Pull-to-refresh resets page to 0 and replaces the list, while load-more
 * increments page and appends. The shared loadMore flag tells the response callback which of the
 * two to do. onDestroy unregisters the listener, closes pending requests and releases the image
 * cache.
 */
package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.adapter.AppraiseAdapter;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to AppraiseLogic so that event 39 stops the list's refresh indicator.
 */
public class AppraiseAcitvity extends BaseActivity implements PropertyListener {

    private AppraiseAdapter appraiseAdapter;

    private AppraiseInterfaces interfaces;
    private AppraiseLogic busiLogic;
    private List<TypeAppraise> typeList;
    private FinalBitmap finalBitmap;
    private KJListView mListView;
    private TextView mNoText;
    private String title;
    private static int ACTION_TYPE;// 评价记录类型，取值见下方常量

    // 评价记录类型
    private static final int REMOTE_DIAG = 1;
    private static final int GOLO_PACKAGE = 2;
    private static final int EMERGENCY_HELP = 3;
    private static final int CAR_SERVICE = 4;

    private String holder_id;
    /**
     * page is a zero-based page index sent with each request; length is the page size and also the
     * threshold for enabling load-more.
     */
    private int page = 0;
    private int length = 10;
    /**
     * loadMore is set by the refresh callbacks before each request and read in the response to
     * choose append or replace; isFristIn limits the full loading view to the first request.
     */
    private boolean loadMore = false;
    private boolean is_public = false;
    private boolean isFristIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initData();
    }

    /**
     * 控件初始化
     */
    private void init() {
        finalBitmap = new FinalBitmap(this);
        // The default 0 matches no case in the switch below, so title stays null for a missing or
        // unknown type.
        ACTION_TYPE = getIntent().getIntExtra("action_type", 0);
        holder_id = getIntent().getStringExtra("holder_id");
        is_public = getIntent().getBooleanExtra("is_public", false);
        // Closes the screen when no holder_id was passed; the method does not return, so the setup
        // below still runs in this call.
        if (StringUtils.isEmpty(holder_id)) {
            GoloActivityManager.create().finishActivity(this);
        }

        switch (ACTION_TYPE) {
            case REMOTE_DIAG:
                title = getString(R.string.remote_diagnosis_records);
                break;
            case EMERGENCY_HELP:
                title = getString(R.string.I_with_the_help_of_the_record);
                break;
            case CAR_SERVICE:
                title = getString(R.string.car_service_record);
                break;
        }

        initView(title, R.layout.appraise_layout);

        mListView = (KJListView) findViewById(R.id.kjlv_eva_list);
        // Load-more starts disabled and is enabled only after a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mNoText = (TextView) findViewById(R.id.no_data_text);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        busiLogic = new AppraiseLogic(this);
        busiLogic.setListener(39, this);
        interfaces = new AppraiseInterfaces(this);
        typeList = new ArrayList<TypeAppraise>();
        appraiseAdapter = new AppraiseAdapter(this, finalBitmap);
        mListView.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                page = 0;
                loadMore = false;
                loadData(page, length);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request is made and is stepped back if this request
                // fails, so the next load-more asks for the same page again.
                page++;
                loadMore = true;
                loadData(page, length);
            }
        });
        mListView.setAdapter(appraiseAdapter);
        loadData(page, length);
    }

    private void loadData(final int startPage, final int pageSize) {
        if (Utils.isNetworkAccessiable(this)) {
            // Only the first page-0 request shows the loading view; later refreshes rely on the
            // list's own pull indicator.
            if (startPage == 0 && isFristIn) {
                setLoadViewVisibleOrGone(true);
                isFristIn = false;
            }

            interfaces.getTypeListAppriase(holder_id, ACTION_TYPE + "", is_public, null, startPage + "", pageSize + "", false, new HttpResponseEntityCallBack<List<TypeAppraise>>() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<TypeAppraise> result) {
                    // Skips all view updates once the activity is finishing, because the response
                    // can arrive after the user has left.
                    if (!isFinishing()) {
                        mListView.stopRefreshData();
                        // Only stateCode 4 updates the list; any other value goes to the else
                        // branch.
                        if (stateCode == 4) {
                            // Example with length 10: a result of 10 items enables load-more,
                            // while 7 items or an empty result disables it, since a short page is
                            // taken as the last.
                            if (result != null && result.size() > 0 && result.size() == length) {
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }

                            if (loadMore) {
                                if (result != null && result.size() > 0) {
                                    typeList.addAll(result);
                                }

                            } else {
                                if (result != null) {
                                    // A refresh replaces the reference with the returned list
                                    // itself; a null result keeps the old entries.
                                    typeList = result;
                                }
                            }

                            // Decides between the list and the no-data text from the accumulated
                            // list, not from this page alone.
                            if (!typeList.isEmpty()) {
                                mListView.setVisibility(View.VISIBLE);
                                mNoText.setVisibility(View.GONE);
                            } else {
                                mListView.setVisibility(View.GONE);
                                mNoText.setVisibility(View.VISIBLE);

                            }

                            appraiseAdapter.updataAdapter(typeList);

                        } else {
                            // On a non-4 state, only a first-page load with code 0 switches to the
                            // no-data text; a failed load-more leaves the rows already shown.
                            if (loadMore && page == startPage) {
                                page--;
                            }
                            if (!loadMore) {
                                if (code == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mNoText.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Hides the loading view for both success and failure responses.
                        setLoadViewVisibleOrGone(false);
                    }
                }
            });
        } else {

            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
            if (loadMore && page == startPage) {
                page--;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes image loading with the activity lifecycle.
        finalBitmap.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        finalBitmap.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before closing requests keeps logic events from reaching this destroyed
        // activity.
        if (busiLogic != null) {
            busiLogic.removeListener(this);
            busiLogic.closeRequest();
        }

        if (interfaces != null) {
            interfaces.destroy();
        }
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            // Clearing the cache and ending tasks early releases bitmap work; the null check above
            // guards repeated calls.
            finalBitmap = null;
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Event id 39 matches the id registered with busiLogic in initData.
        switch (eventID) {
            case 39:
                mListView.stopRefreshData();
                break;

        }
    }
}
