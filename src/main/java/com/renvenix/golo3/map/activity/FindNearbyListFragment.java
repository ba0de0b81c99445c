/*
 * Shows one pager page of nearby entries (users, cars, technicians or shops), chosen by the
 * "BUNDLE_INDEX_KEY" argument, and can swap the list for a child map fragment. onCreate subscribes
 * a PropertyListener to the shared FindNearbyLogic instance. When the page becomes visible with an
 * empty cached list, requestData either waits for a MapLocation fix or goes straight to
 * initRequestParams, which builds lon/lat/sex/dis params and calls getDataList. Results come back
 * as events, and the listener routes them through handlerResult into the adapter, a toast or the
 * no-data message. The args field carries the request tag across the asynchronous location
 * callback.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.adapter.FindNearbyListAdapter;
import com.renvenix.golo3.map.fragment.FindNearbyMapFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 附近视图列表
 */
public class FindNearbyListFragment extends ViewPagerFragment implements View.OnClickListener, ViewPagerFragment.OnClickToListener {
    private static final String TAG = "xsl";
    /**
     * Page index from the arguments. It decides which events are subscribed, which cached list
     * isEmpty checks, and which request initRequestParams sends.
     */
    private int mPosition;
    private MapLocation nearbyLocation;
    private Context mContext;
    private FindNearbyLogic findNearbyLogic;
    private KJListView kjListView;
    private FinalBitmap bitmapUtils;
    private FindNearbyListAdapter nearbyListAdapter = null;
    private Map<String, String> params;
    /**
     * These defaults are replaced in onCreate by the stored filter values, and again whenever
     * event 5 arrives.
     */
    private int sex = 3;
    private int dis = 10;
    private FrameLayout mapLayout;
    private FindNearbyMapFragment mapFragment;
    /**
     * While true, the listener drops every event, including list results and filter changes.
     */
    private boolean isMapModel;
    /**
     * Cached so a filter change (event 5) refetches at once only on the page the user is looking
     * at.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoloLog.e(TAG, "onAttach");
        // onCreate needs this context to obtain FindNearbyLogic, so it must be set before onCreate
        // runs.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoloLog.e(TAG, "onCreate");
        dis = SharePreferenceUtils.getInstance().getFindFilterDis();
        sex = SharePreferenceUtils.getInstance().getFindFilterSex();
        Bundle bundle = getArguments();
        // Missing arguments fall back to page 0.
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        GoloLog.i("tag", "mPosition=" + mPosition, null);
        findNearbyLogic = FindNearbyLogic.getInstance(mContext);
        // Each page subscribes to one result event plus event 5, the filter change. Pages 0, 1 and
        // 3 call init() before subscribing, while page 2 only subscribes.
        switch (mPosition) {
            case 0:
                findNearbyLogic.init();
                // In the seller app, page 0 listens to event 4 like page 1, and so receives car
                // results instead of user results.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    findNearbyLogic.addListener(listener, new int[]{4, 5});
                } else {
                    findNearbyLogic.addListener(listener, new int[]{0, 5});
                }
                break;
            case 1:
                findNearbyLogic.init();
                findNearbyLogic.addListener(listener, new int[]{4, 5});
                break;
            case 2:
                findNearbyLogic.addListener(listener, new int[]{1, 5});
                break;
            case 3:
                findNearbyLogic.init();
                findNearbyLogic.addListener(listener, new int[]{3, 5});
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Fetches only when the page is shown and its list in FindNearbyLogic is empty, so
        // returning to a filled page reuses the cached data.
        if (isVisibleToUser && isEmpty()) {
            setLoadingProVisible(true, getString(R.string.string_loading));
            requestData();
        }
    }

    /**
     * Uses the same seller-app rule as onCreate to pick the list behind this page. An unknown
     * position reports true.
     */
    private boolean isEmpty() {
        boolean flag = true;
        switch (mPosition) {
            case 0:
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    flag = findNearbyLogic.carList.isEmpty();
                } else {
                    flag = findNearbyLogic.userList.isEmpty();
                }
                break;
            case 1:
                flag = findNearbyLogic.carList.isEmpty();
                break;
            case 2:
                flag = findNearbyLogic.techniciansList.isEmpty();
                break;
            case 3:
                flag = findNearbyLogic.shopList.isEmpty();
                break;
            default:
                break;
        }
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoloLog.e(TAG, "onCreateView");
        // The layout, view ids and most strings come from the seller R class, while the loading
        // text comes from the map R class.
        View view = loadView(com.renvenix.golo3.seller.R.layout.find_nearby_list, container, mContext);
        kjListView = (KJListView) view.findViewById(com.renvenix.golo3.seller.R.id.myKJListView);
        setLoadingProVisible(true, mContext.getString(R.string.string_loading));
        // 列表项点击
        kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without an item are ignored. A logged-in user opens a single chat with the
                // tapped user's id and nickname, and the roles are passed along. Anyone else is
                // sent to LoginActivity.
                if (parent.getItemAtPosition(position) == null)
                    return;
                LBSNearByUserInfo nearByUserInfo = (LBSNearByUserInfo) parent.getItemAtPosition(position);
                if (nearByUserInfo != null) {
                    if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        // 会话页面
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        // 输入需要进行会话的用户id
                        ChatRoom room = new ChatRoom(nearByUserInfo.getUser_id(), nearByUserInfo.getNick_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        intent.putExtra("Roles", nearByUserInfo.getRoles());
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        });
        mapLayout = (FrameLayout) view.findViewById(com.renvenix.golo3.seller.R.id.map_content);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        StatService.onPageStart(getActivity(), FindNearbyListFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        StatService.onPageEnd(getActivity(), FindNearbyListFragment.class.getName());
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // This FinalBitmap is used only by the scroll listener below.
        bitmapUtils = new FinalBitmap(mContext);
        nearbyListAdapter = new FindNearbyListAdapter(mContext);
        kjListView.setAdapter(nearbyListAdapter);
        kjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        setRefreshListView(kjListView, true, true);
        // Pull-down tags the request with "refresh", while load-more calls requestData with no
        // arguments. Either way, the tag reaches getDataList unchanged.
        KJRefreshListener listener = new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新监听
                requestData("refresh");
            }

