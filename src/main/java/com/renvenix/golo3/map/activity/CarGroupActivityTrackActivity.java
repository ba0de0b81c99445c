/*
 * Shows a map screen where members of a car group activity share their live tracks, lets the user
 * pick whose track to follow, and lets them talk to the group by push-to-talk voice. Participants
 * arrive from CarGroupShareTrackLogic and are split into a first row of up to five head icons, an
 * expand button at index 5, and a pop-up grid for the rest. userTotalinfolist holds the first row
 * followed by the pop-up entries, and every index given to startShareTrack refers to it. Setup
 * runs in onCreate, then map load registers the callbacks and requests the participant list. Later
 * callbacks fill the start time, elapsed time, mileage and speed panels, and a cache event
 * listener finishes invite and create-group flows.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.ITrackCallBack;
import com.renvenix.golo3.business.map.logic.ShareTrackOption;
import com.renvenix.golo3.business.map.logic.TrackLogic;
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
import com.renvenix.golo3.map.adapter.ShareHeadIconAdapter;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CheckBoxNotifyDialog;
import com.renvenix.golo3.view.GoloProgressDialog;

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
import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友群活动实时轨迹分享
 */

public class CarGroupActivityTrackActivity extends GoloMapBaseActivity implements lineTrackListener,GoloMarkerClickListener{

    /**
     * Static copy of the config flag. It decides whether the share message carries the logic's
     * serial number or the one stored in SP.
     */
    private static Boolean isTest = ApplicationConfig.isTest;

    private static String tag = CarGroupActivityTrackActivity.class.getSimpleName();

    /**
     * Static, but rebuilt in initView for the current user id and set to null in onDestroy. Code
     * that runs after destroy must not rely on it.
     */
    protected static SharePreferenceUtils SP;

    private Bundle bundle;

    /**
     * Public and static. It is replaced when an invite group is created or when an updateGroupList
     * event switches this screen to another group.
     */
    public static String carGroupId;
    
    private String mActivityName;

    private GroupEntity queryGroup;

    /**
     * Names of offline map entries, loaded on the first location fix and handed to
     * offlineMapNotifyJudge.
     */
    private String[] offlinetRes;

    private ImageButton position;

    private ImageButton big;

    private ImageButton small;

    private LinearLayout lytraffic;

    private TextView traffic;

    private LinearLayout monsharetrackButton;
    
    private ImageView tvshareBg;

    private TextView tvsharetext;
    
    private TextView tvmonstarttime, tvmonstartdate, tvmonaddtimehour, tvmonaddtimemin, tvmonaddtimehourunit,
    tvmonaddtimeminunit, tvmontotalmileage, tvmoncarspeedvalue, tvcarspeedunit, tvcartotalmileageunit;

    private ImageButton lanetrack_voice_btn;

    private GridView gdsharedusericon, gdsharedpopusericon;
    
    private CarGroupShareTrackLogic mCarGroupShareTrackLogic;

    /**
     * btnuserinfolist is the first row, with the expand button at index 5 when there are more than
     * five users. popuserinfolist holds the overflow. userTotalinfolist is btnuserinfolist
     * followed by popuserinfolist. allUserGroupinfolist holds the latest all-member positions used
     * for map markers.
     */
    private List<TrackModeUserInfo> userTotalinfolist, popuserinfolist, btnuserinfolist, userfirstlineinfolist, allUserGroupinfolist;
    
    /**
     * Copy of the last non-empty participant list from the activity share callback.
     */
    private List<TrackModeUserInfo> mactInfos;
    
    private ShowMapMarker mShowMapMarker;

    private LcLatlng locResult;

    private static CheckBoxNotifyDialog mCheckBoxNotifyDialog;
    
    private String mStartMileageNum = null; // 获取轨迹开始时总里程数

    private String mCurAddMileageNum = null; // 获取车辆实时信息时返回的总里程数

    private String curTripStartTime = ""; // 实时轨迹获取到的当前行程的开始时间
    
    private boolean isRealTimeTrackHasShow = false; // 车友群成员的实时轨迹已经显示

    private float cardirectionangle = 0;

    private boolean isSpeaking = false;
    
    private ShareHeadIconAdapter mShareHeadIconAdapter = null, mPopShareHeadIconAdapter = null;

    private boolean isShare = false;

    /**
     * True until the first participant list has been handled. It makes iniShareGroupUserData build
     * the rows from scratch, and it stops onResume from restarting a track.
     */
    private boolean isOnCreatStart = false;

    /**
     * Set when the screen is paused or left through the back button. onResume restarts the
     * selected track only when this is true and isOnCreatStart is false.
     */
    private boolean isFromScreenOff = false;

    /**
     * Passed to the logic as its interface mode. It stays 1 in this class.
     */
    private int currentInterface = 1;

    private ActivityShareTrackInfo mActivityShareTrackInfo = null;
    
    private AnimationDrawable talkanimaition;

    private String tripStartTime = "";

    private int screenWidth, screenHeight;

    public int orientation;

    /**
     * True on API 19 and later. onPause then also clears isOnCreatStart, so the track restarts on
     * resume.
     */
    private boolean isKitKat = false;

    private GroupEntity new_group_entity;

    /**
     * The three change flags below are reset and recomputed by each iniShareGroupUserData call and
     * read right after it by the activity share callback.
     */
    private boolean curHasChange = false;

    private boolean isCurUserHasSnChange = false;

    private boolean isCurUserHasHeadIconChange = false;
    
    private View groupMemberHeadView = null;

    /**
     * Keeps the "no user shares a track" toast from repeating until a non-empty participant list
     * has arrived again.
     */
    private boolean isReadUserHasShow = false;

    /**
     * Index of the selected head icon in btnuserinfolist, which is also its index in
     * userTotalinfolist when passed to startShareTrack.
     */
    private int curSelectedPos;

    private String serialno;

    private String curSelectedUserId, curSelectedSerialno;

    /**
     * Whether the signed-in user is among the participants. iniSetCurSelectedUser uses it to pick
     * the default selection.
     */
    private boolean isMyHasExist = false;

    /**
     * Lets the all-member position callback auto-zoom only once after entry or after tapping icon
     * 0.
     */
    private boolean isFirstInAllGroupIcon = false;

    /**
     * While true, all-member position results are ignored so they do not overwrite the view of one
     * selected member.
     */
    private boolean isClickedOtherHeadIcon = false;

    private boolean isPopHeadViewShow = false;

    /**
     * Limits the offline map check to the first successful location fix after each resume.
     */
    private boolean isOfflineHasShow = false;

    private LcLatlng curCarPoint = null;
    
    /**
     * Timestamps of the previous and current head icon taps, used for the 1500 ms tap limit.
     */
    private long startTimeClickHeadIcon, endTimeClickHeadIcon;

    /**
     * True while markers show all members. Marker taps only switch tracks in this state, and any
     * history track callback clears it.
     */
    private boolean isShowAllPoint = false;

    /**
     * 0 means selecting members creates a new group from the contact carGroupId. 1 means members
     * are invited into carGroupId as an existing group.
     */
    private int mchattype;

    /**
     * Share button tap times, used to accept at most one share toggle every 2000 ms.
     */
    private long current_time = 0L;

    private long last_time = 0L;

    String nickname = "";

    SendTask.Callback callback;

