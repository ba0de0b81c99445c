/*
 * Shows the detail page of one consultation post: its reward, the reply it accepted and a
 * pull-to-refresh list of the other replies, and lets the user reply, accept a reply and raise or
 * cancel the reward. Each request goes out through ReportReplyLogic or ActivityLogic, and each
 * result comes back to onMessageReceive keyed by event id: 11 detail, 10 reply page, 12 accept, 18
 * reward change, ActivityLogic.REPLY reply sent. Paging state (index, isLoadMore),
 * commentInfoList, the clicked reply and the isCancel flag are shared between the click handlers
 * and those callbacks. initViews must run first, because it registers the listeners and casts the
 * host to MyReportAndReplyActivity.
 */
package com.renvenix.golo3.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询详情页
 */
public class ReportReplyFragment extends BaseFragment implements KJRefreshListener,
        PropertyListener, CommentAdapter.OnItemClickListen, EventCommentPop.onSubmitCommentListener,
        MyReportAndReplyActivity.ImageBackInstener, View.OnClickListener, MyReportAndReplyActivity.ReportRefreshPushMsg {

    private KJListView kjListView;

    /**
     * Chooses how an event-10 page is used. onLoadMore sets it to true so the page is appended. A
     * refresh or a successful reply sets it to false, and the page then replaces the list.
     */
    private boolean isLoadMore = false;
    // 当前Page 默认第一页
    private int index = 1;

    /**
     * 咨询控制类
     */
    private ReportReplyLogic reportReplyLogic;

    /**
     * Comes from the WebViewEntity argument and is passed to every ReportReplyLogic request. It
     * stays null when the arguments hold no entity.
     */
    private String post_id;


    private FrameLayout layoutMoney;
    private LinearLayout layoutAccept;
    private TextView tvMoney;
    private TextView tvNickName;
    private TextView tvDescrib;
    private ImageView userImage;
    private CommentAdapter commentAdapter;
    /**
     * Shared by events 10 and 11. In event 11 the accepted reply is taken out of it after it is
     * shown in the header.
     */
    private List<EventCommentInfo> commentInfoList = new ArrayList<>();

    /**
     * Set by onItemClick. dialogListener.onSumit and onSubmit read it later, so both need an item
     * click to have happened first.
     */
    private EventCommentInfo replyCommentInfo;
    private UserInfo replyUserInfo;

    /**
     * Created on each reply click. imageBack forwards picked images to it, so it needs that click
     * first.
     */
    private EventCommentPop commentPop;


    private Drawable drawable;
    private FinalBitmap bitmapUtis;

    private Button add;
    private Button cancel;
    /**
     * The reward popup from setMoney, rebuilt on every call. The popup's btnCancel button
     * dismisses it through onClick.
     */
    PopupWindow popupWindow;
    private UserInfoManager mUserInfoManager;
    private ActivityLogic mLogic;


    private LinearLayout layoutMessage;
    private TextView tvMessage;

    /**
     * The sure button in the popup sets it to true before a reward increase, and the cancel-reward
     * dialog sets it to false. Event 18 then either adds the returned amount to the shown price or
     * shows 0.0.
     */
    private boolean isCancel = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the root of the layout are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.report_reply_activity, null);

        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both logic objects so they stop calling back into a destroyed fragment.
        // reportReplyLogic also gets its onDestory call.
        if (reportReplyLogic != null) {
            reportReplyLogic.removeListener(this);
            reportReplyLogic.onDestory();
        }

        if (mLogic != null) {
            mLogic.removeListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the statistics service can time each visit to this
        // page.
        StatService.onPageStart(getActivity(), ReportReplyFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ReportReplyFragment.class.getName());
    }

    /**
     * 初始化数据
     */
    private void initViews(View view) {
        ((MyReportAndReplyActivity)getActivity()).setImageBackInstener(this);
        ((MyReportAndReplyActivity)getActivity()).setReportRefreshPushMsg(this);


        // Placeholder image for the accepted reply's avatar while FinalBitmap loads it.
        drawable = getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);


        kjListView = (KJListView) view.findViewById(R.id.report_reply_kj_listview);
        kjListView.setOnRefreshListener(this);
        // Pull refresh and load more both start enabled. Each request turns pull refresh off, and
        // events 10 and 11 turn it back on.
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(true);

        bitmapUtis = new FinalBitmap(getActivity());
        // Passing this as the click listener sends the reply and accept buttons of each row to
        // onItemClick.
        commentAdapter = new CommentAdapter(getActivity(), this, bitmapUtis, true);
        kjListView.setAdapter(commentAdapter);


        layoutMoney = (FrameLayout) view.findViewById(R.id.report_offer_reward_content);
        layoutAccept = (LinearLayout) view.findViewById(R.id.report_accept_reply_content);

        tvMoney = (TextView) view.findViewById(R.id.report_offer_reward_price);

        tvNickName = (TextView) view.findViewById(R.id.report_accept_user_nickname);
        tvDescrib = (TextView) view.findViewById(R.id.report_accept_user_descirb);
        userImage = (ImageView) view.findViewById(R.id.report_accept_user_head_image);

        add = (Button) view.findViewById(R.id.add);
        add.setOnClickListener(this );
        cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        layoutMessage = (LinearLayout) view.findViewById(R.id.tips_layout);
        tvMessage = (TextView) view.findViewById(R.id.message_text);
        layoutMessage.setOnClickListener(this);

        reportReplyLogic = ReportReplyLogic.getInstance(getActivity());
        // Subscribes to events 18, 10, 11 and 12, which onMessageReceive handles.
        reportReplyLogic.addListener(this,
                new int[]{18, 10, 11, 12});

        mUserInfoManager = Singlton.getInstance(UserInfoManager.class);

        if (null == mLogic) {
            mLogic = ActivityLogic.getInstance(getActivity());
        }
        // Subscribes to the results of reply submissions sent through mLogic.reply.
        mLogic.addListener(this, new int[]{ActivityLogic.REPLY});

        // Needs an arguments Bundle. A null from getArguments() would throw here.
        WebViewEntity webViewEntity = (WebViewEntity) getArguments().getSerializable(WebViewEntity.class.getName());
        if (webViewEntity != null) {
            post_id = webViewEntity.getPost_id();
        }
        // First load of the page. The result arrives as event 11.
        reportReplyLogic.getProblemReportDetail(post_id);

    }

    @Override
    public void onRefresh() {
        onRefreshMethod();
    }

    // 刷新数据
    private void onRefreshMethod() {
        // Resets paging to page 1, closes any progress dialog and reloads the detail, which
        // answers with event 11. Pull refresh stays off until that answer arrives.
        isLoadMore = false;
        index = 1;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        reportReplyLogic.getProblemReportDetail(post_id);
        kjListView.setPullRefreshEnable(false);

    }

    @Override
    public void onLoadMore() {

        // index is raised before the request, so the first load-more after a refresh asks for page
        // 2. The page comes back as event 10 and is appended.
        isLoadMore = true;
        index++;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        reportReplyLogic.getReplyList(post_id, index);
        kjListView.setPullRefreshEnable(false);

    }


    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender,
                                 int eventID,
                                 Object... args) {
        // For events 10 and 11, args[0] is the payload and args[1] is "suc" or "fail". For 12 and
        // REPLY, args[0] is the status. For 18, args[0] is the status and args[1] the amount.
        switch (eventID) {
            // 回复列表
            case 10:
                // Stops the refresh indicator and turns pull refresh back on, since
                // onRefreshMethod and onLoadMore turn it off.
                kjListView.stopRefreshData();
                kjListView.setPullRefreshEnable(true);
                if (null != getActivity() && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }

                if (args.length > 1) {
                    if (args[1].equals("suc")) {
                        // When loading more, a non-empty page is appended and an empty one shows a
                        // no-more toast. On a refresh, a non-empty page replaces the list and an
                        // empty one leaves the old list in place.
                        if (isLoadMore) {
                            if (null != args[0] && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                commentInfoList.addAll((List<EventCommentInfo>) args[0]);
                            } else {
                                if (null != getActivity() && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), R.string.emergency_no_mine_nomore, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (null != args[0] && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                commentInfoList.clear();
                                commentInfoList.addAll((List<EventCommentInfo>) args[0]);
                            }
                        }
                        // Hands the whole list to the adapter after either branch, even when
                        // nothing was added.
                        commentAdapter.setData(commentInfoList);
                    } else if (args[1].equals("fail")) {
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // 咨询详情
            case 11:
                kjListView.stopRefreshData();
                kjListView.setPullRefreshEnable(true);
                if (null != getActivity() && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }

                if (args.length > 1) {
                    if (args[1].equals("suc")) {
                        if (null != args[0]) {
                            ReportProblemDetailResult result = (ReportProblemDetailResult) args[0];
                            List<EventCommentInfo> datas = result.getCommentInfos();

                            // With replies, the cancel-reward button is hidden and the list is
                            // replaced. With none, the button is shown and commentInfoList keeps
                            // its previous content.
                            if (null != datas && datas.size() > 0) {
                                cancel.setVisibility(View.GONE);

                                commentInfoList.clear();
                                commentInfoList.addAll(datas);
                            } else {
                                cancel.setVisibility(View.VISIBLE);
                            }


                            // Position of the accepted reply in commentInfoList, or -1 when there
                            // is none. Ids are compared as strings, so a reply id of 42 matches an
                            // accept_id of "42".
                            int isFind = -1;
                            if (null != result.getAcceptAdviceResult()) {

                                if (null != result.getAcceptAdviceResult().getReportInfo()
                                        && !StringUtils.isEmpty(result.getAcceptAdviceResult().getReportInfo().getMoney())) {

                                    // Shows the reward with its money symbol. A missing report
                                    // info or an empty amount shows "0".
                                    tvMoney.setText(StringUtils.getPriceWithMoneySymbol(result.getAcceptAdviceResult().getReportInfo().getMoney()));
                                } else {
                                    tvMoney.setText(StringUtils.getPriceWithMoneySymbol("0"));
                                }

                                if (null != result.getAcceptAdviceResult().getReportInfo()) {
                                    String id = result.getAcceptAdviceResult().getReportInfo().getAccept_id();


                                    if (null != commentInfoList && commentInfoList.size() > 0) {
                                        for (int i = 0; i < commentInfoList.size(); i++) {
                                            if (("" + commentInfoList.get(i).getId()).equals(id)) {
                                                isFind = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // When a reply is accepted, the adapter gets false instead of true and
                            // the header shows that reply's nickname, content and avatar. The
                            // reply is then removed from commentInfoList.
                            if (isFind != -1) {
                                commentAdapter.setDataRefeash(commentInfoList, false);
                                layoutAccept.setVisibility(View.VISIBLE);


                                tvNickName.setText(commentInfoList.get(isFind).getUserInfo().getNick_name());
                                tvDescrib.setText(commentInfoList.get(isFind).getContent());
                                // Assumes the user and the face object are present. Only a null
                                // thumb URL falls back to the default head resource.
                                if (null != commentInfoList.get(isFind).getUserInfo().getUserFace().getThumb_url()) {
                                    bitmapUtis.display(userImage, commentInfoList.get(isFind).getUserInfo().getUserFace().getThumb_url(), drawable);
                                } else {
                                    userImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                                }
                                commentInfoList.remove(isFind);


                            } else {
                                commentAdapter.setDataRefeash(commentInfoList, true);
                                layoutAccept.setVisibility(View.GONE);
                            }
                        }
                    } else if (args[1].equals("fail")) {
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            // 采纳建议
            case 12:
                if (null != getActivity() && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }

                // On success the page reloads from page 1 through onRefreshMethod, so the accepted
                // header and the list are rebuilt.
                if (args[0].toString().equals("suc")) {
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), getString(R.string.report_accept_advice_succ), Toast.LENGTH_SHORT).show();
                    }
                    onRefreshMethod();

                } else {
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), getString(R.string.report_accept_advice_failed), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // 修改悬赏
            case 18:
                if (null != getActivity() && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                // Needs both the status and the amount.
                if (args.length > 1) {
                    if (args[0].equals("suc")) {
                        if (!StringUtils.isEmpty(args[1].toString())) {

                            // The new reward amount from the request. A non-numeric string would
                            // throw from parseFloat.
                            float money = Float.parseFloat(args[1].toString());

                            Float price = 0f;
                            String price2 = tvMoney.getText().toString();
                            if(!StringUtils.isEmpty(price2)){
                                // Drops the first character of the shown text, the symbol prefix,
                                // and parses the rest as the current reward. For example, a label
                                // with a one-character prefix and 10 gives 10; with args[1] "5"
                                // and isCancel true, it then shows 15.0.
                                price= Float.parseFloat(price2.substring(1,price2.length()));
                            }

                            if(isCancel){
                                tvMoney.setText(StringUtils.getPriceWithMoneySymbol(""+(price+money)));
                            }else{

                                tvMoney.setText(StringUtils.getPriceWithMoneySymbol("0.0"));
                            }
                            // The cancel-reward dialog sends "0", so that amount gets the cancel
                            // toast and any other amount gets the success toast.
                            if(args[1].toString().equals("0")){
                                Toast.makeText(getActivity(), getString(R.string.group_activity_string_cancel), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getActivity(), getString(R.string.friends_add_friends_success), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else if (args[0].equals("fail")) {
                        Toast.makeText(getActivity(), getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 回复
            case ActivityLogic.REPLY:
                // On success, paging resets to page 1 and the detail reloads, which arrives as
                // event 11 and shows the new reply. On failure, a toast is shown.
                if (args[0].toString().equals("suc")) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    isLoadMore = false;
                    index = 1;
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    reportReplyLogic.getProblemReportDetail(post_id);

                } else {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    Toast.makeText(getActivity(), R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    /**
     * 点击回复或采纳
     */
    @Override
    public void onItemClick(View view, int position) {
        // Looks the row up by position and keeps it for the accept dialog or the reply popup that
        // follows.
        replyCommentInfo = (EventCommentInfo) commentAdapter.getItem(position);
        replyUserInfo = replyCommentInfo.getUserInfo();
        switch (view.getId()) {
            case R.id.reply:
                // Replying needs a login. Otherwise LoginActivity opens and no popup is created.
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                // A new popup is made for each reply. Its onSubmit calls come back to this
                // fragment.
                commentPop = new EventCommentPop(getActivity());
                commentPop.setListener(this);
                break;
            case R.id.accept_reply:

                // Accepting shows a confirmation dialog first and does not check the login.
                acceptReplyDialog();

                break;
        }
    }

    /**
     * 接受回复
     */
    private void acceptReplyDialog() {
        // The dialog is shown before its title and buttons are set. The submit button carries
        // identifier 1.
        SuggestedDialog suggestedDialog = new SuggestedDialog(getActivity(), dialogListener);
        suggestedDialog.show();
        suggestedDialog.setTitle(getString(R.string.report_accept_advice_dialog_text));
        suggestedDialog.setSubmitButton(getString(com.renvenix.golo3.map.R.string.confirm), 1);
        suggestedDialog.setCancelButton(getString(R.string.gre_cancel));
    }

    SuggestedDialog.DialogListener dialogListener = new SuggestedDialog.DialogListener() {
        @Override
        public void onSumit(int identifier) {
            // Accepts the reply stored by the last item click. The result comes back as event 12.
            reportReplyLogic.acceptAdvice(post_id, replyCommentInfo.getId() + "");

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 提交内容和图片
     */
    @Override
    public void onSubmit(String text, List<String> imgList) {
        // The progress dialog stays until the REPLY event closes it. The reply targets the clicked
        // item's data_id and its author, with the picked images converted by mLogic.
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        mLogic.reply(replyCommentInfo.getData_id() + "", text, mLogic.convertElementToList(imgList), replyUserInfo, 1);

    }

    /**
     * 返回选取的图片
     */
    @Override
    public void imageBack(List<ImgThumbBean> imgs) {
        // The host activity returns the images picked for the open reply popup through this
        // method.
        commentPop.addImage(imgs);
    }


    @Override
    public void onClick(View v) {
        // Handles the add and cancel reward buttons, the new-message banner and the popup's
        // btnCancel.
        switch (v.getId()) {
            case R.id.add:
                setMoney();
                break;
            case R.id.cancel:
                // Confirmation for cancelling the reward. Submitting sends an amount of "0" with
                // isCancel false, so event 18 shows 0.0.
                SuggestedDialog dialog = new SuggestedDialog(getActivity(), 0, new SuggestedDialog.DialogListener() {

                    @Override
                    public void onSumit(int identifier) {
                        isCancel = false;
                        reportReplyLogic.changeReward(post_id, "0","1");

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
                dialog.setTitle(R.string.consult_cancel_reward_info);
                dialog.setCancelButton(R.string.cancle);
                dialog.setSubmitButton(R.string.maintenance_record_ok, 1);
                break;
            case R.id.tips_layout:
                // Hides the banner, clears this post's unread count in the host activity and
                // reloads the page.
                layoutMessage.setVisibility(View.GONE);
                ((MyReportAndReplyActivity)getActivity()).getReportPushMsg().clearMsgCount4PostId(post_id);
                onRefreshMethod();

                break;
            case R.id.btnCancel:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 显示popViewWindow
     */
    private void setMoney() {
        // Builds the reward popup. Picking a radio button copies its tag into the amount field as
        // a preset value.
        final RelativeLayout popupView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.report_reward_change_d, null);

        final EditText priceText = (EditText) popupView.findViewById(R.id.etxtContent);
        RadioGroup money = (RadioGroup) popupView.findViewById(R.id.money);
        Button cancel = (Button) popupView.findViewById(R.id.btnCancel);
        Button sure = (Button) popupView.findViewById(R.id.btnSure);
        // The sure button's listener is replaced further down by the anonymous one, which does the
        // actual request.
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton select = (RadioButton) popupView.findViewById(group.getCheckedRadioButtonId());
                String s = select.getTag().toString();
                priceText.setText(s);
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field sends 0, and text that is not a number throws from parseFloat.
                // For example, "12.5" sends "12.5". isCancel is set before the request so event 18
                // adds the amount to the shown reward.
                Float price = 0f;
                String addPrice = priceText.getText().toString();
                if (!StringUtils.isEmpty(addPrice)) {
                    price += Float.parseFloat(addPrice);
                }
                isCancel = true;
                reportReplyLogic.changeReward(post_id, price+"","1");
                popupWindow.dismiss();
            }
        });
        // Any open popup is dismissed and replaced. Both branches build the same full-screen
        // popup.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
            popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, false);
        }
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // Focusable so the amount field can take input. The resize mode keeps it above the
        // keyboard, and it opens at 0,0 in the window of the add button.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(add, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();

    }

    @Override
    public void refreshPushMsg() {

        // Reads the total unread count from the host activity's push-message holder, and a null
        // holder counts as 0. A positive count shows the banner with the count drawn in white.
        // Otherwise the banner is hidden.
        int count = 0;

        if (null != ((MyReportAndReplyActivity)getActivity()).getReportPushMsg()){
            count = ((MyReportAndReplyActivity)getActivity()).getReportPushMsg().getAllCount();
        }

        if (count > 0) {

            tvMessage.setText(Utils
                    .getColorSpannBuilder(
                            getResources().getColor(R.color.white),
                            String.format(
                                    getString(R.string.you_have_share_new_message),
                                    count),
                            count + ""));
            layoutMessage.setVisibility(View.VISIBLE);

        } else {

            layoutMessage.setVisibility(View.GONE);

        }
    }


}
