/*
 * Shows a seller's account balances and, in one pull-to-refresh list, either paged income entries
 * or paged withdrawal records, switched by two tab views that swap list adapters. Each list is
 * fetched through AccountInterfaces, parsed from JSON into sellerGetInfoEntity items, appended to
 * the shared list, re-sorted with SellerMyAccountComparator, and rebuilt by asDateGroup with a
 * date header entry before each date. The number of headers is added to the server's count so that
 * load-more checks match the list size. The balance request also sets is_origin, isfirst and
 * bundMobile, which decide where the title-bar menu items lead, so that request has to answer
 * before those items navigate anywhere.
 */
package com.renvenix.seller.golo3.myaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ContactBindAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.myaccount.AccountInterfaces;
import com.renvenix.seller.golo3.myaccount.activity.SellerBankAccountManagerActivity;
import com.renvenix.seller.golo3.myaccount.activity.SellerWithdrawActivity;
import com.renvenix.seller.golo3.myaccount.activity.sellerSecondWithCashPassWordActivity;
import com.renvenix.seller.golo3.myaccount.activity.sellerWithCashPasswordActivity;
import com.renvenix.seller.golo3.myaccount.adapter.SellerAccountMainAdapter;
import com.renvenix.seller.golo3.myaccount.entity.sellerGetInfoEntity;
import com.renvenix.seller.golo3.myaccount.view.SellerMyAccountComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家为主收支中心
 */
public class sellerAccountActivity extends BaseActivity implements View.OnClickListener, KJRefreshListener {

    /**
     * Root view inflated from seller_myaccount_main; it is handed to initView and searched for
     * every widget in initwidget.
     */
    private View mainview;

    /**
     * Page number sent by getIncomeInformation; onRefresh sets it back to 1 and onLoadMore
     * increments it while the income tab is active.
     */
    private int cashCouPage = 1 ; //提现和收入记录
    /**
     * Page number sent by getIncomeRecord; onResume and onRefresh reset it to 1, and onLoadMore
     * increments it while the withdrawal tab is active.
     */
    private int recordCouPage = 1 ;
    /**
     * Page size sent as text with both list requests.
     */
    private int count = 10 ; // 返回的条目数
    /**
     * Also read by the scroll listener, onRefresh and onLoadMore to pick which list they act on;
     * only onClick changes it.
     */
    private int getCashOrCashRecord = 0 ; //判断收入信息还是提现记录。0：收入信息，1：提现记录

    private KJListView bottom_lv;
    private LinearLayout fenge_ll,incomeinfo_tabbar,withdrawcash_tabbar ;
    private RelativeLayout withdrawcash_rl,incomeInfo_rl,bottomFooterView ;
    private TextView incomeinfo_tv,withdrawcash_tv,titletv_tv;
    private TextView leftPrice_tv,middlPrice_tv,rightPrice_tv,getmoney_tv;  //可提现、可用、已提现(金额)
    private SellerAccountMainAdapter adapter ,cashRecordAdapter ;

    /**
     * Holds the server's count plus the date header rows asDateGroup produced; onLoadMore compares
     * the income list size against it, so it must stay numeric text. The "20" only applies until
     * the first response arrives.
     */
    private String incomeInformationCount  = "20"; //收入信息数量
    /**
     * Same role as incomeInformationCount, for the withdrawal list.
     */
    private String cashRecordCount = "20" ;                     //提现请求列表
    /**
     * Reassigned to the list asDateGroup returns after each response; setData passes that new list
     * to the adapter, and onClick builds adapters from whatever list the field holds at that
     * moment.
     */
    private List<sellerGetInfoEntity> incomeInformation_data ; //收入信息
    private List<sellerGetInfoEntity> cashRecord_data ; //提现请求列表

    /**
     * Created on the first showWithDrawCashPupowindow call and reused after that.
     */
    private PopupWindow WithDrawCashPupupwindow ; //提现选项弹出框
    /**
     * Read once in onCreate; the height sets the popup's height.
     */
    private int screenWidth ;
    private int screenHeight ; //获取屏幕的宽和高


    // 金额
    private BigDecimal getmoney_amount ;          // 收益金额
    private BigDecimal canUse_amount ;            // 钱包金额
    private BigDecimal canWithDrawCash_amount ;   // 可提现金额
    private BigDecimal yetWithDrawCash_amount ;   // 已提现金额

    /**
     * Filled from the balance response ("is_first" of "1" gives 1, anything else gives 2);
     * rightClick and redPacketManager only refetch the balances while it is still 0.
     */
    private int isfirst = 0 ;  //判断是否设置过提现密码,1：没有设置，2：设置过。0：尚未获取
    /**
     * Reset to 0 before each asDateGroup call, which raises it once per header row in its output;
     * the response handlers then add it to the server's count.
     */
    private int addcount =0  ; //用于记录KJLIstView添加的时间条目的数量
    /**
     * Static, so it keeps the last mobile number fetched beyond this activity instance; an empty
     * value after trim sends the menu actions to the phone-binding screen.
     */
    public static String bundMobile = "" ; //绑定的手机号

