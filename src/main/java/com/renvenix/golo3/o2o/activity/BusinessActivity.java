/*
 * Shows a swipeable pager of business categories for the business type passed in the launching
 * intent. It also wires the title-bar buttons and the reply/apply tip counters to that pager.
 * onCreate reads the type and registers this activity as a listener with the shared BusiLogic and
 * with two push-message singletons. If BusiLogic reports the cached categories are current, the
 * pager is built at once; otherwise they are fetched, and the pager is built when BusiLogic
 * answers through onMessageReceive. The selected page, tracked in onPageSelected, together with
 * the type decides what rightClick does and whether tips show. onDestroy closes BusiLogic's
 * requests and removes every listener registered in initContetData.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.business.push.GoloMallEventPushMsg;
import com.renvenix.golo3.business.push.MaintenanceEventPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.adapter.BusiGoodsViewPagerAdapter;
import com.renvenix.golo3.search.SearchBusinessActivity;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;

/**
 * 业务入口activity，加载不同的业务类型
 */
public class BusinessActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener,
        PropertyListener {
    private static final String TAG = "BusinessActivity";
    /**
     * 该值为某一个业务类型
     */
    public byte businessType = 1;

    /**
     * Holds 0 while the first page is selected; otherwise it holds the selected category's key
     * parsed as an int. rightClick forwards it to the business search screen.
     */
    private int currSerType = 0;
    /**
     * Replaced on every init*View call. onPageSelected reads its category list by page position,
     * so it must exist before page changes arrive.
     */
    private BusiGoodsViewPagerAdapter mAdapter;
    /**
     * Set only at the end of initView. errorTip checks it so the pager is built once before the
     * no-data view is laid over it.
     */
    private boolean uiInited = false;

    /**
     * The process-wide BusiLogic held by Singlton. Its category results reach this activity as
     * events in onMessageReceive.
     */
    private BusiLogic logci = null;
    /**
     * Last page position reported by onPageSelected. In rightClick, button 1 for types 1 and 2
     * opens the user's own screen on page 0 and the followed-shops list on any other page.
     */
    private int index = 0;
    /**
     * Request code used only when the create screen opens directly from rightClick. The path
     * through httpGetIfGoodsGrounding starts it without a result.
     */
    private final static int SELLER_CREATE_FOR_RESULT = 1001;
    /**
     * 0：有商品，1：无商品，-1：获取数据失败
     */
    private int ifGoodsGround = -1;

    /* (non-Javadoc)
     * @see com.renvenix.golo3.control.SlidingAroundableActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base-class setup runs before any content is loaded.
        super.onCreate(savedInstanceState);
        initContetData();
        // Only the seller app checks for published goods at startup. The answer pre-fills
        // ifGoodsGround, so the create button can act without waiting for a request.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            httpGetIfGoodsGrounding(false);
        }
    }

    /**
     * 判断是否有商品，0：有商品，1：无商品，-1：获取数据失败
     * @Title: getIsHavaGoods
     */
    public int getIsHavaGoods() {
        // Stays -1 until the goods query answers, and returns to -1 whenever that query reports
        // failure.
        return ifGoodsGround;
    }

    /**
     * Reads the business type and gets the shared BusiLogic, creating it and storing it in
     * Singlton when absent so later lookups get the same instance. Then registers listeners and
     * starts loading.
     */
    private void initContetData() {
        Intent mIntent = getIntent();
        if (mIntent == null) {
            GoloActivityManager.create().finishActivity();
        }
        // An intent without the extra is treated as type 1.
        businessType = mIntent.getByteExtra("businessType", (byte) 1);
        logci = Singlton.getInstance(BusiLogic.class);
        if (logci == null) {
            logci = new BusiLogic(context);
            Singlton.setInstance(logci);
        }
        // Both coordinates are reset on every open. rightClick later sends them as strings to the
        // business search screen.
        logci.aLat = 91;
        logci.aLon = 181;
        // BusiLogic event 0 always builds the view; event 1 builds it unless this type has no
        // categories. See onMessageReceive.
        logci.addListener(this, new int[] {
                0, 1
        });
        // Event 1 from either push source only redraws the tip counters through showTextTips.
        Singlton.getInstance(GoloMallEventPushMsg.class).addListener(this, new int[] {
                1
        });
        Singlton.getInstance(MaintenanceEventPushMsg.class).addListener(this, new int[] {
                1
        });
        initData();
    }

    private void initData() {
        // Categories are fetched only when BusiLogic reports the cache for this type needs
        // updating; otherwise the pager is built from the cache. With no network, errorTip shows a
        // refresh view whose click calls initData again.
        if (logci.isNeedUpdate(businessType)) {
            if (Utils.isNetworkAccessiable(GoloApplication.context)) {
                // onMessageReceive dismisses this dialog on any BusiLogic event.
                GoloProgressDialog.showProgressDialog(context, getString(R.string.string_loading));
                logci.getCategroy(businessType);
            } else {
                errorTip(com.renvenix.golo3.seller.R.string.chat_warning);
            }
        } else {
            initView();
        }
        // Runs on every branch, but only type 1 draws anything.
        showTextTips();
    }

    /**
     * Inflated once and attached to frameLayout; the two text views are reused on each refresh of
     * the counts.
     */
    private View tipsView;
    private TextView message_text, apply_text;

    /**
     * 展示申请和回复文字提示
     */
    private void showTextTips() {
        if (businessType == 1) {
            if (tipsView == null) {
                // Passing true attaches the layout to frameLayout. The null check above stops a
                // second copy from being added on repeated calls.
                tipsView = inflater.inflate(com.renvenix.golo3.seller.R.layout.message_count_tips_layout, frameLayout,
                        true);
                message_text = (TextView) tipsView.findViewById(com.renvenix.golo3.seller.R.id.message_text);
                apply_text = (TextView) tipsView.findViewById(com.renvenix.golo3.seller.R.id.apply_text);
                message_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent messageIntent = new Intent(BusinessActivity.this, GroupListActivity.class);
                        // The push source is chosen when clicked: type 100 clears the mall reply
                        // count and sends cat 3; any other type clears the maintenance count and
                        // sends cat 2.
                        if (businessType == 100) {
                            Singlton.getInstance(GoloMallEventPushMsg.class).clearMsgCount4EventReply();
                            messageIntent.putExtra("cat", 3);
                        } else {
                            Singlton.getInstance(MaintenanceEventPushMsg.class).clearMsgCount4EventReply();
                            messageIntent.putExtra("cat", 2);
                        }
                        messageIntent.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.REPLY_MESSAGES);
                        startActivity(messageIntent);
                    }
                });
                apply_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent applyIntent = new Intent(BusinessActivity.this, GroupListActivity.class);
                        // Same choice as the reply tip, but it clears the apply count and opens
                        // the member-application list.
                        if (businessType == 100) {
                            applyIntent.putExtra("cat", 3);
                            Singlton.getInstance(GoloMallEventPushMsg.class).clearMsgCount4EventApply();
                        } else {
                            Singlton.getInstance(MaintenanceEventPushMsg.class).clearMsgCount4EventApply();
                            applyIntent.putExtra("cat", 2);
                        }
                        applyIntent.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.APPLY_MEMBERS);
                        startActivity(applyIntent);
                    }
                });
            }
            // Counts come from the push source matching the type; any other type leaves both at 0.
            int messages = 0, applys = 0;
            switch (businessType) {
                case 1:
                    messages = Singlton.getInstance(MaintenanceEventPushMsg.class)
                            .getMsgCount4EventReply();
                    applys = Singlton.getInstance(MaintenanceEventPushMsg.class).getMsgCount4EventApply();
                    break;
                case 100:
                    messages = Singlton.getInstance(GoloMallEventPushMsg.class).getMsgCount4EventReply();
                    applys = Singlton.getInstance(GoloMallEventPushMsg.class).getMsgCount4EventApply();
                    break;
                default:
                    break;
            }
            
            // Tips appear only on page 0, and each appears only with a count above zero. Example:
            // 2 replies and 3 applies on page 0 show both tips, and setMessageCount receives 5.
            if(getCurrentPoint() == 0) {
                if(messages > 0) {
                    message_text.setVisibility(View.VISIBLE);
                    message_text.setText(String.format(
                            getString(com.renvenix.golo3.seller.R.string.event_message_tips), messages));
                } else
                    message_text.setVisibility(View.GONE);
                if(applys > 0) {
                    apply_text.setVisibility(View.VISIBLE);
                    apply_text.setText(String.format(
                            getString(com.renvenix.golo3.seller.R.string.event_apply_tips), applys));
                } else 
                    apply_text.setVisibility(View.GONE);
            } else {
                message_text.setVisibility(View.GONE);
                apply_text.setVisibility(View.GONE);
            }
            // The combined total is passed to setMessageCount on every page, even when both tips
            // are hidden.
            setMessageCount(0, messages + applys);
        }
    }

    /**
     * 没有数据提示
     * @Title: errorTip
     * @param strId
     */
    private void errorTip(int strId) {
        // Builds the pager first if needed so the no-data view has a screen beneath it. Its
        // refresh click reruns initData, which may fetch again.
        if (!uiInited) {
            initView();
        }
        showNodataView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** 开始初始化页面数据 */
                initData();
            }
        }, strId, com.renvenix.golo3.seller.R.string.cargroup_infomation_click_refresh);
    }

    /**
     * Type 1 under app id "721" gets the single-category activity view, other type 1 apps get the
     * service view, and unknown types finish the activity. Later BusiLogic events can call this
     * again, replacing the adapter.
     */
    private void initView() {
        switch (businessType) {
            case 1:
                if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
                    initBusinessActionView();
                } else {
                    initServiceView();
                }
                break;
            case 2:
                initPackagesView();
                break;
            case 100:
                initGoloMallView();
                break;
            default:
                GoloActivityManager.create().finishActivity();
                break;
        }
        setOnPageChangeListener(this);
        uiInited = true;
    }

    //活动业务
    private void initBusinessActionView() {
        // Trims the list in place to its first element; removeAll(data) empties it before that
        // element is re-added, and an empty list stays empty.
        ArrayList<Category> data = logci.getTypeValueArray(businessType);
        if (data.size() > 0) {
            Category entity = data.get(0);
            data.removeAll(data);
            data.add(entity);
        }
        // The adapter receives the fixed type 3 here, not businessType.
        mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), 3, data);

        // Only an add icon is offered, and the tab strip is hidden because there is at most one
        // page.
        initSlidableFragment(com.renvenix.golo3.seller.R.string.seller_activity_set, mAdapter,
                new int[] { R.drawable.titlebar_add_icon });
        getTabView().setVisibility(View.GONE);
    }

    //服务业务
    private void initServiceView() {
        // Every category of the type becomes a page.
        mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType,
                logci.getTypeValueArray(businessType));

        // Right-menu button 0 is search and button 1 is the joined list; rightClick maps these
        // positions.
        initSlidableFragment(com.renvenix.golo3.seller.R.string.expense_six, mAdapter,
                new int[] { R.drawable.titlebar_search_iocn,
                com.renvenix.golo3.seller.R.string.activity_mine_joined });
    }

    //顺风套餐
    private void initPackagesView() {
        ArrayList<Category> categorys = logci.getTypeValueArray(businessType);
        ArrayList<Category> values = new ArrayList<Category>();
        // Takes at most the first two categories.
        for (int i = 0; i < Math.min(2, categorys.size()); i++) {
            values.add(categorys.get(i));
        }
        // Example: five categories give two pages, one category gives a single page.
        mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType, values);
        initSlidableFragment(com.renvenix.golo3.seller.R.string.busi_golo_packages, mAdapter,
                new int[] { R.drawable.titlebar_search_iocn,
                com.renvenix.golo3.seller.R.string.my_shops_str });
    }

    //行车用品
    private void initGoloMallView() {
        ArrayList<Category> temps = logci.getTypeValueArray(businessType);
        mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType, temps);
        // Button 0 opens the shopping cart and button 1 opens orders, matching the type 100 branch
        // of rightClick.
        initSlidableFragment(com.renvenix.golo3.seller.R.string.golo_mall, mAdapter,
                new int[] { R.drawable.titlebar_shop_car_icon,
                com.renvenix.golo3.seller.R.string.my_order_str });

        // 只有一个类别时隐藏类别栏
        if (temps.size() <= 1) {
            setTabVisible(false);
        }
    }

    /**
     * index is the position of the tapped right-menu button as set by initSlidableFragment or
     * resetTitleRightMenu. Dispatch is by type first, then by position.
     */
    @Override
    protected void rightClick(int index) {
        switch (businessType) {
            case 1:
            case 2: {
                switch (index) {
                    case 1:
                        // On page 0, a logged-out user goes straight to LoginActivity. On other
                        // pages, the goLogin dialog handles a logged-out user instead.
                        if (this.index == 0) {
                            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                Intent groupIntent = new Intent(BusinessActivity.this, ActivityMain.class);
                                groupIntent.putExtra(ActivityMain.ID,
                                        Singlton.getInstance(UserInfoManager.class).getUserId());
                                groupIntent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.SERVICE_MINE_DATA);
                                startActivity(groupIntent);
                            } else {
                                startActivity(new Intent(BusinessActivity.this, LoginActivity.class));
                            }
                        } else {
                            if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                goLogin();
                                return;
                            }
                            Intent intent = new Intent(context, ShopListAttentionActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 0:
                        // For app "721": ifGoodsGround 0 opens the create screen for a result, and
                        // 1 shows a toast. -1 re-queries with isClick true, so the response
                        // performs the action.
                        if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
                            if (ifGoodsGround == 0) {
                                Intent intent = new Intent(BusinessActivity.this, CreateActivity.class);
                                intent.putExtra("action_key", "seller_business_create");
                                startActivityForResult(intent, SELLER_CREATE_FOR_RESULT);
                            } else if (ifGoodsGround == 1) {
                                Toast.makeText(BusinessActivity.this,
                                        getString(com.renvenix.golo3.seller.R.string.seller_nogoods),
                                        1000).show();
                            } else {
                                httpGetIfGoodsGrounding(true);
                            }
                        } else {
                            // currSerType 0 opens event search with event_type 2. Any other value
                            // opens business search with the coordinates, service type and
                            // business type.
                            if (currSerType == 0) {//从线下模板进
                                Bundle bundle = new Bundle();
                                bundle.putInt("event_type", 2);
                                showActivity(context, SearchEventActivity.class, bundle);
                            } else {//从服务列表模板进
                                Bundle bundle = new Bundle();
                                bundle.putString("lon", String.valueOf(logci.aLon));
                                bundle.putString("lat", String.valueOf(logci.aLat));
                                bundle.putInt("currSerType", currSerType);
                                bundle.putInt("businessType", businessType);//当前页面的type
                                showActivity(context, SearchBusinessActivity.class, bundle);
                            }
                        }
                        break;
                    // Button 2 exists only in the three-button menu set on non-first pages of type
                    // 1. It opens order list type 2 after the login check.
                    case 2: {
                        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                            goLogin();
                            return;
                        }
                        Intent intent = new Intent(context, OrderListActivity.class);
                        intent.putExtra("orderListType", 2);
                        startActivity(intent);
                        break;
                    }
                }
                break;
            }
            case 100: {
                switch (index) {
                    case 0:
                        // The cart needs no login check, unlike the orders button below.
                        Intent intentShopping = new Intent(BusinessActivity.this, ShoppingCartActivity.class);
                        startActivity(intentShopping);
                        break;
                    case 1: {
                        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                            goLogin();
                            return;
                        }
                        Intent intent = new Intent(context, OrderListActivity.class);
                        intent.putExtra("orderListType", 1);
                        startActivity(intent);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 前往登录
     */
    private void goLogin() {
        // Left button is cancel and right is confirm. Confirm dismisses the dialog and opens
        // LoginActivity; cancel only dismisses.
        final NormalDialog dialogDel = new NormalDialog(context,
                getResources().getString(com.renvenix.golo3.seller.R.string.tips_title),
                getResources().getString(com.renvenix.golo3.seller.R.string.need_login_str_tips),
                getResources().getString(com.renvenix.golo3.seller.R.string.gre_cancel),
                getResources().getString(R.string.confirm));
        dialogDel.setClickItemListen(new NormalDialog.OnClickItemListen() {

            @Override
            public void rightClick() {
                if (dialogDel != null) {
                    dialogDel.dismiss();
                }
                showActivity(context, LoginActivity.class);
            }

            @Override
            public void leftClick() {
                if (dialogDel != null) {
                    dialogDel.dismiss();
                }
            }
        });
    }
    
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof BusiLogic) {
            // Dismissed for any BusiLogic event, including ones neither case below handles.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
                case 0:
                    initView();
                    break;
                case 1:
                    // Event 1 shows the load-failed view when this type has no categories;
                    // otherwise the pager is built as for event 0.
                    if (logci.isTypesEmpty(businessType)) {
                        errorTip(com.renvenix.golo3.seller.R.string.load_data_failed);
                    } else {
                        initView();
                    }
                    break;
            }
        } else if(sender instanceof GoloMallEventPushMsg) {
            // Only event 1 from a push source triggers a redraw; other event ids are ignored.
            switch (eventID) {
                case 1: {
                    showTextTips();
                    break;
                }
            }
        } else if(sender instanceof MaintenanceEventPushMsg) {
            switch (eventID) {
                case 1: {
                    showTextTips();
                    break;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.renvenix.golo3.control.CustomOnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int index) {
        // Page 0 always gets search plus joined buttons, for every type. Other pages under type 1
        // get search, my shops and my orders.
        this.index = index;
        if (index != 0) {
            if (1 == businessType) {
                resetTitleRightMenu(new int[] { R.drawable.titlebar_search_iocn,
                        com.renvenix.golo3.seller.R.string.my_shops_str,
                        com.renvenix.golo3.seller.R.string.my_order_str });
            }
            // Example: a category key "4" sets currSerType to 4. A key that is not a decimal
            // integer makes Integer.parseInt throw NumberFormatException.
            currSerType = Integer.parseInt(mAdapter.category.get(index).getStrKey());
        } else {
            resetTitleRightMenu(R.drawable.titlebar_search_iocn,
                    com.renvenix.golo3.seller.R.string.activity_mine_joined);
            currSerType = 0;
        }
        // Tip visibility depends on the page, so it is redrawn on page change, but only for a
        // logged-in user.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            showTextTips();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /* (non-Javadoc)
     * @see com.renvenix.golo3.control.SlidingAroundableActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes BusiLogic's open requests and clears its cache before unregistering, so the
        // shared singleton stops calling back into this activity.
        if (logci != null) {
            logci.closeRequest();
            logci.clearCache();
            logci.removeListener(this);
        }
        // Matches the registrations made in initContetData.
        Singlton.getInstance(GoloMallEventPushMsg.class).removeListener(this);
        Singlton.getInstance(MaintenanceEventPushMsg.class).removeListener(this);
    }

    /**
     * 查询是否有自己的商品发布
     *@Title: httpGetIfGoodsGrounding
     */
    private void httpGetIfGoodsGrounding(final boolean isClick) {
        // A result of exactly "true" sets 0. Otherwise code -1 sets -1, and anything else sets 1.
        // With isClick false the value is only cached. Example: result "false" with code 0 sets 1,
        // and a click shows the no-goods toast.
        BusinessInterface httpRequst = new BusinessInterface(context);
        httpRequst.getIfGoodsGrounding(new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                if (result != null && result.equals("true")) {
                    ifGoodsGround = 0;
                } else if (code == -1) {//查询失败
                    ifGoodsGround = -1;
                } else {
                    ifGoodsGround = 1;
                }
                // When isClick is true, each of the three outcomes gives feedback: the create
                // screen, a no-goods toast or a load-failed toast.
                if (isClick && ifGoodsGround == 0) {
                    Intent intent = new Intent(BusinessActivity.this, CreateActivity.class);
                    intent.putExtra("action_key", "seller_business_create");
                    startActivity(intent);
                } else if (isClick && ifGoodsGround == 1) {
                    Toast.makeText(BusinessActivity.this,
                            getString(com.renvenix.golo3.seller.R.string.seller_nogoods), 1000)
                            .show();
                } else if (isClick) {
                    Toast.makeText(BusinessActivity.this,
                            getString(com.renvenix.golo3.seller.R.string.load_data_failed), 1000)
                            .show();
                }
            }
        });
    }
}