            @Override
            public void onLoadMore() {
                // 上拉监听
                requestData();
            }
        };
        kjListView.setOnRefreshListener(listener);
        // Registers this fragment as the retry handler, so onClickRefresh runs when the user taps
        // to reload.
        setOnClickToListener(this);
    }

    /**
     * Tag of the latest request, kept so nearbyLocationListen can forward it once an asynchronous
     * location fix arrives.
     */
    private Object[] args;

    private void requestData(Object... args) {
        // A varargs call with no arguments yields an empty array, not null, so the else branch
        // runs only when null is passed explicitly.
        if (args != null) {
            this.args = args;
        } else {
            this.args = null;
        }
        // With no cached position, a location fix is requested first, and the listener continues
        // the request later. The MapLocation is created once and reused.
        if (findNearbyLogic.getmResult() == null || findNearbyLogic.getmResult().getLclatlng() == null) {
            if (nearbyLocation == null) {
                nearbyLocation = new MapLocation();
                nearbyLocation.setRequestLocationListener(nearbyLocationListen);
            }
            nearbyLocation.requestLocation(mContext);
        } else
            initRequestParams(args);
    }

    private void initRequestParams(Object... args) {
        LocationResult result = findNearbyLogic.getmResult();
        // If the position is still unknown, the loading indicator is only hidden and no request is
        // sent.
        if (result != null && result.getLclatlng() != null) {
            params = new HashMap<String, String>();
            params.put("lon", "" + result.getLclatlng().getLongitude());
            params.put("lat", "" + result.getLclatlng().getLatitude());
            params.put("sex", "" + sex);
            params.put("dis", "" + dis);
            GoloLog.i("tag", "mPosition22=" + mPosition, null);
            switch (mPosition) {
                case 0:
                    // 商家App下请求车辆列表，否则请求用户列表
                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        if (sex == 2) {
                            params.put("sex", "3");
                        }
                        findNearbyLogic.getDataList(1, params, args);
                    } else {
                        // The non-seller user list, the technicians page and the shops page differ
                        // only by the "type" value 0, 1 or 2. Page 1 sends no type.
                        params.put("type", "0");
                        findNearbyLogic.getDataList(mPosition, params, args);
                    }
                    break;
                case 1:
                    findNearbyLogic.getDataList(mPosition, params, args);
                    break;
                case 2:
                    params.put("type", "1");
                    findNearbyLogic.getDataList(mPosition, params, args);
                    break;
                case 3:
                    params.put("type", "2");
                    findNearbyLogic.getDataList(mPosition, params, args);
                    break;
                default:
                    break;
            }
        } else
            setLoadingProVisible(false);
    }

    private void setRefreshListView(KJListView listView, boolean isPullRefreshEnable, boolean isPullLoadEnable) {
        listView.setPullRefreshEnable(isPullRefreshEnable);
        listView.setPullLoadEnable(isPullLoadEnable);
        listView.setNormalText(getResources().getString(com.renvenix.golo3.seller.R.string.pull_normal_title));
        listView.setReady(getResources().getString(com.renvenix.golo3.seller.R.string.pull_ready_title));
        listView.setRefreshingText(getResources().getString(com.renvenix.golo3.seller.R.string.pull_refreshing_title));
        listView.setRefreshTime(new Date().toLocaleString());
    }

    /**
     * 处理数据结果
     */
    private void handlerResult(String flag, int dataType) {
        // dataType uses its own numbering, which the listener maps from event ids: event 0→0
        // users, 1→3 technicians, 2→1 friends, 3→4 shops, 4→2 cars. Type 4 has no toast text, so
        // shops never show a "no more" toast.
        String toastStr = null;
        switch (dataType) {
            case 0:
                toastStr = getString(com.renvenix.golo3.seller.R.string.find_nearby_golouser_nomore);
                break;
            case 1:
                toastStr = getString(com.renvenix.golo3.seller.R.string.find_nearby_frends_nomore);
                break;
            case 2:
                // For cars, the host's switch text is shown whatever the flag is, but only when
                // the host is a FriendsActivity.
                if (isAdded() && getActivity() instanceof FriendsActivity)
                    ((FriendsActivity) getActivity()).showSwitchText(true);
                toastStr = getString(com.renvenix.golo3.seller.R.string.find_nearby_car_nomore);
                break;
            case 3:
                toastStr = getString(com.renvenix.golo3.seller.R.string.find_nearby_technicians_nomore);
                break;
            default:
                break;
        }
        // "suc" replaces the adapter data with a fixed-size snapshot of the matching map's values,
        // in the map's iteration order. "empty" shows the no-data message. "no_more" only toasts.
        // Any other flag toasts if rows are already shown, and otherwise shows no-data.
        if ("suc".equals(flag)) {
            setLoadingProVisible(false);
            switch (dataType) {
                case 0:
                    nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.userList.values().toArray()), 0);
                    break;
                case 1:
                    nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.friendList.values().toArray()), 1);
                    break;
                case 2:
                    nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.carList.values().toArray()), 2);
                    break;
                case 3:
                    nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.techniciansList.values().toArray()), 3);
                    break;
                case 4:
                    nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.shopList.values().toArray()), 4);
                    break;
            }
        } else if ("empty".equals(flag)) {
            setLoadingProVisible(false, getString(com.renvenix.golo3.seller.R.string.load_data_null));
        } else if ("no_more".equals(flag)) {
            if (toastStr != null)
                Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
        } else {
            if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
                if (toastStr != null)
                    Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
            } else
                setLoadingProVisible(false, getString(com.renvenix.golo3.seller.R.string.load_data_null));
        }
    }

    private PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // Every accepted event first ends the pull animation, whatever its id.
            if (!isMapModel) {
                kjListView.stopRefreshData();
                switch (eventID) {
                    case 0:
                        // args[0] carries the result flag that handlerResult compares against
                        // "suc", "empty" and "no_more".
                        String userRet = args[0].toString();
                        handlerResult(userRet, 0);
                        break;
                    case 1:
                        String techRet = args[0].toString();
                        handlerResult(techRet, 3);
                        break;
                    case 2:
                        String friendsRet = args[0].toString();
                        handlerResult(friendsRet, 1);
                        break;
                    case 3:
                        String shopsRet = args[0].toString();
                        handlerResult(shopsRet, 4);
                        break;
                    case 4:
                        String carsRet = args[0].toString();
                        handlerResult(carsRet, 2);
                        break;
                    case 5:
                        // args[1] and args[2] must be Integers holding sex and distance. Sex 2 is
                        // turned into 3 for seller page 0 and non-seller page 1. For example, sex
                        // 2 on seller page 0 is stored and sent as 3.
                        sex = (Integer) args[1];
                        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            if (mPosition == 0 && 2 == sex) {
                                sex = 3;
                            }
                        } else {
                            if (mPosition == 1 && 2 == sex) {
                                sex = 3;
                            }
                        }
                        dis = (Integer) args[2];
                        SharePreferenceUtils.getInstance().setFindFilterSex(sex);
                        SharePreferenceUtils.getInstance().setFindFilterDis(dis);
                        // Clears this page's cached list and the adapter, then refetches with the
                        // "fiter" tag only if the page is visible. Hidden pages now count as
                        // empty, so they refetch through setUserVisibleHint when shown.
                        findNearbyLogic.clear(mPosition);
                        nearbyListAdapter.getLbsNearByUserInfos().clear();
                        nearbyListAdapter.notifyDataSetChanged();
                        if (isVisibleToUser) {
                            requestData("fiter");
                            setLoadingProVisible(true, getString(R.string.string_loading));
                        }
                        break;
                    case 7:
                        // Event 7 only shows the loading indicator and requests nothing.
                        setLoadingProVisible(true, mContext.getString(R.string.string_loading));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The logic object is shared, so the listener must be removed here or it would keep
        // calling into this destroyed fragment.
        findNearbyLogic.removeListener(listener);
        if (nearbyLocation != null) {
            nearbyLocation.locationFinish();
            nearbyLocation = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickRefresh() {
        // Retries with no tag, the same as a load-more request.
        setLoadingProVisible(true, mContext.getString(R.string.string_loading));
        requestData();
    }

    private GoloMapListener.OnGoloMapLocationListener nearbyLocationListen = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int stateCode, LocationResult result) {
            // On code 0 the fix is stored in FindNearbyLogic, where later requests reuse it
            // without asking again, and the request resumes with the saved args. Code 1 hides the
            // loading indicator. Other codes leave it showing.
            switch (stateCode) {
                case 0:
                    nearbyLocation.locationStop();
                    findNearbyLogic.setmResult(result);
                    initRequestParams(args);
                    break;
                case 1:
                    setLoadingProVisible(false);
                    break;
            }
        }
    };

    /**
     * The map fragment is created on the first switch to map mode and then only shown or hidden.
     * All changes go through one transaction, committed at the end.
     */
    public void showContent(boolean isMapModel, int positon) {
        this.isMapModel = isMapModel;
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        if (isMapModel) {
            setLoadingProVisible(false);
            mapLayout.setVisibility(View.VISIBLE);
            if (mapFragment == null) {
                mapFragment = new FindNearbyMapFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_INDEX_KEY", positon);
                // isMapModel is true on this path, so "model" is always false here. The value is
                // the inverse of the map flag, as in setModel.
                bundle.putBoolean("model", isMapModel ? false : true);
                mapFragment.setArguments(bundle);
                tran.add(com.renvenix.golo3.seller.R.id.map_content, mapFragment);
            } else {
                mapFragment.setModel(isMapModel ? false : true);
                tran.show(mapFragment);
            }
        } else {
            mapFragment.setModel(isMapModel ? false : true);
            mapLayout.setVisibility(View.GONE);
            tran.hide(mapFragment);
        }
        tran.commit();
    }
}
