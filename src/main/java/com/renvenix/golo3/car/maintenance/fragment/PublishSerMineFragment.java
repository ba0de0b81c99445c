/*
 * Shows one page of a pager of repair consultation lists and keeps it in step with the shared
 * RepairLogic singleton; fragment_position picks which list the page uses. The fragment registers
 * with RepairLogic in onAttach, builds the list in onCreateView, and loads data once it is both
 * added and visible. Pull-to-refresh and load-more both go through requestData, and the answers
 * arrive later in onMessageReceive, keyed by event id. The list itself is held by RepairLogic per
 * position, so the adapter is always refilled from getCurSharedListInfo. On detach the first list
 * item is recorded as read and the listener is removed.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.maintenance.adapter.MaintenanceAdapter;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements KJRefreshListener to receive the list's pull gestures and PropertyListener to receive
 * RepairLogic events.
 */
public class PublishSerMineFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {

    /**
     * 视图
     */
    private TextView consult_time_title;
    /**
     * 视图-上拉刷新listview，分区
     */
    private KJListView kjListView;
    /**
     * 录音等
     */
    private VoicePlayImpl voicePlayImpl;

    /**
     * Activity
     */
    private PublishSerActivity activity;
    /**
     * 逻辑
     */
    private RepairLogic repairLogic;

    /**
     * 数据适配器
     */
    private MaintenanceAdapter adapter;

    /**
     * fragment默认显示位置
     */
    private int fragment_position;

    /**
     * Fragment是否可见
     */
    private Boolean isVisibleToUser = false;

    /**
     * processNewData发起的刷新是否尚未返回
     */
    private boolean newDataRefreshing;

