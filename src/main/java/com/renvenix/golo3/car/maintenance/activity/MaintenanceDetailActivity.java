/*
 * Shows one repair consultation post in full and lets the viewer comment, reply, accept a comment,
 * raise the reward or cancel it. onCreate takes the post, or only its id, from the Intent.
 * initView binds the views, registers one PropertyListener with RepairLogic, LoginLogic and
 * OrderLogic, and requests the post's details. The DETAIL callback stores the result in
 * repairInfo, and initData fills every view from that field. Later events (comment, accept, reward
 * change, login) update repairInfo, either from RepairLogic's cached list entry at `position` or
 * by patching it locally, and most of them re-run initData. onDestroy removes the listener from
 * all three logic objects.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters.Type;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

/**
 *
 * 维修详情
 *
 */
public class MaintenanceDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Shows the post's reward. initData fills it with the formatted amount coloured and enlarged
     * inside the maintain_hongbao template.
     */
    private TextView maintain_hongbao;

    public static final String EXTRAS_CHECK_PEOPLE_NUM = "extras_check_people_num";

    private ImageView userHeadImage;
    private ImageView carBrandImage;
    private TextView userNameText;
    private TextView timeText;
    private TextView contentText;
    private RelativeLayout showImageLayout;
    private TextView mainTenanceProjectText;
    private TextView reportLinkText;
    /**
     * The post on screen. A DETAIL result or RepairLogic's cached list entry can replace it
     * outright, and comment, accept and reward events can patch it in place. initData, the click
     * handlers and the comment adapter all read it, so it is kept non-null from onCreate onward.
     */
    private RepairInfo repairInfo;
    private FinalBitmap finalBitmap;
    private RepairLogic repairLogic;
    private UserInfoManager userInfoManager;
    /**
     * Users keyed by uid. initData points this field at repairLogic.userInfos, so after the first
     * render it is the same map object RepairLogic fills. Lookups for reply targets and poster
     * names then see RepairLogic's data.
     */
    private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();
    /**
     * Last known distance text. A DETAIL result that carries no distance has this value copied
     * onto it. initData sets it to "" when the post has none, so a later refresh with no distance
     * also stays empty.
     */
    private String distance;
    private TextView myLocationText;
    private TextView distance_tvw;

    /**
     * Format template for the maintenance project line. String.format receives the
     * MaintenanceShared type string as its single argument.
     */
    private String project;
    /**
     * Reply label text. It is put between two names in a reply row, and used as the prefix of the
     * comment popup hint when the viewer answers someone else.
     */
    private String replay;
    private int greenColor;
    /**
     * Pixel sizes read once in initView. dp_80 and dp_2 set the image grid cell and gap, dp_10 and
     * dp_1 pad the business-type tag, and dp_5 separates the car tag from the next tag.
     */
    private int dp_80;
    private int dp_2;
    private int dp_1;
    private int dp_10;
    private int dp_5;

    private CusListView listView;
    private Drawable male;
    private Drawable feMale;
    private Drawable loadDrawable;
    private Drawable consultSolved;//已解决
    private Drawable consultAccepted;// 解决并已采纳
    private ProgressDialog progressDialog;
    private LinearLayout layout_vehicleBrand_and_serviceType;
    private ImageView golo_checked;
    private ImageView img_solved;
    private RelativeLayout voice_descrip_lyt;
    private TextView text_voice;
    private ImageView voice_img;
    private AnimationDrawable animaition;
    private TextView check_people_tvw;
    private TextView replay_text;
    private TextView reply_content;
    private ImageView reply_head_image;
    private UserInfo acceptCommentUser;
    private UserInfo postUserInfo;
    private TextView reply_name_text;
    private LinearLayout accept_reply_layout;
    private LoginLogic loginLogic;

    /**
     * Created lazily, only once the post has at least one comment, either in initData or on the
     * first successful COMMENT event.
     */
    private CommentAdapter adapter = null;
    public String voicePath = null;
    private VoicePlayImpl voicePlayImpl;
    private String goloString;
    private String carString;
    private String liftString;
    /**
     * Index the caller passed as the "position" extra. Every success handler looks up
     * repairLogic.getCurSharedListInfo(position) with it to find a fresher copy of this post. The
     * field's own initial value of 0 is the fallback when the extra is absent.
     */
    private int position;
    private OrderLogic orderLogic;

    private int orangeColor;
    private int sp_18;
    /**
     * Template for the popup's line about the spendable red-packet balance. It is formatted with
     * enableRed, or with the balance left after the typed amount.
     */
    private String popRewardString;
    private TextView popTextReward;
    /**
     * Null whenever no add-money popup is open. Cancel, confirm and the dismiss listener all reset
     * it, so the next showAddMoneyPop builds a new PopupWindow.
     */
    private PopupWindow addMoneyPop;
    /**
     * Reward increment chosen in the popup, either from a preset radio button or from validated
     * typed text. It is 0 after invalid input and after each initData. The local INCREASE_REWARD
     * fallback adds it to the current reward.
     */
    private double amount;
    private EditText add_money;
    private double enableRed = 0.0; // 可使用的红包总金额
    /**
     * data_id of the comment the poster confirmed accepting. It is stored before updateStatus is
     * sent, so the SOLVED handler can write it onto repairInfo when no cached entry exists.
     */
    private String acceptComId = null;
    /**
     * One confirmation dialog shared by cancel-reward and accept-comment. Any dialog still showing
     * is dismissed before a new one is built, so at most one is open.
     */
    private NormalDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The caller may pass a whole serialized post. When it does, the views still stay empty
        // until DETAIL arrives, because initView always asks for fresh details.
        repairInfo = (RepairInfo) intent
                .getSerializableExtra("repairInfo");
        // With no serialized post, a blank RepairInfo is created so later code never dereferences
        // null. Its id comes from "consult_id" only when that extra is non-empty.
        if(repairInfo==null){
            repairInfo=new RepairInfo();
            if(!StringUtils.isEmpty(intent.getStringExtra("consult_id"))){
                repairInfo.setId(intent.getStringExtra("consult_id"));
            }
        }
        // Passing the current field value as the default keeps position at 0 when the caller did
        // not supply it.
        position = intent.getIntExtra("position", position);
        // Created before initView, because the voice click handler, onPause and onDestroy all call
        // into it.
        voicePlayImpl = new VoicePlayImpl();
        initView();
    }

    private void initView() {
        // Inflates the shared post-item layout as the body. super.initView then places it under
        // the event_detail title, and the findViewById calls below search the activity's view
        // tree.
        View bodyView = LayoutInflater.from(context).inflate(
                R.layout.busi_publish_ser_mine_item, null);
        super.initView(R.string.event_detail, bodyView);
        bodyView.setBackgroundColor(resources.getColor(R.color.white));
        userHeadImage = (ImageView) findViewById(R.id.user_head_image);
        carBrandImage = (ImageView) findViewById(R.id.car_logo_image);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        timeText = (TextView) findViewById(R.id.time_text);
        myLocationText = (TextView) findViewById(R.id.my_location_tvw);
        reportLinkText = (TextView) findViewById(R.id.check_report_title);
        // Underlines the report title so it reads as a link. Its click opens the report URL in a
        // web view.
        reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contentText = (TextView) findViewById(R.id.excep_descrip);
        showImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout);
        mainTenanceProjectText = (TextView) findViewById(R.id.maintain_item);
        golo_checked = (ImageView) findViewById(R.id.golo_checked);
        listView = (CusListView) findViewById(R.id.detail_listView);
        voice_descrip_lyt = (RelativeLayout) findViewById(R.id.voice_descrip_lyt);
        img_solved = (ImageView) findViewById(R.id.img_solved);

        voice_img = (ImageView) findViewById(R.id.voice_img);
        text_voice = (TextView) findViewById(R.id.text_voice);

        check_people_tvw = (TextView) findViewById(R.id.check_people_tvw);
        replay_text = (TextView) findViewById(R.id.replay_text);
        layout_vehicleBrand_and_serviceType = (LinearLayout) findViewById(R.id.layout_vehicleBrand_and_serviceType);
        distance_tvw = (TextView) findViewById(R.id.distance_tvw);
        // Hides parts of the shared item layout that this detail screen does not use: the inline
        // comment area, the expand text and the day header.
        findViewById(R.id.comment_layout).setVisibility(View.GONE);
        findViewById(R.id.comment_expand_text).setVisibility(View.GONE);
        findViewById(R.id.time_day_text).setVisibility(View.GONE);
        findViewById(R.id.line_day).setVisibility(View.GONE);

        accept_reply_layout = (LinearLayout) findViewById(R.id.accept_reply_layout);
        reply_name_text = (TextView) findViewById(R.id.reply_name_text);
        reply_content = (TextView) findViewById(R.id.reply_content);
        reply_head_image = (ImageView) findViewById(R.id.reply_head_image);
        maintain_hongbao = (TextView) findViewById(R.id.maintain_hongbao);

        // All these views go through onClick's switch by id. Add-money popup buttons are wired
        // there too, when the popup is built.
        reply_head_image.setOnClickListener(this);
        myLocationText.setOnClickListener(this);
        reportLinkText.setOnClickListener(this);
        userHeadImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        voice_descrip_lyt.setOnClickListener(this);
        replay_text.setOnClickListener(this);

        // getDimension returns pixels as a float, so each cast to int drops the fraction. For
        // example, 80dp at a density of 1.5 gives 120.
        dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
        dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
        dp_1 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_1);
        dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
        goloString = resources.getString(com.renvenix.golo3.map.R.string.app_name);
        carString = resources.getString(R.string.cargroup_infomation_tag_car);
        liftString = resources.getString(R.string.cargroup_infomation_tag_life);
        orangeColor = resources.getColor(R.color.bg_maintenance_service_type);
        sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);
        popRewardString =
                resources.getString(R.string.consult_add_reward_info);

        finalBitmap = new FinalBitmap(context);
        // Reuses the RepairLogic instance held by Singlton, or creates and registers one. Either
        // way this screen and other Singlton callers share its userInfos and cached list data.
        if ((repairLogic = Singlton.getInstance(RepairLogic.class)) == null) {
            repairLogic = new RepairLogic(context);
            Singlton.setInstance(repairLogic);
        }
        // Listens for login results so the screen re-renders once the user logs in from one of the
        // login redirects below.
        loginLogic = Singlton.getInstance(LoginLogic.class);
        loginLogic.addListener(listener, LoginLogic.LOGIN_CALL_BACK_ID);
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        // Subscribes only to the event ids handled in `listener`: comment, accept, detail,
        // increase reward, cancel reward.
        repairLogic.addListener(listener,new int[]{RepairLogic.COMMENT, RepairLogic.SOLVED, RepairLogic.DETAIL, RepairLogic.INCREASE_REWARD, RepairLogic.CANCEL_REWARD});

        // Same get-or-create pattern as RepairLogic. ORDER_MY_HONG_BAO delivers the spendable
        // red-packet balance that the add-money popup checks against.
        if ((orderLogic = Singlton.getInstance(OrderLogic.class)) == null) {
            orderLogic = new OrderLogic(context.getApplicationContext());
            Singlton.setInstance(orderLogic);
        }
        orderLogic.addListener(listener, OrderLogic.ORDER_MY_HONG_BAO);

        // The loading view stays up until the DETAIL event, which hides it before rendering or
        // before showing the no-data view.
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        // Asynchronous. The result comes back only through listener's DETAIL case, which then
        // calls initData.
        repairLogic.getMaintenanceDetails(repairInfo.getId());
    }


    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own views first, then dispatches this screen's clicks by
        // view id.
        super.onClick(v);
        switch (v.getId()) {
            // Cancel in the add-money popup. Nulling the field right after dismiss forces
            // showAddMoneyPop to create a new window next time.
            case R.id.add_cancle:
                if (addMoneyPop != null) {
                    addMoneyPop.dismiss();
                    addMoneyPop = null;
                }
                break;
            case R.id.add_sure:// 加钱按钮
                // Only a positive amount is sent. amount is 0 when nothing was picked, or when
                // typed input was rejected for being malformed or above the balance. For example,
                // picking the "10" preset sends post_id and amount "10.0", since
                // String.valueOf(double) keeps the decimal.
                if (amount > 0) {
                    if (addMoneyPop != null) {
                        addMoneyPop.dismiss();
                        addMoneyPop = null;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("post_id", repairInfo.getId());
                    params.put("amount", String.valueOf(amount));
                    // The result arrives as INCREASE_REWARD. amount is left as is because the
                    // local fallback there adds it to the old reward.
                    repairLogic.increaseReward(params);
                } else {
                    Toast.makeText(context,
                            R.string.emergency_addmoney_notnull,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reply_head_image:
                // Opens the profile or chat of the author of the accepted comment. showUserInfo
                // does nothing while that user is unknown.
                showUserInfo(acceptCommentUser);
                break;
            case R.id.user_head_image:
            case R.id.user_name_text:
                // Both the poster's avatar and name open the poster's profile or chat.
                showUserInfo(postUserInfo);
                break;
            case R.id.my_location_tvw:
                // Opens the location screen at the post's stored coordinates.
                GoloIntentManager.startLocation(
                        context,
                        new LcLatlng(repairInfo.getLatitude(),
                                repairInfo.getLongitude()));
                break;
            case R.id.check_report_title:
                // Opens the report in a web view, using report_url as the address and report as
                // the title.
                WebViewEntity entity = new WebViewEntity();
                entity.setUrl(repairInfo.getReport_url());
                entity.setTitle(repairInfo.getReport());
                GoloIntentManager.startWebView(context, entity);
                break;
            case R.id.voice_descrip_lyt:
                // initVoice resets the speaker animation and hands it to the player before
                // playback starts, so the animation follows the playing clip.
                initVoice();
                voicePlayImpl.play(repairInfo.getVoiceUrl());
                break;
            case R.id.replay_text:
                // Commenting needs a login. The LOGIN_CALL_BACK_ID event re-renders the screen
                // after the user signs in.
                if (!userInfoManager.checkIsLogin()) {
                    showActivity(context, LoginActivity.class);
                    return;
                }
                CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {
                    @Override
                    public void commentSend(String content) {
                        // Input that is empty after trimming is rejected with a prompt, and
                        // nothing is sent.
                        if (Utils.isEmpty(content.trim())) {
                            Toast.makeText(context, resources.getString(R.string.forum_reply_input_body), Toast.LENGTH_SHORT).show();
                        } else {
                            CommentInfo commentShare = new CommentInfo();
                            commentShare.setUid(userInfoManager.getUserId());
                            commentShare.setContent(content);
                            // Text comments are sent with content_type "0". The comment is
                            // addressed to the poster only when the viewer is someone else, so
                            // comments on one's own post carry no to_uid.
                            commentShare.setContent_type("0");
                            if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
                                commentShare.setTo_uid(repairInfo.getUid());
                            }
                            // The result comes back as the COMMENT event, which refreshes the
                            // count and the list.
                            repairLogic.commentOrReplay(commentShare, repairInfo);
                        }
                    }

                    public void voiceSend(String audioPath, String time) {
                    }
                };
                // On someone else's post, the popup hint is the reply label plus the poster's
                // display name. On one's own post, the hint is empty.
                if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
                    new CommentPopupWindow(context, commentListener, replay + showNickName(userMap.get(repairInfo.getUid())), new Object[]{new byte[0]});
                } else {
                    new CommentPopupWindow(context, commentListener, "", new Object[]{new byte[0]});
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops any voice clip when the screen leaves the foreground, so audio does not keep
        // playing behind another activity.
        super.onPause();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
    }

    /**
     * Builds the title's right-hand menu. Only the poster of an unsolved post ("0") gets entries:
     * add-money always, plus cancel-reward when hasCommentByOther is false and the reward parses
     * to non-zero. For example, reward "5" with no outside comments gives both entries, and reward
     * "0" gives only add-money. rightClick's indexes 0 and 1 follow this order.
     */
    private void resetTitle(RepairInfo repairInfo) {
        if (!StringUtils.isEmpty(repairInfo.getUid()) && repairInfo.getUid().equals(userInfoManager.getUserId()) && "0".equals(repairInfo.getIs_solved())) {
            if (!repairInfo.hasCommentByOther() && repairInfo.getReward() != null && Double.parseDouble(repairInfo.getReward()) != 0) {
                resetTitleRightMenu(R.string.emergency_addmoney, R.string.consult_cancel_reward);
            } else {
                resetTitleRightMenu(R.string.emergency_addmoney);
            }
        } else {
            resetTitleRightMenu();
        }
    }

    /**
     * Renders every view from repairInfo. It runs after DETAIL, after most success events and
     * after login, so each branch sets both visible and hidden states and the tag row is cleared
     * before tags are added.
     */
    private void initData() {
        // Clears any leftover increment. After an INCREASE_REWARD success has folded amount into
        // the reward, a later popup then starts from zero.
        amount = 0;
        project = context.getString(R.string.maintenance_project_suffix);
        replay = context.getString(R.string.maintenance_reply);
        greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
        male = resources.getDrawable(R.drawable.friends_male);
        feMale = resources.getDrawable(R.drawable.friends_female);
        loadDrawable = resources
                .getDrawable(R.drawable.golo_other_default_image);
        consultSolved = resources.getDrawable(R.drawable.maintenance_solved);
        consultAccepted = resources.getDrawable(R.drawable.consult_accept);

        if (repairInfo != null) {
            // The title menu and the business-type tag depend on ApplicationConfig.APP_ID being
            // "121". The rest of the render runs for every app id.
            if("121".equals(ApplicationConfig.APP_ID)) {
                resetTitle(repairInfo);
            }
            // A new adapter is attached on each render that has comments. It takes the comment
            // list from the current repairInfo when it is constructed.
            if (repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                adapter = new CommentAdapter();
                listView.setAdapter(adapter);
            }
            // From here on, userMap is RepairLogic's own map, so the poster, reply targets and
            // commenters all resolve against the same data.
            userMap = repairLogic.userInfos;
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(com.renvenix.golo3.map.R.layout.loading_layout);
            String uid = repairInfo.getUid();
            postUserInfo = userMap.get(uid);
            // The poster header is filled only when RepairLogic knows this uid. A missing thumb
            // URL falls back to the default head image. Sex "0" gets the female icon, and any
            // other value gets the male icon.
            if (postUserInfo != null) {
                String face_url = postUserInfo.getUserFace().getThumb_url();
                if (!StringUtils.isEmpty(face_url)) {
                    finalBitmap.display(userHeadImage, face_url);
                } else {
                    userHeadImage
                            .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
                userNameText.setText(postUserInfo.getNick_name());
                userNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        postUserInfo.getSex().equals("0") ? feMale : male,
                        null);
            }
            // The car logo is shown only when a URL exists. It is hidden otherwise, so a refreshed
            // post without a logo does not keep the old image visible.
            String car_logo = repairInfo.getCar_logo();
            if (!StringUtils.isEmpty(car_logo)) {
                carBrandImage.setVisibility(View.VISIBLE);
                finalBitmap.display(carBrandImage, car_logo);
            } else {
                carBrandImage.setVisibility(View.GONE);
            }
            // The checked badge appears only for is_checked exactly 1.
            if (repairInfo.getIs_checked() == 1) {
                golo_checked.setVisibility(View.VISIBLE);
            } else {
                golo_checked.setVisibility(View.GONE);
            }
            // The post's created value goes to DateUtil unchanged. Comment rows multiply their
            // created value by 1000 first.
            timeText.setText(DateUtil.formatTime(repairInfo.getCreated()));
            String carInfo = repairInfo.getCar_info();
            // The tag row is hidden only when both car info and consult type are empty. Otherwise
            // it is emptied, so repeated initData calls do not stack duplicate tags.
            if (StringUtils.isEmpty(carInfo)
                    && StringUtils.isEmpty(repairInfo.getConsult_type())) {
                layout_vehicleBrand_and_serviceType.setVisibility(View.GONE);
            } else {
                layout_vehicleBrand_and_serviceType.setVisibility(View.VISIBLE);
                layout_vehicleBrand_and_serviceType.removeAllViews();
            }
            // The car info tag is added first, with a dp_5 right margin, so the business-type tag
            // that may follow sits beside it with a gap.
            if (!StringUtils.isEmpty(carInfo)) {
                final TextView txCarBrandName = new TextView(this);
                txCarBrandName.setTextSize(14.0f);
                txCarBrandName.setTextColor(getResources().getColor(
                        R.color.black_font_color));
                txCarBrandName.setGravity(Gravity.CENTER);

                txCarBrandName.setText(carInfo);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = dp_5;
                layout_vehicleBrand_and_serviceType.addView(txCarBrandName,
                        params);
            }
            if("121".equals(ApplicationConfig.APP_ID)) {
                if (!StringUtils.isEmpty(repairInfo.getConsult_type())) {
                    setBusinessTypeView(layout_vehicleBrand_and_serviceType,
                            repairInfo.getConsult_type());
                }
            }

            // The place text is shown and clickable only when present. Clicking it opens the map
            // at the post's latitude and longitude.
            String location = repairInfo.getPlace();
            if (!StringUtils.isEmpty(location)) {
                myLocationText.setVisibility(View.VISIBLE);
                myLocationText.setText(location);
            } else {
                myLocationText.setVisibility(View.GONE);
            }
            // Utils.getDistance turns the raw distance string into display text. An empty value
            // hides the view and records "" as the distance to carry forward.
            if(StringUtils.isEmpty(repairInfo.getDistance())){
                distance_tvw.setVisibility(View.GONE);
                distance = "";
            }else{
                distance = repairInfo.getDistance();
                distance_tvw.setVisibility(View.VISIBLE);
                distance_tvw.setText(Utils.getDistance(distance));
            }
            // The project line appears only when a MaintenanceShared object with a non-empty type
            // exists. The type string fills the project template.
            MaintenanceShared maintenanceShared = repairInfo
                    .getMaintenanceShared();
            if (maintenanceShared != null
                    && !TextUtils.isEmpty(maintenanceShared.getStrType())) {
                mainTenanceProjectText.setVisibility(View.VISIBLE);
                mainTenanceProjectText.setText(String.format(project,
                        maintenanceShared.getStrType()));
            } else {
                mainTenanceProjectText.setVisibility(View.GONE);
            }
            // The voice row appears when the post has any voice entries. It is clickable, and
            // shows the clip length, only when a playable URL exists.
            if (repairInfo.getVoice() != null
                    && repairInfo.getVoice().size() > 0) {
                voice_descrip_lyt.setVisibility(View.VISIBLE);
                if (repairInfo.getVoiceUrl() != null) {
                    text_voice.setText(repairInfo.getVoiceLong());
                    voice_descrip_lyt.setClickable(true);
                } else {
                    text_voice.setText("");
                    voice_descrip_lyt.setClickable(false);
                }
            } else {
                voice_descrip_lyt.setVisibility(View.GONE);
            }
            String content = repairInfo.getContent();
            if (!TextUtils.isEmpty(content)) {
                contentText.setText(content);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // Rebuilds the image area on every render from the post's image list.
            setMoreImageShow(repairInfo);
            // An empty is_solved or "0" means unsolved, and the badge is hidden. A solved post
            // shows the accepted icon to the logged-in author of the accepted comment, and the
            // plain solved icon to everyone else.
            if (Utils.isEmpty(repairInfo.getIs_solved())
                    || repairInfo.getIs_solved().equals("0")) {
                img_solved.setVisibility(View.GONE);
            } else {
                img_solved.setVisibility(View.VISIBLE);
                if (userInfoManager.checkIsLogin()
                        && repairInfo.getAcceptComment() != null
                        && userInfoManager.getUserId().equals(
                        repairInfo.getAcceptComment().getUid())) {
                    img_solved.setImageDrawable(consultAccepted);
                } else {
                    img_solved.setImageDrawable(consultSolved);
                }
            }
            String report = repairInfo.getReport();
            if (!StringUtils.isEmpty(report)) {
                reportLinkText
                        .setVisibility(View.VISIBLE);
                // The whole report title is passed as the text to colour, so the green span covers
                // it from the car_record_money marker if one is present, otherwise from index 0.
                reportLinkText.setText(getSpannableString(report, report, greenColor, 0));
            } else {
                reportLinkText.setVisibility(View.GONE);
            }
            // The reward line is always shown, even for a zero or empty reward.
            // getFormatPriceMoney decides the text.
            maintain_hongbao.setVisibility(View.VISIBLE);

            // The formatted amount is both inserted into the template and passed as the text to
            // highlight, so getSpannableString colours and enlarges exactly that amount.
            String rewardString = StringUtils.getFormatPriceMoney(repairInfo.getReward());
            String rewardAllStr = String.format(resources.getString(R.string.maintain_hongbao), rewardString);
            maintain_hongbao.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, sp_18));

            // The view count is shown as a string with its digits coloured yellow.
            setCheckPeopleNumColor(check_people_tvw, String.valueOf(repairInfo.getLook()));

            // The count is 0 when the comment list is null or empty, and the list's size
            // otherwise.
            int replyCount = 0;

            if (repairInfo != null) {
                if (repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
                    replyCount = repairInfo.getComments().size();
                }
            }
            setReplyNumColor(replay_text, String.valueOf(replyCount));

            // The accepted-comment panel converts face codes in the text into images at the view's
            // text size. The author's avatar falls back to the default head when the user is
            // unknown or the image fails.
            if (repairInfo.getAcceptComment() != null) {
                accept_reply_layout.setVisibility(View.VISIBLE);
                SpannableStringBuilder spComment = FaceProvider.toSpannableString(context, repairInfo.getAcceptComment().getContent(), reply_content.getTextSize());
                reply_content.setText(spComment);
                // Stored in a field so a click on the reply avatar can open this user's profile
                // later.
                acceptCommentUser = repairLogic.userInfos.get(repairInfo.getAcceptComment().getUid());
                reply_name_text.setText(showNickName(acceptCommentUser));
                if (acceptCommentUser != null) {
                    finalBitmap.display(reply_head_image, acceptCommentUser.getUserFace().getThumb_url(),
                            resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                            resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
                } else {
                    reply_head_image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
            } else {
                accept_reply_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void rightClick(int index) {
        switch (index) {
            case 0:
                orderLogic.getMyRedPackSum();
                showAddMoneyPop();
                break;
            // Index 1 is cancel-reward. It asks for confirmation first, and only the dialog's
            // confirm button sends cancelReward.
            case 1:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                dialog = new NormalDialog(context, null, getString(R.string.consult_cancel_reward_info),
                        getString(R.string.gre_cancel), getString(com.renvenix.golo3.map.R.string.confirm));
                dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                    @Override
                    public void rightClick() {
                        dialog.dismiss();
                        // The result arrives as CANCEL_REWARD, which sets the reward or takes the
                        // cached entry, then re-renders.
                        repairLogic.cancelReward(repairInfo.getId());
                    }

                    @Override
                    public void leftClick() {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 增加发布时的红包
     */
    private void showAddMoneyPop() {
        // The popup is 90% of the screen width. On a 1080 px wide screen, 1080 * 9 / 10 gives 972
        // px.
        int width = WindowUtils.getScreenWidthAndHeight()[0];
        View view = inflater.inflate(R.layout.add_money_pop, null);
        // A window is created only when none is open. The field is nulled on every close path, so
        // in practice each call builds a fresh window.
        if (addMoneyPop == null) {
            addMoneyPop = new PopupWindow(view, width * 9 / 10,
                    LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus INPUT_METHOD_NEEDED lets the amount field take the soft keyboard, and
        // ADJUST_RESIZE keeps it above the keyboard. A background drawable is set because
        // PopupWindow needs one for outside touches to dismiss it on older platform versions.
        addMoneyPop.setFocusable(true);
        addMoneyPop.setOutsideTouchable(true);
        addMoneyPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        addMoneyPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addMoneyPop.setBackgroundDrawable(new BitmapDrawable());
        addMoneyPop.showAtLocation(bodyView, Gravity.CENTER, 0, 0);
        // Dims the activity to half opacity behind the popup. The dismiss listener restores full
        // opacity.
        resetBgAlpha(0.5f);
        view.findViewById(R.id.add_cancle).setOnClickListener(this);
        view.findViewById(R.id.add_sure).setOnClickListener(this);
        popTextReward = (TextView) view.findViewById(R.id.txt_add_reward);
        popTextReward.setVisibility(View.VISIBLE);
        // Starts the balance line at the current enableRed. The text watcher and the balance event
        // update this line later.
        String rewardString = StringUtils.getFormatPriceMoney(String.valueOf(enableRed));
        String rewardAllStr = String.format(popRewardString, rewardString);
        popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));

        RadioGroup group = (RadioGroup) view.findViewById(R.id.radiobuttons);
        ((RadioButton) view.findViewById(R.id.rButton1)).setText("5");
        ((RadioButton) view.findViewById(R.id.rButton2)).setText("10");
        ((RadioButton) view.findViewById(R.id.rButton3)).setText("15");
        ((RadioButton) view.findViewById(R.id.rButton4)).setText("20");
        ((RadioButton) view.findViewById(R.id.rButton5)).setText("25");

        add_money = (EditText) view.findViewById(R.id.add_money);
        // Allows digits and one decimal point. The watcher below limits the input to two decimal
        // places.
        add_money.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        String currentReward = StringUtils.getFormatPriceMoney(repairInfo.getReward());
        String imgStr = String.format(getString(R.string.maintain_hongbao), currentReward);
        // The hint shows the post's current reward with the amount highlighted, so the user sees
        // what the increment is added to.
        add_money.setHint(getSpannableString(imgStr, currentReward, resources.getColor(R.color.bg_maintenance_service_type), sp_18));

        add_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates each edit. Text with more than two decimals is cut back: "12.345" has
                // its point at index 2, so substring(0, 5) gives "12.34". That setText re-enters
                // the watcher with valid text. Next, the text is parsed and compared with
                // enableRed.
                String add_tag = add_money.getEditableText().toString()
                        .trim();
                if (!StringUtils.isEmpty(add_tag)) {
                    try {
                        if (add_tag.contains(".") && (add_tag.indexOf(".") + 1 < add_tag
                                .length())){
                            String [] rewardArray = add_tag.split("\\.");
                            if (!StringUtils.isEmpty(rewardArray[1]) && rewardArray[1].length() > 2) {
                                String newRewardEdit = add_tag.substring(0, add_tag.indexOf(".") + 3);
                                add_money.setText(newRewardEdit);
                                add_money.setSelection(newRewardEdit.length());
                            }
                        }

                        double et_double = Double.parseDouble(add_money
                                .getEditableText().toString().trim());
                        // An amount within the balance is accepted, and the line shows what would
                        // remain. For example, a balance of 30 and input 12.34 leave about 17.66,
                        // formatted by num2Format.
                        if (enableRed >= et_double) {
                            amount = et_double;
                            String total =
                                    StringUtils.num2Format.format(enableRed - et_double );
                            String rewardString = StringUtils.getFormatPriceMoney(String.valueOf(total));
                            String rewardAllStr = String.format(popRewardString, rewardString);
                            popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));

                        } else {
                            // An amount above the balance is rejected. Clearing the text re-enters
                            // the watcher through the empty branch, which resets the balance line.
                            amount = 0;
                            add_money.setText("");
                            Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        amount = 0;
                        add_money.setText("");
                        Toast.makeText(context, getString(R.string.friends_input_format_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Empty input means no increment, and the balance line goes back to the full
                    // enableRed.
                    amount = 0;
                    String rewardString = StringUtils.getFormatPriceMoney(String.valueOf(enableRed));
                    String rewardAllStr = String.format(popRewardString, rewardString);
                    popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));

                }
            }
        });

        // Runs on every close path, including outside touches. It nulls the field so the next open
        // builds a new window, and restores the activity's opacity.
        addMoneyPop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (addMoneyPop != null) {
                    addMoneyPop = null;
                }
                resetBgAlpha(1.0f);
            }
        });
        // Picking a preset sets amount and writes it into the text field. The text watcher then
        // re-checks it against enableRed, so a preset above the balance is cleared with the
        // over-limit prompt.
        group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rButton1:
                        amount = 5;
                        break;
                    case R.id.rButton2:
                        amount = 10;
                        break;
                    case R.id.rButton3:
                        amount = 15;
                        break;
                    case R.id.rButton4:
                        amount = 20;
                        break;
                    case R.id.rButton5:
                        amount = 25;
                        break;
                    default:
                        break;
                }
                // An unmatched id leaves amount unchanged, and its current value is written back
                // through num2Format.
                add_money.setText(StringUtils.num2Format.format(amount));
            }
        });
    }

    /**
     * 设置字体颜色和大小
     *
     * @param replyCount
     */
    private void setReplyNumColor(TextView replyCount, String replyNum) {
        // Formats the reply-count string, then colours the first occurrence of replyNum yellow.
        // The span starts at that index and runs for replyNum.length() characters.
        String strQuotedPriceCount = String.format(resources
                .getString(R.string.maintenance_reply_count), replyNum);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(
                strQuotedPriceCount);
        int replyCountIndex = strQuotedPriceCount.indexOf(replyNum);
        ForegroundColorSpan spanCount = new ForegroundColorSpan(resources
                .getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        builder2.setSpan(spanCount, replyCountIndex, replyNum
                .length()
                + replyCountIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        replyCount.setText(builder2);
    }

    /**
     * Colours changeText.length() characters starting at the first car_record_money marker, or at
     * index 0 when there is no marker. For example, a marker at 7 and a 5-character amount colour
     * 7 to 12. A positive size also enlarges 8 to 12, skipping the marker's first character. The
     * span always uses sp_18, whatever positive value is passed.
     */
    private SpannableString getSpannableString(String rewardString, String changeText, int color, int size) {
        int rewardLen = changeText.length();
        int indexOfReward = 0;
        if (rewardString.contains(resources.getString(R.string.car_record_money))) {
            indexOfReward = rewardString.indexOf(resources.getString(R.string.car_record_money));
        }
        SpannableString sp = new SpannableString(rewardString);

        sp.setSpan(new ForegroundColorSpan(color),
                indexOfReward, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (size > 0) {
            sp.setSpan(new AbsoluteSizeSpan(sp_18), indexOfReward + 1, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * Changes the opacity of the whole activity window. It is used to dim the screen behind the
     * add-money popup and to restore it.
     */
    private void resetBgAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Stops and rewinds any running speaker animation, then hands the background of voice_img,
     * reset to frame 0, to the player, which drives it during playback.
     */
    private void initVoice() {
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            animaition.selectDrawable(0);
            animaition = null;
        }
        animaition = (AnimationDrawable) voice_img.getBackground();
        animaition.selectDrawable(0);
        voicePlayImpl.setAnimaition(animaition);
    }

    /**
     * 显示图片
     */
    private void setMoreImageShow(RepairInfo sharedInfo) {

        // Each entry is a pair of URLs. Index 0 is the thumbnail shown here, and index 1 is the
        // full image that showImg opens. A null list counts as zero images and hides the area.
        List<List<String>> images = sharedInfo.getImage();
        int count = 0;
        if (images == null) {
            count = 0;
        } else {
            count = images.size();
        }
        if (count > 0) {
            showImageLayout.setVisibility(View.VISIBLE);
            showImageLayout.removeAllViews();
            // A single image gets a 120dp square with centre crop. Clicking it opens the viewer at
            // index 0.
            if (count == 1) {
                int wid = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
                int hei = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
                LayoutParams singleLayoutParams = new LayoutParams(
                        wid, hei);
                ImageView singleImageView = new ImageView(this);
                singleImageView.setScaleType(ScaleType.CENTER_CROP);
                showImageLayout.addView(singleImageView, singleLayoutParams);
                List<String> single = images.get(0);
                finalBitmap.display(singleImageView, single.get(0), loadDrawable,
                        loadDrawable);
                singleImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showImg(repairInfo, 0);
                    }
                });

            } else {
                for (int i = 0; i < count; i++) {
                    LayoutParams imageViewLayoutParams = new LayoutParams(
                            dp_80, dp_80);
                    // Four images form a 2x2 grid, and any other count uses three columns. Each
                    // cell's offset is column * (dp_80 + dp_2) and row * (dp_80 + dp_2). For
                    // example, with six images, i = 4 sits at column 1, row 1.
                    if (count == 4) {
                        imageViewLayoutParams.setMargins(i % 2
                                * (dp_80 + dp_2), i / 2
                                * (dp_80 + dp_2), 0, 0);
                    } else {
                        imageViewLayoutParams.setMargins(i % 3
                                * (dp_80 + dp_2), i / 3
                                * (dp_80 + dp_2), 0, 0);
                    }
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    showImageLayout.addView(imageView, imageViewLayoutParams);
                    finalBitmap.display(imageView, images.get(i).get(0),
                            R.drawable.golo_other_default_image,
                            R.drawable.golo_other_default_image);
                    // Each view's index is stored as its tag, so one listener shape can open the
                    // viewer at the clicked image.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showImg(repairInfo, (Integer) v.getTag());
                        }
                    });

                }
                for (int j = count; j < showImageLayout.getChildCount(); j++) {
                    showImageLayout.getChildAt(j).setVisibility(View.GONE);
                }
            }
        } else {
            if (showImageLayout != null) {
                showImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查看大图
     *
     * @param position
     */
    private void showImg(RepairInfo repairInfo, int position) {
        // Converts every image pair into a MessageObj, with index 1 as the URI and index 0 as the
        // thumbnail. The full list and the clicked position go to ShowImageDetailActivity under
        // "BUNDLE" and "IMAGEPOSITION".
        ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
        for (int i = 0; i < repairInfo.getImage().size(); i++) {
            MessageObj mesObj = new MessageObj();
            mesObj.setUri(repairInfo.getImage().get(i).get(1));
            mesObj.setThumb(repairInfo.getImage().get(i).get(0));
            mesList.add(mesObj);
        }
        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
        tmpIntent.putExtra("BUNDLE", mesList);
        tmpIntent.putExtra("IMAGEPOSITION", position);
        tmpIntent.setClass(this, ShowImageDetailActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * Appends a business-type tag for the consult type: "1" is the car label, "2" the app name and
     * "3" the life label. Any other value produces a tag with empty text. The tag is white sp_12
     * text on the bg_maintenance_service_type background, padded dp_10 by dp_1.
     */
    private void setBusinessTypeView(LinearLayout linearLayout, String businessType) {

        String businessTypeStr = "";

        if ("1".equals(businessType)) {

            businessTypeStr = carString;
        } else if ("2".equals(businessType)) {

            businessTypeStr = goloString;
        } else if ("3".equals(businessType)) {

            businessTypeStr = liftString;
        }

        int textSize = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        SpannableString span = new SpannableString(businessTypeStr);
        int textLength = businessTypeStr.length();
        span.setSpan(
                new ForegroundColorSpan(resources.getColor(R.color.white)), 0,
                textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(textSize), 0, textLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(context);
        textView.setBackgroundColor(resources
                .getColor(R.color.bg_maintenance_service_type));
        textView.setPadding(dp_10, dp_1, dp_10, dp_1);
        textView.setTextColor(resources.getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setText(span);
        linearLayout.addView(textView, params);
    }

    /**
     * 查看用户信息
     *
     * @param acceptCommentUser
     */
    private void showUserInfo(UserInfo acceptCommentUser) {
        // Does nothing for an unknown user, and sends logged-out viewers to login. For one's own
        // account, it opens the shop detail in the seller app and the information page otherwise.
        // For anyone else, it opens a single chat whose roster type comes from the role bits.
        if (acceptCommentUser != null) {
            if (!userInfoManager.checkIsLogin()){
                showActivity(context, LoginActivity.class);
            } else {
                // An empty role counts as "0", which falls through to the plain chat with Roles
                // "0".
                String role = "";
                if (TextUtils.isEmpty(acceptCommentUser
                        .getRole())) {
                    role = "0";
                } else {
                    role = acceptCommentUser.getRole();
                }

                if (acceptCommentUser
                        .getUser_id()
                        .equals(userInfoManager
                                .getUserId())) {

                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        GoloIntentManager.startShopDetailActivity(context);
                    } else {
                        Intent informationIntent = new Intent(context, InformationAty.class);
                        informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        informationIntent.putExtra("INFOMATION_SKIP_TARGET_KEY", acceptCommentUser.getUser_id());
                        startActivity(informationIntent);
                    }
                }

                else {

                    // Role is read as bit flags, and bit 2 wins over bit 1. For example, role "3"
                    // has bit 2 set, so it opens a public-roster chat. Role "1" opens a ROSTER_VMT
                    // chat.
                    if ((Integer.parseInt(role) & 2) == 2) {

                        Intent intent = new Intent(context,
                                MessageActivity.class);
                        ChatRoom chatRoom = new ChatRoom(
                                acceptCommentUser.getUser_id(),
                                showNickName(acceptCommentUser),
                                Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        intent.putExtra("Roles",
                                MessageContent.ROSTER_PUBLIC);
                        intent.putExtra("Conversation",
                                "Conversation");
                        startActivity(intent);

                    } else if ((Integer.parseInt(role) & 1) == 1) {

                        Intent intent = new Intent(context,
                                MessageActivity.class);
                        ChatRoom chatRoom = new ChatRoom(
                                acceptCommentUser.getUser_id(),
                                showNickName(acceptCommentUser),
                                Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        intent.putExtra("Roles",
                                MessageContent.ROSTER_VMT);
                        intent.putExtra("Conversation",
                                "Conversation");
                        startActivity(intent);

                    } else {

                        Intent intent = new Intent(context,
                                MessageActivity.class);
                        ChatRoom chatRoom = new ChatRoom(
                                acceptCommentUser.getUser_id(),
                                showNickName(acceptCommentUser),
                                Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        intent.putExtra("Roles", role);
                        startActivity(intent);

                    }
                }
            }
        }
    }

    /**
     * Picks the first name that is not blank: nickname, then user name, then user id. A null user
     * gives "", so callers can concatenate the result directly.
     */
    private String showNickName(UserInfo userInfo) {
        String userName = "";
        if (userInfo == null) {
            return userName;
        }
        userName = userInfo.getNick_name();
        String showName = userInfo.getUser_name();
        if (TextUtils.isEmpty(userName) || userName.trim().equals("")) {
            if (TextUtils.isEmpty(showName) || showName.trim().equals("")) {
                userName = userInfo.getUser_id();
            } else {
                userName = showName;
            }
        }
        return userName;
    }

    @Override
    protected void leftClick() {
        // Sets RESULT_OK before the title's back action finishes, so the caller always receives a
        // result from this screen.
        setResultIntent();
        super.leftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the result on every key press, not only back. Any later finish therefore reports
        // RESULT_OK.
        setResultIntent();
        return super.onKeyDown(keyCode, event);
    }

    public void setResultIntent() {
        // The result intent carries no extras. The caller only learns that the screen was left.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    /**
     * Same pattern as setReplyNumColor, for the view count: the first occurrence of the number in
     * the formatted text is coloured yellow.
     */
    private void setCheckPeopleNumColor(TextView checkNumText, String strCheckNumText) {
        String scanCountText = String.format(resources
                .getString(R.string.maintenance_scan_count), strCheckNumText);
        SpannableStringBuilder builderCheckNumText = new SpannableStringBuilder(
                scanCountText);
        int scanCount = scanCountText.indexOf(strCheckNumText);
        ForegroundColorSpan spanCount = new ForegroundColorSpan(
                resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        builderCheckNumText.setSpan(spanCount, scanCount, strCheckNumText.length() + scanCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkNumText.setText(builderCheckNumText);
    }

    /**
     * One callback for three senders, told apart by instanceof and then by event id. data[0] is a
     * status string: RepairLogic reports "suc", while OrderLogic reports "succ".
     */
    private PropertyListener listener = new PropertyListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onMessageReceive(Object sender, int eventID,
                                     Object... data) {
            if (sender instanceof RepairLogic) {
                switch (eventID) {
                    case RepairLogic.COMMENT:// 评论

                        if (((String) data[0]).equals("suc")) {
                            Toast.makeText(context,
                                    R.string.maintenance_reply_suc,
                                    Toast.LENGTH_SHORT).show();
                            // On success, the cached list entry is preferred when it holds this
                            // post id. Otherwise the returned comment is inserted at the top of
                            // the local list, which is created first if null. Unlike the other
                            // cases, initData is not called here; only the count and the list
                            // refresh.
                            if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null &&
                                    repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {// 如果有数据成功就更改数据
                                repairInfo = repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId());
                            } else {
                                CommentInfo commentInfo = (CommentInfo) data[1];
                                if (repairInfo.getComments()==null){
                                    repairInfo.setComments(new ArrayList<CommentInfo>());
                                }

                                if (commentInfo != null) {
                                    repairInfo.getComments().add(0, commentInfo);
                                }

                            }

                            // After a success, either branch may still leave no comments, for
                            // example when the cached entry has none. A no-comments prompt is then
                            // shown and the list is left untouched.
                            if (repairInfo == null || repairInfo.getComments()==null || repairInfo.getComments().isEmpty()) {
                                Toast.makeText(context, resources.getString(R.string.public_no_evaluate), Toast.LENGTH_SHORT).show();
                            } else {
                                setReplyNumColor(replay_text, String.valueOf(repairInfo.getComments().size()));
                                listView.setVisibility(View.VISIBLE);
                                if (adapter == null) {
                                    adapter = new CommentAdapter();
                                    listView.setAdapter(adapter);
                                } else {
                                    // repairInfo may just have been replaced by the cached entry,
                                    // so the existing adapter is pointed at the current list
                                    // before it is notified.
                                    adapter.commentInfos = repairInfo.getComments();
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(context,
                                    R.string.maintenance_reply_fail,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case RepairLogic.DETAIL:
                        // Hides the loading view for both outcomes, before the render or the
                        // no-data view.
                        setLoadViewVisibleOrGone(false);

                        if (((String) data[0]).equals("suc")) {
                            if (data[1] != null) {
                                repairInfo = (RepairInfo) data[1];
                                // Copies the previous distance onto the freshly delivered object
                                // before initData reads it back, only when it carries none. On the
                                // first load the field is still null.
                                if (StringUtils.isEmpty(repairInfo.getDistance())) {
                                    repairInfo.setDistance(distance);
                                }

                                initData();
                            } else {
                                showNodataView(null,
                                        R.string.maintenance_post_not_exist);
                            }
                        } else {
                            showNodataView(null,
                                    R.string.maintenance_post_not_exist);
                        }
                        break;
                    case RepairLogic.SOLVED:
                        // After an accepted comment: without a cached entry, the accepted id and
                        // is_solved "1" are set locally. initData then shows the solved badge, and
                        // each row's accept button disappears because adopt_comment_id is no
                        // longer null.
                        if (((String) data[0]).equals("suc")) {
                            if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null &&
                                    repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
                                repairInfo = repairLogic.getCurSharedListInfo(position)
                                        .getRepairInfos().get(repairInfo.getId());
                            } else {
                                repairInfo.setAdopt_comment_id(acceptComId);
                                repairInfo.setIs_solved("1");
                            }
                            initData();
                            Toast.makeText(context,
                                    resources.getString(R.string.report_accept_advice_succ),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    resources.getString(R.string.report_accept_advice_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RepairLogic.INCREASE_REWARD:
                        // After a reward increase with no cached entry, the increment is added
                        // locally. For example, reward "10" and amount 5 give reward "15.0".
                        // initData then resets amount to 0.
                        String suc = (String) data[0];
                        if ("suc".equals(suc)) {
                            if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null &&
                                    repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
                                repairInfo = repairLogic.getCurSharedListInfo(position)
                                        .getRepairInfos().get(repairInfo.getId());
                            } else {
                                if (!StringUtils.isEmpty(repairInfo.getReward())) {
                                    amount += Double.parseDouble(repairInfo.getReward());
                                }
                                repairInfo.setReward(String.valueOf(amount));
                            }
                            initData();
                            Toast.makeText(
                                    context,
                                    resources
                                            .getString(R.string.consult_increase_reward_suc),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    resources.getString(R.string.emergency_addmoney_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RepairLogic.CANCEL_REWARD:
                        // After cancelling, with no cached entry, the reward becomes "0". initData
                        // then rebuilds the title, where a zero reward offers only add-money.
                        suc = (String) data[0];
                        if ("suc".equals(suc)) {
                            if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null &&
                                    repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
                                repairInfo = repairLogic.getCurSharedListInfo(position)
                                        .getRepairInfos().get(repairInfo.getId());
                            } else {
                                repairInfo.setReward("0");
                            }
                            initData();
                            Toast.makeText(context,
                                    resources.getString(R.string.consult_cancel_reward_suc),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    resources.getString(R.string.consult_cancel_reward_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else if (sender instanceof LoginLogic) {
                switch (eventID) {
                    case LoginLogic.LOGIN_CALL_BACK_ID:
                        // Result 0 counts as a successful login. The title and the whole page are
                        // rebuilt so options tied to the logged-in user, such as the accept
                        // buttons and the reward menu, appear.
                        int result = Integer.valueOf(data[0].toString());
                        if (result == 0) {
                            resetTitle(repairInfo);
                            initData();
                        }
                        break;
                }
            } else if (sender instanceof OrderLogic) {
                // The status is read before the event id is checked. On success data[1] is the
                // spendable balance, which is parsed into enableRed and shown in the popup.
                String succ = (String) data[0];
                switch (eventID) {
                    case OrderLogic.ORDER_MY_HONG_BAO:
                        if ("succ".equals(succ)) {
                            String result = (String) data[1];
                            enableRed = Double.parseDouble(result);
                            String totalRed =
                                    StringUtils.getFormatPriceMoney(String.valueOf(enableRed));
                            String rewordStr = String.format(
                                    getString(R.string.consult_add_reward_info),
                                    totalRed);
                            popTextReward.setText(getSpannableString(rewordStr, totalRed, orangeColor, 0));

                        } else {
                            // On failure the balance becomes 0. Any typed positive amount then
                            // exceeds it and is rejected.
                            enableRed = 0;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Holds one comment row's views, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView user_head_image;
        TextView user_name_text;
        TextView tv_time_text;
        TextView tv_reply_text;
        TextView tv_do_reply;
        View dividerLine;
        TextView tv_do_accept;
    }

    private class CommentAdapter extends BaseAdapter {
        /**
         * Takes repairInfo's comment list when the adapter is built. The COMMENT handler repoints
         * it when repairInfo has been replaced. getCount treats a null list as empty.
         */
        public List<CommentInfo> commentInfos = repairInfo.getComments();

        @Override
        public int getCount() {
            return commentInfos == null ? 0 : commentInfos.size();
        }

        @Override
        public Object getItem(int arg0) {
            return commentInfos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.maintenance_detail_item, null);
                holder.user_head_image = (ImageView) convertView
                        .findViewById(R.id.user_head_image);
                holder.user_name_text = (TextView) convertView
                        .findViewById(R.id.user_name_text);
                holder.tv_time_text = (TextView) convertView
                        .findViewById(R.id.tv_time_text);
                holder.tv_reply_text = (TextView) convertView
                        .findViewById(R.id.tv_reply_text);
                holder.tv_do_reply = (TextView) convertView
                        .findViewById(R.id.tv_do_reply);
                holder.dividerLine = convertView.findViewById(R.id.dividerLine);
                holder.tv_do_accept = (TextView) convertView.findViewById(R.id.tv_do_accept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row except the last shows a divider. INVISIBLE keeps the last row's height the
            // same as the others.
            if (position < commentInfos.size() - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }
            final CommentInfo commentInfo = commentInfos.get(position);
            // Looks up the comment author in RepairLogic's shared user map. When the author is
            // unknown, the avatar, the name and the avatar click are not set for this row.
            final UserInfo user = repairLogic.userInfos.get(commentInfo
                    .getUid());

            // 评论人uid，被评论人的UID,内容content
            final String comment_uid, to_uid, content;

            comment_uid = commentInfos.get(position).getUid();
            to_uid = commentInfos.get(position).getTo_uid();
            content = commentInfos.get(position).getContent();
            StringBuffer buffer = null;
            SpannableString sp = null;
            ArrayList<int[]> indexs = new ArrayList<int[]>();
            if (user != null) {
                String face_url = user.getUserFace().getThumb_url();
                // A thumb URL stored as the literal text "null" is treated like an empty one and
                // gets the default head.
                if (TextUtils.isEmpty(face_url) || face_url.equals("null")) {
                    holder.user_head_image
                            .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                } else {
                    finalBitmap.display(holder.user_head_image, face_url);
                }
                buffer = new StringBuffer();
                String nickname = user.getNick_name();
                // A reply row (to_uid present and not "0") renders "author + reply label + target"
                // with both names green and the label black. The target falls back to the raw
                // to_uid when unknown. For example, lengths 3, 2 and 4 give green 0–3, black 3–5
                // and green 5–9.
                if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {// 回复评论
                    holder.user_name_text.setTextColor(resources
                            .getColor(R.color.white));
                    UserInfo replayUserInfo = userMap.get(to_uid);
                    if (replayUserInfo == null) {
                        buffer.append(nickname).append(replay).append(to_uid);
                        indexs.add(new int[]{0, nickname.length()});
                        indexs.add(new int[]{(nickname + replay).length(),
                                (nickname + replay + to_uid).length()});
                    } else {
                        String replayNickName = replayUserInfo.getNick_name();
                        buffer.append(nickname).append(replay)
                                .append(replayNickName);
                        indexs.add(new int[]{0, nickname.length()});
                        indexs.add(new int[]{(nickname + replay).length(),
                                (nickname + replay + replayNickName).length()});
                    }
                    sp = new SpannableString(buffer.toString());
                    sp.setSpan(new ForegroundColorSpan(resources
                                    .getColor(R.color.black)), nickname.length(),
                            (nickname + replay).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(resources
                                    .getColor(com.renvenix.golo3.map.R.color.green_text_color)),
                            indexs.get(1)[0], indexs.get(1)[1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(resources
                                    .getColor(com.renvenix.golo3.map.R.color.green_text_color)),
                            indexs.get(0)[0], indexs.get(0)[1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // A top-level comment shows only the author's name, coloured through the text
                    // colour instead of a span.
                    buffer.append(nickname);
                    indexs.add(new int[]{0, nickname.length()});
                    sp = new SpannableString(buffer.toString());
                    holder.user_name_text.setTextColor(resources
                            .getColor(com.renvenix.golo3.map.R.color.green_text_color));
                }
                holder.user_name_text.setText(sp);
                holder.user_head_image
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showUserInfo(user);
                            }
                        });
            }

            SpannableStringBuilder spComment = FaceProvider.toSpannableString(context, content, holder.tv_reply_text.getTextSize());
            holder.tv_reply_text.setText(spComment);
            // Comment timestamps are multiplied by 1000 before formatting, so they are read as
            // seconds.
            holder.tv_time_text.setText(DateUtil.formatTime(commentInfos.get(
                    position).getCreated() * 1000L));
            holder.tv_do_reply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!userInfoManager.checkIsLogin()) {
                        showActivity(context, LoginActivity.class);
                    } else {
                        // Replies go to the comment's author unless the viewer wrote it. The popup
                        // hint then names that author.
                        CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {
                            @Override
                            public void commentSend(String content) {
                                if (Utils.isEmpty(content.trim())) {
                                    Toast.makeText(context, resources.getString(R.string.forum_reply_input_body), Toast.LENGTH_SHORT).show();
                                } else {
                                    CommentInfo commentShare = new CommentInfo();
                                    commentShare.setUid(userInfoManager.getUserId());
                                    commentShare.setContent(content);
                                    commentShare.setContent_type("0");
                                    if (!comment_uid.equals(userInfoManager.getUserId())) {
                                        commentShare.setTo_uid(comment_uid);
                                    }
                                    // The list is redrawn right away with the current data. The
                                    // new comment itself arrives later through the COMMENT event.
                                    repairLogic.commentOrReplay(commentShare, repairInfo);

                                    CommentAdapter.this.notifyDataSetChanged();
                                }
                            }

                            public void voiceSend(String audioPath, String time) {
                            }
                        };
                        if (!comment_uid.equals(userInfoManager.getUserId())) {
                            new CommentPopupWindow(context, commentListener, replay + showNickName(user), new Object[]{new byte[0]});
                        } else {
                            new CommentPopupWindow(context, commentListener, "", new Object[]{new byte[0]});
                        }
                    }
                }
            });

            // The accept button shows only to the logged-in poster, on comments written by others,
            // while the post is unsolved ("0") and has no accepted comment id.
            if (userInfoManager.checkIsLogin()) {
                if (!userInfoManager.getUserId().equals(comment_uid) && userInfoManager.getUserId().equals(repairInfo.getUid())
                        && repairInfo.getIs_solved().equals("0") && repairInfo.getAdopt_comment_id() == null
                        ) {
                    holder.tv_do_accept.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_do_accept.setVisibility(View.GONE);
                }

            } else {
                holder.tv_do_accept.setVisibility(View.GONE);
            }
            holder.tv_do_accept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!userInfoManager.checkIsLogin()) {
                        showActivity(context, LoginActivity.class);
                    } else {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                        dialog = new NormalDialog(context, null, getString(R.string.consult_accept_info),
                                getString(R.string.gre_cancel), getString(com.renvenix.golo3.map.R.string.confirm));
                        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                            @Override
                            public void rightClick() {
                                dialog.dismiss();
                                // Stores the accepted comment's id before the request, so the
                                // SOLVED handler can write it onto the post. The request sets the
                                // post's status to "1" with that comment id.
                                acceptComId = commentInfo.getData_id();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("post_id", repairInfo.getId());
                                params.put("status", "1");
                                params.put("comment_id", acceptComId);
                                repairLogic.updateStatus(params);
                            }

                            @Override
                            public void leftClick() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops RepairLogic's work and removes the shared listener from all three logic objects,
        // so they do not call back into a finished activity. The bitmap memory cache and the voice
        // player are released as well.
        super.onDestroy();
        if (repairLogic != null) {
            repairLogic.destroy();
            repairLogic.removeListener(listener);
            finalBitmap.clearMemoryCache();
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (loginLogic != null) {
            loginLogic.removeListener(listener);
        }
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
        }
    }

}
