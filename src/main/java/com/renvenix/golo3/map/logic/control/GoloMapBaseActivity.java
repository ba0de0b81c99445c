/*
 * Provides a base activity for map screens. A subclass calls one of the addSubContentView
 * overloads, which inflates the shared map layout, creates the MapManager, shows the map fragment
 * and can add the subclass's own content view. onCreate builds the MapListener and MapLocation and
 * wires their callbacks before any map exists, so those callbacks check mMapManager for null.
 * Location requests only run after setLocationEnable(true), and results, map-loaded and
 * map-not-north events go to a single LocationResultCallback. The lifecycle overrides pass pause,
 * resume, stop and destroy on to the map view once it has been created.
 */
package com.renvenix.golo3.map.logic.control;

import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.tools.GoloLog;

public abstract class GoloMapBaseActivity extends BaseActivity {

    private MapListener maplistener;


    /**
     * Set true when a status change reports the map is not facing north, and cleared only by the
     * next location result, which also resets the map status.
     */
    private boolean mapNorth = false;
    /**
     * Null until addMapSubContentView runs and null again after onMapDestroy or onDestroy; the
     * zoom and traffic methods at the end use it without a null check, so they must only be called
     * in between.
     */
    public MapManager mMapManager = null;

    // 电源管理，锁
    private PowerManager.WakeLock wakeLock = null;

    private static String tag = "GoloMapBaseActivity";

    private FrameLayout subcontentlayout;

    /**
     * 获取当前的横竖屏
     */
    public int orientation;

    /**
     * True between setLocationEnable(true) and setLocationEnable(false); it gates requesting,
     * pausing, finishing and registering a result listener.
     */
    private boolean isregistlocation = false;

    /**
     * Only one listener is held; each successful setOnLocationListener replaces the previous one.
     */
    private LocationResultCallback mlocCallback;

    //子内容布局
    private View subContentView;

    private FragmentManager manager;

    public final static int REQUEST_CODE_FORWARD = 201;

    public static final int DIALOG_SHOW_TIME_OUT = 200002;

    private MapLocation mapLocation;

