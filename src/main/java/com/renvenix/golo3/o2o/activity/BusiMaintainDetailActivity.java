/*
 * Shows the details of one maintenance package and the first of its customer evaluations, and lets
 * the user book, favorite or share the package. onCreate reads a BusinessBean from the intent and
 * registers one PropertyListener on the shared BusiLogic and AppraiseLogic singletons. It then
 * requests the package detail and the evaluation summary, and no layout is inflated until a detail
 * result or an error arrives. The detail result fills the header and two WebViews, which the tab
 * strip switches between, while the evaluation result fills the satisfaction counts and a sample
 * review. The title-bar buttons either post a favorite or request a share URL, and when that URL
 * arrives a BottomMenu opens whose item ids route to in-app chat, car groups, QQ, WeChat, Weibo or
 * SMS. The car-group and SMS choices come back through onActivityResult.
 */
package com.renvenix.golo3.o2o.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.GoodsInfoLayout;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养套餐详情
 */
public class BusiMaintainDetailActivity extends BaseActivity implements BottomMenu.CallBackListener, PagerSlidingTabStrip.OnTabClickable, View.OnClickListener {

    //O2o业务类
    private BusiLogic mBusiLogic;
    //图片加载工序类
    private FinalBitmap mBitmapUtil;
    //网络请求套餐的ID
    private String mGoodsId;
    //跳转携带套餐对象
    private BusinessBean mBusinessBean;
    //上下文对象
    private Context mContext;
    //点击托弹出的bottom 框
    private BottomMenu mBottomMenu;
    //titles 主标题
    private String titlesString;

    /**
     * Taken from Singlton without the create-if-missing fallback used for the two logic classes,
     * and used for every login check in rightClick and in the share menu.
     */
    private UserInfoManager userInfoManager;//用户信息管理类

    //跳到车队
    private static final int REQ_SELECT_CAR_GROUP = 5;

    // 选择手机联系人
    private static final int SELECT_PHONE_REQUESTCODE = 200;

    //bottom menu数据源
    private ArrayList<HashMap<String, Object>> itemList;
    //网络套餐详情对象
    private MaintSetDeatail mSetDeatail;
    //保养套餐内容headView
    private TextView mMaintTitleView, mMaintDetOilBrand, mMaintDetOilSize, mMaintDetOilFilter, mMaintDetPrice;
    //保养套餐内容图片使用的imageview
    private ImageView mMaintDetShowImg;
    //顶部的导航滑动条
    private PagerSlidingTabStrip mSlidingTabStrip;
    /**
     * Latest evaluation summary, copied from appraiseLogic.businessEvaluateInfo when event 34
     * reports "suc".
     */
    private NewBusinessEvaluateInfo evaluateInfo = null;

    //承载webview的容器
    private GoodsInfoLayout mGoodsInfoLayout;
    //webview 负责展示富文本
    private WebView mImgTxtWebView, mParamsWebView;
    //在线预定按钮
    private TextView mQuikBook;
    /**
     * Shared AppraiseLogic singleton whose evaluation result reaches this screen through
     * propertyListener.
     */
    private AppraiseLogic appraiseLogic;
    /**
     * Container for the single sample review. displayEvaluateInfo shows it or hides it depending
     * on whether the summary has content.
     */
    private LinearLayout evaluLinearLayout;//评价内容

    //收藏接口
    private MyFavoriteReportInterface favoriteInterface;

    /**
     * 评价头部内容
     */
    private TextView
            tv_totalEvaluateCount,//总共的评价
            txt_attitude_good,//满意
            txt_attitude_common,//一般
            txt_attitude_bad,//不满意
            txt_efficiency_good,//满意
            txt_efficiency_common,//一般
            txt_efficiency_bad,//不满意
            txt_cost_good,//满意
    txt_cost_common,//一般
            txt_cost_bad;//不满意

    /**
     * Overall star rating, parsed from the summary's total string, or set to 0 when no summary is
     * available.
     */
    private RatingBar leveRab;//评价星级
    /**
     * Set to true only at the end of initContentView. errorTip reads it so that the layout exists
     * before the no-data view is shown over it.
     */
    private boolean uiInited;//页面是否初始化


