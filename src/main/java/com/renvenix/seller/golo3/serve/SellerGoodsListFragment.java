/*
 * Shows one pager page of a seller's goods, filtered by the goods type at this fragment's pager
 * index, with pull-to-refresh and paged load-more. Data loads when the fragment first becomes
 * visible. requestData reads the type list cached on the hosting SellerGoodsListActivity, or
 * fetches that list and caches it there. requestGoodsData then sends the shared params map with
 * page, page size and type, and setData appends to or replaces the shown list and hands it to the
 * adapter. cruPage and isLoadMore carry the paging state from onRefresh and onLoadMore through the
 * request into setData, and search events from GoodsLogic lead to a reload with the filter map the
 * search screen returns.
 */
package com.renvenix.seller.golo3.serve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.serve.SellerServeInterfaces;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerGoodsTypeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeListBean;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;
import com.renvenix.seller.golo3.seach.GoodsSearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SellerGoodsListFragment extends ViewPagerFragment implements
        KJRefreshListener, AdapterView.OnItemClickListener, PropertyListener {

    private SellerGoodsListAdapter goodsAdapter;
    private View allView;
    /**
     * Index into the goods type list. It comes from the "pager_index" argument and is 0 when there
     * are no arguments.
     */
    private int pageIndex = 0;
    private GoodsLogic goodsLogic;
    /**
     * Request code for the search screen; onActivityResult only acts on results that carry it.
     */
    private final int REQUESCODE = 10;
    private SellerServeInterfaces sellerServeInterfaces;
    /**
     * The last response whose goods list was non-null. While it is null, setUserVisibleHint starts
     * a load, and its page_count limits onLoadMore.
     */
    private SellerServeListBean sellerServeGoodsListBean;
    private KJListView goodsKjListView = null;
    /**
     * Page number starting at 1, sent as "page". onRefresh and a returned search reset it to 1.
     */
    private int cruPage = 1;
    /**
     * Page size, sent as "page_size".
     */
    private int count = 20;
    private FinalBitmap finalBitmap;
    /**
     * True while a load-more request is pending. setData appends to the list when it is true,
     * replaces the list when it is false, and then sets it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * The list the adapter shows. After the first replacing response it is the very list object
     * taken from that response.
     */
    private ArrayList<SellerServeBean> sellerGoodsBeans = new ArrayList<SellerServeBean>();
    /**
     * Last visibility hint received, so search events only act on the page that is showing.
     */
    private boolean fragmentIsVisible = false;
    // 记录查询参数
    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sellerServeInterfaces = new SellerServeInterfaces(activity);
        // getArguments() may return null, so the index falls back to 0 in that case.
        pageIndex = getArguments() != null ? getArguments().getInt(
                "pager_index") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        allView = initGoodsListView(container);

        // GoodsLogic is a shared singleton. Each page registers itself for search events here and
        // unregisters in onDestroy.
        goodsLogic = Singlton.getInstance(GoodsLogic.class);
        // 监听搜索点击事件
        goodsLogic.addListener(this, GoodsLogic.SEARCH_MSG_ID);

        return allView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentIsVisible = isVisibleToUser;
        // Loads only while no response has been kept, so switching back to a page that already has
        // data sends no new request.
        if (isVisibleToUser && sellerServeGoodsListBean == null) {
            requestData();
        }
    }

    /**
     * 初始化商品列表界面
     */
    private View initGoodsListView(ViewGroup container) {
        View view = loadView(R.layout.business_order_listview, container,
                getActivity());
        // The loading indicator is shown as soon as the view is built and stays until the first
        // goods response hides it.
        setLoadingDivProVisible(true,
                getString(com.renvenix.golo3.map.R.string.string_loading));
        goodsKjListView = (KJListView) view
                .findViewById(R.id.friends_kj_listview);
        // 设置下拉提示文字
        goodsKjListView.setNormalText(getString(R.string.pull_normal_title));
        goodsKjListView.setReady(getString(R.string.pull_ready_title));
        goodsKjListView
                .setRefreshingText(getString(R.string.pull_refreshing_title));
        // 设置刷新时间
        goodsKjListView.setRefreshTime(new Date().toLocaleString());
        // 启动下拉刷新
        goodsKjListView.setPullRefreshEnable(true);
        // 设置监听器
        goodsKjListView.setOnRefreshListener(this);
        // 关闭加载更多
        goodsKjListView.setPullLoadEnable(false);

        // 初始化Adapter
        goodsAdapter = new SellerGoodsListAdapter(getActivity(), pageIndex);
        goodsKjListView.setAdapter(goodsAdapter);
        goodsKjListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tag is the GoodsViewHolder that the adapter's getView set on this row. Its
        // sellerGoodsBean is the bean most recently bound to the row.
        GoodsViewHolder viewHolder = (GoodsViewHolder) view.getTag();
        SellerServeBean sellerGoodsBean = viewHolder.sellerGoodsBean;

        Intent intent = new Intent(getActivity(), IndGoodsDetailActivity.class);
        intent.putExtra("goodsId", sellerGoodsBean.getProduct_id());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 1 in replace mode and re-enables load-more before
        // requesting.
        isLoadMore = false;
        cruPage = 1;
        goodsKjListView.setPullLoadEnable(true);

        requestData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // cruPage is advanced before the check. With page_count 3, a load-more on page 3 makes
        // cruPage 4 > 3, shows the toast and puts cruPage and isLoadMore back.
        // page_count defaults to 1 when missing or non-numeric.
        cruPage++;
        int page_count = 1;
        if (sellerServeGoodsListBean != null
                && Utils.isNumeric(sellerServeGoodsListBean.getPage_count())) {
            page_count = Integer
                    .parseInt(sellerServeGoodsListBean.getPage_count());
        }
        if (cruPage > page_count) {
            Toast.makeText(getActivity(), R.string.seller_no_more_data, 1000)
                    .show();
            isLoadMore = false;
            cruPage--;
            // Ends the load-more state of the list without sending a request.
            goodsKjListView.stopLoadMore();
        } else {
            requestData();
        }
    }

    private void requestData() {
        // The host activity must be a SellerGoodsListActivity, or this cast throws.
        SellerGoodsListActivity sellerGoodsListActivity = (SellerGoodsListActivity) getActivity();
        ArrayList<SellerGoodsTypeBean> sellerGoodsTypeBeans = sellerGoodsListActivity
                .getGoodsType();
        if (sellerGoodsTypeBeans != null && sellerGoodsTypeBeans.size() > 0) {
            // pageIndex must be a valid index into the type list; for example, index 2 needs at
            // least three types.
            requestGoodsData(sellerGoodsTypeBeans.get(pageIndex).getType());
        } else {
            // No types are cached yet, so they are fetched first and requestGoodsData runs from
            // that callback.
            requetGoodsType();

        }
    }

    private void requetGoodsType() {
        sellerServeInterfaces
                .requestGoodsType(new HttpResponseEntityCallBack<ArrayList<SellerGoodsTypeBean>>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg,
                            ArrayList<SellerGoodsTypeBean> result) {
                        // When the code is non-zero or the result is empty, no goods request is
                        // sent and nothing here hides the loading indicator.
                        if (code == 0) {
                            if (result != null && result.size() > 0) {
                                requestGoodsData(result.get(pageIndex).getType());
                                SellerGoodsListActivity sellerGoodsListActivity = (SellerGoodsListActivity) getActivity();
                                // Caches the types on the activity, so the other pages'
                                // requestData calls skip this fetch.
                                sellerGoodsListActivity.setGoodsType(result);
                            }
                        }
                    }
                });
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        // Retries the same path as the first load, starting with the cached or fetched types.
        requestData();
    }

    private void requestGoodsData(String goods_type) {
        // Writes into the shared params map, so filters from a search stay in place and only
        // page_size, page and type are overwritten. For example, after a search the map holds the
        // filter keys plus page "1", page_size "20" and the page's type.
        params.put("page_size", count + "");
        params.put("page", cruPage + "");

        params.put("type", goods_type);

        setLoadingDivProVisible(true,
                getString(com.renvenix.golo3.map.R.string.string_loading));

        sellerServeInterfaces.requestServeList(1, params,
                new HttpResponseEntityCallBack<SellerServeListBean>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, SellerServeListBean result) {
                        // Any response, success or failure, hides the loading indicator and stops
                        // both list animations before setData decides what to show.
                        setLoadingDivProVisible(false);
                        goodsKjListView.stopPullRefresh();
                        goodsKjListView.stopLoadMore();
                        setData(code, result);
                    }
                });
    }

    private void setData(int code, SellerServeListBean result) {
        // On failure the shown list and the kept response stay as they were, and a failure message
        // with a refresh prompt is shown.
        if (code != 0) {
            // 加载失败
            setLoadingDivProVisible(false, getString(R.string.load_data_failed),
                    getString(R.string.cargroup_infomation_click_refresh));
        } else {
            goodsKjListView.setPullLoadEnable(true);
            // A success code is taken to mean result is non-null.
            ArrayList<SellerServeBean> sellerGoodsBeans = result
                    .getSellerGoodsBeans();
            // A null list only re-enables pull-refresh and leaves the kept response, the list and
            // the adapter untouched.
            if (sellerGoodsBeans == null) {
                goodsKjListView.setPullRefreshEnable(true);
            } else {
                sellerServeGoodsListBean = result;
                int page_count = 1;
                if (sellerServeGoodsListBean != null
                        && Utils.isNumeric(sellerServeGoodsListBean
                                .getPage_count())) {
                    page_count = Integer.parseInt(sellerServeGoodsListBean
                            .getPage_count());
                }

                // Worked example: page 1 gives 20 items; a load-more for page 2 with 5 items makes
                // the list 25; a refresh with 12 items makes the shown list that 12-item list.
                if (isLoadMore) {
                    this.sellerGoodsBeans.addAll(sellerGoodsBeans);
                } else {
                    // clear empties the old list, which the adapter still holds, before the field
                    // is pointed at the response's list. The adapter only gets the new list in the
                    // setData call below.
                    this.sellerGoodsBeans.clear();
                    this.sellerGoodsBeans = sellerGoodsBeans;
                }
                // isAdded guards the getString calls, which need an attached fragment. An empty
                // result turns off load-more and shows an empty message with a refresh prompt.
                if (isAdded() && (this.sellerGoodsBeans == null || this.sellerGoodsBeans.size() < 1)) {
                    goodsKjListView.setPullLoadEnable(false);

                    setLoadingDivProVisible(false,
                            getString(R.string.load_data_null),
                            getString(R.string.cargroup_infomation_click_refresh));

                }
                // 刷新界面
                goodsAdapter.setData(this.sellerGoodsBeans);
                // 解锁加载更多
                isLoadMore = false;

            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Only the search event is handled; other event ids are ignored.
        switch (eventID) {
        case GoodsLogic.SEARCH_MSG_ID:
            // Every registered page receives the event, so only the visible page opens the search
            // screen.
            if (fragmentIsVisible) {
                startSearchActivity();
            }
            break;
        }

    }

    /**
     * 进入搜索
     */
    private void startSearchActivity() {
        Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
        startActivityForResult(intent, REQUESCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoloLog.i("tag", "seller onActivityResult2", null);
        // Acts only on this fragment's search request when it returns RESULT_OK with data.
        if (requestCode == REQUESCODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                HashMap<String, String> filterConditionBean = (HashMap<String, String>) data
                        .getSerializableExtra("params");
                // The returned map replaces params as a whole, so earlier filters are dropped. The
                // reload starts at page 1 and leaves isLoadMore as it was.
                params = filterConditionBean;
                cruPage = 1;

                requestData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoloLog.i("tag", "zzppxx onResume=" + pageIndex, null);
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the request object, stops search events and frees the adapter's images in this
        // order.
        if (sellerServeInterfaces != null) {
            sellerServeInterfaces.destroy();
        }
        if (goodsLogic != null) {
            goodsLogic.removeListener(this);
        }
        if (goodsAdapter != null) {
            // clearCache also empties the list this fragment holds, because the adapter and the
            // fragment share one list object.
            goodsAdapter.clearCache();
        }
    }
}
