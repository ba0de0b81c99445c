/*
 * Shows the user's online car friends on a map and lets them open or request a shared track for a
 * friend. Once logged in and visible, the fragment asks FindOnroadLogic for friends, either nearby
 * or from a chosen id list. Results come back through the shared PropertyListener, which hands
 * them to addMarkToMap. addMarkToMap fills the names from the local contact table, places markers
 * and shows a summary toast. Tapping a marker leads to ShareTrackActivity, TrackActivity, or a
 * server lookup that ends in an invite dialog. The contactDao must be set before any result
 * arrives, and the isLogin and isShow flags gate refetching and toasts.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindOnroadLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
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
 * 寻找联机车友
 */
public class FindOnRoadFragment extends GoloMapBaseFragment implements View.OnClickListener, GoloMarkerClickListener {

    /**
     * Log tag used by onMarkerClick.
     */
    private static final String TAG = "FindOnroadActivity";
    private ImageButton position, big, small;
    private TextView traffic;

    private List<String> groupNames;
    private LocationResult location;

    private List<LBSOnroadUserInfo> friends;
    private List<LBSOnroadUserInfo> shownFriends = new ArrayList<LBSOnroadUserInfo>();
    private FindOnroadLogic findOnroadLogic;
    private SuggestedDialog suggestedDialog;
    /**
     * Static, so a single toast is reused by every instance and re-texted on each show; onKeyDown
     * cancels it and sets it back to null.
     */
    private static Toast toast;
    private VehicleLogic vehicleLogic;
    private ShowMapMarker mShowMapMarker;
    private Context context;
    private PagerSlidingTabStrip tabs;
    /**
     * Which query produced the current friend list (NEARBY_FRIENDS or ASSIGN_FRIENDS), read by
     * addMarkToMap to pick the toast wording.
     */
    private int indexTab = 0;
    private static final int NEARBY_FRIENDS = 0;
    private static final int ASSIGN_FRIENDS = 1;
    private static final int ALL_FRIENDS = 2;
    private int queryPage = 0;
    private boolean isAllOffline = false;
    private final int INVITE_REQUEST = 100;
    private View toastView;
    private TextView toastTv;
    private View headView; //搜索添加好友布局
    private List<ContactEntity> data;
    private ContactDao contactDao;//联系人库
    private FindInterface findInterface;
    private int whiteColor;
    private ImageView im_scan;
    RotateAnimation animation;
    /**
     * True while the scan overlay is showing, so getDate does not restart an animation that is
     * already running.
     */
    private boolean isAnimation = false;//是否正在查找
    RelativeLayout scanView;
    /**
     * Positions of the friends that matched a contact, passed to autoZoom so the map frames
     * exactly the shown markers.
     */
    private List<LcLatlng> points = new ArrayList<LcLatlng>();
    /**
     * Controls whether showOffineToast shows anything; it is cleared when the fragment becomes
     * invisible and set again before each fetch.
     */
    private boolean isShow = true;

    private UserInfoManager userInfoManager;
    /**
     * Remembers that a fetch was already started for the logged-in user, so onResume does not
     * query again on every resume.
     */
    private boolean isLogin = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a Context for views, toasts and intents; the send callback later casts it back
        // to Activity to reach the UI thread.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        findInterface = new FindInterface(context);
        mShowMapMarker = ShowMapMarker.getInstance();
        whiteColor = context.getResources().getColor(R.color.white);
        vehicleLogic = new VehicleLogic();
        toastView = LayoutInflater.from(context).inflate(R.layout.find_onroad_toast_layout, null);
        toastTv = (TextView) toastView.findViewById(R.id.offline_friends);
        headView = LayoutInflater.from(context).inflate(R.layout.find_onroad_head_layout, null);

        findOnroadLogic = new FindOnroadLogic(context);
        // Subscribes to FindOnroadLogic events 0 and 1, though the listener only acts on event 1,
        // the friend list result.
        findOnroadLogic.addListener(listener, new int[]{0, 1});
        groupNames = new ArrayList<String>();
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        // USER_LOGIN from UserInfoManager triggers a fetch when the user logs in while this page is
        // visible.
        userInfoManager.addListener(listener, UserInfoManager.USER_LOGIN);
        // The map layout is loaded through the base class, and views and listeners are wired only
        // in onFinish, once rootView exists and mMapManager can be used.
        addSubContentView(0, R.layout.find_onroad_layout, new LoadBaseFragmentCallBack() {
            @Override
            public void onFinish(View rootView) {
                initView(rootView);
                initListener();

            }
        });