    /**
     * No setContentView happens here, because the layout is inflated later by initContentView once
     * the server answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the inherited context field after the base class has finished its onCreate.
        mContext = context;
        //初始化数据
        initDate();
    }

    /**
     * The order matters: the intent bean and goods id come first, both listeners are registered
     * next, and only then are the requests sent, so no result event can arrive before anyone is
     * listening.
     */
    private void initDate() {
        // The bean must be present, because its goods id drives every request and setBusiBeanView
        // later reads its name, oil fields, icon and price.
        mBusinessBean = (BusinessBean) getIntent().getSerializableExtra("businessBean");
        //创建图片加载工具
        mBitmapUtil = new FinalBitmap(mContext);
        //获得传过来的套餐ID
        mGoodsId = mBusinessBean.getGoodsId();
        // Debug trace of the incoming package name.
        Trace.Debug("####mBusinessBean" + mBusinessBean.getGoodsName());
        //如果套餐ID为空或者null，退出Activity
        if (StringUtils.isEmpty(mGoodsId)) {
            Toast.makeText(mContext, "无效的套餐", Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
            return;
        }
        // Get-or-create on the shared singleton, so that other screens using BusiLogic see the
        // same instance and its shareUrl.
        mBusiLogic = Singlton.getInstance(BusiLogic.class);
        if (mBusiLogic == null) {
            mBusiLogic = new BusiLogic(mContext);
            Singlton.setInstance(mBusiLogic);
        }
        // Subscribes to event 4101, which the listener treats as the package-detail result, and to
        // event 4097, which it treats as a signal to open the share menu.
        mBusiLogic.addListener(propertyListener, new int[]{4101, 4097});

        appraiseLogic = Singlton.getInstance(AppraiseLogic.class);
        if (appraiseLogic == null) {
            appraiseLogic = new AppraiseLogic(context);
            Singlton.setInstance(appraiseLogic);
        }
        // The listener handles event 34 from this logic as the evaluation summary result.
        appraiseLogic.addListener(propertyListener, new int[]{AppraiseLogic.GET_EVALUATE, AppraiseLogic.GET_EVALUATE_FAIL});

        // Holds the singleton used for login checks and for the user id put into a favorite.
        userInfoManager = Singlton.getInstance(UserInfoManager.class);

        //初始化收藏接口
        favoriteInterface = new MyFavoriteReportInterface(context);


        // Sends the first load. The same method is reused as the retry action in errorTip.
        requetMaintSetDeatail();
    }

    /**
     * 请求网络套餐详情
     */
    private void requetMaintSetDeatail() {
        // Both requests are sent only when the network is reachable. Otherwise no request is made
        // and no progress dialog appears.
        if (Utils.isNetworkAccessiable(mContext)) {
            // The dialog is dismissed by propertyListener on any BusiLogic event, so the detail
            // result closes it.
            GoloProgressDialog.showProgressDialog(this, getString(R.string.pull_refreshing_title));
            //请求套餐详情
            mBusiLogic.getMainSetDetail(mGoodsId);
            //请求评价列表
            appraiseLogic.getCustomerEvaluate(mGoodsId, "8",false,false,null,"1");
        } else {
            errorTip(R.string.load_data_null);
        }
    }

    /**
     * 请求数据报错处理
     *
     * @param load_data_null
     */
    private void errorTip(int load_data_null) {
        // A failure can arrive before any successful detail result, when no layout exists yet, so
        // the layout is inflated here before the no-data view is laid over it.
        if (!uiInited)
            initContentView();//有可能是网上请求数据出错，这时还未创建ui，重新初始化视图
        // 加载失败，显示失败页面
        showNodataView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends both the detail and the evaluation requests again.
                requetMaintSetDeatail();
            }
        }, load_data_null,
                R.string.cargroup_infomation_click_refresh
        );
    }

    /**
     * 初始化 bottom menu数据源
     */
    @TargetApi(17)
    private void showShareMenu() {
        // The SDK is initialised and the share listener is added each time the menu is built,
        // which happens after every share-URL result.
        ShareSdkManager.getInstance().initSDK(context);//初始化sharesdk
        ShareSdkManager.getInstance().addListener(propertyListener, ShareSdkManager.SHARE_STATUS_CHANGE);
        // A new BottomMenu is built on each call, and onClick(int) later dismisses the one stored
        // here.
        mBottomMenu = new BottomMenu(this);
        //bottom menu 数据源
        itemList = new ArrayList<HashMap<String, Object>>();
        // The order of these labels must match the icons in menuDrawables and the ids that
        // onClick(int) switches on, because the same index i builds all three.
        String[] menuString = {
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                resources.getString(R.string.find_group_golo_text),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts)
        };

        // Icons in the same order as menuString, one for each menu entry.
        int[] menuDrawables = {
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b
        };

        // 菜单项的id / 标题 / 图标
        for (int i = 0; i < menuString.length; i++) {
            // Each item's id is 2130706432 + i. So the first entry (golo friend) gets 2130706432
            // and the eighth (phone contacts) gets 2130706439, and onClick(int) matches exactly
            // these values.
            HashMap<String, Object> map = new HashMap<String, Object>();
            //menu item id
            map.put("id", 2130706432 + i);
            //menu item
            map.put("text", menuString[i]);
            //menu int
            map.put("img_id", menuDrawables[i]);
            // Each map carries the keys "id", "text" and "img_id" that BottomMenu reads.
            itemList.add(map);
        }
        // This activity receives the click. The popup is then anchored to title_right_layout, but
        // only while the activity is not destroyed, because the share-URL answer may come back
        // after the user has left. isDestroyed needs API 17, as the TargetApi annotation declares.
        mBottomMenu.setCallBackListener(this);
        /**
         *  设置回调监听，菜单
         *  显示位置
         *  显示方式
         */
        if (!isDestroyed())
            mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    //套餐详情相关 数据的初始化
    private void initDetailView(MaintSetDeatail setDeatail) {
        // A null detail leaves the bean-based values from setBusiBeanView on screen.
        if (setDeatail != null) {
            //加载网络图片
            mBitmapUtil.display(mMaintDetShowImg, setDeatail.getImgUr(),
                    getResources().getDrawable(R.drawable.golo_other_default_image),
                    getResources().getDrawable(R.drawable.golo_other_default_image));

            //套餐标题
            mMaintTitleView.setText(setDeatail.getSetName());
            //机油容量
            mMaintDetOilSize.setText(getString(R.string.oil_capcity) + setDeatail.getOilCapcity());
            //套餐价格
            mMaintDetPrice.setText(setDeatail.getSetPricre() + setDeatail.getCurrency());
            //机油牌子
            mMaintDetOilBrand.setText(getString(R.string.oil_brand) + setDeatail.getOilBrand());
            //机油规格
            mMaintDetOilFilter.setText(getString(R.string.oil_filter) + setDeatail.getOilFilter());

            // The params HTML goes into the second tab's WebView and the text-and-picture HTML
            // into the first.
            initWebViewData(mParamsWebView, setDeatail.getParams());
            // Loading uses a null base URL, so the HTML is rendered from the string alone.
            initWebViewData(mImgTxtWebView, setDeatail.getTxtPic());

            // Always opens on tab 0, the text-and-picture page, after new data arrives.
            setCurrentItem(0);
        }
    }

    /**
     * @param webView
     * @param htmlTxt 内容
     */
    private void initWebViewData(WebView webView, String htmlTxt) {
        //添加数据
        try {
            //解析网络数据显示文字和图片
            webView.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8", null);
        } catch (Exception e) {
            // A failed load is only logged, and that WebView stays blank.
            e.printStackTrace();
        }
    }

    /**
     * 初始化主界面
     */
    private void initContentView() {
        //初始化标题
        titlesString = "套餐详情";
        // initView sets the title and inflates busi_maint_det, so every findViewById below depends
        // on it running first.
        initView(titlesString, R.layout.busi_maint_det);
        //套餐图片
        mMaintDetShowImg = (ImageView) findViewById(R.id.maint_det_img);
        //标题

        mMaintTitleView = (TextView) findViewById(R.id.maint_det_title);
        //机油牌子
        mMaintDetOilBrand = (TextView) findViewById(R.id.maint_det_oil_brand);
        //机油升数
        mMaintDetOilSize = (TextView) findViewById(R.id.maint_det_oil_size);
        //机油规格
        mMaintDetOilFilter = (TextView) findViewById(R.id.maint_det_oil_filter);
        //顶部导航条
        mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
        //承载webview的容器
        mGoodsInfoLayout = (GoodsInfoLayout) findViewById(R.id.maint_det_info_container_id);
        // Tabs字符串数组填充
        mSlidingTabStrip.setViewTitle(R.array.maint_packket_tabs, this);
        //在线预定
        mQuikBook = (TextView) findViewById(R.id.maint_det_book);
        //保养套餐内容 价格
        mMaintDetPrice = (TextView) findViewById(R.id.maint_det_price);
        //设置套餐内容
        setBusiBeanView();
        //设置套餐内容 预定点击监听
        mQuikBook.setOnClickListener(this);

        //创建用于填充GoodsInfoLayout的container
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both WebViews are created in code and placed in the same full-size container.
        // setCurrentItem then shows one and hides the other.
        mImgTxtWebView = createWebView();
        mParamsWebView = createWebView();
        //调用带参数的添加方法，GoodsInfoLayout管理子view的显示
        mGoodsInfoLayout.addView(mImgTxtWebView, layoutParams);
        // The params WebView is added last, on top. Visibility, not the order of adding, decides
        // which one the user sees.
        mGoodsInfoLayout.addView(mParamsWebView, layoutParams);

        //初始化评价布局
        initEvalHeadView();
        // Tapping the evaluation header opens the full evaluation list (see onClick).
        findViewById(R.id.top_eval_lyt).setOnClickListener(this);
        // Only after this point can errorTip skip inflating the layout again.
        uiInited = true;//ui已经初始化
    }

    /**
     * 初始化，评价内容头部
     */
    private void initEvalHeadView() {
        // Views from the evaluation header include. Their lookup must follow initView, because
        // they belong to the same layout.
        evaluLinearLayout = (LinearLayout) findViewById(R.id.eval_content_include);
        leveRab = (RatingBar) findViewById(R.id.level_start_rab); //服务/商品星级评价
        tv_totalEvaluateCount = (TextView) findViewById(R.id.tv_totalEvaluateCount);//总评价
        txt_attitude_good = (TextView) findViewById(R.id.txt_attitude_good);//态度满意
        txt_attitude_common = (TextView) findViewById(R.id.txt_attitude_common);//态度一般
        txt_attitude_bad = (TextView) findViewById(R.id.txt_attitude_bad);//态度不满意
        txt_efficiency_good = (TextView) findViewById(R.id.txt_efficiency_good);//效率满意
        txt_efficiency_common = (TextView) findViewById(R.id.txt_efficiency_common);//效率一般
        txt_efficiency_bad = (TextView) findViewById(R.id.txt_efficiency_bad);//效率不满意
        txt_cost_good = (TextView) findViewById(R.id.txt_cost_good);//专业度满意
        txt_cost_common = (TextView) findViewById(R.id.txt_cost_common);//专业度一般
        txt_cost_bad = (TextView) findViewById(R.id.txt_cost_bad);//专业度不满意
    }

    /*显示评论信息 没有就隐藏*/
    private void displayEvaluateInfo(NewBusinessEvaluateInfo newEvaluateInfo) {
        // Attitude, serve and skill are maps keyed "3", "2" and "1", read as satisfied, average
        // and unsatisfied. Each count is formatted into its label string.
        if (txt_attitude_good == null)
            return;
        if (newEvaluateInfo != null) {
            if (newEvaluateInfo.getAttitude() != null) {
                // Returns early when the header views have not been looked up yet, which happens
                // when the evaluation result arrives before the detail result has inflated the
                // layout.
                if (txt_attitude_good == null)
                    return;
                // Debug trace of the attitude view.
                Trace.Debug("#### txt_attitude_good" + txt_attitude_good + "   ");
                txt_attitude_good.setText(String.format(context.getString(R.string.evaluate_attitude_good)
                        , newEvaluateInfo.getAttitude().get("3")));
                txt_attitude_common.setText(String.format(context.getString(R.string.evaluate_attitude_common)
                        , newEvaluateInfo.getAttitude().get("2")));
                txt_attitude_bad.setText(String.format(context.getString(R.string.evaluate_attitude_bad)
                        , newEvaluateInfo.getAttitude().get("1")));
            }

            // Serve counts fill the efficiency labels, using the same "3"/"2"/"1" keys.
            if (newEvaluateInfo.getServe() != null) {
                txt_efficiency_good.setText(String.format(context.getString(R.string.evaluate_efficiency_good)
                        , newEvaluateInfo.getServe().get("3")));
                txt_efficiency_common.setText(String.format(context.getString(R.string.evaluate_efficiency_common)
                        , newEvaluateInfo.getServe().get("2")));
                txt_efficiency_bad.setText(String.format(context.getString(R.string.evaluate_efficiency_bad)
                        , newEvaluateInfo.getServe().get("1")));
            }

            // Skill counts fill the labels whose ids are named cost.
            if (newEvaluateInfo.getSkill() != null) {
                txt_cost_good.setText(String.format(context.getString(R.string.evaluate_cost_good)
                        , newEvaluateInfo.getSkill().get("3")));
                txt_cost_common.setText(String.format(context.getString(R.string.evaluate_cost_common)
                        , newEvaluateInfo.getSkill().get("2")));
                txt_cost_bad.setText(String.format(context.getString(R.string.evaluate_cost_bad)
                        , newEvaluateInfo.getSkill().get("1")));
            }
            // The total is a numeric string, so "4.5" shows four and a half stars. The review
            // count is formatted next to it.
            if (newEvaluateInfo.getTotal() != null) {
                leveRab.setRating(Float.parseFloat(newEvaluateInfo.getTotal()));
                tv_totalEvaluateCount.setText(String.format(context.getString(R.string.business_evaluate_count)
                        , newEvaluateInfo.getCount()));
            }

            // Only the first review in the list is shown here, and the full list is reached
            // through top_eval_lyt.
            List<NewEvaluateContentInfo> listData = newEvaluateInfo.getContent();
            if (listData != null && listData.size() > 0) {
                // Each array is ordered c, b, a, so setTextViewText maps flag 1 to index 0 and
                // flag 3 to index 2.
                int[] attStringId = new int[]{R.string.order_evalu_att_c_str, R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str};
                int[] effStringId = new int[]{R.string.order_evalu_eff_c_str, R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str};
                int[] costStringId = new int[]{R.string.order_evalu_cost_c_str, R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str};

                // Shows the include that holds the sample review.
                findViewById(R.id.eval_content_include).setVisibility(View.VISIBLE);
                ImageView head = (ImageView) findViewById(R.id.user_head_image);// 头像
                TextView name = (TextView) findViewById(R.id.user_name_text);//用户昵称
                TextView time = (TextView) findViewById(R.id.tv_time_text);//评价时间

                TextView publicName = (TextView) findViewById(R.id.tv_public_name);//公众号名称

                TextView reply_content = (TextView) findViewById(R.id.tv_reply_content);//厂家回复

                RatingBar evalRbr = (RatingBar) findViewById(R.id.eval_rating_rbr);//评价分数
                LinearLayout img_layout = (LinearLayout) findViewById(R.id.img_layout);
                findViewById(R.id.dividerLine);//分割线

                TextView serviceAttitude = (TextView) findViewById(R.id.order_service_attitude);//服务态度
                TextView serviceEfficiency = (TextView) findViewById(R.id.order_service_efficiency);//服务效率
                TextView serviceCost = (TextView) findViewById(R.id.order_service_cost);//服务重点

                TextView chepai = (TextView) findViewById(R.id.eval_che_pai_id);//车系


                // The rest of this block fills the sample review from the first entry.
                NewEvaluateContentInfo item = listData.get(0);
                if (item != null) {
                    evaluLinearLayout.setVisibility(View.VISIBLE);
                    // With a user id, the avatar thumbnail URL is built from the id, the face
                    // version and the registration zone. Otherwise the default square head is
                    // shown.
                    if (item.getUser_id() != null && !"".equals(item.getUser_id())) {
                        mBitmapUtil.display(head,
                                UserFaceUtils.getFaceThumbnailUrl(item.getUser_id(), item.getFace_ver(), item.getReg_zone())
                        );
                    } else {
                        head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                    }

                    // The evaluation time is in seconds, and multiplying by 1000L in long
                    // arithmetic gives milliseconds without int overflow. For example, 1500000000
                    // s becomes 1500000000000 ms before it is formatted.
                    time.setText(DateUtil.formatGMTUnixTime(item.getEvaluate_time() * 1000L, "yyyy-MM-dd HH:mm"));
                    name.setText(item.getNick_name());
                    // The public account name is shown only when redundancy exists and its name is
                    // non-empty. In every other case it is hidden.
                    Redundancy redundancy = item.getRedundancy();
                    if (publicName != null) {
                        if (redundancy != null) {
                            if (!StringUtils.isEmpty(redundancy.getPublic_name())) {
                                publicName.setVisibility(View.VISIBLE);
                                publicName.setText(redundancy.getPublic_name());

                            } else {
                                publicName.setVisibility(View.GONE);
                            }
                        } else {
                            publicName.setVisibility(View.GONE);
                        }
                    }

                    // The merchant reply line is visible only when a reply text exists.
                    if (!StringUtils.isEmpty(item.getReply_msg())) {
                        reply_content.setVisibility(View.VISIBLE);
                        reply_content.setText(item.getReply_msg());
                    } else {
                        reply_content.setVisibility(View.GONE);
                    }

                    // Falls back to zero stars if reading the star level throws.
                    int rateNum = 0;
                    try {
                        rateNum = item.getStar_level();
                    } catch (Exception e) {
                    }
                    // Sets the sample review's own star rating, which is separate from the overall
                    // rating in leveRab.
                    evalRbr.setRating(rateNum);
                    //是否有晒图，没有就隐藏相应图片的布局
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        img_layout.setVisibility(View.VISIBLE);
                    } else {
                        img_layout.setVisibility(View.GONE);
                    }

                    //添加具体的评价  服务态度  满意 or 不满意
                    if (serviceAttitude != null) {
                        // Each flag is one of the evaluation codes from the review, turned into a
                        // styled label by setTextViewText.
                        setTextViewText(serviceAttitude, attStringId, item.getAttitude());
                    }
                    //添加具体的评价服务 效率 满意or一般or 不满意
                    if (serviceEfficiency != null) {
                        setTextViewText(serviceEfficiency, effStringId, item.getServe());
                    }
                    //添加具体的评价 服务重点
                    if (serviceCost != null) {
                        setTextViewText(serviceCost, costStringId, item.getSkill());
                    }
                    //添加车系
                    if (chepai != null) {
                        // The car series line is hidden when the review has no series.
                        if (StringUtils.isEmpty(item.getCar_series())) {
                            chepai.setVisibility(View.GONE);
                        } else {
                            chepai.setVisibility(View.VISIBLE);
                            chepai.setText(item.getCar_series());
                        }
                    }
                }
            } else {
                // A summary with an empty content list hides the sample review area.
                evaluLinearLayout.setVisibility(View.GONE);
            }
        } else {// 没有评价时，总评价设为零星级
            // With no summary at all, every count is shown as noneEvaluate ("0") and the overall
            // rating as zero stars.
            evaluLinearLayout.setVisibility(View.VISIBLE);
            txt_attitude_good.setText(String.format(context.getString(R.string.evaluate_attitude_good),
                    noneEvaluate));
            txt_attitude_common.setText(String.format(context.getString(R.string.evaluate_attitude_common),
                    noneEvaluate));
            txt_attitude_bad.setText(String.format(context.getString(R.string.evaluate_attitude_bad),
                    noneEvaluate));
            txt_efficiency_good.setText(String.format(context.getString(R.string.evaluate_efficiency_good),
                    noneEvaluate));
            txt_efficiency_common.setText(String.format(context.getString(R.string.evaluate_efficiency_common),
                    noneEvaluate));
            txt_efficiency_bad.setText(String.format(context.getString(R.string.evaluate_efficiency_bad),
                    noneEvaluate));
            txt_cost_good.setText(String.format(context.getString(R.string.evaluate_cost_good), noneEvaluate));
            txt_cost_common.setText(String.format(context.getString(R.string.evaluate_cost_common),
                    noneEvaluate));
            txt_cost_bad.setText(String.format(context.getString(R.string.evaluate_cost_bad), noneEvaluate));
            // Zero stars for the no-summary case.
            leveRab.setRating(0);
            tv_totalEvaluateCount.setText(String.format(context.getString(R.string.business_evaluate_count),
                    noneEvaluate));
        }
    }

    /**
     * Turns a flag string into one of three labels. A non-numeric flag counts as 2. Flag 1 gets
     * the grey style and flags 2 and 3 get the green style, and the text is stringid[flag-1]. For
     * example, "3" selects index 2 in green, "abc" selects index 1 in green, and "0" or "5" leave
     * the view untouched.
     */
    private void setTextViewText(TextView textView, int[] stringid, String flag) {
        int inter = 2;
        if (Utils.isNumeric(flag)) {
            inter = Integer.parseInt(flag);
        }
        // The bounds check keeps the value from 1 to stringid.length, so the array index stays
        // valid.
        if (inter != 0 && inter - 1 < stringid.length) {
            if (inter == 1) {
                drawTvwStyle(textView, false);
            } else {
                drawTvwStyle(textView, true);
            }

            // setText is given a string resource id, not literal text.
            textView.setText(stringid[inter - 1]);
        }
    }

    /**
     * 服务态度，效率 ，重点布局背景
     *
     * @param tvw
     * @param isgood
     */
    private void drawTvwStyle(TextView tvw, boolean isgood) {
        // The cast requires the TextView's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw
                .getLayoutParams();
        // A 5dp margin on all sides, converted to pixels, with centred 14sp text.
        int margin = WindowUtils.dip2px(5);
        params.setMargins(margin, margin, margin, margin);
        tvw.setGravity(Gravity.CENTER);
        tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//字体大小
        tvw.setLayoutParams(params);
        // true gives the green background and text, and false gives the grey ones.
        if (isgood) {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
            tvw.setTextColor(context.getResources().getColor(
                    R.color.order_evaluate_green));
        } else {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
            tvw.setTextColor(context.getResources().getColor(
                    R.color.order_evaluate_gray_text));
        }
    }

    /**
     * 设置跳转传入的bean
     */
    private void setBusiBeanView() {
        // Shows the values passed in the intent. On a successful detail load, initDetailView
        // overwrites these same views with the server values.
        mMaintTitleView.setText(mBusinessBean.getGoodsName());
        mMaintDetOilBrand.setText(getString(R.string.oil_brand) + mBusinessBean.getOil_brand());
        mMaintDetOilSize.setText(getString(R.string.oil_capcity) + mBusinessBean.getOil_capcity());
        mBitmapUtil.display(mMaintDetShowImg, mBusinessBean.getFacIcoPath());
        mMaintDetOilFilter.setText(getString(R.string.oil_filter) + mBusinessBean.getOil_filter());
        // The currency goes before the price here, while initDetailView appends it after. When the
        // currency is null, only the original price is shown.
        if (mBusinessBean.getCurrency() != null) {
            mMaintDetPrice.setText(mBusinessBean.getCurrency() + mBusinessBean.getSerOriginalPrice());
        } else {
            mMaintDetPrice.setText(mBusinessBean.getSerOriginalPrice());
        }
    }

    /**
     * Creates a WebView with the single-column layout, zoom turned off and no caching, so each
     * package page is fetched fresh.
     */
    private WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        //关闭标准布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不显示缩放控件
        webSettings.setSupportZoom(false);
        //缓存模式：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Also clears any existing cache, including files on disk, so earlier content cannot
        // appear again.
        webView.clearCache(true);
        return webView;
    }

    /**
     * 在线预定按钮 查看评价的点击监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps.
        if (Utils.isTooWorryClick()) {
            return;
        }
        switch (v.getId()) {//预定 套餐
            case R.id.maint_det_book:
                // Booking works only after the server detail has arrived, because every Goods
                // field is copied from mSetDeatail.
                if (mSetDeatail != null) {
                    // A user who is not logged in is sent to login, and booking does not continue.
                    if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        showActivity(context, LoginActivity.class);
                        return;
                    }
                    // The booking screen receives a Goods object built from the detail, with the
                    // shop and red-packet limit of the detail's goods.
                    Intent mIntent = new Intent(context, BusiMaintSubscribActivity.class);
                    Goods goods = new Goods();
                    goods.setId(mGoodsId);
                    goods.setPub_id(mSetDeatail.getGoods().getPub_id());
                    goods.setHongbaoLimit(mSetDeatail.getGoods().getHongbaoLimit());
                    goods.setPrice(mSetDeatail.getSetPricre());
                    goods.setOilSize(mSetDeatail.getOilCapcity());
                    goods.setOilBrand(mSetDeatail.getOilBrand());
                    goods.setOilFilter(mSetDeatail.getOilFilter());
                    // The rebate string is parsed to a number and stored as a float.
                    goods.setRebate(Utils.parserString2Number(mSetDeatail.getRebate(), Float.class).floatValue());
                    goods.setName(mSetDeatail.getSetName());
                    goods.setImg_url(mSetDeatail.getImgUr());
                    mIntent.putExtra("goods", goods);
                    startActivity(mIntent);
                }
                break;
            //查看更多评论
            case R.id.top_eval_lyt:
                // The full evaluation list is keyed by the same goods id.
                Intent intent = new Intent(context, BusiMaintEvalActivity.class);
                intent.putExtra("goodsId", mGoodsId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles the two title-bar buttons. Index 1 always requests the share URL, and index 0 does
     * too in the seller app, but in any other app index 0 favorites the package.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
            case 0:
                // Only in the seller app is index 0 treated as a share button.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    mBusiLogic.getGoodsDetailUrl(mGoodsId);
                } else {
                    if (userInfoManager.checkIsLogin()) {
                        // Favoriting needs the detail's Goods, so nothing happens while that is
                        // null.
                        Goods goods = mSetDeatail != null ? mSetDeatail.getGoods() : null;
                        if (goods != null) { //收藏套餐，
                            GoloProgressDialog.showProgressDialog(context, null);
                            FavorParent favorParent = new FavorParent();
                            FavUser favUser = new FavUser();
                            favUser.setUser_id(userInfoManager.getUserId()); //用户id
                            favorParent.setFavUser(favUser);
                            // The favorite is sent as type "goods" with goods type 1, and the
                            // package id goes into pub_id.
                            favorParent.setType("goods");//字段视为goods
                            goods.setGoodsType(1);//商品类型，1：套餐
                            goods.setPub_id(mGoodsId); //把goodsId 当pub_id
                            favorParent.setGoods(goods);
                            try {
                                // The result comes back asynchronously to the listener field,
                                // which also dismisses the progress dialog.
                                favoriteInterface.collectAdd(favorParent, false, listener); //收藏套餐
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showActivity(context, LoginActivity.class);
                    }
                }
                break;
            case 1:
                // When the URL is ready, BusiLogic fires event 4097, and propertyListener then
                // opens the share menu.
                mBusiLogic.getGoodsDetailUrl(mGoodsId);
        }
    }

    //无评价时显示的数量
    private String noneEvaluate = "0";

    /**
     * One listener shared by both logic singletons and the share manager, which tells the sources
     * apart with instanceof on the sender.
     */
    private PropertyListener propertyListener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof BusiLogic) {
                // Any BusiLogic event closes the progress dialog, covering both the detail load
                // and the favorite-free share request.
                GoloProgressDialog.dismissProgressDialog(context);
                switch (eventID) {
                    case 4097:
                        showShareMenu();
                        break;
                    case 4101:
                        // args[0] is the status string, and on success args[1] holds the
                        // MaintSetDeatail.
                        String res = String.valueOf(args[0]);
                        if (res.equals(BusiLogic.SUCCESS)) {
                            mSetDeatail = (MaintSetDeatail) args[1];
                            // The layout is inflated on each successful result, then filled with
                            // the detail. A retry after an error therefore builds the views again.
                            initContentView();
                            initDetailView(mSetDeatail);
                            if (evaluateInfo != null)
                                displayEvaluateInfo(evaluateInfo);
                        } else if (res.equals(BusiLogic.FAIL)) {
                            // FAIL and NO_DATA both show the same no-data screen with a refresh
                            // action.
                            errorTip(R.string.load_data_null);
                        } else if (res.equals(BusiLogic.NO_DATA)) {
                            errorTip(R.string.load_data_null);
                        }
                        break;
                }
            } else if (sender instanceof AppraiseLogic) {
                switch (eventID) {
                    case AppraiseLogic.GET_EVALUATE:
                        // The summary is read from the logic's field rather than from args.
                        if (((String) args[0]).equals("suc")) {
                            evaluateInfo = appraiseLogic.businessEvaluateInfo;
                            displayEvaluateInfo(evaluateInfo);
                        }
                        break;
                }
            }
        }
    };


    /**
     * Tab strip clicks come in here, with the tab's index as id.
     */
    @Override
    public void tabClick(int id) {
        setCurrentItem(id);
    }


    /**
     * 切换widget
     *
     * @param id tabItme id。
     */
    private void setCurrentItem(int id) {
        //GoodsInfoLayout的显示处理
        mGoodsInfoLayout.switchView(id);
        // Tab 0 shows the text-and-picture WebView and tab 1 the params WebView. Any other id
        // changes only GoodsInfoLayout.
        switch (id) {
            case 0:
                mImgTxtWebView.setVisibility(View.VISIBLE);
                mParamsWebView.setVisibility(View.GONE);
                break;
            case 1:
                mImgTxtWebView.setVisibility(View.GONE);
                mParamsWebView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * bottom meaungroup item clik
     *
     * @param id bottom
     */
    @Override
    public void onClick(int id) {
        // A share menu item was tapped. Every target uses the shareUrl stored by the last
        // getGoodsDetailUrl call, and if it is null the menu closes with a failure toast.
        final Wechat.ShareParams shareParams = new Wechat.ShareParams();
        //设置分享网址
        shareParams.url = mBusiLogic.shareUrl;
        // The popup is dismissed before handling, whatever the item.
        mBottomMenu.dismissShareMenu();
        if (shareParams.url == null) {
            Toast.makeText(context, resources.getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
        } else {
            switch (id) {
                // Builds a single-chat message carrying the share text and a JSON card. Its time
                // is corrected by the server time deviation, and it is handed to the recent-chat
                // picker.
                case 2130706432://golo friend
                    if (userInfoManager.checkIsLogin()) {
                        ChatMessage message = new ChatMessage();
                        message.setRoomType(MessageParameters.Type.single.name());
                        message.setSpeakerId(ApplicationConfig.getUserId());
                        message.setStatus(ChatMessage.STATUS.init.name());
                        message.setFlag(ChatMessage.FLAG.read.name());
                        message.setType(1);
                        message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
                        message.setText(String.format(getString(R.string.business_share_info), titlesString));//分享文字
                        // The card comes from createShareJson and may be null when the goods id is
                        // empty.
                        message.putContentJsonObject("package_services",createShareJson());
                        Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                        forwardIntent.putExtra("forward", message);
                        startActivity(forwardIntent);
                        // This detail screen is closed after forwarding, so returning from the
                        // chat picker does not land here.
                        GoloActivityManager.create().finishActivity(this);
                    } else {
                        showActivity(context, LoginActivity.class);
                    }
                    break;
                case 2130706433://golo group

                    //跳到车队选择界面，携带分享标识
                    if (userInfoManager.checkIsLogin()) {
                        // The group picker opens with flag 19, and the chosen ids come back in
                        // onActivityResult under REQ_SELECT_CAR_GROUP.
                        Intent intent = new Intent(context,
                                MyCarGroupActivity.class);
                        intent.putExtra("flag",
                                19);
                        startActivityForResult(intent,
                                REQ_SELECT_CAR_GROUP);
                    } else {
                        showActivity(context, LoginActivity.class);
                    }
                    break;
                case 2130706434: //qq friends
                    // The QQ share uses the URL both as the link and as the title link, with a
                    // fixed thumbnail image URL.
                    cn.sharesdk.tencent.qq.QQ.ShareParams QQParams = new QQ.ShareParams();
                    QQParams.setUrl(shareParams.url);
                    QQParams.setText(String.format(getString(R.string.business_share_info), titlesString));
                    QQParams.setTitle(titlesString);
                    QQParams.setTitleUrl(shareParams.url);
                    QQParams.setImageUrl("http://files.example/face/def/g2x.jpg");
                    //分享qq好友调用
                    ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
                    break;
                case 2130706435: //qq circle
                    // The QZone share also fills in site and site URL. It uses share type 4, the
                    // same value given to the WeChat share below.
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setUrl(shareParams.url);
                    sp.setTitle(titlesString);
                    sp.setTitleUrl(shareParams.url);
                    sp.setSite(titlesString);
                    sp.setSiteUrl(shareParams.url);
                    sp.setText(String.format(getString(R.string.business_share_info), titlesString));
                    sp.setImageUrl("http://files.example/face/def/g2x.jpg");
                    sp.setShareType(4);
                    //分享qq空间调用
                    ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
                    break;
                case 2130706436: //weixin friends
                    //分享微信好友调用
                    shareParams.setUrl(shareParams.url);
                    shareParams.setText(String.format(getString(R.string.business_share_info), titlesString));
                    shareParams.setImageUrl("http://files.example/face/def/g2x.jpg");
                    shareParams.shareType = 4;
                    ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, shareParams);
                    break;
                case 2130706437: //weixin circle
                    //分享微信朋友圈调用
                    ShareSdkManager.getInstance().shareToWxfriends(context, String.format(resources.getString(R.string.business_share_info), titlesString), "http://files.example/face/def/g2x.jpg", shareParams.url);
                    break;
                case 2130706438: //sin weibo
                    //分享新浪微博调用
                    ShareSdkManager.getInstance().shareToSinaWeibo(context, String.format(resources.getString(R.string.business_share_info), titlesString), "http://files.example/face/def/g2x.jpg", shareParams.url);
                    break;
                case 2130706439: //message

                    // Picks phone contacts, and onActivityResult then starts an SMS containing the
                    // share text followed by the URL.
                    showActivityForResult(context, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the card for in-app chat sharing. It returns null when the goods id is empty or a
     * JSONException occurs, and "sellerId" also carries the goods id.
     */
    private JSONObject createShareJson() {
        JSONObject object;
        if (!StringUtils.isEmpty(mGoodsId)) {
            object = new JSONObject();
            try {
                object.put("type", "1");
                object.put("id", mGoodsId);
                object.put("is_golo_goods", "1");
                object.put("sellerId",mGoodsId);
            } catch (JSONException e1) {
                object = null;
                e1.printStackTrace();
            }
        } else {
            object = null;
        }
        return object;
    }

    /**
     * The car-group branch runs only on RESULT_OK. The SMS branch is checked separately and needs
     * only a non-null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_CAR_GROUP:
                    //车队选择返回，分享到车队
                    List<String> groupIds = (List<String>) data
                            .getSerializableExtra("shareIds");
                    if (groupIds != null && groupIds.size() > 0) {
                        SendMessageTask sendTask = new SendMessageTask();
                        try {
                            // The package message is sent to all chosen groups. Its callbacks post
                            // their toasts through runOnUiThread, so they work whichever thread
                            // SendMessageTask calls them on.
                            sendTask.sendPackageMessage(groupIds, String.format(resources.getString(R.string.business_share_info), titlesString), mGoodsId, "1", "1", mGoodsId, MessageParameters.Type.group, new SendTask.Callback() {
                                @Override
                                public void sendFailed() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.share_failed_golo, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void sendSuccessfully() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // A send that throws is only logged, and no toast appears.
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Sends the contact list with the share text followed by the current shareUrl.
        if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
            // 返回短信邀请人的列表
            List<MobileEntity> inviteList = (List<MobileEntity>) data
                    .getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
            GoloIntentManager.startPhoneMessege(this, inviteList,
                    String.format(resources.getString(R.string.business_share_info), titlesString) + mBusiLogic.shareUrl);
        }
    }

    //收藏监听
    private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {
        //4 收藏成功
        @Override
        public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
            // The favorite request's progress dialog is always closed, whatever the outcome.
            GoloProgressDialog.dismissProgressDialog(context);
            // State code 4 is the success path: a flag of "0" means the package was already a
            // favorite, and any other flag is a new favorite.
            switch (stateCode) {
                case 4:
                    if ("0".equals(result.getFlag())) { // 0：已经收藏
                        Toast.makeText(context,
                                getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,
                                getString(R.string.fav_succ),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Any other state code shows the failure toast.
                default:
                    Toast.makeText(
                            context,
                            getString(R.string.fav_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logic singletons and the share manager outlive this screen, so the listener is
        // removed from each; otherwise their later events would still reach this destroyed screen.
        if (mBusiLogic != null) {
            mBusiLogic.removeListener(propertyListener);
        }
        if (appraiseLogic != null) {
            appraiseLogic.removeListener(propertyListener);
        }
        ShareSdkManager.getInstance().removeListener(propertyListener);
    }

}