    /**
     * 是否可见时设置
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // setUserVisibleHint can arrive before the fragment is attached, so loading waits for
        // isAdded; onCreateView repeats the check with the stored flag to cover that order.
        if (isVisibleToUser && isAdded()) {
            initData();
        } else {
            // Leaving the page stops any voice that is playing.
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        this.activity = (PublishSerActivity) _activity;
        // The first fragment to attach creates RepairLogic and stores it in Singlton, so every
        // page reads the same per-position lists.
        repairLogic = Singlton.getInstance(RepairLogic.class);
        if (repairLogic == null) {
            repairLogic = new RepairLogic(_activity);
            Singlton.setInstance(repairLogic);
        }
        // Subscribes to events LIST, COMMENT, 25, 33 and 38, which onMessageReceive handles; onDetach
        // removes the listener.
        repairLogic.addListener(this, new int[]{RepairLogic.LIST, RepairLogic.COMMENT, 25, 33, 38});

        // 取得传递过来的参数
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the position stays 0. It selects the list RepairLogic returns and
            // the app-specific rules below.
            fragment_position = args.getInt("BUNDLE_INDEX_KEY");
        }

        voicePlayImpl = new VoicePlayImpl();
        // The adapter is built here, before any view exists, so initView can bind it straight
        // away.
        adapter = new MaintenanceAdapter(_activity, fragment_position);
        adapter.setVoicePlayListener(voicePlayImpl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.busi_publish_ser_mine_layout, container, activity);
        initView(view);
        if (isVisibleToUser) {
            if (isAdded()) {
                initData();
            }
        }
        return view;
    }

    /**
     * 请求信息
     *
     * @param vararagPage 页码
     */
    private void requestData(Object... vararagPage) {
        // The page that needs a login is position 1 when APP_ID is "121" and position 0 otherwise.
        // Without a login, the spinner stops and the page shows a prompt whose button text
        // errorMessClick matches.
        if (((ApplicationConfig.APP_ID.equals("121") && fragment_position == 1)
                || (!ApplicationConfig.APP_ID.equals("121") && fragment_position == 0))
                && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            kjListView.stopRefreshData();
            setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));
        } else {
            Map<String, String> tempMap = new HashMap<>();
            // onRefresh passes "1", which is put under "index"; onLoadMore passes nothing, so the
            // map carries no index key.
            if (vararagPage != null && vararagPage.length > 0) {
                tempMap.put("index", (String) vararagPage[0]);
            }
            boolean needLocation = false;
            switch (fragment_position) {
                // Position 1 in apps other than "121" adds the consult_type 1 and solved_status 2
                // parameters.
                case 1:
                    if (!"121".equals(ApplicationConfig.APP_ID)) {
                        tempMap.put("consult_type", String.valueOf(1));
                        tempMap.put("solved_status", String.valueOf(2));
                    }
                    break;
                default:
                    break;
            }
            // needLocation is passed as false. The reply arrives asynchronously as event 1.
            repairLogic.getCurLocationData(needLocation, fragment_position, tempMap);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows any list RepairLogic already holds for this position, so a recreated page has
        // content before a refresh.
        adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), PublishSerMineFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), PublishSerMineFragment.class.getName());
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.clearCache();
            adapter.stopAnimaition();
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (repairLogic != null) {
            // Records the first item as read while the listener is still registered.
            processNewData();
            repairLogic.removeListener(this);
        }
    }

    /**
     * Compares the created time of the first list item with the read time from NewDataLogic. For
     * example, created 5000 against read time 4000 passes, stores 5 (5000 / 1000) as read and
     * hides this page's marker in the activity. An older first item, or an empty map, triggers
     * onRefresh. Only position 1 outside app "121", and positions other than 0 and 1 inside it,
     * reach the comparison.
     */
    private void processNewData() {
        if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
            NewDataLogic newDataLogic = Singlton.getInstance(NewDataLogic.class);
            long newDataTime = 0;
            if ("121".equals(ApplicationConfig.APP_ID)) {
                if (fragment_position == 0 || fragment_position == 1) {
                    return;
                }
                newDataTime = newDataLogic.getConsultTime();
            } else {
                if (fragment_position != 1) {
                    return;
                }
                newDataTime = newDataLogic.getCarConsultTime();
            }
            LinkedHashMap<String, RepairInfo> repairInfos = repairLogic.getCurSharedListInfo(fragment_position).getRepairInfos();
            if (repairInfos != null) {
                RepairInfo repairInfo = null;
                // LinkedHashMap iterates in insertion order, so the loop takes only the first
                // inserted entry.
                for (RepairInfo tempRepair : repairInfos.values()) {
                    repairInfo = tempRepair;
                    break;
                }
                if (repairInfo != null && repairInfo.getCreated() >= newDataTime) {
                    if ("121".equals(ApplicationConfig.APP_ID)) {
                        newDataLogic.setNewDataStateReadConsult(repairInfo.getCreated() / 1000);
                    } else {
                        newDataLogic.setNewDataStateRead4ConsultCar(repairInfo.getCreated() / 1000);
                    }
                    activity.setMessageVisible(fragment_position, false);
                } else if (!newDataRefreshing) {
                    newDataRefreshing = true;
                    onRefresh();
                }
            }
        }
    }

    private void initView(View view) {
        consult_time_title = (TextView) view.findViewById(R.id.consult_time_title);
        kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
        // Enables load-more; the list calls back onRefresh or onLoadMore on this fragment.
        kjListView.setPullLoadEnable(true);
        kjListView.setOnRefreshListener(this);
        kjListView.setAdapter(adapter);
    }

    @SuppressLint("WrongViewCast")
    private void initData() {
        // For pages limited by app and position (1 in "121", or 0 in "141" or SELLER_APP_ID), the
        // list is always refetched from the first page. If RepairLogic's index has moved past 1,
        // the cached list is cleared first. Other pages reuse the cache and only fetch when the
        // index is 1 and nothing is cached.
        if (("121".equals(ApplicationConfig.APP_ID) && fragment_position == 1) || (("141".equals(ApplicationConfig.APP_ID)
                || ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) && fragment_position == 0)) {
            // An index of 1 with no list means nothing has loaded yet, so the loading view is
            // shown.
            if (repairLogic.getCurIndex(fragment_position) == 1) {
                if (repairLogic.getCurSharedListInfo(fragment_position) == null) {
                    setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else {
                repairLogic.clear(fragment_position);
                adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
            }
            onRefresh();
        } else {
            if (repairLogic.getCurIndex(fragment_position) == 1) {
                if (repairLogic.getCurSharedListInfo(fragment_position) == null) {
                    setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                    onRefresh();
                } else {
                    adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                }
            } else {
                // The loading view is hidden only when a list exists; otherwise whatever state
                // view is showing stays.
                if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
                    setLoadingProVisible(false);
                }
                adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
            }

        }
    }

    @Override
    public void onRefresh() {
        // The page number is a String because requestData casts its first argument to String.
        requestData("1");
    }

    @Override
    public void onLoadMore() {
        requestData();
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        // The action is chosen by comparing the button text with the string resources that
        // setLoadingProVisible used, so renaming those strings changes the routing.
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            activity.showActivity(activity, LoginActivity.class);
        } else if (getString(R.string.maintenance_immediately_publish).equals(txt)) {
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                // Publishing needs a current car: with one, the host switches to tab 0; without
                // one, a toast shows and the add-car screen opens.
                if (Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() != null) {
                    activity.tabView.setCurrentPage(0);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.maintenance_no_car), Toast.LENGTH_SHORT).show();
                    Intent maintenance = new Intent(getActivity(), VehicleAddNewCarsActivity.class);
                    startActivity(maintenance);
                }
            } else {
                activity.showActivity(activity, LoginActivity.class);
            }
        } else if (getString(R.string.cargroup_infomation_click_refresh).equals(txt)) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            // Retry clears the cached list and empties the adapter, then loads without an index.
            repairLogic.clear(fragment_position);
            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
            onLoadMore();
        }
    }

    @Override
    public void onMessageReceive(Object sender, int evendID, Object... returnObjects) {
        // Only RepairLogic events are handled. returnObjects[0] carries the status string "suc",
        // "nothing" or "fal".
        if (sender instanceof RepairLogic) {
            switch (evendID) {
                case RepairLogic.LIST:
                    // LIST answers requestData. While the page is hidden, it is ignored
                    // entirely, spinner included.
                    if (isVisibleToUser) {
                        kjListView.stopRefreshData();
                        String success = (String) returnObjects[0];
                        if (success.equals("suc")) {
                            // processNewData runs first, so a newer first item is recorded as read
                            // as soon as it is shown.
                            boolean refreshed = newDataRefreshing;
                            processNewData();
                            if (refreshed) {
                                newDataRefreshing = false;
                            }
                            setLoadingProVisible(false);
                            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                            if (repairLogic.getCurSharedListInfo(fragment_position) != null) {
                                // initTimeItem receives the items in map order, the header view,
                                // and the class and getter names as strings.
                                kjListView.initTimeItem(
                                        Arrays.asList(repairLogic.getCurSharedListInfo(fragment_position).getRepairInfos().values().toArray())
                                        , consult_time_title
                                        , "RepairInfo",
                                        "getList_time_title");
                            }
                        } else if (success.equals("nothing")) {
                            // Empty-state views appear only when no list is cached. Position 0 in
                            // app "121" shows none, position 1 in "121" offers publishing, and
                            // every other case offers a refresh.
                            if (isAdded() && repairLogic.getCurSharedListInfo(fragment_position) == null) {
                                if (fragment_position == 0) {
                                    if (!ApplicationConfig.APP_ID.equals("121")) {
                                        setLoadingProVisible(false, getString(R.string.load_data_null),
                                                getString(R.string.cargroup_infomation_click_refresh));
                                    }

                                } else if (fragment_position == 1 && ApplicationConfig.APP_ID.equals("121")) {
                                    setLoadingProVisible(false, getString(R.string.load_data_null),
                                            getString(R.string.maintenance_immediately_publish));
                                } else {
                                    setLoadingProVisible(false, getString(R.string.load_data_null),
                                            getString(R.string.cargroup_infomation_click_refresh));
                                }
                            }
                        } else if (success.equals("fal")) {
                            if (isAdded() && repairLogic.getCurSharedListInfo(fragment_position) == null) {
                                setLoadingProVisible(false, getString(R.string.get_data_failure), getString(R.string.cargroup_infomation_click_refresh));
                            }
                        }
                    }
                    break;
                case RepairLogic.COMMENT:
                    // Reply results show a toast only while the page is visible and resumed; on
                    // success the adapter is refilled.
                    if (isVisibleToUser && isResumed()) {
                        String success = (String) returnObjects[0];
                        if (success.equals("suc")) {
                            adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                            Toast.makeText(activity, R.string.maintenance_reply_suc, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (success.equals("fal")) {
                            Toast.makeText(activity, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;

                case 25:
                    // Event 25 hides the state view and reruns initData.
                    if (isVisibleToUser && isAdded()) {
                        setLoadingProVisible(false);
                        initData();
                    }
                    break;
                case 33:
                    // Event 33 refills the adapter even when the page is hidden.
                    adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                    break;
                case 38:
                    // Event 38 clears this position's list and reloads it, but only while the page
                    // is visible.
                    if (isVisibleToUser) {
                        repairLogic.clear(fragment_position);
                        adapter.setData(repairLogic.getCurSharedListInfo(fragment_position));
                        onLoadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
