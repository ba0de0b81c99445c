/*
 * Hosts the main screen: a bottom tab bar built from three parallel resource arrays, one fragment
 * container, and a title bar whose left label and right icons change with the selected tab and the
 * login state. Every tab change goes through setCurrentClick, which rewrites the title, recolors
 * the tab views and then calls setTabSelection to add, show or hide fragments in one transaction.
 * currenClick holds the selected index and is updated last, so the previous tab can still be
 * restored to its normal look. Login, logout, unread counts and badge toggles arrive through
 * onMessageReceive, and car-list results arrive through vehicleLogicListener, which decides
 * whether tab 1 is shown. On tab 1 an orientation listener switches between portrait and a
 * landscape layout without bars, and onCreate also starts two independent update checks that may
 * begin a download.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.widget.NotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.ShopsLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.BasePushMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.fragment.DrivingFragment;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.ChooseTargetActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.setting.activity.UpdateManager;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.CarWindow;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;

/**
 * 主页面
 */
public class GoloMainActivity extends BaseActivity implements PropertyListener {

    /* 标示用户当前点击的底部菜单 */
    private int currenClick = -1;

    /**
     * Last car picked in the car window. It is compared by reference, so the car fragment is told
     * only when a different object is picked.
     */
    private CarCord curCarCord;
    /**
     * Row holding one child view per tab, in the same order as strs. Child 1 is shown or hidden by
     * car type, and child 2 carries the unread badge.
     */
    private LinearLayout bottomLayout;

    /**
     * Unselected and selected tab text colors, loaded once in initViews.
     */
    private int text_color;
    private int text_select_color;

    /**
     * Parallel typed arrays indexed by tab: labels, normal icons and selected icons. An index
     * missing from an array yields resource id 0, which leaves that icon empty.
     */
    private TypedArray strs, drawables, drawableSelects;

    /**
     * Number of tabs, taken from strs. It bounds the un-highlight step in setCurrentClick.
     */
    private int size;

    /**
     * Each fragment is created lazily by setTabSelection and then kept, so switching tabs hides
     * and shows it instead of rebuilding it. Null means it has not been added yet.
     */
    private DrivingFragment drivingMainFragment;
    private MessageMainFragment messageMainFragment;
    private CarMainFragment indexMainFragment;
    private MineMainFragment mineMainFragment;
    private FindMainFragment findMainFragment;

    // 是否登录了
    private boolean isLogin;
    /**
     * Set once a car-list reply arrives, whatever its status, or once onResume has called
     * getcarCordList. Until then setCurrentClick skips the car-title logic for tab 1.
     */
    private boolean isQueryedCar;
    /**
     * Source of unread counts. It is registered for the chat total and for event 255, and is
     * re-registered on logout.
     */
    private UnReadMsg unReadMsg;

    /**
     * Read only by the orientation detector. onResume sets it true, and it gates the first tilt
     * toward landscape, as traced in onOrientationChanged.
     */
    private boolean mIsCarOnline;
    /**
     * True while the landscape layout, with no title and no bottom bar, is active on tab 1.
     */
    private boolean mIsLand;
    /**
     * Created in onCreate but enabled only by setTabSelection, when tab 1 is selected while logged
     * in.
     */
    private MyOrientationDetector myOrientationListener = null;

    private FragmentManager fragmentManager;
    /**
     * Last transaction begun by setTabSelection. Each tab change starts a fresh one.
     */
    private FragmentTransaction transaction;
    /**
     * Time of the last back press that showed the exit toast. It starts at construction time, so
     * the very first press is measured against that.
     */
    private Long firstTime = System.currentTimeMillis();

    /**
     * Created on the first logged-in resume and destroyed in onDestroy.
     */
    private ShopsInterface shopsInterface;