        // The base class builds and returns the container view into which the sub content is
        // placed.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View rootView) {
        position = (ImageButton) rootView.findViewById(R.id.pos);
        big = (ImageButton) rootView.findViewById(R.id.big);
        small = (ImageButton) rootView.findViewById(R.id.small);
        traffic = (TextView) rootView.findViewById(R.id.traffic);
        // The position button starts hidden, although onMapNotNorth still swaps its icon.
        position.setVisibility(View.GONE);
        //查找扫描动画
        im_scan = (ImageView) rootView.findViewById(R.id.scan_image);
        scanView = (RelativeLayout) rootView.findViewById(R.id.scan_bg);
        // The animation must be created before showAnimation attaches it to im_scan, so the scan
        // overlay is visible from the first load.
        initAnimation();
        showAnimation(true);//显示动画

        // headView is handed to the marker helper here; the final argument is passed through as
        // given.
        mShowMapMarker.init(getActivity(), mMapManager, headView, 1);

    }

    private void initListener() {
        // Turns location on and connects the map controls to onClick; the compass callback
        // switches the position icon when the map is rotated away from north.
        setLocationEnable(true);
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        traffic.setOnClickListener(this);
        setOnLocationListener(new LocationResultCallback() {
            @Override
            public void onMapNotNorth(boolean isNorth) {
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean status, LocationResult mResult) {
            }

            @Override
            public void onMapLoadResult() {
            }
        });
        // Tapping the scan overlay cancels an ongoing search (see onClick).
        scanView.setOnClickListener(this);
        // Marker taps are routed to onMarkerClick.
        mMapManager.setGoloMarkerClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), FindOnRoadFragment.class.getName()); //通知百度移动统计页面切换
        // Redraws the last result after a resume because the map may have dropped its markers.
        if (friends != null && friends.size() > 0) {
            addMarkToMap(friends);
        }

        // Covers a login that finished on another screen: the first visible resume with a
        // logged-in user opens the contact table, hides the login hint and starts a nearby search.
        if (!isLogin && getUserVisibleHint() && Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            isLogin = true;
            if (contactDao == null) {
                contactDao = DaoMaster.getInstance().getSession().getContactDao();
            }
            showNoDataView(false);
            isShow = true;
            getDate("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), FindOnRoadFragment.class.getName());
    }

    //寻找朋友动画
    private void initAnimation() {
        // One full turn around the image centre every 2000 ms, linear and repeating without end,
        // used as the searching indicator until a result arrives.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        im_scan.startAnimation(animation);
    }

    /**
     * Toggles the overlay and isAnimation together, so the flag always matches whether the scan
     * image is spinning.
     */
    private void showAnimation(boolean isShow) {
        if (isShow) {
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
     * 获取联机车友列表
     */
    private void getDate(String memberIDS) {
        Map<String, String> params = new HashMap<String, String>();
        // Restarts the scan overlay only when it is not already running.
        if (!isAnimation) {
            showAnimation(true);//显示动画
        }

        // An empty or null id string means a nearby search with no parameters; otherwise the
        // comma-joined ids go out as user_list and the result is treated as an assigned-friends
        // query.
        if (StringUtils.isEmpty(memberIDS) || memberIDS.length() <= 0) {
            indexTab = NEARBY_FRIENDS;
            findOnroadLogic.getFriends(params);
        } else {
            indexTab = ASSIGN_FRIENDS;
            params.put("user_list", memberIDS);
            findOnroadLogic.getFriends(params);
        }
    }

    /**
     * 添加标记到地图
     *
     * @param infos
     */
    private void addMarkToMap(List<LBSOnroadUserInfo> infos) {
        // Both lists are rebuilt from scratch on each call, so repeated calls from onResume do not
        // pile up entries.
        groupNames.clear();
        points.clear();
        shownFriends.clear();
        List<TrackModeUserInfo> result = new ArrayList<TrackModeUserInfo>();
        for (int i = 0; i < infos.size(); i++) {
            LBSOnroadUserInfo info = infos.get(i);
            // Each friend is looked up in the local contact table by user id, so contactDao must
            // already be set when this runs.
            ContactEntity entity = contactDao.queryContact(info.getUser_id());
            LcLatlng lcLatlng = new LcLatlng(info.getLat(), info.getLon());
            // Friends with no local contact are skipped entirely: no marker, no zoom point and no
            // name in the toast.
            if (entity != null) {
                info.setNick_name(entity.getNick_name());
                info.setFace_url(entity.getFace_url());
                points.add(lcLatlng);
                shownFriends.add(info);
                TrackModeUserInfo modeUserInfo = new TrackModeUserInfo();
                modeUserInfo.setUsername(entity.getNick_name());
                GoloLog.v("addMarkToMap", "addMarkToMap1111:" + entity.getFace_url());
                modeUserInfo.setUserIconPath(entity.getFace_url());
                modeUserInfo.setUserPoint(lcLatlng);
                modeUserInfo.setOnLineStatus(info.getCar_status());
                result.add(modeUserInfo);
                groupNames.add(info.getNick_name());
            }
        }
        // Markers are given the title "friends", which onMarkerClick checks to tell friend markers
        // from others.
        mShowMapMarker.showMarkerPosi(result, "friends", true);
        // Fits the map view to the positions of the friends that are shown.
        mMapManager.autoZoom(true, points);

        // The toast is shown only when at least one friend matched a contact.
        if (!groupNames.isEmpty() && groupNames.size() > 0) {
            String text = "";
            // Joins the names with "、" after each one, e.g. A and B give "A、B、"; the assigned case
            // later cuts the last character, giving "A、B".
            for (int i = 0; i < groupNames.size(); i++) {
                text += groupNames.get(i) + "、";
            }
            // The nearby case ignores the joined names and shows only the count, e.g. 3 friends
            // fill "3" into find_onroad_nums.
            switch (indexTab) {
                case NEARBY_FRIENDS:
                    text = String.format(getResources().getString(R.string.find_onroad_nums), "" + groupNames.size());
                    break;
                case ASSIGN_FRIENDS:
                    text = String.format(getResources().getString(R.string.find_onroad_assign_offline_friends), text.substring(0, text.length() - 1));
                    break;
            }
            showOffineToast(text);
        }
    }

    /**
     * Does nothing while isShow is false, so a hidden page shows no toast; the shared toast is
     * created once and then only re-texted.
     */
    private void showOffineToast(String text) {
        if (isShow) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            toast.setText(text);
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the scan overlay and calls findOnroadLogic.destory() to end the running
            // search.
            case R.id.scan_bg:
                showAnimation(false);//隐藏动画
                findOnroadLogic.destory();
                break;
            // Opens the contact picker; its result returns to onActivityResult under
            // INVITE_REQUEST.
            case R.id.friends_add_friend: //邀请好友
                indexTab = ASSIGN_FRIENDS;
                Intent intent = new Intent(context, SelectContactActivity.class);
                intent.putExtra("findOnroadSelect", "findOnroadSelect");
                intent.putExtra("forward", "forward");
                intent.putExtra("findOnRoadFlag", "findOnRoadFlag");
                // The request code INVITE_REQUEST (100) is what onActivityResult matches to read
                // the selected ids.
                startActivityForResult(intent, INVITE_REQUEST);
                break;
            case R.id.pos:
                requestLocation();
                break;
            case R.id.big:
                setOnZoomInClicked();
                break;
            case R.id.small:
                setOnZoomOutClicked();
                break;
            case R.id.traffic:
                // The icon is chosen from the traffic state before the toggle, so it shows the
                // action that the next tap will perform.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with data starts a search; the ids extra goes to getDate, which
        // queries those friends.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INVITE_REQUEST && data != null) {
                String memberIDS = data.getStringExtra("ids");
                getDate(memberIDS);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
         * 清空资源和消息监听器
		 */
        findOnroadLogic.destory();
        // Releases the network helpers and the listeners, then stops the marker display if
        // it is still running before destroying its markers.
        findInterface.destroy();
        findOnroadLogic.removeListener(listener);
        userInfoManager.removeListener(listener);
        if (mShowMapMarker != null) {
            if (!mShowMapMarker.isStopShowMarker()) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            mShowMapMarker.destoryMarker();
        }
    }

    @Override
    public void onMarkerClick(int position, String title, LcLatlng latLng) {
        GoloLog.i(TAG, "title" + title);
        // Only friend markers react; position is used as an index into the shown friends list.
        if ("friends".equals(title)) {
            final LBSOnroadUserInfo onroadUserInfo = shownFriends.get(position);
            // If a share-track record exists for this user id (used as both keys), the track share
            // screen opens directly for that room.
            LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(onroadUserInfo.getUser_id(), onroadUserInfo.getUser_id());
            if (lti != null) {
                Intent intent = new Intent(context, ShareTrackActivity.class);
                intent.putExtra("shareTrackTypeID", 0);
                intent.putExtra("roomId", onroadUserInfo.getUser_id());
                intent.putExtra("chattype", 0);
                intent.putExtra("jumpType", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// new Intent() 到Fragment（非Activity）
                context.startActivity(intent);

            } else {
                // If the friend's serial number is one of the user's own cars, the track screen
                // opens with that sn instead of a request.
                if (checkCarIsShared(onroadUserInfo.getSn())) {
                    Intent intent = new Intent();
                    intent.setClass(context, TrackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", onroadUserInfo.getSn());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    // Otherwise the server is asked about this sn; on state code 4 the first
                    // result gets the clicked friend's user id and is used to offer an invitation.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sn", onroadUserInfo.getSn());
                    findInterface.getGoloOnroadFriends(params, new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSOnroadUserInfo> result) {
                            switch (stateCode) {
                                case 4: // 数据处理成功
                                    LBSOnroadUserInfo info = result.get(0);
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
        // The default invitation text is formatted with the current user's nickname and serves as
        // both the edit hint and the fallback message.
        final String messageHint = String.format(getResources().getString(R.string.find_onroad_share_dialog_hint), userInfoManager.getNickname());
        suggestedDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int position) {
                SendMessageTask sendMessageTask = new SendMessageTask();
                List<String> userIds = new ArrayList<String>();
                userIds.add(info.getUser_id());
                try {
                    String message = suggestedDialog.getEditViewText();
                    // A blank edit field falls back to the formatted hint, so an invitation never
                    // goes out without text.
                    if (StringUtils.isEmpty(message)) {
                        message = messageHint;
                    }
                    sendMessageTask.sendInviteTrackMessage(userIds, message, callback, info.getSn(), info.getTripSn(), info.getTripStartTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {

            }
        });
        // The dialog is shown first and only then given its title, buttons and hint.
        suggestedDialog.show();
        suggestedDialog.setTitle(R.string.find_onroad_share_dialog_text);
        suggestedDialog.setCancelButton(com.renvenix.golo3.map.R.string.cancel_img);
        suggestedDialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
        suggestedDialog.setEditViewHint(messageHint);
    }


    /**
     * Returns true for every key, so all key events are consumed; Back also cancels and clears the
     * shared toast before closing the current activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toast != null) {
                toast.cancel();
            }
            toast = null;
            GoloActivityManager.create().finishActivity();
        }
        return true;
    }

    /**
     * 判断该车辆是否共享
     * @param serial_no
     * @return
     */
    private boolean checkCarIsShared(String serial_no) {
        // Linear scan of the user's car list by serial number, e.g. "A1" matches a car whose
        // serial is "A1"; a null list gives false.
        List<CarCord> cars = vehicleLogic.getcarCordList();
        if (cars != null) {
            for (int i = 0; i < cars.size(); i++) {
                if (serial_no.equals(cars.get(i).getSerial_no())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 好友位置分享接口回调
     */
    private SendTask.Callback callback = new SendTask.Callback() {

        // The send task calls back on its own terms, so both results post their toast through
        // runOnUiThread.
        @Override
        public void sendSuccessfully() {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void sendFailed() {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_LONG).show();
                }
            });

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, a logged-in user gets a fresh nearby search (before
        // its view exists, onResume starts it); otherwise the login hint is shown and the login
        // screen opened.
        if (isVisibleToUser) {
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                if (im_scan == null) {
                    return;
                }
                if (contactDao == null) {
                    contactDao = DaoMaster.getInstance().getSession().getContactDao();
                }
                showNoDataView(false);
                isShow = true;
                isLogin = true;
                getDate("");
            } else {
                isLogin = false;
                showNoDataView(true, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            // When hidden, marker display stops and toasts are silenced until the page is shown
            // again.
            if (mShowMapMarker != null) {
                mShowMapMarker.stopShowMarkerPosi();
            }
            if (findInterface != null) {
                isShow = false;
            }
        }
    }

    /**
     * Handles both subscriptions, telling the sources apart by the sender's type.
     */
    private PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof FindOnroadLogic) {
                switch (eventID) {
                    // Each list result first clears the map and stops the scan overlay, whether or
                    // not it succeeded.
                    case 1: // 联机车友列表结果
                        mMapManager.clear();
                        showAnimation(false);

                        String friendsRet = args[0].toString();
                        // args[0] is the status string and args[1] the friend list on "suc"; the
                        // list is kept so onResume and onMarkerClick can use it.
                        if ("suc".equals(friendsRet)) {
                            friends = (List<LBSOnroadUserInfo>) args[1];
                            addMarkToMap(friends);
                        } else {
                            Toast.makeText(context, getString(R.string.find_nearby_no_frends), 2000).show();
                        }
                        break;
                }
            } else if (sender instanceof UserInfoManager) {
                // A login event restarts the nearby search, but only while this page is visible.
                if (eventID == UserInfoManager.USER_LOGIN) {
                    if (getUserVisibleHint() && Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        if (contactDao == null) {
                            contactDao = DaoMaster.getInstance().getSession().getContactDao();
                        }
                        showNoDataView(false);
                        isShow = true;
                        getDate("");
                    }
                }
            }
        }
    };

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        // Tapping the error view opens the login screen, matching the login hint shown in
        // setUserVisibleHint.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
