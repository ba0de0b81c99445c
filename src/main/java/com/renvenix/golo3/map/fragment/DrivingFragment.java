/*
 * Shows the live driving screen for the current vehicle on a map. It starts real-time tracking
 * through RealTimeTrackLogic, takes history, GPS and vehicle-status callbacks, and writes trip
 * start time, elapsed time, trip mileage, speed, voltage, fuel, water temperature and engine speed
 * into the dashboard views, with imperial units when the saved unit standard is not 0. Tracking
 * starts when the map finishes loading or the fragment is shown again, and stops on pause, on
 * hide, and before most screens are opened from the title buttons. A row of chat avatars, kept
 * newest first and updated from unread-message events, opens the shared track of a chat. The share
 * menu sends the current trip as a lane-track message to friends, a new group or car groups, or
 * passes a share URL to social platforms and SMS, with permissions taken from getCarCordShareType;
 * for an online car, orientation changes swap portrait and landscape layouts by rerunning initView
 * and initSetListener.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.IRealTimeTrackCallBack;
import com.renvenix.golo3.business.map.logic.RealTimeTrackLogic;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.DrivingNearbyActivity;
import com.renvenix.golo3.map.activity.LifeFootPrintActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.adapter.RealTimeTrackUserAdapter;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.map.manager.MapUri;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OrientationView;
import com.renvenix.golo3.widget.HorizontalListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

/**
 * Implements View.OnClickListener for the map buttons and BottomMenu.CallBackListener for
 * share-menu items; the two onClick overloads are told apart only by their parameter, a View for
 * buttons and an int item id for the menu.
 */
public class DrivingFragment extends GoloMapBaseFragment implements View.OnClickListener, BottomMenu.CallBackListener {

    /**
     * Avatar row used while screenOrientation is 1; it is looked up only when initView builds the
     * portrait layout.
     */
    private HorizontalListView trackUserHeadListView;
    /**
     * Avatar list used while screenOrientation is 0; it is looked up only when initView builds the
     * landscape layout.
     */
    private ListView portUserHeadListView;
    protected Resources resources;
    
    /**
     * Set in onAttach from getActivity and used for toasts, dialogs, strings and the share SDK;
     * onDestroy does not clear it.
     */
    private Context context;

    private static String tag = "DrivingFragment";

    /**
     * Created lazily in initView or doFunction and set to null in onDestroy, which is why most
     * call sites null-check it before use.
     */
    private RealTimeTrackLogic mRealTimeTrackLogic = null;

    /**
     * Request code for the phone-contacts picker; onActivityResult handles it after the RESULT_OK
     * switch, so it runs for any result code and only needs non-null data.
     */
    public static final int SELECT_PHONE_REQUESTCODE = 200;

    /**
     * Request codes for the recent-chat picker and the car-group picker; onActivityResult acts on
     * both only when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_FORWARD = 201;
    public static final int REQUEST_CODE_FROM_CAR_GROUP = 204;
    /**
     * What codes that mHandler turns into toasts: FORWARD_SUCCESS shows the sent text and
     * FORWARD_FAILED the failed text.
     */
    private static final int FORWARD_SUCCESS = 202;
    private static final int FORWARD_FAILED = 203;
    private static final int FORWARD_CAR_GROUP_FAILED = 205;
    private Boolean isRoutStart = false;
    /**
     * Trip id copied from RealTimeTrackLogic after tracking callbacks; it is sent with every
     * lane-track message, and the value "0" lets the find-car button appear.
     */
    private String mCurrentTripId = "";
    /**
     * Latest accumulated mileage and the mileage at trip start, both strings; the dashboard shows
     * the absolute difference, and when the trip changes the start is reset to the latest value.
     */
    private String mCurAddMileageNum = "";
    private String mStartMileageNum = "";
    /**
     * Trip start time as given by the tracking callbacks; sharing parses it with pattern
     * yyyy-MM-dd HH:mm:ss in GMT8, and isHasTrackToShare rejects it when empty or "0".
     */
    private String curTripStartTime = "";
    private String mCurSpeedValue = "";
    /**
     * Online state from the latest GPS callback; every check in this class treats only "1" as
     * online. lastOnLineState keeps the previous value so a change to "1" can be detected.
     */
    private String isOnLine = "0";
    private String lastOnLineState = "0";

    private String shareUrl=null;
    private static Boolean isShowLog = false;

    private static Boolean isTest = ApplicationConfig.isTest;
    private BottomMenu mBottomMenu = null;
    /**
     * Share-menu rows, rebuilt on every showShareMenu call; each map holds the keys id, text and
     * img_id.
     */
    private ArrayList<HashMap<String, Object>> itemList = null;

    // 车辆位置、方向类
    private LcLatlng curCarPoint = null;
    private String curCarDirection = null;
    /**
     * Set when returning from another activity (a non-first onResume, or onActivityResult with
     * RESULT_OK) and cleared in onPause and at the end of a show in onHiddenChanged; with
     * isHasStartTrack it decides whether onHiddenChanged restarts tracking.
     */
    private boolean isFromActResult = false;
    /**
     * True after startTrack has been called by this class; most stopTrack calls here clear it
     * again.
     */
    private boolean isHasStartTrack = false;
    /**
     * Set true when the fragment becomes visible and false when it is hidden; showCarStatusInfo
     * rewrites the title-bar buttons only while it is true.
     */
    private boolean isHide = false;
    /**
     * Limits the offline-map hint to one per showing: it is reset to false in onCreateView and
     * when shown, and set true once the hint has run or when the fragment is hidden.
     */
    private boolean isOfflineHasShow = false;
    /**
     * setAdapterToHeadListView, the unread listener and showCarStatusInfo branch on this value;
     * only 0 (landscape) and 1 are ever assigned.
     */
    private int screenOrientation = 1; // 表示是竖屏
    /**
     * Records which layout is installed; onMyOrientationListener compares it with the requested
     * orientation so tracking restarts only on a real switch, and onResume re-applies landscape
     * when it is true.
     */
    private boolean isLandScreen = false; // 表示是否处于横屏状态
    private String lastGetUrlUseTripId = "";
    /**
     * Always holds the opposite of the flag passed to onMapNotNorth; the position button recenters
     * on the car only while it is true.
     */
    private boolean isMapNorth = true;
    /**
     * Created once in initView for the current map type and used by the find-car button to launch
     * a walking route.
     */
    private MapUri mapUri = null;
    /**
     * Shows two-second toasts for FORWARD_SUCCESS and FORWARD_FAILED, which send callbacks and
     * error paths post here; any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FORWARD_SUCCESS:
                    MsgUtils.showToast(context,
                            context.getString(R.string.share_send_suc), 2000);
                    break;
                case FORWARD_FAILED:
                    MsgUtils.showToast(context,
                            context.getString(R.string.share_failed_golo), 2000);
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Current vehicle record, re-read by every getCarCordShareType call.
     */
    private CarCord carcord;

