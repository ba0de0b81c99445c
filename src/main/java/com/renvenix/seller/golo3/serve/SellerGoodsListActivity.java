/*
 * Shows the seller's services in pages, one per service type loaded from the server. onCreate gets
 * the GoodsLogic singleton, creates SellerServeInterfaces and requests the types. Only a
 * successful, non-empty response stores them, builds one page title per type and creates the pager
 * with SellerGoodsListFragment pages. The right search button forwards to GoodsLogic, and
 * onDestroy releases the request interface.
 */
package com.renvenix.seller.golo3.serve;

import android.os.Bundle;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.business.interfaces.serve.SellerServeInterfaces;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerGoodsTypeBean;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;
import com.renvenix.seller.golo3.order.SellerOrderStatePagerAdapter;

import java.util.ArrayList;

/**
 * 我的服务Activity
 * 
 * 类描述： 我的服务Activity
 * 
 */
public class SellerGoodsListActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    String[] pagerTitles;
    GoodsLogic goodlogic;
    private SellerOrderStatePagerAdapter pagerAdapter;
    private SellerServeInterfaces sellerServeInterfaces;

    /**
     * Starts empty, so getGoodsType returns an empty list rather than null before the type
     * response arrives.
     */
    ArrayList<SellerGoodsTypeBean> sellerGoodsTypeBeans = new ArrayList<SellerGoodsTypeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodlogic = Singlton.getInstance(GoodsLogic.class);
        sellerServeInterfaces = new SellerServeInterfaces(this);
        requetGoodsType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        // sellerServeInterfaces is created in onCreate; destroy releases it when the activity
        // ends.
        if (sellerServeInterfaces != null) {
            sellerServeInterfaces.destroy();
        }

    }

    /**
     * 
     * 方法描述：服务类型
     * 
     */
    private void requetGoodsType() {

        sellerServeInterfaces.requestGoodsType(new HttpResponseEntityCallBack<ArrayList<SellerGoodsTypeBean>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                    ArrayList<SellerGoodsTypeBean> result) {
                // A code of 0 with at least one type counts as success, and the titles must be
                // built before initView because the adapter takes them. Otherwise the code only
                // looks up this activity through GoloActivityManager and builds no pager.
                if (code == 0 && result != null && result.size() > 0) {

                    sellerGoodsTypeBeans = result;
                    initStrings();
                    initView();
                } else {
                    // 请求服务类型失败
                    GoloActivityManager.create().findActivity(SellerGoodsListActivity.class);
                }
            }
        });

    }

    /**
     * 
     * 方法描述：获取服务类型列表
     * 
     */
    public ArrayList<SellerGoodsTypeBean> getGoodsType() {

        return sellerGoodsTypeBeans;
    }

    public void setGoodsType(ArrayList<SellerGoodsTypeBean> listItemsBeans) {

        this.sellerGoodsTypeBeans = listItemsBeans;
    }

    private void initStrings() {

        // The titles keep the type order: types A and B give pages A and B at positions 0 and 1.
        pagerTitles = new String[sellerGoodsTypeBeans.size()];
        for (int i = 0; i < sellerGoodsTypeBeans.size(); i++) {
            SellerGoodsTypeBean sellerGoodsTypeBean = sellerGoodsTypeBeans.get(i);
            pagerTitles[i] = sellerGoodsTypeBean.getName();
        }

    }

    private void initView() {
        // Each title gets a SellerGoodsListFragment page, and the pager starts at position 0.
        pagerAdapter = new SellerOrderStatePagerAdapter(getSupportFragmentManager(), pagerTitles, SellerGoodsListFragment.class);
        initSlidableFragment(getString(R.string.seller_golo_set), pagerAdapter, new int[] { R.drawable.search_image });
        setOnPageChangeListener(SellerGoodsListActivity.this);
        setCurrentPoint(0);
    }

    /**
     * The page callbacks are registered in initView but take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void rightClick(int index) {
        // Index 0 is the search image given to initSlidableFragment; other indices do nothing.
        switch (index) {
        case 0:
            // 搜索
            goodlogic.sendClickSearchMsg();
            break;

        default:
            break;
        }
    }

    public SellerOrderStatePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

}
