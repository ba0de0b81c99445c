/*
 * Shows one event's details, identified by the "id" intent extra, and lets the user join or cancel
 * joining it, reply, share, favorite, edit, cancel or delete it, and open its group chat. onCreate
 * wires the views and asks ActivityLogic for the detail. The reply comes back asynchronously
 * through the shared PropertyListener, and showView then fills every view from the EventInfo held
 * in info. Almost every later action reads info, ownStatus and memberEntity and reports back
 * through the same listener. Joining runs in a fixed order: location, then optional car choice,
 * then applyEvents, then a detail reload. The three tabbed lists page in more rows through a
 * tappable footer.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.adapter.ApplyMemberAdapter;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.event.adapter.ShareCarAdapter;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ValidateInfoDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the usual view clicks, three callbacks arrive here: EventCommentPop submits go to
 * onSubmit, clicks inside comment rows go to onItemClick, and share menu picks go to onClick(int).
 */
public class ActivityDetail extends BaseActivity implements EventCommentPop.onSubmitCommentListener, CommentAdapter.OnItemClickListen, BottomMenu.CallBackListener {
    // 属性
    private TextView titleText; // 标题
    private TextView tagText; // 标签
    private TextView addrText; // 活动地址
    private TextView limitText; // 限制参加人数
    private TextView contentText; // 简介
    private TextView timeText; // 开始结束时间
    private TextView statusText; // 活动状态
    private TextView whoText; // 谁创建
    private TextView publishText; // 发布时间
    // 操作
    private TextView replyCount;
    private TextView replyCountText;
    private TextView applyCount;
    private TextView applyCountText;
    private TextView shareCarText;
    private TextView carCountText;
    private TextView joinText;// 我要参加
    private TextView replyText;// 回复
    private TextView needCarText;// 是否需要车来参加
    private TextView needCarTips;
    private TextView disText;// 距离
    private FinalBitmap bitmapUtis;
    private BitmapDisplayConfig headConfig;
    private Drawable loadDrawable;
    private ImageView faceImage;
    private ImageView locationImage;

    private View mFooterView;

    /**
     * Request codes passed to startActivityForResult and routed in onActivityResult.
     * REQ_SELECT_PHONE is handled there only when the result code is 200, not RESULT_OK.
     */
    public static final int REQ_SELE_CAR = 3;
    public static final int REQ_MODIFY_EVENT = 4;// 编辑
    public static final int REQ_SELECT_CAR_GROUP = 5;// 到车队界面
    public static final int REQ_SELECT_PHONE = 6; // 请求选择联系人
    public static final int REQ_SHARE_CAR = 7;// 报名选择车
    public static final int REQ_SELECT_PIC = 8;// 选择图片

    /**
     * Extra key, always set to true, added to the intent that opens CarGroupSelectedActivity when
     * a car must be picked to join.
     */
    public static final String EVENT_SHARE_CAR_TIPS = "event_share_car_tips";

    /**
     * 图片父控件
     */
    private RelativeLayout moreImageLayout;

    /**
     * 单张图片
     */
    private ImageView singleImage, icon_enter_image4;

    // 变量
    private int grayColor;
    private int orangeColor;
    private EventInfo info;
    private String event_id;
    private VehicleLogic carLogic;

    private UserInfoManager mUserInfoManager;
    /**
     * Set to 2 once the current user is found among the event's applied user ids. Any other value
     * counts as not applied; case 19 of the listener puts it back to 0.
     */
    private int ownStatus = 0;
    private CusListView mListView;

    private ApplyMemberAdapter memberAdapter;
    private CommentAdapter commentAdapter;
    private ShareCarAdapter shareCarAdapter;

    private EventCommentPop commentPop;
    private MapLocation mMapLocation;
    private ActivityLogic mLogic;

    private int state = 0; // 0：参加人员，1：回复，2：分享车
    /**
     * Which list the load-more footer pages through. It is set by the tab clicks in onClick and
     * passed to loadMoreData.
     */
    private int currentIndex;
    private GroupInformationInterface gi;
    private Map<String, EventUserInfo> userMaps;
    /**
     * Local group-member record for the current user in the event's group. A null value is read as
     * "not a member" when joining or showing the join label.
     */
    private NewMemberEntity memberEntity;

    // popWindow 分享
    private BottomMenu mBottomMenu = null;
    private ArrayList<HashMap<String, Object>> itemList = null;
    /**
     * Set when the last list row scrolls into view and cleared when scrolling stops. Loading more
     * rows happens only through the footer tap, not through this flag.
     */
    private boolean isLastRow = false;

    // 数据
    private List<EventUserInfo> eventUserInfolist = new ArrayList<EventUserInfo>();
    /**
     * Backing lists handed to the three adapters. The paging handlers append new pages to these
     * and also to the matching lists inside info, so both grow together.
     */
    private List<EventCommentInfo> commentInfoList = new ArrayList<EventCommentInfo>();
    private List<EventUserInfo> shareCarInfoList = new ArrayList<EventUserInfo>();

    private int MAX_DATA = 0;// 当前列表的总条数
    /**
     * Page size for every paged request. It is also the threshold that decides whether a footer is
     * shown and whether a returned page was the last one.
     */
    private int NUM_DATA = 10;// 每个列表每次刷新的条目数
    /**
     * Page counters start at 1 because the first page comes with the event detail; loadMoreData
     * increments before each request, so the first tap asks for page 2.
     */
    private int appliedPage = 1;// 参加人员第几页
    private int replyPage = 1;// 回复第几页
    private int carPage = 1;// 分享车第几页

    /**
     * Hold only the most recently received page; its rows are then appended to the backing lists
     * above.
     */
    private List<EventUserInfo> userInfolist = new ArrayList<EventUserInfo>();
    private List<EventCommentInfo> commentList = new ArrayList<EventCommentInfo>();
    /**
     * Request parameters shared by all three paged lists. loadMoreData overwrites "index" on every
     * call and adds "id" or "post_id". "size" keeps the NUM_DATA set in onCreate.
     */
    private Map<String, String> map;

    // 分享
    private String shareUrl;
    private String dis;

    // 参加活动
    private double latitude;
    /**
     * Together with latitude, this holds the last successful location fix. applyEvents reads it
     * both directly and after the car-selection round trip.
     */
    private double longitude;
    private boolean isCancel = false;

    /**
     * Counts failed detail loads in a row. It is reset to 0 by initView and after giving up, and
     * it also decides whether initData shows a new progress dialog.
     */
    private int loadFailCount = 0;
    /**
     * Set on a successful apply so the detail reload in case 8 also refreshes the event's chat
     * group. Cancelling the application clears it again.
     */
    private boolean isApplySuccsss = false;

    // 活动消息
    private EventLogPushMsg eventLogPushMsg;
    private ImageView eventLogUnReaderTip;
    private LinearLayout eventLogLayout;
    private TextView eventLogUnReaderCount;
    // 活动消息图片
    private ArrayList<ImageView> imgEventLogs;

    /**
     * Setup runs in order. The singletons and the user-login listener come first, then image
     * config and colors, then intent extras, then views, data and listeners. The location client
     * comes last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        carLogic = Singlton.getInstance(VehicleLogic.class);
        mUserInfoManager = Singlton.getInstance(UserInfoManager.class);
        // The listener's UserInfoManager branch reloads the event detail when event 2 arrives.
        mUserInfoManager.addListener(listener, UserInfoManager.USER_LOGIN);

        if (null == gi)
            gi = new GroupInformationInterface(context);

        bitmapUtis = new FinalBitmap(this);
        if (headConfig == null) {
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.event_default));
            headConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.event_default));
        }

        loadDrawable = resources.getDrawable(R.drawable.event_default);
        orangeColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
        grayColor = resources.getColor(R.color.events_des_dark);

        // Optional distance string from the caller. showView shows it only when it is present.
        if (getIntent().hasExtra("dis")) {
            dis = getIntent().getStringExtra("dis");
        }

        event_id = getIntent().getStringExtra("id");

        if (event_id == null)
            GoloActivityManager.create().finishActivity();

        // Starts at page 1 with NUM_DATA rows per page; loadMoreData replaces the index before
        // each request.
        map = new HashMap<String, String>();
        map.put("index", String.valueOf(1));
        map.put("size", String.valueOf(NUM_DATA));

        // initView must run before initData, because initData calls showEventLogsCount, which
        // writes to a view that initView looks up.
        initView();
        initData();
        initListen();
        initLocation();
    }

    /**
     * Reloads memberEntity from the local group table. It does this only for a logged-in user and
     * a non-null info whose cat is not 2. Otherwise the previous value is left as it was.
     */
    private void initParams() {
        if (mUserInfoManager.checkIsLogin()) {
            GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
            if (null != info && info.getCat() != 2) {
                memberEntity = groupDao.queryNewMember(info.getGid(), ApplicationConfig.getUserId());
            }
        }
    }