    /**
     * The context is captured here, before onCreateView hands it to the share SDK and the
     * preferences.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    /**
     * isOncreat marks the first creation; onPause clears it so a later onResume or onHiddenChanged
     * can tell a return from a first start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        isOncreat = true;
    }
    private  boolean isOncreat = false;
    /**
     * The layout is added through addSubContentView and built in its onFinish callback, so views,
     * listeners and location only exist once that callback has run. initView must come before
     * initSetListener because the listeners attach to the views it looks up; the view returned is
     * the one from the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The share SDK is started here and stopped again in onDestroy.
        ShareSdkManager.getInstance().initSDK(context);
        mInflater = inflater;
        // Preferences are opened under the signed-in user id, so unit standard and dialog states
        // are kept per user.
        SP = new SharePreferenceUtils(context, Singlton.getInstance(UserInfoManager.class).getUserId());
        // The offline-map hint may show again for this new view.
        isOfflineHasShow = false;

        addSubContentView(0, R.layout.map_realtime_track_main, new LoadBaseFragmentCallBack() {
            @Override
            public void onFinish(View rootView) {
                GoloLog.v(tag, "onCreateView");
                initView(rootView, false);
                // Location is enabled right after the views exist so the first onLocationResult
                // can show the position and the offline hint.
                setLocationEnable(true);
                initSetListener(false);

            }

        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private ImageButton big;
    private ImageButton small;
    private LinearLayout lymonmask;

    private TextView tvmonstarttime;
    private TextView tvmonstartdate;
    private TextView tvmonaddtimehour;
    private TextView tvmonaddtimehourunit;
    private TextView tvmonaddtimemin;
    private TextView tvmonaddtimeminunit;
    private TextView tvmontotalmileage;
    private TextView tvmoncarspeedvalue;
    private TextView tvmonwatertempvalue;
    private TextView tvmonrotatespeedvalue;
    private TextView tvcarspeedunit;
    private TextView tvcartotalmileageunit;
    private TextView tvwatertempunit;
    private TextView tvcartotateunit;

    private TextView traffic;
    private LinearLayout lytraffic;

    private TextView tvcarmonvoltage;
    private TextView tvcaroil;
    private TextView tvmonremainoilunit;
    private LinearLayout tvwatertemplayout;
    private LinearLayout tvcarrotatelayout;

    private LinearLayout tvvoltagelayout;
    private LinearLayout tvremainoilayout;
    /**
     * Per-user preferences read for the unit standard (0 selects the non-imperial labels), dialog
     * states and the saved direction angle; set to null in onDestroy.
     */
    private SharePreferenceUtils SP;
    /**
     * Serial number of the tracked device, re-read from the fragment arguments (or with a null
     * bundle in onLeftBtnClick) before each start of tracking.
     */
    private String serialno;
    /**
     * Trip start in seconds as a string, recomputed just before each lane-track message.
     */
    private String tripStartTime = "";
    /**
     * Runs on the first layout load and again after each orientation swap with the new root view.
     * It registers the cache and unread-message listeners, looks up every dashboard view, applies
     * the portrait or landscape visibility rules, prepares the tracking helpers, resets all
     * readings to placeholders and binds the avatar adapter for the current screenOrientation.
     */
    private void initView(View view, boolean isLandScape) {
        // Users is replaced with a new list on each call, so recipients picked before an
        // orientation swap are dropped.
        Users = new ArrayList<String>();
        // The shared-track list has to be loaded before setAdapterToHeadListView binds it further
        // down.
        getShareMessageInfo();
        // The cache listener is added on each call; onMyOrientationListener removes it before
        // calling initView again so it is not registered twice.
        GoloCacheManager.addEventListener(eventListener);
        // 147 is the only event id the unread listener's switch acts on; any other id falls to its
        // default branch.
        Singlton.getInstance(UnReadMsg.class).addListener(unReadMsgCountListener, 147);
        interfaceDao = new InterfaceDao();
        mShowMapMarker = ShowMapMarker.getInstance();
        // Marker layout that ShowMapMarker.init receives below to draw the car position.
        markerView = mInflater.inflate(R.layout.map_car_posi_marker_layout, null);
        // 得到屏幕的宽高
        screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
        screenHeight = WindowUtils.getScreenWidthAndHeight()[1];
        // The position button is looked up in both layouts; its icon later follows onMapNotNorth.
        position = (ImageButton) view.findViewById(R.id.pos);
        big = (ImageButton) view.findViewById(R.id.big);
        small = (ImageButton) view.findViewById(R.id.small);
        tvmonstarttime = (TextView) view.findViewById(R.id.monstarttime);
        tvmonstartdate = (TextView) view.findViewById(R.id.monstartdate);
        tvmonaddtimehour = (TextView) view.findViewById(R.id.monaddtimehour);
        tvmonaddtimemin = (TextView) view.findViewById(R.id.monaddtimemin);
        tvmonaddtimehourunit = (TextView) view.findViewById(R.id.monaddtimehourunit);
        tvmonaddtimeminunit = (TextView) view.findViewById(R.id.monaddtimeminunit);
        tvmontotalmileage = (TextView) view.findViewById(R.id.montotalmileage);
        tvwatertemplayout = (LinearLayout) view.findViewById(R.id.watertemplayout);
        tvcarrotatelayout = (LinearLayout) view.findViewById(R.id.carrotatelayout);

        tvvoltagelayout = (LinearLayout) view.findViewById(R.id.voltagelayout);
        tvremainoilayout = (LinearLayout) view.findViewById(R.id.remainoilayout);
        tvmonwatertempvalue = (TextView) view.findViewById(R.id.watertemp_value);
        tvmonrotatespeedvalue = (TextView) view.findViewById(R.id.car_rotate_value);
        tvmoncarspeedvalue = (TextView) view.findViewById(R.id.car_speed_value);
        tvwatertempunit = (TextView) view.findViewById(R.id.watertemp_unit);
        tvcartotateunit = (TextView) view.findViewById(R.id.car_totate_unit);
        tvcarspeedunit = (TextView) view.findViewById(R.id.carspeed_unit);
        tvcartotalmileageunit = (TextView) view.findViewById(R.id.cartotalmileage_unit);

        // 交通及监控图标
        findcar = (ImageButton) view.findViewById(R.id.findcar);
        nearby = (ImageButton) view.findViewById(R.id.nearby);
        phoneCompass = (OrientationView) view.findViewById(R.id.phone_compass);

        tvcarmonvoltage = (TextView) view.findViewById(R.id.monvoltage);
        tvcaroil = (TextView) view.findViewById(R.id.oil);
        tvmonremainoilunit = (TextView) view.findViewById(R.id.monremainoilunit);

        // The nearby button is always shown and the find-car button starts hidden; only a GPS
        // callback with trip id "0" in portrait shows it.
        nearby.setImageResource(R.drawable.map_nearby_open);
        findcar.setVisibility(View.GONE);
        nearby.setVisibility(View.VISIBLE);

        // Landscape uses the vertical avatar list and keeps water-temperature and engine-speed
        // rows visible; portrait uses the horizontal avatar row and the traffic toggle and hides
        // those two rows until readings arrive.
        if (isLandScape == true) {

            portUserHeadListView = (ListView) view.findViewById(R.id.userHeadList);
            portUserHeadListView.setVisibility(View.VISIBLE);
        } else {
            trackUserHeadListView = (HorizontalListView) view.findViewById(R.id.userheadiconlist);
            trackUserHeadListView.setVisibility(View.VISIBLE);
        }

        if (isLandScape == true) {

            tvwatertemplayout.setVisibility(View.VISIBLE);
            tvcarrotatelayout.setVisibility(View.VISIBLE);

        } else {
            traffic = (TextView) view.findViewById(R.id.traffic);
            lytraffic = (LinearLayout) view.findViewById(R.id.traffic_head);
            traffic.setBackgroundResource(R.drawable.map_traffic_close);
            lytraffic.setVisibility(View.VISIBLE);

            tvwatertemplayout.setVisibility(View.GONE);
            tvcarrotatelayout.setVisibility(View.GONE);
        }
        // The mask layout is found here so onMyOrientationListener can show and hide it around a
        // layout rebuild.
        lymonmask = (LinearLayout) view.findViewById(R.id.monmask);
        // Voltage and fuel rows start hidden; showCarStatusInfo shows each one once its value
        // arrives.
        tvvoltagelayout.setVisibility(View.GONE);
        tvremainoilayout.setVisibility(View.GONE);
        // Only the first call creates the tracking logic; later calls after orientation swaps
        // reuse the same object and its running state.
        if (mRealTimeTrackLogic == null) {
            mRealTimeTrackLogic = RealTimeTrackLogic.getInstance(getActivity(), SP);
        }

        if (mapUri == null) {
            mapUri = MapUri.getInstance(getActivity(), mMapManager.getMapType());
        }

        Bundle bundle = getArguments();
        // The serial number comes from the fragment arguments through the tracking logic.
        serialno = mRealTimeTrackLogic.getSerialNo(bundle);
        // The marker is set up with the inflated view and asked to show the car speed.
        mShowMapMarker.init(getActivity(), mMapManager, markerView, 0);
        mShowMapMarker.enableShowCarSpeed(true);
        GoloLog.v(tag, "setUserVisibleHint:" + serialno);

        // Unit labels depend on SP, which onCreateView sets before the layout callback reaches
        // this point.
        setDataUnitStandard();

        // Placeholders until the first callbacks arrive: "---" for missing times and sensor
        // values, "0" for mileage, speed and engine speed.
        tvmonstartdate.setText("");
        tvmonstarttime.setText("---");
        tvmontotalmileage.setText("0");
        tvmonaddtimehour.setText("---");
        tvmonaddtimemin.setText("---");
        tvmonwatertempvalue.setText("---");
        tvmonrotatespeedvalue.setText("0");
        tvmoncarspeedvalue.setText("0");
        tvcarmonvoltage.setText("---");
        tvcaroil.setText("---");

        position.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        // The compass stays hidden until its isSupport callback reports that the device supports
        // it.
        phoneCompass.setVisibility(View.GONE);

        // Called here only to refresh carcord; the returned type is not used.
        getCarCordShareType();

        setAdapterToHeadListView();

        phoneCompass.setOnCallBackRefreshStatus(new OrientationView.OnCallBackRefreshStatus() {

            @Override
            public void refreshStatus(String currentbackTo, String currentFaceTo) {

            }

            // Shows the compass only when supported; the null check covers a compass already
            // released by onDestroy or an orientation swap.
            @Override
            public void isSupport(boolean isSupport) {
                if (phoneCompass != null) {

                    if (isSupport) {
                        phoneCompass.setVisibility(View.VISIBLE);
                    } else {
                        phoneCompass.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * When the fragment becomes visible it is marked shown and a fresh location is requested;
     * becoming invisible changes nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        GoloLog.v(tag, "setUserVisibleHint:");

        if (isVisibleToUser == true) {
            // 正在查看当前界面
            isHide = true;
            setLocationEnable(true);
            requestLocation();
        }

    }

    /**
     * Classifies the current car for permission checks: -1 when VehicleLogic says it is the user's
     * own car; otherwise share types 2 and 1 are tested, giving 1 when both hold, 2 for only type
     * 2, 3 for only type 1 and 4 for neither. Callers allow monitoring for -1, 1 and 3, records
     * and footprints for -1, 1 and 2, and sharing only for -1. Each call re-reads the current car
     * record.
     */
    private int getCarCordShareType() {
        int shareCarCord = -1;

        carcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();

        boolean isMycar = Singlton.getInstance(VehicleLogic.class).isMyCar(carcord);
        if (isMycar) {
            shareCarCord = -1;

        } else {

            boolean isShareUserPrivate = Singlton.getInstance(VehicleLogic.class).isCarSharedType(carcord, 2);

            if (isShareUserPrivate) {
                boolean isPartShareUser = Singlton.getInstance(VehicleLogic.class)
                        .isCarSharedType(carcord, 1);

                if (isPartShareUser) {
                    shareCarCord = 1;
                } else {
                    shareCarCord = 2;
                }
            }

            else {
                boolean isPartShareUser = Singlton.getInstance(VehicleLogic.class)
                        .isCarSharedType(carcord, 1);

                if (isPartShareUser) {
                    shareCarCord = 3;
                } else {
                    shareCarCord = 4;
                }
            }

        }

        return shareCarCord;

    }

    /**
     * Picks the unit labels: unit standard 0 uses the plain monitor units and any other value the
     * imperial ones, while the engine-speed unit is the same in both. Nothing changes while the
     * tracking logic is null, and a null SP selects the imperial labels.
     */
    private void setDataUnitStandard() {

        if (mRealTimeTrackLogic != null) {

            if (SP != null && SP.getUnitStandards() == 0) {

                tvwatertempunit.setText(R.string.car_monitor_temp_unit);
                tvcartotateunit.setText(R.string.car_monitor_engine_rotate_unit);
                tvcarspeedunit.setText(R.string.car_monitor_speed_unit);
                tvcartotalmileageunit.setText(R.string.car_monitor_mileage_unit);
            } else {

                tvwatertempunit.setText(R.string.car_monitor_imperial_temp_unit);
                tvcartotateunit.setText(R.string.car_monitor_engine_rotate_unit);
                tvcarspeedunit.setText(R.string.car_monitor_imperial_speed_unit);
                tvcartotalmileageunit.setText(R.string.car_monitor_imperial_mileage_unit);
            }

        }

    }

    private String[] offlinetRes;

    /**
     * Loads shared-track chats from the message history and sorts them newest first: the
     * comparator returns 1 when rhs is newer, so times 5, 9, 7 end up as 9, 7, 5. The list object
     * is replaced, so an existing adapter must be handed the new list, as onHiddenChanged does.
     */
    private void getShareMessageInfo() {
        sharedTrackUserInfos = HistoryManager
                .getInstance(ApplicationConfig.context).getSharedTracks();
        Collections.sort(sharedTrackUserInfos, new Comparator<SharedTrackUserInfo>() {

            @Override
            public int compare(SharedTrackUserInfo lhs, SharedTrackUserInfo rhs) {
                if (rhs.getTime() > lhs.getTime()) {
                    return 1;
                } else if (rhs.getTime() < lhs.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Builds a new adapter for the list matching screenOrientation and sizes that list from the
     * screen width. Portrait: height w/7 + w/49 + w/98 with integer division, so w = 1080 gives
     * 154 + 22 + 11 = 187 px and paddings 11, 22, 11, 11. Landscape: width (w - w/36) / 6, so w =
     * 1920 gives (1920 - 53) / 6 = 311 px with 26 px padding. The list is hidden when there are no
     * shared tracks.
     */
    private void setAdapterToHeadListView() {
        if (screenOrientation == 1) { // 设置为竖屏的listView高度

            ViewGroup.LayoutParams igpara = trackUserHeadListView.getLayoutParams();
            igpara.height = screenWidth / 7 + screenWidth / 49
                    + screenWidth / 98;
            igpara.width = ViewGroup.LayoutParams.MATCH_PARENT;
            trackUserHeadListView.setLayoutParams(igpara);
            trackUserHeadListView.setPadding(screenWidth / 98, screenWidth / 49, screenWidth / 98, screenWidth / 98);
            userHeadAdapter = new RealTimeTrackUserAdapter(getActivity(),
                    false, screenWidth, screenHeight);
            userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
            trackUserHeadListView.setAdapter(userHeadAdapter);
            if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
                trackUserHeadListView.setVisibility(View.VISIBLE);
            } else {
                trackUserHeadListView.setVisibility(View.GONE);
            }
        } else if (screenOrientation == 0) { // 设置为横屏的listilView高度

            ViewGroup.LayoutParams ls = portUserHeadListView.getLayoutParams();

            ls.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ls.width = (screenWidth - screenWidth / 36) / 6;
            portUserHeadListView.setLayoutParams(ls);
            portUserHeadListView.setPadding(screenWidth / 72, screenWidth / 72, screenWidth / 72, screenWidth / 72);
            userHeadAdapter = new RealTimeTrackUserAdapter(getActivity(),
                    true, screenWidth, screenHeight);
            userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
            portUserHeadListView.setAdapter(userHeadAdapter);
            if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
                portUserHeadListView.setVisibility(View.VISIBLE);
            } else {
                portUserHeadListView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Attaches the button click handlers and the location callbacks, then an avatar click handler
     * for the list matching isLandScape; it relies on initView having looked up the views of the
     * same layout.
     */
    private void initSetListener(boolean isLandScape) {

        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        findcar.setOnClickListener(this);
        nearby.setOnClickListener(this);

        // The location callbacks drive the start of tracking: onMapLoadResult runs doFunction, and
        // onLocationResult shows the phone position and may show the offline-map hint.
        setOnLocationListener(new LocationResultCallback() {
            @Override
            public void onMapNotNorth(boolean isNorth) {
                if (isNorth) {
                    isMapNorth = false;
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    isMapNorth = true;
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status,
                    LocationResult mresult) {
                GoloLog.v(tag, "drving LocationResult000:"
                        + mresult);
                // Failed or empty results are ignored, so the loading dialog stays until another
                // callback closes it.
                if (status && mresult != null) {
                    mresult.setIsMove(false);
                    if (mMapManager != null) {
                        showLocation(mresult);
                    }

                    // Kept for the find-car button, which uses it as the walking route's start
                    // point.
                    mLocResult = mresult;

                    GoloLog.v(tag, "LocationResult:"
                            + mresult);

                    GoloProgressDialog
                            .dismissProgressDialog(context);
                    // The hint is considered only while the realtime-track dialog flag in SP is
                    // false and it has not run during this showing.
                    if (!(SP.getRealtimeTrackDialogState())
                            && !isOfflineHasShow) {
                        offlinetRes = getResources().getStringArray(
                                R.array.offline_map_notify_array);
                        GoloLog.v(
                                tag,
                                "LocationResulthgggg:"
                                        + mresult
                                        + ":"+SP.getShareTrackDialogState()+":"+isOfflineHasShow
                                        );
                        // A result without a city code leaves isOfflineHasShow false, so the next
                        // location result tries the hint again.
                        if (!StringUtils.isEmpty(mresult.getCityCode())) {
                            mRealTimeTrackLogic.offlineMapNotifyJudge(
                                    offlinetRes, 0, mresult.getCityCode());
                            isOfflineHasShow = true;
                        }
                    }

                    // Reached only after a successful result; failed results leave the request as
                    // it was.
                    finishRequestLocation();
                }
            }

            // Once the map has loaded, tracking starts through doFunction under a loading dialog
            // that the location result or any tracking callback later closes; isHide is set first
            // so status readings may rewrite the title buttons.
            @Override
            public void onMapLoadResult() {
                GoloLog.v(tag, "onMapLoadResult:");

                GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
                isHide = true;
                doFunction();
                isHasStartTrack = true;

            }
        });
        // Both branches open ShareTrackActivity for the tapped chat with jumpType "2" and the chat
        // user id as roomId; sharestatus comes from the saved lane-track record for this user, or
        // "0" when none is found, and chattype is 0 for single chats and 1 otherwise.
        if (isLandScape == false) {
            // 头像滚动listView的行走轨迹项点击监听
            trackUserHeadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    SharedTrackUserInfo sharedTrackUserInfo = (SharedTrackUserInfo) parent
                            .getAdapter().getItem(position);
                    if (sharedTrackUserInfo != null) {
                        String uid = sharedTrackUserInfo.getUserId();

                        if (uid != null) {
                            MessageContent.getGroup(uid);
                            Intent intent = new Intent(getActivity(),
                                    ShareTrackActivity.class);
                            intent.putExtra("jumpType", "2");
                            intent.putExtra("roomId", uid);

                            LaneTrackInfo lti = SharePreferenceMsgUtils
                                    .getInstance().selectSharetrackWithRoomID(
                                            uid,
                                            Singlton.getInstance(
                                                    UserInfoManager.class)
                                                    .getUserId());

                            // Both avatar handlers pass share track type 0, the same value every
                            // ShareTrackActivity launch in this class uses.
                            intent.putExtra("shareTrackTypeID", 0);
                            if (lti != null) {
                                intent.putExtra("sharestatus",
                                        lti.getShareStatus());
                            } else {
                                intent.putExtra("sharestatus", "0");
                            }

                            if (sharedTrackUserInfo.getChatType().equals(
                                    MessageParameters.Type.single.name())) {
                                intent.putExtra("chattype", 0);
                            } else {
                                intent.putExtra("chattype", 1);
                            }

                            startActivity(intent);
                        }
                    }
                }

            });
        } else {
            portUserHeadListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {

                            SharedTrackUserInfo sharedTrackUserInfo = (SharedTrackUserInfo) parent
                                    .getAdapter().getItem(position);
                            if (sharedTrackUserInfo != null) {
                                String uid = sharedTrackUserInfo.getUserId();

                                if (uid != null) {

                                    Intent intent = new Intent(getActivity(),
                                            ShareTrackActivity.class);
                                    intent.putExtra("jumpType", "2");
                                    intent.putExtra("roomId", uid);

                                    LaneTrackInfo lti = SharePreferenceMsgUtils
                                            .getInstance()
                                            .selectSharetrackWithRoomID(
                                                    uid,
                                                    Singlton.getInstance(
                                                            UserInfoManager.class)
                                                            .getUserId());

                                    intent.putExtra("shareTrackTypeID", 0);
                                    if (lti != null) {
                                        intent.putExtra("sharestatus",
                                                lti.getShareStatus());
                                    } else {
                                        intent.putExtra("sharestatus", "0");
                                    }

                                    if (sharedTrackUserInfo.getChatType()
                                            .equals(MessageParameters.Type.single.name())) {
                                        intent.putExtra("chattype", 0);
                                    } else {
                                        intent.putExtra("chattype", 1);
                                    }

                                    startActivity(intent);
                                }
                            }
                        }

                    });
        }

    }

    /**
     * Builds a fresh route style for each start of tracking: a blue 8 px line, start and car icons
     * anchored at (0.5, 0.6), online and offline car icons and route correction. The car icon is
     * turned to the direction angle saved for serialno only when the logic, serial number and
     * preferences are all present; route data and online state start empty.
     */
    public RouteOption iniRouteOption() {
        RouteOption mRouteOption = new RouteOption();
        mRouteOption.setCarAnchor(0.5f, 0.6f);
        mRouteOption.setStartAnchor(0.5f, 0.6f);
        mRouteOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
        mRouteOption.setCarOnLineIcon(R.drawable.map_my_car);
        mRouteOption.setColor(Color.BLUE);
        mRouteOption.setNeedcorrect(true);
        if (mRealTimeTrackLogic != null && !StringUtils.isEmpty(serialno) && SP != null) {
            float angle = mRealTimeTrackLogic.getDirectionAngle(serialno, SP);
            mRouteOption.setRotateAngle(angle);
        }
        mRouteOption.setRouteData(null);
        mRouteOption.setOnlineState(null);
        mRouteOption.setStartIcon(R.drawable.map_record_start);
        mRouteOption.setWidth(8);
        mRouteOption.setIsStartSetMapZoom(false);
        return mRouteOption;
    }


    /**
     * Starts live tracking: it re-reads the serial number, resumes a paused offline-map display,
     * requests a location, hands the history, GPS and vehicle-status callbacks to hasSerialSnDrive
     * and then calls startTrack with a new route option. It runs when the map loads and after
     * orientation swaps that need a restart, and sets isScreenChangedOk true at the end.
     */
    private void doFunction() {
        if (mRealTimeTrackLogic == null) {
            mRealTimeTrackLogic = RealTimeTrackLogic.getInstance(getActivity(),
                    SP);
        }
        Bundle bundle = getArguments();
        serialno = mRealTimeTrackLogic.getSerialNo(bundle);

        // An offline map paused by hiding or an orientation swap is shown again before tracking
        // restarts.
        if (mRealTimeTrackLogic != null && mRealTimeTrackLogic.isOfflineMapOnPause()) {
            mRealTimeTrackLogic.resumeOfflineMapShow();
        }
        setLocationEnable(true);
        requestLocation();

        mRealTimeTrackLogic.hasSerialSnDrive(mMapManager,
                new IRealTimeTrackCallBack.HasSerialSnTrackCallback() {
                    @Override
                    public void getHistoryTrack(
                            int statusCode, String tripStarttime,
                            String tripEndtime, TrackHistoryInfo tripData) {

                        // Each history callback also asks for a new phone location, keeping the
                        // phone marker current alongside the car.
                        GoloLog.v("getHistoryTrack:" + tripStarttime + ":" + tripEndtime);
                        setLocationEnable(true);
                        requestLocation();
                        // 100001 carries a trip: its mileage becomes the start mileage and its
                        // start time and trip id are taken over before the time labels update;
                        // 100002 only closes the dialog.
                        switch (statusCode) {
                            case 100001: {
                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                // A missing or "-1" history mileage clears the start value, so the
                                // first status reading copies its own mileage in and the trip
                                // mileage shows 0.
                                if (tripData.getMileagevalue() != null && !tripData.getMileagevalue().equals("-1")) {

                                    mStartMileageNum = tripData.getMileagevalue();
                                } else {
                                    mStartMileageNum = "";
                                }
                                curTripStartTime = tripStarttime;

                                // 当在查看一辆车的实时行车轨迹时
                                if (mRealTimeTrackLogic != null && mRealTimeTrackLogic.getCurrentTripId() != null) {
                                    mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();

                                }
                                GoloLog.v(tag,
                                        "doFunction0000:" + tripStarttime + ":" + tripEndtime + ":" + mStartMileageNum);
                                if (!StringUtils.isEmpty(tripStarttime)
                                        && !StringUtils.isEmpty(tripEndtime)) {
                                    GoloLog.v("doFunction1111:"
                                            + tripStarttime + ":" + tripEndtime);
                                }
                                showTimeStatus(tripStarttime, tripEndtime);
                                break;

                            }
                            case 100002: {

                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                break;
                            }
                            default:
                                break;

                        }
                    }

                    @Override
                    public void getRealTimeGpsData(int statusCode,
                            int drivestatusCode, String tripStarttime, String tripEndtime,
                            TrackRealTimeGpsInfo tripData) {
                        // 100003 carries a GPS fix with position, status and direction; 100004
                        // only closes the dialog.
                        switch (statusCode) {
                            case 100003: {
                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                GoloLog.v(tag, "getRealTimeGpsData:" + tripStarttime + ":" + tripEndtime);
                                curCarPoint = new LcLatlng(tripData.getGpslat(), tripData.getGpslon());
                                curTripStartTime = tripStarttime;
                                isOnLine = tripData.getStatus();
                                curCarDirection = tripData.getDirection();

                                // isScreenChangedOk turns true only when the status changes to
                                // "1", e.g. "0" followed by "1"; a repeated "1" leaves it
                                // unchanged.
                                if (!StringUtils.isEmpty(isOnLine)
                                        && isOnLine.equals("1")
                                        && !lastOnLineState.equals(isOnLine)) {
                                    isScreenChangedOk = true;
                                }

                                showTimeStatus(tripStarttime, tripEndtime);

                                if (mRealTimeTrackLogic != null) {
                                    mCurrentTripId = mRealTimeTrackLogic.getCurrentTripId();

                                }

                                // the current trip has changed
                                if (drivestatusCode == 110005) {
                                    GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum + ":" + mCurAddMileageNum);
                                    // Starting the new trip from the last accumulated mileage
                                    // makes its displayed mileage begin at 0.
                                    mStartMileageNum = mCurAddMileageNum;
                                }

                                // The find-car button shows only when the trip id is "0", a car
                                // position is known and the screen is portrait; any other trip id
                                // hides it.
                                if (mCurrentTripId != null && mCurrentTripId.equals("0")) {
                                    if (curCarPoint != null && screenOrientation == 1) {
                                        findcar.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    findcar.setVisibility(View.GONE);
                                }

                                // Saved after the comparison above so the next callback can detect
                                // a change.
                                lastOnLineState = isOnLine;

                                break;

                            }
                            case 100004: {

                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                break;

                            }
                            default:
                                break;

                        }

                    }

                    @Override
                    public void getRealTimeGFData(int statusCode,
                            int drivestatusCode, String tripStarttime, String tripEndtime,
                            TrackStatusInfo tripData) {

                        // 100005 carries vehicle status readings; 100006 only closes the dialog.
                        switch (statusCode) {
                            case 100005: {
                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                curTripStartTime = tripStarttime;

                                showTimeStatus(tripStarttime, tripEndtime);

                                if (mRealTimeTrackLogic != null && mRealTimeTrackLogic.getCurrentTripId() != null) {
                                    mCurrentTripId = mRealTimeTrackLogic
                                            .getCurrentTripId();

                                }
                                // The latest accumulated mileage is kept so a later trip change
                                // can restart the trip from it.
                                mCurAddMileageNum = tripData
                                        .getMonaddmileage();

                                // The first reading of a trip with no known start becomes the
                                // start, e.g. start "" and current "120.3" give start "120.3" and
                                // a shown mileage of 0.
                                if (StringUtils.isEmpty(mStartMileageNum)
                                        && !StringUtils.isEmpty(mCurAddMileageNum)) {
                                    mStartMileageNum = mCurAddMileageNum;
                                }
                                GoloLog.v(tag, "getRealTimeGFData:" + tripStarttime + ":" + tripEndtime + ":" + mCurrentTripId);
                                // Runs after the start mileage is settled, since the mileage shown
                                // is computed from it.
                                showCarStatusInfo(tripData);

                                break;

                            }
                            case 100006: {

                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                break;

                            }
                            default:
                                break;

                        }
                    }
                });

        // The callbacks are handed to the tracking logic before startTrack is called.
        mRealTimeTrackLogic.startTrack(serialno,iniRouteOption(),mMapManager);
        isScreenChangedOk = true;
    }

    /**
     * Fills the start-time and elapsed-time labels, doing nothing unless the fragment is added,
     * since getString needs an attached context. Start or end times that are empty or "0" count as
     * missing and show placeholders.
     */
    private void showTimeStatus(String tripStarttime, String tripEndtime) {
        if (isAdded()) {
            if (!StringUtils.isEmpty(tripStarttime)
                    && !tripStarttime.equals("0")) {

                tvmonstarttime.setText(DateUtil
                        .getShortTime(tripStarttime));
                tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short)
                        + " " + DateUtil.getShortDate(tripStarttime));
                Log.v("xlc", "开始时间++" + DateUtil
                        .getShortTime(tripStarttime));

            } else {
                tvmonstarttime.setText("---");
                tvmonstartdate.setText("");
            }

            if (!StringUtils.isEmpty(tripStarttime)
                    && !tripStarttime.equals("0")
                    && !StringUtils.isEmpty(tripEndtime)
                    && !tripEndtime.equals("0")) {

                // The interval text is split at "h": the part before is hours, the part after,
                // minus its last character, is minutes. "3h15m" shows 3 h and 15 min; "26h15m"
                // reaches 24 hours, so it shows 1 day and 2 hours and the minutes are dropped. An
                // empty hour part leaves the labels unchanged.
                String intervalTime = DateUtil.getTimeInterval(
                        tripStarttime, tripEndtime);

                if (!StringUtils.isEmpty(intervalTime.substring(0,
                        intervalTime.indexOf("h")))) {
                    int mhour = Integer.valueOf(intervalTime.substring(0,
                            intervalTime.indexOf("h")));

                    if (mhour >= 24) {

                        tvmonaddtimehour.setText(mhour / 24 + "");
                        tvmonaddtimemin.setText(mhour % 24 + "");
                        tvmonaddtimehourunit.setText(R.string.day_unit);
                        tvmonaddtimeminunit.setText(R.string.hour_unit);

                    } else {

                        tvmonaddtimehour.setText(intervalTime
                                .substring(0,
                                        intervalTime.indexOf("h")));

                        tvmonaddtimemin
                                .setText(intervalTime
                                        .substring(
                                                intervalTime.indexOf("h") + 1,
                                                intervalTime.length() - 1));
                        tvmonaddtimehourunit.setText("h");
                        tvmonaddtimeminunit.setText("min");

                    }
                }

                Log.v("xlc", "结束时间++" + DateUtil.formatTimestring(tripStarttime));

            } else {

                tvmonaddtimehour.setText("---");
                tvmonaddtimemin.setText("---");

            }
        }
    }

    /**
     * Writes one status reading to the dashboard, only while the fragment is added. It also
     * rebuilds the title-bar buttons: four icons with monitor first when the reading allows
     * monitoring and the car is online, otherwise three, and records the choice in
     * isShowCarMonitorBtn, which onRightBtnClick uses to map indexes.
     */
    private void showCarStatusInfo(TrackStatusInfo tripData) {
        if (isAdded()) {
            // Locale.CHINA with pattern "#.#" gives at most one decimal and a dot separator, e.g.
            // 12.46 formats as "12.5" and 12.0 as "12".
            DecimalFormat myScaleDF = (DecimalFormat) DecimalFormat
                    .getInstance(Locale.CHINA);

            myScaleDF.applyPattern("#.#");

            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.getCurrentTripId();
            }

            if (tripData.isShowMonitor() && isOnLine.equals("1")) {
                GoloLog.v(tag, "showCarStatusInfo5555:" + isHide);
                // Title buttons change only while isHide is true, so a hidden fragment leaves the
                // activity title bar alone; the host activity must be a GoloMainActivity for this
                // cast.
                if (isHide) {
                    ((GoloMainActivity) getActivity()).resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_monito_icon,
                            com.renvenix.golo3.map.R.drawable.titlebar_share_icon,
                            com.renvenix.golo3.map.R.drawable.titlebar_record_icon,
                            com.renvenix.golo3.map.R.drawable.titlebar_foot_icon);
                    isShowCarMonitorBtn = true;
                }

            } else {

                GoloLog.v(tag, "showCarStatusInfo6666:" + isHide);
                if (isHide) {
                    ((GoloMainActivity) getActivity()).resetTitleRightMenu(new int[] {com.renvenix.golo3.map.R.drawable.titlebar_share_icon,
                            com.renvenix.golo3.map.R.drawable.titlebar_record_icon,
                            com.renvenix.golo3.map.R.drawable.titlebar_foot_icon});
                    isShowCarMonitorBtn = false;
                }
            }

            // Voltage prefers monvoltage, falls back to appmonvoltage and hides the row when both
            // are empty; the absolute value is shown, so "-12.46" appears as "12.5".
            if (!StringUtils.isEmpty(tripData.getMonvoltage())) {

                tvvoltagelayout.setVisibility(View.VISIBLE);
                tvcarmonvoltage.setText(myScaleDF.format(Math.abs(Float.valueOf(tripData.getMonvoltage()))) + "");

            } else if (!StringUtils.isEmpty(tripData.getAppmonvoltage())) {
                tvvoltagelayout.setVisibility(View.VISIBLE);
                tvcarmonvoltage.setText(myScaleDF
                        .format(Math.abs(Float.valueOf(tripData.getAppmonvoltage())))
                        + "");
            } else {
                tvcarmonvoltage.setText("---");
                tvvoltagelayout.setVisibility(View.GONE);

            }
            // Fuel: a remaining-oil amount is rounded and shown with its unit; without it an oil
            // percentage is shown with the percent suffix and the unit label hidden; with neither
            // the row is hidden and shows "---".
            if (StringUtils.isEmpty(tripData.getMonremainoil())) {

                if (StringUtils.isEmpty(tripData.getMonoilpercent())) {
                    tvmonremainoilunit.setVisibility(View.GONE);
                    tvcaroil.setText("---");
                    tvremainoilayout.setVisibility(View.GONE);
                } else {
                    tvremainoilayout.setVisibility(View.VISIBLE);
                    tvmonremainoilunit.setVisibility(View.GONE);
                    tvcaroil.setText(tripData.getMonoilpercent() + getString(R.string.car_monitor_oil_percent_unit));
                }

            } else {

                tvremainoilayout.setVisibility(View.VISIBLE);
                tvmonremainoilunit.setVisibility(View.VISIBLE);

                // A literal "null" amount keeps the row and unit visible but leaves the previous
                // text in place.
                if (!StringUtils.isEmpty(tripData.getMonremainoil()) && !tripData.getMonremainoil().equals("null")) {
                    tvcaroil.setText(Math.round(Float.valueOf(tripData.getMonremainoil())) + "");
                }

            }

            Log.v("xlc", "getMonwatertemp22222:" + tripData.getMonwatertemp());

            // Water temperature is rounded; a non-zero unit standard converts it with C × 9/5 +
            // 32, e.g. 90 becomes 194. Missing values show "---" and hide the row in portrait but
            // keep it in landscape.
            if (!StringUtils.isEmpty(tripData.getMonwatertemp())) {
                tvwatertemplayout.setVisibility(View.VISIBLE);
                if (SP != null && SP.getUnitStandards() == 0) {

                    tvmonwatertempvalue.setText(Math.round(Float.valueOf(tripData.getMonwatertemp())) + "");
                }

                else {

                    tvmonwatertempvalue.setText(Math.round(Float.valueOf(tripData.getMonwatertemp()) * 9 / 5 + 32) + "");

                }

            } else {

                tvmonwatertempvalue.setText("---");
                if (screenOrientation == 1) {
                    tvwatertemplayout.setVisibility(View.GONE);
                } else if (screenOrientation == 0) {
                    tvwatertemplayout.setVisibility(View.VISIBLE);
                }

            }
            // Trip mileage is |current − start| and shows "0" when either is missing; imperial
            // multiplies by 0.6213712, e.g. current 125.4 and start 100 give 25.4, or 15.8
            // imperial.
            if (!StringUtils.isEmpty(tripData.getMonaddmileage()) && !StringUtils.isEmpty(mStartMileageNum)) {
                if (SP != null && SP.getUnitStandards() == 0) {
                    if (!StringUtils.isEmpty(mStartMileageNum)) {
                        tvmontotalmileage.setText(myScaleDF
                                .format(Math.abs(Float.valueOf(tripData.getMonaddmileage()) - Float.valueOf(mStartMileageNum))));
                        Log.v("xlc", tripData.getMonaddmileage() + "累计里程:" + mStartMileageNum);
                    } else {
                        tvmontotalmileage.setText("0");
                    }
                } else {
                    if (!StringUtils.isEmpty(mStartMileageNum)) {
                        tvmontotalmileage.setText(myScaleDF
                                .format(Math.abs(Float
                                        .valueOf(tripData.getMonaddmileage())
                                        - Float.valueOf(mStartMileageNum))
                                        * 0.6213712)
                                + "");
                    } else {
                        tvmontotalmileage.setText("0");
                    }

                }

            } else {
                tvmontotalmileage.setText("0");
            }
            // Speed is rounded; imperial multiplies by 0.6213712 first, e.g. 100 shows 62 and 100
            // km/h metric shows 100.
            if (!StringUtils.isEmpty(tripData.getMoncarspeed())) {
                if (SP.getUnitStandards() == 0) {
                    tvmoncarspeedvalue.setText(Math.round(Float.valueOf(tripData
                            .getMoncarspeed()))
                            + "");
                } else {
                    tvmoncarspeedvalue.setText(Math.round(Float.valueOf(tripData
                            .getMoncarspeed()) * 0.6213712)
                            + "");
                }
            } else {
                tvmoncarspeedvalue.setText("0");
            }

            // Engine speed follows the water-temperature rule for missing values: hidden in
            // portrait, shown with "0" in landscape.
            if (!StringUtils.isEmpty(tripData.getMonenginespeed())) {
                tvcarrotatelayout.setVisibility(View.VISIBLE);
                tvmonrotatespeedvalue.setText(Math.round(Float.valueOf(tripData.getMonenginespeed())) + "");
            } else {
                tvmonrotatespeedvalue.setText("0");
                if (screenOrientation == 1) {
                    tvcarrotatelayout.setVisibility(View.GONE);
                } else {
                    tvcarrotatelayout.setVisibility(View.VISIBLE);
                }

            }

        }

    }

    private RealTimeTrackUserAdapter userHeadAdapter;

    private ImageButton position;
    private ImageButton nearby;
    private OrientationView phoneCompass = null;

    /**
     * Shared-track chats, newest first; reloaded by getShareMessageInfo and edited in place by the
     * unread listener before the adapter is refreshed.
     */
    private List<SharedTrackUserInfo> sharedTrackUserInfos;

    /**
     * Screen size read in initView and used only to size the avatar lists.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * A trip can be shared only when the logic exists and the shareable trip id, serial number and
     * trip start time are all non-empty and none is "0"; any one failing returns false.
     */
    public boolean isHasTrackToShare() {
        if (mRealTimeTrackLogic == null
                || StringUtils.isEmpty(mRealTimeTrackLogic.getCanShareCurrentTripId())
                || StringUtils.isEmpty(serialno)
                || StringUtils.isEmpty(curTripStartTime)) {
            return false;
        }

        if (mRealTimeTrackLogic.getCanShareCurrentTripId().equals("0")
                || serialno.equals("0") || curTripStartTime.equals("0")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Builds the eight share items and shows them as a BottomMenu anchored to the title layout;
     * the choice comes back through onClick(int). Item i gets id 2130706432 + i, so menuString and
     * menuDrawables must keep the order onClick(int) expects: +0 recent chats, +1 car groups, +2
     * WeChat, +3 QQ, +4 QZone, +5 shareToWxfriends, +6 contacts picker, +7 shareToSinaWeibo.
     */
    private void showShareMenu(LinearLayout title_right_layout) {
        mBottomMenu = new BottomMenu(getActivity());
        itemList = new ArrayList<HashMap<String, Object>>();
        String[] menuString = new String[]{
                resources
                        .getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                resources.getString(R.string.find_group_golo_text),
                resources
                        .getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
                resources
                        .getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                resources
                        .getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),};

        int[] menuDrawables = new int[]{
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,};
        HashMap<String, Object> map;

        // item ids start at 2130706432 and follow the menu order
        for (int i = 0; i < menuString.length; i++) {
            map = new HashMap<String, Object>();
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        // The fragment itself is the listener, so menu choices arrive in onClick(int).
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    /**
     * Releases the compass sensor while keeping the compass object, so onHiddenChanged can
     * register it again when the fragment is shown.
     */
    public void getUserExit() {
        if (this.phoneCompass != null) {

            phoneCompass.unRegistSensor();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        GoloLog.v(tag, "onStop");
    }

    /**
     * Stops tracking, sensors and avatar images when the screen pauses. isOncreat is cleared so
     * the next onResume counts as a return, and isFromActResult is reset. onResume does not
     * restart tracking; onHiddenChanged, onLeftBtnClick, the map-load callback or an orientation
     * change do.
     */
    @Override
    public void onPause() {
        isScreenChangedOk = true;
        super.onPause();
        StatService.onPageEnd(getActivity(),
                DrivingFragment.class.getName());
        isOncreat = false;
        isFromActResult = false;
        if (this.phoneCompass != null) {
            phoneCompass.unRegistSensor();
        }
        GoloLog.v(tag, "onPause");
        if (mRealTimeTrackLogic != null) {
            mRealTimeTrackLogic.stopTrack();
            isHasStartTrack = false;
        }
        if (userHeadAdapter != null) {
            userHeadAdapter.onFinalBitmapPause();
        }

        // Pairs with powerLock in onResume and when the fragment is shown.
        powerUnLock();

    }

    /**
     * Resumes avatar images and location, and re-applies landscape when it was installed before
     * pausing; passing isFromPause true keeps onMyOrientationListener from restarting tracking
     * itself. A non-first resume sets isFromActResult, and isHasStartTrack is cleared because
     * onPause stopped tracking.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(),
                DrivingFragment.class.getName());

        if (userHeadAdapter != null) {
            userHeadAdapter.onFinalBitmapResume();
        }
        setLocationEnable(true);
        requestLocation();

        if (isLandScreen == true && Singlton.getInstance(UserInfoManager.class).checkIsLogin()) // 之前是处于横屏状态或者锁屏后又重新开启状态
        {
            // Orientation codes used throughout: 0 for landscape, 1 for anything else.
            int mCurrentOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
                onMyOrientationListener(true, mCurrentOrientation);

        }

        if (!isOncreat) {
            isFromActResult = true;
        }
        isHasStartTrack = false;

        // Refreshes carcord so permission checks use the current car after returning.
        getCarCordShareType();
        GoloLog.v(tag,"drivingFragment onResume");
        powerLock();
    }

    /**
     * Handles the fragment being shown or hidden. When shown it reloads the share permission and
     * shared chats, resumes the offline map, compass, avatars and location, and restarts tracking
     * unless it is still running after a return from another activity. When hidden it pauses or
     * stops each of these and closes the loading dialog. isShowCarMonitorBtn is reset either way,
     * so the next status reading rebuilds the title buttons.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        isShowCarMonitorBtn = false;
        if (!hidden) {
            isHide = true;
            GoloProgressDialog.showProgressDialog(context,
                    context.getString(com.renvenix.golo3.map.R.string.string_loading));
            GoloLog.v(tag, "onHiddenChanged:" + isFromActResult);
            if (this.phoneCompass != null) {
                phoneCompass.registSensor();
            }
            powerLock();
            getCarCordShareType();
            getShareMessageInfo();
            // The offline-map hint may show once again during this showing.
            isOfflineHasShow = false;
            if (mRealTimeTrackLogic != null && mRealTimeTrackLogic.isOfflineMapOnPause()) {
                mRealTimeTrackLogic.resumeOfflineMapShow();
            }
            setLocationEnable(true);
            requestLocation();
            // After the first creation only: the adapter is given the reloaded list, because
            // getShareMessageInfo replaced the list object.
            if (!isOncreat && userHeadAdapter != null) {
                userHeadAdapter.onFinalBitmapResume();
                userHeadAdapter.setSharedTrackUserInfos(sharedTrackUserInfos);
                userHeadAdapter.notifyDataSetChanged();
                if (screenOrientation == 1) {
                    if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
                        trackUserHeadListView.setVisibility(View.VISIBLE);
                    } else {
                        trackUserHeadListView.setVisibility(View.GONE);
                    }
                } else if (sharedTrackUserInfos != null && !sharedTrackUserInfos.isEmpty()) {
                    portUserHeadListView.setVisibility(View.VISIBLE);
                } else {
                    portUserHeadListView.setVisibility(View.GONE);
                }
            }
            // Tracking restarts when either flag is false; e.g. after onActivityResult set
            // isFromActResult while tracking still runs (isHasStartTrack true), nothing restarts,
            // while a first show or stopped tracking restarts it.
            if (mRealTimeTrackLogic != null && mMapManager != null && (!isFromActResult || !isHasStartTrack)) {
                GoloProgressDialog.showProgressDialog(context,
                        context.getString(com.renvenix.golo3.map.R.string.string_loading));
                Bundle bundle = getArguments();
                serialno = mRealTimeTrackLogic.getSerialNo(bundle);
                mRealTimeTrackLogic.startTrack(serialno, iniRouteOption(), mMapManager);
                isHasStartTrack = true;
            }
            // The flag affects only the next showing.
            isFromActResult = false;
        } else {
            isHide = false;
            powerUnLock();
            // Marked as shown so a location result arriving while hidden cannot show the offline
            // hint.
            isOfflineHasShow = true;
            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.pauseOfflineMapShow();
            }
            if (this.phoneCompass != null) {
                phoneCompass.unRegistSensor();
            }
            if (userHeadAdapter != null) {
                userHeadAdapter.onFinalBitmapPause();
            }
            GoloLog.v(tag, "onHiddenChanged1133");
            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.stopTrack();
                isHasStartTrack = false;
            }
            GoloProgressDialog.dismissProgressDialog(context);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Releases the map marker, compass, avatar images, both listeners and the offline map, calls
     * powerUnLock, then drops the tracking logic and preferences and stops the share SDK.
     */
    @Override
    public void onDestroy() {
        GoloLog.v(tag, "onDestroy");
        if (mShowMapMarker != null) {
            if (!mShowMapMarker.isStopShowMarker()) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            mShowMapMarker.destoryMarker();
        }
        if (this.phoneCompass != null) {
            phoneCompass.unRegistSensor();
            phoneCompass = null;
        }
        if (userHeadAdapter != null) {
            userHeadAdapter.onFinalBitmapDestory();
        }
        phoneCompass = null;
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(UnReadMsg.class).removeListener(unReadMsgCountListener);
        powerUnLock();
        if (mRealTimeTrackLogic != null) {
            mRealTimeTrackLogic.destoryOfflineMap();
        }
        mRealTimeTrackLogic = null;
        SP = null;
        ShareSdkManager.getInstance().stopSDK(context);
        super.onDestroy();
    }

    private ShowMapMarker mShowMapMarker;
    private static InterfaceDao interfaceDao;

    private View markerView = null;
    private LayoutInflater mInflater = null;

    /**
     * Keeps the avatar list in step with chat events (id 147 from UnReadMsg), switching to the UI
     * thread and ignoring events once the activity is gone or finishing. One argument is a new
     * ChatMessage: its room moves to the front with the message time, or a new entry is added at
     * the front. Two arguments remove the entry whose user id equals the second one. Nothing
     * happens while the list is empty.
     */
    private PropertyListener unReadMsgCountListener = new PropertyListener() {
        @Override
        public void onMessageReceive(final Object sender, final int eventID,
                final Object... args) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sender instanceof UnReadMsg) {
                        switch (eventID) {
                            case 147:
                                if (sharedTrackUserInfos != null
                                        && sharedTrackUserInfos.size() > 0) {
                                    int i;
                                    if (args.length == 1) {
                                        ChatMessage messageModel = (ChatMessage) args[0];
                                        String chatId = messageModel.getRoomId();
                                        int removeIndex = -1;
                                        for (i = 0; i < sharedTrackUserInfos
                                                .size(); i++) {
                                            if (chatId
                                                    .equals(sharedTrackUserInfos
                                                            .get(i).getUserId())) {
                                                removeIndex = i;
                                                break;
                                            }
                                        }
                                        if (removeIndex != -1) {
                                            SharedTrackUserInfo sharedTrackUserInfo = sharedTrackUserInfos
                                                    .get(removeIndex);
                                            sharedTrackUserInfo
                                                    .setTime(messageModel
                                                            .getTime());
                                            // Inserting first shifts the old entry up by one,
                                            // hence removeIndex + 1: [A, B, C] with a message for
                                            // C becomes [C, A, B, C], then [C, A, B].
                                            sharedTrackUserInfos.add(0,
                                                    sharedTrackUserInfo);
                                            sharedTrackUserInfos
                                                    .remove(removeIndex + 1);
                                        } else {
                                            SharedTrackUserInfo sharedTrackUserInfo = new SharedTrackUserInfo();
                                            sharedTrackUserInfo.setUserId(chatId);
                                            sharedTrackUserInfo.setChatType(messageModel
                                                    .getTrackType());
                                            sharedTrackUserInfo
                                                    .setTime(messageModel
                                                            .getTime());
                                            sharedTrackUserInfos.add(0,
                                                    sharedTrackUserInfo);
                                        }
                                    }
                                    if (args.length == 2) {
                                        String deleteJid = args[1].toString();
                                        int deleteJidIndex = -1;
                                        for (i = 0; i < sharedTrackUserInfos
                                                .size(); i++) {
                                            if (sharedTrackUserInfos.get(i)
                                                    .getUserId()
                                                    .equals(deleteJid)) {
                                                deleteJidIndex = i;
                                                break;
                                            }
                                        }
                                        if (deleteJidIndex != -1) {
                                            sharedTrackUserInfos
                                                    .remove(deleteJidIndex);
                                        }
                                    }
                                    // The list matching screenOrientation is shown, then the
                                    // adapter redraws from the edited list.
                                    if (screenOrientation == 1) {
                                        trackUserHeadListView.setVisibility(View.VISIBLE);
                                    } else if (screenOrientation == 0) {
                                        portUserHeadListView.setVisibility(View.VISIBLE);
                                    }
                                    userHeadAdapter.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Chat type picked for a single-recipient forward in onActivityResult; a "sharetype" extra
     * other than "0" turns it into group.
     */
    MessageParameters.Type chattype;
    /**
     * Names returned by the chat picker; createGroup uses them as the new group's name.
     */
    private String groupName;

    /**
     * Receives the outcome of createGroup: on success it sends the lane-track message to the new
     * group id with groupCallback, on failure it shows a toast, and both close the loading dialog.
     * It is built with the looper of the thread that constructs the fragment.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;
                ContactEvent.Code code = contactEvent.getCode();

                if (code == ContactEvent.Code.createTrackGroup) {
                    switch (contactEvent.getResult()) {
                        case successfully:

                            String mynickname;
                            UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);

                            GoloProgressDialog.dismissProgressDialog(DrivingFragment.this.context);
                            // Users is refilled with just the new group id, so the message goes to
                            // that group alone.
                            Users.clear();
                            String id = (String) contactEvent.getData();
                            Users.add(id);
                            if (userInfoManager != null) {
                                mynickname = userInfoManager.getNickname();
                                if (StringUtils.isEmpty(mynickname)) {
                                    mynickname = context.getString(R.string.share_me);
                                }
                            } else {
                                mynickname = context.getString(R.string.share_me);
                            }

                            try {
                                SendMessageTask sendMessageTask = new SendMessageTask();

                                // The trip start is converted to seconds from pattern yyyy-MM-dd
                                // HH:mm:ss in GMT8 before sending.
                                tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
                                if (isTest) {
                                    sendMessageTask.sendLanetrackMessage(Users,
                                            mynickname + getString(R.string.somebody_shared_track), serialno,
                                            mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1", groupCallback);
                                } else {
                                    sendMessageTask.sendLanetrackMessage(Users,
                                            mynickname + getString(R.string.somebody_shared_track), serialno,
                                            mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1",
                                            groupCallback);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while sending becomes a FORWARD_FAILED toast
                                // through mHandler.
                                mHandler.sendEmptyMessage(FORWARD_FAILED);
                            }

                            break;
                        case failed:
                            GoloProgressDialog
                                    .dismissProgressDialog(DrivingFragment.this.context);
                            Toast.makeText(
                                    DrivingFragment.this.context,
                                    DrivingFragment.this.context.getResources()
                                            .getString(R.string.toast_failed),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };
    /**
     * Points to singleCallback or groupCallback, whichever onActivityResult picked for a
     * single-recipient send.
     */
    SendTask.Callback callback;
    /**
     * After a single-chat send succeeds it shows the success toasts and opens ShareTrackActivity
     * on the first recipient with chattype 0; a failure only shows a toast. Users must still hold
     * that recipient when the callback runs, since Users.get(0) is read then.
     */
    private SendTask.Callback singleCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {

            mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,
                    Users));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish,
                            Toast.LENGTH_SHORT).show();
                }
            });

            Intent intent = new Intent(context, ShareTrackActivity.class);
            intent.putExtra("shareTrackTypeID", 0);
            intent.putExtra("jumpType", "0");
            intent.putExtra("chattype", 0);
            intent.putExtra("roomId", Users.get(0));
            startActivity(intent);

        }

        @Override
        public void sendFailed() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    /**
     * Same flow as singleCallback, but the share screen opens with chattype 1 for the group held
     * in Users.get(0).
     */
    private SendTask.Callback groupCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,
                    Users));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish,
                            Toast.LENGTH_SHORT).show();
                }
            });

            Intent intent = new Intent(context, ShareTrackActivity.class);
            intent.putExtra("shareTrackTypeID", 0);
            intent.putExtra("jumpType", "0");
            intent.putExtra("chattype", 1);
            intent.putExtra("roomId", Users.get(0));
            startActivity(intent);

        }

        @Override
        public void sendFailed() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail,
                            Toast.LENGTH_SHORT).show();
                }
            });

        }
    };
    /**
     * Recipients for the next lane-track message: picked chat ids, a new group id or car-group
     * ids; cleared before each new pick.
     */
    private List<String> Users;

    PropertyListener propListener = new PropertyListener() {
        @Override
        public void onMessageReceive(final Object sender, final int eventID, final Object... args) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sender instanceof ShareSdkManager) {
                        switch (eventID) {
                            case 1:
                                String value = (String) args[0];
                                if (value.equals("init")) {

                                } else if (value.equals("suc")) {

                                } else if (value.equals("fal")) {

                                } else if (value.equals("cel")) {

                                } else if (value.equals("dissmiss")) {

                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles the map buttons. Position requests a location and, while isMapNorth is true, moves
     * to the car point held by the tracking logic. The traffic toggle picks its icon from the
     * state before setOnTrafficClicked flips it. Nearby opens only when a serial number is known.
     * Find car needs a location result and a car position, and starts a walking route from phone
     * to car through mapUri.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pos:
                GoloLog.v(tag, "pos:");
                setLocationEnable(true);
                requestLocation();
                if (serialno != null && isMapNorth && mRealTimeTrackLogic != null) {
                    curCarPoint = mRealTimeTrackLogic.getCurCarPoint();
                    if (curCarPoint != null) {
                        mMapManager.moveToPoint(true, curCarPoint);
                    }
                }
                break;
            case R.id.big:
                GoloLog.v(tag, "big:");
                setOnZoomInClicked();
                break;
            case R.id.small:
                setOnZoomOutClicked();
                break;
            case R.id.traffic_head:
                // Enabled before the toggle means disabled after it, so the closed icon is set.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            case R.id.nearby:
                GoloLog.v("getNearbyUsrInfoData",
                        "getNearbyUsrInfoData");
                if (!StringUtils.isEmpty(serialno)) {
                    Intent intent = new Intent(getActivity(), DrivingNearbyActivity.class);
                    Bundle mBundle = new Bundle();
                    GoloLog.v("clearNearbyUsrInfoData",
                            "clearNearbyUsrInfoData:" + serialno);
                    mBundle.putString("carSerialno", serialno);
                    intent.putExtras(mBundle);
                    startActivity(intent);

                }

                break;
            case R.id.findcar:
                MapUriDescriptionInfo mapDesInfo = new MapUriDescriptionInfo();
                GoloLog.v("jumpToMapDirection",
                        "jumpToMapDirection click000:" + mLocResult);
                if (mLocResult != null && curCarPoint != null) {
                    mapDesInfo.setCityName(mLocResult.getCityName());

                    LcLatlng sPoint = mLocResult.getLclatlng();
                    sPoint.setDescription(getString(R.string.my_phone_postion));
                    mapDesInfo.setsPoint(sPoint);
                    mapDesInfo.setLineType("0");
                    mapDesInfo.setMode("walking");

                    // ePoint is the curCarPoint object itself, so the description set next stays
                    // on the stored car point.
                    LcLatlng ePoint = curCarPoint;
                    ePoint.setDescription(getString(R.string.my_car_postion));
                    mapDesInfo.setePoint(ePoint);
                    mapDesInfo.setSrc("golo");
                    mapUri.startMapUri(mapDesInfo);
                } else {

                    Toast.makeText(context, getString(R.string.get_position_fail), 100).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Joins the strings with commas by appending "," after each and deleting the last character,
     * e.g. ["a", "b"] gives "a,b". An empty list makes deleteCharAt(-1) throw
     * StringIndexOutOfBoundsException; both callers pass a non-empty list.
     */
    public String getGroupIdsString(List<String> groupList) {
        StringBuilder builder = new StringBuilder();


        for (int i = 0; i < groupList.size(); i++) {
            String groupId = groupList.get(i);

            builder.append(groupId).append(",");
        }

        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Completes the share flows started from the share menu. Results are acted on only with
     * RESULT_OK, which also sets isFromActResult so onHiddenChanged does not restart tracking that
     * still runs. The contacts picker result is handled afterwards for any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoloLog.v(tag, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            isFromActResult = true;
            switch (requestCode) {
                case REQUEST_CODE_FORWARD: {
                    if (Users != null) {
                        Users.clear();
                    }
                    String ids_lane = data.getStringExtra("ids");
                    LogUtilMsg.e("ids_lane", ids_lane);
                    String name = data.getStringExtra("names");
                    groupName = name;
                    // Ids are de-duplicated keeping the last position, e.g. "a,b,a" gives [b, a].
                    // More than one recipient creates a group from the original id string, and
                    // eventListener sends once it exists; a single recipient is sent to directly.
                    String[] id_lane = ids_lane.split(",");
                    for (int i = 0; i < id_lane.length; i++) {

                        if (Users.contains(id_lane[i])) {

                            Users.remove(id_lane[i]);
                        }
                        Users.add(id_lane[i]);

                    }
                    if (Users.size() > 1) {
                        createGroup(ids_lane);
                    } else {
                        chattype = MessageParameters.Type.single;
                        callback = singleCallback;
                        // Without a sharetype extra the single type stays; "0" means single and
                        // any other value group.
                        if (data.hasExtra("sharetype")) {
                            String sharetype = data.getStringExtra("sharetype");
                            if ("0".equals(sharetype)) {
                                chattype = MessageParameters.Type.single;
                                callback = singleCallback;
                            } else {
                                chattype = MessageParameters.Type.group;
                                callback = groupCallback;
                            }
                        }


                        String nickname;
                        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                        if (userInfoManager != null) {
                            nickname = userInfoManager.getNickname();
                            if (StringUtils.isEmpty(nickname)) {
                                nickname = context.getString(R.string.share_me);
                            }
                        } else {
                            nickname = context.getString(R.string.share_me);
                        }
                        SendMessageTask sendMessageTask = new SendMessageTask();
                        // Nothing is sent while the trip start time is unknown.
                        if (!StringUtils.isEmpty(curTripStartTime)) {
                            tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
                            try {
                                if (isTest) {
                                    sendMessageTask.sendLanetrackMessage(
                                            Users,
                                            nickname + getString(R.string.somebody_shared_track),
                                            serialno, mCurrentTripId,
                                            tripStartTime,
                                            chattype, "1",
                                            callback);

                                } else {
                                    sendMessageTask.sendLanetrackMessage(
                                            Users,
                                            nickname + getString(R.string.somebody_shared_track),
                                            serialno, mCurrentTripId,
                                            tripStartTime,
                                            chattype, "1",
                                            callback);
                                }
                                if (isShowLog) {
                                    GoloLog.v(tag, "REQUEST_CODE_FORWARD");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(FORWARD_FAILED);
                            }

                        }
                    }
                    break;
                }
                case REQUEST_CODE_FROM_CAR_GROUP: {
                    // Queries the share status of the selected car groups with
                    // getCurUserIsCarGroupShareTrack. With state code 4 and results, groups whose
                    // isShare is "0" are named in a toast and the rest get one group lane-track
                    // message; the share screen opens on the first of them, the success toast
                    // appears only if none were named, and destoryMyCarTrack is called last. Other
                    // state codes show the failed toast.
                    final List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
                    if (groupIds != null && groupIds.size() > 0) {
                        if (Users != null) {
                            Users.clear();
                        }

                        if (!StringUtils.isEmpty(curTripStartTime)) {

                            if (mRealTimeTrackLogic == null) {
                                // Built directly with the constructor when the shared instance has
                                // been released.
                                mRealTimeTrackLogic = new RealTimeTrackLogic(getActivity(), SP);
                            }


                            tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
                            GoloLog.v(tag,
                                    "REQUEST_CODE_FORWARD8888:" + getGroupIdsString(groupIds) + ":" + mCurrentTripId + ":" + tripStartTime + ":" + serialno);
                            mRealTimeTrackLogic.getCurUserIsCarGroupShareTrack(getGroupIdsString(groupIds), serialno,
                                    new TrackLogic.onCarGroupUserIsShareTrackListener() {
                                        @Override
                                        public void getCarGroupShareTrackResult(int stateCode, int cmdCode, int code,
                                                                                String msg, ArrayList<TrackGroupUserShareCarInfo> result) {


                                            String mynickname;
                                            UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                                            SendMessageTask sendMessageTask = new SendMessageTask();
                                            if (userInfoManager != null) {
                                                mynickname = userInfoManager.getNickname();
                                                if (StringUtils.isEmpty(mynickname)) {
                                                    mynickname = context.getString(R.string.share_me);
                                                }
                                            } else {
                                                mynickname = context.getString(R.string.share_me);
                                            }

                                            try {
                                                if (stateCode == 4) {
                                                    final List<String> groupList = new ArrayList<String>();
                                                    final List<String> groupCanShareList = new ArrayList<String>();
                                                    if (result != null && result.size() > 0) {
                                                        for (int i = 0; i < result.size(); i++) {
                                                            GoloLog.v(
                                                                    tag,
                                                                    "REQUEST_CODE_FORWARDlooooo:" + result.get(i).getIsShare());
                                                            if (result.get(i).getIsShare().equals("0")) {
                                                                GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
                                                                GroupEntity queryGroup = groupDao.queryGroup(result.get(i)
                                                                        .getGroupId());

                                                                // If queryGroup returns null, the resulting
                                                                // NullPointerException is caught below and shown as
                                                                // a FORWARD_FAILED toast.
                                                                groupList.add(queryGroup.getGroup_name());
                                                            } else {

                                                                groupCanShareList.add(result.get(i).getGroupId());

                                                            }

                                                        }
                                                        GoloLog.v(
                                                                tag,
                                                                "REQUEST_CODE_FORWARDhhhh:" + groupList.size() + ":" + groupCanShareList.size());
                                                        if (groupList.size() > 0) {
                                                            String canNotShareGroup = getGroupIdsString(groupList);
                                                            GoloLog.v(tag, "REQUEST_CODE_FORWARDjjjj:" + canNotShareGroup);
                                                            // The joined names fill both format arguments of the
                                                            // message text.
                                                            String showtext = String.format(getString(R.string.car_group_user_has_share_track), canNotShareGroup, canNotShareGroup);
                                                            Toast.makeText(DrivingFragment.this.context, showtext, Toast.LENGTH_SHORT).show();
                                                        }

                                                        if (groupCanShareList.size() > 0) {
                                                            Users.addAll(groupCanShareList);

                                                            tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
                                                            GoloLog.v(tag, "REQUEST_CODE_FORWARDlllll:" + Users.toString());
                                                            // No callback: the group's share screen and the success toast follow below.
                                                            sendMessageTask.sendLanetrackMessage(Users, mynickname + getString(R.string.somebody_shared_track), serialno,
                                                                    mCurrentTripId, tripStartTime, MessageParameters.Type.group, "1", null);


                                                            // The group screen opens with sharestatus "1" on the
                                                            // first group that received the message.
                                                            Intent intent = new Intent(getActivity(),
                                                                    ShareTrackActivity.class);
                                                            intent.putExtra("jumpType", "0");
                                                            intent.putExtra("roomId", groupCanShareList.get(0));
                                                            intent.putExtra("shareTrackTypeID", 0);
                                                            intent.putExtra("sharestatus", "1");
                                                            intent.putExtra("chattype", 1);

                                                            startActivity(intent);
                                                            if (groupList.size() == 0) {
                                                                mHandler.sendMessage(mHandler.obtainMessage(FORWARD_SUCCESS,
                                                                        Users));
                                                            }
                                                            if (mRealTimeTrackLogic != null) {
                                                                mRealTimeTrackLogic.destoryMyCarTrack();
                                                            }
                                                        }

                                                    } else {

                                                        Toast.makeText(
                                                                DrivingFragment.this.context,
                                                                DrivingFragment.this.context.getResources().getString(
                                                                        R.string.toast_failed), Toast.LENGTH_SHORT).show();
                                                    }

                                                } else {
                                                    mHandler.sendEmptyMessage(FORWARD_FAILED);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                mHandler.sendEmptyMessage(FORWARD_FAILED);
                                            }
                                        }
                                    });

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Sends an SMS invitation to the picked contacts, with the share URL appended after the
        // formatted share text; a null data intent sends nothing.
        if (requestCode == SELECT_PHONE_REQUESTCODE) {
            if (mRealTimeTrackLogic != null) {
                String url = mRealTimeTrackLogic.getShareTrackUrl();
                if (data != null) {
                    List<MobileEntity> inviteList = (List<MobileEntity>) data
                            .getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                    GoloIntentManager.startPhoneMessege(getActivity(), inviteList, String
                            .format(resources.getString(R.string.business_share_info),
                                    getString(R.string.car_track_share))
                            + url);

                }


            }
        }
    }

    /**
     * Shows the loading dialog and creates the chat group on a new thread; the outcome arrives as
     * a createTrackGroup ContactEvent in eventListener, which closes the dialog and sends the
     * message.
     */
    protected void createGroup(final String ids) {
        GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        new Thread("createGroup") {
            @Override
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);

                chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createTrackGroup);

            }

        }.start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * True only when the last GPS status was "1".
     */
    public boolean getCarOnlineState() {
        if (StringUtils.isEmpty(isOnLine) || !isOnLine.equals("1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True while the title bar holds the four-button set with monitor first; reset whenever the
     * fragment is shown or hidden.
     */
    private boolean isShowCarMonitorBtn = false;

    /**
     * Maps a title-button index to an action, and the meaning depends on which button set
     * showCarStatusInfo installed. With monitor: 0 monitor, 1 share, 2 records, 3 footprints;
     * without: 0 share, 1 records, 2 footprints. Each branch that opens a screen first stops
     * tracking and pauses avatar images; powerUnLock runs only in the monitor set.
     */
    public void onRightBtnClick(LinearLayout title_right_layout, int index) {

        if (isShowCarMonitorBtn && isOnLine.equals("1")) {
            powerUnLock();
            Intent recordintent = null;
            Intent footprintintent = null;
            switch (index) {
                case 0:
                    if (mRealTimeTrackLogic != null) {
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }

                    // Monitoring is allowed for types -1, 3 and 1; the others get the
                    // no-permission toast.
                    if (getCarCordShareType() == -1 || getCarCordShareType() == 3 || getCarCordShareType() == 1) {
                        Intent intent = new Intent(getActivity(), CarMonitorActivity.class);
                        intent.putExtra("monitor_SerialNo", serialno);

                        startActivity(intent);
                    } else {

                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Sharing needs the user's own car (-1) and a trip that passes
                    // isHasTrackToShare.
                    if (getCarCordShareType() == -1) {
                        if (!isHasTrackToShare()) {
                            Toast.makeText(getActivity(), getString(R.string.no_track_to_share), 100).show();
                        } else {
                            showShareMenu(title_right_layout);
                        }

                    } else {

                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    if (mRealTimeTrackLogic != null) {
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }
                    // Records and footprints are allowed for types 1, 2 and -1.
                    if (getCarCordShareType() == 1 || getCarCordShareType() == 2 || getCarCordShareType() == -1) {
                        recordintent = new Intent(getActivity(), RecordListActivity.class);

                        startActivity(recordintent);
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:
                    if (mRealTimeTrackLogic != null) {
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }
                    if (getCarCordShareType() == 1 || getCarCordShareType() == 2 || getCarCordShareType() == -1) {
                        footprintintent = new Intent(getActivity(), LifeFootPrintActivity.class);

                        startActivity(footprintintent);

                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {

                case 0:
                    if (getCarCordShareType() == -1) {
                        if (!isHasTrackToShare()) {
                            Toast.makeText(getActivity(), getString(R.string.no_track_to_share), 100).show();
                        } else {
                            showShareMenu(title_right_layout);
                        }

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.you_no_jurisdiction), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 1:
                    if (mRealTimeTrackLogic != null) {
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }
                    if (getCarCordShareType() == 1 || getCarCordShareType() == 2 || getCarCordShareType() == -1) {

                        Intent recordintent = new Intent(getActivity(), RecordListActivity.class);

                        startActivity(recordintent);
                    } else {

                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    if (mRealTimeTrackLogic != null) {
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }
                    if (getCarCordShareType() == 1 || getCarCordShareType() == 2 || getCarCordShareType() == -1) {
                        Intent footprintintent = new Intent(getActivity(), LifeFootPrintActivity.class);

                        startActivity(footprintintent);
                    } else {

                        Toast.makeText(context,
                                context.getResources().getString(R.string.you_no_jurisdiction),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Set false when an orientation change starts outside a pause, and true again by doFunction,
     * onPause or a GPS status turning online.
     */
    private boolean isScreenChangedOk = true;

    /**
     * Switches between landscape (0) and portrait (1). For an online car it releases the compass,
     * avatar adapter and cache listener, pauses the offline map, requests the orientation,
     * replaces the content view and reruns initView and initSetListener, which recreate them;
     * doFunction restarts tracking only outside a pause and when the layout really changes. For a
     * car not online, only an installed landscape layout is turned back to portrait.
     */
    public void onMyOrientationListener(boolean isFromPause,int orientation) {
        GoloLog.v(tag, "DrivingFragment onMyOrientationListener00000:"
                + orientation);
        if (isFromPause == false) {
            isScreenChangedOk = false;
        }

        if (!StringUtils.isEmpty(isOnLine) && isOnLine.equals("1")) {

            if (this.phoneCompass != null) {

                phoneCompass.unRegistSensor();
                phoneCompass = null;
            }

            if (userHeadAdapter != null) {
                userHeadAdapter.onFinalBitmapDestory();
                userHeadAdapter = null;
            }

            // Removed because initView adds it again, which would otherwise register it twice.
            GoloCacheManager.removeEventListener(eventListener);

            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.pauseOfflineMapShow();
            }

            // Stored before initView so setAdapterToHeadListView sizes the list for the new
            // orientation.
            screenOrientation = orientation;
            if (orientation == 0)
            // 在线车辆横屏显示
            {
                GoloLog.v(tag, "DrivingFragment  onMyOrientationListener11111:"
                        + orientation);
                if (getActivity() != null && context != null) {
                    // The mask covers the dashboard while the layout is rebuilt and is hidden
                    // again at the end.
                    lymonmask.setVisibility(View.VISIBLE);
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    View rootview = replaceSubContentView(context,
                            R.layout.map_realtime_track_main_land);
                    initView(rootview, true);
                    initSetListener(true);

                    // Restarts only when moving from portrait outside a pause; onResume passes
                    // isFromPause true, so no restart happens there.
                    if (isFromPause == false && isLandScreen == false) {
                        if (mRealTimeTrackLogic != null) {
                            mRealTimeTrackLogic.stopTrack();
                            isHasStartTrack = false;
                        }
                        doFunction();
                    }
                    lymonmask.setVisibility(View.GONE);
                    powerLock();
                }

                isLandScreen = true;
            } else if (orientation == 1)
            // 在线车辆竖屏显示
            {
                GoloLog.v(tag, "DrivingFragment  onMyOrientationListener22222:"
                        + orientation + ":" + isFromPause);
                lymonmask.setVisibility(View.VISIBLE);
                if (getActivity() != null && context != null) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    View rootview = replaceSubContentView(context,
                            R.layout.map_realtime_track_main);
                    initView(rootview, false);
                    initSetListener(false);
                    // Restarts only when leaving landscape outside a pause; a portrait-to-portrait
                    // call just rebuilds the views.
                    if (isFromPause == false && isLandScreen == true) {
                        if (mRealTimeTrackLogic != null) {
                            mRealTimeTrackLogic.stopTrack();
                            isHasStartTrack = false;
                        }
                        doFunction();
                    }

                    lymonmask.setVisibility(View.GONE);
                    powerLock();
                }

                isLandScreen = false;
            }

        } else {

            GoloLog.v(tag, "DrivingFragment  onMyOrientationListener88888:"
                    + orientation);
            // Already in portrait, so there is nothing to undo.
            if (!isLandScreen) {
                return;
            }
            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.stopTrack();
                isHasStartTrack = false;
            }

            if (this.phoneCompass != null) {

                phoneCompass.unRegistSensor();
                phoneCompass = null;
            }

            if (userHeadAdapter != null) {
                userHeadAdapter.onFinalBitmapDestory();
                userHeadAdapter = null;
            }
            GoloCacheManager.removeEventListener(eventListener);

            if (mRealTimeTrackLogic != null) {
                mRealTimeTrackLogic.pauseOfflineMapShow();
            }

            if (getActivity() != null && context != null) {
                screenOrientation = 1; // 表示横竖屏幕切换后，变成竖屏
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                GoloLog.v(tag, "DrivingFragment  onMyOrientationListener44444:"
                        + orientation);
                View rootview = replaceSubContentView(context,
                        R.layout.map_realtime_track_main);
                initView(rootview, false);
                initSetListener(false);
                // Tracking was stopped above in both cases but restarts only outside a pause.
                if (isFromPause == false) {
                    doFunction();
                }

                powerLock();
            }
            isLandScreen = false;
        }

    }

    private void orientationChanged(View rootview, boolean isFromPause) {

        initView(rootview, false);
        initSetListener(false);
        if (isFromPause == false) {
            ThreadPoolManager.getInstance(DrivingFragment.class.getName())
                    .startTaskThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                if (isLandScreen == true) {
                                    doFunction();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        lymonmask.setVisibility(View.GONE);
        powerLock();
    }

    /**
     * Restarts tracking for a possibly different car: it stops tracking, re-reads the serial
     * number with no arguments bundle and, for share types -1, 1 and 3, reloads the shared chats
     * and avatar list, requests location and starts tracking again. For types 2 and 4 tracking
     * stays stopped.
     */
    public void onLeftBtnClick() {
        if (mRealTimeTrackLogic != null) {
            mRealTimeTrackLogic.stopTrack();
        }
        if (userHeadAdapter != null) {
            userHeadAdapter.onFinalBitmapPause();
        }

        GoloLog.v(tag,
                "onLeftBtnClick:" + serialno);

        serialno = mRealTimeTrackLogic.getSerialNo(null);
        GoloLog.v(tag,
                "onLeftBtnClick11111:" + serialno);

        if (getCarCordShareType() == -1 || getCarCordShareType() == 1 || getCarCordShareType() == 3) {
            GoloLog.v(tag,
                    "onLeftBtnClick22222:" + getCarCordShareType());
            getShareMessageInfo();
            setAdapterToHeadListView();
            setLocationEnable(true);
            requestLocation();
            mRealTimeTrackLogic.startTrack(serialno,iniRouteOption(), mMapManager);
            isHasStartTrack = true;
        }
    }

    /**
     * Last successful phone location, set by onLocationResult and read by the find-car button.
     */
    private LocationResult mLocResult = null;
    private ImageButton findcar;


    /**
     * Handles a share-menu item after closing the menu. Every item needs a shareable trip; all but
     * the recent-chat and car-group items also need a share URL from the tracking logic, and a
     * missing one aborts with a toast. Chats, car groups and contacts are picked in other
     * activities and completed in onActivityResult; the other items go to platforms through
     * ShareSdkManager.
     */
    @Override
    public void onClick(int id) {
        mBottomMenu.dismissShareMenu();
        if (isHasTrackToShare()) {

            String url = null;
            // the golo friend and car group items need no share url
            switch (id) {
                // Ids 2130706432 and 2130706433 are the first two menu items, which send in-app
                // messages rather than a link.
                case 2130706432:
                case 2130706433:
                    break;
                default:
                    if (mRealTimeTrackLogic != null) {
                        url = mRealTimeTrackLogic.getShareTrackUrl();
                        if (StringUtils.isEmpty(url)) {
                            Toast.makeText(getActivity(), getString(R.string.get_url_fail), 100).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.get_url_fail), 100).show();
                        return;
                    }
                    break;
            }
            switch (id) {
                case 2130706432:
                    GoloLog.v(tag, " BottomMenu.ITEM_VIEW_ID_00000000000");

                    Intent intent_re = new Intent(getActivity(),
                            RecentlyChatActivity.class);
                    intent_re.putExtra("lanetrack", "lanetrack");

                    // The picker's result returns to onActivityResult under REQUEST_CODE_FORWARD.
                    startActivityForResult(intent_re, REQUEST_CODE_FORWARD);
                    break;
                case 2130706433:
                    if (userHeadAdapter != null) {
                        userHeadAdapter.onFinalBitmapPause();
                    }
                    GoloLog.v(tag, " BottomMenu.ITEM_VIEW_ID_111111111111");
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 19);
                    // Flag 19 is passed to MyCarGroupActivity and the chosen ids return under
                    // REQUEST_CODE_FROM_CAR_GROUP.
                    startActivityForResult(intent, REQUEST_CODE_FROM_CAR_GROUP);
                    break;
                case 2130706434: {
                    Wechat.ShareParams WechatParams = new Wechat.ShareParams();
                    WechatParams.setUrl(url);
                    WechatParams
                            .setText(getString(R.string.share_webo_realtime));
                    WechatParams.setImageUrl("http://files.example/face/def/g2x.jpg");
                    WechatParams.shareType = 4;
                    ShareSdkManager.getInstance().shareToPlatform(
                            getActivity(), Wechat.NAME, WechatParams);
                    // After each platform share the share-state callback stops tracking for any
                    // reported state other than 2.
                    shareFailReturnDealWith();
                    break;
                }
                case 2130706435:
                {
                    QQ.ShareParams QQParams = new QQ.ShareParams();
                    QQParams.setUrl(url);
                    QQParams.setTitleUrl(url);
                    QQParams.setTitle(getString(R.string.car_track_share));
                    QQParams.setText(getString(R.string.share_webo_realtime));
                    QQParams.setImageUrl("http://files.example/face/def/g2x.jpg");
                    ShareSdkManager.getInstance().shareToPlatform(context,
                            QQ.NAME, QQParams);
                    shareFailReturnDealWith();
                }
                break;
                case 2130706436:
                {
                    QZone.ShareParams QZoneParams = new QZone.ShareParams();
                    QZoneParams.setText(getString(R.string.share_webo_realtime));
                    QZoneParams.setUrl(url);
                    QZoneParams.setSiteUrl(url);
                    QZoneParams.setSite(getString(R.string.share_webo_realtime));
                    QZoneParams.setShareType(4);
                    QZoneParams.setTitle(getString(R.string.share_webo_realtime));
                    QZoneParams.setTitleUrl(url);

                    QZoneParams.setImageUrl("http://files.example/face/def/g2x.jpg");
                    ShareSdkManager.getInstance().shareToPlatform(context,
                            QZone.NAME, QZoneParams);
                    shareFailReturnDealWith();
                }
                break;
                case 2130706437:
                    showChartAndWeibo(true, url);
                    shareFailReturnDealWith();
                    break;

                case 2130706438: {
                    if (mRealTimeTrackLogic != null) {
                        // Tracking stops before the contacts picker opens; its result returns
                        // under SELECT_PHONE_REQUESTCODE.
                        mRealTimeTrackLogic.stopTrack();
                        isHasStartTrack = false;
                    }

                    Intent intentphone = new Intent(getActivity(), MobileSelectActivity.class);
                    intentphone.putExtra("lanetrack", "lanetrack");
                    startActivityForResult(intentphone, SELECT_PHONE_REQUESTCODE);
                    Toast.makeText(context, "手机通讯录", Toast.LENGTH_LONG).show();
                    break;
                }
                case 2130706439:
                    showChartAndWeibo(false, url);
                    shareFailReturnDealWith();
                    break;
                default:
                    break;
            }
        } else {

            Toast.makeText(getActivity(), getString(R.string.no_track_to_share), 100).show();
        }
    }

    /**
     * Registers a share-state callback on ShareSdkManager that stops tracking and clears
     * isHasStartTrack for every state except 2, and only while the tracking logic still exists.
     */
    private void shareFailReturnDealWith() {
        ShareSdkManager.getInstance().setOnShareStateCallback(
                new ShareSdkManager.OnShareStateListener() {

                    @Override
                    public void getShareState(int state) {
                        GoloLog
                                .v(tag, " setOnShareStateCallback 00000000000:"
                                        + state);
                        if (state != 2
                                && mRealTimeTrackLogic != null) {
                            mRealTimeTrackLogic.stopTrack();
                            isHasStartTrack = false;
                        }
                    }
                });
    }

    /**
     * Uses a Wechat.ShareParams only to hold the text and URL, then calls shareToWxfriends when
     * isWechat is true and shareToSinaWeibo otherwise.
     */
    private void showChartAndWeibo(boolean isWechat, String shareUrl) {
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.text = getString(R.string.share_webo_realtime);
        shareParams.url = shareUrl;
        if (isWechat) {
            ShareSdkManager.getInstance().shareToWxfriends(context,
                    shareParams.text, "http://files.example/face/def/g2x.jpg",
                    shareParams.url);
        } else {
            ShareSdkManager.getInstance().shareToSinaWeibo(context,
                    shareParams.text, "http://files.example/face/def/g2x.jpg",
                    shareParams.url);
        }
    }

    /**
     * Only logs the new orientation; layout swaps are driven by onMyOrientationListener instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)// 横屏
        {
            Log.i("info", "portrait3333:" + "屏幕设置为：横屏");

        } else // 竖屏
        {
            Log.i("info", "portrait3333:" + "屏幕设置为：竖屏");

        }

    }

}
