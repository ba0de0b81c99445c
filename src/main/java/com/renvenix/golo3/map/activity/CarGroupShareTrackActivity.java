/*
 * Shows a car group's members on a map and follows one chosen member's live share track, lets the
 * current user start or stop sharing their own track with the group, and sends push-to-talk voice
 * messages to the group chat. After the map loads, the callback registers the track option, asks
 * the track logic object for group members and activity data, and registers result callbacks on
 * it. Each member-list result rebuilds three linked lists: a first row of up to five members plus
 * a toggle entry at index 5, an overflow list, and their concatenation. The concatenation's
 * indices are what startShareTrack receives. The selected index, user id and serial number persist
 * across refreshes, pauses and resumes, so tracking restarts on the same member. A second path
 * handles voice: a touch starts RecorderHelper and a one-second timer, and release, slide-up or
 * the 60-second limit ends the recording.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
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
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.MessageDeal;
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
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.RoundImageView;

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
 * Acts as the map screen, the lineTrackListener that reports incoming voice playback through
 * onAnimationChange, and the marker-click receiver registered in initSetListener.
 */
public class CarGroupShareTrackActivity extends GoloMapBaseActivity implements lineTrackListener, GoloMarkerClickListener
{

    /**
     * Message code the recording timer posts once the elapsed-second counter reaches 60; mHandler
     * handles it by forcing the recording to stop and send.
     */
    public static final int RECORD_TIME = 10013 ;
    /**
     * Static preferences object built in initView for the current user id and set to null in
     * onDestroy; supplies the unit standard, the dialog flag and the serial number used for
     * sharing.
     */
    protected static SharePreferenceUtils SP;

    /**
     * Static, so every instance shares it; read from the "group_id" extra and replaced by
     * createInviteGroupFinish or an updateGroupList event when the conversation moves to another
     * group.
     */
    static public String carGroupId;
    private static Boolean isShowLog = false;
    /**
     * Chooses which serial number goes into the share message in onClick: the one from the logic
     * object when true, the one from preferences otherwise.
     */
    private static Boolean isTest = ApplicationConfig.isTest;
    private static String tag = "CarGroupShareTrackActivity";
    /**
     * True from the moment a press starts the recorder until release, slide-cancel or the
     * 60-second limit stops it; a press while it is already true skips the start vibration.
     */
    public static boolean isRecording = false;

    private ImageButton position,big, small, lanetrack_voice_btn;

    private LinearLayout monsharetrackButton ;

    private GridView gdsharedusericon, gdsharedpopusericon;
    private TextView traffic;

    private TextView tvcartotalmileageunit;
    private TextView tvcarspeedunit;

    private ImageView tvshareBg;
    private TextView tvsharetext;

    private LinearLayout lytraffic;

    private LcLatlng locResult;

    private TextView tvmoncarspeedvalue, tvmontotalmileage, tvmonstarttime, tvmonstartdate, tvmonaddtimehour, tvmonaddtimemin,tvmonaddtimehourunit, tvmonaddtimeminunit;

    /**
     * Baseline mileage for the shown trip; the displayed distance is the absolute difference
     * between the latest mileage and this value, and clearShareTitleStatus resets it to null.
     */
    private String mStartMileageNum = null;
    /**
     * Latest mileage reported by the realtime status callback; copied into the baseline when the
     * baseline is empty or when a trip change is reported.
     */
    private String mCurAddMileageNum = null;
    private String curTripStartTime = "";
    /**
     * Becomes true once a history or realtime track has arrived; from then on device location
     * fixes no longer recentre the map through showLocation.
     */
    private boolean isRealTimeTrackHasShow = false;

    private float cardirectionangle = 0;
    private boolean isSpeaking = false;
    private ShareHeadIconAdapter mShareHeadIconAdapter = null;
    private ShareHeadIconAdapter mPopShareHeadIconAdapter = null;

    private boolean isShare = false;
    private boolean isOnCreatStart = false;
    private boolean isFromScreenOff = false;
    private LcLatlng curCarPoint = null;
    /**
     * Passed to the logic object and checked by the activity-data callback, which only updates the
     * title menu and joined-member list while it is 0.
     */
    private int currentInterface = 0;
    private String tripStartTime = "";

    private boolean isKitKat = false;
    private GroupEntity queryGroup = null;

    /**
     * Concatenation of btnuserinfolist then popuserinfolist, rebuilt by iniShareGroupUserData;
     * positions in the first row therefore equal indices here, which is what startShareTrack
     * receives.
     */
    private List<TrackModeUserInfo> userTotalinfolist;
    private List<TrackModeUserInfo> popuserinfolist;
    /**
     * First grid row: at most five members, plus a toggle entry at index 5 whenever overflow
     * members exist.
     */
    private List<TrackModeUserInfo> btnuserinfolist;
    private List<TrackModeUserInfo> userfirstlineinfolist ;
    /**
     * Last member positions received from the all-position callback; used to draw markers and to
     * map a marker click back to a member.
     */
    private List<TrackModeUserInfo> allUserGroupinfolist ;

    /**
     * Set by iniShareGroupUserData on each refresh and read by the member-list callback to decide
     * whether the grid must be rebound and the selection rechecked.
     */
    private boolean curHasChange = false;
    private boolean isCurUserHasSnChange = false;
    private boolean isCurUserHasHeadIconChange = false;

    /**
     * One inflated view reused by every marker task; each task overwrites its avatar and name just
     * before adding its marker.
     */
    private View groupMemberHeadView = null;

    /**
     * Z-index counter for member markers; reset to 0 in showMarkerPosi and incremented in the
     * order the avatar tasks complete.
     */
    private int markerIndex = 0;
    /**
     * Keeps the "no member shares a track" toast to one showing; reset to false whenever a
     * non-empty member list arrives.
     */
    private boolean isReadUserHasShow = false;
    private boolean isMyHasExist = false;
    /**
     * When true, the next all-position result zooms the map to fit every member and then clears
     * the flag; set on create and when the first grid cell is tapped.
     */
    private boolean isFirstInAllGroupIcon = false;

    /**
     * While true, the screen follows one member: all-position results are ignored and pending
     * avatar tasks add no markers.
     */
    private boolean isClickedOtherHeadIcon = false;
    /**
     * Mirrors whether the overflow grid is open, so a later refresh can close it when no overflow
     * members remain.
     */
    private boolean isPopHeadViewShow = false;
    private List<TrackModeUserInfo> joinActUserInfoList;

    private int screenWidth;
    private int screenHeight;
    private BitmapDisplayConfig defaultDisplayConfig;
    private BitmapCache mImageCache;
    private RoundImageView faceView;
    private TextView headName;

    private BitmapProcess mBitmapProcess;
    private String mActivityName;
    /**
     * With last_time, keeps share-button presses at least 2000 ms apart; last_time only moves
     * forward on accepted presses.
     */
    private long current_time = 0;
    private long last_time = 0;

    private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
    private String serialno;
    public int orientation;

    /**
     * Index of the followed member in btnuserinfolist and userTotalinfolist; onResume restarts
     * tracking at this index.
     */
    private int curSelectedPos;
    private String curSelectedUserId;
    private String curSelectedSerialno;
    /**
     * Timestamps of grid taps; a tap within 1500 ms of the last accepted one is rejected.
     */
    private long startTimeClickHeadIcon;
    private long endTimeClickHeadIcon;
    /**
     * Press and release times of the voice button; a recording shorter than 1500 ms is discarded
     * instead of sent.
     */
    private long startTimeNeo;
    private long endTimeNeo;

    SendTask.Callback callback;
    MessageParameters.Type chattype;