    /**
     * Inflates the layout with a single share icon in the title bar. showView later replaces it
     * with resetTitleRightMenu, depending on who owns the event and what state it is in.
     */
    private void initView() {
        initView(R.string.event_detail, R.layout.event_detail_layout,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
        loadFailCount = 0;
        singleImage = (ImageView) findViewById(R.id.image_single_show_image);
        moreImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout);

        mListView = (CusListView) findViewById(R.id.event_detail_list);
        // The footer is built in code and attached here, before any adapter is set. showListStyle
        // and showFooterView later remove it or add it again.
        mFooterView = loadMoreView();
        mListView.addFooterView(mFooterView);

        titleText = (TextView) findViewById(R.id.event_theme);
        tagText = (TextView) findViewById(R.id.event_tag);
        whoText = (TextView) findViewById(R.id.event_who_created);
        timeText = (TextView) findViewById(R.id.event_time);
        addrText = (TextView) findViewById(R.id.event_address);
        limitText = (TextView) findViewById(R.id.event_limit_members);
        contentText = (TextView) findViewById(R.id.event_introduce);

        statusText = (TextView) findViewById(R.id.event_status);
        applyCount = (TextView) findViewById(R.id.apply_members);
        replyCount = (TextView) findViewById(R.id.reply_infos);
        joinText = (TextView) findViewById(R.id.want_join);
        replyText = (TextView) findViewById(R.id.detail_reply);
        needCarText = (TextView) findViewById(R.id.need_car);

        faceImage = (ImageView) findViewById(R.id.face_image);
        applyCountText = (TextView) findViewById(R.id.apply_count);
        replyCountText = (TextView) findViewById(R.id.reply_count);
        locationImage = (ImageView) findViewById(R.id.location);
        publishText = (TextView) findViewById(R.id.publish_time);
        needCarTips = (TextView) findViewById(R.id.tx_need_car_tips);

        disText = (TextView) findViewById(R.id.event_distance);
        shareCarText = (TextView) findViewById(R.id.share_cars);
        carCountText = (TextView) findViewById(R.id.share_count);
        icon_enter_image4 = (ImageView) findViewById(R.id.icon_enter_image4);

        eventLogLayout = (LinearLayout) findViewById(R.id.event_log_layout);
        eventLogUnReaderTip = (ImageView) findViewById(R.id.event_log_unreader_tip);
        eventLogUnReaderCount = (TextView) findViewById(R.id.event_log_unreader_tip_count);

        // Slots 0 to 2 hold the three thumbnail views for event log images; showView fills at most
        // this many.
        if (null == imgEventLogs)
            imgEventLogs = new ArrayList<ImageView>();
        imgEventLogs.add(0, (ImageView) findViewById(R.id.img_event_log_first));
        imgEventLogs.add(1, (ImageView) findViewById(R.id.img_event_log_second));
        imgEventLogs.add(2, (ImageView) findViewById(R.id.img_event_log_third));

    }

    /**
     * Registers the listener for the ActivityLogic event ids handled in the listener's switch,
     * plus push-count updates. It then requests the detail; the answer arrives as event 8. It is
     * called again from the case 8 retry path.
     */
    private void initData() {
        if (mLogic == null)
            mLogic = ActivityLogic.getInstance(this);

        // Each id here needs a matching case in the listener. An id that is not registered is
        // never delivered, even if it has a case.
        mLogic.addListener(listener, new int[]{ActivityLogic.EVENT_DETAIL, ActivityLogic.APPLY, ActivityLogic.CANCEL_APPLY, ActivityLogic.REPLY, ActivityLogic.DESTROY, ActivityLogic.BIND_CHAT, ActivityLogic.SHARE_URL, ActivityLogic.APPLY_USERS, ActivityLogic.COMMENTS, ActivityLogic.SHARE_CARS});

        eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
        eventLogPushMsg.addListener(listener, 1);
        showEventLogsCount();

        // Only the first attempt opens the dialog; retries after a failed load reuse the dialog
        // that is already showing.
        if (loadFailCount == 0)
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);

        mLogic.getEventDetail(event_id);

        // Takes the logic's user map reference; adapters are created once and kept across retries.
        userMaps = mLogic.userMaps;