    /**
     * Also tells rightClick whether menu index 1 is the withdraw item ("1", three-item menu) or
     * the red packet item (two-item menu).
     */
    protected String is_origin;           // 为1时右上角菜单增加提现项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDefaultDisplay().getWidth() and getHeight() give the display size in pixels.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Both lists exist before initwidget builds adapters on them and before any response
        // appends rows.
        incomeInformation_data = new ArrayList<sellerGetInfoEntity>();
        cashRecord_data = new ArrayList<sellerGetInfoEntity>() ;

        mainview = getLayoutInflater().inflate(R.layout.seller_myaccount_main, null);
        // The title bar starts with two right-menu items: bank cards at index 0 and red packet
        // management at index 1. The balance response may replace this with a three-item menu.
        initView(R.string.seller_myaccount, mainview, new int[]{R.string.seller_myaccount_bankcard,
                R.string.red_pwd_manager});

        initwidget();
    }

    /**
     * 初始化控件
     */
    private void initwidget() {
        incomeInfo_rl = (RelativeLayout) mainview.findViewById(R.id.seller_myaccount_getinfo_rl);
        incomeInfo_rl.setOnClickListener(this);
        fenge_ll = (LinearLayout) mainview.findViewById(R.id.seller_myaccount_fenge_ll);
        withdrawcash_rl = (RelativeLayout) mainview.findViewById(R.id.seller_myaccount_drawcashinfo_rl);
        withdrawcash_rl.setOnClickListener(this); //提现信息
        incomeinfo_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_getinfo_tv);; //收入信息按钮TextView
        withdrawcash_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_drawcashinfo_tv); //提现信息记录TextView
        incomeinfo_tabbar = (LinearLayout) mainview.findViewById(R.id.seller_myaccount_getinfo_ll) ;
        withdrawcash_tabbar = (LinearLayout) mainview.findViewById(R.id.seller_myaccount_drawcashinfo_ll) ;

        titletv_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_tvtitle_tv) ;        //标题

        leftPrice_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_leftprice_tv) ; //可提现金额
        middlPrice_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_middleprice_tv) ; //可用金额
        rightPrice_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_rightleprice_tv) ; //已提现金额
        getmoney_tv = (TextView) mainview.findViewById(R.id.seller_myaccount_getmoney_tv) ; //收益金额

        bottom_lv = (KJListView) mainview.findViewById(R.id.seller_myaccount_info_lv); //底部LIstView,分别填充收益信息和提现信息

        bottom_lv.setNormalText(getString(R.string.pull_normal_title));
        bottom_lv.setReady(getString(R.string.pull_ready_title));
        bottom_lv.setRefreshingText(getString(R.string.pull_refreshing_title));
        bottom_lv.setRefreshTime(new java.util.Date().toLocaleString());
        // Enables both gestures; the list calls back onRefresh and onLoadMore through this
        // activity as its KJRefreshListener.
        bottom_lv.setPullLoadEnable(true);
        bottom_lv.setPullRefreshEnable(true);
        bottom_lv.setOnRefreshListener(this);

        bottomFooterView = bottom_lv.getFooterView();
        bottomFooterView.setVisibility(View.GONE); //不显示底部的尾部

        // The income list is shown first, matching getCashOrCashRecord starting at 0.
        adapter = new SellerAccountMainAdapter(incomeInformation_data, inflater, context) ; //使用收入信息
        bottom_lv.setAdapter(adapter) ;

        // Keeps titletv_tv showing the date of the top visible row as a floating header.
        bottom_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Position 0 is treated as lying before the data rows, hence the
                // firstVisibleItem-1 index; for example, firstVisibleItem 3 reads item 2 of the
                // active list. Header rows carry their date in date_str too, so any row yields a
                // date.
                if(firstVisibleItem>=1){
                    titletv_tv.setVisibility(View.VISIBLE);
                    if(getCashOrCashRecord==0){
                        titletv_tv.setText(incomeInformation_data.get(firstVisibleItem-1).getDate_str());
                    }else{
                        titletv_tv.setText(cashRecord_data.get(firstVisibleItem-1).getDate_str());
                    }
                }else{
                    titletv_tv.setVisibility(View.GONE);
                }
            }
        });
        // Only the first income page is fetched here; onResume does not reload income data.
        getIncomeInformation();  //获取收入明细
        // Created before onResume calls getIncomeRecord, whose response calls
        // cashRecordAdapter.setData.
        cashRecordAdapter = new SellerAccountMainAdapter(cashRecord_data, inflater, context) ; //使用提现记录
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyAccountMoneyCountData();  //获取显示金额数据
        // Every resume empties the withdrawal list and refetches page 1, after the balances have
        // been requested again.
        recordCouPage=1;
        // removeAll with the list itself as the argument empties it.
        cashRecord_data.removeAll(cashRecord_data);
        getIncomeRecord();   //获取提现请求
    }

    @Override
    protected void rightClick(int whichbtn) {
        super.rightClick(whichbtn);
        // Every branch except the default first checks is_main_pub and only shows a toast for an
        // account that is not the main one.
        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);

        switch (whichbtn) {// 跳转
            case 0:// 银行卡管理
                if(!userInfoManager.is_main_pub()){
                    Toast.makeText(this,getString(R.string.seller_is_not_main),1000).show();
                }else{
                    Intent intent = new Intent(context,SellerBankAccountManagerActivity.class);
                    startActivity(intent);
                }
                break;
            // Index 1 means withdraw only in the three-item menu set when is_origin is "1";
            // otherwise it is red packet management from the two-item menu, handled by
            // redPacketManager.
            case 1:
                if(!userInfoManager.is_main_pub()){
                    Toast.makeText(this,getString(R.string.seller_is_not_main),1000).show();
                }else if("1".equals(is_origin)){// 提现
                    // While isfirst is 0 no balance response has been parsed yet, so this tap only
                    // requests one and opens nothing; a later tap uses the result.
                    if(isfirst==0){
                        getMyAccountMoneyCountData();
                    }else if(isfirst==1){       //当没有设置过提现密码时，直接设置提现密码
                        if(bundMobile.trim().equalsIgnoreCase("")){ //没绑定过手机号时，跳转到绑定页面
                            Intent intent = new Intent(this,ContactBindAty.class);
                            intent.putExtra("bind_type", String.valueOf("2"));//标志着选择的是主账号身份
                            intent.putExtra("is_bind",String.valueOf("1"));//标志着是第一次绑定，还是解除绑定
                            startActivity(intent);
                        }else{
                            Intent intent1 = new Intent(context, sellerWithCashPasswordActivity.class);
                            startActivity(intent1);
                        }
                    }else{        //设置过提现密码时，进入提现
                        if(bundMobile.trim().equalsIgnoreCase("")){ //没绑定过手机号时，跳转到绑定页面
                            Intent intent = new Intent(this,ContactBindAty.class);
                            intent.putExtra("bind_type", String.valueOf("2"));//标志着选择的是主账号身份
                            intent.putExtra("is_bind",String.valueOf("1"));//标志着是第一次绑定，还是解除绑定
                            startActivity(intent);
                        }else{
                            Intent intent1 = new Intent(context, SellerWithdrawActivity.class);
                            startActivity(intent1);
                        }
                    }
                }else{
                    if(!userInfoManager.is_main_pub()){
                        Toast.makeText(this,getString(R.string.seller_is_not_main),1000).show();
                    }else{
                        redPacketManager();
                    }
                }
                break;
            case 2:// 红包管理
                if(!userInfoManager.is_main_pub()){
                    Toast.makeText(this,getString(R.string.seller_is_not_main),1000).show();
                }else{
                    redPacketManager();
                }
                break;
            default:
                break;
        }
    }

    /** Red packet management, the menu's last item in both menus. */
    private void redPacketManager(){
        // Same gate as the withdraw item: isfirst 0 refetches balances, an unbound phone goes to
        // ContactBindAty with bind_type "2" and is_bind "1", a seller without a withdrawal
        // password goes to set one, and otherwise sellerSecondWithCashPassWordActivity opens.
        if(isfirst==0){
            getMyAccountMoneyCountData();
        }else if(isfirst==1){       //当没有设置过提现密码时，直接设置提现密码
            if(bundMobile.trim().equalsIgnoreCase("")){ //没绑定过手机号时，跳转到绑定页面
                Intent intent = new Intent(this,ContactBindAty.class);
                intent.putExtra("bind_type", String.valueOf("2"));//标志着选择的是主账号身份
                intent.putExtra("is_bind",String.valueOf("1"));//标志着是第一次绑定，还是解除绑定
                startActivity(intent);
            }else{
                Intent intent2 = new Intent(context, sellerWithCashPasswordActivity.class);
                startActivity(intent2);
            }
        }else{        //设置过提现密码时，输入提现密码
            if(bundMobile.trim().equalsIgnoreCase("")){ //没绑定过手机号时，跳转到绑定页面
                Intent intent = new Intent(this,ContactBindAty.class);
                intent.putExtra("bind_type", String.valueOf("2"));//标志着选择的是主账号身份
                intent.putExtra("is_bind",String.valueOf("1"));//标志着是第一次绑定，还是解除绑定
                startActivity(intent);
            }else{
                Intent intent1 = new Intent(context, sellerSecondWithCashPassWordActivity.class);
                startActivity(intent1);
            }
        }
    }

    /**
     * Toggles a drop-down popup under right_ll: its width is right_ll's width plus 50 px, its
     * height a sixth of the screen, and it is offset down by right_ll's y position. For example, a
     * 200 px wide anchor at y 40 on a 1920 px tall screen gives a 250 by 320 popup shown 40 px
     * below the anchor.
     */
    protected void showWithDrawCashPupowindow(LinearLayout right_ll){
        View goloMealView = getLayoutInflater().inflate(R.layout.seller_statistic_golomeal_alertdialog, null);

        // Built only once and reused; being focusable and outside-touchable with a background lets
        // outside taps close it.
        if(WithDrawCashPupupwindow==null){
            WithDrawCashPupupwindow = new PopupWindow(
                    goloMealView, right_ll.getWidth()+50, screenHeight / 6, true);

            // A background is set so that touches outside the popup dismiss it. Being transparent,
            // it draws nothing.
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);//设置辨别点击非矩形内容区域
            WithDrawCashPupupwindow.setBackgroundDrawable(cd);

            WithDrawCashPupupwindow.setFocusable(true);
            WithDrawCashPupupwindow.setOutsideTouchable(true);
        }
        // A call while the popup is open closes it instead of reopening it.
        if (WithDrawCashPupupwindow.isShowing()) {
            WithDrawCashPupupwindow.dismiss();
        } else {
            float y = right_ll.getY();
            WithDrawCashPupupwindow.showAsDropDown(right_ll, 0, (int) y);
        }

        TextView goloCar_tv = (TextView) goloMealView
                .findViewById(R.id.seller_statistic_golomeal1_tv);
        goloCar_tv.setText(getResources().getString(R.string.seller_myaccount_notfirstdo));

        TextView goloMeal_tv = (TextView) goloMealView
                .findViewById(R.id.seller_statistic_golomeal2_tv);
        goloMeal_tv.setText(getResources().getString(R.string.seller_myaccount_firstdo));

        goloCar_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        goloMeal_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both tabs reuse the data already loaded: switching fetches nothing, it recolours the
        // tabs, swaps which amount views show and sets a new adapter.
        switch (v.getId()) {
            case R.id.seller_myaccount_getinfo_rl:      // 收入信息
                incomeInfo_rl.setBackgroundColor(Color.parseColor("#1CB2A7"));//设置色彩
                withdrawcash_rl.setBackgroundColor(Color.parseColor("#DDDDDD"));//设置色彩
                incomeinfo_tv.setTextColor(Color.parseColor("#ffffff"));
                withdrawcash_tv.setTextColor(Color.parseColor("#959595"));

                getmoney_tv.setVisibility(View.VISIBLE);
                leftPrice_tv.setVisibility(View.GONE);
                rightPrice_tv.setVisibility(View.GONE);
                fenge_ll.setVisibility(View.GONE);

                // From now on the scroll listener, onRefresh and onLoadMore act on the income
                // list.
                getCashOrCashRecord = 0 ;

                if(adapter!=null)
                    adapter = null ;
                // The fresh adapter wraps the current incomeInformation_data, which may be a newer
                // object than the one the previous adapter was built on.
                adapter = new SellerAccountMainAdapter(incomeInformation_data, inflater, context) ;
                bottom_lv.setAdapter(adapter) ;
                break;
            case R.id.seller_myaccount_drawcashinfo_rl:      // 提现信息
                incomeInfo_rl.setBackgroundColor(Color.parseColor("#DDDDDD"));
                withdrawcash_rl.setBackgroundColor(Color.parseColor("#1CB2A7"));
                incomeinfo_tv.setTextColor(Color.parseColor("#959595"));
                withdrawcash_tv.setTextColor(Color.parseColor("#ffffff"));

                getmoney_tv.setVisibility(View.GONE);
                leftPrice_tv.setVisibility(View.VISIBLE);
                rightPrice_tv.setVisibility(View.VISIBLE);
                fenge_ll.setVisibility(View.VISIBLE);

                // From now on the scroll listener, onRefresh and onLoadMore act on the withdrawal
                // list; the new adapter wraps the current cashRecord_data.
                getCashOrCashRecord = 1 ;

                if(cashRecordAdapter!=null)
                    cashRecordAdapter = null ;
                cashRecordAdapter = new SellerAccountMainAdapter(cashRecord_data, inflater, context) ;
                bottom_lv.setAdapter(cashRecordAdapter) ;
                break;
            default:
                break;
        }
    }

    public void getIncomeInformation() {

        // The progress dialog is dismissed in the callback whatever the result code. Results are
        // appended to incomeInformation_data rather than replacing it, so a caller wanting a fresh
        // list clears it first, as onRefresh does.
        GoloProgressDialog.showProgressDialog(context, getResources()
                .getString(R.string.pull_refreshing_title));
        // 创建请求
        AccountInterfaces httpInterface = new AccountInterfaces(context);

        httpInterface.getIncomeInformation("" + cashCouPage,
                "" + count, new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg, String result) {
                        GoloProgressDialog
                                .dismissProgressDialog(context);
                        if (code == 0) {
                            try {
                                // The body is parsed from msg, not result: data holds an object
                                // with count and list, and each list element has its own fields
                                // plus an ext object.
                                JSONObject jsonobject = new JSONObject(msg);
                                JsonDecode jsonDecode = new JsonDecode();

                                String data_str = jsonDecode.decodeJsonString(jsonobject, "data");
                                JSONObject jsonobject1 = new JSONObject(data_str);

                                //用于判断数据是否已经加载完毕
                                incomeInformationCount = jsonDecode.decodeJsonString(jsonobject1,"count") ;

                                String dataList_str = jsonDecode.decodeJsonString(jsonobject1, "list");

                                JSONArray jsonArray = new JSONArray(dataList_str);
                                for(int i = 0 ; i < jsonArray.length() ; i++){
                                    JSONObject jsonObject_ety = jsonArray.getJSONObject(i);
                                    sellerGetInfoEntity entity = new sellerGetInfoEntity();

                                    String ext = jsonDecode.decodeJsonString(jsonObject_ety, "ext");
                                    // If ext does not parse as a JSON object, the JSONException
                                    // stops the loop: entries added so far stay in the list, but
                                    // sorting, grouping and setData are skipped for this response.
                                    JSONObject extjo = new JSONObject(ext);

                                    entity.setHead_url(jsonDecode.decodeJsonString(extjo, "img"));  //设置头像

                                    // A blank order_id falls back to post_id, so the entity
                                    // carries whichever identifier the ext object has.
                                    String orderid_str = jsonDecode.decodeJsonString(extjo,"order_id");
                                    if(orderid_str.trim().equalsIgnoreCase(""))
                                        orderid_str = jsonDecode.decodeJsonString(extjo,"post_id");
                                    entity.setOrder_id(orderid_str);            //交易订单号
                                    entity.setTypeChild_str(jsonDecode.decodeJsonString(extjo, "type")); //订单详情类型
                                    entity.setExt_name_str(jsonDecode.decodeJsonString(extjo,"name")); //扩展名称
                                    entity.setExt_conment_str(jsonDecode.decodeJsonString(extjo, "comment")); //扩展评论
                                    entity.setType_no_str(jsonDecode.decodeJsonString(jsonObject_ety,"trade_no"));  //订单号

                                    entity.setType_str(jsonDecode.decodeJsonString(jsonObject_ety,"channel")); //类型
                                    // An empty date title marks a real entry; asDateGroup treats
                                    // only entries with a non-empty title as headers.
                                    entity.setDateTitle_str(""); //截取得到的时间标题
                                    entity.setDate_str(jsonDecode.decodeJsonString(jsonObject_ety,"created_md"));    //新建日期
                                    entity.setHour_str(jsonDecode.decodeJsonString(jsonObject_ety,"created_hi"));   //新建日期的（小时:分钟）
                                    entity.setFirst_str(jsonDecode.decodeJsonString(jsonObject_ety,"trade_title")); //交易描述
                                    entity.setMiddle_str(jsonDecode.decodeJsonString(jsonObject_ety, "type_name")); //交易类型
                                    entity.setRightTop_str(""); //状态

                                    // The fullwidth yuan sign is prefixed to the amount text as
                                    // received, so "12.50" becomes "￥12.50".
                                    entity.setBottom_str("￥"+jsonDecode.decodeJsonString(jsonObject_ety,"amount")); //金额

                                    // New rows go after earlier pages and their header rows; the
                                    // whole list is re-sorted and regrouped below.
                                    incomeInformation_data.add(entity);
                                }
                                // asDateGroup needs at least one element, so an empty list skips
                                // sorting and grouping but still reaches setData.
                                if(incomeInformation_data.size()!=0){
                                    Collections.sort(incomeInformation_data,new SellerMyAccountComparator());
                                    addcount =0 ;
                                    incomeInformation_data = asDateGroup(incomeInformation_data); //转换到时间组
                                    // The count must be numeric text, since only JSONException is
                                    // caught. Example: a server count of 15 with 4 header rows in
                                    // the regrouped list gives "19", the size the list reaches
                                    // once everything is loaded.
                                    incomeInformationCount = String.valueOf(Integer.valueOf(incomeInformationCount)+addcount) ;
                                }
                                // Passes the regrouped list, which is a new object, to the
                                // adapter.
                                adapter.setData(incomeInformation_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //要求传入的List数据是按时间排列过的，在每个日期前插入一个时间标题条目
    public ArrayList<sellerGetInfoEntity> asDateGroup(List<sellerGetInfoEntity> data){
        // The list must be non-empty, since element 0 seeds the running date; its date title
        // decides whether a leading header is needed.
        String data_str = data.get(0).getDate_str() ;
        String datatitle_str = data.get(0).getDateTitle_str() ;

        ArrayList<sellerGetInfoEntity> listdata = new ArrayList<sellerGetInfoEntity>() ;

        sellerGetInfoEntity entity = new sellerGetInfoEntity() ;
        // Element 0 with an empty title is a real entry, so a header with that date and blank
        // fields goes first and is counted.
        if(datatitle_str.equalsIgnoreCase("")){
            entity.setDateTitle_str(data_str);
            entity.setHead_url(""); //设置头像
            entity.setBottom_str("");   //设置金额
            entity.setDate_str(data_str); //数据设置的时间
            entity.setFirst_str(""); //交易描述
            entity.setMiddle_str(""); //交易类型
            entity.setRightTop_str(""); //交易状态
            entity.setHour_str(""); // 小时分钟
            entity.setType_str("");         //订单类型
            entity.setOrder_id(""); //订单id
            entity.setTypeChild_str("");
            entity.setType_no_str(""); //常规交易订单号
            entity.setExt_name_str(""); //扩展名称
            entity.setExt_conment_str(""); //扩展评论
            listdata.add(entity);
            addcount = addcount+1 ;
        }

        // Each output row is a new entity copied field by field. Trace with A and B on date X and
        // C on date Y, no headers: a header for X is added first, A and B are copied, C's
        // differing date inserts a header for Y, then i steps back and C is copied on the next
        // pass. The output is header, A, B, header, C with addcount 2.
        for(int i = 0 ; i < data.size() ; i++){
            sellerGetInfoEntity inentity = new sellerGetInfoEntity() ;
            if(data_str.equalsIgnoreCase(data.get(i).getDate_str())){
                inentity.setHead_url(data.get(i).getHead_url()); //设置头像
                inentity.setBottom_str(data.get(i).getBottom_str());   //设置金额
                inentity.setDate_str(data.get(i).getDate_str()); //数据设置的时间
                inentity.setDateTitle_str(data.get(i).getDateTitle_str());  //截取得到的时间标题
                inentity.setFirst_str(data.get(i).getFirst_str()); //交易描述
                inentity.setMiddle_str(data.get(i).getMiddle_str()); //交易类型
                inentity.setRightTop_str(data.get(i).getRightTop_str()); //交易状态
                inentity.setHour_str(data.get(i).getHour_str()); // 小时分钟
                inentity.setType_str(data.get(i).getType_str());         //订单类型
                inentity.setOrder_id(data.get(i).getOrder_id()); //订单id
                inentity.setTypeChild_str(data.get(i).getTypeChild_str()); //订单详情类型
                inentity.setType_no_str(data.get(i).getType_no_str()); //常规交易订单号
                inentity.setExt_name_str(data.get(i).getExt_name_str()); //扩展名称
                inentity.setExt_conment_str(data.get(i).getExt_conment_str()); //扩展评论
                // Existing headers from earlier pages that share the running date are copied and
                // counted as well, so addcount equals all header rows in the output, not only the
                // new ones.
                if(!data.get(i).getDateTitle_str().trim().equalsIgnoreCase("")){
                    addcount=addcount+1;
                }
            }else{
                // An existing header with a new date becomes the running date and is copied and
                // counted; no extra header is inserted before it.
                if(!data.get(i).getDateTitle_str().trim().equalsIgnoreCase("")){
                    data_str = data.get(i).getDate_str() ;
                    inentity.setHead_url(data.get(i).getHead_url()); //设置头像
                    inentity.setBottom_str(data.get(i).getBottom_str());   //设置金额
                    inentity.setDate_str(data.get(i).getDate_str()); //数据设置的时间
                    inentity.setDateTitle_str(data.get(i).getDateTitle_str());  //截取得到的时间标题
                    inentity.setFirst_str(data.get(i).getFirst_str()); //交易描述
                    inentity.setMiddle_str(data.get(i).getMiddle_str()); //交易类型
                    inentity.setRightTop_str(data.get(i).getRightTop_str()); //交易状态
                    inentity.setHour_str(data.get(i).getHour_str()); // 小时分钟
                    inentity.setType_str(data.get(i).getType_str());         //订单类型
                    inentity.setOrder_id(data.get(i).getOrder_id()); //订单id
                    inentity.setTypeChild_str(data.get(i).getTypeChild_str()); //订单详情类型
                    inentity.setType_no_str(data.get(i).getType_no_str()); //常规交易订单号
                    inentity.setExt_name_str(data.get(i).getExt_name_str()); //扩展名称
                    inentity.setExt_conment_str(data.get(i).getExt_conment_str()); //扩展评论
                    addcount=addcount+1;
                }else{
                    // A real entry with a new date emits a header instead, and the i-1 below makes
                    // the loop see this entry again, now matching data_str.
                    data_str = data.get(i).getDate_str() ;
                    inentity.setDateTitle_str(data_str);
                    inentity.setHead_url(""); //设置头像
                    inentity.setBottom_str("");   //设置金额
                    inentity.setDate_str(data_str); //数据设置的时间
                    inentity.setFirst_str(""); //交易描述
                    inentity.setMiddle_str(""); //交易类型
                    inentity.setRightTop_str(""); //交易状态
                    inentity.setHour_str(""); // 小时分钟
                    inentity.setType_str("");         //订单类型
                    inentity.setOrder_id(""); //订单id
                    inentity.setTypeChild_str("");
                    inentity.setType_no_str(""); //常规交易订单号
                    inentity.setExt_name_str(""); //扩展名称
                    inentity.setExt_conment_str(""); //扩展评论
                    addcount=addcount+1 ;
                    i = i-1 ; // 插入时间标题后重新处理当前条目
                }
            }
            // Each pass adds exactly one row: either the copied entry or the inserted header.
            listdata.add(inentity);
        }
        return  listdata ;
    }

    /**
     * 获取提现记录数据
     */
    public void getIncomeRecord() {
        // Same flow as getIncomeInformation, for page recordCouPage of withdrawal records appended
        // to cashRecord_data.
        GoloProgressDialog.showProgressDialog(context, getResources()
                .getString(R.string.pull_refreshing_title));
        // 创建请求
        AccountInterfaces httpInterface = new AccountInterfaces(context);

        httpInterface.getIncomeRecord("" + recordCouPage,
                "" + count, new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg, String result) {
                        GoloProgressDialog.dismissProgressDialog(context);
                        if (code == 0) {
                            try {
                                JSONObject jsonobject = new JSONObject(msg);
                                JsonDecode jsonDecode = new JsonDecode();

                                String data_str = jsonDecode.decodeJsonString(jsonobject, "data");
                                JSONObject jsonobject1 = new JSONObject(data_str);

                                //用于判断数据是否已经加载完毕
                                cashRecordCount = jsonDecode.decodeJsonString(jsonobject1,"count") ;

                                String dataList_str = jsonDecode.decodeJsonString(jsonobject1, "list");
                                JSONArray jsonArray = new JSONArray(dataList_str);
                                for(int i = 0 ; i < jsonArray.length() ; i++){
                                    JSONObject jsonObject_ety = jsonArray.getJSONObject(i);
                                    sellerGetInfoEntity entity = new sellerGetInfoEntity();

                                    entity.setDate_str(jsonDecode.decodeJsonString(jsonObject_ety, "created_md")); //设置数据创建时间
                                    entity.setHour_str("");
                                    entity.setDateTitle_str("");

                                    // Only the last three characters of bank_card are kept, so
                                    // "12345678" gives "678"; three characters or fewer are kept
                                    // whole.
                                    String bankcard_str = jsonDecode.decodeJsonString(jsonObject_ety, "bank_card");
                                    if(bankcard_str.length()>3){
                                        bankcard_str = bankcard_str.substring(bankcard_str.length()-3,bankcard_str.length());
                                    }
                                    // Bank name, two tabs, the resource label, then the kept
                                    // digits.
                                    entity.setFirst_str(jsonDecode.decodeJsonString(jsonObject_ety, "cash_bank")+"\t\t"
                                                    + getResources().getString(R.string.seller_myaccount_endnumber_str)+bankcard_str); //银行卡
                                    entity.setMiddle_str(jsonDecode.decodeJsonString(jsonObject_ety, "cash_remark")); //提现备注

                                    entity.setHead_url(jsonDecode.decodeJsonString(jsonObject_ety, "face")); //头像url
                                    entity.setBottom_str("￥"+jsonDecode.decodeJsonString(jsonObject_ety, "cash_amount")); //提现金额数量

                                    // Status "1", "2" and "3" each map to a status string; any
                                    // other value leaves the right-top text as the new entity
                                    // holds it.
                                    String status_str = jsonDecode.decodeJsonString(jsonObject_ety, "status").trim(); //状态

                                    if(status_str.equalsIgnoreCase("1")){
                                        entity.setRightTop_str(getResources().getString(R.string.status_3));
                                    }else if(status_str.equalsIgnoreCase("2")){
                                        entity.setRightTop_str(getResources().getString(R.string.busi_order_pay_done));
                                    }else if(status_str.equalsIgnoreCase("3")){
                                        entity.setRightTop_str(getResources().getString(R.string.seller_myaccount_refused_str));
                                    }

                                    cashRecord_data.add(entity);
                                }
                                // Same guard, sort, grouping and count adjustment as the income
                                // list; addcount is a shared field, hence the reset just before
                                // grouping.
                                if(cashRecord_data.size()!=0){
                                    Collections.sort(cashRecord_data, new SellerMyAccountComparator());
                                    addcount =0 ;
                                    cashRecord_data = asDateGroup(cashRecord_data); //转换成时间组
                                    // cashRecordCount must be numeric text here, since only
                                    // JSONException is caught.
                                    cashRecordCount = String.valueOf(Integer.valueOf(cashRecordCount)+addcount) ;
                                }

                                cashRecordAdapter.setData(cashRecord_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    getResources().getString(R.string.no_more_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * 账户金额
     */
    public void getMyAccountMoneyCountData() {

        // Shows no progress dialog; it is called from onResume, from onRefresh, and from the menu
        // actions while isfirst is 0.
        AccountInterfaces httpInterface = new AccountInterfaces(context);
        httpInterface.getMyAccountCount(new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg, String result) {
                if(code==0){
                    try {
                        JSONObject jsonobject = new JSONObject(msg);
                        JsonDecode jsonDecode = new JsonDecode();

                        String data_str = jsonDecode.decodeJsonString(jsonobject, "data");
                        JSONObject jsonobject1 = new JSONObject(data_str);

                        is_origin = jsonDecode.decodeJsonString(jsonobject1, "is_origin").trim();
                        // "1" switches the title bar to three items: bank cards, withdraw at index
                        // 1 and red packet management at index 2.
                        if(is_origin.equals("1")){
                            resetTitleRightMenu(new int[]{R.string.seller_myaccount_bankcard,
                                    R.string.seller_myaccount_buratti, R.string.red_pwd_manager});
                        }

                        String first_str = jsonDecode.decodeJsonString(jsonobject1,"is_first").trim() ;
                        // Only "1" means no withdrawal password yet; any other value, blank
                        // included, counts as set (2). The mobile number is stored either way.
                        if(first_str.equalsIgnoreCase("1")){
                            isfirst =  1 ;
                            bundMobile = jsonDecode.decodeJsonString(jsonobject1,"mobile").trim();
                        }else{
                            isfirst = 2 ;
                            bundMobile = jsonDecode.decodeJsonString(jsonobject1,"mobile").trim();
                        }

                        // Blank amounts become "0" so that the BigDecimal parses; other
                        // non-numeric text would throw NumberFormatException, which is not caught.
                        String total_str = jsonDecode.decodeJsonString(jsonobject1,"total_amount").trim();
                        if(total_str.equalsIgnoreCase("")){
                            total_str = "0" ;
                        }

                        String yetuser_str = jsonDecode.decodeJsonString(jsonobject1,"left_amount").trim();
                        if(yetuser_str.equalsIgnoreCase("")){
                            yetuser_str = "0" ;
                        }

                        String get_cash_str = jsonDecode.decodeJsonString(jsonobject1,"got_cash").trim();
                        if(get_cash_str.equalsIgnoreCase("")){
                            get_cash_str = "0" ;
                        }

                        getmoney_amount = new BigDecimal(total_str);
                        canUse_amount = new BigDecimal(yetuser_str);
                        // Withdrawable equals the wallet balance, and withdrawn is derived as
                        // total minus left: total 150.50 and left 100.00 give withdrawable 100.00
                        // and withdrawn 50.50. The withdrawn text shown below uses got_cash
                        // instead.
                        canWithDrawCash_amount =  canUse_amount; //可提现为可用的
                        yetWithDrawCash_amount = getmoney_amount.subtract(canUse_amount) ;

                        // Label, a tab and the fullwidth yuan sign, then the amount; the span
                        // greys the first 3 characters.
                        String getMoneyAmount_str = getResources().getString(R.string.seller_myaccount_get)
                                +"\t\uffe5" + String.valueOf(getmoney_amount) ;
                        SpannableStringBuilder style = new SpannableStringBuilder(getMoneyAmount_str);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0
                                , 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置起始位置到结束位置的字体颜色
                        getmoney_tv.setText(style);

                        String canWithDrawCash_amount_str = getResources().getString(R.string.seller_myaccount_canwithdrawcash_str)
                                +"\t\uffe5" + String.valueOf(canWithDrawCash_amount);
                        SpannableStringBuilder style1 = new SpannableStringBuilder(canWithDrawCash_amount_str);
                        style1.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0
                                , 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置起始位置到结束位置的字体颜色
                        leftPrice_tv.setText(style1);

                        // Only the currency sign, the first character, is orange; the digits keep
                        // the view's own colour.
                        String canUse_amount_str = "\uffe5" + String.valueOf(canUse_amount);
                        SpannableStringBuilder style2 = new SpannableStringBuilder(canUse_amount_str);
                        style2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6E0E")), 0
                                , 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置起始位置到结束位置的字体颜色
                        middlPrice_tv.setText(style2);

                        // The withdrawn text shows got_cash as received, with the first 4
                        // characters greyed.
                        String yetWithDrawCash_amount_str = getResources().getString(R.string.seller_myaccount_yetdrawcash)
                                +"\t\uffe5" + get_cash_str ;
                        SpannableStringBuilder style3 = new SpannableStringBuilder(yetWithDrawCash_amount_str);
                        style3.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0
                                , 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置起始位置到结束位置的字体颜色
                        rightPrice_tv.setText(style3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(
                            context,
                            getResources().getString(R.string.no_more_data),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Only the active tab's list is cleared and refetched from page 1; the other list keeps
        // its rows.
        if(getCashOrCashRecord==0){
            cashCouPage=1;
            incomeInformation_data.removeAll(incomeInformation_data);
            getIncomeInformation();
        }else{
            recordCouPage=1;
            cashRecord_data.removeAll(cashRecord_data);
            getIncomeRecord();
        }

        // The balances are refetched on every pull, whichever tab is active.
        getMyAccountMoneyCountData();
        // stopPullRefresh runs right after the requests are issued, not from their callbacks.
        bottom_lv.stopPullRefresh();

    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        if(getCashOrCashRecord==0){ // 收益信息
            // The size includes header rows, which the adjusted count also includes after a
            // response. Example: with count "19", 13 loaded rows request the next page, while 19
            // rows show no_more_data.
            if(incomeInformation_data.size()>=Integer.valueOf(incomeInformationCount)) { //没有数据可加载
                Toast.makeText(
                        context,
                        getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
            }else{
                // The page advances before the request, and the response appends to the existing
                // list.
                cashCouPage++;
                getIncomeInformation();
            }
        }else{
            // At or above the adjusted count no request is sent.
            if(cashRecord_data.size()>=Integer.valueOf(cashRecordCount)){ //没有数据可加载
                Toast.makeText(context,
                        getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();
            }else{
                recordCouPage++;
                getIncomeRecord();
            }
        }
        // stopLoadMore is called in both cases, right after the decision.
        bottom_lv.stopLoadMore();
    }
}
