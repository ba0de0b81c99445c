/*
 * Hosts a map inside a fragment, along with a loading overlay, an error panel and a content view
 * supplied by a subclass, and passes map and location events to a single callback. A subclass
 * calls addSubContentView before the view is created. Type 0 inflates the full layout at once. Any
 * other type inflates a shell and inflates its ViewStub only once both onCreateView has run and
 * the fragment is visible, whichever comes second. iniView binds the views and attaches the
 * content view, then iniMapView builds the MapManager and wires its listeners. Lifecycle callbacks
 * pause, resume and destroy the map view, and location calls only act after
 * setLocationEnable(true).
 */
package com.renvenix.golo3.map.logic.control;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;

public abstract class GoloMapBaseFragment extends BaseFragment {
    private static String tag = "GoloMapBaseFragment";

    /**
     * Receives rootView once the views are bound and the map has been started, so a subclass can
     * look up its own widgets there.
     */
    public interface LoadBaseFragmentCallBack {
        public void onFinish(View view);
    }

    /**
     * onMapNotNorth(true) is sent when a status change finds the map rotated, and
     * onMapNotNorth(false) is sent with every location result.
     */
    public interface LocationResultCallback {
        public void onLocationResult(boolean isSuccess, LocationResult result);

        public void onMapNotNorth(boolean mNotNorth);

        public void onMapLoadResult();
    }

    public static final int cancelDialog = -1000;
    /** 显示对话框超时 */
    public static final int DIALOG_SHOW_TIME_OUT = 200002;
    /** 请求码 向前 */
    public static final int REQUEST_CODE_FORWARD = 201;
    /**
     * Read from the resource configuration each time iniView binds the views.
     */
    public int orientation;
    private MapListener mapListener;
    private MapLocation mapLocation;
    /**
     * Set to true when a status change finds the map not facing north; the next location result
     * resets the map and clears the flag.
     */
    private boolean mapNorth = false;
    public MapManager mMapManager = null;
    private View subContentView = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Gates requestLocation, pauseRequestLocation, finishRequestLocation, setOnLocationListener
     * and the location cleanup in onStop and onDestroyView.
     */
    private boolean isregistlocation = false;
    private LocationResultCallback mlocCallback;
    /**
     * -1 means no icon and makes showLocation do nothing; onCreateView sets a default drawable, so
     * a setLocationIcon call made before onCreateView is overwritten.
     */
    private int locRes = -1;
    /**
     * isOncreatViewHasRun is true while the shell exists but its stub is not inflated;
     * isUserVisibleHintRun holds the last visibility hint; isFromOnCreatView makes the first
     * onResume after onCreateView skip map setup.
     */
    private boolean isOncreatViewHasRun = false, isUserVisibleHintRun = false, isFromOnCreatView = false;