    MessageParameters.Type chattype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity is expected to create mMapManager and inflater, which initView uses.
        super.onCreate(savedInstanceState);
        if(isTest){
        }
        // onPause reads this flag.
        isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        isOnCreatStart = true;
        isFromScreenOff = false;
        isFirstInAllGroupIcon = true;
        // The loading dialog stays up until one of the track or position callbacks dismisses it.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        // initView must run first, because initSetListener attaches to the views and the logic
        // object it creates.
        initView();
        setLocationEnable(true);
        initSetListener();
    }

    private void initView() {
        // A shared ShowMapMarker instance. It is bound to this screen's map manager and head view
        // at the end of this method.
        mShowMapMarker = ShowMapMarker.getInstance();
        // 获取屏幕方向
        orientation = this.getResources().getConfiguration().orientation;
        // Registered here and removed in onDestroy. It receives the contact events from the invite
        // and create-group threads.
        GoloCacheManager.addEventListener(eventListener);
        userTotalinfolist = new ArrayList<TrackModeUserInfo>();
        popuserinfolist = new ArrayList<TrackModeUserInfo>();
        btnuserinfolist = new ArrayList<TrackModeUserInfo>();
        userfirstlineinfolist = new ArrayList<TrackModeUserInfo>();
        allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
        mactInfos = new ArrayList<TrackModeUserInfo>();
        // The launching intent must carry extras with group_id and event_name. Without extras, the
        // bundle read fails.
        bundle = getIntent().getExtras();
        carGroupId = bundle.getString("group_id");
        mActivityName = bundle.getString("event_name");
        GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
		queryGroup = groupDao.queryGroup(carGroupId);
		GoloLog.v(tag, "initView99999999:" + carGroupId);
        // The layout depends on orientation. Any other orientation value leaves the content view
        // unset.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            addSubContentView(mActivityName, R.layout.map_track_mode_main_land, R.string.car_group_track_share);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            addSubContentView(mActivityName, R.layout.map_track_mode_main, R.string.car_group_track_share);
        }
        // Inflated without a parent and passed to ShowMapMarker.init as the marker head layout.
        groupMemberHeadView = inflater.inflate(R.layout.find_onroad_head_layout, null);
        // Must be created before initShareData, which hands SP to the logic and reads the unit
        // setting from it.
        SP = new SharePreferenceUtils(this, Singlton.getInstance(UserInfoManager.class).getUserId());
        // 以下为控制按钮初始化
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        position.setVisibility(View.VISIBLE);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        tvmonstarttime = (TextView) findViewById(R.id.monstarttime);
        tvmonstartdate = (TextView) findViewById(R.id.monstartdate);
        tvmonaddtimehour = (TextView) findViewById(R.id.monaddtimehour);
        tvmonaddtimemin = (TextView) findViewById(R.id.monaddtimemin);
        tvmonaddtimehourunit = (TextView) findViewById(R.id.monaddtimehourunit);
        tvmonaddtimeminunit = (TextView) findViewById(R.id.monaddtimeminunit);
        tvmontotalmileage = (TextView) findViewById(R.id.montotalmileage);
        tvmoncarspeedvalue = (TextView) findViewById(R.id.car_speed_value);
        tvcarspeedunit = (TextView) findViewById(R.id.carspeed_unit);
        tvcartotalmileageunit = (TextView) findViewById(R.id.cartotalmileage_unit);
        gdsharedusericon = (GridView) findViewById(R.id.sharedusericon);
        gdsharedpopusericon = (GridView) findViewById(R.id.sharedpopusericon);
        monsharetrackButton = (LinearLayout) findViewById(R.id.share);
        tvshareBg = (ImageView) findViewById(R.id.share_b);
        tvsharetext= (TextView) findViewById(R.id.share_text);
        lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);
        // The share button starts invisible. onClick still handles R.id.share taps.
        monsharetrackButton.setVisibility(View.INVISIBLE);
        // Runs after every view lookup above, because it writes to the panel text views, the voice
        // button and the pop-up grid.
        initShareData();
        // Mode 1 is passed to the marker helper. Markers drawn later through showMarkerPosi depend
        // on this init.
        mShowMapMarker.init(this, mMapManager, groupMemberHeadView, 1); // 地图初始化
    }

    private void initSetListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        monsharetrackButton.setOnClickListener(this);
        mMapManager.setGoloMarkerClickListener(this);
        setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNorth) {
                // Swaps the position button icon depending on whether the map currently points
                // north.
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mresult) {

                if (status) {
                    if (mresult != null) {
                        // The fix is marked as not moving before showLocation draws it.
                        mresult.setIsMove(false);
                        if (mMapManager != null) {
                            showLocation(mresult);
                        }
                    }
                    locResult = mresult.getLclatlng();
                    GoloLog.v(tag, "LocationResult:" + mresult);
                    // Offers offline map help only when the user has not turned off the
                    // share-track dialog and it has not yet been offered since the last resume.
                    if (!SP.getShareTrackDialogState() && !isOfflineHasShow) {
                        offlinetRes = getResources().getStringArray(R.array.offline_map_notify_array);
                        GoloLog.v(tag, "LocationResulthgggg:" + mresult + ":" + SP.getShareTrackDialogState() + ":"
                                + isOfflineHasShow);
                        mCarGroupShareTrackLogic.offlineMapNotifyJudge(offlinetRes, 1, mresult.getCityCode());
                        isOfflineHasShow = true;
                    }
                    // Location requests stop after the first successful result. A new fix needs
                    // another requestLocation call.
                    finishRequestLocation();
                }

            }

            @Override
            public void onMapLoadResult() {
                // The option is rebuilt once the map is ready, so the rotate angle uses the serial
                // number now known.
                mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
                // The callbacks must be registered before doActivityFunction starts the request,
                // or its results would have no listener.
                getTrackCallBackListener();
                doActivityFunction();
            }
        });
        gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoloLog.v(tag, "gdsharedusericon3333:" + position);
                // The adapter is set again on every tap, which rebinds btnuserinfolist to the
                // grid.
                iniShareGroupUserIconGridView();
                startTimeClickHeadIcon = System.currentTimeMillis();
                // Index 5 is the expand button that iniShareGroupUserData adds when there are more
                // than five users. Tapping it toggles its open flag and shows or hides the pop-up
                // grid.
                if (position == 5) {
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
                    // The limit is measured from the previous tap, even a rejected one, because
                    // endTimeClickHeadIcon is updated after every non-button tap. With taps at 0,
                    // 1000 and 2000 ms, both later taps are rejected, since each is 1000 ms after
                    // the one before.
                    if (startTimeClickHeadIcon - endTimeClickHeadIcon < 1500) {
                        Toast.makeText(context, context.getResources().getString(R.string.click_too_fast), 1000).show();
                    } else {
                        GoloProgressDialog.showProgressDialog(CarGroupActivityTrackActivity.this,
                                com.renvenix.golo3.map.R.string.string_loading);
                        curSelectedPos = position;
                        mShareHeadIconAdapter.setSeclection(position);
                        mShareHeadIconAdapter.notifyDataSetChanged();
                        // Selecting index 0 allows all-member position results to be handled again
                        // and allows one more auto-zoom. Any other index blocks them.
                        if (position == 0) {
                            isClickedOtherHeadIcon = false;
                            isFirstInAllGroupIcon = true;
                        } else {
                            isClickedOtherHeadIcon = true;
                            isFirstInAllGroupIcon = false;
                        }
                        if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                            curSelectedUserId = btnuserinfolist.get(position).getUserId();
                            curSelectedSerialno = btnuserinfolist.get(position).getSn();
                            GoloLog.v(tag, "gdsharedusericon4444:" + curSelectedUserId + ":"
                                    + btnuserinfolist.get(position).getShareTrackType());
                            // The old track is stopped and the panels cleared before the new one
                            // starts, so no stale time or mileage remains from the last member.
                            mCarGroupShareTrackLogic.stopShareTrack();
                            clearShareTitleStatus();
                            GoloLog.v(tag, "gdsharedusericon5555:" + btnuserinfolist.get(position).getSn());
                            // The grid index works directly on userTotalinfolist, because that
                            // list begins with the same entries as btnuserinfolist.
                            mCarGroupShareTrackLogic.startShareTrack(position, userTotalinfolist);
                            // A member without a serial number has no car track, so the spinner is
                            // closed with a toast. Index 0 is excluded from this check.
                            if (btnuserinfolist.get(position).getSn() == null && position != 0) {
                                GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
                                Toast.makeText(CarGroupActivityTrackActivity.this,
                                        getString(R.string.car_monitor_track_mode_no_searial_sn), 0).show();
                            }
                        }
                    }
                    endTimeClickHeadIcon = startTimeClickHeadIcon;
                }
            }

        });

        gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoloLog.v(tag, "gdsharedpopusericon000:" + isSpeaking);
                // Moves the tapped pop-up user into first-row slot 2 and pushes the user in slot 4
                // to the head of the pop-up list. For example, a row [A,B,C,D,E,btn] with pop-up
                // [F,G] becomes [A,B,G,C,D,btn] with pop-up [E,F] when G is tapped. The expand
                // button stays at index 5.
                TrackModeUserInfo mTempInfo = popuserinfolist.get(position);
                userTotalinfolist.remove(mTempInfo);
                // G is also placed at index 2 of userTotalinfolist, so startShareTrack(2, …) below
                // refers to the same user as slot 2 of the row.
                userTotalinfolist.add(2, mTempInfo);
                TrackModeUserInfo mTempInfo1 = btnuserinfolist.get(4);
                btnuserinfolist.remove(4);
                btnuserinfolist.add(2, mTempInfo);
                popuserinfolist.remove(mTempInfo);
                popuserinfolist.add(0, mTempInfo1);
                GoloProgressDialog.showProgressDialog(CarGroupActivityTrackActivity.this,
                        com.renvenix.golo3.map.R.string.string_loading);
                curSelectedPos = 2;
                mShareHeadIconAdapter.setSeclection(2);
                // Closes the expand button state, because the pop-up grid is hidden at the end of
                // this handler.
                btnuserinfolist.get(5).setOpen(false);
                mShareHeadIconAdapter.notifyDataSetChanged();
                curSelectedUserId = mTempInfo.getUserId();
                curSelectedSerialno = mTempInfo.getSn();
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);
                mPopShareHeadIconAdapter.notifyDataSetChanged();
                gdsharedpopusericon.setVisibility(View.GONE);
            }
        });

        lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GoloLog.v(tag, "lanetrack_voice_btn.setOnTouchListener:" + isSpeaking);
                // Recording is blocked while isSpeaking is true, which onAnimationChange sets.
                // Returning true consumes the gesture so the later MOVE and UP events reach
                // recordVoiceNeo.
                if (!isSpeaking) {
                    recordVoiceNeo(event);
                    return true;
                } else {
                    MsgUtils.showToast(CarGroupActivityTrackActivity.this, getResources()
                            .getString(R.string.no_record), 1000);
                    return false;
                }

            }
        });
    }

    private void initShareData() {
        // Resets the panels, including the mileage baseline, before any track data arrives.
        clearShareTitleStatus();
        screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
        screenHeight = WindowUtils.getScreenWidthAndHeight()[1];
        mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, CarGroupActivityTrackActivity.this);
        // Built after SP exists, and before iniShareTrackOption below, so the option can ask the
        // logic for the direction angle of the serial number.
        mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(this, mMapManager, SP, carGroupId);
        serialno = mCarGroupShareTrackLogic.getSerialNo();
        mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
        gdsharedpopusericon.setVisibility(View.GONE);
        // The unit setting is 0 for metric and anything else for imperial. showCarStatusInfo reads
        // the same value when it converts numbers.
        if (SP != null && (SP.getUnitStandards() == 0)) { // 0-公制,1,英制
            tvcarspeedunit.setText(R.string.car_monitor_speed_unit);
            tvcartotalmileageunit.setText(R.string.car_monitor_mileage_unit);
        } else {
            tvcarspeedunit.setText(R.string.car_monitor_imperial_speed_unit);
            tvcartotalmileageunit.setText(R.string.car_monitor_imperial_mileage_unit);
        }
        // Frame 3 is the resting image. setAnimationState returns to the same frame when it stops.
        lanetrack_voice_btn.setBackgroundResource(R.anim.share_real_time_track_talk);
        talkanimaition = (AnimationDrawable) lanetrack_voice_btn.getBackground();
        talkanimaition.selectDrawable(3);
        mCarGroupShareTrackLogic.setCurrentInterface(currentInterface);
    }
    
    private void setShareBtn(boolean isShare){
    	// Picks the share button image and label from the orientation and the flag. Orientations
    	// other than these two leave the button unchanged.
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
    		if (isShare) {
        		tvshareBg.setBackgroundResource(R.drawable.monitor_share_land);
        		tvsharetext.setText(R.string.life_share);
    		} else {
       			tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop_land);
       			tvsharetext.setText(R.string.stop_shared_track);
    		}
    	} else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
    		if (isShare) {
    			tvshareBg.setBackgroundResource(R.drawable.monitor_share);
    			tvsharetext.setText(R.string.life_share);
    		} else {
    			tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop);
    			tvsharetext.setText(R.string.stop_shared_track);
    		}
    	}
    }

    private void setAnimationState(boolean isshow) {
        if (talkanimaition != null) {
            if (isshow) {
                // A running animation is reset to the resting frame first, so start always plays
                // from a known state.
                if (talkanimaition.isRunning()) {
                    talkanimaition.stop();
                    talkanimaition.selectDrawable(3); // 选择默认帧图片
                }
                talkanimaition.start();
            } else {
                talkanimaition.stop();
                talkanimaition.selectDrawable(3); // 选择默认帧图片
            }
        }
    }

    /**
     * 清空顶部及底部状态栏
     */
    private void clearShareTitleStatus() {
        // Clearing the baseline makes the next realtime reading with mileage become the new zero
        // point in getRealTimeGFData.
        mStartMileageNum = null;
        tvmoncarspeedvalue.setText("---");
        tvmonstartdate.setText("");
        tvmonstarttime.setText("---");
        tvmontotalmileage.setText("---");
        tvmonaddtimehour.setText("---");
        tvmonaddtimemin.setText("---");
    }

    /**
     * 地图一些初始化配置
     */
    public ShareTrackOption iniShareTrackOption() {
        // A new option is built on every call. Only the returned object carries the settings, so
        // callers must pass it to setShareTrackOption for it to take effect.
        ShareTrackOption mShareTrackOption = new ShareTrackOption();
        // 配置车的锚点
        mShareTrackOption.setCarAnchor(0.5f, 0.6f);
        mShareTrackOption.setStartAnchor(0.5f, 0.6f);
        // 配置我车的图标
        mShareTrackOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
        mShareTrackOption.setCarOnLineIcon(R.drawable.map_my_car);
        mShareTrackOption.setCarAllOffLineIcon(R.drawable.mycar_position_off);
        mShareTrackOption.setCarAllOnLineIcon(R.drawable.mycar_position_on);
        mShareTrackOption.setPersonAllOffLineIcon(R.drawable.user_location_unline);
        mShareTrackOption.setPersonAllOnLineIcon(R.drawable.user_location);
        mShareTrackOption.setMarkBackgroundIcon(R.drawable.mon_track_usr_info_bg);
        mShareTrackOption.setNeedcorrect(true);
        // A rotate angle is set only when the logic, a non-empty serial number and SP are all
        // present. Otherwise the option keeps its default.
        if (mCarGroupShareTrackLogic != null && !StringUtils.isEmpty(serialno) && SP != null) {
            float angle = mCarGroupShareTrackLogic.getDirectionAngle(serialno, SP);
            mShareTrackOption.setRotateAngle(angle);
        }
        mShareTrackOption.setStartIcon(R.drawable.map_record_start);
        mShareTrackOption.setIsStartSetMapZoom(true);
        return mShareTrackOption;
    }

    /**
     * Rebuilds btnuserinfolist, popuserinfolist and userTotalinfolist from a new participant list,
     * and returns whether the selected user is still present. On the first load it takes entries
     * in order: the first five go to the row and the rest overflow. On later loads it keeps the
     * existing row objects of users still present, in the order of the new list, and queues
     * unmatched users as remaining. It also sets the change flags the caller reads.
     */
    private boolean iniShareGroupUserData(List<TrackModeUserInfo> infolist) {
        boolean isSelectedCurUserExist = false;
        isCurUserHasHeadIconChange = false;
        isCurUserHasSnChange = false;
        curHasChange = false;
        isMyHasExist = false;
        List<TrackModeUserInfo> infolistTemp = new ArrayList<TrackModeUserInfo>();
        List<TrackModeUserInfo> remainlistTemp = new ArrayList<TrackModeUserInfo>();
        GoloLog.v(tag, "iniShareGroupUserData123323232:" + infolist.size());
        if (isOnCreatStart) {
            for (int i = 0; i < infolist.size(); i++) {
            	// First load: for example, seven users give five row entries and two remaining
            	// entries, which later become the expand button plus a pop-up of two.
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
            GoloLog.v(tag, "iniShareGroupUserData323323232:" + infolistTemp.size() + ":" + remainlistTemp.size());
        } else {
            for (int i = 0; i < infolist.size(); i++) {
                boolean isHasRemainUsr = true;
            	// Matched row entries are removed from btnuserinfolist as they are found. Each
            	// later search therefore scans only the entries not yet matched.
            	for (int j = 0; j < btnuserinfolist.size(); j++) {
                    GoloLog.v(tag, "iniShareGroupUserData7879999999:" + infolist.get(i).getUserId() + ":"
                            + btnuserinfolist.get(j).getUserId());
                    if (infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())) {
                    	// A changed name or icon path for a member already shown means the row
                    	// must be redrawn.
                    	if (!infolist.get(i).getUsername().equals(btnuserinfolist.get(j).getUsername())
                    			|| !infolist.get(i).getUserIconPath().equals(btnuserinfolist.get(j).getUserIconPath())) {
                    		GoloLog.v(tag, "iniShareGroupUserData134679:");
                            isCurUserHasHeadIconChange = true;
                            curHasChange = true;
                    	}
                    	// A user is queued as new only when no row entry matched, which leaves
                    	// this flag true.
                    	isHasRemainUsr = false;
                        GoloLog.v(tag, "iniShareGroupUserData21212221111:" + curSelectedUserId + ":"
                                + btnuserinfolist.get(j).getUserId());
                        infolistTemp.add(btnuserinfolist.get(j));
                        btnuserinfolist.remove(btnuserinfolist.get(j));
                        // The selected user's new index is their position in the rebuilt row.
                        if (infolist.get(i).getUserId().equals(curSelectedUserId)) {
                            isSelectedCurUserExist = true;
                            curSelectedPos = infolistTemp.size() - 1;
                        }
                        break;
                    } else {
                        isHasRemainUsr = true;
                    }
            	}
            	if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    isMyHasExist = true;
            	}
            	// A new serial number for the selected user counts as a change, so
            	// setCurSelectedUser re-reads it.
            	if (curSelectedUserId != null && infolist != null && infolist.get(i) != null 
            			&& infolist.get(i).getUserId() != null && curSelectedUserId.equals(infolist.get(i).getUserId()) 
            			&& !TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())) {
            		GoloLog.v(tag, "iniShareGroupUserData7676667766:" + infolist.get(i).getUserId() + ":"
            				+ infolist.get(i).getUserId());
                    isCurUserHasSnChange = true;
                    curHasChange = true;
            	}
            	if (isHasRemainUsr) {
            		remainlistTemp.add(infolist.get(i));
            	}
            }
            if (remainlistTemp.size() > 0) {
                isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }
            // After matching, btnuserinfolist holds only unmatched old entries. Any such entry
            // marks the icons as changed.
            if (btnuserinfolist.size() > 0) {
            	isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }
        }
        // Safe to clear now, because the entries being kept are held in infolistTemp.
        clearShareUsrCacheData();
        if (mCarGroupShareTrackLogic != null && infolist != null && infolist.size() > 0) {
            btnuserinfolist.addAll(infolistTemp);
            GoloLog.v(tag, "iniShareGroupUserData565656:" + remainlistTemp.size());
            // Tops up the row to five from the remaining users. For example, three kept plus four
            // remaining adds two to the row and leaves two remaining. The row then has exactly
            // five entries whenever anyone is left, so inserting at index 5 below is always valid.
            if (remainlistTemp.size() > 0 && btnuserinfolist.size() < 5) {
                int fillCount = 5 - btnuserinfolist.size();
            	for (int j = 0; j < fillCount; j++) {
            		if (remainlistTemp.size() > 0) {
            			btnuserinfolist.add(remainlistTemp.get(0));
            			remainlistTemp.remove(remainlistTemp.get(0));
            		}
            	}
            }
            if (remainlistTemp.size() > 0) {
                // A placeholder entry with icon path "isButton" and no user id acts as the expand
                // button at index 5.
                TrackModeUserInfo mTrackModeBtnInfo = new TrackModeUserInfo(); // 添加点击按钮
                mTrackModeBtnInfo.setChatType(1);
                mTrackModeBtnInfo.setTrackType(3);
                mTrackModeBtnInfo.setUserIconPath("isButton");
                mTrackModeBtnInfo.setUserId(null);
                mTrackModeBtnInfo.setOpen(false);
                btnuserinfolist.add(5, mTrackModeBtnInfo);
                popuserinfolist.addAll(remainlistTemp);
            }
            // Indexes 0–5 of userTotalinfolist mirror the row, button included, and the pop-up
            // users follow.
            userTotalinfolist.addAll(btnuserinfolist);
            if (popuserinfolist != null) {
                userTotalinfolist.addAll(popuserinfolist);
            }
            GoloLog.v(tag, "iniShareGroupUserDataffffyyyyy:" + btnuserinfolist.size() + ":" + userTotalinfolist.size());
        }
        return isSelectedCurUserExist;
    }

    /**
     * Does nothing when the row is empty, so the grid keeps its previous adapter contents.
     */
    private void iniShareGroupUserIconGridView() {
        if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
            GoloLog.v(tag, "iniShareGroupUserIconGridView:" + btnuserinfolist.size());
            if (mShareHeadIconAdapter == null) {
                mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight,
                        CarGroupActivityTrackActivity.this);
            }
            mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
            // Each column is a seventh of the screen width.
            gdsharedusericon.setColumnWidth(screenWidth / 7);
            gdsharedusericon.setAdapter(mShareHeadIconAdapter);
            mShareHeadIconAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the default member to follow from the list size and from whether the signed-in user
     * takes part. With the user present, more than three entries select index 0, three select 2,
     * and two select 1. Otherwise more than three or exactly three select 0, and two select 1.
     * When the user is absent and at most one entry exists, the track is stopped, the grid
     * cleared, and a toast shown once. When the user is present and at most one entry exists, no
     * track is started.
     */
    public void iniSetCurSelectedUser(List<TrackModeUserInfo> result) {
        GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser666666:" + result.size());
        if (isMyHasExist) {
            if (result.size() > 3) {
            	curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(0).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(0).getSn();
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist); // 默认选择第一个
            } else if (result.size() == 3) {
                curSelectedPos = 2;
                mShareHeadIconAdapter.setSeclection(2);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(2).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(2).getSn();
                }
                mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);
            } else if (result.size() == 2) {
                curSelectedPos = 1;
                mShareHeadIconAdapter.setSeclection(1);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(1).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(1).getSn();
                }
                mCarGroupShareTrackLogic.startShareTrack(1, userTotalinfolist);
            }
        } else {
            if (result.size() > 3) {
                curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(0).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(0).getSn();
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
            } else if (result.size() == 3) {
                curSelectedPos = 0;
                mShareHeadIconAdapter.setSeclection(0);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(0).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(0).getSn();
                }
                isClickedOtherHeadIcon = false;
                mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
            } else if (result.size() == 2) {
                curSelectedPos = 1;
                mShareHeadIconAdapter.setSeclection(1);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(1).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(1).getSn();
                }
                mCarGroupShareTrackLogic.startShareTrack(1, userTotalinfolist);
            } else {
                if (!isReadUserHasShow) {
                    mCarGroupShareTrackLogic.stopShareTrack();
                    clearShareTitleStatus();
                    clearShareUsrCacheData();
                    iniShareGroupUserIconGridView();
                    Toast.makeText(CarGroupActivityTrackActivity.this,
                            getString(R.string.car_group_track_no_user_share_track), Toast.LENGTH_SHORT).show();
                    isReadUserHasShow = true;
                }
            }
        }
    }

    public void setCurSelectedUser(boolean isSelectedUserExist, List<TrackModeUserInfo> result) {
        // If the selected user survived the reload, only their id and serial number are re-read at
        // the possibly new index, and the running track is left alone.
        if (isSelectedUserExist) {
            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser0000:" + result.size() + ":"
                    + isCurUserHasSnChange);
            mShareHeadIconAdapter.setSeclection(curSelectedPos);
            // The index check guards against the row having shrunk below the stored position.
            if (btnuserinfolist != null && btnuserinfolist.size() > 0 && curSelectedPos < btnuserinfolist.size()) {
                curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
            }
        } else {
            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser1111:" + result.size());
            // The selected user left, so the grid is redrawn, the old track stopped, and a default
            // chosen again from the new row.
            iniShareGroupUserIconGridView();
            mCarGroupShareTrackLogic.stopShareTrack();
            clearShareTitleStatus();
            if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                iniSetCurSelectedUser(btnuserinfolist);
            }
        }
    }

    private void getTrackCallBackListener() {
        mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {

            @Override
            public void getAllUserPos(int statusCode, List<TrackModeUserInfo> result) {
                if (result != null) {
                    GoloLog.v("getTrackCallBackListener8989666:" + result.size());
                }
                GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
                // Position results are used only with status 100013 while no single member is
                // being followed. An empty or null result leaves the previous markers as they are.
                if (!isClickedOtherHeadIcon && statusCode == 100013) {
                    if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
                        allUserGroupinfolist.clear();
                    }
                    if (result != null && result.size() > 0) {
                        allUserGroupinfolist.addAll(result);
                        isShowAllPoint = true;
                        showMarkerPosi(allUserGroupinfolist);
                        if (mMapManager != null) {
                            List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
                            for (int i = 0; i < allUserGroupinfolist.size(); i++) {
                                mpoints.add(allUserGroupinfolist.get(i).getUserPoint());
                            }
                            // The map zooms to fit all members only once per entry into all-member
                            // mode, so later periodic results do not move the camera again.
                            if (isFirstInAllGroupIcon) {
                            	mMapManager.autoZoom(false, mpoints);
                            	isFirstInAllGroupIcon = false;
                            }
                        }
                    }
                }
            }
        });

        mCarGroupShareTrackLogic.setActivityShareTrackListener(new IShareTrackCallBack.ActivityShareTrackCallback() {

            @Override
            public void getActivityShareTrackData(final int statusCode, final ActivityShareTrackInfo result) {
                // Only status 2 with a result is handled. Other codes change nothing except that
                // this listener ignores them.
                if (statusCode == 2 && result != null) {
                    GoloLog.v(tag, "setActivityShareTrackListener:" + currentInterface);
                    iniShareTrackOption();
                    if (result.getShareTrackUserInfos() != null) {
                        GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener000:"
                                + result.getShareTrackUserInfos().size());
                    }
                    if (result != null && result.getShareTrackUserInfos() != null
                            && result.getShareTrackUserInfos().size() > 0) {
                        if (mactInfos != null && mactInfos.size() > 0) {
                            mactInfos.clear();
                        }
                        mactInfos.addAll(result.getShareTrackUserInfos());
                        GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener1111:"
                                + mactInfos.size());
                        // Must run before the change flags below are read, because it sets
                        // curHasChange and the related flags.
                        boolean isCurUserExist = iniShareGroupUserData(mactInfos);
                        // Applies to reloads after the first one. The icons are redrawn only if
                        // some user changed, and then the selection is reconciled.
                        if (curHasChange && !isOnCreatStart) {
                            GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener8898989:"
                                    + isCurUserExist);
                            if (isCurUserHasHeadIconChange) {
                                GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener56565656:"
                                        + isCurUserExist);
                                iniShareGroupUserIconGridView(); // 如果用户中有头像的改变则刷新头像
                            }
                            setCurSelectedUser(isCurUserExist, mactInfos);
                        }
                        // First load: the grid is built and a default member selected. Clearing
                        // isOnCreatStart switches later loads to the matching path.
                        if (isOnCreatStart) {
                            GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener7878787:"
                                    + mactInfos.size());
                            iniShareGroupUserIconGridView();
                            iniSetCurSelectedUser(mactInfos);
                            isOnCreatStart = false;
                        }
                        if (mPopShareHeadIconAdapter != null) {
                            mPopShareHeadIconAdapter.notifyDataSetChanged();
                        }
                        if (isPopHeadViewShow) {
                            // The pop-up closes when everyone fits in the first row. Six entries
                            // means five users plus the button, so nothing overflows.
                            if (userTotalinfolist == null || userTotalinfolist.size() <= 6 || popuserinfolist.size() == 0) {
                                if (popuserinfolist != null && popuserinfolist.size() > 0) {
                                    popuserinfolist.clear();
                                }
                                clickShowPopHeadIcon(false);
                            }
                        }
                        // A non-empty list allows the "no user" toast to show again if
                        // participants later drop to zero.
                        isReadUserHasShow = false;
                    } else {
                        if (!isReadUserHasShow) {
                            if (mCarGroupShareTrackLogic != null) {
                                mCarGroupShareTrackLogic.stopShareTrack();
                            }
                            clearShareTitleStatus();
                            clearShareUsrCacheData();
                            // The state is reset as if newly created before the screen closes,
                            // even when the toast was suppressed.
                            isOnCreatStart = true;
                            isFromScreenOff = false;
                            iniShareGroupUserIconGridView();
                            Toast.makeText(CarGroupActivityTrackActivity.this,
                                    getString(R.string.car_activity_no_user_share_track), Toast.LENGTH_SHORT).show();
                            isReadUserHasShow = true;
                        }
                        // An empty participant list closes this screen.
                        GoloActivityManager.create().finishActivity();
                    }

                }
            }
        });

        mCarGroupShareTrackLogic.setMyPosListener(new ITrackCallBack() {

            @Override
            public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
                    TrackRealTimeGpsInfo result) {
                switch (statusCode) {
                // Status 100003 carries the trip times. Trip status 110005 moves the mileage
                // baseline to the last reported total, so distance counts from the new trip.
                case 100003:
                    GoloProgressDialog.dismissProgressDialog(context);
                    GoloLog.v(tag, "getRealTimeGpsData:" + startTime + ":" + endTime);
                    isRealTimeTrackHasShow = true;
                    curTripStartTime = startTime;
                    showTimeStatus(startTime, endTime); // 第一次进入显示时间
                    if (tripStatus == 110005) {
                        GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum + ":" + mCurAddMileageNum);
                        mStartMileageNum = mCurAddMileageNum;
                    }
                    break;

                case 100004:
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                }

            }

            @Override
            public void getRealTimeGFData(final int statusCode, final int tripStatus, final String startTime,
                    final String endTime, final TrackStatusInfo result) {
                GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
                switch (statusCode) {
                case 100005:
                    GoloProgressDialog.dismissProgressDialog(context);
                    // The first realtime reading after the baseline is cleared becomes the
                    // baseline. For example, a first total of 1200.5 then 1203.7 shows 3.2.
                    curTripStartTime = startTime;
                    showTimeStatus(startTime, endTime);
                    mCurAddMileageNum = result.getMonaddmileage();
                    if (StringUtils.isEmpty(mStartMileageNum) && !StringUtils.isEmpty(mCurAddMileageNum)) {
                        mStartMileageNum = mCurAddMileageNum;
                    }
                    showCarStatusInfo(result);
                    break;
                }
            }

            @Override
            public void getHistoryTrack(final int statusCode, final String startTime, final String endTime,
                    final TrackHistoryInfo result) {
                isShowAllPoint = false;
                switch (statusCode) {
                case 100001:
                    GoloProgressDialog.dismissProgressDialog(context);
                    if (result != null) {
                        // A history mileage of "-1" or null gives an empty baseline, so the next
                        // realtime reading sets it instead. A null result keeps the old baseline.
                        if (result.getMileagevalue() != null && !result.getMileagevalue().equals("-1")) {
                            mStartMileageNum = result.getMileagevalue();
                        } else {
                            mStartMileageNum = "";
                        }
                    }
                    curTripStartTime = startTime; // 如果历史轨迹存在，刷新开始时间
                    isRealTimeTrackHasShow = true;

                    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                        GoloLog.v("doFunction1111:" + startTime + ":" + endTime);
                        showTimeStatus(startTime, endTime);
                    }
                    break;

                // Status 100002 is handled by asking for the device location.
                case 100002:
                    requestLocation();
                    break;
                }
            }
        });
    }

    private void showMarkerPosi(List<TrackModeUserInfo> result) {
        if (result != null && result.size() > 0) {
            // The "groups" marker type is used, with the last argument true.
            mShowMapMarker.showMarkerPosi(result, "groups", true);
        }
    }

    /**
     * 从这开始 获取车友群的分享轨迹参与成员
     * 
     */
    private void doActivityFunction() {
        GoloLog.v(tag, "doActivityFunction");
        // The result comes back through the activity share listener registered in
        // getTrackCallBackListener.
        mCarGroupShareTrackLogic.getActivityShareTrackData(carGroupId);
    }

    private void showTimeStatus(String mstarttime, String mendtime) {
        // 显示时间最新状态
        if (StringUtils.isEmpty(mstarttime) || mstarttime.equals("0")) {
            tvmonstarttime.setText("---");
            tvmonstartdate.setText("");
        } else {
            tvmonstarttime.setText(DateUtil.getShortTime(mstarttime));
            tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short) + " "
                    + DateUtil.getShortDate(mstarttime));
            Log.v("xlc", "开始时间++" + DateUtil.getShortTime(mstarttime));
        }
        // The elapsed time needs both start and end times. A missing value shows dashes.
        if (StringUtils.isEmpty(mstarttime) || mstarttime.equals("0") || StringUtils.isEmpty(mendtime)
                || mendtime.equals("0")) {
            tvmonaddtimehour.setText("---");
            tvmonaddtimemin.setText("---");
        } else {
            String intervalTime = DateUtil.getTimeInterval(mstarttime, mendtime);
            // The interval is read as hours, then 'h', then minutes, then one trailing character.
            // For example, "3h20m" shows 3 h 20 min, and "26h15m" shows 1 day 2 hours with the
            // minutes dropped.
            if (!StringUtils.isEmpty(intervalTime.substring(0, intervalTime.indexOf("h")))) {
                int mhour = Integer.valueOf(intervalTime.substring(0, intervalTime.indexOf("h")));
                if (mhour >= 24) {
                    tvmonaddtimehour.setText(mhour / 24 + "");
                    tvmonaddtimemin.setText(mhour % 24 + "");
                    tvmonaddtimehourunit.setText(R.string.day_unit);
                    tvmonaddtimeminunit.setText(R.string.hour_unit);
                } else {
                    tvmonaddtimehour.setText(intervalTime.substring(0, intervalTime.indexOf("h")) + "");
                    tvmonaddtimemin.setText(intervalTime.substring(intervalTime.indexOf("h") + 1,
                            intervalTime.length() - 1)
                            + "");
                    tvmonaddtimehourunit.setText("h");
                    tvmonaddtimeminunit.setText("min");
                }
            }
            Log.v("xlc", "结束时间++" + DateUtil.formatTimestring(mstarttime));
        }

    }

    private void showCarStatusInfo(TrackStatusInfo carNewGps) {
        // Locale.CHINA gives '.' as the decimal separator, and "#.#" keeps at most one decimal.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("#.#");
        if (carNewGps.getMonaddmileage() != null && !carNewGps.getMonaddmileage().equals("null")
                && !carNewGps.getMonaddmileage().equals("")) {
            if (SP != null && (SP.getUnitStandards() == 0)) { // 0-公制,1,英制

                // Distance is the absolute difference between the current total and the baseline,
                // for example |1203.7 − 1200.5| = 3.2. Without a baseline it shows 0.
                if (!StringUtils.isEmpty(mStartMileageNum)) {
                    tvmontotalmileage.setText(""
                            + format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage())
                                    - Float.valueOf(mStartMileageNum))));
                    Log.v("xlc", carNewGps.getMonaddmileage() + "累计里程:" + mStartMileageNum);
                } else {
                    tvmontotalmileage.setText("0");
                }
            } else {
                // Imperial mode converts kilometres to miles with 0.6213712. For example, 3.2
                // becomes 1.988…, shown as "2".
                if (!StringUtils.isEmpty(mStartMileageNum)) {
                    tvmontotalmileage.setText(""
                            + format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage())
                                    - Float.valueOf(mStartMileageNum))
                                    * 0.6213712));
                } else {
                    tvmontotalmileage.setText("0");
                }
            }
        } else {
            tvmontotalmileage.setText("0");
        }
        // The literal string "null" is treated like a missing value for both mileage and speed.
        if (carNewGps.getMoncarspeed() != null && !carNewGps.getMoncarspeed().equals("null")
                && !carNewGps.getMoncarspeed().equals("")) {
            if (SP != null && (SP.getUnitStandards() == 0)) { // 0-公制,1,英制
                tvmoncarspeedvalue.setText(Math.round(Float.valueOf(carNewGps.getMoncarspeed())) + "");
            } else {
                // Speed is rounded to a whole number. For example, 60 becomes 37 in imperial mode,
                // since 60 × 0.6213712 = 37.28.
                tvmoncarspeedvalue.setText(Math.round(Float.valueOf(carNewGps.getMoncarspeed()) * 0.6213712) + "");
            }
        } else {
            tvmoncarspeedvalue.setText("0");
        }
    }

    private void clickShowPopHeadIcon(boolean isOpen) {
        // Each opening builds a new adapter on the current popuserinfolist. Closing only hides the
        // grid.
        isPopHeadViewShow = isOpen;
        if (isOpen) {
            gdsharedpopusericon.setVisibility(View.VISIBLE);
            mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight,
                    CarGroupActivityTrackActivity.this);
            mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
            mPopShareHeadIconAdapter.setShowType(true);
            gdsharedpopusericon.setColumnWidth(screenWidth / 7);
            gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);
        } else {
            gdsharedpopusericon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the three row lists. allUserGroupinfolist and mactInfos keep their contents.
     */
    private void clearShareUsrCacheData() {
        if (userTotalinfolist != null && userTotalinfolist.size() > 0) {
            userTotalinfolist.clear();
        }
        if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
            btnuserinfolist.clear();
        }
        if (popuserinfolist != null && popuserinfolist.size() > 0) {
            popuserinfolist.clear();
        }
    }

    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        // Marker position p refers to entry p + 1 of allUserGroupinfolist. The size check keeps p
        // + 1 in range.
        if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0
                && position + 1 < allUserGroupinfolist.size()) {
            String usrId = allUserGroupinfolist.get(position + 1).getUserId();
            boolean isInFirstLine = false;
            if (isShowAllPoint && position >= 0) {
                GoloProgressDialog.showProgressDialog(CarGroupActivityTrackActivity.this,
                        com.renvenix.golo3.map.R.string.string_loading);
                for (int i = 0; i < btnuserinfolist.size(); i++) {
                    if (btnuserinfolist != null && btnuserinfolist.get(i) != null) {
                        String usrIdTemp = btnuserinfolist.get(i).getUserId();
                        if (!StringUtils.isEmpty(usrId) && !StringUtils.isEmpty(usrIdTemp) && usrId.equals(usrIdTemp)) {
                            curSelectedPos = i;
                            isInFirstLine = true;
                            break;
                        }
                    }
                }
                // A member not in the first row replaces slot 4, the last user slot before the
                // expand button, and becomes the selection.
                if (!isInFirstLine) {
                    TrackModeUserInfo mOldInfo = btnuserinfolist.remove(4);
                    btnuserinfolist.add(4, allUserGroupinfolist.get(position + 1));
                    for (int i = popuserinfolist.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(usrId, popuserinfolist.get(i).getUserId())) {
                            popuserinfolist.remove(i);
                        }
                    }
                    popuserinfolist.add(0, mOldInfo);
                    userTotalinfolist.clear();
                    userTotalinfolist.addAll(btnuserinfolist);
                    userTotalinfolist.addAll(popuserinfolist);
                    curSelectedPos = 4;
                }
                mShareHeadIconAdapter.setSeclection(curSelectedPos);
                mShareHeadIconAdapter.notifyDataSetChanged();
                GoloLog.v(tag, "onMarkerClick0000:" + curSelectedPos);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                    curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
                    GoloLog.v(tag, "onMarkerClick4444:" + curSelectedUserId + ":"
                            + btnuserinfolist.get(curSelectedPos).getShareTrackType());
                    // Same stop, clear and start order as a head icon tap. It also blocks
                    // all-member results while one member is followed.
                    mCarGroupShareTrackLogic.stopShareTrack();
                    clearShareTitleStatus();
                    isClickedOtherHeadIcon = true;
                    GoloLog.v(tag, "onMarkerClick5555:" + btnuserinfolist.get(curSelectedPos).getSn());
                    mCarGroupShareTrackLogic.startShareTrack(curSelectedPos, userTotalinfolist);
                    // A missing serial number ends the spinner with a toast, except at index 0.
                    if (btnuserinfolist.get(curSelectedPos).getSn() == null && curSelectedPos != 0) {
                        GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
                        Toast.makeText(CarGroupActivityTrackActivity.this,
                                getString(R.string.car_monitor_track_mode_no_searial_sn), 0).show();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Releases the lock taken in onResume.
        powerUnLock();
        isFromScreenOff = true;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }
        // Both paths stop the track. On API 19 and later, isOnCreatStart is also cleared so
        // onResume restarts the selected track.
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
        super.onPause();
    }

    private boolean isRunningForeground(Context context) {
        // True when the top activity of the most recent task belongs to this app's package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        powerLock();
        // Allows the offline map check to run again on the next location fix.
        isOfflineHasShow = false;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapResume();
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapResume();
        }
        // Restarts the track at the stored selection, only after a pause once the first load is
        // done.
        if (isFromScreenOff && !isOnCreatStart) {
            isFromScreenOff = false;
            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.startShareTrack(curSelectedPos, userTotalinfolist);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapDestory();
            mShareHeadIconAdapter = null;
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapDestory();
            mPopShareHeadIconAdapter = null;
        }
        // Shutdown order: offline maps, listener, lists, timed head refresh, then the track. The
        // logic is set to null last so no later call reaches it.
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.destoryOfflineMap();
        }
        GoloCacheManager.removeEventListener(eventListener);
        if (lanetrack_voice_btn.getAnimation() != null) {
            lanetrack_voice_btn.clearAnimation();
            lanetrack_voice_btn = null;
        }
        clearShareUsrCacheData();
        // The lists are set to null after clearing. Any callback that arrives later would find no
        // list.
        userTotalinfolist = null;
        btnuserinfolist = null;
        popuserinfolist = null;
        if (mCarGroupShareTrackLogic != null) {
            // 停止定时刷新
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopShareTrack();
            mCarGroupShareTrackLogic.destoryTrack();
            mCarGroupShareTrackLogic = null;
        }
        if (talkanimaition.isRunning()) {
            talkanimaition.stop();
            talkanimaition = null;
        }
        isOnCreatStart = false;
        SP = null;
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // Back navigation tears the logic down here. onPause and onDestroy then see null and skip
        // their logic calls.
        isOnCreatStart = false;
        isFromScreenOff = true;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mCarGroupShareTrackLogic != null) {
            // 停止定时刷新
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.destoryOfflineMap();
            mCarGroupShareTrackLogic.stopShareTrack();
            mCarGroupShareTrackLogic.destoryTrack();
            mCarGroupShareTrackLogic = null;
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Right action 0 tears down like back navigation, resets the state as if newly created,
        // and finishes the screen.
        if (index == 0) {
            if (mShareHeadIconAdapter != null) {
                mShareHeadIconAdapter.onFinalBitmapPause();
            }
            if (mPopShareHeadIconAdapter != null) {
                mPopShareHeadIconAdapter.onFinalBitmapPause();
            }
            if (mCarGroupShareTrackLogic != null) {
                // 停止定时刷新
                mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
            }
            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.stopShareTrack();
                mCarGroupShareTrackLogic.destoryTrack();
                mCarGroupShareTrackLogic = null;
            }
            clearShareTitleStatus();
            clearShareUsrCacheData();
            isOnCreatStart = true;
            isFromScreenOff = false;
            GoloActivityManager.create().finishActivity();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pos:
            GoloLog.v(tag, "pos:");
            // With a selected member's serial number, the map moves to that car. Otherwise it
            // locates the device.
            if (!StringUtils.isEmpty(curSelectedSerialno)) {
                if(mCarGroupShareTrackLogic != null){
                	curCarPoint = mCarGroupShareTrackLogic.getCurCarPoint();
                	GoloLog.v(tag, "pos1111:");
                	if (curCarPoint != null) {
                		GoloLog.v(tag, "pos2222:");
                		mMapManager.moveToPoint(true, curCarPoint);
                	}
                }
            } else {
                // 定位我的位置
                setLocationEnable(true);
                requestLocation();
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
            // The icon is picked from the state before the toggle, so it shows the new state. If
            // traffic is enabled, the close icon appears and traffic is then turned off.
            if (isTrafficEnable()) {
                traffic.setBackgroundResource(R.drawable.map_traffic_close);
            } else {
                traffic.setBackgroundResource(R.drawable.map_traffic_open);
            }
            setOnTrafficClicked();
            break;
        case R.id.share:
        	current_time = System.currentTimeMillis();
        	// Unlike head icon taps, last_time only moves on accepted taps. Taps at 0, 1500 and
        	// 2100 ms run the first and the third.
        	if (current_time - last_time >= 2000) {
                List<String> Users = new ArrayList<String>();
                MessageParameters.Type chattype = MessageParameters.Type.group;
                Users.add(carGroupId);
                isShare = mCarGroupShareTrackLogic.isUsrHasShare(1);
                String sendtext;
                String status;
                UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
    			if (userInfoManager != null) {
    				nickname = userInfoManager.getNickname();
    				if (StringUtils.isEmpty(nickname)) {
    					nickname = context.getString(R.string.share_me);
    				}
    			} else {
    				nickname = context.getString(R.string.share_me);
    			}
                // Toggles sharing. Status "0" stops and "1" starts. The button flips at once,
                // before the server answers.
                if (isShare) {
                    status = "0";
                    sendtext = nickname + context.getString(R.string.somebody_stop_shared_track);
                    isShare = false;
                    setShareBtn(isShare);
                } else {
                    status = "1";
                    sendtext = nickname + context.getString(R.string.somebody_shared_track);
                    isShare = true;
                    setShareBtn(isShare);
                }
                serialno = mCarGroupShareTrackLogic.getSerialNo();
                final String text = sendtext;
                final String status2 = status;
                mCarGroupShareTrackLogic.setUserCarGroupShareTrack(carGroupId, serialno, status,
                        mCarGroupShareTrackLogic.getCurrentTripId(), curTripStartTime, new TrackLogic.onCarGroupShareTrackResultListener() {
                            @Override
                            public void setCarGroupShareTrackResult(final int statusCode, final int cmdCode, final int code, final String msg) {
                                // The group message goes out only when the server reply code is 0.
                                // The trip start time is sent as seconds parsed from
                                // curTripStartTime.
                                if (code == 0) {
                                    try {
                                        SendMessageTask sendMessageTask = new SendMessageTask();
                                        tripStartTime = DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8) + "";
										if (isTest) {
	                                        sendMessageTask.sendLanetrackMessage(Users, text,
	                                        		serialno,
	                                                mCarGroupShareTrackLogic.getCurrentTripId(),
	                                                tripStartTime, chattype, status2, sendCallback);
										} else {
	                                        sendMessageTask.sendLanetrackMessage(Users, text,
	                                        		SP.getSerialNo(),
	                                                mCarGroupShareTrackLogic.getCurrentTripId(),
	                                                tripStartTime, chattype, status2, sendCallback);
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
        default:
            break;
        }

    }

    /**
     * The recording state below drives the push-to-talk voice button.
     */
    private long startTimeNeo, endTimeNeo;

    private int y = 0;

    int startY = 0;

    /**
     * Counts whole seconds of recording. A timer task increments it once per second after the
     * first second.
     */
    int second = 0;

    Timer timer;

    /** 录音超时消息 */
    public static final int RECORD_TIME = 10013;

    /**
     * Static, so it is shared by every instance of this screen.
     */
    public static boolean isRecording = false;

    /**
     * Set when a recording ends through timeout or swipe. The next UP then skips a second
     * stop-and-send, and the flag is reset afterwards.
     */
    private boolean isRecordCancel = false;

    private RecorderHelper mRecorder = new RecorderHelper();

    /**
     * Created when the activity is constructed, so it handles messages on that thread's looper,
     * which the timer thread posts to.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RECORD_TIME:
                // The timer can post this message again before it is cancelled. This check ensures
                // only the first one stops and sends.
                if (isRecordCancel) {
                    break;
                } else {
                    isRecording = false;
                    if (timer != null) {
                        timer.cancel();
                    }
                    isRecordCancel = true;
                    setAnimationState(false);
                    Toast
                            .makeText(context, context.getString(R.string.recording_time_toolong),
                                    1000).show();
                    try {
                        MessageParameters.Type chattype = MessageParameters.Type.group;
                        File file = mRecorder.stopRecording();
                        List<String> userIds = new ArrayList<String>();
                        userIds.add(carGroupId);
                        SendMessageTask sendMessageTask = new SendMessageTask();
                        // A recording stopped by timeout is sent with a duration of "60".
                        sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype, "60");
                        MessageDeal.getInstance().startWaitVoice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 录制语音
     */
    protected void recordVoiceNeo(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // startY is the touch Y within the button. ACTION_MOVE compares it with the current Y
            // to detect an upward swipe that cancels.
            startY = (int) event.getY();
            setAnimationState(true);
            try {
                // Vibrates only when no recording is already running.
                if (!isRecording) {
                    WorkTask.Vibrate(this, 300);
                }
                mRecorder.startRecording(context);
                isRecording = true;
                startTimeNeo = System.currentTimeMillis();
                second = 0;
                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        second++;
                        if (second >= 60) {
                            mHandler.sendEmptyMessage(RECORD_TIME);
                        }
                    }
                };
                timer = new Timer();
                // Ticks first at 1 s and then every second. When second reaches 60, the timeout
                // message is posted.
                timer.schedule(timerTask, 1000, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Skipped when timeout or swipe already ended the recording.
            if (!isRecordCancel) {
                setAnimationState(false);
                isRecording = false;
                try {
                    File file = mRecorder.stopRecording();
                    endTimeNeo = System.currentTimeMillis();
                    timer.cancel();
                    // Presses shorter than 1500 ms are discarded and the file is deleted. Longer
                    // ones are sent with the counted seconds, so a 2.4 s press sends "2".
                    if (endTimeNeo - startTimeNeo < 1500) {
                        Toast.makeText(context, context.getResources().getString(R.string.recordvoice_time_lower1),
                                1000).show();
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        MessageParameters.Type chattype = MessageParameters.Type.group;
                        List<String> userIds = new ArrayList<String>();
                        userIds.add(carGroupId);
                        SendMessageTask sendMessageTask = new SendMessageTask();
                        sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype,
                                String.valueOf(second));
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
            // Cancels when the finger moves more than 300 px above the start. For example, startY
            // 100 and y −250 give 100 + 250 = 350.
            if (isRecording && (startY - y) > 300) {
                isRecordCancel = true;
                setAnimationState(false);
                isRecording = false;
                timer.cancel();
                File file = mRecorder.stopRecording();
                if (file.exists()) {
                    file.delete();
                }
            }
            break;
        }
    }

    /**
     * Callback for voice messages. Send results are passed to the UI thread before a toast is
     * shown.
     */
    private SendTask.Callback forwardCallback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }

    };

    /**
     * Callback for share-status messages. It shows the same toasts as forwardCallback.
     */
    private SendTask.Callback sendCallback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }

    };

    private void showRing() {
        // Uses the application context to play the end-of-recording tone.
        MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context, R.raw.voice_end);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from SelectContactActivity. A cancelled result does nothing, and on OK
        // the spinner stays until the contact event arrives.
        if (resultCode == RESULT_OK) {
            GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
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

    protected void selectMembers() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("lanetrack", "lanetrack");
        // In mode 0 a new group is created from the contact carGroupId. Nothing starts if that
        // contact is not stored locally. Roles bit 1 adds the "vmt" extra.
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

    protected void inviteMembers(final String ids) {
        GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        // Runs the network call off the UI thread. The outcome comes back as an updateGroupList
        // event to eventListener.
        new Thread("inviteMembers") {
            @Override
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.inviteMemberBySharetrack(carGroupId, ids, memberNames, ContactEvent.Code.inviteMember,
                        true, getShareInfo());
            };
        }.start();
    }

    protected void updateMemberFinish(final ContactEvent.Result result) {
        switch (result) {
        case successfully:
            GoloProgressDialog.dismissProgressDialog(context);
            break;
        case failed:
            GoloProgressDialog.dismissProgressDialog(context);
            Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    protected void createInviteGroupFinish(final ContactEvent.Result result, String group_id) {
        switch (result) {
        case successfully:
            // On success, the user's share record for the old room is copied to the new group when
            // its status is "1". The screen then switches carGroupId to the new group and changes
            // to invite mode.
            LaneTrackInfo mLaneTrackInfo = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId,
                    Singlton.getInstance(UserInfoManager.class).getUserId());
            mchattype = 1;
            if (mLaneTrackInfo != null && "1".equals(mLaneTrackInfo.getShareStatus())) {
                MessageParameters.Type chatType = MessageParameters.Type.group;
                SharePreferenceMsgUtils.getInstance().saveLaneTrackUserByLaneTrackInfo(mLaneTrackInfo, group_id,
                                Singlton.getInstance(UserInfoManager.class).getUserId());
                SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(group_id,
                        Singlton.getInstance(UserInfoManager.class).getUserId(), "1",
                		System.currentTimeMillis(), chatType);
                SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(group_id, "1", chatType,
                		System.currentTimeMillis());
            }
            carGroupId = group_id;
            GoloProgressDialog.dismissProgressDialog(context);
            ChatMessage message = new ChatMessage();
            message.setRoomId(group_id);
            message.setRoomType(MessageParameters.Type.group.name());
            message.setTime(System.currentTimeMillis());
            // Event 147 is fired with a message for the new room.
            Singlton.getInstance(UnReadMsg.class).fireEvent(147,
                    new Object[] { message });
            Log.e("TrackModeActivity", "successfully");
            break;
        case failed:
            GoloProgressDialog.dismissProgressDialog(context);
            Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    private JSONArray getShareInfo() {
        String user_ids = null;
        // In invite mode the member ids come from new_group_entity, loaded for carGroupId.
        // Otherwise they are the current user and carGroupId.
        if (mchattype == 1) {
            new_group_entity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(carGroupId);
        }
        if (mchattype == 1 && new_group_entity != null) {
            user_ids = new_group_entity.getUser_ids();
        } else {
        	user_ids = Singlton.getInstance(UserInfoManager.class).getUserId() + "," + carGroupId;
        }
        String[] userid_list = user_ids.split(",");
        JSONArray shareinfo = new JSONArray();
        for (int i = 0; i < userid_list.length; i++) {
            LogUtilMsg.e("user_list" + i, userid_list[i]);
            LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId,
                    userid_list[i]);
            // Only ids with a stored share record are included. A JSON error discards the whole
            // array and returns null.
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

    protected void createGroup(final String ids, final String names) {
        GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        // Like inviteMembers, the request runs on a background thread and its result arrives as a
        // createInviteGroup event.
        new Thread("createGroup") {
            @Override
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.createTrackInviteGroup(null, null, ids, names, ContactEvent.Code.createInviteGroup,
                        getShareInfo());
            };
        }.start();
    }

    private String memberIDS, memberNames;

    /**
     * Request codes that tell onActivityResult whether members were picked for an invite or for a
     * new group.
     */
    private final int INVITE_REQUEST = 111;

    private final int CREATE_REQUEST = 112;

    /**
     * Bound to the looper of the thread that constructs the activity, so events are handled there.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {

        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                case updateGroupList:
                    String id = (String) ((ContactEvent) event).getData();
                    // In create mode, a group led by carGroupId that lists the current user as a
                    // member switches this screen to invite mode for that group.
                    if(mchattype == 0) {
                    	GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
                    	if(nge != null && nge.getLeader().equals(carGroupId)) {
                    		NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao().queryMemberWithDelete(id, Singlton.getInstance(UserInfoManager.class).getUserId());
                           	if(nme != null){
                           		mchattype = 1;
                           		carGroupId = id;
                           	}
                        }
                    	GoloProgressDialog.dismissProgressDialog(context);
                    } else if (id.equals(carGroupId)) {
                        updateMemberFinish(((ContactEvent) event).getResult());
                    }
                    break;
                case createInviteGroup:
                    String group_id = (String) ((ContactEvent) event).getData();
                    createInviteGroupFinish(((ContactEvent) event).getResult(), group_id);
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    public void onAnimationChange(final boolean flag) {
        // The listener can fire off the UI thread. The animation and isSpeaking are updated on it,
        // and isSpeaking blocks the voice button while true.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setAnimationState(flag);
                isSpeaking = flag;
            }
        });
    }
}