    /**
     * Both are shared singletons fetched through Singlton. They are fetched again on logout, so
     * these fields always point at the current instance.
     */
    private VehicleLogic vehicleLogic;
    private UserInfoManager userInfoManager;
    /**
     * Built once by showNotifyDialog and reused; later calls only change its text.
     */
    private NotifyDialog notifyDialog;
    /**
     * 左上角选车
     */
    private CarWindow window;
    /**
     * Handles car-list query results. It updates tab 1's visibility and, on tab 0, the title and
     * right icon, then makes sure the car window exists.
     */
    private EventListener vehicleLogicListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            // Only the car-list command is handled; any other code is ignored.
            switch (event.getCmdCode()) {
                case VehicleLogic.QUERY_CAR_LIST:
                    // This is set before the status check, so setCurrentClick starts using the car
                    // window after any reply, even a rejected one.
                    isQueryedCar = true;
                    // Only status 1 or 3 is acted on, and only while this activity is not
                    // finishing.
                    if ((event.getStatusCode() == 1 || event.getStatusCode() == 3)
                            && GoloMainActivity.this != null && !GoloMainActivity.this.isFinishing()) {
                        List<CarCord> carCords = (List<CarCord>) event.getResult();
                        if (carCords != null && carCords.size() > 0) {
                            CarCord carCord = vehicleLogic.getCurrentCarCord();
                            if (carCord != null) {
                                String serial_no = carCord.getSerial_no();
                                // A current car whose type, taken from its serial number, is 3
                                // gets tab 1 shown; any other type hides it. The child-count check
                                // keeps this from touching a row with fewer than two tabs.
                                int type = DiagnoseUtils.getGoloType(serial_no);
                                int vis = View.GONE;
                                if (type == 3) {
                                    vis = View.VISIBLE;
                                }
                                if (bottomLayout != null && bottomLayout.getChildCount() > 1) {
                                    bottomLayout.getChildAt(1).setVisibility(
                                            vis);
                                }
                            }

                            // The title shows the current car's plate only while tab 0 is
                            // selected. On other tabs the reply only changes tab 1's visibility.
                            if (currenClick == 0) {

                                if (titleName != null) {
                                    // 设置车辆名字
                                    if (carCords != null && carCords.size() > 0) {
                                        // Makes the title's left area look pressable and accept
                                        // clicks, so leftClick can open the car window.
                                        title_left_layout.setBackgroundResource(R.drawable.title_color_select);
                                        title_left_layout.setClickable(true);

                                        if (carCord != null) {
                                            titleName.setText(carCord.getMine_car_plate_num());
                                        }
                                        // The pull-down arrow at the right of the plate signals
                                        // that the car window can be opened. The right icon
                                        // switches to the records icon.
                                        titleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                                context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.pull_down), null);
                                        // 重置添加车辆选项
                                        resetTitleRightMenu(R.drawable.titlebar_record_car_icon);
                                    } else {
                                        titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        titleName.setText(strs.getResourceId(currenClick, 0));
                                        // 重置添加车辆选项
                                        resetTitleRightMenu(R.drawable.titlebar_add_icon);

                                        if (window != null) {
                                            window.dissMisss();
                                        }
                                    }

                                }
                                /** 车辆选择弹出框 ****/
                                setCarWindow();
                            }
                        } else {
                            // A null or empty list: on tab 0 the title falls back to the tab
                            // label, any open car window closes, and the right icon becomes
                            // add-car, while the left area stays clickable.
                            if (currenClick == 0) {
                                title_left_layout.setBackgroundResource(R.drawable.title_color_select);
                                title_left_layout.setClickable(true);
                                titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                titleName.setText(strs.getResourceId(currenClick, 0));
                                if (window != null) {
                                    window.dissMisss();
                                }
                                // 重置添加车辆选项
                                resetTitleRightMenu(R.drawable.titlebar_add_icon);
                            }
                            // With no cars, tab 1 is hidden whatever tab is selected.
                            if (bottomLayout != null) {
                                bottomLayout.getChildAt(1).setVisibility(
                                        View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first. It inflates the layout and builds bottomLayout and the tab
        // arrays that everything below reads.
        initViews();
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        // Login and logout events are delivered to onMessageReceive. onDestroy and the logout
        // branch remove this registration.
        userInfoManager.addListener(this, UserInfoManager.USER_LOGIN, UserInfoManager.USER_LOGOUT);

        // Cached login state. onMessageReceive updates it, and most UI decisions read this field
        // rather than asking UserInfoManager again.
        isLogin = userInfoManager.checkIsLogin();

        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // Car-list query results go to vehicleLogicListener.
        vehicleLogic.addEventListener(vehicleLogicListener, VehicleLogic.QUERY_CAR_LIST);

        // Initial right title icon: login when logged out, records when a car list is already
        // held, add-car otherwise.
        if (isLogin) {
            if (vehicleLogic.getcarCordList() != null && !vehicleLogic.getcarCordList().isEmpty()) {
                resetTitleRightMenu(R.drawable.titlebar_record_car_icon);
            } else {
                resetTitleRightMenu(R.drawable.titlebar_add_icon);
            }
        } else {
            resetTitleRightMenu(R.drawable.titlebar_login_icon);
        }
        Notifications.getInstance().cancelNoti();
        unReadMsg = Singlton.getInstance(UnReadMsg.class);
        // Listens for the unread chat total and for event 255, whose arguments toggle a tab's
        // small alert mark.
        unReadMsg.addListener(this, UnReadMsg.CHAT_UNREAD, 255);
        fragmentManager = getSupportFragmentManager();

        // The screen starts locked to portrait; only tab 1 in setTabSelection follows the device
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (myOrientationListener == null) {
            myOrientationListener = new MyOrientationDetector(this);
        }

        // Two separate update checks, each testing the network on its own. When the other
        // package's check applies and there is no network, the network toast can show twice.
        checkMinidiagUpdate();
        checkGoloUpdate();
    }

    private void checkGoloUpdate() {

        // With no network, only a toast is shown and no request is made.
        if (Utils.isNetworkAccessiable(GoloMainActivity.this)) {
            AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
                    this);
            // Sent as the test flag; the value is fixed here.
            String updateistestString = "0";
            String minidiagVersion = "0.0.0";

            try {

                // The version of this app's own package. If that lookup fails, "0.0.0" is sent.
                minidiagVersion = this.getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The request carries this app's version, language "zh" and APP_ID. The callback
            // starts a download only for state 4 with code 0 and a non-null update; comparing
            // String.valueOf(code) with "0" holds exactly when code is 0.
            chackUpdata.checkUpdate(minidiagVersion, "zh",
                    ApplicationConfig.APP_ID, updateistestString,
                    new HttpResponseEntityCallBack<UpdateInfo>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                               int code, String msg, UpdateInfo updateinfo) {
                            if (stateCode == 4
                                    && String.valueOf(code).equals("0")) {

                                if (updateinfo != null) {

                                    UpdateManager um = new UpdateManager(
                                            GoloMainActivity.this, updateinfo);
                                    // UpdateManager gets this activity as its context and handles
                                    // the download from here.
                                    um.startDownload();
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(this, com.renvenix.golo3.seller.R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose extras hold "type" is acted on; anything else leaves the current
        // screen as it is.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (!bundle.containsKey("type")) {
            return;
        }
        // Finishes every other tracked activity so this screen is on top. It then selects the
        // requested tab and passes the whole bundle, so a newly created driving fragment on tab 1
        // receives it as arguments.
        GoloActivityManager.create().finishOthersActivity(GoloMainActivity.class);
        setCurrentClick(bundle.getInt("type"), bundle);
        // The chat routing below needs both room_id and room_type.
        if (!bundle.containsKey("room_id") || !bundle.containsKey("room_type")) {
            return;
        }
        // Three fixed room ids open dedicated screens; any other id is treated as a regular single
        // or group chat.
        if (MessageParameters.LITTLE_HELP_MSG.equals(bundle.getString("room_id"))) {
            // 小秘书消息
            Intent assistant = new Intent(context, LittleHelpActivity.class);
            context.startActivity(assistant);
            return;
        }
        if (MessageParameters.GOLO_GROUP.equals(bundle.getString("room_id"))) {
            // 果乐团队消息
            String golo_custom_name = context.getString(com.renvenix.golo3.seller.R.string.golo_group);

            // 转到对话界面点对点聊天
            Intent golo_group = new Intent(context, MessageActivity.class);
            // The group and news rooms open as single chats with the public roster role and a
            // localized display name.
            ChatRoom chatRoom =
                    new ChatRoom(MessageParameters.GOLO_GROUP, golo_custom_name, MessageParameters.Type.single);
            golo_group.putExtra("ChatRoom", chatRoom);
            golo_group.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
            golo_group.putExtra("Conversation", "Conversation");
            context.startActivity(golo_group);
            return;
        }

        if (MessageParameters.GOLO_NEWS.equals(bundle.getString("room_id"))) {
            // 果乐公告消息
            String golo_news_name = context.getString(com.renvenix.golo3.seller.R.string.golo_news);

            // 转到对话界面点对点公告
            Intent golo_news = new Intent(context, MessageActivity.class);
            ChatRoom room =
                    new ChatRoom(MessageParameters.GOLO_NEWS, golo_news_name, MessageParameters.Type.single);
            golo_news.putExtra("ChatRoom", room);
            golo_news.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
            golo_news.putExtra("Conversation", "Conversation");
            context.startActivity(golo_news);
            return;
        }
        // The display name defaults to the raw room id. It is replaced by the contact's nick name
        // or the group name when a local record exists.
        String name = bundle.getString("room_id");
        Intent intent_message = new Intent(context, MessageActivity.class);
        // For single chats, an unknown contact gets the stranger role and a known one keeps its
        // own roles.
        if (MessageParameters.Type.single.name().equals(bundle.getString("room_type"))) {
            // 单聊消息
            if (MessageContent.getRoster(bundle.getString("room_id")) == null) {
                // 陌生人
                intent_message.putExtra("Roles", MessageContent.ROSTER_STRANGER);
            } else {
                intent_message.putExtra("Roles", MessageContent.getRoster(bundle.getString("room_id"))
                        .getRoster_roles());
                name =
                        MessageContent.getRoster(bundle.getString("room_id")).getNick_name();
            }
        } else {
            // 群聊消息
            if (MessageContent.getGroup(bundle.getString("room_id")) == null) {
                // 群聊消息
                intent_message.putExtra("Roles", MessageContent.ROSTER_GROUP);
            } else {
                name = MessageContent.getGroup(bundle.getString("room_id")).getGroup_name();
                // 车友群
                if (MessageContent.getGroup(bundle.getString("room_id")).getType() == 2) {
                    intent_message.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);

                }// 普通群
                else {
                    intent_message.putExtra("Roles", MessageContent.ROSTER_GROUP);
                }
            }
        }
        // room_type must be the exact name of a Type constant. Enum.valueOf throws
        // IllegalArgumentException for any other string and NullPointerException for null.
        ChatRoom room =
                new ChatRoom(bundle.getString("room_id"), name, MessageParameters.Type.valueOf(bundle.getString("room_type")));
        intent_message.putExtra("ChatRoom", room);
        intent_message.putExtra("Conversation", "Conversation");
        context.startActivity(intent_message);

    }

    @Override
    protected void onPause() {

        // Stops rotation callbacks while the screen is hidden and restores the portrait layout, so
        // it comes back with its title and bars visible.
        if (myOrientationListener != null) {
            myOrientationListener.disable();
        }
        bottomLayout.setVisibility(View.VISIBLE);
        setTitleVisiable(true);
        mIsLand = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-in work: a request for new group data, a one-time car-list call and a refresh of
        // followed shops.
        if (isLogin) {
            Singlton.getInstance(GroupNewDataLogic.class)
                    .requestMyCarGroupNewData();
            // getcarCordList is called without using its return value, and the flag keeps this
            // call from repeating on later resumes.
            if (!isQueryedCar) {
                vehicleLogic.getcarCordList();
                isQueryedCar = true;
            }
            if (shopsInterface == null) {
                shopsInterface = new ShopsInterface(this);
            }
            shopsInterface
                    .getAttentionShopList(new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
                        public void onResponse(int stateCode, int cmdCode,
                                               int code, String msg, final List<BaseShopEntity> result) {
                            // On state 4 with code 0, the shop list goes to ShopsLogic on a pool
                            // thread keyed by this class name. The task skips the update if its
                            // thread has already been interrupted.
                            if (stateCode == 4 && code == 0) {
                                if (result != null) {
                                    ThreadPoolManager.getInstance(GoloMainActivity.class.getName())
                                            .startTaskThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!Thread.currentThread().isInterrupted()) {
                                                        ShopsLogic.updateList(result);
                                                    }
                                                }
                                            });

                                }
                            }
                        }
                    });
        }

        // Resets the detector's gate on every resume; see the trace in onOrientationChanged.
        mIsCarOnline = true;

        // Logged out, the screen is forced back to portrait with the title and bottom bar shown.
        if (!isLogin) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            GoloLog.v("MyOrientationDetector ", "onOrientationChanged555555:");

            bottomLayout.setVisibility(View.VISIBLE);
            setTitleVisiable(true);
            mIsLand = false;
        }
        // Tabs 1, 2 and 4 need a login, so a logged-out user on one of them is sent to tab 0.
        // Otherwise the current tab is reselected to refresh the title and fragments, with -1 on
        // the first resume mapped to 0. Example: logged out on tab 4 gives tab 0; logged out on
        // tab 3 stays on tab 3.
        if ((currenClick == 1 || currenClick == 2 || currenClick == 4)
                && !isLogin) {
            setCurrentClick(0);
        } else {
            setCurrentClick(currenClick == -1 ? 0 : currenClick);
        }
        Singlton.getInstance(NewDataLogic.class).getNewData(null);
    }

    @SuppressLint({"InflateParams", "Recycle"})
    private void initViews() {
        // Base setup with the app name as title, the main layout and a single login icon on the
        // right.
        initView(R.string.app_name, com.renvenix.golo3.seller.R.layout.golo_activity_main, new int[]{R.drawable.titlebar_login_icon});

        text_color = resources
                .getColor(com.renvenix.golo3.seller.R.color.main_menu_bottom_text_color);
        text_select_color = resources.getColor(R.color.green_text_color);
        // The length of the labels array decides the number of tabs. The two icon arrays are read
        // at the same indexes.
        strs = resources.obtainTypedArray(com.renvenix.golo3.seller.R.array.main_bottom_menu);
        drawables = resources
                .obtainTypedArray(com.renvenix.golo3.seller.R.array.main_bottom_menu_drawable_noselected);
        drawableSelects = resources
                .obtainTypedArray(com.renvenix.golo3.seller.R.array.main_bottom_menu_drawable_selected);

        findViewById(R.id.title_back_image).setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        LinearLayout.LayoutParams layoutParams;
        size = strs.length();
        // One tab view is made per label. Width 0 with weight 1 splits the row evenly; for
        // example, five labels give each tab a fifth of the width.
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(com.renvenix.golo3.seller.R.layout.single_bottom_layout, null);
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(strs.getResourceId(i, 0));
            textView.setTextColor(text_color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimensionPixelSize(R.dimen.sp_12));
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    drawables.getResourceId(
                            i, 0), 0, 0);
            bottomLayout.addView(view, layoutParams);

            // The tag carries the tab index that the click handler reads back.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the current tab is ignored only for tabs 1 and 3. Tapping another
                    // tab, or the current tab 0, 2 or 4, runs setCurrentClick again and rebuilds
                    // the title. Example: on tab 3, tapping tab 3 does nothing; on tab 0, tapping
                    // tab 0 refreshes it.
                    if (currenClick != (Integer) v.getTag() || !(currenClick == 1 || currenClick == 3)) {
                        setCurrentClick((Integer) v.getTag());
                    }
                }
            });

        }

    }

    /**
     * 设置当前页面
     *
     * @param index
     * @param bundle
     */
    private void setCurrentClick(int index, Bundle... bundle) {
        // When logged in, the car window is created and tab 1's visibility refreshed for index 0,
        // or for index 1 once the car list has been queried. Because && binds tighter than ||,
        // index 1 with isQueryedCar false skips both. When logged out, tab 1 is always hidden.
        if (isLogin) {
            if (index == 0 || index == 1 && isQueryedCar) {
                /** 车辆选择弹出框 ****/
                setCarWindow();
                setDrivingTabVis();
            }
        } else {
            bottomLayout.getChildAt(1).setVisibility(View.GONE);
        }

        // Baseline title: plain, not clickable, showing the tab label, with no right icons. The
        // cases below override it.
        title_left_layout.setBackgroundColor(resources.getColor(android.R.color.transparent));
        title_left_layout.setClickable(false);
        titleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null, null);
        titleName.setText(strs.getResourceId(index, 0));
        //重置右边导航项
        resetTitleRightMenu();
        switch (index) {
            case 0:
                if (isLogin) {

                    // window is non-null here because setCarWindow ran above for index 0 while
                    // logged in.
                    if (isQueryedCar) {
                        List<CarCord> carCords = window.getCarList();
                        // With cars, the title shows the current car's plate and the pull-down
                        // arrow. With none, the tab label stays, but the left area is still made
                        // clickable.
                        if (carCords != null && carCords.size() > 0) {
                            // 设置车辆名字
                            CarCord carCord = window.getCurrentCar();
                            if (carCord != null) {
                                title_left_layout.setBackgroundResource(R.drawable.title_color_select);
                                title_left_layout.setClickable(true);
                                titleName.setText(carCord.getMine_car_plate_num());
                                titleName.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.pull_down),
                                        null);
                            }
                        } else {
                            title_left_layout
                                    .setBackgroundResource(R.drawable.title_color_select);
                            title_left_layout.setClickable(true);
                            titleName.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    null, null);
                            titleName.setText(strs.getResourceId(index, 0));
                            // 设置添加车辆按钮
                            resetTitleRightMenu(R.drawable.titlebar_add_icon);
                        }
                    }
                    // This check runs after the block above and decides the final right icon from
                    // VehicleLogic's list: add-car when it is null or empty, records otherwise.
                    if (vehicleLogic != null
                            && (vehicleLogic.getcarCordList() == null || vehicleLogic.getcarCordList().size() <= 0)) {
                        // 设置添加车辆按钮
                        resetTitleRightMenu(R.drawable.titlebar_add_icon);
                    } else {
                        resetTitleRightMenu(R.drawable.titlebar_record_car_icon);
                    }
                } else {
                    // 设置登录按钮
                    resetTitleRightMenu(R.drawable.titlebar_login_icon);
                }
                break;
            case 1:
                if (isLogin) {
                    // window exists here because the same isQueryedCar condition held when
                    // setCarWindow was called above.
                    if (isQueryedCar) {
                        // Only cars of types 3, 1 or 2 count here, and the selector appears only
                        // when there is more than one. Example: two matching cars give a clickable
                        // plate title; one gives the plain tab label.
                        List<CarCord> carCords = window.getCarListByGoloType(3, 1, 2);
                        if (carCords != null && carCords.size() > 1) {
                            // 设置车辆名字
                            CarCord carCord = window.getCurrentCar();
                            // If the current car is missing, is not type 3, or is neither owned
                            // nor shared as type 1 or 2, the first filtered car becomes the
                            // current car. This keeps the title and VehicleLogic in step.
                            if (carCord == null
                                    || DiagnoseUtils.getGoloType(carCord.getSerial_no()) != 3
                                    || !(vehicleLogic.isMyCar(carCord)
                                    || vehicleLogic.isCarSharedType(carCord, 1) || vehicleLogic
                                    .isCarSharedType(carCord, 2))) {
                                carCord = carCords.get(0);
                                vehicleLogic.setCurrentCar(carCord);
                            }
                            title_left_layout
                                    .setBackgroundResource(R.drawable.title_color_select);
                            title_left_layout.setClickable(true);
                            titleName.setText(carCord.getMine_car_plate_num());
                            titleName.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.pull_down),
                                    null);
                        } else {
                            titleName
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            null,
                                            null,
                                            null,
                                            null);
                            titleName.setText(strs.getResourceId(index, 0));
                        }
                    }

                    //设置车辆按钮
                    resetTitleRightMenu(R.drawable.titlebar_share_icon, R.drawable.titlebar_record_icon, R.drawable.titlebar_foot_icon);
                }

                break;
            // Tabs 3 and 4 keep the empty right menu.
            case 3://附近
            case 4://我的

                resetTitleRightMenu();
                break;
            case 2:
                // Tab 2 shows a send-message icon only when logged in.
                if (isLogin) {

                    resetTitleRightMenu(R.drawable.titlebar_send_message_icon);
                    break;
                }
                resetTitleRightMenu();
                break;

            default:
                break;

        }
        // Highlights the new tab's text and icon.
        TextView textView = (TextView) (bottomLayout.getChildAt(index)
                .findViewById(android.R.id.text1));
        textView.setTextColor(text_select_color);

        textView.setCompoundDrawablesWithIntrinsicBounds(0,
                drawableSelects.getResourceId(index, 0), 0, 0);

        // The previous tab gets back its normal color and icon, but only if it differs from the
        // new one and is a valid index. On the first call currenClick is -1, so this step is
        // skipped.
        if (index != currenClick && currenClick >= 0 && currenClick < size) {
            TextView curTextView = (TextView) (bottomLayout.getChildAt(
                    currenClick).findViewById(android.R.id.text1));
            curTextView.setTextColor(text_color);
            curTextView
                    .setCompoundDrawablesWithIntrinsicBounds(0, drawables
                            .getResourceId(currenClick, 0), 0, 0);
        }
        // currenClick is updated only after the fragment switch, so everything above still sees
        // the previous tab.
        setTabSelection(index, bundle);
        currenClick = index;
    }

    @Override
    protected void leftClick() {
        // Opens the car window only on tabs 0 and 1, under the same conditions that made the title
        // clickable in setCurrentClick. Tab 0 needs a non-empty list; tab 1 needs more than one
        // car of type 3, 1 or 2.
        switch (currenClick) {
            case 0:
                if (isLogin && window != null) {
                    List<CarCord> carCords = window.getCarList();
                    if (carCords != null && carCords.size() > 0) {
                        /** 车辆选择弹出框 ****/
                        window.showPop();
                    }
                }
                break;
            case 1:
                if (isLogin && window != null) {
                    // 底部车辆列表筛选
                    List<CarCord> carCords = window.getCarListByGoloType(3, 1, 2);
                    if (carCords != null && carCords.size() > 1) {
                        /** 车辆选择弹出框 ****/
                        window.showPop();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void rightClick(int index) {
        // index is the position of the tapped right icon; what it means depends on the selected
        // tab.
        switch (currenClick) {
            case 0:
                switch (index) {
                    case 0:
                        if (!isLogin) {
                            showActivity(this, LoginActivity.class);
                            break;
                        }

                        // Login is checked again through UserInfoManager, not the cached isLogin,
                        // before the car list is used.
                        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                            if (vehicleLogic == null) {
                                vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                            }
                            if (vehicleLogic.getcarCordList() != null && vehicleLogic.getcarCordList().size() > 0) {
                                CarCord currentCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                                // A current car whose belong value is "1" gets a no-permission
                                // toast instead of the records screen.
                                if (currentCarCord != null && !CommonUtils.isEmpty(currentCarCord.getBelong()) && "1".equals(currentCarCord.getBelong())) {
                                    Toast.makeText(this, getString(com.renvenix.golo3.seller.R.string.you_no_jurisdiction), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(this, VehicleRecordsActivity.class);
                                    startActivity(intent);
                                }

                            } else {

                                // With no cars, the right icon leads to the add-car screen.
                                showActivity(this, VehicleAddNewCarsActivity.class);
                            }
                        } else {
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case 1:
                if (isLogin) {
                    // Tab 1 forwards every icon tap to the driving fragment, which exists once tab
                    // 1 has been shown while logged in.
                    drivingMainFragment.onRightBtnClick(title_right_layout, index);
                }
                break;
            case 2:
                switch (index) {
                    case 0:
                        // Opens the target chooser in send-message mode.
                        Intent intent = new Intent(this, ChooseTargetActivity.class);
                        intent.putExtra("send_message_mode", "send_message_mode");
                        showActivity(this, intent);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void setTabSelection(int index, Bundle... bundle) {
        // 每次选中之前先清楚掉上次的选中状态
        transaction = fragmentManager.beginTransaction();
        // The message and mine fragments are added up front when logged in, and the find fragment
        // always. hideFragments then hides them in the same transaction, so only the chosen tab
        // ends up visible.
        if (userInfoManager.checkIsLogin()) {
            if (messageMainFragment == null) {
                messageMainFragment = new MessageMainFragment();
                transaction.add(R.id.content, messageMainFragment);
            }
            if (mineMainFragment == null) {
                mineMainFragment = new MineMainFragment();
                transaction.add(R.id.content, mineMainFragment);
            }
        }
        if (findMainFragment == null) {
            findMainFragment = new FindMainFragment();
            transaction.add(R.id.content, findMainFragment);
        }

        // 隐藏所有Fragment
        hideFragments(transaction);
        // With every existing fragment hidden, the chosen one is added if new or shown if it
        // already exists.
        switch (index) {
            case 0:
                if (indexMainFragment == null) {
                    indexMainFragment = new CarMainFragment();
                    transaction.add(R.id.content, indexMainFragment);
                } else {
                    transaction.show(indexMainFragment);
                }
                break;
            case 1:
                if (isLogin) {
                    Bundle bundleObj = null;
                    // Only the first vararg bundle is used, and only when the driving fragment is
                    // created. Later selections keep the arguments it was first given.
                    if (bundle != null && bundle.length > 0) {
                        bundleObj = bundle[0];
                    }
                    if (drivingMainFragment == null) {
                        drivingMainFragment = new DrivingFragment();
                        drivingMainFragment.setArguments(bundleObj);
                        transaction.add(R.id.content, drivingMainFragment);
                    } else {
                        transaction.show(drivingMainFragment);
                    }
                } else {
                    // Logged out, any driving fragment is removed and dropped, so a later login
                    // creates a fresh one.
                    if (drivingMainFragment != null) {
                        transaction.remove(drivingMainFragment);
                        drivingMainFragment = null;
                    }
                }
                break;
            case 2:
                if (isLogin) {
                    if (messageMainFragment == null) {
                        messageMainFragment = new MessageMainFragment();
                        transaction.add(R.id.content, messageMainFragment);
                    } else {
                        transaction.show(messageMainFragment);
                    }
                } else {
                    // Logged out, tabs 2 and 4 open the login screen instead, leaving every
                    // fragment in the container hidden.
                    showActivity(this, LoginActivity.class);
                }
                break;
            case 3:
                if (findMainFragment == null) {
                    findMainFragment = new FindMainFragment();
                    transaction.add(R.id.content, findMainFragment);
                } else {
                    transaction.show(findMainFragment);
                }
                break;
            case 4:
                if (isLogin) {
                    if (mineMainFragment == null) {
                        mineMainFragment = new MineMainFragment();
                        transaction.add(R.id.content, mineMainFragment);
                    } else {
                        transaction.show(mineMainFragment);
                    }
                } else {
                    showActivity(this, LoginActivity.class);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved; such a switch is not part of the saved state.
        transaction.commitAllowingStateLoss();
        // Orientation handling applies only when logged in. Every tab except 1 is locked to
        // portrait with the detector off and the bars shown.
        if (isLogin) {
            if (index != 1) {
                if (myOrientationListener != null) {
                    myOrientationListener.disable();
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setTitleVisiable(true);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                if (myOrientationListener != null && myOrientationListener.canDetectOrientation()) {
                    myOrientationListener.enable();
                }

                // Tab 1 locks to whichever orientation the configuration currently reports; later
                // turns come from the detector.
                int mCurrentOrientation = getResources().getConfiguration().orientation;
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setTitleVisiable(true);
                    bottomLayout.setVisibility(View.VISIBLE);
                    mIsLand = false;
                } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape hides the bottom bar and title and records the state in mIsLand.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    bottomLayout.setVisibility(View.GONE);
                    setTitleVisiable(false);
                    mIsLand = true;
                }
            }
        }
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far; a null field means that fragment was never added.
        if (indexMainFragment != null) {
            transaction.hide(indexMainFragment);
        }
        if (drivingMainFragment != null) {
            transaction.hide(drivingMainFragment);
        }
        if (messageMainFragment != null) {
            transaction.hide(messageMainFragment);
        }
        if (findMainFragment != null) {
            transaction.hide(findMainFragment);
        }
        if (mineMainFragment != null) {
            transaction.hide(mineMainFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every fragment reference, then the shared transaction and manager.
        if (indexMainFragment != null) {
            transaction.remove(indexMainFragment);
            indexMainFragment = null;
        }
        if (drivingMainFragment != null) {
            transaction.remove(drivingMainFragment);
            drivingMainFragment = null;
        }
        if (messageMainFragment != null) {
            transaction.remove(messageMainFragment);
            messageMainFragment = null;
        }
        if (findMainFragment != null) {
            transaction.remove(findMainFragment);
            findMainFragment = null;
        }
        if (mineMainFragment != null) {
            transaction.remove(mineMainFragment);
            mineMainFragment = null;
        }
        transaction = null;
        fragmentManager = null;
        // Unregisters from each source subscribed in onCreate or the logout branch, stops the
        // detector and destroys the shop interface.
        unReadMsg.removeListener(this);
        userInfoManager.removeListener(this);
        if (vehicleLogic != null) {
            vehicleLogic.deleteEventListener(vehicleLogicListener);
        }
        if (myOrientationListener != null) {
            myOrientationListener.disable();
        }
        if (shopsInterface != null) {
            shopsInterface.destroy();
        }
        OffLineMap.getInstance();
        if (OffLineMap.mOffline != null) {
            OffLineMap.getInstance().offlineMapDestroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. When this activity is on top, the first press shows a toast
            // and stamps the time, and a second press within 2000 ms moves the task to the
            // background without finishing it. Example: presses at 10000 and 11500 ms differ by
            // 1500, so the second backgrounds the app; at 10000 and 12500 ms it shows the toast
            // again.
            if (GoloActivityManager.create().topActivity() instanceof GoloMainActivity) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, com.renvenix.golo3.seller.R.string.another_click_to_quit,
                            Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    moveTaskToBack(true);
                }
            } else {
                // When another activity is on top, the manager's finishActivity is called instead
                // of the default back handling.
                GoloActivityManager.create().finishActivity();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Events come from two senders, told apart by type: UnReadMsg for counts and alert marks,
        // UserInfoManager for login and logout.
        if (sender instanceof UnReadMsg) {
            switch (eventID) {
                case UnReadMsg.CHAT_UNREAD:
                    // The badge total is the sum of the unread counts for every history room with
                    // a non-empty id, plus six fixed keys.
                    ArrayList<HistoryEntity> historyEntities = MessageContent.msg_data;
                    // The count view sits inside tab 2, the third child of the row.
                    TextView msgTextView = (TextView) bottomLayout.getChildAt(2).findViewById(com.renvenix.golo3.seller.R.id.new_msg_count_text);
                    int count = 0;
                    if (historyEntities != null && !historyEntities.isEmpty()) {
                        for (HistoryEntity entity : historyEntities) {
                            String uid = entity.getChatRoom();
                            if (!TextUtils.isEmpty(uid)) {
                                count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, uid);
                            }
                        }
                    }
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_ALARM_UNREAD_MSG);
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_TRIP_UNREAD_MSG);
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_FENCE_UNREAD_MSG);
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG);
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageParameters.GOLO_NEWS);
                    count += unReadMsg.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, MessageParameters.GOLO_GROUP);
                    // Zero hides the badge, and counts above 99 are capped in the text. Example: 7
                    // shows "7" and 120 shows "99+".
                    if (count > 0) {
                        msgTextView.setVisibility(View.VISIBLE);
                        msgTextView.setText(count > 99 ? "99+" : String.valueOf(count));
                    } else {
                        msgTextView.setVisibility(View.GONE);
                    }
                    break;
                case 255:
                    // args[0] is the tab index and args[1] says whether its alert mark shows. Both
                    // are cast without checks.
                    Integer index = (Integer) args[0];
                    Boolean isShow = (Boolean) args[1];
                    if (isShow) {
                        refreshBottomMenuMsgAlertShowOrGone(index, true);
                        return;
                    } else {
                        refreshBottomMenuMsgAlertShowOrGone(index, false);
                    }
                    break;
            }

        } else if (sender instanceof UserInfoManager) {
            switch (eventID) {
                case UserInfoManager.USER_LOGIN:
                    // The message handler singleton is stripped of its listeners, released and
                    // created again, so the new session starts with a fresh instance.
                    MessageDeal.getInstance().clearlisteners();
                    MessageDeal.release();
                    MessageDeal.getInstance();
                    // 启动后台服务
                    Intent serviceIntent = new Intent(this,
                            GoloMessageService.class);
                    // Starts the background message service with action_login.
                    serviceIntent.setAction("action_login");
                    startService(serviceIntent);

                    mIsLand = false;
                    // Only the cached flag changes here. The title and fragments follow it the
                    // next time setCurrentClick runs, for example from onResume.
                    isLogin = true;
                    break;
                case UserInfoManager.USER_LOGOUT:
                    if (myOrientationListener != null) {
                        myOrientationListener.disable();
                    }

                    // Listeners are removed and then registered again on the current singletons,
                    // leaving one fresh registration on each.
                    if (userInfoManager != null) {
                        userInfoManager.removeListener(this);
                    }
                    if (unReadMsg != null) {
                        unReadMsg.removeListener(this);
                    }
                    // The driving fragment is told that the user has left.
                    if (drivingMainFragment != null) {
                        drivingMainFragment.getUserExit();
                    }

                    if (vehicleLogic != null) {
                        vehicleLogic.deleteEventListener(vehicleLogicListener);
                    }

                    unReadMsg = Singlton.getInstance(UnReadMsg.class);
                    unReadMsg.addListener(this, UnReadMsg.CHAT_UNREAD, 255);
                    userInfoManager = Singlton.getInstance(UserInfoManager.class);
                    userInfoManager.addListener(this, UserInfoManager.USER_LOGIN, UserInfoManager.USER_LOGOUT);

                    vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                    vehicleLogic.addEventListener(vehicleLogicListener, VehicleLogic.QUERY_CAR_LIST);
                    // The car window is closed and dropped, so setCarWindow builds a new one after
                    // the next login.
                    if (window != null) {
                        window.dissMisss();
                        window = null;
                    }

                    // Unread counts are reset before the flag is cleared.
                    BasePushMsg.initAllUnReadMsg();

                    isLogin = false;
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * 刷新底部车辆消息框显示框或者隐藏框
     *
     * @param index
     * @param isVisible
     */
    private void refreshBottomMenuMsgAlertShowOrGone(int index, boolean isVisible) {
        // Acts only when the index is below the tab count and a child exists there; an
        // out-of-range index changes nothing. The mark is the text2 view of that tab.
        if (bottomLayout != null && strs != null && strs.length() > index && bottomLayout.getChildAt(index) != null) {
            TextView textView = (TextView) bottomLayout.getChildAt(index).findViewById(android.R.id.text2);
            if (textView != null) {
                textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 创建车辆选择弹出框
     */
    public void setCarWindow() {
        // Built once and reused until logout clears it. The title name and left layout views are
        // handed to it.
        if (window == null) {
            window = new CarWindow(context, titleName, title_left_layout, true);
            window.setCallBack(new CarWindow.ItemCallBack() {
                @Override
                public void carItemClick(CarCord carCord, int type) {
                    // Tab 1 is shown when the picked car is type 3 and owned, or is shared as type
                    // 1 or 2 whatever its type, because && binds before ||. Only in that case is
                    // the driving fragment told of the change.
                    if ((type == 3 && vehicleLogic.isMyCar(carCord))
                            || (vehicleLogic.isCarSharedType(carCord, 1))
                            || (vehicleLogic.isCarSharedType(carCord, 2))) {
                        bottomLayout.getChildAt(1).setVisibility(View.VISIBLE);
                        if (drivingMainFragment != null) {
                            drivingMainFragment.onLeftBtnClick();
                        }
                    } else {
                        bottomLayout.getChildAt(1).setVisibility(View.GONE);
                    }
                    // Compares references, so the car fragment is notified whenever a different
                    // object is picked, even one with equal content.
                    if (curCarCord == null || curCarCord != carCord) {
                        curCarCord = carCord;
                        if (indexMainFragment != null) {
                            indexMainFragment.selectCarClick();
                        }
                    }
                }
            });
        }
    }

    private void setDrivingTabVis() {
        // Tab 1 is visible only when a current car exists and its type, taken from its serial
        // number, is 3.
        CarCord carCord = vehicleLogic.getCurrentCarCord();
        if (carCord != null) {
            String serial_no = carCord.getSerial_no();
            if (DiagnoseUtils.getGoloType(serial_no) == 3) {
                // 底部显示诊断，有蓝牙车
                bottomLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                // 底部隐藏诊断
                bottomLayout.getChildAt(1).setVisibility(View.GONE);
            }
        } else {
            bottomLayout.getChildAt(1).setVisibility(View.GONE);
        }

    }

    /**
     * 重力感应
     */
    public class MyOrientationDetector extends OrientationEventListener {

        /**
         * The activity enables and disables this detector. Events are ignored unless the user is
         * logged in, tab 1 is selected and the driving fragment exists.
         */
        public MyOrientationDetector(Context context) {
            super(context);

        }

        @Override
        public void onOrientationChanged(int rotation) {
            if (isLogin) {
                GoloLog.v("GoloMainActivity", "GoloMainActivity onOrientationChanged00000:" + rotation);
                if (currenClick == 1) {
                    if (drivingMainFragment == null) {
                        return;
                    }
                    // rotation is in degrees. 0 to 30 and 330 or more count as upright, 230 to 310
                    // as landscape, and every other value does nothing, including -1 when the
                    // device lies flat.
                    if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                        // 正向竖屏
                        if (mIsLand) {
                            GoloLog.v("GoloMainActivity", "GoloMainActivity onOrientationChanged11111:" + rotation);
                            // Turning upright while in landscape restores portrait, shows the bars
                            // and re-arms mIsCarOnline.
                            drivingMainFragment.onMyOrientationListener(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            bottomLayout.setVisibility(View.VISIBLE);
                            setTitleVisiable(true);
                            mIsCarOnline = true;
                            mIsLand = false;
                        }
                    } else {
                        // Trace: after onResume mIsCarOnline is true, so the first reading in 230
                        // to 310 takes the second branch, stays portrait and clears the flag. A
                        // later reading in that range turns landscape only if the fragment reports
                        // the car online; otherwise nothing happens.
                        if (rotation >= 230 && rotation <= 310 && !mIsLand) {
                            if (drivingMainFragment.getCarOnlineState() && !mIsCarOnline) {
                                GoloLog.v("GoloMainActivity", "GoloMainActivity onOrientationChanged22222:" + rotation);
                                drivingMainFragment.onMyOrientationListener(false, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                bottomLayout.setVisibility(View.GONE);
                                setTitleVisiable(false);
                                mIsLand = true;
                            } else if (mIsCarOnline) {
                                GoloLog.v("GoloMainActivity", "GoloMainActivity onOrientationChanged33333:" + rotation);
                                drivingMainFragment.onMyOrientationListener(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                // 正常竖屏显示
                                bottomLayout.setVisibility(View.VISIBLE);
                                setTitleVisiable(true);
                                mIsLand = false;
                                mIsCarOnline = false;
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Shows a notice over other windows. The dialog is built once on the application context and
     * reused.
     */
    public void showNotifyDialog(String msg) {
        // 创建Dialog
        if (notifyDialog == null) {
            notifyDialog = new NotifyDialog(GoloApplication.context);
            // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window; Android allows
            // this window type only with the overlay permission.
            notifyDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            notifyDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button broadcasts a fixed action, closes the dialog and opens the
                    // login screen with clearAll set. FLAG_ACTIVITY_NEW_TASK is required because
                    // the start comes from a non-activity context.
                    GoloApplication.context.sendBroadcast(new Intent("android.intent.action.goloLogin"));
                    notifyDialog.dismiss();
                    Intent intent_login = new Intent(GoloApplication.context, LoginActivity.class);
                    intent_login.putExtra("clearAll", true);
                    intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GoloApplication.context.startActivity(intent_login);
                }
            });
        }
        // Later calls only replace the message text before showing the dialog again.
        notifyDialog.getMessage().setText(msg);
        notifyDialog.show();

    }

    static {
        try {
            // This runs once when the class is loaded, before any instance exists. isLICENSE
            // records whether the native library loaded; an absent library throws
            // UnsatisfiedLinkError, which leaves it false.
            System.loadLibrary("LICENSE");
            ApplicationConfig.isLICENSE = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            // Exception is caught as well, so any other load failure also leaves the flag false.
            ApplicationConfig.isLICENSE = false;
        }
    }

    /**
     * 检查小秘升级
     */
    private void checkMinidiagUpdate() {
        // Runs only when APP_ID is "121" and the other package is installed; otherwise it does
        // nothing, not even the network toast.
        if (ApplicationConfig.APP_ID.equals("121") && CommonUtils.isInstall(this, "com.renvenix.minidiag")) {
            if (Utils.isNetworkAccessiable(this)) {
                AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
                        this);
                String updateistestString = "0";
                String minidiagVersion = "0.0.0";

                try {

                    // Sends the installed package's own version; if the lookup fails, "0.0.0" is
                    // sent.
                    minidiagVersion = this.getPackageManager().getPackageInfo(
                            "com.renvenix.minidiag", 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                chackUpdata.checkUpdate(minidiagVersion, "zh",
                        ApplicationConfig.MINIDIAG_APP_ID, updateistestString,
                        new HttpResponseEntityCallBack<UpdateInfo>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode,
                                                   int code, String msg, UpdateInfo updateinfo) {
                                if (stateCode == 4
                                        && String.valueOf(code).equals("0")) {
                                    if (updateinfo != null) {
                                        // This flag and the MINIDIAG_APP_ID in the request are the
                                        // only differences from the app's own update check.
                                        updateinfo.setMinidiag(true);
                                        UpdateManager um = new UpdateManager(
                                                GoloMainActivity.this, updateinfo);
                                        um.startDownload();
                                    }
                                }
                            }
                        });
            } else {
                Toast.makeText(this, com.renvenix.golo3.seller.R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
