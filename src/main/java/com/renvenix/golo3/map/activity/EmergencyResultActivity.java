/*
 * Shows a map of nearby repair shops, technicians and other users for one emergency request, and
 * runs a countdown that offers to raise the reward when nobody responds. onCreate reads the
 * request id, wires EmergencyLogic and FindNearbyLogic, builds the views, starts location and
 * starts a one-second timer. Once a position is found, getEmergencyPublic runs, and its reply
 * comes back through interfaceListener, which draws markers on a worker thread, zooms to them and
 * updates the highlighted counts. When the timer reaches 120 ticks, or the logic reports no
 * response, a dialog offers to retry or add money, and a successful addMoney restarts the timer.
 * Marker taps open a single chat with the tapped person when the user is logged in.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 查找周围
 *
 */
public class EmergencyResultActivity extends GoloMapBaseActivity implements GoloMarkerClickListener {

    /**
     * Message codes handled by mHandler: TIME_OVER ends the countdown and
     * UPDATE_VIEW advances it by one tick.
     */
    private static final int TIME_OVER = 106;
    private static final int UPDATE_VIEW = 107;
    public static final int RECORD_TIME = 101;

    private ImageButton position;
    private ImageButton big, small;
    private TextView traffic;
    private TextView emy_tv_des;
    private RelativeLayout voice_start;
    private LinearLayout traffic_head;
    private RoundProgressBar pBar;
    /**
     * Filled from the latest search reply; onMarkerClick indexes into the list whose marker title
     * matches ("repair", "techs" or "golos").
     */
    private List<EmergencyInfo> businessList;
    private List<EmergencyInfo> techList;
    private List<EmergencyInfo> goloList;

    private EditText add_money;

    private LocationResult result;

    private PopupWindow addMoneyPop;
    private EmergencyLogic emergencyLogic;

    /**
     * Single-thread executor that runs CountTimer once a second. It is set to null after shutdown
     * so that startTimer builds a new one, since a shut-down executor rejects new tasks.
     */
    private ScheduledThreadPoolExecutor scheduledThreadPool;
    /**
     * Ticks elapsed. It is incremented only on the main thread by mHandler and reset to 0 on
     * timeout or stop.
     */
    private int progress = 0;
    /**
     * Reward amount. Each confirmed raise adds the chosen step (for example, 0 then +20 gives 20),
     * and the total, not the step, is sent to addMoney.
     */
    private int money;
    // Last total the server accepted; money returns to it when a raise fails.
    private int acceptedMoney;
    private int ordered_people;

    /**
     * Request id from the "id" extra, passed to every addMoney call.
     */
    private String emergency_id;
    private Map<String, String> nearbyParams = new HashMap<String, String>();


    private FindNearbyLogic findNearbyLogic;
    /**
     * Marker positions collected from search replies for autoZoom. It is cleared together with
     * the map on each successful reply, so it holds only the latest reply's positions.
     */
    private List<LcLatlng> points = new ArrayList<LcLatlng>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emergency_id = getIntent().getStringExtra("id");
        // init
        initLogic();
        // View
        initView();
        // Listen
        initListen();