    private ViewStub viewstub;
    /**
     * Stays -1 until addSubContentView is called; every value other than 0, including -1, takes
     * the preload path.
     */
    private int mFragmentType = -1;
    private LoadBaseFragmentCallBack mLoadBaseFragmentCallBack;
    private RelativeLayout error_layout;
    private TextView errorTips;
    private TextView errorGuide;
    private View rootView;
    /**
     * Holds the view inflated from the stub, so null means not inflated yet; onDestroyView resets
     * it so a recreated view can inflate again.
     */
    private View noDataLayout;
    private ProgressBar mLoadingProgress;
    private MapFrameLayout subcontentlayout;
    private FrameLayout lyloadingLayout;
    private TextView tvLoading;
    private FragmentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GoloLog.v(tag, "onCreateView:" + mFragmentType + ":" + this.isAdded());
        // New listener and location objects are made for each view creation, before iniView
        // registers callbacks on them.
        mapListener = new MapListener(getActivity());
        mapLocation = new MapLocation();
        locRes = R.drawable.myposition;
        isFromOnCreatView = true;
        if (0 == mFragmentType) {
            rootView = inflater.inflate(R.layout.map_base_layout, container, false);
            isOncreatViewHasRun = false;
            iniView(false);
        } else {
            GoloLog.v(tag, "setUserVisibleHint000000");
            rootView = inflater.inflate(R.layout.map_base_preload_layout, container, false);
            viewstub = (ViewStub) rootView.findViewById(R.id.viewstub_map);
            isOncreatViewHasRun = true;
            // Covers the case where setUserVisibleHint(true) arrived before the view existed;
            // otherwise setUserVisibleHint inflates the stub later.
            if (isUserVisibleHintRun) {
                if (noDataLayout == null && rootView != null) {
                    GoloLog.v(tag, "setUserVisibleHint11111");
                    noDataLayout = viewstub.inflate();
                    iniView(true);
                    // Clearing the flag stops setUserVisibleHint from inflating again, since a
                    // ViewStub can only be inflated once.
                    isOncreatViewHasRun = false;
                }
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // ViewPager-style adapters can call this before onCreateView, so the flag is stored and
        // inflation waits for the view and for isAdded.
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisibleHintRun = isVisibleToUser;
        GoloLog.v(tag, "setUserVisibleHint:" + this.isAdded());
        if (0 != mFragmentType) {
            if (isVisibleToUser) {
                if (isOncreatViewHasRun && this.isAdded()) {
                    if (noDataLayout == null && rootView != null) {
                        GoloLog.v(tag, "setUserVisibleHint222222");
                        noDataLayout = viewstub.inflate();
                        iniView(true);
                        isOncreatViewHasRun = false;
                    }
                }
            }
        }
    }

    /**
     * Both branches bind the same widgets; they differ only in whether they search the stub's
     * inflated view or the full rootView.
     */
    private void iniView(boolean isPreLoad) {
        View curRootView = null;
        if (isPreLoad) {
            if (noDataLayout != null) {
                curRootView = noDataLayout;
                orientation = getResources().getConfiguration().orientation;
                subcontentlayout = (MapFrameLayout) curRootView.findViewById(R.id.subcontent);
                lyloadingLayout = (FrameLayout) curRootView.findViewById(R.id.loadingLayout);
                tvLoading = (TextView) curRootView.findViewById(R.id.tv_progress);
                mLoadingProgress = (ProgressBar) curRootView.findViewById(R.id.progressbar);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // subContentView exists only if addSubContentView was called; without it the
                // content area stays empty.
                if (subcontentlayout != null && subContentView != null) {
                    subcontentlayout.addView(subContentView, layoutParams);
                }
                // 状况视图
                error_layout = (RelativeLayout) curRootView.findViewById(R.id.no_data_layout);
                errorTips = (TextView) curRootView.findViewById(R.id.err_tishi_text);
                errorGuide = (TextView) curRootView.findViewById(R.id.err_guide_text);
            }
        } else {
            curRootView = rootView;
            orientation = getResources().getConfiguration().orientation;
            subcontentlayout = (MapFrameLayout) curRootView.findViewById(R.id.subcontent);
            lyloadingLayout = (FrameLayout) curRootView.findViewById(R.id.loadingLayout);
            tvLoading = (TextView) curRootView.findViewById(R.id.tv_progress);
            mLoadingProgress = (ProgressBar) curRootView.findViewById(R.id.progressbar);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (subcontentlayout != null && subContentView != null) {
                subcontentlayout.addView(subContentView, layoutParams);
            }
            // 状况视图
            error_layout = (RelativeLayout) curRootView.findViewById(R.id.no_data_layout);
            errorTips = (TextView) curRootView.findViewById(R.id.err_tishi_text);
            errorGuide = (TextView) curRootView.findViewById(R.id.err_guide_text);
        }
        // Runs after binding so that iniMapView can reach subcontentlayout to turn off touch
        // interception.
        iniMapView();

        if (null != mLoadBaseFragmentCallBack) {
            GoloLog.v(tag, "onCreateView1111");
            // The callback gets rootView in both paths; on the preload path this is the shell that
            // now contains the inflated stub.
            mLoadBaseFragmentCallBack.onFinish(rootView);

        }
        errorGuide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        errorGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the click to the errorMessClick hook, which subclasses override.
                TextView tvw = (TextView) v;
                if (null != tvw) {
                    errorMessClick(tvw);
                }
            }
        });
    }

    /**
     * Builds a new MapManager each time it is called, from iniView or from onResume after
     * onDestroyView dropped the old one, and places the map in R.id.bmapView through the child
     * fragment manager.
     */
    private void iniMapView() {
        manager = getChildFragmentManager();
        GoloLog.v(tag, "iniMapView1111:" + manager);
        mMapManager = new MapManager(getActivity().getBaseContext());
        mMapManager.setMapListener(mapListener);
        mMapManager.showMapView(manager, R.id.bmapView);
        mMapManager.loadMap(); // 加载地图
        addMapListener();
        if (subcontentlayout != null) {
            // Touches pass through to the map and content until showLoading(true) turns
            // interception on.
            subcontentlayout.setInterceptTouchEventEnable(false);
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading(boolean isshow, int title) {
        if (null != getActivity()) {
            showLoading(isshow, getActivity().getString(title));
        }
    }

    private boolean isLoadingShow = false;

    /**
     * Does nothing until iniView has bound the overlay; while it is shown, subcontentlayout is
     * clickable and intercepts touches, so the map and content below get no input.
     */
    public void showLoading(boolean isshow, String title) {
        if (lyloadingLayout != null) {
            if (isshow) {
                isLoadingShow = true;
                tvLoading.setText(title);
                subcontentlayout.setClickable(true);
                subcontentlayout.setInterceptTouchEventEnable(true);
                lyloadingLayout.setVisibility(View.VISIBLE);
            } else {
                isLoadingShow = false;
                subcontentlayout.setClickable(false);
                subcontentlayout.setInterceptTouchEventEnable(false);
                lyloadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reflects the last showLoading call that reached a bound overlay, not the view's actual
     * visibility.
     */
    public boolean isLoadingDialogShowing() {
        return isLoadingShow;
    }

    /**
     * msgs[0] sets the error text and msgs[1] the guide text, and extra entries are ignored; for
     * example, showNoDataView(true, "No data") changes the error text but keeps the earlier guide
     * text. Hiding ignores msgs.
     */
    public void showNoDataView(boolean isShow, String... msgs) {
        if (error_layout != null) {
            String errorMsg = "";
            String guideMsg = "";
            if (null != msgs && msgs.length > 0) {
                errorMsg = msgs[0];
            }
            if (null != msgs && msgs.length > 1) {
                guideMsg = msgs[1];
            }
            if (isShow) {

                error_layout.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(errorMsg)) {
                    errorTips.setText(errorMsg);
                }
                if (!StringUtils.isEmpty(guideMsg)) {
                    errorGuide.setText(guideMsg);
                }
            } else {
                error_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 错误信息文本框点击
     *
     * @param tvw
     */
    protected void errorMessClick(TextView tvw) {
    }

    private void addMapListener() {
        GoloLog.v(tag, "addMapListener6666:" + mapListener);
        mapListener.setOnMapLoadedListener(new GoloMapListener.OnGoloMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                GoloLog.v(tag, "onMapLoaded");
                if (mMapManager != null) {
                    // Once the map is loaded, it is set up at zoom 17 before the callback hears
                    // that loading finished.
                    mMapManager.initMap(17.0F, true);
                }
                if (mlocCallback != null) {
                    mlocCallback.onMapLoadResult();
                }
            }
        });
        mapListener.setOnMapStatusChangeListener(new GoloMapListener.OnGoloMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(Object obj) {
            }

            @Override
            public void onMapStatusChangeFinish(Object obj) {
                // Writes the current zoom back into the manager so the stored zoom follows the
                // user's gestures; a non-positive reading is skipped.
                float curValue = mMapManager.getCurMapZoomValue();
                if (curValue > 0) {
                    mMapManager.setMapZoomValue(curValue);
                }
            }

            @Override
            public void onMapStatusChange(Boolean aBoolean, Object obj) {
                if (mMapManager != null) {
                    // Only the rotated case is handled: turning back to north does not clear
                    // mapNorth, and only the next location result does.
                    boolean mstatus = mMapManager.isMapStatusNorth(obj);
                    if (!mstatus) {
                        mapNorth = true;
                        if (mlocCallback != null) {
                            mlocCallback.onMapNotNorth(true);
                        }
                    }
                }
            }
        });
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

            @Override
            public void onLocationResult(int statuscode, LocationResult location) {
                // Every result reports onMapNotNorth(false); if the map had been rotated, it is
                // first reset to face north.
                if (!mapNorth) {
                    GoloLog.v(tag, "setOnLocationListener mapNorth false");
                    if (mlocCallback != null) {
                        mlocCallback.onMapNotNorth(false);
                    }
                } else {
                    if (mMapManager != null) {
                        mMapManager.resetMapStatus(); // 重置回正北状态
                    }
                    GoloLog.v(tag, "setOnLocationListener mapNorth true");
                    mapNorth = false;
                    if (mlocCallback != null) {
                        mlocCallback.onMapNotNorth(false);
                    }
                }
                // A code of 0 counts as success and passes the location on; any other code reports
                // failure with null, and a null location reports nothing.
                if (location != null) {
                    if (location.getCode() == 0) {
                        GoloLog.v(tag, "REQUEST_LOCATION");
                        if (mlocCallback != null) {
                            GoloLog.v(tag, "REQUEST_LOCATION 111111");
                            mlocCallback.onLocationResult(true, location);
                        }
                    } else {
                        if (mlocCallback != null) {
                            GoloLog.v(tag, "REQUEST_LOCATION 2222222");
                            mlocCallback.onLocationResult(false, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加内容视图
     *
     * @param type       主框架的类型 0 非预加载 1预加载
     * @param resourceId 内容布局文件
     */
    public void addSubContentView(int type, int resourceId, LoadBaseFragmentCallBack callback) {
        // Must run before onCreateView, because the type chooses the layout there and iniView
        // attaches this view. Inflating with a null parent means the layout's root layout params
        // are not applied, so WRAP_CONTENT is used instead.
        GoloLog.v(tag, "addSubContentView");
        subContentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(resourceId, null);
        mLoadBaseFragmentCallBack = callback;
        mFragmentType = type;
    }

    /**
     * Needs rootView, so it works only after onCreateView. It hides the root while it swaps the
     * content and removes every child of subcontentlayout, not just the old content view.
     */
    public View replaceSubContentView(Context context, int resourceId) {
        rootView.setVisibility(View.GONE);
        removeSubContentView();
        subContentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                resourceId, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (subcontentlayout != null && subContentView != null) {
            subcontentlayout.addView(subContentView, layoutParams);
        }
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * Clears all children of subcontentlayout, not only the view added by addSubContentView.
     */
    public void removeSubContentView() {
        if (subcontentlayout != null) {
            subcontentlayout.removeAllViews();
        }
    }

    /**
     * Called when a transaction hides or shows the fragment; the map view is paused or resumed to
     * match.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            GoloLog.v(tag, "onHiddenChanged");
            if (mMapManager != null) {
                mMapManager.mapViewOnResume();
                GoloLog.v(tag, "onHiddenChanged00");
            }
        } else {
            if (mMapManager != null) {
                mMapManager.mapViewOnPause();
                GoloLog.v(tag, "onHiddenChanged11");
            }
            GoloLog.v(tag, "onHiddenChanged22");
        }
    }

    public void setLocationEnable(boolean enableloc) {
        if (mMapManager != null) {
            mMapManager.setMyLocationEnabled(enableloc);
        }
        GoloLog.v(tag, "setLocationEnable");
        if (enableloc) {
            isregistlocation = true;
        } else {
            // Location is finished only if it had been enabled, so disabling twice does not call
            // locationFinish twice.
            if (isregistlocation) {
                mapLocation.locationFinish();
            }
            isregistlocation = false;
        }
    }

    public boolean isLocationEnable() {
        return isregistlocation;
    }

    public void setLocationIcon(int res) {
        locRes = res;
    }

    /**
     * The callback is dropped unless setLocationEnable(true) ran first, so that call must come
     * before this one.
     */
    public void setOnLocationListener(LocationResultCallback callback) {
        if (isregistlocation) {
            mlocCallback = callback;
        }
    }

    public void showLocation(LocationResult location) {
        if (mMapManager != null) {
            // Skips drawing while locRes is -1.
            if (location != null && locRes != -1) {
                mMapManager.addMyLocationMark(location, 17.0F, locRes);
            }
        }
    }

    public void requestLocation() {
        if (isregistlocation) {
            if (mapLocation != null) {
                mapLocation.requestLocation(getActivity().getApplicationContext(), 0);
            }
        }
    }

    public void pauseRequestLocation() {
        if (isregistlocation) {
            mapLocation.locationStop();
        }
    }

    public void finishRequestLocation() {
        if (isregistlocation) {
            mapLocation.locationFinish();
        }
    }

    /**
     * The lock is created once and is not reference-counted, so repeated acquires need one
     * release. It keeps the screen bright, and ON_AFTER_RELEASE resets the screen timeout when it
     * is released.
     */
    public void powerLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(
                    Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "mapuser");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    /**
     * Drops the lock after releasing it, so the next powerLock creates a new one.
     */
    public void powerUnLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        wakeLock = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is finished on every stop while enabled, so requests must be made again after
        // the fragment restarts.
        if (isregistlocation) {
            mapLocation.locationFinish();
        }
        GoloLog.v(tag, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapManager != null) {
            // Calls clear on the manager before pausing the map view.
            mMapManager.clear();
            mMapManager.mapViewOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes an existing map. If the manager is null, the first resume after onCreateView
        // only clears isFromOnCreatView; a later resume while visible builds the map with
        // iniMapView but does not inflate the stub.
        if (mMapManager != null) {
            mMapManager.mapViewOnResume();
        } else {
            if (!isFromOnCreatView) {
                if (isUserVisibleHintRun) {
                    iniMapView();
                }
            } else {
                isFromOnCreatView = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Finishes location, destroys the map view and drops the manager, so the map methods below
        // must not be called until the view is recreated.
        if (isregistlocation) {
            if (mapLocation != null) {
                mapLocation.locationFinish();
            }
        }
        if (mMapManager != null) {
            mMapManager.mapViewOnDestroy();
            mMapManager = null;
        }
        // Reset so that the next onCreateView or visibility hint inflates the new shell's stub.
        noDataLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the map, listener and location objects; removeSubContentView clears the children
        // if the layout is still referenced.
        mMapManager = null;
        mapListener = null;
        mapLocation = null;
        removeSubContentView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public boolean isTrafficEnable() {
        // This method and the zoom and traffic methods below dereference mMapManager directly, so
        // they are valid only between iniMapView and onDestroyView.
        return mMapManager.isTrafficEnabled();
    }

    public void setOnZoomInClicked() {
        mMapManager.zoomMapIn();
    }

    public void setOnZoomOutClicked() {
        mMapManager.zoomMapOut();
    }

    public void setOnTrafficClicked() {
        // Switches the traffic layer to the opposite of its current state.
        if (mMapManager.isTrafficEnabled()) {
            mMapManager.setTrafficEnabled(false);
        } else {
            mMapManager.setTrafficEnabled(true);
        }
    }
}
