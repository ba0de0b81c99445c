/*
 * Shows a car group's shared driving tracks on a map inside a chat screen. It asks
 * CarGroupShareTrackLogic for the members who share, lays their head icons out as a row of up to
 * five plus a "more" slot and an overflow grid, and starts the track of whichever member is
 * selected. Callbacks from the logic bring back member lists, all-member positions, activity data
 * and live GPS status, and these update the head grids, the map markers and the start-time,
 * duration, mileage and speed bar. Visibility and lifecycle calls start and stop this loop through
 * shared boolean flags. The screen also toggles the user's own sharing, sends push-to-talk voice
 * clips to the group and handles inviting members or creating a track group.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.ITrackCallBack;
import com.renvenix.golo3.business.map.logic.ShareTrackOption;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.CarGroupActivityTrackActivity;
import com.renvenix.golo3.map.activity.CarGroupPostionActivity;
import com.renvenix.golo3.map.adapter.ShareHeadIconAdapter;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.GroupChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ShareSdkManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click handler for the map buttons, as a line-track listener that drives
 * the microphone animation, and as the map marker click listener. Most state lives in instance
 * flags that the callbacks read. The order in which lifecycle calls, visibility changes and the
 * map-load callback arrive therefore decides which branch runs.
 */
public class CarGroupTrackFragment extends GoloMapBaseFragment implements View.OnClickListener, lineTrackListener, GoloMarkerClickListener {

    /**
     * Handler message code that the recording timer sends once sixty one-second ticks have passed.
     * mHandler ends and sends the clip when it receives this code.
     */
    public static final int RECORD_TIME = 10013;
    /**
     * Static, so every instance and any other class reading it sees the group id of the most
     * recently attached fragment. onAttach sets it from the ChatRoom, and the group-creation and
     * group-update paths overwrite it with another group id.
     */
    public static String carGroupId;
    /**
     * Mirrors the last value passed to setUserVisibleHint and is cleared in onDestroy, so other
     * code can ask whether the track page is showing.
     */
    public static boolean isVisable;
    /**
     * Preferences keyed by the current user id. They are recreated in onCreateView and initView
     * and set to null in onDestroy, which is why each use checks for null first.
     */
    protected static SharePreferenceUtils SP;
    private static Boolean isShowLog = false;
    /**
     * When true, the share-track message carries the serial number read from the track logic
     * instead of the one stored in preferences.
     */
    private static Boolean isTest = ApplicationConfig.isTest;
    private static String tag = "CarGroupTrackFragment";
    /**
     * 录音标示
     */
    public static boolean isRecording = false;
    //地图调整按钮
    private LinearLayout lymapbtnlayout;
    private ImageButton position, big, small;
    private ImageView tvshareBg, userHead, carIcon;
    private LinearLayout lytraffic;
    private TextView traffic, carplant, text_trip;
    //起始时间和刷新时间
    private TextView tvmonstarttime;
    private TextView tvmonstartdate;
    private TextView tvmonaddtimehour;
    private TextView tvmonaddtimehourunit;
    private TextView tvmonaddtimemin;
    private TextView tvmonaddtimeminunit;
    //行驶里程和车速
    private TextView tvmontotalmileage;
    private TextView tvmoncarspeedvalue;
    private TextView tvcarspeedunit;
    private TextView tvcartotalmileageunit;
    private GridView gdsharedusericon;
    private GridView gdsharedpopusericon;
    private LinearLayout monsharetrackButton;
    private TextView username;
    private TextView tvsharetext;
    private ImageButton lanetrack_voice_btn;
    /**
     * Frame animation taken from the voice button's background. Frame 3 is selected whenever it
     * stops, so the button always rests on the same frame.
     */
    private AnimationDrawable talkanimaition;
    //初始化所有用户
    private List<TrackModeUserInfo> userTotalinfolist;
    //不分组和中间5人的集合
    private List<TrackModeUserInfo> btnuserinfolist;
    //弹出5人以后的集合
    private List<TrackModeUserInfo> popuserinfolist;
    // 第一行用户
    private List<TrackModeUserInfo> userfirstlineinfolist;
    private Bundle bundle;
    private ChatRoom chatRoom;
    private String roles;
    public int orientation;
    private int screenWidth;
    private int screenHeight;
    SendTask.Callback callback;
    GroupEntity new_group_entity;
    private String mActivityName;
    private ShowMapMarker mShowMapMarker;
    /**
     * Filled only by the all-positions callback with status 100013. Group markers are drawn from
     * it, and onMarkerClick reads it with a one-entry offset.
     */
    private List<TrackModeUserInfo> allUserGroupinfolist;
    /**
     * Members taking part in the current activity. In activity mode a non-empty list is required
     * before the title buttons open anything.
     */
    private List<TrackModeUserInfo> joinActUserInfoList;
    private RotateAnimation animation;
    private ImageView im_scan;
    private RelativeLayout scanView;
    private Context context;
    private String serialno;
    private Timer timer;
    /**
     * Mileage reading at which counting for the current trip started. showCarStatusInfo shows the
     * absolute difference between the latest reading and this value, and shows 0 while it is
     * empty.
     */
    private String mStartMileageNum = null;
    /**
     * Latest cumulative mileage from the status callback. It is copied into mStartMileageNum when
     * no start value exists yet, or when the GPS callback reports trip status 110005.
     */
    private String mCurAddMileageNum = null;
    /**
     * Trip start time shown in the status bar. It is also sent with the share request and,
     * converted to seconds, inside the lane-track message.
     */
    private String curTripStartTime = "";
    private boolean isRealTimeTrackHasShow = false;
    private String[] offlinetRes;
    //表示角度
    private float cardirectionangle = 0;
    /**
     * The member whose track is running. curSelectedPos indexes btnuserinfolist, and the locate
     * button checks the serial number to decide whether it may jump to the car point.
     */
    private String curSelectedUserId;
    private String curSelectedSerialno;
    private int curSelectedPos;
    //是否正在说话
    private boolean isSpeaking = false;
    private ShareHeadIconAdapter mShareHeadIconAdapter = null;
    private ShareHeadIconAdapter mPopShareHeadIconAdapter = null;
    //分享轨迹用户数据
    private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
    private boolean isShare = false;
    private boolean isOnCreatStart = false;
    private boolean isFromScreenOff = false;
    /**
     * True until the first non-empty member list has been handled. While it is true,
     * iniShareGroupUserData rebuilds the row from scratch and a default member is chosen instead
     * of the current one being kept.
     */
    private boolean isIniGetData = false;
    /**
     * Passed to the track logic. It must be 0 before activity data may change the title or the
     * joined-member list.
     */
    private int currentInterface = 0;
    private long startTimeClickHeadIcon;
    private long endTimeClickHeadIcon;
    private String tripStartTime = "";
    /**
     * Set from the SDK level when the view is built. On KitKat and later, stopping also clears
     * isOnCreatStart.
     */
    private boolean isKitKat = false;
    private GroupEntity queryGroup = null;
    /**
     * This flag and the two below are recomputed on every iniShareGroupUserData call. The first
     * marks any change, the second marks that the head row needs redrawing, and the third marks
     * that the selected member's serial number differs from the stored one.
     */
    private boolean curHasChange = false;
    private boolean isCurUserHasSnChange = false;
    private boolean isCurUserHasHeadIconChange = false;
    protected Resources resources;
    private View markerView = null;
    /**
     * Guards the "no one shares" toast so it appears only once. It is reset when a non-empty
     * member list arrives or when the page becomes visible again.
     */
    private boolean isReadUserHasShow = false;
    private boolean isMyHasExist = false;
    /**
     * Lets the all-positions callback auto-zoom to fit every member only once after each start.
     * The locate button also clears it.
     */
    private boolean isFirstInAllGroupIcon = false;
    /**
     * While true, the all-positions callback skips drawing group markers, because one member other
     * than slot 0 is being followed.
     */
    private boolean isClickedOtherHeadIcon = false;
    /**
     * Whether the overflow grid is open. A refreshed member list closes it when there are six or
     * fewer entries in total, or no overflow users.
     */
    private boolean isPopHeadViewShow = false;
    private boolean isOfflineHasShow = false;
    private LcLatlng curCarPoint = null;
    /**
     * Visibility as last reported to setUserVisibleHint. Nearly every callback drops its result
     * while this is false.
     */
    private boolean isFragmentVisiable = false;
    private boolean isShowActivityName = false;
    /**
     * Set once the map-load callback has started loading while the page is visible. While it is
     * set, becoming visible again does not restart loading; every stop clears it.
     */
    private boolean isHasShowTrack = false;
    private boolean isActTitleHasShow = false;
    private boolean isOtherTitleHasShow = false;
    /**
     * Written by currentSelectedFragmentIndex and only logged.
     */
    private int currentPagIndex = -1;
    private boolean isAnimation = false;
    /**
     * Whether the map faces north. When it does not, the locate button only requests a location,
     * and the button icon switches between the north and point drawables.
     */
    private boolean isMapNorth = true;
    /**
     * True while all-member markers are shown, and reset whenever a history track arrives. Marker
     * clicks switch members only while it is true.
     */
    private boolean isShowAllPoint = false;
    /**
     * When true, the next location result moves the camera to the user's own position. It is set
     * by the locate button and by history status 100002.
     */
    private boolean isMoveToLocPoint = false;
    /**
     * Share button debounce. A click is handled only when at least 2000 ms have passed since the
     * last handled click.
     */
    private long current_time = 0;
    private long last_time = 0;

    public CarGroupTrackFragment() {

    }


    /**
     * Requires arguments holding a ChatRoom parcel under "ChatRoom"; a missing bundle or parcel
     * fails here. The room id becomes the static carGroupId, and "Roles" later decides which
     * settings screen opens.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoloLog.v(tag, "onAttach");
        Bundle bundle = getArguments();
        chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
        carGroupId = chatRoom.getId();
        roles = bundle.getString("Roles");
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GoloLog.v(tag, "onCreateView0000:" + currentPagIndex);
        ShareSdkManager.getInstance().initSDK(context);
        SP = new SharePreferenceUtils(context, Singlton.getInstance(UserInfoManager.class).getUserId());
        // The base fragment inflates the layout and calls onFinish with its root view. All view
        // lookups and listeners wait for that call, so fields such as position or scanView stay
        // null until it runs.
        addSubContentView(1, R.layout.map_track_mode_main, new LoadBaseFragmentCallBack() {

            @Override
            public void onFinish(View rootView) {
                GoloLog.v(tag, "onCreateView");
                if (isTest) {

                }
                // These flags are reset so the first visible start takes the full loading path,
                // auto-zooms once and may show the offline-map notice.
                isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                isOnCreatStart = true;
                isIniGetData = true;
                isFromScreenOff = false;
                isFirstInAllGroupIcon = true;
                isOfflineHasShow = false;
                initView(inflater, rootView);
                setLocationEnable(true);
                initSetListener();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the pager index given by the host. The value is only logged.
     */
    public void currentSelectedFragmentIndex(int index) {
        currentPagIndex = index;
        GoloLog.v(tag, "onCreateView11111:" + currentPagIndex);
    }

