/*
 * Shows the detail page of one seller service and lets the seller change its sale status.
 * initDetailView builds a scroll view holding an optional top layout plus the shared detail
 * layout, and initViewById binds every field to its view; only after that can setData fill the
 * views from a SellerServeDetailBean, split into top, package-item and bottom sections. The status
 * button builds goods_id and goods_status parameters and passes them to onClickPutaway, an empty
 * hook for subclasses, checking the sale end time first when the status is "0". onDestroy releases
 * the image loader, dialog and web views.
 */
package com.renvenix.seller.golo3.serve;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.register.MyDialog.MyDialogClickListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.OrderWebView;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类描述：服务详情
 */
public class BaseDetailActivity extends BaseActivity {
    /**
     * Static, so every instance shares it; compareToCurTime uses it to turn the current time into
     * text at second precision.
     */
    private static SimpleDateFormat sdf_datetime_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected ScrollView scrollView;
    private LinearLayout linearlayout;
    private ImageView seller_serve_img;
    private TextView serve_name_text, seller_serve_surplus, seller_serve_sell_num, serve_present_price, serve_old_price,
            serve_putaway_btn, serve_add_time, serve_putaway_time, serve_end_time;

    private View o2o_order_meal_list_layout;
    private TextView orderSetTitle;
    private LinearLayout ordersetItemContent;
    private TextView order_support_busi_phone;

    private TextView orderRule;
    
    private TextView order_set_introduction_titile;
    /**
     * Protected so subclasses can reach the web views; order_set_flow_webview is assigned twice,
     * first in initDetailView and again from the same id in initBottomView.
     */
    protected OrderWebView order_set_introduction_webview, order_set_flow_webview;
    private ImageView order_call_phone, order_img_bottom;
    private LinearLayout layout;
    /**
     * Created in onCreate and cleared in onDestroy, so image loading in setData works only between
     * those two calls.
     */
    private FinalBitmap finalBitmap;
    
