/*
 * Shows, in an expandable list, the users who grabbed the requests named by the "ids" extra, and
 * steps each grab on by its status: accept, pay, order detail, review. Requests go to
 * EmergencyLogic and OrderLogic. Their answers, and pushes from EmergencyPushMsg, all come back
 * through onMessageReceive, which tells them apart by sender type. Row taps reach onItemCallBack,
 * which stores the clicked user, and later status events write into that stored user and redraw it
 * with adapter.updateItem. Listeners are added in initData and doPay and removed in onDestroy.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.adapter.EmergencyGrabListAdapter;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class GrabListActivity extends BaseActivity implements
        EmergencyGrabListAdapter.ItemClickCallBack, PropertyListener {

    public final static int REQ_EVA = 288;
    public final static int REQ_CONSUME = 289;

    private ExpandableListView mListView;
    private EmergencyGrabListAdapter adapter;
    EmergencyLogic emergencyLogic;
    EmergencyPushMsg emergencyPushMsg;
    private String ids;
    private String read_msg;

    /**
     * Shared state: onItemCallBack sets it, and onMessageReceive writes status changes into it for
     * events 16 and 32 and for push event 1.
     */
    private EmergencyUserInfo acceptUserInfo;

    private FinalBitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = new FinalBitmap(context);
        // mBitmap is created first because the adapter built in initView takes it, and initView
        // runs before initData so the adapter exists before any list result arrives.
        initView();
        initData();
    }

    private void initData() {
        // read_msg stays null when its extra is absent and is passed as-is to every getGrabUsers
        // call.
        ids = getIntent().getStringExtra("ids");
        if (getIntent().hasExtra("read_msg")) {
            read_msg=getIntent().getStringExtra("read_msg");
        }
        emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
        // GRAB_USERS is the list result, ACCEPT_GRAB the accept result, and 16 and 32 move the clicked user
        // to status 4 and 2.
        emergencyLogic.addListener(this, EmergencyLogic.GRAB_USERS,
                EmergencyLogic.ACCEPT_GRAB, 32,
                16, 33);
        emergencyLogic.getGrabUsers(ids, read_msg);
        emergencyPushMsg = Singlton.getInstance(EmergencyPushMsg.class);
        // Push event 1 moves the clicked user to status 3 when its order id matches.
        emergencyPushMsg.addListener(this,
                1);
        // The next EmergencyLogic event in onMessageReceive dismisses this dialog.
        GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
    }

    private void initView() {
        initView(getString(com.renvenix.golo3.seller.R.string.grab_title),
                com.renvenix.golo3.seller.R.layout.event_consult_layout,
                R.drawable.titlebar_refresh_icon);
        mListView = (ExpandableListView) findViewById(com.renvenix.golo3.seller.R.id.group_list);
        adapter = new EmergencyGrabListAdapter(mBitmap, this);
        mListView.setAdapter(adapter);
        adapter.setItemClickCallBack(this);
    }

    private void initExpandlistView(List<EmergencyMy> lists) {
        adapter.setData(lists);
        setExpandlistview();
    }

    private void setExpandlistview() {
        // Every group is expanded after new data is set. The group click listener returns true,
        // which consumes the click, so headers can't be collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Repeats the initData request; the GRAB_USERS answer replaces the adapter's data.
        emergencyLogic.getGrabUsers(ids, read_msg);
        GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
    }

    @Override
    public void onItemCallBack(int type, EmergencyMy emergencyMy,
            EmergencyUserInfo eminfo) {
        // Events 16 and 32 update this last-clicked user, whatever row they arrive for; push
        // event 1 updates it only for its own order id.
        acceptUserInfo = eminfo;
        // type picks the action: 2 opens a chat or the user's own info screen, 3 dials, 1 takes
        // the status step, and 0 opens AppraiseAcitvity with action_type 3.
        switch (type) {
            case 2:
                // An open MessageActivity, held in its static field, is finished through
                // GoloActivityManager before the new screen starts.
                if (MessageActivity.activity != null) {
                    GoloActivityManager.create().finishActivity(
                            MessageActivity.activity);
                }
                // A row showing the current user opens InformationAty instead of a chat with
                // themselves.
                if (eminfo.getUser_id().equals(
                        Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    Intent intent = new Intent(context,
                            InformationAty.class);
                    // Entry owen message center.
                    intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            MessageActivity.class);
                    ChatRoom room = new ChatRoom(eminfo.getUser_id(),
                            eminfo.getNick_name(), MessageParameters.Type.single);
                    // An empty role is sent as "0".
                    intent.putExtra("Roles", StringUtils.isEmpty(eminfo.getRole()) ? "0" : eminfo.getRole());
                    intent.putExtra("ChatRoom", room);
                    startActivity(intent);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(eminfo.getMobile())) {
                    Utils.actionDial(context, eminfo.getMobile());
                }else {
                    Toast.makeText(context,
                            com.renvenix.golo3.seller.R.string.emergency_mobile, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 1:
                // The group's status, not the user's, picks the step: 0 accepts the grab, 1 pays,
                // 2 opens the order detail, 3 opens the review screen, and other values do
                // nothing.
                switch (emergencyMy.getStatus()) {
                    case 0:
                        emergencyLogic.acceptGrab(eminfo);
                        break;
                    case 1:
                        doPay(eminfo);
                        break;
                    case 2:
                        doConsume(eminfo);
                        break;
                    case 3:
                        doEvaluate(eminfo);
                        break;

                    default:
                        break;
                }
                break;
            case 0: {
                Intent intent = new Intent(context,
                        AppraiseAcitvity.class);
                intent.putExtra("action_type", 3);
                intent.putExtra("holder_id", eminfo.getUser_id());
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    private void doConsume(EmergencyUserInfo emergencyUserInfo) {
        Intent intent = new Intent(this, EmerOrderDetActivity.class);
        intent.putExtra("intentType", 11);
        intent.putExtra("orderId", emergencyUserInfo.getOrder_id());
        startActivity(intent);
    }

    private void doEvaluate(EmergencyUserInfo emergencyUserInfo) {
        Intent intent = new Intent(this, EmergencyReviewsActivity.class);
        // The review screen gets the emergency id as target_id, the user's tag as conf, type "3"
        // and the order id.
        intent.putExtra("target_id", emergencyUserInfo.getEmergency_id());
        intent.putExtra("conf", emergencyUserInfo.getTag());
        intent.putExtra("title",
                getResources().getString(com.renvenix.golo3.seller.R.string.emergency_review_title));
        intent.putExtra("holder_id", emergencyUserInfo.getUser_id());
        intent.putExtra("roles", emergencyUserInfo.getRole());
        intent.putExtra("type", "3");
        intent.putExtra("order_id", emergencyUserInfo.getOrder_id());
        startActivity(intent);
    }

    OrderLogic orderlogic = null;

    private void doPay(EmergencyUserInfo emergencyUserInfo) {
        // OrderLogic is taken from Singlton. If none exists, one is created with the application
        // context and stored there, so later calls reuse it.
        orderlogic = Singlton.getInstance(OrderLogic.class);
        if (orderlogic == null) {
            orderlogic = new OrderLogic(context.getApplicationContext());
            Singlton.setInstance(orderlogic);
        }
        // ORDER_DETAIL_GO carries the order detail used to choose the next screen.
        orderlogic.addListener(this, OrderLogic.ORDER_DETAIL_GO);
        orderlogic.getDetailAndGoSomeWhere(
                emergencyUserInfo.getOrder_id(), null, null);
        // The OrderLogic answer in onMessageReceive dismisses this dialog.
        GoloProgressDialog.showProgressDialog(context, "正在提交订单...");
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Every EmergencyLogic event closes the progress dialog first, whatever its outcome.
        if (sender instanceof EmergencyLogic) {
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case EmergencyLogic.ACCEPT_GRAB:
                String flag = (String) args[0];
                if ("suc".equals(flag)) {
                    EmergencyUserInfo emgInfo = (EmergencyUserInfo) args[1];
                    // A successful accept marks the user with status 1 in the list and then offers
                    // to pay or make contact right away.
                    adapter.updateItem(emgInfo, 1);
                    showPayDialog(emgInfo);
                }
                break;
            case 16:
                // The object's status string and the adapter's status number are kept in step ("4"
                // and 4 here, "2" and 2 for event 32).
                acceptUserInfo
                        .setStatus("4");
                adapter.updateItem(acceptUserInfo,
                        4);
                break;
            case 32:
                acceptUserInfo
                        .setStatus("2");
                adapter.updateItem(acceptUserInfo,
                        2);
                break;
            case EmergencyLogic.GRAB_USERS:
                String type = (String) args[0];
                if ("suc".equals(type)) {
                    List<EmergencyMy> lists = (List<EmergencyMy>) args[1];
                    // initExpandlistView replaces the data and expands every group again.
                    initExpandlistView(lists);
                } else {
                    // Any answer other than "suc" shows the no-data view, and clicking it retries
                    // through onClick.
                    showNodataView(this, com.renvenix.golo3.seller.R.string.maintenance_no_data,
                            com.renvenix.golo3.seller.R.string.cargroup_infomation_click_refresh);
                }
                break;
            }
        } else if (sender instanceof OrderLogic) {
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
            case OrderLogic.ORDER_DETAIL_GO:
                if (args != null && args.length > 0) {

                    // The payload order is OrderBean, OrderDetailBean, Goods and then a Boolean.
                    OrderBean bean = (OrderBean) args[0];
                    OrderDetailBean detailBean = (OrderDetailBean) args[1];
                    Goods goods = (Goods) args[2];
                    Boolean isUse = (Boolean) args[3];
                    Intent intent = null;
                    // Choice of screen: if isUse is true, OrderPayActivity opens. Otherwise an
                    // empty or "0" hongbao limit also leads to OrderPayActivity, and any other
                    // limit, e.g. "10", opens OrderSumbitActivity with the goods.
                    if (isUse) {
                        // 可以使用优惠券-订单支付
                        intent = new Intent(context,
                                OrderPayActivity.class);
                        intent.putExtra("order_bean", bean);

                        startActivity(intent);
                    } else {
                        if (StringUtils.isEmpty(detailBean
                                .getHongbaoLimit())
                                || "0".equals(detailBean.getHongbaoLimit())) {
                            // 不可以使用优惠券-订单支付
                            intent = new Intent(context,
                                    OrderPayActivity.class);
                            intent.putExtra("order_bean", bean);

                            startActivity(intent);
                        } else {// 订单提交
                            intent = new Intent(context,
                                    OrderSumbitActivity.class);
                            intent.putExtra("order_bean", bean);
                            intent.putExtra("goods", goods);
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
        } else if (sender instanceof EmergencyPushMsg) {
            switch (eventID) {
            case 1:
                // The order id is in args[1], and String.valueOf lets the comparison work whatever
                // type getOrder_id returns. Pushes for other orders, or pushes that arrive before
                // any row tap, change nothing, and the progress dialog is left alone here.
                if (args != null && args.length > 1) {
                    String order_id = (String) args[1];
                    if (acceptUserInfo != null
                            && String.valueOf(acceptUserInfo.getOrder_id()).equals(order_id)) {
                        acceptUserInfo
                                .setStatus("3");
                        adapter.updateItem(acceptUserInfo,
                                3);
                    }
                }
                break;
            }
        }
    }

    /**
     * The left button calls the user and the right button pays; the dialog's close image is made
     * visible as well.
     */
    private void showPayDialog(EmergencyUserInfo emgInfo) {
        NormalDialog normalDialog = new NormalDialog(context, null,
                getString(com.renvenix.golo3.seller.R.string.accept_des),
                getString(com.renvenix.golo3.seller.R.string.contact_other),
                getString(com.renvenix.golo3.seller.R.string.go_pay));
        normalDialog.getCloseImage().setVisibility(View.VISIBLE);
        normalDialog
                .setClickItemListen(new com.renvenix.golo3.view.NormalDialog.OnClickItemListen() {

                    @Override
                    public void rightClick() {
                        normalDialog.dismiss();
                        // Paying from here goes through doPay, the same path as a status-1 row
                        // tap.
                        doPay(emgInfo);
                    }

                    @Override
                    public void leftClick() {
                        normalDialog.dismiss();
                        // Without a mobile number, a toast is shown instead of a call.
                        if (!TextUtils.isEmpty(emgInfo.getMobile())) {
                            Utils.actionCall(context,
                                            emgInfo.getMobile());
                        } else {
                            Toast.makeText(context, com.renvenix.golo3.seller.R.string.emergency_mobile,
                                            Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.no_data_click:
            // Retry from the no-data view: the view is hidden, the progress dialog is shown and
            // the list request is repeated.
            goneNoDataView();
            GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
            emergencyLogic.getGrabUsers(ids, read_msg);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        emergencyLogic.removeListener(this);
        // orderlogic is set only once doPay has run, so only then is there an OrderLogic listener
        // to remove.
        if (orderlogic != null) {
            orderlogic.removeListener(this);
        }
        emergencyPushMsg.removeListener(this);
    }

}