    /**
     * Visibility is stored before starting or stopping, because the start path and all callbacks
     * check isFragmentVisiable.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisiable = isVisibleToUser;
        if (isVisibleToUser == true) {
            startTrackAndRefreshHeadIcon();
        } else {
            stopTrackAndRefreshHeadIcon();
        }
        isVisable = isVisibleToUser;
    }

    /**
     * Does nothing while a track started by the map-load callback is still marked as shown. A
     * start right after the view was built installs options, requests member and activity data and
     * registers the callbacks. Later starts resume grid image loading, and reload data only when
     * the previous stop came from the page being hidden.
     */
    private void startTrackAndRefreshHeadIcon() {
        GoloLog.v(tag, "setUserVisibleHint0222");
        isReadUserHasShow = false;
        if (!isHasShowTrack) {
            if (isOnCreatStart) {
                mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
                isIniGetData = true;
                isFromScreenOff = false;
                isFirstInAllGroupIcon = true;
                isOfflineHasShow = false;
                showAnimation(true);
                doCarGroupFunction();
                // Callbacks are registered right after the requests go out. They are the only path
                // by which the requested data reaches the views.
                getTrackCallBackListener();
                doActivityFunction();
            } else {
                //重新开启Track功能，重新显示grdiveiw的图像
                powerLock();
                isOfflineHasShow = false;
                isFirstInAllGroupIcon = true;
                GoloLog.v(tag, "onResume99999:");
                if (mShareHeadIconAdapter != null) {
                    mShareHeadIconAdapter.onFinalBitmapResume();
                }
                if (mPopShareHeadIconAdapter != null) {
                    mPopShareHeadIconAdapter.onFinalBitmapResume();
                }
                GoloLog.v(tag, "onResumeaaaaaa:" + isFromScreenOff + ":" + isOnCreatStart);
                // isOnCreatStart is always false in this branch, so the test depends only on
                // isFromScreenOff, which every stop sets. Callbacks registered earlier are reused
                // here.
                if (isFromScreenOff && !isOnCreatStart) {
                    GoloLog.v(tag, "onResumebbbbbb:");
                    isIniGetData = true;
                    isFromScreenOff = false;

                    if (mCarGroupShareTrackLogic != null) {
                        showAnimation(true);
                        doCarGroupFunction();
                        doActivityFunction();
                    }
                }
            }
        }
    }