    /**
     * Marker drawable passed to addMyLocationMark by showLocation; setLocationIcon replaces it.
     */
    private int locRes = R.drawable.myposition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects must exist before addMapListener, which registers callbacks on each of
        // them.
        maplistener = new MapListener(this);
        mapLocation = new MapLocation();
        addMapListener();
    }


    /**
     * 是否可以定位，关闭时结束已注册的定位
     */
    public void setLocationEnable(boolean enableloc) {
        // Needs mMapManager, so this must follow one of the addSubContentView calls.
        mMapManager.setMyLocationEnabled(enableloc);
        if (enableloc) {
            isregistlocation = true;
        } else {
            // locationFinish only runs when location was enabled, so disabling twice, or disabling
            // without enabling, does not finish anything.
            if(isregistlocation){
                mapLocation.locationFinish();
            }
            isregistlocation = false;
        }

    }

    /**
     * 是否是定位可用
     */
    public boolean isLocationEnable(){
        return isregistlocation;
    }

    /**
     * 设置定位的图标
     */
    public void setLocationIcon(int res){
        locRes = res;
    }



    /**
     * 设置定位结果监听
     */
    public void setOnLocationListener(LocationResultCallback listener) {
        // If location is not enabled yet the listener is ignored, so setLocationEnable(true) has
        // to come first.
        if (isregistlocation) {
            mlocCallback = listener;
        }
    }

    /**
     * 移除定位结果监听
     */
    public void removeOnLocationListener() {
        if (mlocCallback!=null){
            mlocCallback = null;
        }
    }

    /**
     * 用来定位之后能让地图定位 展示给用户
     */
    public void showLocation(LocationResult locres) {
        // Uses zoom level 17, the same level initMap is given when the map loads.
        mMapManager.addMyLocationMark(locres,17,locRes);
    }


    /**
     * 开始请求定位
     */
    public void requestLocation(){
        if (isregistlocation) {
            mapLocation.requestLocation(this,0);//直接定位
        }
    }

    /**
     * 暂停定位
     */
    public void pauseRequestLocation(){
        if (isregistlocation) {
            mapLocation.locationStop();
        }
    }

    /**
     * 结束定位
     */
    public void finishRequestLocation(){
        if(isregistlocation){
            mapLocation.locationFinish();
        }
    }


    /**
     * 初始化地图页面
     *
     * @param subcontent R.layout
     */
    public void addSubContentView(String title, int subcontent) {
        GoloLog.v(tag, "addSubContentView");
        // An empty array means no right-hand buttons.
        initView(title,R.layout.map_base_layout,new int[0]);
        addMapSubContentView(subcontent);
    }

    /**
     * 添加右边按钮文字的方法
     */
    public void addSubContentView(String title, int subcontent, int ... rightResId) {
        initView(title,R.layout.map_base_layout,rightResId);
        addMapSubContentView(subcontent);
    }

    public void addSubContentView(int subcontent) {
        initView(R.layout.map_base_layout);
        addMapSubContentView(subcontent);
    }

    public void addSubContentView(String title) {
        GoloLog.v(tag, "addSubContentView");
        initView(title, R.layout.map_base_layout, new int[0]);
        // -1 tells addMapSubContentView to add no sub content view.
        addMapSubContentView(-1);
    }


    /**
     * 设置地图父布局
     *
     * @param subcontent 子内容布局，-1 表示不添加
     */
    public void addMapSubContentView(int subcontent) {
        // The orientation is read once, here; this class does not update it afterwards.
        orientation = this.getResources().getConfiguration().orientation;
        manager = getSupportFragmentManager();
        // Each call builds a fresh MapManager, attaches the listener from onCreate and shows the
        // map in the bmapView container.
        mMapManager = new MapManager(this);
        mMapManager.setMapListener(maplistener);
        mMapManager.showMapView(manager, R.id.bmapView);
        // -1 is the marker for "map only"; any other value is treated as a layout resource.
        if (subcontent != -1) {
            subcontentlayout = (FrameLayout) findViewById(R.id.subcontent);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent and then added to the subcontent frame.
            subContentView = inflater.inflate(subcontent, null);
            subcontentlayout.addView(subContentView);
        }
    }

    private void addMapListener() {
        GoloLog.v(tag, "addMapListener6666");
        maplistener.setOnMapLoadedListener(new GoloMapListener.OnGoloMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                GoloLog.v(tag, "onMapLoaded");
                // The load callback is registered in onCreate, before any MapManager exists, so it
                // must tolerate a null manager.
                if(mMapManager!=null){
                    mMapManager.initMap(17, true);
                }
                if (mlocCallback != null) {
                    mlocCallback.onMapLoadResult();
                }
            }
        });
        maplistener.setOnMapStatusChangeListener(new GoloMapListener.OnGoloMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(Object obj) {

            }

            @Override
            public void onMapStatusChangeFinish(Object obj) {
                if (mMapManager == null) {
                    return;
                }
                // The current zoom is written back only when it is positive; zero or a negative
                // value leaves the stored zoom unchanged.
                float curValue = mMapManager.getCurMapZoomValue();
                if (curValue > 0) {
                    mMapManager.setMapZoomValue(curValue);
                }

            }

            @Override
            public void onMapStatusChange(Boolean istrue, Object obj) {
               if(mMapManager!=null){
                   // Only the not-north case acts here; turning back to north does not clear
                   // mapNorth, only a location result does.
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
            public void onLocationResult(int type, LocationResult locres) {
                // A result counts as success only when it is non-null and its code is 0; a null
                // result or any other code reports (false, null).
                if (locres != null) {
                    if(locres.getCode() == 0){
                        GoloLog.v(tag, "REQUEST_LOCATION");
                        if (mlocCallback != null) {
                            mlocCallback.onLocationResult(true, locres);
                        }
                    }else{
                        if (mlocCallback != null) {
                            mlocCallback.onLocationResult(false, null);
                        }
                    }
                } else {
                    if (mlocCallback != null) {
                        mlocCallback.onLocationResult(false, null);
                    }
                }

                // After every result the listener gets onMapNotNorth(false). Example: the user
                // rotates the map, so onMapNotNorth(true) fires and mapNorth becomes true; the
                // next result calls resetMapStatus, clears mapNorth and then reports false.
                if (!mapNorth) {
                    GoloLog.v(tag, "setOnLocationListener mapNorth false");
                    if (mlocCallback != null) {
                        mlocCallback.onMapNotNorth(false);
                    }
                } else {
                    if(mMapManager!=null){
                        mMapManager.resetMapStatus();
                    }
                    GoloLog.v(tag, "setOnLocationListener mapNorth true");
                    mapNorth = false;
                    if (mlocCallback != null) {
                        mlocCallback.onMapNotNorth(false);
                    }
                }

            }

        });
    }

    public void powerLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The wake lock is created once and reused. SCREEN_BRIGHT keeps the screen on, and
            // ON_AFTER_RELEASE keeps it lit a little longer after release. One powerUnLock call
            // releases it, however often powerLock was called.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "dana");
            wakeLock.setReferenceCounted(false);
        }
        // Acquired without a timeout, so the screen stays lit until powerUnLock or onDestroy.
        wakeLock.acquire();
    }

    public void powerUnLock() {
        if (wakeLock != null) {
            // Dropping the reference after release makes the next powerLock create a new wake
            // lock.
            wakeLock.release();
            wakeLock = null;
        }
        wakeLock = null;
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Receives location results, map-loaded notice and north changes from the listeners wired in
     * addMapListener.
     */
    public interface LocationResultCallback {

        /**
         * 地图偏离正北时回调 true，定位后恢复时回调 false
         */
        public void onMapNotNorth(boolean method);

        /**
         * 定位结果回调
         **/
        public void onLocationResult(boolean isSuc, LocationResult locres);
        /**
         * Called after initMap when the map finishes loading, and only if a listener was set by
         * then.
         */
        public void onMapLoadResult();
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();
        // Lifecycle calls can arrive before a subclass has created the map, hence the null check.
        if(mMapManager!=null){
            mMapManager.mapViewOnStop();
        }
        GoloLog.v(tag, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mMapManager!=null){
            mMapManager.mapViewOnPause();
        }
        GoloLog.v(tag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMapManager!=null){
            mMapManager.mapViewOnResume();
        }
        GoloLog.v(tag, "onResume");
    }

    /**
     * 页面关闭状态，释放资源
     */
    public void onMapDestroy() {
        // Destroys the map view and clears the manager; if this runs before onDestroy, onDestroy
        // finds mMapManager null and skips mapDestory.
        if (maplistener != null) {
            maplistener = null;
        }
        if (mMapManager != null) {
            mMapManager.mapViewOnDestroy();
            mMapManager = null;
        }
    }
    @Override
    public void onDestroy() {
        GoloLog.v(tag, "onDestroy");
        // The wake lock is released first so the screen is not kept on while the activity is torn
        // down.
        powerUnLock();
        if (mMapManager != null) {
            mMapManager.mapDestory();
            mMapManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * This and the zoom and traffic methods below assume the map has already been created.
     */
    public boolean isTrafficEnable(){
        return mMapManager.isTrafficEnabled();
    }
    public void setOnZoomInClicked() {
        mMapManager.zoomMapIn();
    }

    public void setOnZoomOutClicked() {
        mMapManager.zoomMapOut();
    }

    /**
     * Toggles the traffic layer to the opposite of its current state.
     */
    public void setOnTrafficClicked(){
        if(mMapManager.isTrafficEnabled()){
            mMapManager.setTrafficEnabled(false);
        }else{
            mMapManager.setTrafficEnabled(true);
        }
    }


}