        // Runs last because it makes pBar visible, and initView looks pBar up. Likewise, initLogic
        // must come before initListen because the location callback uses both logic objects.
        startTimer();

    }

    private void initView() {
        addSubContentView(getString(R.string.emergency_title), R.layout.emergency_map_layout);
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        traffic_head = (LinearLayout) findViewById(R.id.traffic_head);
        traffic_head.setVisibility(View.VISIBLE);
        emy_tv_des = (TextView) findViewById(R.id.emy_tv_des);
        // Shows all three counts as 0 until the first search reply arrives.
        initEmy_tv_des("0", "0", "0");
        pBar = (RoundProgressBar) findViewById(R.id.emy_timer);

        // Hides parts of the shared map layout that this screen does not use. voice_start is
        // hidden as well but still serves as the anchor view for the add-money popup.
        findViewById(R.id.conf_gridView).setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);

        voice_start = (RelativeLayout) findViewById(R.id.voice_start);
        voice_start.setVisibility(View.GONE);
    }

    private void initListen() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        pBar.setOnClickListener(this);
        setLocationEnable(true);
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean is) {
                if (is) {
                    position.setBackgroundResource(R.drawable.map_north);
                    // 非北
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                    // 正北
                }
            }

            @Override
            public void onMapLoadResult() {
                // 地图加载完成

            }

            @Override
            public void onLocationResult(boolean state, LocationResult mresult) {
                result = mresult;
                // A null result means the fix failed, so a new location request is issued, and
                // this repeats until one succeeds.
                if (null != result) {
                    // 定位成功，跳转地图中心
                    showLocation(mresult);
                    findNearbyLogic.setmResult(result);

                    LcLatlng lcLatLng = result.getLclatlng();
                    nearbyParams.put("lat", lcLatLng.getLatitude() + "");
                    nearbyParams.put("lon", lcLatLng.getLongitude() + "");
                    // Starts the nearby search with longitude passed before latitude; the reply
                    // arrives as event 0 in interfaceListener.
                    emergencyLogic.getEmergencyPublic(lcLatLng.getLongitude() + "", lcLatLng.getLatitude() + "");

                    // Stops location updates so each fix runs the search once; the pos button
                    // calls requestLocation to search again.
                    finishRequestLocation();
                } else {
                    requestLocation();
                }

            }
        });

        requestLocation();
        // Routes marker taps to onMarkerClick.
        mMapManager.setGoloMarkerClickListener(this);
    }

    private void initLogic() {
        findNearbyLogic = FindNearbyLogic.getInstance(context);

        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // Subscribes to these event ids from EmergencyLogic. interfaceListener acts only on EMERGENCY_PUBLIC, ADD_MONEY
        // and 7 and ignores the rest, and the registration is removed in onDestroy.
        emergencyLogic.addListener(interfaceListener, new int[]{EmergencyLogic.EMERGENCY_PUBLIC, 1, 2, 3, EmergencyLogic.EMERGENCY_NEW, EmergencyLogic.ADD_MONEY, EmergencyLogic.GRAB_ORDER, 7, 8, 9, 16});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.pos:
            requestLocation();
            break;
        case R.id.big:
            mMapManager.zoomMapIn();
            break;
        case R.id.small:
            mMapManager.zoomMapOut();
            break;
        case R.id.traffic:
            // The icon is chosen from the state before the toggle below: if traffic is currently
            // on, the closed icon is shown and traffic is then switched off.
            if (mMapManager.isTrafficEnabled()) {
                traffic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.map_traffic_close), null, null);
            } else {
                traffic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.map_traffic_open), null, null);
            }
            if (mMapManager.isTrafficEnabled()) {
                mMapManager.setTrafficEnabled(false);
            } else {
                mMapManager.setTrafficEnabled(true);
            }
            break;
        case R.id.emy_timer:
            Toast.makeText(context, "timer", 100).show();
            break;
        case R.id.add_sure:
            // 未选择加价金额时标签为空
            Object tag = add_money.getTag();
            // The tag is an Integer step of 10 to 50 set by the radio group in addMoneyPop.
            // String.valueOf and then Double.parseDouble turn it back into a number, so tag 30
            // with money 20 gives money 50.
            String tmp = tag == null ? "" : String.valueOf(tag);
            if (!TextUtils.isEmpty(tmp)) {
                money = (int) (money + Double.parseDouble(tmp));
                emergencyLogic.addMoney(emergency_id, money, "0", true);
                // Clearing the reference after dismiss lets addMoneyPop build a new PopupWindow
                // next time.
                if (addMoneyPop != null) {
                    addMoneyPop.dismiss();
                    addMoneyPop = null;
                }
            } else {
                Toast.makeText(context, R.string.emergency_addmoney_notnull, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.add_cancle:
            if (addMoneyPop != null) {
                addMoneyPop.dismiss();
                addMoneyPop = null;
            }
            break;

        }
    }

    /**
     * Runs on the executor thread and only posts messages, while the count itself changes and is
     * checked on the main thread. At the 120th tick mHandler posts TIME_OVER, so with a one-second
     * delay the countdown lasts about two minutes.
     */
    private class CountTimer implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(UPDATE_VIEW);
        }

    }

    /**
     * Stops future ticks and hides the ring; TIME_OVER calls it before the no-response dialog
     * opens.
     */
    private void stopTimerAndGone() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
            scheduledThreadPool = null;
        }
        progress = 0;
        pBar.setVisibility(View.GONE);
    }

    private void startTimer() {
        // Reuses an existing executor or creates one. The zero initial delay makes the first tick
        // immediate.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = new ScheduledThreadPoolExecutor(1);
        }
        scheduledThreadPool.scheduleWithFixedDelay(new CountTimer(), 0, 1, TimeUnit.SECONDS);
        pBar.setVisibility(View.VISIBLE);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can update pBar.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TIME_OVER:
                stopTimerAndGone();
                noRespTimeOver();
                break;
            case UPDATE_VIEW:
                if (progress == 120) {
                    mHandler.sendEmptyMessage(TIME_OVER);
                    break;
                }
                progress++;
                pBar.setProgress(progress, ordered_people);
                break;
            }

        };
    };

    /** 下方说明文字，数字高亮 */
    public void initEmy_tv_des(String num1, String num2, String num3) {
        // Joins three formatted templates into one string and colours each number. Each span
        // starts at the number's first index in its own piece plus the lengths of the pieces
        // before it. For example, if repair is 10 characters and num2 sits at index 4 of tech, a
        // one-digit num2 is coloured from 14 to 15. Because indexOf takes the first match, the
        // coloured spot is the first place that text occurs in its piece.
        List<int[]> indexs = new ArrayList<int[]>();
        String repair = String.format(getString(R.string.emergency_tech_repair), num1);
        indexs.add(new int[] { repair.indexOf(num1), repair.indexOf(num1) + num1.length() });
        String tech = String.format(getString(R.string.emergency_tech_tech), num2);
        indexs.add(new int[] { tech.indexOf(num2) + repair.length(), tech.indexOf(num2) + num2.length() + repair.length() });
        String car = String.format(getString(R.string.emergency_tech_car), num3);
        indexs.add(new int[] { car.indexOf(num3) + (repair + tech).length(), car.indexOf(num3) + num3.length() + (repair + tech).length() });
        String allText = repair + tech + car;

        SpannableString sp = new SpannableString(allText);
        sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(0)[0], indexs.get(0)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(1)[0], indexs.get(1)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), indexs.get(2)[0], indexs.get(2)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        emy_tv_des.setText(sp);
    }

    /**
     * Without a login the tap goes to LoginActivity. Otherwise the title chooses both the roster
     * role extra and the list to read; a missing list or a position past its end leaves
     * emergencyInfo null.
     */
    @Override
    public void onMarkerClick(int position, String title, LcLatlng lca) {
        // 响应 GoloMarkerClickListener 事件
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            // 跳转至对话页面
            Intent intent = new Intent(context, MessageActivity.class);
            intent.putExtra("Conversation", "Conversation");
            String index = "Roles";
            EmergencyInfo emergencyInfo = null;
            if ("repair".equals(title)) {
                intent.putExtra(index, MessageContent.ROSTER_PUBLIC);
                if (businessList != null && businessList.size() > position) {
                    emergencyInfo = businessList.get(position);
                }
            } else if ("techs".equals(title)) {
                intent.putExtra(index, MessageContent.ROSTER_VMT);
                if (techList != null && techList.size() > position) {
                    emergencyInfo = techList.get(position);
                }
            } else if ("golos".equals(title)) {
                intent.putExtra(index, MessageContent.ROSTER_STRANGER);
                if (goloList != null && goloList.size() > position) {
                    emergencyInfo = goloList.get(position);
                }
            }

            // A chat opens only for a matching entry with a user id; otherwise the tap does
            // nothing.
            if (emergencyInfo != null && emergencyInfo.getUser_id() != null) {
                ChatRoom room = new ChatRoom(emergencyInfo.getUser_id(), emergencyInfo.getName(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", room);
                showActivity(context, intent);
            }
        } else {
            // 转登录
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private PropertyListener interfaceListener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, final int eventID, Object... args) {
            // Drops events after finish and from any sender other than EmergencyLogic.
            if (isFinishing()) {
                return;
            }
            if (!(sender instanceof EmergencyLogic)) {
                return;
            }

            switch (eventID) {
            case EmergencyLogic.EMERGENCY_PUBLIC:
                // EMERGENCY_PUBLIC is the nearby-search reply. args[0] is "suc" or "nothing", and on "suc"
                // args[1] maps "businesses", "techs" and "golos" to their lists.
                GoloProgressDialog.dismissProgressDialog(context);
                String result_pubic = args[0].toString();
                if ("suc".equals(result_pubic)) {
                    int business_conut = 0;
                    int tech_conut = 0;
                    int golo_conut = 0;
                    if (mMapManager != null) {
                        mMapManager.clear();
                    }
                    points.clear();
                    @SuppressWarnings("unchecked")
                    Map<String, EmergencyListInfo> emer_map = (Map<String, EmergencyListInfo>) args[1];
                    for (Map.Entry<String, EmergencyListInfo> entry : emer_map.entrySet()) {
                        if ("businesses".equals(entry.getKey())) {
                            EmergencyListInfo business = entry.getValue();
                            business_conut = business.getCount();
                            businessList = business.getInfos();
                            // Markers are drawn on a worker thread, so they may still be appearing
                            // after the autoZoom and text update below.
                            drawTechAndRepair(business, R.drawable.findnearby_repair, "repair");
                            // 自动缩放地图的对象
                            if (business.getPoints() != null && !business.getPoints().isEmpty()) {
                                points.addAll(business.getPoints());
                            }
                        } else if ("techs".equals(entry.getKey())) {
                            EmergencyListInfo tech = entry.getValue();
                            tech_conut = tech.getCount();
                            techList = tech.getInfos();
                            drawTechAndRepair(tech, R.drawable.findnearby_artificer, "techs");
                            if (tech.getPoints() != null && !tech.getPoints().isEmpty()) {
                                points.addAll(tech.getPoints());
                            }
                        } else if ("golos".equals(entry.getKey())) {
                            EmergencyListInfo golo = entry.getValue();
                            golo_conut = golo.getCount();
                            goloList = golo.getInfos();
                            drawTechAndRepair(golo, R.drawable.findnearby_user, "golos");
                            if (golo.getPoints() != null && !golo.getPoints().isEmpty()) {
                                points.addAll(golo.getPoints());
                            }
                        }
                    }
                    // 自动缩放地图级别
                    mMapManager.autoZoom(false, points);
                    initEmy_tv_des(String.valueOf(business_conut), String.valueOf(tech_conut), String.valueOf(golo_conut));

                } else if ("nothing".equals(result_pubic)) {
                    // "nothing" resets the counts to 0 and shows a toast; any other status leaves
                    // the screen unchanged.
                    initEmy_tv_des("0", "0", "0");
                    Toast.makeText(context, R.string.find_nearby_no_technicians, Toast.LENGTH_SHORT).show();
                }
                break;
            case EmergencyLogic.ADD_MONEY:
                // ADD_MONEY answers addMoney. On "suc" with an EmergencyInfo, the countdown restarts
                // and the current time is saved in the default preferences under that info's user
                // id.
                String massage = args[0].toString();
                if ("suc".equals(massage)) {
                    acceptedMoney = money;
                    EmergencyInfo emergency = (EmergencyInfo) args[1];
                    if (emergency != null) {
                        stopTimerAndGone();
                        startTimer();
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.context).edit();
                        edit.putLong(emergency.getUser_id(), System.currentTimeMillis());
                        edit.commit();
                        pBar.setVisibility(View.VISIBLE);
                        voice_start.setVisibility(View.GONE);
                        if (addMoneyPop != null) {
                            addMoneyPop.dismiss();
                            addMoneyPop = null;
                        }
                    }
                } else if ("nothing".equals(massage)) {
                    Toast.makeText(context, R.string.emergency_addmoney_fail, Toast.LENGTH_SHORT).show();
                    // A failed raise is handled like no response, so the retry or add-money dialog
                    // opens again.
                    money = acceptedMoney;
                    noRespTimeOver();// 加钱失败--无人响应
                }
                break;
            case 7:
                // Event 7 reports the waiting status. Status "0" with "suc" opens the no-response
                // dialog, and any other status is ignored.
                String success4watiformtechnician = args[0].toString();
                if ("suc".equals(success4watiformtechnician)) {
                    String status4watiformtechnician = (String) args[1];
                    if ("0".equals(status4watiformtechnician)) {
                        noRespTimeOver();// 无人响应
                    }
                }
                break;
            }
        }
    };

    private void drawTechAndRepair(final EmergencyListInfo info, final int overlay, final String type) {
        if (info != null) {
            // Adds the markers on a pool thread named after EmergencyActivity, which keeps marker
            // building off the main thread.
            ThreadPoolManager.getInstance(EmergencyActivity.class.getName()).startTaskThread(new Runnable() {

                @Override
                public void run() {

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    List<EmergencyInfo> tles = info.getInfos();
                    if (tles != null) {
                        int size = tles.size();
                        // Only the first 50 entries get a marker; for example, 73 entries draw
                        // indices 0 to 49.
                        if (size > 50) {
                            size = 50;
                        }
                        for (int i = 0; i < size; i++) {
                            EmergencyInfo emergency = tles.get(i);
                            MarkerOption markerOption = new MarkerOption();
                            markerOption.setMarkerIcon(overlay);
                            LcLatlng lcLatlng = new LcLatlng(emergency.getLat(), emergency.getLon());
                            markerOption.setMarkerPoint(lcLatlng);
                            // zIndex follows list order, and the title carries the type that
                            // onMarkerClick uses to pick the list.
                            markerOption.setzIndex(i);
                            markerOption.setTitle(type);
                            // Checked for every entry so drawing stops once the activity finishes
                            // or the map manager is gone.
                            if (isFinishing() || mMapManager == null) {
                                return;
                            }
                            LogUtilMsg.e("drawTechAndRepair", "addMarker+"+i);
                            mMapManager.addMarker(markerOption);
                        }
                    }
                }
            });
        }
    }

    private void addMoneyPop() {
        // The popup spans the full screen width and sits at the bottom, anchored on voice_start.
        // It is focusable and needs the input method so the EditText can take the keyboard.
        int width = WindowUtils.getScreenWidthAndHeight()[0];
        View view = inflater.inflate(R.layout.add_money_pop, null);
        if (addMoneyPop == null) {
            addMoneyPop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addMoneyPop.setContentView(view);
        addMoneyPop.setFocusable(true);
        addMoneyPop.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        addMoneyPop.setBackgroundDrawable(new BitmapDrawable());
        addMoneyPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        addMoneyPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addMoneyPop.showAtLocation(voice_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Both buttons route to onClick, which handles add_sure and add_cancle.
        TextView add_cancle = (TextView) view.findViewById(R.id.add_cancle);
        add_cancle.setOnClickListener(this);
        TextView add_sure = (TextView) view.findViewById(R.id.add_sure);
        add_sure.setOnClickListener(this);

        RadioGroup group = (RadioGroup) view.findViewById(R.id.radiobuttons);
        add_money = (EditText) view.findViewById(R.id.add_money);

        // Shows the current money through the emergency_extant template, coloured and enlarged
        // from index 7 up to two characters before the end.
        String imgStr = String.format(getString(R.string.emergency_extant), money);
        SpannableString sp = new SpannableString(imgStr);
        sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color)), 7, imgStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(20)), 7, imgStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        add_money.setText(sp);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice shows the would-be total (money 20 with 30 selected shows 50) but
                // stores only the step in the tag, which add_sure adds to money.
                switch (checkedId) {
                case R.id.rButton1:
                    add_money.setText(money + 10 + "");
                    add_money.setTag(10);
                    break;
                case R.id.rButton2:
                    add_money.setText(money + 20 + "");
                    add_money.setTag(20);
                    break;
                case R.id.rButton3:
                    add_money.setText(money + 30 + "");
                    add_money.setTag(30);
                    break;
                case R.id.rButton4:
                    add_money.setText(money + 40 + "");
                    add_money.setTag(40);
                    break;
                case R.id.rButton5:
                    add_money.setText(money + 50 + "");
                    add_money.setTag(50);
                    break;
                }
            }
        });
    }

    /**
     * Returns early once the activity is finishing, so no dialog is shown over a closing screen.
     */
    private void noRespTimeOver() {
        if (isFinishing()) {
            return;
        }
        SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            // Submit opens the add-money popup. Cancel, labelled as try again, resends addMoney
            // with the unchanged money and "1", and close does nothing.
            @Override
            public void onSumit(int id) {
                addMoneyPop();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {
                emergencyLogic.addMoney(emergency_id, money, "1", true);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setClose();
            dialog.setImage(R.drawable.emergency_no_response);
            dialog.setTitleWrap(R.string.emergency_no_response_desc);
            dialog.setCancelButton(R.string.emergency_tryagain);
            dialog.setCancelButtonBackground(com.renvenix.golo3.map.R.drawable.green_btn_bg);
            dialog.setSubmitButton(R.string.emergency_addmoney, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeOnLocationListener();
        emergencyLogic.removeListener(interfaceListener);
        stopTimerAndGone();
    }


}