        if (memberAdapter == null)
            memberAdapter = new ApplyMemberAdapter(this, bitmapUtis);
        if (commentAdapter == null)
            commentAdapter = new CommentAdapter(this, this, bitmapUtis);
        if (shareCarAdapter == null)
            shareCarAdapter = new ShareCarAdapter(context, bitmapUtis);
    }

    /**
     * Click handling for all these views goes to onClick(View), which ignores every click until
     * info has loaded.
     */
    private void initListen() {
        joinText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        replyCount.setOnClickListener(this);
        applyCount.setOnClickListener(this);
        shareCarText.setOnClickListener(this);

        eventLogLayout.setOnClickListener(this);

        findViewById(R.id.apply_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.reply_layout).setOnClickListener(this);
        // In the seller app the creator's name is not clickable, so no group chat opens from it.
        if (!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            findViewById(R.id.event_who_created).setOnClickListener(this);
        }

        locationImage.setOnClickListener(this);

        // Tracks whether the list reached its last row; see isLastRow.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断是否滚到最后一行
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
                    isLastRow = false;
                }
            }
        });

    }

    private void initLocation() {
        mMapLocation = new MapLocation();
        mMapLocation.setRequestLocationListener(locationListen);
    }

    /**
     * Fills every view from info, then picks the join button text and title icons. There are three
     * branches: the user created the event, the user is not logged in, or the user is logged in
     * and either applied or not. It also loads event log thumbnails and the event images. Calling
     * it again after an edit or reload refreshes everything.
     */
    private void showView(EventInfo info) {
        if(dis != null) disText.setText(Utils.getDistance(dis));
        titleText.setText(info.getSubject());
        if (!TextUtils.isEmpty(info.getLabel())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(info.getLabel());
        } else {
            tagText.setVisibility(View.GONE);
        }

        whoText.setText(info.getGroup_name());

        String need;
        if (info.getNeed_car() == 1) {
            need = getString(R.string.need_car_yes);
        } else {
            need = getString(R.string.need_car_no);
        }

        needCarText.setText(resources.getString(R.string.need_car) + ":" + need);

        addrText.setText(info.getAddr());

        contentText.setText(info.getDescription());
        limitText.setText(String.format(getString(R.string.limit_num), info.getLimit()));
        replyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.reply_count), info.getReplys()),
                String.valueOf(info.getReplys())));
        replyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(R.color.white), 20,
                String.format(getString(R.string.the_num_reply), info.getReplys()), String.valueOf(info.getReplys())));
        applyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.apply_count), info.getApplied()),
                String.valueOf(info.getApplied())));
        applyCountText.setText(Utils.getSizeSpannBuilder(orangeColor, 20,
                String.format(getString(R.string.the_num_apply), info.getApplied()), String.valueOf(info.getApplied())));
        shareCarText.setText(Utils.getColorSpannBuilder(grayColor,
                String.format(getString(R.string.the_car_num_share), info.getCar_num()), String.valueOf(info.getCar_num())));
        carCountText.setText(Utils.getSizeSpannBuilder(orangeColor, 20, String.format(getString(R.string.the_num_share), info.getCar_num()),
                String.valueOf(info.getCar_num())));

        timeText.setText(mLogic.getTimeFormat(info));

        // The map shortcut is shown only when both destination coordinates are present.
        if (null == info.getDes_lat() || null == info.getDes_lon())
            locationImage.setVisibility(View.GONE);
        else
            locationImage.setVisibility(View.VISIBLE);

        // States 5, 1 and 6 get the green badge and every other state gets grey; the same three
        // states allow the log button in onClick.
        if (info.getState() == 5 || info.getState() == 1 || info.getState() == 6) {
            statusText.setBackgroundResource(R.color.events_status_green);
        } else {
            statusText.setBackgroundResource(R.color.darkgrey);
        }

        statusText.setText(mLogic.getEventStatus(info.getState()));
        // Re-renders whichever tab was active, so a reload keeps the user on the same list.
        showListStyle(state);

        // ownStatus has to be set before the join label below is chosen. For example, a user found
        // in the applied list sees "cancel apply".
        getOwnStatus();

        String userId = mUserInfoManager.getUserId();
        if (userId != null && userId.equals(info.getUid())) { // 我创建的活动
            // For the creator, states 0 and -2 mean the event can only be deleted, so every title
            // icon is removed. Otherwise the title shows edit at index 0 and share at index 1,
            // which is the order rightClick expects.
            if (((info.getState() == 0) || (info.getState() == -2))) {
                joinText.setText(getString(R.string.delete_event)); // 已取消或失败
                resetTitleRightMenu();
            } else {
                joinText.setText(getString(R.string.cancel_event));
                resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_edit_icon, com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
            }
        } else { // 非我创建活动或未登陆
            if (info.getState() == 0 || info.getState() == -2) {
                resetTitleRightMenu(); // 不显示分享
            }

            if (!mUserInfoManager.checkIsLogin()) {
                joinText.setText(getString(R.string.want_to_join));
            } else {
                if (ownStatus == 2) { // 自己已报名
                    joinText.setText(getString(R.string.cancel_apply));
                } else { // 未参与报名（特殊处理群活动）
                    eventOpenRange(info);
                }
            }
        }

        if (info.getEventLogs() != null && info.getEventLogs().size() > 0) {
            int i = 0;
            // Shows at most three log thumbnails. With five logs, maxNum is 3 and logs 3 and 4 are
            // not shown; each log's first entry is the image address.
            int maxNum = info.getEventLogs().size() > 3 ? 3 : info.getEventLogs().size();
            for (i = 0; i < maxNum; i++) {
                bitmapUtis.display(imgEventLogs.get(i), info.getEventLogs().get(i).get(0), headConfig);
            }
        }

        showImageView(info);

        publishText.setText(String.format(getString(R.string.publish_time),
                DateUtil.getTimeByTimeStampMillis(info.getCreated(), "yyyy-MM-dd HH:mm")));

    }

    /**
     * Shows the unread push count for this event, capped for display. A count of 150 shows "99+",
     * 7 shows "7", and 0 hides the badge.
     */
    private void showEventLogsCount() {
        int count = eventLogPushMsg.getMsgCount4PostId(event_id);
        if (count > 0) {
            eventLogUnReaderCount.setVisibility(View.VISIBLE);
            if (count > 99)
                eventLogUnReaderCount.setText("99+");
            else
                eventLogUnReaderCount.setText(count + "");
        } else {
            eventLogUnReaderCount.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the join label for a logged-in user who has not applied. Events with cat 2 and events
     * not limited to the group always say "join". Group-only events (open_range 1) say "join" for
     * members and the join-group text for non-members. memberEntity is refreshed first.
     */
    private void eventOpenRange(EventInfo info) {
        initParams();
        if (info.getCat() == 2) {
            joinText.setText(getString(R.string.want_to_join));
        } else if (info.getOpen_range() == 1) { // 限制组内成员可参加
            if (null != memberEntity) {
                joinText.setText(getString(R.string.want_to_join));
            } else {
                joinText.setText(R.string.event_want_join_group);
            }
        } else {
            joinText.setText(getString(R.string.want_to_join));
        }
    }

    /**
     * Renders the cover and thumbnail grid and builds the list passed to the full-screen viewer.
     * Each entry's element 0 is the thumbnail and element 1 is the full image. The click handlers
     * keep mesList by reference, and the loop fills it before any click can happen.
     */
    private void showImageView(EventInfo info) {

        List<List<String>> imageList = info.getImages();


        // 保存图片信息
        final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();

        // 初始化，先影藏所有布局
        for (int j = 0; j < moreImageLayout.getChildCount(); j++) {

            // Every grid child starts hidden, so thumbnails from an earlier call do not stay
            // visible when the new event has fewer images.
            moreImageLayout.getChildAt(j).setVisibility(View.GONE);

        }

        // No image list at all: placeholders are shown and the grid is hidden.
        if (imageList == null) {
            faceImage.setImageDrawable(loadDrawable);
            moreImageLayout.setVisibility(View.GONE);
            singleImage.setImageDrawable(loadDrawable);

        } else {
            // get(0) : thumb 缩略图 ；get(1) : uri 图库地址
            if (!imageList.isEmpty()) {
                bitmapUtis.display(faceImage, imageList.get(0).get(0), loadDrawable, loadDrawable);
            }
            // The cover always opens the viewer at the first image, whatever the image count.
            faceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent tmpIntent = new Intent(Intent.ACTION_VIEW);

                    tmpIntent.putExtra("BUNDLE", mesList);
                    tmpIntent.putExtra("IMAGEPOSITION", 0);
                    tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                    startActivity(tmpIntent);

                }
            });
            if (imageList.size() > 1) {

                moreImageLayout.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                // With more than three images, tapping the grid container opens the viewer, and
                // the "more" arrow is shown because only three thumbnails fit.
                if (imageList.size() > 3) {
                    moreImageLayout.setOnClickListener(this);
                    icon_enter_image4.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < imageList.size(); i++) {

                    MessageObj obj = new MessageObj();

                    // Each image entry may lack a full-size address, so the uri is set only when
                    // element 1 exists; the thumbnail needs element 0.
                    if (imageList != null && !imageList.isEmpty() && imageList.get(i) != null && !imageList.get(i).isEmpty() && imageList.get(i).size() > 1) {
                        // 原图地址
                        obj.setUri(imageList.get(i).get(1));
                    }

                    if (imageList != null && !imageList.isEmpty() && imageList.get(i) != null && !imageList.get(i).isEmpty() && imageList.get(i).size() > 0) {

                        obj.setThumb(imageList.get(i).get(0));

                    }

                    mesList.add(obj);
                    ImageView maskImageView = (ImageView) moreImageLayout.getChildAt(i);

                    // Only the first three grid children get a thumbnail, but every image is still
                    // added to mesList. The viewer can therefore page through all of them,
                    // starting at the tapped index stored in the tag.
                    if (maskImageView != null && i < 3) {
                        maskImageView.setVisibility(View.VISIBLE);
                        bitmapUtis.display(maskImageView, imageList.get(i).get(0), loadDrawable, loadDrawable);
                        maskImageView.setTag(i);
                        maskImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.putExtra("BUNDLE", mesList);
                                tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
                                tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                                startActivity(tmpIntent);

                            }
                        });
                    }

                }
            } else if (imageList.size() == 1) {
                // A single image uses the separate large view instead of the grid.
                moreImageLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                MessageObj obj = new MessageObj();
                if (imageList.get(0).size() > 1 && imageList.get(0).get(1) != null) {
                    obj.setUri(imageList.get(0).get(1));
                }
                obj.setThumb(imageList.get(0).get(0));
                mesList.add(obj);

                bitmapUtis.display(singleImage, imageList.get(0).get(0), loadDrawable, loadDrawable);
                singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);

                        tmpIntent.putExtra("BUNDLE", mesList);
                        tmpIntent.putExtra("IMAGEPOSITION", 0);
                        tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                        startActivity(tmpIntent);
                    }
                });
            } else {
                // An empty but non-null list hides both image areas; the cover keeps whatever it
                // had before.
                moreImageLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the event's member list into the adapter list, replacing its contents. When the event
     * has no list, the adapter keeps its old rows.
     */
    private void getApplyUserList() {
        if (info.getUserList() != null) {
            eventUserInfolist.clear();
            eventUserInfolist.addAll(info.getUserList());
            memberAdapter.setData(eventUserInfolist);
        }
    }

    /**
     * Looks up the current user among the applied ids and stops at the first match. It never
     * lowers ownStatus, so a status reset has to happen elsewhere.
     */
    private void getOwnStatus() {
        if (info.getAppliedUserIds() != null) {
            for (int i = 0; i < info.getAppliedUserIds().size(); i++) {
                if (info.getAppliedUserIds().get(i).equals(ApplicationConfig.getUserId())) {
                    ownStatus = 2;
                    return;
                }
            }
        }
    }

    private void getEventCommentList() {
        if (info.getComments() != null) {
            commentInfoList.clear();
            commentInfoList.addAll(info.getComments());
            commentAdapter.setData(commentInfoList);
        }
    }

    private void getShareCarList() {
        if (info.getCarInfos() != null) {
            shareCarInfoList.clear();
            shareCarInfoList.addAll(info.getCarInfos());
            shareCarAdapter.setData(shareCarInfoList);
        }
    }

    /**
     * Switches the shared list to tab 0 (members), 1 (replies) or 2 (shared cars). It decides on
     * the footer, highlights the chosen counter in orange and the others in grey, and installs
     * that tab's adapter with rows refreshed from info.
     */
    private void showListStyle(int state) {
        this.state = state;

        // 显示加载的数量
        if (state == 0) {
            // A footer is offered only when fewer rows are loaded than the total. For example, 10
            // of 25 applicants goes to showFooterView; 25 of 25, or a null list, removes the
            // footer.
            if (info.getUserList() != null && info.getUserList().size() < info.getApplied()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null)
                    mListView.removeFooterView(mFooterView);
            }

        } else if (state == 1) {
            if (info.getComments() != null && info.getComments().size() < info.getReplys()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null)
                    mListView.removeFooterView(mFooterView);
            }
        } else if (state == 2) {
            if (info.getCarInfos() != null && info.getCarInfos().size() < info.getCar_num()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null)
                    mListView.removeFooterView(mFooterView);
            }
        }

        // 数量颜色
        if (state == 0) { // 参与人员
            // The same three counters are rebuilt in every branch, so only the active tab's number
            // is orange.
            applyCount.setTextColor(getResources().getColor(R.color.events_title));
            replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            shareCarText.setTextColor(getResources().getColor(R.color.events_des_dark));

            replyCount.setText(Utils.getColorSpannBuilder(grayColor,
                    String.format(getString(R.string.reply_count), info.getReplys()), String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(grayColor,
                    String.format(getString(R.string.the_car_num_share), info.getCar_num()), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.apply_count), info.getApplied()),
                    String.valueOf(info.getApplied())));

            getApplyUserList();
            mListView.setAdapter(memberAdapter);

        } else if (state == 1) { // 回复

            applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setTextColor(getResources().getColor(R.color.events_title));
            shareCarText.setTextColor(getResources().getColor(R.color.events_des_dark));

            replyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.reply_count), info.getReplys()),
                    String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(grayColor,
                    String.format(getString(R.string.the_car_num_share), info.getCar_num()), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.apply_count), info.getApplied()),
                    String.valueOf(info.getApplied())));

            getEventCommentList();
            mListView.setAdapter(commentAdapter);

        } else if (state == 2) { // 分享车

            applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            shareCarText.setTextColor(getResources().getColor(R.color.events_title));

            replyCount.setText(Utils.getColorSpannBuilder(grayColor,
                    String.format(getString(R.string.reply_count), info.getReplys()), String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(orangeColor,
                    String.format(getString(R.string.the_car_num_share), info.getCar_num()), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.apply_count), info.getApplied()),
                    String.valueOf(info.getApplied())));

            getShareCarList();
            mListView.setAdapter(shareCarAdapter);
        }
    }

    /**
     * Before leaving, the current info is returned as the result so the calling screen can refresh
     * its entry. onKeyDown does the same for the back key.
     */
    @Override
    protected void leftClick() {
        // 返回上个页面需要刷新数据
        if (info != null) {
            Intent intent = new Intent();
            intent.putExtra(CreateActivity.KEY, info);
            setResult(RESULT_OK, intent);
        }
        super.leftClick();
    }

    /**
     * The index is the position among the icons set by resetTitleRightMenu. For the creator of an
     * active event, 0 is edit and 1 is share. For anyone else, 0 is share and 1 is favorite. The
     * creator of a cancelled or failed event gets delete at 0.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        String userId = mUserInfoManager.getUserId();
        switch (index) {
            case 0:
                if (null != userId && userId.equals(info.getUid())) {
                    if ((info.getState() == 0) || (info.getState() == -2))
                        deleteEvent();
                    else
                        moddifyEvent();
                } else {
                    shareEvent();
                }
                break;

            case 1:
                if (null != userId && userId.equals(info.getUid())) {
                    shareEvent();
                } else {
                    collectEvent();
                }
                break;

            case 2:
                collectEvent();
                break;

            case 3:
                if (null != userId && userId.equals(info.getUid())) {
                    if ((info.getState() != 0) && (info.getState() != -2)) {
                        cancelEvent();
                    }
                }
                break;
        }
    }

    /**
     * Ignores clicks until the detail has loaded and whenever there is no network, so every branch
     * below can read info.
     */
    public void onClick(View v) {
        if (info == null)
            return;

        if (!NetConnectUtil.isConnected(context)) {
            Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            // Opens the full-screen viewer at the first image with every image's thumbnail and
            // full-size address, when present.
            case R.id.image_show_layout:
            case R.id.icon_enter_image4:
                List<List<String>> imageList = info.getImages();

                // 保存图片信息
                final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                for (int i = 0; i < imageList.size(); i++) {

                    MessageObj obj = new MessageObj();
                    if (info.getImages().get(i).size() > 1) {
                        obj.setUri(info.getImages().get(i).get(1));
                    }
                    obj.setThumb(info.getImages().get(i).get(0));
                    mesList.add(obj);

                }

                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.putExtra("BUNDLE", mesList);
                tmpIntent.putExtra("IMAGEPOSITION", 0);
                tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                startActivity(tmpIntent);

                break;
            // Opens the event's group chat by its group id and name, or sends a user who is not
            // logged in to login.
            case R.id.event_who_created:
                if (mUserInfoManager.checkIsLogin()) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP); // 车队

                    ChatRoom room = new ChatRoom(info.getGid(), info.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", room);

                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            // Opens the map on the event destination; nothing happens when either coordinate is
            // missing.
            case R.id.location:
                Intent intent = new Intent(context, LocationSearchActivity.class);
                if (info.getDes_lat() != null && info.getDes_lon() != null) {
                    LcLatlng latlng = new LcLatlng(info.getDes_lat(), info.getDes_lon());
                    intent.putExtra("type", "1");
                    intent.putExtra("point", latlng);
                    context.startActivity(intent);
                }
                break;
            case R.id.apply_members: // 参与人员
                currentIndex = 0;
                MAX_DATA = info.getApplied();
                showListStyle(0);
                break;

            case R.id.reply_infos: // 回复
            case R.id.reply_layout:
                currentIndex = 1;
                MAX_DATA = info.getReplys();
                showListStyle(1);
                break;

            // One button with several jobs. The creator deletes the event (states 0 and -2) or
            // cancels it. An applicant cancels the application. Anyone else starts the apply flow:
            // the location is requested, and the answer continues in locationListen and then
            // applyProcess. Each result comes back through the listener.
            case R.id.want_join:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }

                String userId = mUserInfoManager.getUserId();
                if (userId != null && userId.equals(info.getUid())) { // 自己创建的活动
                    if ((info.getState() == 0) || (info.getState() == -2)) {
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        // 活动已取消或失败，删除活动
                        mLogic.destroyEvent(info, "delete");
                    } else {
                        // 取消活动
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        mLogic.destroyEvent(info, "cancel");
                    }
                } else {
                    if (ownStatus == 2) {
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        mLogic.cancelApply(info);
                    } else {
                        // The limit is a numeric string. Applying proceeds only while it exceeds
                        // the applied count; limit "20" with 20 applied shows the "no position"
                        // toast.
                        if (Integer.parseInt(info.getLimit()) > info.getApplied()) {
                            // 报名,先定位后报名
                            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                            mMapLocation.requestLocation(context);
                        } else {
                            Toast.makeText(context, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Opens the comment popup. Its submit arrives in onSubmit, and a picked image returns
            // through REQ_SELECT_PIC, which calls addImage on this popup.
            case R.id.detail_reply: // 回复
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }

                // 显示评论弹层
                commentPop = new EventCommentPop(this);
                commentPop.setListener(this);

                break;
            // The members tab is switched even for a user who is not logged in; only the chat step
            // after it needs a login.
            case R.id.apply_layout: // 参与人员
                currentIndex = 0;
                MAX_DATA = info.getApplied();
                showListStyle(0);

                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                startToChat(0);
                break;

            case R.id.share_layout: // 分享车
                currentIndex = 2;
                MAX_DATA = info.getCar_num();
                showListStyle(2);

                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                startToChat(1);
                break;
            // The log screen shows its action button only for active events (states 5, 1, 6) and
            // only to applicants or the creator.
            case R.id.event_log_layout:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                boolean isShowButton = false;
                if ((info.getState() == 5 || info.getState() == 1 || info.getState() == 6) && (ownStatus == 2 || mUserInfoManager.getUserId().equals(info.getUid()))) {
                    isShowButton = true;
                }
                Intent intentToLog = new Intent(context, EventLogsActivity.class);
                intentToLog.putExtra("event_id", info.getId());
                intentToLog.putExtra("group_id", info.getGid());
                intentToLog.putExtra("is_show_button", isShowButton);
                context.startActivity(intentToLog);
                break;

            case R.id.share_cars:
                currentIndex = 2;
                MAX_DATA = info.getCar_num();
                showListStyle(2);
                break;
            default:
                break;
        }
    }

    /**
     * Deletion is confirmed in case 17 of the listener, which closes this screen.
     */
    private void deleteEvent() {
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
        // 删除活动
        mLogic.destroyEvent(info, "delete");
    }


    /**
     * Cancelled or failed events (states 0 and -2) only get a toast; otherwise the cancel request
     * is sent and case 17 updates the screen.
     */
    private void cancelEvent() {
        if ((info.getState() == 0) || (info.getState() == -2)) {
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else {
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
            mLogic.destroyEvent(info, "cancel");
        }
    }

    /**
     * Opens the editor with the current info; its result arrives under REQ_MODIFY_EVENT and is
     * shown by showView. In the seller app, cat 2 entries also get the "action_key" extra.
     */
    private void moddifyEvent() {
        if ((info.getState() == 0) || (info.getState() == -2)) {
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, CreateActivity.class);
            intent.putExtra(CreateActivity.KEY, info);
            //卖家APP商机修改标识
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && null != info
                    && info.getCat() == 2) {
                intent.putExtra("action_key", "seller_business_updata");  //：卖家APP修改商机
            }
            startActivityForResult(intent, REQ_MODIFY_EVENT);
        }
    }

    /**
     * Only requests the share link; the menu opens later, when event 32 delivers the URL.
     */
    private void shareEvent() {
        mLogic.getShareUrl(info.getId());
    }

    /**
     * Adds the event to favorites for a logged-in user. State code 4 counts as a response: flag
     * "0" shows the "already favorited" toast and any other flag shows success. Every other state
     * code, or an exception while sending, shows failure.
     */
    private void collectEvent() {
        if (mUserInfoManager.checkIsLogin()) {
            // 收藏活动
            FavorParent favorParent = new FavorParent();
            favorParent.setType("event");
            favorParent.setEventInfo(info);
            try {
                new MyFavoriteReportInterface(this).collectAdd(favorParent, false, new HttpResponseEntityCallBack<FavorParent>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
                        switch (stateCode) {
                            case 4:
                                if("0".equals(result.getFlag())){
                                    Toast.makeText(context, getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(context, R.string.map_fav_suc, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(context, R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
            }

        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Receives every asynchronous result for this screen. args[0] of an ActivityLogic message is
     * always a flag string such as "suc" or "fail", and args[1] carries the payload or error code.
     */
    PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof ActivityLogic) {// 事件
                String flag = (String) args[0];
                switch (eventID) {
                    // Appends one page of applicants. A page shorter than NUM_DATA is treated as
                    // the last one and removes the footer. For example, with size 10, a page of 4
                    // rows ends paging.
                    case ActivityLogic.APPLY_USERS: //分页获取活动参加人员信息列表
                        if (flag.equals("suc")) {
                            userInfolist.clear();
                            userInfolist = (List<EventUserInfo>) args[1];
                            if (userInfolist.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }

                            eventUserInfolist.addAll(userInfolist);
                            info.getUserList().addAll(userInfolist);

                            memberAdapter.setData(eventUserInfolist);
                            memberAdapter.notifyDataSetChanged();
                        } else if (flag.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // Same paging rule as the applicant page, applied to comments.
                    case ActivityLogic.COMMENTS: //分页获取评论信息列表

                        if (flag.equals("suc")) {
                            commentList.clear();
                            commentList = (List<EventCommentInfo>) args[1];
                            if (commentList.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }

                            commentInfoList.addAll(commentList);
                            info.getComments().addAll(commentList);

                            commentAdapter.setData(commentInfoList);
                            commentAdapter.notifyDataSetChanged();
                        } else if (flag.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // Same paging rule, applied to the shared-car list.
                    case ActivityLogic.SHARE_CARS://分享车列表:
                        if (flag.equals("suc")) {
                            userInfolist.clear();
                            userInfolist = (List<EventUserInfo>) args[1];
                            if (userInfolist.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }

                            shareCarInfoList.addAll(userInfolist);
                            info.getCarInfos().addAll(userInfolist);

                            shareCarAdapter.setData(shareCarInfoList);
                            shareCarAdapter.notifyDataSetChanged();
                        } else if (flag.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // Detail loaded: the dialog is closed and the whole screen is re-rendered from
                    // the new info.
                    case ActivityLogic.EVENT_DETAIL:
                        if (flag.equals("suc")) {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            info = (EventInfo) args[1];
                            MAX_DATA = info.getApplied();
                            appliedPage = 1;
                            replyPage = 1;
                            carPage = 1;
                            showView(info);

                            // After a successful apply, the group detail is fetched by chat id.
                            // When it loads, the group list and message history listeners are
                            // notified so the new group shows up in chats.
                            if (isApplySuccsss) {
                                GroupInterface groupInterface = new GroupInterface(context);
                                groupInterface.getGroupDetail(info.getChat_id(), new HttpResponseEntityCallBack<GroupEntity>() {

                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg, GroupEntity result) {
                                        if (stateCode == 4) {
                                            ChatInterface.sendEvent(ContactEvent.Code.updateGroupList, ContactEvent.Result.successfully, info.getChat_id());
                                            WorkTask.notifyMessageHistoryListener();
                                        }
                                    }

                                });

                            }
                        } else if (flag.equals("delete")) {
                            // 事件已被删除或者不存在时
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            // "delete" means the event no longer exists, so the screen closes
                            // instead of retrying.
                            Toast.makeText(ActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                            GoloActivityManager.create().finishActivity();
                        } else {
                            // Any other flag retries through initData. The counter reaches 5 on
                            // the fifth failure, and only then does the screen give up, close and
                            // reset the counter. Five requests are made in total.
                            loadFailCount = loadFailCount + 1;
                            if (loadFailCount < 5) {
                                initData();
                            } else {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                loadFailCount = 0;
                                Toast.makeText(ActivityDetail.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                                GoloActivityManager.create().finishActivity();
                            }
                        }
                        break;
                    // Apply succeeded. A toast is chosen by event kind: cat 2 and open events get
                    // the plain tip, while an event with open_range 2 offers to join the group
                    // when the user is not yet a member. The detail is reloaded to refresh the
                    // counters, and that reload closes the progress dialog.
                    case ActivityLogic.APPLY:
                        if (flag.equals("suc")) {
                            isApplySuccsss = true;
                            if (info.getCat() == 2) {// 针对商机
                                showApplySuccesTips();
                            } else {
                                if (info.getOpen_range() == 2) {// 针对活动
                                    if (null == memberEntity) {
                                        showIsApplyGroupDialog();
                                    } else {
                                        showApplySuccesTips();
                                    }
                                } else {
                                    showApplySuccesTips();
                                }
                            }
                            // 刷新数据,应对已参加人员，分享的车人数统计
                            mLogic.getEventDetail(event_id);
                            joinText.setText(getString(R.string.cancel_apply));
                        } else {
                            // The failure payload is a numeric code parsed from args[1]. Each
                            // known code closes the dialog and shows its own toast.
                            int code = Integer.parseInt(args[1].toString());
                            if (code == 1022 || code == 100400) {// 只能报名一个活动
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.only_apply_one_event, Toast.LENGTH_SHORT).show();
                            } else if (code == 100402 || code == 100412) {// 活动结束
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
                            } else if (code == 100414) {// 活动已被删除
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                            } else if (code == 100418) {// 已订满
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                            } else if (code == 100411) {// 有活动进行
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_activity, Toast.LENGTH_SHORT).show();
                            } else if (code == 1015) {// 已经报过名
                                // Code 1015 is treated like success: the tip is shown and the
                                // detail reloaded. The dialog stays open until case 8 closes it.
                                showApplySuccesTips();
                                mLogic.getEventDetail(event_id);
                                joinText.setText(getString(R.string.cancel_apply));
                            } else if (code == 100413) {// 需要车辆
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_create_need_car_tips, Toast.LENGTH_SHORT).show();
                            } else {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_apply_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // A successful delete closes this screen. A successful cancel marks info as
                    // state 0 locally, so every later check treats the event as cancelled, and the
                    // button becomes delete.
                    case ActivityLogic.DESTROY:// 取消或删除活动
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        if (flag.equals("suc")) {
                            String action = (String) args[1];
                            if ("delete".equals(action)) {
                                Toast.makeText(context, R.string.delete_ok, Toast.LENGTH_SHORT).show();
                                GoloActivityManager.create().finishActivity(ActivityDetail.class);
                            } else {
                                info.setState(0);
                                statusText.setBackgroundResource(R.color.darkgrey);
                                resetTitleRightMenu();
                                joinText.setText(R.string.delete_event);

                                Toast.makeText(context, R.string.event_cancel_success, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Cancelling succeeded, so the local state is rolled back. The counters show
                    // applied - 1 first, and only then is the count stored; 6 applicants shows 5
                    // and stores 5. The user's row is removed from both info's list and the
                    // adapter.
                    case ActivityLogic.CANCEL_APPLY:// 取消报名
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        if (flag.equals("suc")) {
                            isApplySuccsss = false;
                            ownStatus = 0;
                            isCancel = true;
                            applyCount.setText(Utils.getColorSpannBuilder(orangeColor,
                                    String.format(getString(R.string.apply_count), info.getApplied() - 1), String.valueOf(info.getApplied() - 1)));
                            applyCountText.setText(Utils.getSizeSpannBuilder(orangeColor, 20,
                                    String.format(getString(R.string.the_num_apply), info.getApplied() - 1), String.valueOf(info.getApplied() - 1)));
                            joinText.setText(getString(R.string.want_to_join));
                            removeApplyMember(ApplicationConfig.getUserId());
                            memberAdapter.removeItem(ApplicationConfig.getUserId());
                            info.setApplied(info.getApplied() - 1);
                            Toast.makeText(ActivityDetail.this, R.string.cancel_apply_right, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The reply response carries a fresh EventInfo, which replaces info. The
                    // current tab is then re-rendered so new comments appear.
                    case ActivityLogic.REPLY:// 评论结果
                        if (flag.equals("suc")) {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);

                            info = (EventInfo) args[1];
                            replyCount.setText(Utils.getColorSpannBuilder(orangeColor,
                                    String.format(getString(R.string.reply_count), info.getReplys()), String.valueOf(info.getReplys())));
                            replyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(R.color.white), 20,
                                    String.format(getString(R.string.the_num_reply), info.getReplys()), String.valueOf(info.getReplys())));

                            commentAdapter.setData(info.getComments());
                            showListStyle(state);

                        } else {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            Toast.makeText(ActivityDetail.this, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Stores the chat group id that startToChat and case 8 use.
                    case ActivityLogic.BIND_CHAT:// 获取聊天群id
                        if (flag.equals("suc")) {
                            info.setChat_id(args[1].toString());
                        }
                        break;

                    // The share URL has arrived, so the share menu can now open with a link every
                    // platform entry can use.
                    case ActivityLogic.SHARE_URL:// 分享
                        if (flag.equals("suc")) {
                            shareUrl = (String) args[1];
                            showShareMenu(title_layout);
                        }
                        break;
                }

            } else if (sender instanceof EventLogPushMsg) {
                // Event 1 means the push count changed, so only the unread badge is refreshed.
                switch (eventID) {
                    case 1:
                        showEventLogsCount();
                        break;

                    default:
                        break;
                }
            } else if (sender instanceof UserInfoManager) {// 用户操作
                switch (eventID) {
                    case UserInfoManager.USER_LOGIN:
                        GoloProgressDialog.showProgressDialog(ActivityDetail.this, com.renvenix.golo3.map.R.string.string_loading);
                        mLogic.getEventDetail(event_id);
                        break;
                }
            }
        }
    };

    /**
     * A fix with code 0 stops updates, stores the coordinates and continues the apply flow. A null
     * or failed result stops updates, closes the sending dialog and shows the location failure.
     */
    private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int statusCode, LocationResult result) {
            if (result != null) {
                if (result.getCode() == 0) {
                    mMapLocation.locationStop();

                    latitude = result.getLclatlng().latitude;
                    longitude = result.getLclatlng().longitude;

                    applyProcess();
                } else {
                    mMapLocation.locationStop();
                    GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                    Toast.makeText(context, R.string.location_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                mMapLocation.locationStop();
                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                Toast.makeText(context, R.string.location_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Detaches the listeners registered on the logic singletons and releases the image loader and
     * location client.
     */
    protected void onDestroy() {
        super.onDestroy();
        mLogic.removeListener(listener);
        mUserInfoManager.removeListener(listener);
        if (bitmapUtis != null) {
            bitmapUtis.clearMemoryCache();
            bitmapUtis.exitTasksEarly(true);
            bitmapUtis = null;
        }

        if (eventLogPushMsg != null) {
            eventLogPushMsg.removeListener(listener);
        }

        mMapLocation.locationFinish();
        mMapLocation = null;
    }

    /**
     * Only the reply button inside a comment row is handled. It opens a popup addressed to the
     * comment's author; the text is sent through reply with that user and mode 0, unlike onSubmit,
     * which sends images with mode 1.
     */
    @Override
    public void onItemClick(View view, int position) {
        EventCommentInfo commentInfo = (EventCommentInfo) commentAdapter.getItem(position);
        final UserInfo userInfo = commentInfo.getUserInfo();

        switch (view.getId()) {
            // 点击回复
            case R.id.reply:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }

                CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

                    @Override
                    public void voiceSend(String audioPath, String time) {// 不实现

                    }

                    @Override
                    public void commentSend(String content) {// 点击回复按钮后回调该方法

                        mLogic.reply(info, content, null, userInfo, 0);
                    }
                };
                new CommentPopupWindow(this,
                        // 注意点击后弹出popwindow的title的一部分字符串内容
                        commentListener, String.format(getString(R.string.event_reply)) + userInfo.getNick_name(), new Object[]{new byte[0]});
                break;
        }
    }

    /**
     * A user who is neither an applicant nor the creator is asked to apply first. For type 1 (car
     * track), the chat opens only when at least one car is shared. For type 0, the group is
     * checked first; a dissolved group (100304) and other failures show a toast instead of opening
     * the chat.
     */
    private void startToChat(int type) {
        if (ownStatus != 2 && !mUserInfoManager.getUserId().equals(info.getUid())) {
            showIsApplyDialog();
        } else {
            final Intent intent = new Intent(context, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_GROUP);

            ChatRoom room = new ChatRoom(info.getChat_id(), info.getGroup_name(), MessageParameters.Type.group);
            intent.putExtra("ChatRoom", room);

            // type : 0:报名； 1:车轨迹
            if (type == 1) {
                if (info.getCar_num() > 0) {
                    intent.putExtra("track", true);
                    context.startActivity(intent);
                }
            } else {
                GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);// 验证群是否存在
                gi.getGroupInfo(info.getGid(), "1", new HttpResponseEntityCallBack<GroupInfo>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, GroupInfo result) {
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        if (null != result) {
                            if (stateCode == 4 && code == 0) {
                                context.startActivity(intent);
                            } else if (code == 100304) {// 群已被解散
                                Toast.makeText(context, getString(R.string.cargroup_infomation_dissolve), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, getString(R.string.personal_infomation_load_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    // 提示报名活动
    private void showIsApplyDialog() {

        // Submitting starts the same location-then-apply flow as the join button when places
        // remain. Unlike that path, no progress dialog is opened first.
        SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {// 参加

                if (Integer.parseInt(info.getLimit()) > info.getApplied()) {
                    mMapLocation.requestLocation(context);
                } else {
                    Toast.makeText(context, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }

        });
        dialog.show();

        dialog.setTitle(R.string.event_is_apply_right_now);
        dialog.setCancelButton(R.string.event_apply_later);
        dialog.setSubmitButton(R.string.event_apply_right_now, 1);
    }

    /**
     * Builds the "load more" footer row. A tap pages the list in currentIndex, or asks the user to
     * log in.
     */
    private View loadMoreView() {
        AbsListView.LayoutParams paraParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(paraParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView more = new TextView(context);
        AbsListView.LayoutParams moreParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        more.setGravity(Gravity.CENTER);
        more.setPadding(5, 20, 5, 20);
        more.setLayoutParams(moreParams);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        more.setText(R.string.event_apply_need_more_tips);
        layout.addView(more, params);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mUserInfoManager.checkIsLogin()) {
                    Toast.makeText(ActivityDetail.this, R.string.event_need_login_more_tips, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivityDetail.this, LoginActivity.class));
                } else {
                    loadMoreData(currentIndex, map);
                }

            }

        });
        return layout;
    }

    /**
     * Removes the footer first so it is never added twice. It adds the footer back only when the
     * tab's total exceeds one page. With 8 replies and NUM_DATA 10, no footer is shown, even if
     * fewer are loaded.
     */
    private void showFooterView(int index) {
        if (mListView.getFooterViewsCount() > 0 && mFooterView != null)
            mListView.removeFooterView(mFooterView);

        switch (index) {
            case 0:
                if (info.getApplied() > NUM_DATA && null != mFooterView)
                    mListView.addFooterView(mFooterView);
                break;

            case 1:
                if (info.getReplys() > NUM_DATA && null != mFooterView)
                    mListView.addFooterView(mFooterView);
                break;

            case 2:
                if (info.getCar_num() > NUM_DATA && null != mFooterView)
                    mListView.addFooterView(mFooterView);
                break;
        }
    }

    /**
     * 分页获取活动详情: 0：参与人员，1：评论，2：分享车
     */
    private void loadMoreData(int state, Map<String, String> map) {
        // Advances the page counter of the chosen list and requests that page. The answer arrives
        // as event 34, 35 or 38. Applicants use the "id" key and the other lists use "post_id".
        switch (state) {
            case 0:
                appliedPage++;
                map.put("index", String.valueOf(appliedPage));
                map.put("id", event_id);
                mLogic.getApplyUsers(map);
                break;
            case 1:
                replyPage++;
                map.put("index", String.valueOf(replyPage));
                map.put("post_id", event_id);
                mLogic.getEventComments(map);
                break;
            case 2:
                carPage++;
                map.put("index", String.valueOf(carPage));
                map.put("post_id", event_id);
                mLogic.getShareCars(map);
                break;
        }
    }

    // 添加评论带图片
    public void onSubmit(String content, List<String> paths) {// 点击回复按钮后回调该方法
        // Sends a comment with images; the result returns as event 20, which closes this dialog.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        mLogic.reply(info, content, mLogic.convertElementToList(paths), null, 1);
    }

    /**
     * The back key also hands info back as the result, matching leftClick.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回上个页面需要刷新数据
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (info != null) {
                Intent intent = new Intent();
                intent.putExtra(CreateActivity.KEY, info);
                setResult(RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 创建分享菜单
     *
     * @param title_right_layout
     */
    private void showShareMenu(View title_right_layout) {
        // 初始化分享sdk
        ShareSdkManager.getInstance().initSDK(context);
        // 初始化 底部菜单
        mBottomMenu = new BottomMenu(this);

        // Builds eight share entries, with labels and icons matched by index. The seller app
        // changes only the first label. Entry i gets the id base + i, and onClick(int) switches on
        // those ids.
        itemList = new ArrayList<HashMap<String, Object>>();

        String[] menuString;
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            menuString = new String[]{
                    resources.getString(com.renvenix.golo3.map.R.string.seller_bottom_menu_sub_golo_friend),
                    resources.getString(R.string.find_group_golo_text),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts)};

        } else {
            menuString = new String[]{
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                    resources.getString(R.string.find_group_golo_text),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts)};
        }

        int[] menuDrawables = new int[]{com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,// 自由人好友
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b};

        // 设置显示的文字以及图标
        for (int i = 0; i < menuString.length; i++) {
            // The id must stay in step with the case labels in onClick(int); reordering the
            // entries changes which action each label triggers.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }

        mBottomMenu.setCallBackListener(this);
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    /**
     * Handles a share menu pick. The first two entries need login. The platform entries use
     * shareUrl, which is set before the menu opens.
     */
    public void onClick(int id) {
        mBottomMenu.dismissShareMenu();
        final Wechat.ShareParams WechatParams = new Wechat.ShareParams();
        WechatParams.url = null;

        // 菜单项 id 为 2130706432 + 序号
        switch (id) {
            // Builds a single-chat message carrying the event id and cat as JSON under "activity",
            // then hands it to the recent-chats picker to forward.
            case 2130706432:
                if (mUserInfoManager.checkIsLogin()) {// 未登录用户不能分享
                    ChatMessage message = null;
                    try {
                        message = new ChatMessage();
                        message.setRoomType(MessageParameters.Type.single.name());
                        message.setSpeakerId(ApplicationConfig.getUserId());
                        message.setStatus(ChatMessage.STATUS.init.name());
                        message.setFlag(ChatMessage.FLAG.read.name());
                        message.setType(1);
                        message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
                        message.setText(String.format(getString(R.string.event_share_info), ""));

                        JSONObject object = new JSONObject();
                        object.put("id", info.getId());
                        object.put("cat", info.getCat());

                        message.putContentJsonObject("activity", object);

                        Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                        forwardIntent.putExtra("forward", message);
                        startActivity(forwardIntent);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    startActivity(new Intent(ActivityDetail.this, LoginActivity.class));
                }
                break;
            // Opens the car-group picker. The chosen group ids come back under
            // REQ_SELECT_CAR_GROUP and are sent an event message.
            case 2130706432 + 1:
                if (mUserInfoManager.checkIsLogin()) {// 未登录用户不能分享
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 19);
                    startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
                } else {
                    startActivity(new Intent(ActivityDetail.this, LoginActivity.class));
                }
                break;
            case 2130706432 + 2:
                QQ.ShareParams QQParams = new QQ.ShareParams();
                QQParams.setUrl(shareUrl);
                QQParams.setText(String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)));
                QQParams.setTitle(resources.getString(R.string.activity_title));
                QQParams.setTitleUrl(shareUrl);
                QQParams.setImageUrl(resources.getString(R.string.friends_share_pic_url));

                ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
                break;
            case 2130706432 + 3:
                QZone.ShareParams sp = new QZone.ShareParams();
                sp.setUrl(shareUrl);
                sp.setTitle(resources.getString(R.string.activity_title));
                sp.setTitleUrl(shareUrl); // 标题的超链接
                sp.setSite(resources.getString(R.string.activity_title));
                sp.setSiteUrl(shareUrl);
                sp.setText(String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)));
                sp.setImagePath(resources.getString(R.string.friends_share_pic_url));
                sp.setShareType(4);

                ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
                break;
            case 2130706432 + 4:
                WechatParams.setUrl(shareUrl);
                WechatParams.setText(String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)));
                WechatParams.setImagePath(resources.getString(R.string.friends_share_pic_url));
                WechatParams.shareType = 4;

                ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME, WechatParams);
                break;
            case 2130706432 + 5:
                ShareSdkManager.getInstance().shareToWxfriends(this, String.format(getString(R.string.event_share_info),
                        getString(R.string.share_by_golo)), resources.getString(R.string.friends_share_pic_url), shareUrl);
                break;
            case 2130706432 + 6:
                ShareSdkManager.getInstance().shareToSinaWeibo(this, String.format(getString(R.string.event_share_info),
                        getString(R.string.share_by_golo)), resources.getString(R.string.friends_share_pic_url), shareUrl);
                break;
            // Picks phone contacts. The result, with code 200, sends them an SMS made of the share
            // text followed by shareUrl.
            case 2130706432 + 7:
                showActivityForResult(context, MobileSelectActivity.class, REQ_SELECT_PHONE);
                break;
        }
    }

    /**
     * Only RESULT_OK and the code 200 are handled; any other result, such as a cancelled picker,
     * is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Second half of applying with a car: the coordinates saved by locationListen are
                // sent with the chosen car id. With no car id, the dialog is closed and a failure
                // toast is shown.
                case REQ_SELE_CAR:
                    String carNo = data.getStringExtra("carId");
                    if (carNo != null) {
                        // 报名,先定位后报名
                        mLogic.applyEvents(info, latitude, longitude, carNo);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(ActivityDetail.this, R.string.no_car_apply_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The editor returns the updated event, which replaces info and is shown at once.
                case REQ_MODIFY_EVENT:
                    info = (EventInfo) data.getSerializableExtra(CreateActivity.KEY);
                    showView(info);
                    break;

                // Sends the event message to every chosen group; an empty or missing list sends
                // nothing.
                case REQ_SELECT_CAR_GROUP:
                    @SuppressWarnings("unchecked")
                    List<String> gids = (List<String>) data.getSerializableExtra("shareIds");
                    if (gids != null && gids.size() > 0) {
                        SendMessageTask sendTask = new SendMessageTask();
                        try {
                            sendTask.sendActivityMessage(gids, String.format(getString(R.string.event_share_info), ""), info.getId(), info.getCat()
                                    + "", MessageParameters.Type.group, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // The cars chosen in the join-group flow are passed as JSON text to the group join
                // request.
                case REQ_SHARE_CAR:
                    String share_car_data = data.getStringExtra("data_json_car_id");

                    showApplyGroupDialog(share_car_data);

                    break;
                case REQ_SELECT_PIC:
                    List<ImgThumbBean> imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
                    commentPop.addImage(imgs);
                    break;

            }
        } else if (resultCode == 200) {
            // Contact selection reports with result code 200 instead of RESULT_OK.
            switch (requestCode) {
                case REQ_SELECT_PHONE:
                    if (data != null) {

                        // 邀请短信内容
                        List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                        GoloIntentManager.startPhoneMessege(ActivityDetail.this, inviteList,
                                String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)) + shareUrl);
                    }
                    break;
            }
        }
    }

    /**
     * Only full success is reported to the user. runOnUiThread makes sure the toast is shown from
     * the main thread.
     */
    SendTask.Callback callback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void sendSuccessfully(String localId){

        }

        @Override
        public void sendFailed() {

        }
    };


    /**
     * 申请加入群
     */
    private void showIsApplyGroupDialog() {
        // Shown after applying to an event whose group the user has not joined. If the user has a
        // car with a serial number, they first pick cars to share; otherwise the verification
        // dialog opens directly. Choosing "later" just shows the apply-success toast.
        SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                if (checkIsHasSerCar()) {
                    Intent intent = new Intent(context, CarGroupSelectedActivity.class);
                    intent.putExtra("apply_cargroup_tip", true);
                    ActivityDetail.this.startActivityForResult(intent, REQ_SHARE_CAR);
                } else {
                    showApplyGroupDialog(null);
                }

            }

            @Override
            public void onCancel() {
                Toast.makeText(ActivityDetail.this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {

            }

        });
        dialog.show();

        dialog.setTitle(R.string.apply_event_success);
        dialog.setCancelButton(R.string.apply_group_later);
        dialog.setSubmitButton(R.string.apply_group_now, 1);
    }

    /**
     * True as soon as one of the user's cars has a non-empty serial number; false when the user
     * has no car.
     */
    private boolean checkIsHasSerCar() {
        boolean isHasSerial = false;
        if (carLogic.isHasCar()) {
            List<CarCord> cars = carLogic.getcarCordList();
            for (int i = 0; i < cars.size(); i++) {
                CarCord temp = cars.get(i);
                if (!StringUtils.isEmpty(temp.getSerial_no())) {
                    return true;
                }
            }
        }
        return isHasSerial;
    }

    /**
     * 车队验证
     */
    private void showApplyGroupDialog(final String shareCarData) {
        // Asks for a verification message and sends the join request with the optional shared-car
        // data. Cancelling closes any progress dialog left open by the apply flow.
        ValidateInfoDialog submitDialog = new ValidateInfoDialog(this, new ValidateInfoDialog.ButtonOnClickListener() {
            @Override
            public void confirm(String content) {
                applyJoinGroup(content, shareCarData);
            }

            @Override
            public void cancel() {
                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
            }

        });
        submitDialog.show();// 验证
    }

    /**
     * 提交加入群请求
     */
    private void applyJoinGroup(String content, String share_car_date) {
        // State code 4 closes the dialog and confirms; other outcomes close it and show an error.
        GroupInformationInterface gi = new GroupInformationInterface(this);
        gi.applyJoinGroup(info.getGid(), content, share_car_date, new HttpResponseCallBack() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                switch (stateCode) {
                    case 4:
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(ActivityDetail.this, R.string.apply_group_send_success, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(ActivityDetail.this, R.string.event_apply_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * 报名活动
     */
    private void applyProcess() {
        // Continues joining after a location fix. Failed events stop here. Group-only events need
        // membership, and memberEntity is reloaded if it is missing. Events that need a car send
        // the user to pick one and finish in onActivityResult; other events apply right away.
        if (info.getState() == -2) {
            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
            Toast.makeText(ActivityDetail.this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else {
            if (info.getOpen_range() == 1) { // 仅限本群可参加
                if (null == memberEntity) {
                    initParams();
                }
                if (null != memberEntity) {// 是组员
                    if (info.getNeed_car() == 1) {// 需要车辆参加
                        Intent intent = new Intent(this, CarGroupSelectedActivity.class);
                        intent.putExtra(EVENT_SHARE_CAR_TIPS, true);
                        startActivityForResult(intent, REQ_SELE_CAR);
                    } else {
                        mLogic.applyEvents(info, latitude, longitude, null);
                    }
                } else {
                    showApplyGroupDialog(null);// 不在组内
                }
            } else {
                if (info.getNeed_car() == 1) {// 需要车辆参加
                    if (checkIsHasSerCar()) {// 有带序列号的车
                        // 判断车是否有激活
                        List<CarCord> serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 1, 4);
                        // The car must be both serial-numbered and in the filtered list from
                        // getMyCar; otherwise the dialog is closed with an activation toast.
                        if (serial_list != null && serial_list.size() > 0) {
                            Intent intent = new Intent(this, CarGroupSelectedActivity.class);
                            intent.putExtra(EVENT_SHARE_CAR_TIPS, true);
                            startActivityForResult(intent, REQ_SELE_CAR);
                        } else {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            Toast.makeText(context, R.string.no_activate_the_joint, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(context, R.string.no_car_apply_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mLogic.applyEvents(info, latitude, longitude, null);
                }
            }
        }
    }

    /**
     * Picks the success toast by whether the event needs a car.
     */
    private void showApplySuccesTips() {
        if (info.getNeed_car() == 1) {
            Toast.makeText(ActivityDetail.this, R.string.neea_car_apply_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ActivityDetail.this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only the first entry in info's member list whose user id matches; a null list is
     * skipped.
     */
    private void removeApplyMember(String user_id) {
        if (info.getUserList() != null) {
            Iterator<EventUserInfo> iterator = info.getUserList().iterator();
            while (iterator.hasNext()) {
                EventUserInfo temp = null;
                if ((temp = iterator.next()).getUser_id().equals(user_id)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