    /**
     * sellerGoodsBean is taken from sellerGoodsDetailBean in setData; the status click listener
     * and the review dialog read it, so they expect setData to have run first.
     */
    protected SellerServeBean sellerGoodsBean;
    protected SellerServeDetailBean sellerGoodsDetailBean;
    private TextView orderCarModel,orderStartEndTime;
    /**
     * Holds at most one review dialog; reviewFaildialog dismisses the old one before replacing it.
     */
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finalBitmap = new FinalBitmap(this);
    }

    /**
     * Builds the content tree ScrollView, then a vertical LinearLayout holding the optional top
     * layout and seller_order_goods_detail, hands the scroll view to initView with the title and
     * right-button texts, then binds all view fields. A topLayoutId of 0 adds no top layout. It
     * must run before setData, whose views it binds.
     */
    protected View initDetailView(String titile, int topLayoutId, int... righsText) {
        scrollView = new ScrollView(this);
        linearlayout = new LinearLayout(this);
        linearlayout.setOrientation(LinearLayout.VERTICAL);

        if (topLayoutId != 0) {
            View top = inflater.inflate(topLayoutId, null);
            linearlayout.addView(top);
        }
        View bottom = inflater.inflate(R.layout.seller_order_goods_detail, null);
        linearlayout.addView(bottom);
        scrollView.addView(linearlayout);
        initView(titile, scrollView, righsText);
        // The flow web view is looked up here so it gets initial HTML before initViewById runs;
        // initBottomView later assigns the same field from the same id.
        order_set_flow_webview = (OrderWebView) bottom.findViewById(R.id.order_set_flow_webview);
        order_set_flow_webview.loadDataWithBaseURL(null, "<p>faf<p/>", "text/html", "UTF-8", null);
        // Binding from linearlayout reaches both the optional top layout and the detail layout,
        // since both are its children.
        initViewById(linearlayout);
        return scrollView;
    }

    protected void initViewById(View view) {
        // 初始化最上面图片订单号订单状态价格信息
        initTopView(view);
        // 初始化留服务或套餐使用
        initMealView(view);
        // 初始化套餐或者留服务项目服务共用的部分下面的内容
        initBottomView(view);
    }

    /**
     * 
     * 方法描述：填充布局与服务逻辑绑定数据
     * 
     */
    protected void setData(SellerServeDetailBean sDetailBean) {
        // A null bean is still stored, but the views then keep their earlier content; each section
        // below reads sellerGoodsBean, which is set just before them.
        this.sellerGoodsDetailBean = sDetailBean;
        if (sellerGoodsDetailBean != null) {
            this.sellerGoodsBean = sellerGoodsDetailBean.getSellerGoodsBean();
            // 顶部服务名称,并设置价格、销售状态
            initTopData();
            // 项目或套餐的
            initMealViewData();
            // 服务规则及服务项目简介等
            initBottomViewData();
        }

    }

    /**
     * 初始化顶部内容
     */
    private void initTopData() {

        // The default drawable is passed both as the loading image and as the failed image.
        finalBitmap.display(seller_serve_img, sellerGoodsBean.getImg(),
                getResources().getDrawable(R.drawable.horizontal_large_default_image),
                getResources().getDrawable(R.drawable.horizontal_large_default_image));

        // The product name must be non-null, since it is trimmed.
        serve_name_text.setText(sellerGoodsBean.getProduct_name().trim());

        // The remaining days are put into the formatted sentence, and the same value is passed
        // again as the part to color yellow.
        seller_serve_surplus.setText(Utils.getColorSpannBuilder(
                getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                String.format(getString(R.string.seller_serve_surplus), sellerGoodsBean.getRemainDay()),
                sellerGoodsBean.getRemainDay()));

        seller_serve_sell_num.setText(Utils.getColorSpannBuilder(
                getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                String.format(getString(R.string.seller_serve_sell_num), sellerGoodsBean.getSellNum()),
                sellerGoodsBean.getSellNum()));

        // Both prices go through getPriceWithMoneySymbol, so the current and the previous price
        // share one format.
        String price = StringUtils.getPriceWithMoneySymbol(sellerGoodsBean.getPrice());
        serve_present_price.setText(price);

        price = StringUtils.getPriceWithMoneySymbol(sellerGoodsBean.getPrice_ever());
        serve_old_price.setText(price);
        // Strike-through is added to the existing paint flags.
        serve_old_price.getPaint().setFlags(serve_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The status picks the button text: "0" and "2" both show the start-sale text, "-1" the
        // cancel-review text, "1" the stop-sale text; null or any other value leaves the text as
        // it was.
        String status = sellerGoodsBean.getStatus();
        if (status != null && status.equals("0")) {
            // 待上架
            serve_putaway_btn.setText(getString(R.string.seller_goods_start_sale));
        } else if (status != null && status.equals("-1")) {
            // 审核失败
            serve_putaway_btn.setText(getString(R.string.seller_goods_cancle_review));
        } else if (status != null && status.equals("1")) {
            // 已经上架
            serve_putaway_btn.setText(getString(R.string.seller_goods_saleStop));
        } else if (status != null && status.equals("2")) {
            // 已下架
            serve_putaway_btn.setText(getString(R.string.seller_goods_start_sale));

        }

        // Created, updated and sale end times are millisecond values rendered with the same
        // pattern into their own format strings.
        String fomatTime = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getCreated(), "yyyy-MM-dd HH:mm:ss");
        serve_add_time.setText(String.format(getString(R.string.seller_serve_add_time), fomatTime));

        fomatTime = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getUpdated(), "yyyy-MM-dd HH:mm:ss");
        serve_putaway_time.setText(String.format(getString(R.string.seller_serve_putaway_time), fomatTime));

        fomatTime = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getSale_end_time(), "yyyy-MM-dd HH:mm:ss");
        serve_end_time.setText(String.format(getString(R.string.seller_serve_end_time), fomatTime));

        // Only status "2" opens the review-failure dialog. Each setData call with that status
        // replaces the earlier dialog with a new one.
        if (status != null && status.equals("2")) {
            // 审核失败弹出框
            reviewFaildialog();
        }

    }

    /**
     * Rebuilds the package item rows from the subitem list; a null or empty list hides the whole
     * section.
     */
    private void initMealViewData() {
        // 服务项目的
        ArrayList<Subitem> subitems = sellerGoodsDetailBean.getSubitemList();
        if (subitems != null && subitems.size() > 0) {
            o2o_order_meal_list_layout.setVisibility(View.VISIBLE);
            // Clearing first keeps rows from piling up when setData is called again on the same
            // screen.
            ordersetItemContent.removeAllViews();
            for (int i = 0; i < subitems.size(); i++) {
                Subitem subitem = subitems.get(i);
                ordersetItemContent.addView(
                        addMealItem(subitem.getName(), 
                                subitem.getTotal(),
                                subitem.getRemain()
                        )
                );
            }
        } else {
            o2o_order_meal_list_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the applicable car model, the validity period, the rules and the introduction; for
     * is_golo_goods "0" it also shows the flow web view with the flow description, otherwise it
     * hides it. getRules and getIs_golo_goods must return non-null values.
     */
    private void initBottomViewData() {
        orderCarModel.setText(sellerGoodsDetailBean.getAdapt_auto());

        String fomatTime = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getStart_time(), "yyyy-MM-dd HH:mm:ss");
        String fomatTimeEnd = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
        // The period reads as the start text, then the busi_order_time_to string, then the end
        // text, all in the same date pattern.
        orderStartEndTime.setText(fomatTime + getString(R.string.busi_order_time_to) + fomatTimeEnd);

        // 订单规则
        String htmlStrRule = Html.fromHtml(sellerGoodsDetailBean.getRules()).toString().trim();
        // The rules arrive as HTML; Html.fromHtml strips the markup, so the TextView shows plain,
        // trimmed text.
        orderRule.setText(htmlStrRule);

        // 订单服务简介或服务介绍
        String order_introduct_set_text = getString(R.string.order_introduct_set_text);
        // The description is inserted into the HTML template from order_introduct_set_text and
        // loaded with an empty base URL.
        String webString = String.format(order_introduct_set_text, sellerGoodsDetailBean.getDescription()).trim();
        order_set_introduction_webview.loadDataWithBaseURL("", webString, "text/html", "utf-8", "");

        if (sellerGoodsDetailBean.getIs_golo_goods().equalsIgnoreCase("0")) {
            // 普通类型的服务(服务介绍)
            order_set_introduction_titile.setText(R.string.order_introduct_service);
            order_set_flow_webview.setVisibility(View.VISIBLE);

            String order_flow_set_text = getString(R.string.order_flow_set_text);
            String webFlowString = String.format(order_flow_set_text, sellerGoodsDetailBean.getFlowDesc()).trim();
            order_set_flow_webview.loadDataWithBaseURL("", webFlowString, "text/html", "utf-8", "");
        } else {
            // 留服务或套餐使用的(服务简介)
            order_set_introduction_titile.setText(R.string.order_introduct_set);
            order_set_flow_webview.setVisibility(View.GONE);
        }
        // Same image as the top banner, loaded here without default drawables.
        finalBitmap.display(order_img_bottom, sellerGoodsBean.getImg());
    }

    /**
     * Binds the top section views and attaches the status button listener.
     */
    private void initTopView(View view) {
        serve_putaway_time = (TextView) view.findViewById(R.id.serve_putaway_time);
        serve_add_time = (TextView) view.findViewById(R.id.serve_add_time);
        seller_serve_img = (ImageView) view.findViewById(R.id.seller_serve_img);
        // The banner is full width and half as tall: on a 1080-pixel-wide screen it gets 540
        // pixels, and FIT_XY stretches the image to fill that box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WindowUtils.dm.widthPixels / 2);
        seller_serve_img.setScaleType(ScaleType.FIT_XY);
        seller_serve_img.setLayoutParams(layoutParams);

        serve_name_text = (TextView) view.findViewById(R.id.o2o_order_name_text);
        seller_serve_surplus = (TextView) view.findViewById(R.id.seller_serve_surplus);

        seller_serve_sell_num = (TextView) view.findViewById(R.id.seller_serve_sell_num);
        serve_present_price = (TextView) view.findViewById(R.id.o2o_order_present_price);
        serve_old_price = (TextView) view.findViewById(R.id.o2o_order_old_price);
        serve_putaway_btn = (TextView) view.findViewById(R.id.order_putaway_btn);
        layout = (LinearLayout) view.findViewById(R.id.linearLayout);
        serve_end_time = (TextView) view.findViewById(R.id.serve_end_time);

        // The listener reads sellerGoodsBean at click time, so it relies on setData having filled
        // it.
        serve_putaway_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 上下架操作
                // 1 : 已上架
                // 2 : 已下架
                // 0 : 待上架
                // -1: 待上架审核失败
                String status = sellerGoodsBean.getStatus();
                Map<String, String> params = new HashMap<String, String>();
                params.put("goods_id", sellerGoodsBean.getProduct_id());
                // goods_status carries the status as it is now, not a target status.
                params.put("goods_status",  status);

                // Only status "0" is checked against the sale end time; every other status goes
                // straight to onClickPutaway.
                if(status.equals("0")) {
                    // 当前时间早于销售截止时间才可上架
                    if (compareToCurTime() < 0) {
                        onClickPutaway(params);
                    } else {
                        Toast.makeText(BaseDetailActivity.this, getString(R.string.seller_up_down_fail_time), 1000).show();
                    }
                } else {
                    onClickPutaway(params);
                }
               
            }
        });
    }
    
    /**
     * 
     * 方法描述：商品审核失败弹出框
     * 
     */
    private void reviewFaildialog() {
        // Dismissing the previous dialog first keeps only one review dialog on screen when setData
        // runs more than once.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MyDialog(this, 2, 4);
        dialog.show();
        // The cancel button is shown here and hidden again below, so the dialog ends up with the
        // OK button only.
        dialog.setDialogButtonCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogTitle(getString(R.string.seller_goods_review_fail));
        dialog.setDialogTitleColor(getResources().getColor(R.color.black_font_color));
        // The message is the reason prefix string followed by the bean's failure reason.
        dialog.setDialogMessage(getString(R.string.violation_info_whay) + sellerGoodsBean.getReason());
        dialog.setDialogButtonCancelVisible(false);
        dialog.setListener(new MyDialogClickListener() {
            @Override
            public void onBtnClick(int vId) {
                // Only the OK button closes the dialog; touching outside was disabled above.
                switch (vId) {
                case R.id.btn_ok:
                    dialog.dismiss();
                    break;
                default:
                    break;
                }
            }
        });
    }


    /**
     * 
     * 方法描述：上下架
     *         params: goods_id, goods_status
     */
    protected void onClickPutaway(Map<String, String> params){
        
    }
    
 /**
     * 
     * 方法描述：当前时间与销售截止时间做比较
     * 
     */
    private int compareToCurTime() {
        // The current time is formatted and then parsed back, which drops milliseconds, so both
        // sides are compared at second precision.
        Date curTime = Calendar.getInstance().getTime();
        String strCurTime = null;
        try {
            strCurTime = sdf_datetime_format.format(curTime);
        } catch (Exception e) {
        }
        // The sale end time goes through the same pattern, so both strings parse with df.
        String end_time = DateUtil.getTimeByMillis(sellerGoodsDetailBean.getSale_end_time(), "yyyy-MM-dd HH:mm:ss");
        
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // If parsing fails, the affected Calendar keeps the instant it was created with, and the
        // comparison uses that.
        try {
            c1.setTime(df.parse(strCurTime));
            c2.setTime(df.parse(end_time));
        } catch (ParseException e) {
            System.err.println("...");
        }
        // Negative means now is before the end time, zero means the same second, positive means
        // after.
        int result = c1.compareTo(c2);
        return result;
    }
    
    /**
     * 
     * 方法描述：隐藏上下架操作区域
     * 
     */
    protected void setIsVisible() {
        // Hides both the action layout and the status button; setData still sets the button text.
        layout.setVisibility(View.GONE);
        serve_putaway_btn.setVisibility(View.GONE);
    }

    /**
     * Binds the package section container and the item list that initMealViewData fills.
     */
    private void initMealView(View view) {
        // 项目及套餐式样不一样
        o2o_order_meal_list_layout = view.findViewById(R.id.o2o_order_meal_list_layout);
        orderSetTitle = (TextView) view.findViewById(R.id.o2o_order_busi_set_title);
        ordersetItemContent = (LinearLayout) view.findViewById(R.id.o2o_order_set_project_item_content);
        order_support_busi_phone = (TextView) view.findViewById(R.id.o2o_order_support_meal_phone);

    }

    /**
     * Binds the bottom section views that initBottomViewData fills.
     */
    private void initBottomView(View view) {
        orderCarModel = (TextView) view.findViewById(R.id.o2o_order_car_model);
        orderStartEndTime = (TextView) view.findViewById(R.id.order_start_end_time);
        orderRule = (TextView) view.findViewById(R.id.order_rule);
        
        order_set_introduction_titile = (TextView) view.findViewById(R.id.order_set_introduction);
        order_img_bottom = (ImageView) view.findViewById(R.id.order_img_bottom);

        order_set_introduction_webview = (OrderWebView) view.findViewById(R.id.order_set_introduction_webview);
        order_set_flow_webview = (OrderWebView) view.findViewById(R.id.order_set_flow_webview);

    }

    /**
     * 
     * 方法描述：项目和商品时使用(添加剩余套餐item)
     */
    private LinearLayout addMealItem(String name, String totalCount, String remainCount) {
        // Each row is inflated fresh without a parent and then added to the list by
        // initMealViewData.
        LinearLayout setLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.o2o_order_busi_set_remaining_item, null);
        TextView setUsageSurplusTv = (TextView) setLayout.findViewById(R.id.order_busi_set_usage_surplus);
        // The surplus text is hidden, so a row shows only the name and the total count.
        setUsageSurplusTv.setVisibility(View.GONE);
        // 套餐名字
        TextView setNameTv = (TextView) setLayout.findViewById(R.id.order_busi_set_name);
        setNameTv.setText(name);
        // 总的可使用的次数
        TextView setUsageTv = (TextView) setLayout.findViewById(R.id.order_busi_set_usage_total);
        String stringTotal = getString(R.string.order_usage_total);

        // The total count is put into the sentence and colored yellow; for example, a total of "5"
        // goes into order_usage_total with "5" highlighted.
        setUsageTv.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                String.format(stringTotal, totalCount), totalCount));
        return setLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-memory image cache and stops pending image tasks before the loader is
        // dropped.
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap=null;
        }
        
        sellerGoodsDetailBean = null;
        sellerGoodsBean = null;
        // The dialog is dismissed so it does not stay on screen after the activity is gone.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The null checks cover the case where initDetailView never ran.
        if (order_set_flow_webview != null) {
            order_set_flow_webview.destroy();
            order_set_flow_webview.destroyDrawingCache();
        }

        if (order_set_introduction_webview != null) {
            order_set_introduction_webview.destroy();
            order_set_introduction_webview.destroyDrawingCache();
        }
    }
}
