/*
 * Shows where the user's road friends are on a map and lets the user invite one to share a trip
 * track. Once the location callback reports a position or the map finishes loading, getDate asks
 * FindOnroadLogic for friends, either all of them or a group chosen in SelectContactActivity. The
 * answer comes back through the PropertyListener as message type 1, and addMarkToMap then draws
 * the markers and shows a summary toast. The friends list stored by that listener is the one
 * onMarkerClick indexes, so a tap only works after a search result has arrived.
 */
package com.renvenix.golo3.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindOnroadLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;

/**
 * 发现路友
 *
 */
public class FindOnroadActivity extends GoloMapBaseActivity implements
        GoloMarkerClickListener {

    private static final String TAG = "FindOnroadActivity";
    /**
     * Values that indexTab is compared against in addMarkToMap; the shown code only ever assigns 0
     * or 1.
     */
    private static final int NEARBY_FRIENDS = 0, ASSIGN_FRIENDS = 1, ALL_FRIENDS = 2;
    /**
     * Which search the next result belongs to: 0 means all friends and 1 means a chosen group.
     * addMarkToMap reads it to pick the wording of its summary toast.
     */
    private int indexTab = 0;
    private int queryPage = 0;
    private View headView;
    private ImageButton position, big, small;
    private TextView traffic;
    private List<ContactEntity> data;
    private int whiteColor;
    private Context mContext;
    private boolean isAllOffline = false;
    /**
     * Request code shared by rightClick and the tab handler when they open SelectContactActivity;
     * onActivityResult accepts only results carrying this code.
     */
    private final int INVITE_REQUEST = 100;
    private ContactDao contactDao;
    private FindOnroadLogic findOnroadLogic;
    /**
     * Last successful search result. onMarkerClick indexes it by marker ID, which relies on the
     * markers having been added in the same order as this list.
     */
    private List<LBSOnroadUserInfo> friends;
    RelativeLayout scanView;
    private ImageView im_scan;
    private boolean isAnimation = false;
    RotateAnimation animation;
    /**
     * Positions of the current markers, rebuilt on every result and passed to autoZoom so the
     * camera fits all of them.
     */
    private List<LcLatlng> points = new ArrayList<LcLatlng>();
    private FindInterface findInterface;
    private VehicleLogic vehicleLogic;
    private ShowMapMarker mShowMapMarker;
    private LocationResult location;
    private View viveView;
    private TextView toastTv;
    /**
     * Nicknames from the latest result, joined into the summary toast text.
     */
    private List<String> groupNames;
    private SuggestedDialog suggestedDialog;
    private UserInfoManager userInfoManager;
    private PagerSlidingTabStrip tabs;

    /**
     * The layout must be attached by addSubContentView before initView looks up its views. The
     * logic object is registered for event types 0 and 1, but only type 1 is handled. The toast
     * view viveView is inflated once and reused both by showOffineToast and by
     * mShowMapMarker.init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findInterface = new FindInterface(this);
        mShowMapMarker = ShowMapMarker.getInstance();
        contactDao = DaoMaster.getInstance().getSession().getContactDao();
        whiteColor = resources.getColor(R.color.white);
        vehicleLogic = new VehicleLogic();
        viveView = getLayoutInflater().inflate( R.layout.find_onroad_toast_layout, null);
        toastTv = ( TextView) viveView.findViewById(R.id.offline_friends);
        addSubContentView(getString(R.string.find_onroad_text),
                R.layout.find_onroad_layout, R.string.find_onroad_assign_friends);
        initView();
        initListener();
        findOnroadLogic = new FindOnroadLogic(context);
        findOnroadLogic.addListener(listener, new int[]{0, 1});

        mMapManager.setGoloMarkerClickListener(this);
        groupNames = new ArrayList<>();
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        mShowMapMarker.init(this,mMapManager,viveView,1);
    }

    private void initListener() {
        // On success the callback hides the locate button, stores the fix, stops location updates
        // and runs a search for all friends. On failure the button is shown again so the user can
        // retry through requestLocation, and the scan animation stops.
        setLocationEnable(true);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        setOnLocationListener(new LocationResultCallback() {

            @Override
            public void onLocationResult(boolean result, LocationResult mResult) {
                if (result) {
                    position.setVisibility(View.GONE);
                    if (!isAnimation) {
                        showAnimation(true);
                    }
                    location = mResult;
                    findOnroadLogic.setmResult(mResult);
                    showLocation(mResult);
                    finishRequestLocation();
                    // An empty id string means a search for all friends with no user_list
                    // parameter.
                    getDate("");
                } else {
                    position.setVisibility(View.VISIBLE);
                    showAnimation(false);
                    Toast.makeText(context, R.string.find_nearby_location_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMapLoadResult() {//地图加载完成后，获取路友位置信息
                // Also searches once the map has loaded, so with a fast location fix two searches
                // may be sent, each ending in a type 1 result.
                getDate("");
            }

            @Override
            public void onMapNotNorth(boolean result) {
                // The locate button doubles as a compass: it shows the north icon while the map is
                // rotated away from north.
                if (result) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }
        });
        scanView.setOnClickListener(this);
    }

    /**
     * headView is inflated here but never attached in this class. The scan animation is started
     * straight away, so a spinner shows until the first result or a location failure stops it.
     */
    private void initView() {
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        position.setVisibility(View.GONE);

        headView = getLayoutInflater().inflate(
                R.layout.find_onroad_head_layout, null);

        im_scan = (ImageView) findViewById(R.id.scan_image);
        scanView = (RelativeLayout) findViewById(R.id.scan_bg);
        initAnimation();
        showAnimation(true);
    }

    /**
     * 初始化旋转动画
     */
    private void initAnimation() {
        // One full turn about the view's centre every 2000 ms at a constant speed. A repeat count
        // of -1 equals Animation.INFINITE, so it spins until showAnimation(false) clears it.
        animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(animation);
    }

    /**
     * 显示或隐藏扫描动画
     */
    private void showAnimation(boolean show) {
        // isAnimation mirrors whether the spinner is shown; callers check it to avoid restarting
        // an animation that is already running.
        if (show) {
            isAnimation = true;
            im_scan.setAnimation(animation);
            scanView.setVisibility(View.VISIBLE);

        } else {
            isAnimation = false;
            im_scan.clearAnimation();
            scanView.setVisibility(View.GONE);
        }
    }

    /**
     * 查找路友
     *
     * @param memberIDS memberIDS不为空时，查找该组路友，为空时查找所有路友
     */
    private void getDate(String memberIDS) {
        // The reply does not come back here: FindOnroadLogic reports it to the PropertyListener as
        // message type 1. indexTab is set here so that addMarkToMap knows which kind of search the
        // reply belongs to.
        Map<String, String> params = new HashMap<String, String>();
        if (!isAnimation) {
            showAnimation(true);
        }

        if (!StringUtils.isEmpty(memberIDS) && memberIDS.length() > 0) {
            indexTab = 1;
            params.put("user_list", memberIDS);
            findOnroadLogic.getFriends(params);
        } else {
            indexTab = 0;
            findOnroadLogic.getFriends(params);
        }

    }

    /**
     * 在地图上标出路友位置，并提示路友信息
     * @param lists
     */
    private void addMarkToMap(List<LBSOnroadUserInfo> lists) {
        // For each friend, the nickname and avatar come from the local contact table (keyed by
        // user id) when it has a row and are copied onto the result item; the marker model takes
        // the result item's nickname and the row's avatar.
        groupNames.clear();
        points.clear();
        List< TrackModeUserInfo> userInfos = new ArrayList<>();
        GoloLog.v("addMarkToMap","addMarkToMap0000:"+lists.size());
        for (int i = 0; i < lists.size(); i++) {
            LBSOnroadUserInfo pOnroadUserInfo = lists.get(i);
            ContactEntity entity = contactDao.queryContact(pOnroadUserInfo.getUser_id());
            LcLatlng nearbyFriendlatlng = new LcLatlng(pOnroadUserInfo
                    .getLat().doubleValue(), pOnroadUserInfo.getLon()
                    .doubleValue());
            if (entity != null) {
                pOnroadUserInfo.setNick_name(entity.getNick_name());
                pOnroadUserInfo.setFace_url(entity.getFace_url());
            }
            points.add(nearbyFriendlatlng);
            TrackModeUserInfo userInfo =
                    new TrackModeUserInfo();
           userInfo.setUsername(pOnroadUserInfo.getNick_name());
           userInfo.setUserIconPath(entity == null ? null : entity.getFace_url());
           userInfo.setUserPoint(nearbyFriendlatlng);
            userInfos.add(userInfo);
            GoloLog.v("addMarkToMap","addMarkToMap1111:"+pOnroadUserInfo.toString());

            groupNames.add(pOnroadUserInfo.getNick_name());
        }

        // The marker key "friends" is the same string onMarkerClick checks to tell these markers
        // apart from others.
        mShowMapMarker.showMarkerPosi(userInfos,"friends",true);
        mMapManager.autoZoom(true,points);

        // Example: for nicknames A and B the loop builds "A、B、". For the all-friends tab that
        // string is replaced by the count text filled with "2". For a chosen group the trailing
        // separator is cut off, giving "A、B" inside the group text. Any other indexTab value would
        // show the joined string unchanged.
        if (groupNames.isEmpty() || groupNames.size() <= 0) {
        } else {
            String groupName = "";
            for (int i = 0; i < groupNames.size(); i++) {
                groupName = groupName + groupNames.get(i) + "、";
            }
            switch (indexTab) {
                case NEARBY_FRIENDS:
                    groupName = String.format(
                            getResources().getString(
                                    R.string.find_onroad_nums), groupNames.size() + "");
                    break;
                case ASSIGN_FRIENDS:
                    groupName = String.format(getResources().getString(
                            R.string.find_onroad_assign_offline_friends),
                            groupName.substring(0, groupName.length() - 1));
                    break;
            }
            showOffineToast(groupName);
        }

    }

    /**
     * One Toast is reused through the static field and always shows viveView, a custom view across
     * the bottom whose text goes into toastTv. This avoids stacking a new toast for every result.
     */
    private void showOffineToast(String monsterName) {
        toastTv.setText(monsterName);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(viveView);
        toast.show();
    }
    /**
     * Static, so it outlives this activity; the back key, leftClick and onDestroy cancel it and
     * set it to null.
     */
    private static Toast toast;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the scan overlay hides the spinner and calls destory on the logic, which
            // lets the user stop waiting for a search.
            case R.id.scan_bg:
                showAnimation(false);
                findOnroadLogic.destory();
                break;
            case R.id.pos:
                requestLocation();
                break;
            case R.id.big://放大
                setOnZoomInClicked();
                break;
            case R.id.small://缩小
                setOnZoomOutClicked();
                break;
            case R.id.traffic://交通
                // The icon is chosen from the state before the toggle: if traffic is on now, it is
                // about to be turned off, so the closed icon is set first and then
                // setOnTrafficClicked switches the layer.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a successful pick from the contact screen with an intent attached starts a group
        // search. The chosen ids arrive in the "ids" extra and are passed to getDate as the
        // user_list value.
        if (resultCode == RESULT_OK) {
            if (requestCode == INVITE_REQUEST && data != null) {
                String memberIDS = data.getStringExtra("ids");
                getDate(memberIDS);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void rightClick(int tab) {
        super.rightClick(tab);
        // Opens the same contact picker as tab 1, using the same three marker extras; the
        // selection comes back through onActivityResult with INVITE_REQUEST.
        indexTab = 1;
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("findOnroadSelect", "findOnroadSelect");
        intent.putExtra("forward", "forward");
        intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
        startActivityForResult(intent, INVITE_REQUEST);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 请求Tab数据列表
     */
    private class OnTabClickListener implements PagerSlidingTabStrip.OnTabClickable {

        @Override
        public void tabClick(int id) {

            // Old markers are cleared before a new search so results from the previous tab do not
            // stay on the map.
            setLoadViewVisibleOrGone(false);
            mMapManager.clear();//清除地图上之前的标记
            switch (id) {
                case 0:
                    indexTab = 0;//设置选中tab
                    groupNames.clear();
                    getDate("");
                    break;
                case 1:
                    indexTab = 1;
                    Intent intent = new Intent(FindOnroadActivity.this,
                            SelectContactActivity.class);
                    intent.putExtra("findOnroadSelect", "findOnroadSelect");
                    intent.putExtra("forward", "forward");
                    intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
                    startActivityForResult(intent, INVITE_REQUEST);
                    break;

            }
        }

    }

    private SendTask.Callback callback = new SendTask.Callback() {

        // Each outcome is posted to the UI thread, so the toast is shown there whichever thread
        // reports the send.
        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_LONG).show();
                }
            });

        }
    };

    @Override
    public void onDestroy() {
        // Teardown stops the pending search and interface work, location updates and the logic
        // listener, then stops the marker display if it is still running before releasing it.
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        findOnroadLogic.destory();
        findInterface.destroy();
        finishRequestLocation();
        findOnroadLogic.removeListener(listener);
        Singlton.getInstance(FriendsEventManager.class).removeListener(listener);
        if (mShowMapMarker != null) {
            if (!mShowMapMarker.isStopShowMarker()) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            mShowMapMarker.destoryMarker();
        }
    }

    @Override
    public void onMarkerClick(int ID, String key, LcLatlng point) {
        GoloLog.i(TAG, "title" + key);
        if ("friends".equals(key)) {
            final LBSOnroadUserInfo onroadUserInfo = friends.get(ID);
            LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(onroadUserInfo.getUser_id(), onroadUserInfo.getUser_id());
            if (lti != null) {
                // 当前用户已经加入了车队,直接跳到对应的活动的轨迹。
                Intent intent = new Intent(context, ShareTrackActivity.class);
                intent.putExtra("shareTrackTypeID", 0);
                intent.putExtra("roomId", onroadUserInfo.getUser_id());
                intent.putExtra("chattype", 0);
                intent.putExtra("jumpType", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                if (checkCarIsShared(onroadUserInfo.getSn())) {
                    Intent intent = new Intent();
                    intent.setClass(context, TrackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", onroadUserInfo.getSn());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("sn", onroadUserInfo.getSn());
                    findInterface.getGoloOnroadFriends(params, new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int returnCode, String returnMessage, List<LBSOnroadUserInfo> entity) {
                            // Only state code 4 is acted on: the first returned entry supplies sn
                            // and trip data, and it is given the tapped friend's user id so the
                            // invitation reaches that friend.
                            switch (stateCode) {
                                case 4:
                                    LBSOnroadUserInfo info = entity.get(0);
                                    info.setUser_id(onroadUserInfo.getUser_id());
                                    showConfirmDialog(info);
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    private void showConfirmDialog(final LBSOnroadUserInfo info) {
        // The hint is filled with the current user's nickname and also serves as the message when
        // the user leaves the text box empty.
        String messageHint = String.format(getResources().getString(R.string.find_onroad_share_dialog_hint), userInfoManager.getNickname());
        suggestedDialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                SendMessageTask sendMessageTask = new SendMessageTask();
                List<String> userIds = new ArrayList<>();
                userIds.add(info.getUser_id());
                try {
                    String message = suggestedDialog.getEditViewText();
                    if(StringUtils.isEmpty(message)) {
                        message = messageHint;
                    }
                    // The invitation carries the car sn, trip sn and trip start time, and its
                    // outcome is reported through callback. Any exception thrown here is printed
                    // and reported as a failed send through callback.
                    sendMessageTask.sendInviteTrackMessage(userIds, message, callback, info.getSn(), info.getTripSn(), info.getTripStartTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.sendFailed();
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {
            }
        });
        // The title, buttons and hint are set after show().
        suggestedDialog.show();
        suggestedDialog.setTitle(R.string.find_onroad_share_dialog_text);
        suggestedDialog.setCancelButton(com.renvenix.golo3.map.R.string.cancel_img);
        suggestedDialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
        suggestedDialog.setEditViewHint(messageHint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and drops the shared toast so it does not linger over the next screen, then
        // finishes through GoloActivityManager. Other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (toast != null) {
                    toast.cancel();
                }
                toast = null;

                GoloActivityManager.create().finishActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    private PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int msgType, Object... values) {
            // Message type 1 carries a status string in values[0]; only "suc" means values[1]
            // holds the friend list. Both outcomes first clear the map and stop the spinner, and
            // any other status shows the no-friends toast.
            switch (msgType) {
                case 1://获取好友信息返回
                    mMapManager.clear();
                    showAnimation(false);
                    String toastStr = values[0].toString();
                    GoloLog.v("addMarkToMap","addMarkToMapaaaa:"+toastStr);
                    if ("suc".equals(toastStr)) {
                        friends = (List<LBSOnroadUserInfo>) values[1];
                        GoloLog.v("addMarkToMap","addMarkToMapaaaa:"+friends.size());
                        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {//商户版登录不同步好友（LoginLogic），先从服务器取，到了(4369)再标出
                            Singlton.getInstance(FriendsEventManager.class).addListener(listener, 4369);
                            Singlton.getInstance(FriendsManager.class).getFriendsFromNet(context);
                        } else {
                            addMarkToMap(friends);
                        }
                    } else {
                        showOffineToast(getString( R.string.find_nearby_no_frends));
                    }
                    break;
                case 4369://好友已同步到本地
                    addMarkToMap(friends);
                    break;
            }
        }
    };

    /**
     * Linear search of the user's own cars for a matching serial number; it returns true at the
     * first match and false when the list is null or empty.
     */
    private boolean checkCarIsShared(String serial_no) {
        boolean isShared = false;
        List<CarCord> cars = vehicleLogic.getcarCordList();

        if (cars != null) {

            for (int i = 0; i < cars.size(); i++) {
                if (serial_no.equals(cars.get(i).getSerial_no())) {
                    return true;
                }
            }
        }
        return isShared;
    }
}