    /**
     * Built while the activity is constructed, so it runs on the main thread; the timer thread
     * posts RECORD_TIME here so the recorder stop and toast happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD_TIME:
                    // Skipped when the user already cancelled by sliding; setting the flag stops
                    // the later ACTION_UP from stopping and sending a second time, and ACTION_UP
                    // then resets it.
                    if (!isRecordCancel) {
                        isRecording = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        isRecordCancel = true;
                        setAnimationState(false);
                        Toast.makeText(context, context.getString(R.string.recording_time_toolong), 1000).show();
                        try {
                            MessageParameters.Type chattype = MessageParameters.Type.group;
                            File file = mRecorder.stopRecording();
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(carGroupId);
                            SendMessageTask sendMessageTask = new SendMessageTask();
                            // The duration is sent as "60" because this path only runs once the
                            // counter has reached 60 seconds.
                            sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype, "60");

                            MessageDeal.getInstance().startWaitVoice();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private int y = 0;
    private int startY = 0;
    private int second = 0;
    private boolean isRecordCancel = false;
    private RecorderHelper mRecorder = new RecorderHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isTest)
        {
        }

        // Both branches of onPause stop tracking; on KitKat and later onPause also clears
        // isOnCreatStart while the member lists hold entries.
        isKitKat = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // Stays true until the first member list is processed; it makes iniShareGroupUserData do a
        // plain split and makes the callback choose a default member.
        isOnCreatStart = true;
        isFromScreenOff = false;
        isFirstInAllGroupIcon = true;
        isOfflineHasShow = false;
        // Dismissed by whichever track or position callback answers first.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);

        // initView must run before initSetListener, since the listeners attach to views it finds
        // and initShareData inside it creates the logic object they use.
        initView();

        setLocationEnable(true);

        initSetListener();

    }

    private void initView() {

        orientation = getResources().getConfiguration().orientation;

        // Receives group-creation and group-update events for the invite flow; removed in
        // onDestroy.
        GoloCacheManager.addEventListener(eventListener);


        userTotalinfolist = new ArrayList<TrackModeUserInfo>();
        popuserinfolist = new ArrayList<TrackModeUserInfo>();
        btnuserinfolist = new ArrayList<TrackModeUserInfo>();
        userfirstlineinfolist = new ArrayList<TrackModeUserInfo>();
        allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
        joinActUserInfoList = new ArrayList<TrackModeUserInfo>();
        bundle = getIntent().getExtras();
        // The intent must carry "group_id" and the group must exist in the local database, because
        // its name is read directly for the title.
        carGroupId = bundle.getString("group_id");
        GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
        queryGroup = groupDao.queryGroup(carGroupId);
        GoloLog.v(tag, "initView99999999:" + carGroupId);

        // The orientation read once here selects both the layout and, later, the share-button
        // drawables.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            addSubContentView(queryGroup.getGroup_name(), R.layout.map_track_mode_main_land);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            addSubContentView(queryGroup.getGroup_name(), R.layout.map_track_mode_main);

        }
        groupMemberHeadView = inflater.inflate(R.layout.find_onroad_head_layout, null);

        // Keyed by the current user id; it must exist before initShareData because the logic
        // object is constructed with it.
        SP = new SharePreferenceUtils(this, Singlton.getInstance(UserInfoManager.class).getUserId());
        position = (ImageButton) findViewById(R.id.pos);

        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic = (LinearLayout) findViewById(R.id.traffic_head);

        // Starts with the closed-traffic icon; onClick flips the icon based on the state before
        // toggling.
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
        tvsharetext = (TextView) findViewById(R.id.share_text);
        lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);



        monsharetrackButton.setVisibility(View.INVISIBLE);
        initShareData();

        // Avatar cache for map markers, sized at 30% of the memory budget and not recycling
        // bitmaps immediately; images are decoded at 60 by 60 with no fade animation.
        BitmapCache.ImageCacheParams imageCacheParams = new BitmapCache.ImageCacheParams("");
        imageCacheParams.setMemCacheSizePercent(this, 0.3f);
        imageCacheParams.setRecycleImmediately(false);
        mImageCache = new BitmapCache(imageCacheParams);
        mBitmapProcess = new BitmapProcess(new SimpleDownloader(), mImageCache);
        defaultDisplayConfig = new BitmapDisplayConfig();
        defaultDisplayConfig.setAnimation(null);
        defaultDisplayConfig.setAnimationType(1);

        defaultDisplayConfig.setBitmapHeight(60);
        defaultDisplayConfig.setBitmapWidth(60);
        markerIndex = 0;



    }

    private void initSetListener()
    {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        monsharetrackButton.setOnClickListener(this);
        mMapManager.setGoloMarkerClickListener(this);

        setOnLocationListener(new LocationResultCallback() {
            @Override
            public void onMapNotNorth(boolean isNorth) {
                // Swaps the locate button icon depending on whether the map is rotated away from
                // north.
                if (isNorth)
                {
                    position.setBackgroundResource(R.drawable.map_north);
                }
                else
                {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mresult) {

                if (status) {

                    // The map follows the device only until a track has been shown.
                    if (!isRealTimeTrackHasShow) {
                        showLocation(mresult);
                    }

                    locResult = mresult.getLclatlng();
                    GoloLog.v(tag, "LocationResult:" + mresult);
                    // The offline-map notice is checked at most once per resume (onResume clears
                    // isOfflineHasShow) and only while the preference flag is false.
                    if(!SP.getShareTrackDialogState() && !isOfflineHasShow){
                        offlinetRes = getResources().getStringArray(R.array.offline_map_notify_array);
                        GoloLog.v(tag, "LocationResulthgggg:" + mresult+":"+SP.getShareTrackDialogState()+":"+isOfflineHasShow);
                        mCarGroupShareTrackLogic.offlineMapNotifyJudge(offlinetRes, 1, mresult.getCityCode());
                        isOfflineHasShow = true;
                    }
                    // Ends location updates after each successful fix, so every locate request
                    // yields a single fix.
                    finishRequestLocation();

                }
            }

            @Override
            public void onMapLoadResult()
            {

                // Runs once the map is ready: rebuild the option (now with the car direction
                // angle), request members, register the result callbacks, then request group
                // activity data.
                mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
                doCarGroupFunction();
                getTrackCallBackListener();
                doActivityFunction();

            }
        });


        gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                GoloLog.v(tag, "gdsharedusericon3333:" + position);
                // Recorded before any check so the debounce below can compare it with the last
                // accepted tap.
                startTimeClickHeadIcon = System.currentTimeMillis();

                // The sixth cell is the button that opens or closes the row of remaining members
                if (position == 5) {
                    // Cell 5 only toggles: the open flag lives on the toggle entry itself, the
                    // adapter redraws it, and the overflow grid opens or closes to match.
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
                }
                else
                {

                    // Rejected taps leave endTimeClickHeadIcon unchanged, so only accepted taps
                    // restart the 1500 ms window.
                    if (startTimeClickHeadIcon - endTimeClickHeadIcon < 1500) {
                       Toast.makeText(context, context.getResources().getString(R.string.click_too_fast), 1000).show();
                    } else {

                        iniShareGroupUserIconGridView();
                        GoloProgressDialog.showProgressDialog(CarGroupShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
                        curSelectedPos = position;
                        // The highlight moves at once; the track itself switches only after the
                        // running one has stopped.
                        mShareHeadIconAdapter.setSeclection(position);
                        mShareHeadIconAdapter.notifyDataSetChanged();


                        // Cell 0 returns to the all-members view: markers are redrawn and the map
                        // zooms to fit once. Any other cell follows only that member.
                        if (position == 0)
                        {
                            isClickedOtherHeadIcon = false;
                            isFirstInAllGroupIcon = true;
                        }
                        else
                        {

                            isClickedOtherHeadIcon = true;
                            isFirstInAllGroupIcon = false;

                        }

                        if (btnuserinfolist != null && btnuserinfolist.size() > 0) {

                            curSelectedUserId = btnuserinfolist.get(position).getUserId();
                            curSelectedSerialno = btnuserinfolist.get(position).getSn();
                            GoloLog.v(tag, "gdsharedusericon4444:" + curSelectedUserId + ":" + btnuserinfolist.get(position).getShareTrackType());
                            // Records the chosen member's id and serial number first so later
                            // refreshes can find this member again.
                            startNewTrack(position);

                        }

                        endTimeClickHeadIcon = startTimeClickHeadIcon;
                    }
                }

            }
        });

        gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GoloLog.v(tag, "gdsharedpopusericon000:" + isSpeaking);

                // Swaps the tapped overflow member into first-row slot 2 and moves the old fifth
                // member to the front of the overflow; e.g. row A,B,C,D,E,toggle with overflow F,G
                // and G tapped gives row A,B,G,C,D,toggle and overflow E,F.
                TrackModeUserInfo mTempInfo = popuserinfolist.get(position);
                userTotalinfolist.remove(mTempInfo);
                userTotalinfolist.add(2, mTempInfo);
                TrackModeUserInfo mTempInfo1 = btnuserinfolist.get(4);
                btnuserinfolist.remove(4);
                btnuserinfolist.add(2, mTempInfo);
                popuserinfolist.remove(mTempInfo);
                popuserinfolist.add(0, mTempInfo1);

                GoloProgressDialog.showProgressDialog(CarGroupShareTrackActivity.this, com.renvenix.golo3.map.R.string.string_loading);
                curSelectedPos = 2;
                mShareHeadIconAdapter.setSeclection(2);
                // After the swap index 5 is again the toggle entry; it is marked closed because
                // the overflow grid is hidden below.
                btnuserinfolist.get(5).setOpen(false);
                mShareHeadIconAdapter.notifyDataSetChanged();

                curSelectedUserId = mTempInfo.getUserId();
                curSelectedSerialno = mTempInfo.getSn();
                // Tracking restarts at index 2 of userTotalinfolist, where the tapped member was
                // inserted.
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);

                mPopShareHeadIconAdapter.notifyDataSetChanged();

                gdsharedpopusericon.setVisibility(View.GONE);

            }
        });

        // Returning true for every event while recording is allowed keeps MOVE and UP events
        // coming; while incoming voice plays, touches are refused with a toast.
        lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GoloLog.v(tag, "lanetrack_voice_btn.setOnTouchListener:" + isSpeaking);
                if (isSpeaking) {
                    MsgUtils.showToast(CarGroupShareTrackActivity.this, getResources().getString(R.string.no_record), 1000);

                    return false;
                } else {
                    recordVoiceNeo(event);
                    return true;
                }
            }
        });

    }

    /**
     * Starts the new track only inside the stop-finished callback, so the old and new tracks never
     * overlap; a member other than cell 0 who has no serial number gets a toast and the dialog is
     * closed.
     */
    private void startNewTrack(final int position)
    {
        mCarGroupShareTrackLogic.stopShareTrack(new CarGroupShareTrackLogic.onCarGroupTrackStopFinish() {
            @Override
            public void isFinish() {
                clearShareTitleStatus();

                GoloLog.v(tag, "gdsharedusericon5555:" + btnuserinfolist.get(position).getSn());

                mCarGroupShareTrackLogic.startShareTrack(position, userTotalinfolist);

                if ( btnuserinfolist.get(position).getSn() == null && position != 0)
                {
                    GoloProgressDialog.dismissProgressDialog(CarGroupShareTrackActivity.this);
                    Toast.makeText(CarGroupShareTrackActivity.this, getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the first-row adapter and the logic object, which receives the map manager,
     * preferences and group id, so SP and carGroupId must already be set.
     */
    private void initShareData()
    {

        clearShareTitleStatus();

        screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
        screenHeight = WindowUtils.getScreenWidthAndHeight()[1];

        mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
        mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(this, mMapManager,SP, carGroupId);
        serialno =  mCarGroupShareTrackLogic.getSerialNo();

        mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
        gdsharedpopusericon.setVisibility(View.GONE);

        // Unit standard 0 selects metric labels; any other value, or no preferences, selects
        // imperial labels, matching the conversions in showCarStatusInfo.
        if (SP != null && SP.getUnitStandards() == 0) {
            tvcarspeedunit.setText(R.string.car_monitor_speed_unit);
            tvcartotalmileageunit.setText(R.string.car_monitor_mileage_unit);
        } else {
            tvcarspeedunit.setText(R.string.car_monitor_imperial_speed_unit);
            tvcartotalmileageunit.setText(R.string.car_monitor_imperial_mileage_unit);
        }

        // The button background is an animation; frame 3 is the resting image whenever the
        // animation is not running.
        lanetrack_voice_btn.setBackgroundResource(R.anim.share_real_time_track_talk);
        talkanimaition = (AnimationDrawable) lanetrack_voice_btn.getBackground();
        talkanimaition.selectDrawable(3);

        mCarGroupShareTrackLogic.setCurrentInterface(currentInterface);

    }

    /**
     * True shows the share drawable and text, false shows the stop drawable and text; orientations
     * other than landscape and portrait leave the button as it is.
     */
    private void setShareBtn(boolean isShare) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (isShare) {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_land);
                tvsharetext.setText(R.string.life_share);
            } else {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop_land);
                tvsharetext.setText(R.string.stop_shared_track);
            }
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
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
     * Starting restarts from the beginning if it was already running; stopping parks on frame 3.
     * Does nothing once the animation has been released.
     */
    private void setAnimationState(boolean isshow) {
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
     * Called before every track restart so the previous member's speed, mileage and times do not
     * linger; clearing the baseline makes the next mileage start from zero.
     */
    private void clearShareTitleStatus() {

        mStartMileageNum = null;
        tvmoncarspeedvalue.setText("---");
        tvmonstartdate.setText("");
        tvmonstarttime.setText("---");
        tvmontotalmileage.setText("---");
        tvmonaddtimehour.setText("---");
        tvmonaddtimemin.setText("---");

    }

    /**
     * Places car and start icons with anchor 0.5, 0.6; the rotation angle is only applied when the
     * logic object exists and a serial number is known.
     */
    public ShareTrackOption iniShareTrackOption() {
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

        if(mCarGroupShareTrackLogic != null)
        {
            if (!StringUtils.isEmpty(serialno) && SP != null )
            {

                float angle = mCarGroupShareTrackLogic.getDirectionAngle(serialno, SP);
               mShareTrackOption.setRotateAngle(angle);

            }
        }

        mShareTrackOption.setStartIcon(R.drawable.map_record_start);


        return mShareTrackOption;
    }

    /**
     * Rebuilds the first-row, overflow and combined lists from a fresh member list and returns
     * whether the selected member is still in the first row. On first load the first five go to
     * the row and the rest to overflow; on later loads existing row entries are kept in incoming
     * order.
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

        // First load: e.g. 7 members gives 5 in the row and 2 left over, later becoming the toggle
        // entry plus an overflow of 2.
        if (isOnCreatStart) {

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

            GoloLog.v(tag, "iniShareGroupUserData323323232:" + infolistTemp.size() + ":" + remainlistTemp.size());

        } else {

            for (int i = 0; i < infolist.size(); i++) {

                boolean isHasRemainUsr = true;

                // Each match is removed from the old row, so the same entry cannot match twice and
                // what remains are old members no longer present.
                for (int j = 0; j < btnuserinfolist.size(); j++) {

                    GoloLog.v(tag, "iniShareGroupUserData7879999999:" + infolist.get(i).getUserId() + ":" + btnuserinfolist.get(j).getUserId());


                    if (!infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())) {

                        isHasRemainUsr = true;

                    } else {

                        // A changed name or avatar path forces the grid to be rebound.
                        if (!infolist.get(i).getUsername().equals(btnuserinfolist.get(j).getUsername()) ||
                                !infolist.get(i).getUserIconPath().equals(btnuserinfolist.get(j).getUserIconPath())) {

                            GoloLog.v(tag, "iniShareGroupUserData134679:");
                            isCurUserHasHeadIconChange = true;
                            curHasChange = true;

                        }

                        isHasRemainUsr = false;

                        GoloLog.v(tag, "iniShareGroupUserData21212221111:" + curSelectedUserId + ":" + btnuserinfolist.get(j).getUserId());
                        // The old entry object is kept rather than the incoming one, so flags such
                        // as the toggle's open state survive.
                        infolistTemp.add(btnuserinfolist.get(j));
                        btnuserinfolist.remove(btnuserinfolist.get(j));

                        if (infolist.get(i).getUserId().equals(curSelectedUserId))
                        {
                            isSelectedCurUserExist = true;
                            // The selected member's new index is its position in the kept list.
                            curSelectedPos = infolistTemp.size() - 1;
                        }

                        break;
                    }
                }

                if (infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    isMyHasExist = true;
                }

                if (curSelectedUserId != null && infolist != null && infolist.get(i) != null && infolist.get(i).getUserId() != null) {
                    // A new serial number for the selected member also counts as a change.
                    if (curSelectedUserId.equals(infolist.get(i).getUserId()) && !TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())) {
                        GoloLog.v(tag, "iniShareGroupUserData7676667766:" + infolist.get(i).getUserId() + ":" + infolist.get(i).getUserId());
                        isCurUserHasSnChange = true;
                        curHasChange = true;

                    }
                }

                // Incoming members not found in the old row, including former overflow members, go
                // to the overflow candidates.
                if (isHasRemainUsr) {

                    remainlistTemp.add(infolist.get(i));
                }

            }
            if (remainlistTemp.size() > 0) {
                isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }

            if (btnuserinfolist.size() > 0) {
                isCurUserHasHeadIconChange = true;
                curHasChange = true;
            }

        }

        // The lists are cleared in place and refilled, so every holder of these list objects sees
        // the new contents.
        clearShareUsrCacheData();
        if(mCarGroupShareTrackLogic != null && infolist != null && infolist.size() > 0)
        {
            btnuserinfolist.addAll(infolistTemp);

            GoloLog.v(tag, "iniShareGroupUserData565656:" + remainlistTemp.size());

            // Tops the row up to five from the candidates; e.g. 3 kept members and 4 candidates
            // fill 2 slots, leaving 2 for overflow.
            if (remainlistTemp.size() > 0 && btnuserinfolist.size() < 5) {

                // Fill the first row up to five members
                int freeSlots = 5 - btnuserinfolist.size();
                for (int j = 0; j < freeSlots; j++) {
                    if (remainlistTemp.size() > 0) {
                        btnuserinfolist.add(remainlistTemp.get(0));
                        remainlistTemp.remove(remainlistTemp.get(0));

                    }
                }
            }

            if (remainlistTemp.size() > 0) {
                // The toggle entry carries the marker icon path "isButton" and a null user id, so
                // id comparisons never match it.
                TrackModeUserInfo mTrackModeBtnInfo = new TrackModeUserInfo();
                mTrackModeBtnInfo.setChatType(1);
                mTrackModeBtnInfo.setTrackType(3);
                mTrackModeBtnInfo.setUserIconPath("isButton");
                mTrackModeBtnInfo.setUserId(null);
                mTrackModeBtnInfo.setOpen(false);
                btnuserinfolist.add(5, mTrackModeBtnInfo);
                popuserinfolist.addAll(remainlistTemp);
            }

            // Row first, then overflow, keeping grid positions equal to combined-list indices.
            userTotalinfolist.addAll(btnuserinfolist);
            if ( popuserinfolist != null)
            {
                userTotalinfolist.addAll(popuserinfolist);
            }
            GoloLog.v(tag, "iniShareGroupUserDataffffyyyyy:" + btnuserinfolist.size() + ":" + userTotalinfolist.size());
        }

        return isSelectedCurUserExist;
    }

    /**
     * Rebinds the first-row grid to btnuserinfolist with columns one seventh of the screen width;
     * does nothing while the row is empty.
     */
    private void iniShareGroupUserIconGridView() {

        if (btnuserinfolist != null && btnuserinfolist.size() > 0) {

            GoloLog.v(tag, "iniShareGroupUserIconGridView:" + btnuserinfolist.size());
            if (mShareHeadIconAdapter == null) {
                mShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
            }

            mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
            gdsharedusericon.setColumnWidth(screenWidth / 7);
            gdsharedusericon.setAdapter(mShareHeadIconAdapter);
            mShareHeadIconAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Chooses the default member to follow from the list size and whether the current user is a
     * member. With the user present: more than 3 picks cell 0, 3 picks cell 2, 2 picks cell 1.
     * Otherwise: more than 3 or exactly 3 picks cell 0, 2 picks cell 1, and fewer stops tracking
     * and shows the no-sharer toast once.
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
                mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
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
            }
            else if (!isReadUserHasShow) {

                // Fewer than two members and the current user absent: nothing is followed and the
                // screen is reset.
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                clearShareUsrCacheData();
                iniShareGroupUserIconGridView();
                mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
                gdsharedusericon.setAdapter(mShareHeadIconAdapter);
                mShareHeadIconAdapter.notifyDataSetChanged();
                Toast.makeText(CarGroupShareTrackActivity.this, getString(R.string.car_group_track_no_user_share_track), Toast.LENGTH_SHORT).show();
                isReadUserHasShow = true;
            }
        }
    }

    /**
     * If the selected member survived the refresh, only the highlight and cached id and serial
     * number move to its new index; otherwise tracking stops and a default member is chosen again
     * from the rebuilt row.
     */
    public  void  setCurSelectedUser(boolean isSelectedUserExist, List<TrackModeUserInfo> result)
    {
        if (isSelectedUserExist) {

            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser0000:" + result.size() + ":" + isCurUserHasSnChange);
            mShareHeadIconAdapter.setSeclection(curSelectedPos);

            if (btnuserinfolist != null && btnuserinfolist.size() > 0 && curSelectedPos < btnuserinfolist.size()) {

                curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
            }



        } else {
            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser1111:" + result.size());

            iniShareGroupUserIconGridView();
            mCarGroupShareTrackLogic.stopShareTrack();
            clearShareTitleStatus();


            if (btnuserinfolist != null && btnuserinfolist.size() > 0) {
                // The rebuilt row, including any toggle entry, is what the default-choice size
                // rules count.
                iniSetCurSelectedUser(btnuserinfolist);
            }
        }
    }

    private void getTrackCallBackListener() {

        mCarGroupShareTrackLogic.setCarGroupShareTrackListener(new IShareTrackCallBack.CarGroupShareTrackCallback() {

            @Override
            public void getCarGroupShareTrackResult(int statusCode, List<TrackModeUserInfo> result) {

                // Only status 0 results are handled; other codes leave the screen unchanged.
                if (statusCode == 0)
                {

                    iniShareTrackOption();
                    if (result != null)
                    {
                        GoloLog.v("getTrackCallBackListener", "getTrackCallBackListener000:" + result.size());
                    }
                    if (result != null && result.size() > 0) {

                        GoloLog.v("getTrackCallBackListener", "getTrackCallBackListener:" + result.size());
                        boolean isCurUserExist = iniShareGroupUserData(result);

                        // Later refreshes update the UI only when something changed, and rebind
                        // the grid only for membership or avatar changes.
                        if (curHasChange && !isOnCreatStart) {

                            GoloLog.v("getTrackCallBackListener", "getTrackCallBackListener8898989:" + isCurUserExist);
                            if (isCurUserHasHeadIconChange) {

                                GoloLog.v("getTrackCallBackListener", "getTrackCallBackListene56565656:" + isCurUserExist);
                                iniShareGroupUserIconGridView();
                            }

                            setCurSelectedUser(isCurUserExist, result);


                        }

                        // First result: bind the grid and pick a default member; clearing the flag
                        // sends later refreshes through the change-detection branch.
                        if (isOnCreatStart) {
                            GoloLog.v("getTrackCallBackListener", "getTrackCallBackListener7878787:" + result.size());

                            iniShareGroupUserIconGridView();

                            iniSetCurSelectedUser(result);

                            isOnCreatStart = false;

                        }

                        if (mPopShareHeadIconAdapter != null) {
                            mPopShareHeadIconAdapter.notifyDataSetChanged();

                        }

                        if (isPopHeadViewShow) {
                            // Closes an open overflow grid once no overflow members remain, e.g.
                            // when the list shrinks to five or fewer.
                            if (userTotalinfolist == null || userTotalinfolist.size() <= 6 || popuserinfolist.size() == 0) {

                                if (popuserinfolist != null && popuserinfolist.size() > 0) {
                                    popuserinfolist.clear();
                                }

                                clickShowPopHeadIcon(false);
                            }
                        }

                        isReadUserHasShow = false;
                    }
                    else
                    {
                        // An empty or missing list stops tracking and resets the screen, with the
                        // toast shown only once until members return.
                        GoloProgressDialog.dismissProgressDialog(CarGroupShareTrackActivity.this);
                        if (!isReadUserHasShow) {
                            mCarGroupShareTrackLogic.stopShareTrack();
                            clearShareTitleStatus();
                            clearShareUsrCacheData();
                            iniShareGroupUserIconGridView();
                            Toast.makeText(CarGroupShareTrackActivity.this, getString(R.string.car_group_track_no_user_share_track), Toast.LENGTH_SHORT).show();
                            isReadUserHasShow = true;
                        }

                    }
                }

            }
        });

        mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {
            @Override
            public void getAllUserPos(int statusCode, List<TrackModeUserInfo> result) {

                if (result != null) {
                    GoloLog.v("doFunction8989666:" + result.size());
                }
                GoloProgressDialog.dismissProgressDialog(CarGroupShareTrackActivity.this);

                // Ignored while following a single member, so these markers do not cover that
                // member's track.
                if (!isClickedOtherHeadIcon)
                {

                    // Only status 100013 carries positions to draw; the list is replaced
                    // wholesale, not merged.
                    if (statusCode == 100013) {
                        if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
                            allUserGroupinfolist.clear();
                        }

                        if (result != null && result.size() > 0) {
                            allUserGroupinfolist.addAll(result);


                            showMarkerPosi(allUserGroupinfolist);

                            if (mMapManager != null) {

                                List<com.renvenix.golo3.map.logic.mode.LcLatlng> mpoints = new ArrayList<com.renvenix.golo3.map.logic.mode.LcLatlng>();
                                for (int i = 0; i < allUserGroupinfolist.size(); i++) {
                                    mpoints.add(allUserGroupinfolist.get(i).getUserPoint());
                                }

                                // The map fits all member points only on the first result after
                                // entering the all-members view, so later refreshes keep the
                                // user's zoom.
                                if (isFirstInAllGroupIcon) {
                                    mMapManager.autoZoom(false, mpoints);
                                    isFirstInAllGroupIcon = false;
                                }
                            }

                        }
                    }
                }
            }
        });


        mCarGroupShareTrackLogic.setActivityShareTrackListener(new IShareTrackCallBack.ActivityShareTrackCallback() {
            @Override
            public void getActivityShareTrackData(int statusCode, ActivityShareTrackInfo result) {
                // Acts only on status 2 while currentInterface is 0; activity status "1" shows the
                // activity subject in the right title menu in green, "0" restores the default
                // menu.
                if (statusCode == 2) {
                    if (result != null) {
                        GoloLog.v(tag, "setActivityShareTrackListener:" + currentInterface);
                        if (currentInterface == 0) {

                            if (result.getActStatus() != null && result.getActStatus().equals("1")) {
                                mActivityName = result.getActSubject();
                                if (result.getActSubject() != null) {
                                    resetTitleRightMenu(-1, com.renvenix.golo3.map.R.color.green_text_color, mActivityName);

                                }
                            } else if (result.getActStatus() != null && result.getActStatus().equals("0")) {

                                resetTitleRightMenu();

                            }

                            // The joined-member list decides in rightClick whether the activity
                            // track screen may open.
                            if (joinActUserInfoList.size() > 0) {
                                joinActUserInfoList.clear();
                            }

                            if (result.getShareTrackUserInfos() != null && result.getShareTrackUserInfos().size() > 0) {
                                joinActUserInfoList.addAll(result.getShareTrackUserInfos());

                            }
                        }
                    }
                }
            }
        });

        mCarGroupShareTrackLogic.setMyPosListener(new ITrackCallBack() {

            @Override
            public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
                                           TrackRealTimeGpsInfo result) {
                // Realtime position: status 100003 updates the trip times and, if the baseline is
                // empty, takes the latest mileage as the baseline; status 100004 only closes the
                // dialog.
                switch (statusCode) {
                    case 100003:
                        GoloProgressDialog.dismissProgressDialog(context);
                        GoloLog.v(tag, "getRealTimeGpsData:"+startTime+":"+endTime);
                        isRealTimeTrackHasShow = true;
                        curTripStartTime = startTime;
                        showTimeStatus(startTime, endTime);

                        if (StringUtils.isEmpty(mStartMileageNum) && !StringUtils.isEmpty(mCurAddMileageNum)) {
                            mStartMileageNum = mCurAddMileageNum;
                        }
                        // Trip status 110005 resets the baseline to the latest mileage, so the
                        // shown distance restarts for the new trip.
                        if (tripStatus == 110005) {
                            GoloLog.v(tag,
                                    "GET_REALTIME_HAVE_TRIP_CHANGED:" + mStartMileageNum + ":" + mCurAddMileageNum);
                            mStartMileageNum = mCurAddMileageNum;
                        }
                        break;
                    case 100004:
                        GoloProgressDialog.dismissProgressDialog(context);

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime,
                                          TrackStatusInfo result) {
                GoloProgressDialog.dismissProgressDialog(CarGroupShareTrackActivity.this);
                switch (statusCode) {
                    // Status 100005 refreshes times, stores the latest mileage for baseline use,
                    // then redraws speed and distance.
                    case 100005:

                        GoloProgressDialog.dismissProgressDialog(context);
                        curTripStartTime = startTime;
                        showTimeStatus(startTime, endTime);
                        mCurAddMileageNum = result.getMonaddmileage();
                        showCarStatusInfo(result);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result) {
                switch (statusCode) {
                    // History status 100001 takes the history mileage as baseline; a null or "-1"
                    // value becomes "", which makes showCarStatusInfo show "0". Status 100002
                    // falls back to locating the device.
                    case 100001:
                        GoloProgressDialog.dismissProgressDialog(context);
                        if (result != null) {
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


                        break;
                    case 100002:
                        requestLocation();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Clears every marker and overlay, resets the z-index counter and starts one avatar task per
     * member; each marker appears when its task completes.
     */
    private void showMarkerPosi(List<TrackModeUserInfo> result) {

        if (result != null && result.size() > 0) {

            if (mMapManager != null) {
                mMapManager.removeAllMapMarker();
                mMapManager.clear();
                GoloLog.v(tag, "showMarkerPosi5656565:" + result.get(0).getUsername());
            }


            markerIndex = 0;

            for (int i = 0; i < result.size(); i++) {
                TrackModeUserInfo info = result.get(i);
                BitmapLoadAndDisplayTask task = new BitmapLoadAndDisplayTask();
                task.execute(info);
            }



        }

    }

    private void doCarGroupFunction() {
        mCarGroupShareTrackLogic.getCarGroupShareTrackUserInfo(carGroupId, "1", "-1",true);
    }

    private void doActivityFunction() {
        GoloLog.v(tag, "doActivityFunction");
        mCarGroupShareTrackLogic.getActivityShareTrackData(carGroupId);

    }

 
    /**
     * Shows the trip start time and date, and the elapsed duration when both times are set and not
     * "0"; the interval string holds hours before 'h' and minutes between 'h' and its last
     * character.
     */
    private void showTimeStatus(String mstarttime, String mendtime) {
        if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0")) {
            tvmonstarttime.setText(DateUtil.getShortTime(mstarttime));
            tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short) + " " + DateUtil.getShortDate(mstarttime));
            Log.v("ShareTrack", "开始时间++" + DateUtil.getShortTime(mstarttime));

        } else {
            tvmonstarttime.setText("---");
            tvmonstartdate.setText("");
        }

        if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0") && !StringUtils.isEmpty(mendtime) && !mendtime.equals("0")) {

            String intervalTime = DateUtil.getTimeInterval(mstarttime, mendtime);

            if (!StringUtils.isEmpty(intervalTime.substring(0, intervalTime.indexOf("h")))) {
                int mhour = Integer.valueOf(intervalTime.substring(0, intervalTime.indexOf("h")));

                // Durations of a day or more switch units: e.g. 26 hours shows "1" day and "2"
                // hours, dropping the minutes; "3h20m" would show 3 h 20 min.
                if (mhour >= 24) {

                    tvmonaddtimehour.setText("" + (mhour / 24));
                    tvmonaddtimemin.setText("" + (mhour % 24));

                    tvmonaddtimehourunit.setText(R.string.day_unit);
                    tvmonaddtimeminunit.setText(R.string.hour_unit);
                } else {
                    tvmonaddtimehour.setText("" + intervalTime.substring(0, intervalTime.indexOf("h")));
                    tvmonaddtimemin.setText("" + intervalTime.substring((intervalTime.indexOf("h") + 1), intervalTime.length() - 1));
                    tvmonaddtimehourunit.setText("h");
                    tvmonaddtimeminunit.setText("min");
                }
            }

            Log.v("ShareTrack", "结束时间++" + DateUtil.formatTimestring(mstarttime));
        } else {
            tvmonaddtimehour.setText("---");
            tvmonaddtimemin.setText("---");
        }

    }

    /**
     * Shown distance is the absolute difference from the baseline, and speed is rounded. Imperial
     * units multiply by 0.6213712, e.g. 1250.4 minus 1200.0 gives 50.4 km or 31.3 miles, and 87.6
     * km/h shows as 88 or 54. Missing, "null" or empty values show "0".
     */
    private void showCarStatusInfo(TrackStatusInfo carNewGps) {
        DecimalFormat format;
        // The Chinese locale keeps '.' as the decimal separator; the pattern keeps at most one
        // decimal.
        format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("#.#");
        if (carNewGps.getMonaddmileage() != null && !carNewGps.getMonaddmileage().equals("null")
                && !carNewGps.getMonaddmileage().equals("")) {
            if (SP != null && SP.getUnitStandards() == 0) {
                if (!StringUtils.isEmpty(mStartMileageNum)) {

                    tvmontotalmileage.setText("" + format.format(
                            Math.abs((Float.valueOf(carNewGps.getMonaddmileage()) - Float.valueOf(mStartMileageNum)))));

                    Log.v("ShareTrack", carNewGps.getMonaddmileage() + "累计里程:" + mStartMileageNum);

                } else {
                    tvmontotalmileage.setText("0");
                }
            } else {
                if (!StringUtils.isEmpty(mStartMileageNum)) {

                    // km to miles
                    tvmontotalmileage.setText("" + format.format(Math.abs((Float.valueOf(carNewGps.getMonaddmileage())
                            - Float.valueOf(mStartMileageNum))) * 0.6213712));

                } else {
                    tvmontotalmileage.setText("0");
                }
            }

        } else {
            tvmontotalmileage.setText("0");
        }

        if (carNewGps.getMoncarspeed() != null && !carNewGps.getMoncarspeed().equals("null")
                && !carNewGps.getMoncarspeed().equals("")) {

            if (SP != null && SP.getUnitStandards() == 0) {
                tvmoncarspeedvalue.setText("" + Math.round(Float.valueOf(carNewGps.getMoncarspeed())));
            } else {
                tvmoncarspeedvalue.setText("" + Math.round(Float.valueOf(carNewGps.getMoncarspeed()) * 0.6213712));
            }
        } else {
            tvmoncarspeedvalue.setText("0");
        }

    }

    /**
     * A new overflow adapter is bound to the live overflow list on every open, in overflow display
     * mode, with the same column width as the first row.
     */
    private void clickShowPopHeadIcon(boolean isOpen) {
        isPopHeadViewShow = isOpen;

        if (isOpen) {
            gdsharedpopusericon.setVisibility(View.VISIBLE);
            mPopShareHeadIconAdapter = new ShareHeadIconAdapter(screenWidth, screenHeight, this);
            mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
            mPopShareHeadIconAdapter.setShowType(true);

            gdsharedpopusericon.setColumnWidth(screenWidth / 7);
            gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);
        } else {
            gdsharedpopusericon.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the three linked lists in place rather than replacing them.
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

    /**
     * Maps the marker's index in the all-position list to that member's first-row cell by user id;
     * if the member is not in the first row, the previous selection index is kept. Tracking
     * restarts without waiting for the stop to finish.
     */
    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        if (allUserGroupinfolist != null && allUserGroupinfolist.size() > 0) {
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
            if (position < allUserGroupinfolist.size()) {
                for (int i = 0; i < btnuserinfolist.size(); i++) {
                    if (allUserGroupinfolist.get(position).getUserId().equals(btnuserinfolist.get(i).getUserId())) {
                        curSelectedPos = i;
                        break;
                    }
                }


                mShareHeadIconAdapter.setSeclection(curSelectedPos);
                mShareHeadIconAdapter.notifyDataSetChanged();
                GoloLog.v(tag, "onMarkerClick0000:" + curSelectedPos);
                if (btnuserinfolist != null && btnuserinfolist.size() > 0) {

                    curSelectedUserId = btnuserinfolist.get(curSelectedPos).getUserId();
                    curSelectedSerialno = btnuserinfolist.get(curSelectedPos).getSn();
                    GoloLog.v(tag, "onMarkerClick4444:" + curSelectedUserId + ":" + btnuserinfolist.get(curSelectedPos).getShareTrackType());

                    mCarGroupShareTrackLogic.stopShareTrack();
                    clearShareTitleStatus();
                    isClickedOtherHeadIcon = true;
                    GoloLog.v(tag, "onMarkerClick5555:" + btnuserinfolist.get(curSelectedPos).getSn());
                    mCarGroupShareTrackLogic.startShareTrack(curSelectedPos, userTotalinfolist);

                    if (btnuserinfolist.get(curSelectedPos).getSn() == null && curSelectedPos != 0) {
                        GoloProgressDialog.dismissProgressDialog(CarGroupShareTrackActivity.this);
                        Toast.makeText(CarGroupShareTrackActivity.this, getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT).show();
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
     * Pausing stops tracking and image loading; isFromScreenOff makes onResume restart the same
     * member.
     */
    @Override
    public void onPause() {

        powerUnLock();
        GoloLog.v(tag, "onPause88888:");

        isFromScreenOff = true;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapPause();
        }

        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }

        if (!isKitKat) {

            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.stopShareTrack();
            }

        } else {

            if (!userTotalinfolist.isEmpty()) {
                isOnCreatStart = false;
            }

            if (mCarGroupShareTrackLogic != null) {

                mCarGroupShareTrackLogic.stopShareTrack();

            }
        }

        super.onPause();


    }

    /**
     * Compares the package of the top running task with this app's package.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }

        return false;
    }

    /**
     * Restarts tracking only when returning from a pause after the first member list was
     * processed; the first resume after creation does nothing here because isFromScreenOff is
     * still false.
     */
    @Override
    public void onResume() {
        super.onResume();

        powerLock();
        isOfflineHasShow = false;
        GoloLog.v(tag, "onResume99999:");
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapResume();
        }

        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapResume();
        }

        GoloLog.v(tag, "onResumeaaaaaa:" + isFromScreenOff + ":" + isOnCreatStart);

        if (isFromScreenOff && !isOnCreatStart) {
            GoloLog.v(tag, "onResumebbbbbb:");
            isFromScreenOff = false;
            if (mCarGroupShareTrackLogic != null) {
                  mCarGroupShareTrackLogic.startShareTrack(curSelectedPos, userTotalinfolist);

            }
        }
    }


    /**
     * Releases adapters, the offline map, lists, the event listener, avatar refresh, tracking and
     * the talk animation; nulling the static preferences affects any other instance too.
     */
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

        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.destoryOfflineMap();
        }

        if (joinActUserInfoList != null && joinActUserInfoList.size() > 0) {
            joinActUserInfoList.clear();
        }

        joinActUserInfoList = null;
        GoloCacheManager.removeEventListener(eventListener);
        if (lanetrack_voice_btn.getAnimation() != null) {
            lanetrack_voice_btn.clearAnimation();
            lanetrack_voice_btn = null;
        }



        clearShareUsrCacheData();
        userTotalinfolist = null;
        btnuserinfolist = null;
        popuserinfolist = null;

        if (mCarGroupShareTrackLogic != null) {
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

    /**
     * The title back action tears the logic object down early and nulls it, so onDestroy's null
     * checks skip it.
     */
    @Override
    protected void leftClick() {
        super.leftClick();
        isOnCreatStart = false;
        isFromScreenOff = true;
        if (mShareHeadIconAdapter != null) {
            mShareHeadIconAdapter.onFinalBitmapPause();
        }
        if (mPopShareHeadIconAdapter != null) {
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }
        if(mCarGroupShareTrackLogic!=null){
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
        // Opens the activity track screen only when some member joined the activity; setting
        // isOnCreatStart makes the next member list here go through the first-load path again.
        if (index == 0) {

            if (joinActUserInfoList != null && joinActUserInfoList.size() > 0) {

                if (mCarGroupShareTrackLogic != null)
                {
                    mCarGroupShareTrackLogic.stopShareTrack();
                }

                clearShareUsrCacheData();
                isOnCreatStart = true;
                isFromScreenOff = false;
                Intent _intent = new Intent(CarGroupShareTrackActivity.this, CarGroupActivityTrackActivity.class);
                _intent.putExtra("group_id", carGroupId);
                _intent.putExtra("event_name", mActivityName);
                startActivity(_intent);


            } else {
                Toast.makeText(context,context.getString(R.string.car_activity_no_user_share_track), 1000).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pos:

                GoloLog.v(tag, "pos:");
                // With a known serial number for the followed member the map centres on that car;
                // otherwise the device location is requested.
                if (!StringUtils.isEmpty(curSelectedSerialno)) {
                    if (mCarGroupShareTrackLogic != null)
                    {

                        curCarPoint = mCarGroupShareTrackLogic.getCurCarPoint();
                        GoloLog.v(tag, "pos1111:");
                        if (curCarPoint != null)
                        {
                            GoloLog.v(tag, "pos2222:");
                            mMapManager.moveToPoint(true ,curCarPoint);
                        }
                    }
                } else {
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
                if (isTrafficEnable())
                {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                }
                else
                {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();

                break;
            // The sharing state is read from the logic object and inverted; on a code 0 reply a
            // group message announces the new state with the trip start in seconds.
            case R.id.share:
                current_time=System.currentTimeMillis();
                if(current_time-last_time>=2000){
                List<String> Users = new ArrayList<String>();
                MessageParameters.Type chattype  = MessageParameters.Type.group;
                Users.add(carGroupId);
                isShare = mCarGroupShareTrackLogic.isUsrHasShare(1);
                UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                String nickname = context.getString(R.string.share_me);
                if (userInfoManager != null) {
                    nickname = userInfoManager.getNickname();
                    if (StringUtils.isEmpty(nickname)) {
                        nickname = context.getString(R.string.share_me);
                    }
                }
                String sharestatus="";
                String sendtext="";
                if(isShare){
                    sharestatus="0";
                    sendtext=nickname + context.getString(R.string.somebody_stop_shared_track);
                    isShare = false;
                    setShareBtn(isShare);
                }
                else{
                    sharestatus="1";
                    sendtext =nickname + context.getString(R.string.somebody_shared_track);
                    isShare = true;
                    setShareBtn(isShare);
                }
                serialno = mCarGroupShareTrackLogic.getSerialNo();
                // Copied into locals so the anonymous callback below can capture them.
                final MessageParameters.Type CHATTYPE = chattype;
                String capturedShareStatus = sharestatus;
                final String USERS = sendtext;
                mCarGroupShareTrackLogic.setUserCarGroupShareTrack(carGroupId, serialno, sharestatus,  mCarGroupShareTrackLogic.getCurrentTripId(), curTripStartTime, new TrackLogic.onCarGroupShareTrackResultListener() {

                    @Override
                    public void setCarGroupShareTrackResult(int statusCode, int cmdCode, int code, String msg) {
                        if (code == 0) {
                            try {
                                SendMessageTask sendMessageTask = new SendMessageTask();
                                // Converts the trip start, given as yyyy-MM-dd HH:mm:ss, into
                                // seconds for the message.
                                tripStartTime = "" + DateUtil.getSecondByTimeStr(curTripStartTime, "yyyy-MM-dd HH:mm:ss", DateUtil.GMT8);

                                if (isTest) {
                                    sendMessageTask.sendLanetrackMessage(Users, USERS, serialno, mCarGroupShareTrackLogic.getCurrentTripId(), tripStartTime, CHATTYPE,
                                            capturedShareStatus, sendCallback);


                                } else {
                                    sendMessageTask.sendLanetrackMessage(Users, USERS, SP.getSerialNo(), mCarGroupShareTrackLogic.getCurrentTripId(), tripStartTime, CHATTYPE,
                                            capturedShareStatus, sendCallback);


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
                last_time=current_time;
              }
                break;
            default:
                break;
        }

    }

    /**
     * Press starts recording and a one-second tick counter; release sends it, and sliding up
     * cancels it. E.g. a 4.2 s hold ticks four times and sends duration "4"; a 1.2 s hold is
     * deleted as too short.
     */
    protected void recordVoiceNeo(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) event.getY();
                setAnimationState(true);

                try {
                    if (!isRecording) {
                        WorkTask.Vibrate(this, 300);
                    }
                    mRecorder.startRecording(context);
                    isRecording = true;
                    startTimeNeo = System.currentTimeMillis();
                    second = 0;
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            second++;
                            // Every tick from 60 on posts RECORD_TIME until the handler cancels
                            // the timer.
                            if (second >= 60) {
                                mHandler.sendEmptyMessage(RECORD_TIME);
                            }

                        }

                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 1000, 1000);
                } catch (Exception e) {
                    e.printStackTrace();

                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A recording already ended by slide-cancel or the 60-second limit is not stopped
                // or sent twice.
                if (!isRecordCancel) {
                    setAnimationState(false);
                    isRecording = false;
                    try {
                        File file = mRecorder.stopRecording();
                        endTimeNeo = System.currentTimeMillis();
                        timer.cancel();
                        if (endTimeNeo - startTimeNeo < 1500) {
                            Toast.makeText(context, context.getResources().getString(R.string.recordvoice_time_lower1), 1000)
                                    .show();
                            if (file.exists()) {
                                file.delete();
                            }


                        } else {
                            MessageParameters.Type chattype = MessageParameters.Type.group;
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(carGroupId);
                            SendMessageTask sendMessageTask = new SendMessageTask();
                            sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype, String.valueOf(second));
                        }
                        // The end tone and wait call run for both sent and discarded recordings.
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

                // Sliding far enough upwards cancels the recording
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
            default:
                break;
        }
    }

    /**
     * Plays the end-of-recording tone with a new MediaPlayer each time.
     */
    private void showRing() {
        final MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context, R.raw.voice_end);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * Send results are shown on the UI thread whichever thread reports them.
     */
    private SendTask.Callback forwardCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };



    /**
     * Incoming voice playback drives the talk animation, and isSpeaking blocks new recordings
     * while it plays.
     */
    @Override
    public void onAnimationChange(boolean flag) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setAnimationState(flag);
                isSpeaking = flag;
            }
        });


    }


    /**
     * Loads a member's avatar in the background, storing it in the memory cache under its icon
     * path; on completion it fills the shared head view and adds a bottom-centred marker at the
     * member's point without coordinate correction, unless a single member is being followed.
     */
    private class BitmapLoadAndDisplayTask extends AsyncTask<Object, Void, TrackModeUserInfo> {
        @Override
        protected TrackModeUserInfo doInBackground(Object... params) {
            TrackModeUserInfo dataString = (TrackModeUserInfo) params[0];
            Bitmap bitmap = null;



            if (!isCancelled() && dataString.getUserIconPath() != null) {
                bitmap = mBitmapProcess.getBitmap(dataString.getUserIconPath(), defaultDisplayConfig);
            }

            if (bitmap != null && mImageCache != null) {
                mImageCache.addToMemoryCache(dataString.getUserIconPath(), bitmap);
            }

            return dataString;
        }

        @Override
        protected void onPostExecute(TrackModeUserInfo info) {

            // A cancelled task adds no marker.
            if (isCancelled() && mMapManager != null) {
                info = null;
            }
            if (info != null) {
                MarkerOption markerOption = new MarkerOption();
                View view = groupMemberHeadView.findViewById(R.id.head_layout);
                faceView = (RoundImageView)groupMemberHeadView.findViewById(R.id.imgview_head);
                headName = (TextView)groupMemberHeadView.findViewById(R.id.textview_name);
                if (mImageCache != null && info.getUserIconPath() != null )
                {
                    // The image comes from the memory cache, so it is empty if the background load
                    // failed.
                    faceView.setImageBitmap(mImageCache.getBitmapFromMemoryCache(info.getUserIconPath()));
                    headName.setText(info.getUsername());
                }
                markerOption.setView(view);
                LcLatlng lcLatlng = info.getUserPoint();
                markerOption.setMarkerPoint(lcLatlng);
                markerOption.setzIndex(markerIndex++);
                markerOption.setTitle("groups");
                markerOption.setAnchorY(1);
                markerOption.setAnchorX(0.5f);
                markerOption.setNeedcorrect(false);
                if (!isClickedOtherHeadIcon && mMapManager != null) {

                    mMapManager.addMarker(markerOption);

                }
            }
        }

    }

    private AnimationDrawable talkanimaition;
    private Timer timer;
    private String[] offlinetRes;
    
    private boolean isOfflineHasShow = false;
    
    private Bundle bundle;
    private String memberIDS, memberNames;
    GroupEntity new_group_entity;
    private int mchattype;
    /**
     * Request codes matched in onActivityResult: the invite code adds members to the current
     * group, the create code makes a new invite group.
     */
    private final int INVITE_REQUEST = 111;
    private final int CREATE_REQUEST = 112;
    /**
     * While mchattype is 0 the picker creates a new group and only starts if the contact record
     * exists, adding "vmt" when the lowest roles bit is set; otherwise it invites into the current
     * group.
     */
    protected void selectMembers() {
        Intent intent = new Intent(this, SelectContactActivity.class);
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

    /**
     * Runs the network call on a background thread; the outcome arrives as an updateGroupList
     * event handled by updateMemberFinish.
     */
    protected void inviteMembers(final String ids) {
        GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        new Thread("inviteMembers") {
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.inviteMemberBySharetrack(carGroupId, ids, memberNames, ContactEvent.Code.inviteMember, true, getShareInfo());
            }
        }.start();
    }

    protected void updateMemberFinish(ContactEvent.Result result) {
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

    /**
     * On success, the current user's sharing record is copied to the new group if it is "1";
     * mchattype becomes 1 and carGroupId becomes the new group before event 147 fires with a new
     * chat message for it.
     */
    protected void createInviteGroupFinish(ContactEvent.Result result, String group_id) {
        switch (result) {
            case successfully:

                LaneTrackInfo mLaneTrackInfo = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId, Singlton.getInstance(UserInfoManager.class).getUserId());
                mchattype = 1;
                if (mLaneTrackInfo != null) {
                    if ("1".equals(mLaneTrackInfo.getShareStatus())) {
                        MessageParameters.Type chatType = MessageParameters.Type.group;
                        SharePreferenceMsgUtils.getInstance().saveLaneTrackUserByLaneTrackInfo(mLaneTrackInfo, group_id,
                                Singlton.getInstance(UserInfoManager.class).getUserId());
                        SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(group_id,
                                Singlton.getInstance(UserInfoManager.class).getUserId(), "1", System.currentTimeMillis(), chatType);
                        SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(group_id, "1", chatType, System.currentTimeMillis());
                    }
                }

                carGroupId = group_id;

                GoloProgressDialog.dismissProgressDialog(context);
                ChatMessage chatMessage=new ChatMessage();
                chatMessage.setRoomId(group_id);
                chatMessage.setRoomType(MessageParameters.Type.group.name());
                chatMessage.setTime(System.currentTimeMillis());
                Singlton.getInstance(UnReadMsg.class).fireEvent(147, new Object[]{chatMessage});
                Log.e("TrackModeActivity", "successfully");
                break;
            case failed:
                GoloProgressDialog.dismissProgressDialog(context);
                Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Both request codes return "ids" and "names"; the names are also stored for inviteMembers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Builds one JSON object per member that has a stored share record under carGroupId, giving
     * status, track id, start time and serial number; members come from new_group_entity when
     * mchattype is 1, otherwise the current user plus carGroupId. Any JSON error returns null.
     */
    private JSONArray getShareInfo() {
        JSONArray shareinfo = null;
        String user_ids = "";
        if (mchattype == 1) {
            new_group_entity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(carGroupId);
            user_ids = new_group_entity.getUser_ids();
        } else {
            user_ids = Singlton.getInstance(UserInfoManager.class).getUserId() + "," + carGroupId;
        }
        String[] userid_list = user_ids.split(",");
        LaneTrackInfo lti;
        shareinfo = new JSONArray();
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

    /**
     * Creates the invite group on a background thread; the result arrives as a createInviteGroup
     * event.
     */
    protected void createGroup(final String ids, final String names) {
        GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        new Thread("createGroup") {
            public void run() {
                ChatInterface chatInterface = new ChatInterface(context);
                chatInterface.createTrackInviteGroup(null, null, ids, names, ContactEvent.Code.createInviteGroup, getShareInfo());
            }
        }.start();
    }

    private SendTask.Callback sendCallback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, so events are handled on
     * that thread.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                    case createInviteGroup:

                        String group_id = (String) ((ContactEvent) event).getData();
                        createInviteGroupFinish(((ContactEvent) event).getResult(), group_id);
                        break;
                    case updateGroupList:

                        String id = (String) ((ContactEvent) event).getData();
                        // While mchattype is 0, an updated group whose leader equals carGroupId
                        // and that has a member record for the current user becomes the current
                        // group and switches mchattype to 1; afterwards only updates for the
                        // current group are reported.
                        if (mchattype == 0) {
                            GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
                            if (nge != null && nge.getLeader().equals(carGroupId)) {
                                NewMemberEntity nme = DaoMaster.getInstance().getSession().getGroupDao()
                                        .queryMemberWithDelete(id, Singlton.getInstance(UserInfoManager.class).getUserId());
                                if (nme != null) {
                                    mchattype = 1;
                                    carGroupId = id;
                                }
                            }
                            GoloProgressDialog.dismissProgressDialog(context);
                        } else {
                            if (id.equals(carGroupId)) {
                                updateMemberFinish(((ContactEvent) event).getResult());
                            }
                        }
                        break;
                }
            }
        }
    };
}