    /**
     * Marks the stop as coming from the page being hidden, and clears isHasShowTrack so the next
     * start reloads. It then clears the row selection, pauses image loading, stops the head
     * refresh and the share track, and hides the loading indicator.
     */
    private void stopTrackAndRefreshHeadIcon() {
        powerUnLock();
        GoloLog.v(tag, "setUserVisibleHint88888:");
        isFromScreenOff = true;
        isHasShowTrack = false;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.setSeclection(-1);
            mShareHeadIconAdapter.notifyDataSetChanged();
            mShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        // Both branches stop the share track. On KitKat and later isOnCreatStart is also cleared,
        // so the next start takes the resume branch instead of reinstalling options and callbacks.
        if (!isKitKat) {
            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.stopShareTrack();
            }
        } else {
            isOnCreatStart = false;
            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.stopShareTrack();
            }
        }
        showLoading(false, null);

    }

    /**
     * Registers this fragment as a line-track listener and adds the cache event listener before
     * any view work. It builds the empty member lists, then looks up the views. initShareData and
     * the marker helper come last because they need the grids, text views and mMapManager set up
     * above.
     */
    private void initView(LayoutInflater inflater, View view) {
        MessageListenerProvider.addLineTrackListener(this);
        orientation = getResources().getConfiguration().orientation;
        GoloCacheManager.addEventListener(eventListener);
        mShowMapMarker = ShowMapMarker.getInstance();
        //车队信息
        userTotalinfolist = new ArrayList<TrackModeUserInfo>();
        popuserinfolist = new ArrayList<TrackModeUserInfo>();
        btnuserinfolist = new ArrayList<TrackModeUserInfo>();
        userfirstlineinfolist = new ArrayList<TrackModeUserInfo>();
        allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
        joinActUserInfoList = new ArrayList<TrackModeUserInfo>();
        GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
        // The cached group record is read once here, using the static carGroupId set in onAttach.
        queryGroup = groupDao.queryGroup(carGroupId);
        GoloLog.v(tag, "initView99999999:" + carGroupId);
        // The marker layout is inflated without a parent and handed to ShowMapMarker at the end of
        // initView as the view for position markers.
        markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);
        SP = new SharePreferenceUtils(context, Singlton.getInstance(UserInfoManager.class).getUserId());
        lymapbtnlayout = view.findViewById(R.id.mapbtnlayout);
        lymapbtnlayout.setPadding(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80), 0, 0);
        position = view.findViewById(R.id.pos);
        big = view.findViewById(R.id.big);
        small = view.findViewById(R.id.small);
        traffic = view.findViewById(R.id.traffic);
        lytraffic = view.findViewById(R.id.traffic_head);
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        //显示定位和交通的按钮
        position.setVisibility(View.VISIBLE);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        //标题显示
        text_trip = view.findViewById(R.id.text_trip);
        text_trip.setText(R.string.search_online_group_member2);
        //实时显示数据
        tvmonstarttime = view.findViewById(R.id.monstarttime);
        tvmonstartdate = view.findViewById(R.id.monstartdate);
        tvmonaddtimehour = view.findViewById(R.id.monaddtimehour);
        tvmonaddtimemin = view.findViewById(R.id.monaddtimemin);
        tvmonaddtimehourunit = view.findViewById(R.id.monaddtimehourunit);
        tvmonaddtimeminunit = view.findViewById(R.id.monaddtimeminunit);
        tvmontotalmileage = view.findViewById(R.id.montotalmileage);
        tvmoncarspeedvalue = view.findViewById(R.id.car_speed_value);
        tvcarspeedunit = view.findViewById(R.id.carspeed_unit);
        tvcartotalmileageunit = view.findViewById(R.id.cartotalmileage_unit);
        //共享头像
        gdsharedusericon = view
                .findViewById(R.id.sharedusericon);
        //点击更多按钮以后展示的人物头像
        gdsharedpopusericon = view.findViewById(R.id.sharedpopusericon);
        //获取分享轨迹按钮
        monsharetrackButton = view.findViewById(R.id.share);
        tvshareBg = view.findViewById(R.id.share_b);
        tvsharetext = view.findViewById(R.id.share_text);
        //获取语音按钮
        lanetrack_voice_btn = view.findViewById(R.id.lanetrack_voice_btn);
        // The share button starts invisible; the click handler for R.id.share still works whenever
        // the view is shown.
        monsharetrackButton.setVisibility(View.INVISIBLE);
        //搜索小车动画
        im_scan = view.findViewById(R.id.scan_image);
        scanView = view.findViewById(R.id.scan_bg);
        initAnimation();
        showAnimation(true);
        initShareData();
        mShowMapMarker.init(getActivity(), mMapManager, markerView, 0);
    }

    /**
     * Builds a 2000 ms linear rotation about the image centre that repeats forever. It serves as
     * the searching indicator over the map and is attached to or cleared from im_scan by
     * showAnimation.
     */
    private void initAnimation() {
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(animation);
    }

    /**
     * isAnimation records the requested state even before the views exist. The view calls are
     * skipped while im_scan or scanView is null.
     */
    private void showAnimation(boolean isShow) {
        if (isShow) {
            isAnimation = true;
            if (im_scan != null && scanView != null) {
                im_scan.setAnimation(animation);
                scanView.setVisibility(View.VISIBLE);
            }
        } else {
            isAnimation = false;
            if (im_scan != null && scanView != null) {
                im_scan.clearAnimation();
                scanView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the map buttons, the marker listener and the scan overlay to onClick. It then installs
     * the location callbacks, the two head-icon grid handlers and the voice button touch handler.
     */
    private void initSetListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        monsharetrackButton.setOnClickListener(this);
        mMapManager.setGoloMarkerClickListener(this);
        scanView.setOnClickListener(this);
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean nogth) {
                if (nogth) {
                    isMapNorth = false;
                    GoloLog.v(tag, "onMapNotNorth00:");
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    isMapNorth = true;
                    GoloLog.v(tag, "onMapNotNorth11:");
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean result, LocationResult mresult) {
                GoloLog.v(tag, "LocationResultiiiiii:" + result + mresult);
                if (result && mresult != null) {
                    if (isMoveToLocPoint) {
                        mresult.setIsMove(true);
                    } else {
                        mresult.setIsMove(false);
                    }
                    if (mMapManager != null && mresult != null) {
                        showLocation(mresult);
                    }
                    if (SP != null) {
                        if (!SP.getShareTrackDialogState()) {
                            if (isOfflineHasShow == false && isFragmentVisiable == true) {
                                offlinetRes = getResources().getStringArray(R.array.offline_map_notify_array);
                                GoloLog.v(tag, "LocationResulthgggg:" + mresult + ":" + SP.getShareTrackDialogState() + ":" + isOfflineHasShow);
                                mCarGroupShareTrackLogic.offlineMapNotifyJudge(offlinetRes, 1, mresult.getCityCode());
                                isOfflineHasShow = true;
                            }
                        }
                    }
                    finishRequestLocation();
                }
            }

            @Override
            public void onMapLoadResult() {
                GoloLog.v(tag, "onMapLoadResult:");
                if (isFragmentVisiable == true) {
                    mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
                    doCarGroupFunction();
                    getTrackCallBackListener();
                    doActivityFunction();
                    isHasShowTrack = true;
                } else {
                    isHasShowTrack = false;
                }
            }
        });
        gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GoloLog.v(tag, "gdsharedusericon3333:" + position);
                // Slot 5 is the "more" entry that iniShareGroupUserData adds when there are
                // overflow users. A click toggles its open flag, redraws the row and opens or
                // closes the overflow grid.
                if (position == 5) {
                    //点Gridview进来的
                    iniShareGroupUserIconGridView();
                    if (btnuserinfolist != null && btnuserinfolist.get(position).isOpen()) {
                        btnuserinfolist.get(position).setOpen(false);
                        if (mShareHeadIconAdapter != null) {
                            mShareHeadIconAdapter.notifyDataSetChanged();
                        }
                        clickShowPopHeadIcon(false);
                    } else {
                        btnuserinfolist.get(position).setOpen(true);
                        if (mShareHeadIconAdapter != null) {
                            mShareHeadIconAdapter.notifyDataSetChanged();
                        }
                        clickShowPopHeadIcon(true);
                    }

                } else {
                    // Slot 0 follows the whole group, so group markers and one auto-zoom are
                    // allowed again. Any other slot follows a single member and suppresses them.
                    if (position == 0) {
                        isClickedOtherHeadIcon = false;
                        isFirstInAllGroupIcon = true;
                    } else {
                        isClickedOtherHeadIcon = true;
                        isFirstInAllGroupIcon = false;
                    }
                    // The grid is rebuilt before the selection is set, so setSeclection applies to
                    // the adapter holding the current row. The row index is also the index into
                    // userTotalinfolist that startNewTrack passes on.
                    iniShareGroupUserIconGridView();
                    showLoading(true, com.renvenix.golo3.map.R.string.string_loading);
                    curSelectedPos = position;
                    mShareHeadIconAdapter.setSeclection(position);
                    mShareHeadIconAdapter.notifyDataSetChanged();
                    if (btnuserinfolist != null) {
                        if (btnuserinfolist.size() > 0) {
                            curSelectedUserId = btnuserinfolist.get(position)
                                    .getUserId();
                            curSelectedSerialno = btnuserinfolist.get(position).getSn();
                            GoloLog.v(tag, "gdsharedusericon4444:" + curSelectedUserId + ":" + btnuserinfolist.get(position).getShareTrackType());
                            //先停止当前轨迹，再开始所选用户的轨迹
                            startNewTrack(position);
                        }
                    }

                }
            }

        });
        gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                GoloLog.v(tag, "gdsharedpopusericon000:" + isSpeaking);

                //必须要交换popuserinfolist集合和btnuserinfolist集合和userTotalinfolist集合据中间5人的位置
                TrackModeUserInfo mTempInfo = popuserinfolist.get(position);
                // The chosen overflow user moves to index 2 of both the full list and the row, and
                // row slot 4 moves to the front of the overflow list. With row A,B,C,D,E,more and
                // overflow F,G, picking G gives row A,B,G,C,D,more and overflow E,F, and index 2
                // names G in the full list passed to startShareTrack.
                userTotalinfolist.remove(mTempInfo);
                userTotalinfolist.add(2, mTempInfo);
                TrackModeUserInfo mTempInfo1 = btnuserinfolist.get(4);
                btnuserinfolist.remove(4);
                btnuserinfolist.add(2, mTempInfo);
                popuserinfolist.remove(mTempInfo);
                popuserinfolist.add(0, mTempInfo1);
                showLoading(true, com.renvenix.golo3.map.R.string.string_loading);
                curSelectedPos = 2;
                mShareHeadIconAdapter.setSeclection(2);
                // Slot 5 is the "more" entry. Its open flag is cleared because the overflow grid
                // is hidden at the end of this handler.
                btnuserinfolist.get(5).setOpen(false);
                mShareHeadIconAdapter.notifyDataSetChanged();
                curSelectedUserId = mTempInfo.getUserId();
                curSelectedSerialno = mTempInfo.getSn();
                // Here the old track is stopped with the plain call and the new one started at
                // once, without the completion callback that startNewTrack waits for.
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                isMoveToLocPoint = false;
                mCarGroupShareTrackLogic.startShareTrack(
                        2, userTotalinfolist);
                setLocationEnable(true);
                requestLocation();
                //还原popgridview的样式
                mPopShareHeadIconAdapter.notifyDataSetChanged();
                gdsharedpopusericon.setVisibility(View.GONE);
            }

        });
        // Recording starts only while no one else is speaking. Returning true claims the press, so
        // the move and up events that follow also reach recordVoiceNeo.
        lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GoloLog.v(tag, "lanetrack_voice_btn.setOnTouchListener:" + isSpeaking);
                boolean flag = false;
                if (!isSpeaking) {
                    recordVoiceNeo(event);
                    flag = true;
                } else {
                    MsgUtils.showToast(context,
                            context.getResources().getString(R.string.no_record),
                            1000);
                    flag = false;
                }
                return flag;
            }
        });
    }

    /**
     * The selected member's track starts only inside the stop-finished callback, after the status
     * bar has been cleared. A member with no serial number, other than slot 0, gets the no-serial
     * toast and the loading indicator is hidden.
     */
    private void startNewTrack(final int position) {
        mCarGroupShareTrackLogic.stopShareTrack(new CarGroupShareTrackLogic.onCarGroupTrackStopFinish() {
            @Override
            public void isFinish() {
                clearShareTitleStatus();
                isMoveToLocPoint = false;
                GoloLog.v(tag, "gdsharedusericon5555:" + btnuserinfolist.get(position).getSn());
                mCarGroupShareTrackLogic.startShareTrack(
                        position, userTotalinfolist);
                setLocationEnable(true);
                requestLocation();
                if (btnuserinfolist.get(position).getSn() == null && position != 0) {
                    showLoading(false, null);
                    Toast.makeText(context,
                            getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * 初始化与分享轨迹相关的数据
     */
    private void initShareData() {
        // Must run after the views exist. It creates the track logic, reads this device's serial
        // number from it, and only then builds the track options, so the stored rotate angle,
        // which needs both, is included.
        clearShareTitleStatus();
        screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
        screenHeight = WindowUtils.getScreenWidthAndHeight()[1];
        mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, context);
        mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(context, mMapManager, SP, carGroupId);
        serialno = mCarGroupShareTrackLogic.getSerialNo();
        mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
        gdsharedpopusericon.setVisibility(View.GONE);
        // A unit standard of 0 selects metric labels. Any other value, or missing preferences,
        // selects imperial labels, which matches the conversion branch in showCarStatusInfo.
        if (SP != null && SP.getUnitStandards() == 0) {
            tvcarspeedunit.setText(R.string.car_monitor_speed_unit);
            tvcartotalmileageunit
                    .setText(R.string.car_monitor_mileage_unit);
        } else {
            tvcarspeedunit
                    .setText(R.string.car_monitor_imperial_speed_unit);
            tvcartotalmileageunit
                    .setText(R.string.car_monitor_imperial_mileage_unit);
        }
        // The background is set to an animation resource and then read back as an
        // AnimationDrawable. The cast depends on that resource being a frame animation.
        lanetrack_voice_btn
                .setBackgroundResource(R.anim.share_real_time_track_talk);
        talkanimaition = (AnimationDrawable) lanetrack_voice_btn
                .getBackground();
        talkanimaition.selectDrawable(3);
        mCarGroupShareTrackLogic.setCurrentInterface(currentInterface);

    }

    /**
     * 设置分享轨迹按钮背景
     *
     * @param isShare 是否还是开启了分享轨迹
     */
    private void setShareBtn(boolean isShare) {
        // Only landscape and portrait are handled; any other orientation leaves the button
        // unchanged. True shows the share label and drawable, false shows the stop label and
        // drawable.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isShare) {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_land);
                tvsharetext.setText(R.string.life_share);
            } else {
                tvshareBg
                        .setBackgroundResource(R.drawable.monitor_share_stop_land);
                tvsharetext.setText(R.string.stop_shared_track);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isShare) {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share);
                tvsharetext.setText(R.string.life_share);
            } else {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop);
                tvsharetext.setText(R.string.stop_shared_track);
            }
        }
    }

    /**
     * 设置分享轨迹范围的中 话筒动画的开关
     *
     * @param isshow
     */
    private void setAnimationState(boolean isshow) {
        // Starting restarts from frame 3 when the animation is already running. Stopping always
        // rests on frame 3. Before initShareData has run, talkanimaition is null and nothing
        // happens.
        if (talkanimaition != null) {
            if (isshow) {
                if (talkanimaition.isRunning()) {
                    talkanimaition.stop();
                    talkanimaition.selectDrawable(3);
                }
                talkanimaition.start();
            } else {
                talkanimaition.stop();
                talkanimaition.selectDrawable(3);
            }
        }
    }

    /**
     * 清除车队分享轨迹状态条信息
     */
    private void clearShareTitleStatus() {
        // Clearing mStartMileageNum makes the next status update show 0 mileage until a GPS or
        // history callback sets a start reading again.
        mStartMileageNum = null;
        tvmoncarspeedvalue.setText("---");
        tvmonstartdate.setText("");
        tvmonstarttime.setText("---");
        tvmontotalmileage.setText("---");
        tvmonaddtimehour.setText("---");
        tvmonaddtimemin.setText("---");
    }

    /**
     * 车队动态组装肯定车的数据参数
     *
     * @return
     */
    public ShareTrackOption iniShareTrackOption() {
        // The car and start markers are anchored at half the width and 0.6 of the height. Separate
        // icons are given for online, offline and all-member views. A rotate angle is added only
        // when the logic exists, the serial number is non-empty and preferences are present, so
        // early calls build options without rotation.
        ShareTrackOption mShareTrackOption = new ShareTrackOption();
        mShareTrackOption.setCarAnchor(0.5f, 0.6f);
        mShareTrackOption.setStartAnchor(0.5f, 0.6f);
        mShareTrackOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
        mShareTrackOption.setCarOnLineIcon(R.drawable.map_my_car);
        mShareTrackOption.setCarAllOffLineIcon(R.drawable.mycar_position_off);
        mShareTrackOption.setCarAllOnLineIcon(R.drawable.mycar_position_on);
        mShareTrackOption.setPersonAllOffLineIcon(R.drawable.user_location_unline);
        mShareTrackOption.setPersonAllOnLineIcon(R.drawable.user_location);
        mShareTrackOption.setMarkBackgroundIcon(R.drawable.mon_track_usr_info_bg);
        mShareTrackOption.setNeedcorrect(true);
        mShareTrackOption.setIsStartSetMapZoom(true);
        if (mCarGroupShareTrackLogic != null) {
            if (!StringUtils.isEmpty(serialno) && SP != null) {
                float angle = mCarGroupShareTrackLogic.getDirectionAngle(serialno, SP);
                mShareTrackOption.setRotateAngle(angle);
            }
        }
        mShareTrackOption.setStartIcon(R.drawable.map_record_start);
        return mShareTrackOption;
    }

    /**
     * 初始化与车队头像相关用户data数据
     */
    private boolean iniShareGroupUserData(List<TrackModeUserInfo> infolist) {
        // Splits a member list into the visible row (btnuserinfolist), the overflow list
        // (popuserinfolist) and their concatenation (userTotalinfolist), and sets the change
        // flags. It returns whether the previously selected member is still present. The row keeps
        // its existing order on updates, so the selected slot stays stable while members come and
        // go.
        boolean isSelectedCurUserExist = false;
        isCurUserHasHeadIconChange = false;
        isCurUserHasSnChange = false;
        curHasChange = false;
        isMyHasExist = false;
        List<TrackModeUserInfo> infolistTemp = new ArrayList<TrackModeUserInfo>();
        List<TrackModeUserInfo> remainlistTemp = new ArrayList<TrackModeUserInfo>();
        // First load: the first five members fill the row and the rest go to overflow. Both change
        // flags are forced on so the grid is drawn.
        if (isIniGetData) {
            for (int i = 0; i < infolist.size(); i++) {
                if (i < 5) {
                    infolistTemp.add(infolist.get(i));
                } else {
                    remainlistTemp.add(infolist.get(i));
                }
                if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    isMyHasExist = true;
                }
            }
            isCurUserHasHeadIconChange = true;
            curHasChange = true;
        } else {
            // On updates, each incoming member is looked up in the current row. A match is copied
            // into the new row in the old order and removed from the old list, and a renamed
            // member or changed icon flags a redraw. If the match is the selected user,
            // curSelectedPos becomes its new index.
            for (int i = 0; i < infolist.size(); i++) {
                boolean isHasRemainUsr = true;
                for (int j = 0; j < btnuserinfolist.size(); j++) {
                    if (btnuserinfolist.size() > 0) {
                        if (infolist.size() > 0) {
                            if (infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())) {
                                if (!infolist.get(i).getUsername().equals(btnuserinfolist.get(j).getUsername()) || !infolist.get(i).getUserIconPath().equals(btnuserinfolist.get(j).getUserIconPath())) {
                                    isCurUserHasHeadIconChange = true;
                                    curHasChange = true;
                                }
                                isHasRemainUsr = false;
                                infolistTemp.add(btnuserinfolist.get(j));
                                btnuserinfolist.remove(btnuserinfolist.get(j));
                                if (!StringUtils.isEmpty(curSelectedUserId) && !StringUtils.isEmpty(infolist.get(i).getUserId())) {
                                    if (curSelectedUserId.equals(infolist.get(i)
                                            .getUserId())) {
                                        isSelectedCurUserExist = true;
                                        curSelectedPos = infolistTemp.size() - 1;
                                    }
                                }
                                break;
                            } else {
                                // After the loop, this flag holds the result of the last row entry
                                // compared. A member not found in the row, empty or not, ends up in
                                // the remainder list.
                                isHasRemainUsr = true;
                            }
                        }

                    }
                }
                if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    isMyHasExist = true;
                }
                /**当前选中用户的序列号是否发生变化*/
                if (curSelectedUserId != null) {
                    // The selected member's serial number is compared with the stored one. A
                    // difference sets the serial-change flag, even when the member keeps the same
                    // slot.
                    if (infolist != null) {
                        if (infolist.get(i) != null) {
                            if (infolist.get(i).getUserId() != null) {
                                if (curSelectedUserId.equals(infolist.get(i).getUserId())) {
                                    if (!TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())) {
                                        isCurUserHasSnChange = true;
                                        curHasChange = true;
                                    }
                                }
                            }
                        }
                    }
                }

                if (isHasRemainUsr) {
                    remainlistTemp.add(infolist.get(i));
                }
            }
            // Any unmatched member, or any entry left over in the old row, forces the head row to
            // be redrawn.
            if (remainlistTemp.size() > 0) {
                isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }
            if (btnuserinfolist.size() > 0) {
                isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }
        }
        // The three lists are cleared in place after matching, so entries already copied into the
        // temporary lists survive, and they are then refilled below.
        clearShareUsrCacheData();
        if (mCarGroupShareTrackLogic != null) {
            if (infolist != null) {
                if (infolist.size() > 0) {
                    btnuserinfolist.addAll(infolistTemp);
                    if (remainlistTemp.size() > 0) {
                        // Remainder members are moved into the row from the front of the remainder
                        // list while it is shorter than five. The number of free slots is taken
                        // once before the loop.
                        if (btnuserinfolist.size() < 5) {
                            for (int j = 0, free = 5 - btnuserinfolist.size(); j < free; j++) {
                                if (remainlistTemp.size() > 0) {
                                    btnuserinfolist.add(remainlistTemp.get(0));
                                    remainlistTemp.remove(remainlistTemp.get(0));
                                }
                            }
                        }
                    }
                    // When overflow users remain, a sixth placeholder entry is added with a null
                    // user id and the icon path "isButton". It is the slot-5 "more" button handled
                    // by the grid click listener, and it is added only when the row holds exactly
                    // five.
                    if (remainlistTemp.size() > 0) {
                        // 第6个位置放展开更多头像的按钮
                        TrackModeUserInfo mTrackModeBtnInfo = new TrackModeUserInfo();
                        mTrackModeBtnInfo
                                .setChatType(1);
                        mTrackModeBtnInfo
                                .setTrackType(3);
                        mTrackModeBtnInfo
                                .setUserIconPath("isButton");
                        mTrackModeBtnInfo.setUserId(null);
                        mTrackModeBtnInfo.setOpen(false);
                        if (btnuserinfolist.size() == 5) {
                            btnuserinfolist.add(mTrackModeBtnInfo);
                        }
                        popuserinfolist.addAll(remainlistTemp);
                    }
                    // The full list is the row, including any "more" placeholder, followed by the
                    // overflow users. startShareTrack receives indexes into this list.
                    userTotalinfolist.addAll(btnuserinfolist);
                    if (popuserinfolist != null) {
                        userTotalinfolist.addAll(popuserinfolist);
                    }
                }
            }
        }
        GoloLog.v(tag, "iniShareGroupUserData44444444:" + curHasChange);
        return isSelectedCurUserExist;
    }

    /**
     * Does nothing when the row is empty, so the grid keeps its previous adapter. Otherwise it
     * gives the row to the adapter, creating the adapter if needed, and sets each column to a
     * seventh of the screen width.
     */
    private void iniShareGroupUserIconGridView() {
        if (btnuserinfolist != null) {
            if (btnuserinfolist.size() > 0) {
                GoloLog.v(tag, "iniShareGroupUserIconGridView:" + btnuserinfolist.size());
                if (mShareHeadIconAdapter == null) {
                    mShareHeadIconAdapter = new ShareHeadIconAdapter(
                            screenWidth, screenHeight, context);
                }
                mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
                gdsharedusericon.setColumnWidth(screenWidth / 7);
                gdsharedusericon.setAdapter(mShareHeadIconAdapter);
                mShareHeadIconAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始默认选择哪个用户
     *
     * @param result
     */
    public void iniSetCurSelectedUser(List<TrackModeUserInfo> result) {
        // Chooses the default member after the first load by list size. More than three picks slot
        // 0. Three picks slot 2 when the current user is present, otherwise slot 0. Two picks slot
        // 1. With one member that is the current user nothing starts. With one or none that is not
        // the current user, tracking stops and the "no one shares" toast is shown once. A location
        // request follows in every case.
        isMoveToLocPoint = false;
        if (isMyHasExist) {
            if (result.size() > 3) {
                curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(0).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(0).getSn();
                    }
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(
                        0, userTotalinfolist);
            } else if (result.size() == 3) {
                curSelectedPos = 2;
                mShareHeadIconAdapter.setSeclection(2);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(2).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(2).getSn();
                    }
                }
                mCarGroupShareTrackLogic.startShareTrack(
                        2, userTotalinfolist);
            } else if (result.size() == 2) {
                curSelectedPos = 1;
                mShareHeadIconAdapter.setSeclection(1);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(1).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(1).getSn();
                    }
                }
                mCarGroupShareTrackLogic.startShareTrack(
                        1, userTotalinfolist);
            }
        } else {
            if (result.size() > 3) {
                curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(0).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(0).getSn();
                    }
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(
                        0, userTotalinfolist);
            } else if (result.size() == 3) {
                curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(0).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(0).getSn();
                    }
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(
                        0, userTotalinfolist);
            } else if (result.size() == 2) {
                curSelectedPos = 1;
                mShareHeadIconAdapter.setSeclection(1);
                if (btnuserinfolist != null) {
                    if (btnuserinfolist.size() > 0) {
                        curSelectedUserId = btnuserinfolist.get(1).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(1).getSn();
                    }
                }
                mCarGroupShareTrackLogic.startShareTrack(
                        1, userTotalinfolist);
            } else {
                if (!isReadUserHasShow) {
                    mCarGroupShareTrackLogic.stopShareTrack();
                    clearShareTitleStatus();
                    clearShareUsrCacheData();
                    iniShareGroupUserIconGridView();
                    mShareHeadIconAdapter
                            .setUserInfoList(btnuserinfolist);
                    gdsharedusericon.setAdapter(mShareHeadIconAdapter);
                    mShareHeadIconAdapter.notifyDataSetChanged();
                    showAnimation(false);
                    Toast.makeText(context,
                            getString(R.string.car_group_track_no_user_share_track),
                            Toast.LENGTH_SHORT).show();
                    isReadUserHasShow = true;
                }
            }
        }
        setLocationEnable(true);
        requestLocation();
    }

    /**
     * 数据更新设置当前默认选择哪个用户头像
     *
     * @param isSelectedUserExist
     * @param result
     */
    public void setCurSelectedUser(boolean isSelectedUserExist, List<TrackModeUserInfo> result) {
        // If the selected member survived the update, only the highlight and cached id and serial
        // number are refreshed, at the index found by iniShareGroupUserData. Otherwise the track
        // is stopped and a default member is chosen again from the current row.
        if (isSelectedUserExist) {
            mShareHeadIconAdapter.setSeclection(curSelectedPos);
            if (btnuserinfolist != null) {
                if (btnuserinfolist.size() > 0) {
                    // The bound check guards against the selected index falling beyond a row that
                    // has shrunk.
                    if (curSelectedPos < btnuserinfolist.size()) {
                        curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                        curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
                    }
                }
            }
        } else {
            iniShareGroupUserIconGridView();
            mCarGroupShareTrackLogic.stopShareTrack();
            clearShareTitleStatus();
            if (btnuserinfolist != null) {
                if (btnuserinfolist.size() > 0) {
                    iniSetCurSelectedUser(btnuserinfolist);
                }
            }
        }
    }


    /**
     * 获取车队分享轨迹人物信息回调监听
     */
    private void getTrackCallBackListener() {
        // Registers the four result callbacks on the track logic: the member list, all-member
        // positions, activity data and the followed member's GPS, status and history data. Each
        // one drops its result unless the fragment is still added, and most also require the page
        // to be visible.
        mCarGroupShareTrackLogic.setCarGroupShareTrackListener(
                new IShareTrackCallBack.CarGroupShareTrackCallback() {
                    @Override
                    public void getCarGroupShareTrackResult(int statusCode, List<TrackModeUserInfo> result) {
                        // Member lists count only with status 0, on a visible page attached to its
                        // activity.
                        if (statusCode == 0 && isFragmentVisiable == true && isAdded()) {
                            iniShareTrackOption();
                            if (result != null && result.size() > 0) {
                                boolean isCurUserExist = iniShareGroupUserData(result);
                                GoloLog.v("getTrackCallBackListener666:" + isCurUserExist + ":" + curHasChange + ":" + isIniGetData);
                                // Updates after the first load act only when iniShareGroupUserData
                                // flagged a change, and redraw the grid only when the row itself
                                // changed.
                                if (curHasChange == true && isIniGetData == false) {
                                    if (isCurUserHasHeadIconChange) {
                                        iniShareGroupUserIconGridView();
                                    }
                                    setCurSelectedUser(isCurUserExist, result);
                                }
                                // The first load always draws the grid and picks a default member,
                                // then clears the flag so later lists take the update path.
                                if (isIniGetData) {
                                    iniShareGroupUserIconGridView();
                                    iniSetCurSelectedUser(result);
                                    isIniGetData = false;
                                }
                                if (mPopShareHeadIconAdapter != null) {
                                    mPopShareHeadIconAdapter.notifyDataSetChanged();
                                }
                                if (isPopHeadViewShow) {
                                    // An open overflow grid is closed when the full list has six
                                    // or fewer entries, or when no overflow users remain. Six
                                    // entries means five members plus the placeholder.
                                    if (userTotalinfolist == null || userTotalinfolist.size() <= 6 || popuserinfolist.size() == 0) {
                                        if (popuserinfolist != null && popuserinfolist.size() > 0) {
                                            popuserinfolist.clear();
                                        }
                                        clickShowPopHeadIcon(false);
                                    }
                                }
                                isReadUserHasShow = false;
                            } else {
                                // An empty or null list stops tracking and clears the head data.
                                // The toast is shown only once, and a later non-empty list resets
                                // that guard.
                                showLoading(false, null);
                                if (!isReadUserHasShow) {
                                    mCarGroupShareTrackLogic.stopShareTrack();
                                    clearShareTitleStatus();
                                    clearShareUsrCacheData();
                                    iniShareGroupUserIconGridView();
                                    showAnimation(false);
                                    Toast.makeText(context,
                                            getString(R.string.car_group_track_no_user_share_track),
                                            Toast.LENGTH_SHORT).show();
                                    isReadUserHasShow = true;
                                }
                            }
                        }
                    }
                });
        mCarGroupShareTrackLogic
                .setAllPosListener(new TrackLogic.AllTrackCallback() {
                    @Override
                    public void getAllUserPos(int statusCode,
                                              List<TrackModeUserInfo> result) {
                        if (result != null) {
                            GoloLog.v("doFunction8989666:" + result.size());
                        }
                        // The loading indicators are hidden on every result while visible, but
                        // markers are drawn only when slot 0 is followed and the status is 100013.
                        if (isFragmentVisiable == true && isAdded()) {
                            showLoading(false, null);
                            showAnimation(false);
                            if (isClickedOtherHeadIcon == false) {
                                if (statusCode == 100013) {
                                    if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
                                        allUserGroupinfolist.clear();
                                    }
                                    if (result != null && result.size() > 0) {
                                        isShowAllPoint = true;
                                        allUserGroupinfolist.addAll(result);
                                        showMarkerPosi(allUserGroupinfolist);
                                        if (mMapManager != null) {
                                            // The member points are collected for autoZoom, which
                                            // fits them once per start while isFirstInAllGroupIcon
                                            // is set.
                                            List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
                                            for (int i = 0; i < allUserGroupinfolist.size(); i++) {
                                                mpoints.add(allUserGroupinfolist.get(i)
                                                        .getUserPoint());
                                            }
                                            if (isFirstInAllGroupIcon) {
                                                mMapManager.autoZoom(false, mpoints);
                                                isFirstInAllGroupIcon = false;
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                });
        mCarGroupShareTrackLogic
                .setActivityShareTrackListener(new IShareTrackCallBack.ActivityShareTrackCallback() {
                    @Override
                    public void getActivityShareTrackData(int statusCode,
                                                          ActivityShareTrackInfo result) {
                        // Activity data counts only with status 2, a non-null result and
                        // currentInterface 0.
                        if (isFragmentVisiable == true && isAdded()) {
                            if (statusCode == 2
                                    && result != null && currentInterface == 0) {
                                // Status "1" puts the activity subject into the title menu once;
                                // isActTitleHasShow keeps later results from resetting it. Status
                                // "0" restores the map and settings icons, also only once.
                                // isShowActivityName follows the status on every result and
                                // switches onRightBtnClick between its two index layouts.
                                if (result.getActStatus() != null && result.getActStatus().equals("1")) {
                                    mActivityName = result
                                            .getActSubject();
                                    if (result.getActSubject() != null) {
                                        if (!isActTitleHasShow) {
                                            isOtherTitleHasShow = true;
                                            String[] mtitlename = {
                                                    mActivityName,
                                                    getString(
                                                            R.string.car_group_track_right_title_car_pos,
                                                            getString(R.string.setting))};
                                            ((MessageActivity) getActivity())
                                                    .resetTitleRightMenu(mtitlename);
                                            isActTitleHasShow = true;
                                        }
                                        isShowActivityName = true;
                                    }
                                } else if (result.getActStatus() != null && result.getActStatus().equals("0")) {
                                    if (!isOtherTitleHasShow) {
                                        isActTitleHasShow = false;
                                        ((MessageActivity) getActivity())
                                                .resetTitleRightMenu(
                                                        com.renvenix.golo3.map.R.drawable.titlebar_map_icon,
                                                        com.renvenix.golo3.map.R.drawable.titlebar_set_icon);
                                        isOtherTitleHasShow = true;
                                    }
                                    isShowActivityName = false;
                                }
                                // The joined-member list is rebuilt from every accepted result, so
                                // it always reflects the latest activity data.
                                if (joinActUserInfoList.size() > 0) {
                                    joinActUserInfoList.clear();
                                }
                                if (result.getShareTrackUserInfos() != null) {
                                    if (result.getShareTrackUserInfos().size() > 0) {
                                        joinActUserInfoList.addAll(result.getShareTrackUserInfos());
                                    }

                                }
                            }
                        }

                    }
                });
        mCarGroupShareTrackLogic.setMyPosListener(new ITrackCallBack() {
            @Override
            public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, final TrackRealTimeGpsInfo result) {
                // Status 100003 updates the start and duration fields and seeds the start mileage.
                // Status 100004 only hides the loading indicators.
                switch (statusCode) {
                    case 100003:
                        if (isFragmentVisiable == true && isAdded()) {
                            showAnimation(false);
                            showLoading(false, null);
                            GoloLog.v(tag, "getRealTimeGpsData:" + startTime + ":" + endTime);
                            isRealTimeTrackHasShow = true;
                            curTripStartTime = startTime;
                            showTimeStatus(startTime, endTime);
                            // The first GPS result after a reset seeds the start mileage from the
                            // latest reading, which makes the shown mileage begin at 0.
                            if (StringUtils.isEmpty(mStartMileageNum) && !StringUtils.isEmpty(mCurAddMileageNum)) {
                                mStartMileageNum = mCurAddMileageNum;
                            }
                            // 行程已切换
                            if (tripStatus == 110005) {
                                // When the trip status is 110005, counting restarts from the
                                // current reading.
                                GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum + ":" + mCurAddMileageNum);
                                mStartMileageNum = mCurAddMileageNum;
                            }

                        }
                        break;
                    case 100004:
                        if (isFragmentVisiable == true && isAdded()) {
                            showAnimation(false);
                            showLoading(false, null);
                        }
                        break;
                }
            }

            @Override
            public void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result) {
                // Status results hide the indicators whenever the fragment is attached, even while
                // hidden. Only status 100005 on a visible page updates the bar.
                if (isAdded()) {
                    showAnimation(false);
                    showLoading(false, null);
                }
                switch (statusCode) {
                    case 100005:
                        if (isFragmentVisiable == true && isAdded() && isAdded()) {
                            curTripStartTime = startTime;
                            showTimeStatus(startTime, endTime);
                            // The reading is stored before showCarStatusInfo runs, so the next GPS
                            // callback can use it to seed the start mileage.
                            mCurAddMileageNum = result.getMonaddmileage();
                            showCarStatusInfo(result);
                        }
                        break;
                }
            }

            @Override
            public void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result) {
                // Any history result ends the all-member view, which makes later marker clicks
                // ignored.
                isShowAllPoint = false;
                switch (statusCode) {
                    case 100001:
                        if (isFragmentVisiable == true && isAdded()) {
                            showAnimation(false);
                            showLoading(false, null);
                            if (result != null) {
                                // The start mileage comes from the history result. A value of "-1"
                                // or null is replaced by an empty string, so mileage shows 0 until
                                // a GPS callback seeds it.
                                mStartMileageNum = result.getMileagevalue();
                            }
                            if (result != null && result.getMileagevalue() != null && !result.getMileagevalue().equals("-1")) {
                                mStartMileageNum = result.getMileagevalue();
                            } else {
                                mStartMileageNum = "";
                            }
                            curTripStartTime = startTime;
                            isRealTimeTrackHasShow = true;
                            if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                                GoloLog.v("doFunction1111:" + startTime + ":" + endTime);
                                showTimeStatus(startTime, endTime);
                            }
                        }
                        break;
                    case 100002:
                        //找到表示当前位置图标
                        if (isFragmentVisiable == true && isAdded()) {
                            // Status 100002 requests a location and sets isMoveToLocPoint, so the
                            // location callback moves the camera to the user's own position.
                            requestLocation();
                            isMoveToLocPoint = true;
                        }
                        break;
                }
            }
        });
    }

    /**
     * 展示所有人物位置
     *
     * @param result
     */
    private void showMarkerPosi(List<TrackModeUserInfo> result) {
        // Empty or null lists are ignored, so existing markers stay on the map.
        if (result != null) {
            if (result.size() > 0) {
                mShowMapMarker.showMarkerPosi(result, "groups", true);
            }
        }
    }

    /**
     * 车队组跟踪数据解析
     */
    private void doCarGroupFunction() {
        // Requests the group's sharing members. The answer arrives through the member-list
        // callback registered in getTrackCallBackListener.
        mCarGroupShareTrackLogic.getCarGroupShareTrackUserInfo(
                carGroupId, "1", "-1", true);
    }

    /**
     * 活动数据解析
     */
    private void doActivityFunction() {
        // Requests the group's activity data. The answer arrives through the activity callback,
        // which may change the title menu.
        GoloLog.v(tag, "doActivityFunction");
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.getActivityShareTrackData(carGroupId);
        }
    }

    /**
     * 设置时间状态项
     *
     * @param mstarttime
     * @param mendtime
     */
    private void showTimeStatus(String mstarttime, String mendtime) {
        // An empty start time or "0" shows dashes and a blank date. Otherwise the short time and a
        // prefixed short date are shown.
        if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0")) {
            tvmonstarttime.setText(DateUtil.getShortTime(mstarttime));
            tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short) + " " +
                    DateUtil.getShortDate(mstarttime));
            Log.v("xlc", "开始时间++" + DateUtil.getShortTime(mstarttime));
        } else {
            tvmonstarttime.setText("---");
            tvmonstartdate.setText("");
        }
        if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0") && !StringUtils.isEmpty(mendtime) && !mendtime.equals("0")) {
            // The interval text is read as hours before "h" and minutes after it, with the last
            // character dropped. For "3h20m" this shows 3 h and 20 min. When the hours reach 24
            // the fields switch to days and hours: "50h5m" shows 2 days and 2 hours, and the
            // minutes are not shown.
            String intervalTime = DateUtil.getTimeInterval(mstarttime, mendtime);
            if (!StringUtils.isEmpty(intervalTime.substring(0,
                    intervalTime.indexOf("h")))) {
                int mhour = Integer.valueOf(intervalTime.substring(0,
                        intervalTime.indexOf("h")));
                if (mhour >= 24) {
                    tvmonaddtimehour.setText("" + (mhour / 24));
                    tvmonaddtimemin.setText("" + (mhour % 24));
                    tvmonaddtimehourunit.setText(R.string.day_unit);
                    tvmonaddtimeminunit.setText(R.string.hour_unit);
                } else {
                    tvmonaddtimehour.setText("" + intervalTime.substring(0,
                            intervalTime.indexOf("h")));
                    tvmonaddtimemin
                            .setText("" + intervalTime.substring(intervalTime.indexOf("h") + 1, intervalTime.length() - 1));
                    tvmonaddtimehourunit.setText("h");
                    tvmonaddtimeminunit.setText("min");
                }
            }
            Log.v("xlc", "结束时间++" + DateUtil.formatTimestring(mstarttime));
        } else {
            tvmonaddtimehour.setText("---");
            tvmonaddtimemin.setText("---");
        }


    }

    /**
     * 设置车辆当前状态，车速，累计里程等信息
     *
     * @param carNewGps 车辆当前状态信息
     */
    private void showCarStatusInfo(TrackStatusInfo carNewGps) {
        // The Chinese locale gives a period as the decimal separator, and "#.#" keeps at most one
        // decimal. With a reading of 1250.4 and a start of 1200 the metric field shows 50.4. The
        // imperial field multiplies by 0.6213712 (kilometres to miles), so 50.4 shows as 31.3.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("#.#");
        // Null, the text "null", or an empty reading all show 0, as does an empty start value.
        if (carNewGps.getMonaddmileage() != null) {
            if (!carNewGps.getMonaddmileage().equals("null")) {
                if (!carNewGps.getMonaddmileage().equals("")) {
                    if (SP != null && SP.getUnitStandards() == 0) {
                        if (!StringUtils.isEmpty(mStartMileageNum)) {
                            tvmontotalmileage.setText(""
                                    + format.format(Math.abs(Float
                                    .valueOf(carNewGps
                                            .getMonaddmileage())
                                    - Float.valueOf(mStartMileageNum))));
                            Log.v("xlc", carNewGps.getMonaddmileage()
                                    + "累计里程:" + mStartMileageNum);
                        } else {
                            tvmontotalmileage.setText("0");
                        }
                    } else {
                        if (!StringUtils.isEmpty(mStartMileageNum)) {
                            tvmontotalmileage.setText(""
                                    + format.format(Math.abs(Float
                                    .valueOf(carNewGps
                                            .getMonaddmileage())
                                    - Float.valueOf(mStartMileageNum)) * 0.6213712));
                        } else {
                            tvmontotalmileage.setText("0");
                        }
                    }
                } else {
                    tvmontotalmileage.setText("0");
                }
            } else {
                tvmontotalmileage.setText("0");
            }
        } else {
            tvmontotalmileage.setText("0");
        }
        // 车速
        if (carNewGps.getMoncarspeed() != null) {
            // Speed is rounded to a whole number, so 80.6 shows as 81. In imperial units it is
            // converted first, so 80 becomes 49.7 and shows as 50. Null, "null" and empty values
            // show 0.
            if (!carNewGps.getMoncarspeed().equals("null")) {
                if (!carNewGps.getMoncarspeed().equals("")) {
                    if (SP != null && SP.getUnitStandards() == 0) {
                        tvmoncarspeedvalue.setText(""
                                + Math.round(Float.valueOf(carNewGps
                                .getMoncarspeed())));
                    } else {
                        tvmoncarspeedvalue
                                .setText(""
                                        + Math.round(Float.valueOf(carNewGps
                                        .getMoncarspeed())
                                        * 0.6213712));
                    }
                } else {
                    tvmoncarspeedvalue.setText("0");
                }
            } else {
                tvmoncarspeedvalue.setText("0");
            }
        } else {
            tvmoncarspeedvalue.setText("0");
        }
    }

    /**
     * 点击显示gridview其他头像数据
     */
    private void clickShowPopHeadIcon(boolean isOpen) {
        // Each time the grid opens, a new adapter is built over popuserinfolist with the overflow
        // display type and the same one-seventh column width as the row. Closing only hides the
        // grid.
        isPopHeadViewShow = isOpen;
        if (isOpen) {
            gdsharedpopusericon.setVisibility(View.VISIBLE);
            mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth,
                    screenHeight, context);
            mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
            mPopShareHeadIconAdapter.setShowType(true);
            gdsharedpopusericon.setColumnWidth(screenWidth / 7);
            gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);
        } else {
            gdsharedpopusericon.setVisibility(View.GONE);
        }
    }

    /**
     * 清除共享用户数据器件代码
     */
    private void clearShareUsrCacheData() {
        // The lists are cleared in place, not replaced, so the grid adapters and the other methods
        // keep using the same list objects.
        if (userTotalinfolist != null) {
            if (userTotalinfolist.size() > 0) {
                userTotalinfolist.clear();
            }
        }
        if (btnuserinfolist != null) {
            if (btnuserinfolist.size() > 0) {
                btnuserinfolist.clear();
            }
        }
        if (popuserinfolist != null) {
            if (popuserinfolist.size() > 0) {
                popuserinfolist.clear();
            }
        }
    }

    /**
     * Marker点击监听
     */
    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        // Marker clicks switch the followed member only while all-member markers are shown. The
        // member is taken from allUserGroupinfolist at position + 1, so marker 0 maps to the
        // second entry. If the member is already in the row, that slot is selected; otherwise the
        // member replaces row slot 4.
        String usrId = null;
        boolean isInFirstLine = false;
        int btnPosition;
        if (allUserGroupinfolist != null) {
            if (allUserGroupinfolist.size() > 0) {
                if (position + 1 < allUserGroupinfolist.size()) {
                    usrId = allUserGroupinfolist.get(position + 1).getUserId();
                    if (isShowAllPoint) {
                        if (position >= 0) {
                            showLoading(true, com.renvenix.golo3.map.R.string.string_loading);
                            for (int i = 0; i < btnuserinfolist.size(); i++) {
                                if (btnuserinfolist != null) {
                                    if (btnuserinfolist.get(i) != null) {
                                        String usrIdTemp = btnuserinfolist.get(i).getUserId();
                                        if (!StringUtils.isEmpty(usrId) && !StringUtils.isEmpty(usrIdTemp)) {
                                            if (usrId.equals(usrIdTemp)) {
                                                curSelectedPos = i;
                                                isInFirstLine = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // A member outside the row takes slot 4. With row A,B,C,D,E, clicking
                            // H gives A,B,C,D,H, and H is selected. The same slot of
                            // userTotalinfolist is replaced; a shorter row gets the member appended.
                            if (isInFirstLine == false) {
                                btnPosition = Math.min(4, btnuserinfolist.size());
                                TrackModeUserInfo mClickedInfo = allUserGroupinfolist.get(position + 1);
                                if (btnPosition < btnuserinfolist.size()) {
                                    btnuserinfolist.remove(btnPosition);
                                    userTotalinfolist.remove(btnPosition);
                                }
                                btnuserinfolist.add(btnPosition, mClickedInfo);
                                userTotalinfolist.add(btnPosition, mClickedInfo);
                                curSelectedPos = btnPosition;
                            }
                            mShareHeadIconAdapter.setSeclection(curSelectedPos);
                            mShareHeadIconAdapter.notifyDataSetChanged();
                            GoloLog.v(tag, "onMarkerClick0000:" + curSelectedPos);
                            if (btnuserinfolist != null) {
                                if (btnuserinfolist.size() > 0) {
                                    curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                                    curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
                                    GoloLog.v(tag, "onMarkerClick4444:" + curSelectedUserId + ":" + btnuserinfolist.get(curSelectedPos).getShareTrackType());
                                    // Following a single member stops the group view, clears the
                                    // status bar and starts that member's track from the full
                                    // list. A missing serial number outside slot 0 gets the
                                    // no-serial toast.
                                    mCarGroupShareTrackLogic.stopShareTrack();
                                    clearShareTitleStatus();
                                    isClickedOtherHeadIcon = true;
                                    GoloLog.v(tag, "onMarkerClick5555:" + btnuserinfolist.get(curSelectedPos).getSn());
                                    isMoveToLocPoint = false;
                                    mCarGroupShareTrackLogic.startShareTrack(
                                            curSelectedPos, userTotalinfolist);
                                    setLocationEnable(true);
                                    requestLocation();
                                    if (btnuserinfolist.get(curSelectedPos).getSn() == null && curSelectedPos != 0) {
                                        showLoading(false, null);
                                        Toast.makeText(context,
                                                getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取活动名称
     *
     * @return
     */
    public String getShowActivityName() {
        // Returns the activity subject only while activity mode is on, otherwise null.
        return isShowActivityName ? mActivityName : null;
    }

    /**
     * 活动点击事件响应
     */
    public void onRightBtnClick(Context context, LinearLayout title_right_layout, int index, String roles) {
        // In activity mode the handler first stops tracking and needs joined members. Index 0
        // opens the group position screen, 1 opens the activity track screen, and 2 opens
        // settings. Outside activity mode, 0 opens positions and 1 opens settings. Which settings
        // screen opens depends on whether the role is the car-group roster role.
        if (isShowActivityName) {
            if (joinActUserInfoList != null && joinActUserInfoList.size() > 0) {
                if (mCarGroupShareTrackLogic != null) {
                    GoloLog.v(tag, "onRightBtnClick788888:" + index);
                    stopTrackAndRefreshHeadIcon();
                }
                if (index == 1) {
                    // Before opening the activity screen, the lists are cleared and the start
                    // flags reset, so returning takes the full loading path.
                    clearShareUsrCacheData();
                    isOnCreatStart = true;
                    isFromScreenOff = false;
                    Intent intent = new Intent(getActivity(),
                            CarGroupActivityTrackActivity.class);
                    intent.putExtra("group_id", carGroupId);
                    intent.putExtra("event_name", mActivityName);
                    getActivity().startActivity(intent);
                } else if (index == 2) {
                    if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                        Intent intent = new Intent(context, CarGroupSettingActivity.class);
                        intent.putExtra("group_id", carGroupId);
                        getActivity().startActivity(intent);
                    } else {
                        Intent setting = new Intent(context, GroupChatSettingActivity.class);
                        setting.putExtra("id", chatRoom.getId());
                        setting.putExtra("roomType", MessageParameters.Type.group.name());
                        startActivity(setting);
                    }
                } else if (index == 0) {
                    Intent intent = new Intent(getActivity(), CarGroupPostionActivity.class);
                    intent.putExtra("group_id", carGroupId);
                    intent.putExtra("car_group_name", chatRoom.getName());
                    getActivity().startActivity(intent);
                }

            } else {
                Toast.makeText(context,
                        context.getString(R.string.car_activity_no_user_share_track), 1000)
                        .show();
            }
        } else {
            if (getActivity() != null) {
                if (index == 1) {
                    if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
                        Intent intent = new Intent(context, CarGroupSettingActivity.class);
                        intent.putExtra("group_id", carGroupId);
                        getActivity().startActivity(intent);
                    } else {
                        Intent setting = new Intent(context, GroupChatSettingActivity.class);
                        setting.putExtra("id", chatRoom.getId());
                        setting.putExtra("roomType", MessageParameters.Type.group.name());
                        startActivity(setting);
                    }
                } else if (index == 0) {
                    Intent intent = new Intent(getActivity(), CarGroupPostionActivity.class);
                    intent.putExtra("group_id", carGroupId);
                    intent.putExtra("car_group_name", chatRoom.getName());
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        GoloLog.v(tag, "onPause88888:");
        // Tracking is stopped on pause only if the page was visible; a hidden page was already
        // stopped by setUserVisibleHint.
        if (isFragmentVisiable == true) {
            stopTrackAndRefreshHeadIcon();
        }
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupTrackFragment.class.getName());
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    private boolean isRunningForeground(Context context) {
        // Compares the package of the top activity in the most recent task with this app's
        // package. Returns true only when they are the same.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getActivity().getPackageName())) {
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking restarts on resume only when the page is the visible one.
        StatService.onPageStart(getActivity(), CarGroupTrackFragment.class.getName());
        if (isFragmentVisiable == true) {
            //重新开启Track功能，重新显示grdiveiw的图像
            startTrackAndRefreshHeadIcon();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the marker helper, adapter images and offline map. It then drops the lists, the
        // event listener, the track logic and the animation, and finally unregisters the
        // line-track listener. Fields are set to null afterwards, so callbacks arriving later find
        // them null.
        super.onDestroy();
        if (mShowMapMarker != null) {
            if (!mShowMapMarker.isStopShowMarker()) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            mShowMapMarker.destoryMarker();
        }
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapDestory();
            mShareHeadIconAdapter = null;
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapDestory();
            mPopShareHeadIconAdapter = null;
        }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.destoryOfflineMap();
        }
        if (joinActUserInfoList != null) {
            if (joinActUserInfoList.size() > 0) {
                joinActUserInfoList.clear();
            }
        }
        joinActUserInfoList = null;
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        GoloCacheManager.removeEventListener(eventListener);
        if (lanetrack_voice_btn != null) {
            if (lanetrack_voice_btn.getAnimation() != null) {
                lanetrack_voice_btn.clearAnimation();
                // The voice button field is cleared only when a view animation is attached to it.
                lanetrack_voice_btn = null;
            }
        }
        clearShareUsrCacheData();
        userTotalinfolist = null;
        btnuserinfolist = null;
        popuserinfolist = null;
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopShareTrack();
            mCarGroupShareTrackLogic.destoryTrack();
            mCarGroupShareTrackLogic = null;
        }
        if (talkanimaition != null) {
            if (talkanimaition.isRunning()) {
                talkanimaition.stop();
                talkanimaition = null;
            }
        }
        isOnCreatStart = false;
        SP = null;
        isVisable = false;
        MessageListenerProvider.removeLineTrackListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the map buttons, the scan overlay, which only hides the searching animation,
        // and the share button.
        switch (v.getId()) {
            case R.id.scan_bg: {
                showAnimation(false);
                break;
            }
            case R.id.pos: {//定位按钮
                isMoveToLocPoint = true;
                isFirstInAllGroupIcon = false;
                GoloLog.v(tag, "pos000:" + curSelectedSerialno);
                // When the map faces north and a member with a serial number is followed, the
                // camera jumps to that member's car point, unless all-member markers are shown. In
                // the all-member view it jumps to the stored car point only if the current user is
                // a member. All other cases just request a location.
                if (isMapNorth) {
                    if (!StringUtils.isEmpty(curSelectedSerialno) && !curSelectedSerialno.equals("-1")) {
                        if (mCarGroupShareTrackLogic != null) {
                            curCarPoint = mCarGroupShareTrackLogic.getCurCarPoint();
                            GoloLog.v(tag, "pos1111:");
                            if (curCarPoint != null && !isShowAllPoint) {
                                GoloLog.v(tag, "pos2222:");
                                // isMoveToLocPoint is cleared before moveToPoint, so the location
                                // result does not pull the camera back to the user's own position.
                                isMoveToLocPoint = false;
                                setLocationEnable(true);
                                requestLocation();
                                mMapManager.moveToPoint(true, curCarPoint);
                            } else {
                                GoloLog.v(tag, "pos3333:");
                                setLocationEnable(true);
                                requestLocation();
                            }
                        }
                    } else {
                        GoloLog.v(tag, "pos444:");
                        if (isShowAllPoint) {
                            GoloLog.v(tag, "pos555:");
                            if (isMyHasExist) {
                                GoloLog.v(tag, "pos666:");
                                if (curCarPoint != null) {
                                    GoloLog.v(tag, "pos777:");
                                    isMoveToLocPoint = false;
                                    setLocationEnable(true);
                                    requestLocation();
                                    mMapManager.moveToPoint(true, curCarPoint);
                                } else {
                                    GoloLog.v(tag, "pos888:");
                                    setLocationEnable(true);
                                    requestLocation();
                                }
                            } else {
                                GoloLog.v(tag, "pos999:");
                                setLocationEnable(true);
                                requestLocation();
                            }
                        } else {
                            GoloLog.v(tag, "posaaa:");
                            setLocationEnable(true);
                            requestLocation();
                        }
                    }
                } else {
                    GoloLog.v(tag, "posbbb:");
                    setLocationEnable(true);
                    requestLocation();
                }
                break;
            }
            case R.id.big: {//放大按钮
                GoloLog.v(tag, "big:");
                setOnZoomInClicked();
                break;
            }
            case R.id.small: {//小化按钮
                setOnZoomOutClicked();
                break;
            }
            case R.id.traffic_head: {
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            }
            case R.id.share: {//分享
                current_time = System.currentTimeMillis();
                // Clicks within 2000 ms of the last handled one are ignored. A click at 10 000 ms
                // after one at 9 000 ms does nothing, and last_time is updated only when a click
                // is handled.
                if (current_time - last_time >= 2000) {
                    List<String> Users = new ArrayList<String>();
                    MessageParameters.Type chattype = MessageParameters.Type.group;
                    Users.add(carGroupId);
                    // The current share state is read from the logic and inverted. Sharing sends
                    // "0" with the stop text, not sharing sends "1" with the share text, and the
                    // button is redrawn with the new state.
                    isShare = mCarGroupShareTrackLogic
                            .isUsrHasShare(1);
                    String nickname;
                    UserInfoManager userInfoManager = Singlton
                            .getInstance(UserInfoManager.class);
                    if (userInfoManager != null) {
                        nickname = userInfoManager.getNickname();
                        if (StringUtils.isEmpty(nickname)) {
                            nickname = context.getString(R.string.share_me);
                        }
                    } else {
                        nickname = context.getString(R.string.share_me);
                    }
                    String sendtext;
                    String sharestatus;
                    if (isShare) {
                        sharestatus = "0";
                        sendtext = nickname
                                + context.getString(R.string.somebody_stop_shared_track);
                        isShare = false;
                        setShareBtn(isShare);
                    } else {
                        sharestatus = "1";
                        sendtext = nickname
                                + context.getString(R.string.somebody_shared_track);
                        isShare = true;
                        setShareBtn(isShare);
                    }
                    serialno = mCarGroupShareTrackLogic.getSerialNo();
                    // The server request carries the group, serial number, new status, current
                    // trip id and trip start. Only a result code of 0 leads to the group message.
                    mCarGroupShareTrackLogic.setUserCarGroupShareTrack(carGroupId,
                            serialno, sharestatus, mCarGroupShareTrackLogic.getCurrentTripId(), curTripStartTime, new TrackLogic.onCarGroupShareTrackResultListener() {
                                @Override
                                public void setCarGroupShareTrackResult(int statusCode, int cmdCode, int code, String msg) {
                                    if (code == 0) {
                                        try {
                                            SendMessageTask sendMessageTask = new SendMessageTask();
                                            // The trip start text is parsed with the yyyy-MM-dd
                                            // HH:mm:ss pattern and sent as seconds. Parse failures
                                            // land in the catch, which sends no message and reports
                                            // a failed send.
                                            tripStartTime = ""
                                                    + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);
                                            if (isTest) {
                                                sendMessageTask
                                                        .sendLanetrackMessage(
                                                                Users,
                                                                sendtext,
                                                                serialno,
                                                                mCarGroupShareTrackLogic.getCurrentTripId(),
                                                                tripStartTime, chattype,
                                                                sharestatus,
                                                                sendCallback);
                                            } else {
                                                sendMessageTask
                                                        .sendLanetrackMessage(
                                                                Users,
                                                                sendtext,
                                                                SP.getSerialNo(),
                                                                mCarGroupShareTrackLogic.getCurrentTripId(),
                                                                tripStartTime, chattype,
                                                                sharestatus,
                                                                sendCallback);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            sendCallback.sendFailed();
                                        }
                                    } else {
                                        isShare = !isShare;
                                        setShareBtn(isShare);
                                    }
                                }
                            });
                    last_time = current_time;
                }
                break;
            }
        }
    }

    private SendTask.Callback sendCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            // runOnUiThread puts the toast on the main thread whichever thread reports the result.
            // A detached fragment shows nothing.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }

        @Override
        public void sendFailed() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    };

    // 语音建立连接开始语音聊天代码
    private int y = 0;
    /**
     * startY holds the finger's y at the press; ACTION_MOVE compares the current y against it to
     * decide whether to cancel.
     */
    private int startY = 0;
    private long startTimeNeo;
    private long endTimeNeo;
    /**
     * Counted up once a second by the timer thread and sent as the clip length in seconds.
     */
    private int second = 0;//录音的秒数
    /**
     * Set when a clip was cancelled by dragging or ended by the time limit, so the following up
     * event does not stop or send the clip again. It is reset at every up or cancel.
     */
    private boolean isRecordCancel = false;//录音是否取消
    private RecorderHelper mRecorder = new RecorderHelper();//录音

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD_TIME:
                    // When the limit is reached, the clip is stopped and sent with a fixed length
                    // of "60". isRecordCancel is set so the finger's later release does not act on
                    // it.
                    if (!isRecordCancel) {
                        isRecording = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        isRecordCancel = true;
                        setAnimationState(false);
                        Toast.makeText(
                                context,
                                context.getString(R.string.recording_time_toolong),
                                1000).show();
                        try {
                            MessageParameters.Type chattype = MessageParameters.Type.group;
                            File file = mRecorder.stopRecording();
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(carGroupId);
                            SendMessageTask sendMessageTask = new SendMessageTask();
                            sendMessageTask.sendVoiceMessage(userIds,
                                    file.getPath(), forwardCallback, chattype, "60");
                            MessageDeal.getInstance().startWaitVoice();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Press starts the recorder and a one-second timer. Release sends the clip, or discards it if
     * shorter than 1500 ms. A large enough move while recording cancels and deletes the clip.
     * Recording errors are caught and printed, so a failed start leaves the button without a clip.
     */
    protected void recordVoiceNeo(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                setAnimationState(true);
                try {
                    if (!isRecording) {
                        // Vibrates only when no recording is already running.
                        WorkTask.Vibrate(getActivity(), 300);
                    }
                    mRecorder.startRecording(context);
                    isRecording = true;
                    startTimeNeo = System.currentTimeMillis();
                    second = 0;
                    TimerTask timerTask = new TimerTask() {
                        @Override // 重写 run 方法 , 当定时时间到的时候 , 要执行的方法
                        public void run() {
                            second++;
                            if (second >= 60) {
                                mHandler.sendEmptyMessage(RECORD_TIME);
                            }

                        }
                    };
                    timer = new Timer();
                    // The first tick comes one second after the press, so second counts whole
                    // seconds held. The sixtieth tick triggers RECORD_TIME.
                    timer.schedule(timerTask, 1000, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isRecordCancel) {
                    setAnimationState(false);
                    isRecording = false;
                    try {
                        File file = mRecorder.stopRecording();
                        endTimeNeo = System.currentTimeMillis();
                        timer.cancel();
                        // A clip under 1500 ms is deleted with a toast. For example, press at 0
                        // and release at 1200 ms sends nothing. The end sound and wait-voice call
                        // still run.
                        if ((endTimeNeo - startTimeNeo) < 1500) {
                            Toast.makeText(
                                    context,
                                    context.getResources().getString(
                                            R.string.recordvoice_time_lower1), 1000)
                                    .show();
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            MessageParameters.Type chattype = MessageParameters.Type.group;
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(carGroupId);
                            SendMessageTask sendMessageTask = new SendMessageTask();
                            sendMessageTask.sendVoiceMessage(userIds,
                                    file.getPath(), forwardCallback, chattype, second + "");
                        }
                        showRing();
                        MessageDeal.getInstance().startWaitVoice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isRecordCancel = false;
                break;
            case MotionEvent.ACTION_MOVE:
                y = (int) event.getY();
                // Cancelling happens only while recording. It stops the timer and recorder and
                // deletes the file, and the later up event is then skipped through isRecordCancel.
                if (isRecording) {
                    if (startY - y > 300) {
                        isRecordCancel = true;
                        setAnimationState(false);
                        isRecording = false;
                        timer.cancel();
                        File file = mRecorder.stopRecording();
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
        }
    }

    private SendTask.Callback forwardCallback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            // Toasts use getActivity() as their context and run on the main thread. Nothing is
            // shown once the fragment is detached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), R.string.send_finish, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }

        @Override
        public void sendFailed() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), R.string.send_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    };

    private void showRing() {
        // Plays the voice-end sound through the application context after a clip is sent or
        // discarded on release.
        MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context,
                R.raw.voice_end);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();

    }

    // 选择我的车队人员
    //顺便建立车队轨迹
    MessageParameters.Type chattype;
    /**
     * 0 while working with the original car group. It becomes 1 once a track group has been
     * created, or joined through a group update, which switches selectMembers to invite mode and
     * getShareInfo to new_group_entity.
     */
    private int mchattype;
    private String memberIDS;
    private String memberNames;
    /**
     * Request codes that tell onActivityResult whether the contact picker was opened to invite
     * members or to create a group.
     */
    private final int INVITE_REQUEST = 111;
    private final int CREATE_REQUEST = 112;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            showLoading(true,
                    context.getString(com.renvenix.golo3.map.R.string.string_loading));
            if (requestCode == INVITE_REQUEST) {
                memberIDS = data.getStringExtra("ids");
                memberNames = data.getStringExtra("names");
                inviteMembers(memberIDS);
            } else if (requestCode == CREATE_REQUEST) {
                memberIDS = data.getStringExtra("ids");
                memberNames = data.getStringExtra("names");
                createGroup(memberIDS, memberNames);
            }
        }
    }

    /**
     * In group mode the picker opens for creation only when the contact record for carGroupId
     * exists. The "vmt" extra is added when the lowest bit of its numeric roles is set. Otherwise
     * it opens for inviting into the current group.
     */
    protected void selectMembers() {// 选择成员
        Intent intent = new Intent(context,
                SelectContactActivity.class);
        intent.putExtra("lanetrack", "lanetrack");
        if (mchattype == 0) {
            intent.putExtra("group", carGroupId);
            ContactEntity entity = DaoMaster.getInstance().getSession().getContactDao().queryContact(carGroupId);
            if (entity != null) {
                if ((Integer.parseInt(entity.getRoles()) & 1) == 1) {
                    intent.putExtra("vmt", "vmt");
                }
                startActivityForResult(intent, CREATE_REQUEST);
            }
        } else {
            intent.putExtra("group_id", carGroupId);
            startActivityForResult(intent, INVITE_REQUEST);
        }
    }

    protected void inviteMembers(final String ids) {// 邀请车友
        showLoading(true,
                context.getString(com.renvenix.golo3.map.R.string.string_loading));
        // The network call runs on a new thread, so the main thread is not blocked. getShareInfo
        // is evaluated on that thread.
        new Thread("inviteMembers") {// 发送邀请人员信息
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.inviteMemberBySharetrack(carGroupId, ids,
                        memberNames, ContactEvent.Code.inviteMember, true, getShareInfo());
            }
        }.start();
    }

    /**
     * Hides the loading indicator, and on failure shows the operation-failure toast. Other results
     * change nothing.
     */
    protected void updateMemberFinish(ContactEvent.Result result) {
        switch (result) {
            case successfully:
                showLoading(false, null);
                break;
            case failed:
                showLoading(false, null);
                Toast.makeText(context,
                        context.getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    // 填加邀请车友完成后回调
    protected void createInviteGroupFinish(ContactEvent.Result result, String group_id) {
        // On success, if the user is sharing in the old group, the user's track record and shared
        // state are copied to the new group id. The fragment then switches carGroupId to the new
        // group and notifies UnReadMsg with an empty message for that room.
        switch (result) {
            case successfully:
                LaneTrackInfo mLaneTrackInfo = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId, (Singlton.getInstance(UserInfoManager.class)).getUserId());
                mchattype = 1;
                if (mLaneTrackInfo != null && "1".equals(mLaneTrackInfo.getShareStatus())) {
                    MessageParameters.Type chatType = MessageParameters.Type.group;
                    SharePreferenceMsgUtils.getInstance()
                            .saveLaneTrackUserByLaneTrackInfo(mLaneTrackInfo,
                                    group_id, (Singlton.getInstance(UserInfoManager.class))
                                            .getUserId());
                    SharePreferenceMsgUtils.getInstance()
                            .saveLaneTrackUsersIDbyRoomId(group_id,
                                    (Singlton.getInstance(UserInfoManager.class))
                                            .getUserId(), "1",
                                    System.currentTimeMillis(), chatType);

                    SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(group_id, "1", chatType, System.currentTimeMillis());
                }
                carGroupId = group_id;
                showLoading(false, null);
                ChatMessage message1 = new ChatMessage();
                message1.setRoomId(group_id);
                message1.setRoomType(MessageParameters.Type.group.name());
                message1.setTime(System.currentTimeMillis());
                Singlton.getInstance(UnReadMsg.class).fireEvent(
                        147, new Object[]{message1});
                Log.e("TrackModeActivity", "successfully");
                break;
            case failed:
                showLoading(false, null);
                Toast.makeText(context,
                        context.getResources().getString(R.string.operation_failure),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Created with the looper of the thread that builds the fragment, and registered with
     * GoloCacheManager in initView. Only contact events with the two handled codes act.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @SuppressWarnings("unchecked")
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                    case createInviteGroup: {
                        String group_id = (String) ((ContactEvent) event).getData();
                        createInviteGroupFinish(((ContactEvent) event).getResult(),
                                group_id);
                    }
                    break;
                    case updateGroupList:
                        String id = (String) ((ContactEvent) event).getData();
                        // In group mode, a group led by carGroupId that still lists the current
                        // user becomes the working group and switches mchattype to 1. In
                        // track-group mode, only updates for the current group finish the invite.
                        if (mchattype == 0) {
                            GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
                            if (nge != null) {
                                if (nge.getLeader().equals(carGroupId)) {
                                    NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao().queryMemberWithDelete(id, Singlton
                                            .getInstance(UserInfoManager.class).getUserId());
                                    if (nme != null) {
                                        mchattype = 1;
                                        carGroupId = id;
                                    }
                                }
                            }
                            showLoading(false, null);
                        } else {
                            if (id.equals(carGroupId)) {
                                updateMemberFinish(((ContactEvent) event).getResult());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    // 分享轨迹 车队 活动的成员参与分享的
    private JSONArray getShareInfo() {
        // Builds one JSON object per member id with the stored share status, track id, start time
        // and serial number. Members with no stored record are skipped. In group mode the ids are
        // the current user and carGroupId; in track-group mode they come from new_group_entity.
        // Returns null if any put fails.
        String user_ids = "";
        if (mchattype == 1) {
            new_group_entity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(carGroupId);
            user_ids = new_group_entity.getUser_ids();
        } else {
            user_ids = (Singlton.getInstance(UserInfoManager.class)).getUserId() + "," + carGroupId;
        }
        String[] userid_list = user_ids.split(",");
        JSONArray shareinfo = new JSONArray();
        LaneTrackInfo lti;
        for (int i = 0; i < userid_list.length; i++) {
            LogUtilMsg.e("user_list" + i, userid_list[i]);
            lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId, userid_list[i]);
            if (lti != null) {
                try {
                    JSONObject shareinfo_obj = new JSONObject();
                    shareinfo_obj.put("member", userid_list[i]);
                    shareinfo_obj.put("sharestatus", lti.getShareStatus());
                    shareinfo_obj.put("id", lti.getTrackId());
                    shareinfo_obj.put("starttime", lti.getStarttime());
                    shareinfo_obj.put("sn", lti.getSn());
                    shareinfo.put(shareinfo_obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return shareinfo;
    }

    // 建立分享轨迹群
    protected void createGroup(final String ids, final String names) {
        // Creates the track group on a new thread with no initial group id or name. The result
        // returns as a createInviteGroup event handled by eventListener.
        showLoading(true, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        new Thread("createGroup") {// 拉人
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.createTrackInviteGroup(null, null, ids, names, ContactEvent.Code.createInviteGroup, getShareInfo());
            }
        }.start();
    }

    @Override
    public void onAnimationChange(final boolean draw) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setAnimationState(draw);
                isSpeaking = draw;
            }
        });

    }
}
