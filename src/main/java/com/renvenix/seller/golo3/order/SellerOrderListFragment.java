/*
 * Shows one tab of a view pager as a paged list of seller orders. The tab index from the arguments
 * picks service orders (0) or goods orders (1), and the "from" argument picks the endpoint. Loads
 * start on first visibility, pull-to-refresh, load-more, a tap on the error view, or a returned
 * search. All of these funnel into requestData, which shares the params map, cruPage and
 * isLoadMore with them; its callback replaces or appends rows and then clears isLoadMore. Search
 * events arrive through the GoodsLogic listener, and only the visible tab opens a search screen,
 * whose result replaces the filters.
 */
package com.renvenix.seller.golo3.order;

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
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.order.interfaces.SellerOrderInterfaces;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerServeOrderListBean;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;
import com.renvenix.seller.golo3.seach.OrderGoodsSearchActivity;
import com.renvenix.seller.golo3.seach.OrderServiceSearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 服务订单列表
 */
public class SellerOrderListFragment extends ViewPagerFragment
        implements KJRefreshListener, AdapterView.OnItemClickListener,
        ViewPagerFragment.OnClickToListener,PropertyListener {
    private View allView;
    String goods_type,order_status,subscribe_type,settled_status,date_section;	// 搜索条件
    /**
     * Last response that carried a non-null list. While it is null, becoming visible triggers a
     * load, and its page_count caps load-more.
     */
    SellerServeOrderListBean sellerServerOrderListbean;
    /**
     * Tab index: 0 is service orders and 1 is goods orders. It chooses the detail screen, the
     * search screen and, when from is 10, the list URL.
     */
    private int pageIndex = 0;
    /**
     * With 10, the URL follows pageIndex; 11 uses ORDER_SUB_LIST, and any other value keeps
     * ORDER_LIST.
     */
    private int from = 10;//默认进入平时订单列表是为10
    /**
     * Request code for both search screens, matched again in onActivityResult.
     */
    private final int REQUESCODE = 10;
    private TextView list_time_title;
    private SellerOrderListAdapter serverOrderAdapter;
    private FinalBitmap finalBitmap;
    private GoodsLogic goodsLogic;
    private KJListView orderKjListView = null;
    /**
     * cruPage is 1-based and is sent as "page"; count is sent as "page_size".
     */
    private int cruPage = 1, // current page
            count = 20;//每页条数
    /**
     * Set only by onLoadMore until a response is handled. It decides append versus replace and
     * whether a failure rolls cruPage back.
     */
    private boolean isLoadMore = false;
    /**
     * Rows handed to the adapter. A refresh replaces this reference with the response's own list.
     */
    private ArrayList<SellerOrderBean> sellerOrderBeans = new ArrayList<SellerOrderBean>();
    private SellerOrderInterfaces orderInterfaces;
    /**
     * Mirrors setUserVisibleHint so that a search event is acted on by the tab the user sees.
     */
    private boolean fragmentIsVisible = false;
    /**
     * Query sent with each list request. page and page_size are rewritten on every call, and a
     * search result replaces the whole map.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoloLog.i("tag","zzppxx onAttach="+pageIndex, null);
        goodsLogic = Singlton.getInstance(GoodsLogic.class);
        // The event must match the case in onMessageReceive. The listener is removed in
        // onDestroy.
        goodsLogic.addListener(this, GoodsLogic.SEARCH_MSG_ID);
        orderInterfaces = new SellerOrderInterfaces(activity);
        // Without arguments, from stays 10 and pageIndex is 0. A bundle lacking the pager key also
        // yields 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("from", 10);
        }
        // 获取bundle中的参数
        pageIndex = bundle != null ? bundle.getInt(SellerOrderStatePagerAdapter.FRAGMENT_PAGER_KEY) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GoloLog.i("tag","zzppxx onCreateView="+pageIndex, null);
        allView = initOrderListView(container);
        return allView;
    }

    private View initOrderListView(ViewGroup container) {
        View view = loadView(R.layout.business_order_listview, container , getActivity());
        //将进度显示条显示出来
        setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        list_time_title = (TextView) view.findViewById(R.id.list_time_title);
        orderKjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
        orderKjListView.setNormalText(getString(R.string.pull_normal_title));
        orderKjListView.setReady(getString(R.string.pull_ready_title));
        orderKjListView.setRefreshingText(getString(R.string.pull_refreshing_title));
        orderKjListView.setRefreshTime(new Date().toLocaleString());

        /* 设置可以刷新 */
        orderKjListView.setPullRefreshEnable(true);
        /* 设置刷新监听事件 */
        orderKjListView.setOnRefreshListener(this);
        /* 暂不可以加载更多 */
        orderKjListView.setPullLoadEnable(false);

        // The adapter receives this fragment and the tab index.
        serverOrderAdapter = new SellerOrderListAdapter(this,pageIndex);
        orderKjListView.setAdapter(serverOrderAdapter);
        orderKjListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row view's tag must be a ViewHolder. The order opened comes from its bean, not from
        // position.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        SellerOrderBean sellerOrderBean = viewHolder.sellerOrderBean;
        // Tab 0 passes order_id and tab 1 passes goods_order_id; any other index ignores the
        // click.
        if (pageIndex == 0) {// 服务订单详情
            Intent intent = new Intent(getActivity(),
                    SellerOrderDetailActivity.class);
            intent.putExtra("orderId", sellerOrderBean.getOrder_id());
            startActivity(intent);
        } else if (pageIndex == 1) {// 商品订单详情
            Intent intent = new Intent(getActivity(),
                    SellerOrderGoodDetailActivity.class);
            intent.putExtra("order_item_Id", sellerOrderBean.getGoods_order_id());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Refresh always restarts at page 1 in replace mode.
        cruPage = 1;
        orderKjListView.setPullLoadEnable(true);
        requestData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;

        // Example: with page_count "2" and cruPage 2, cruPage becomes 3 > 2, so a toast shows and
        // cruPage returns to 2. A missing bean or a non-numeric page_count leaves page_count at 1,
        // so load-more never goes past page 1.
        cruPage++;
        int page_count = 1;
        if (sellerServerOrderListbean != null && Utils.isNumeric(sellerServerOrderListbean.getPage_count())) {
            page_count = Integer.parseInt(sellerServerOrderListbean.getPage_count());
        }

        if (cruPage > page_count) {
            Toast.makeText(getActivity(), getResources().getString(R.string.seller_no_more_data), 1000).show();
            isLoadMore = false;
            cruPage--;
            orderKjListView.stopLoadMore();
        } else {
            // 加载更多
            requestData();
        }
    }

    @Override
    public void onClickRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentIsVisible = isVisibleToUser;
        // Only the first visible moment loads; later visits keep the rows already shown.
        if (isVisibleToUser && sellerServerOrderListbean == null) {
            requestData();
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        // After a failed load-more the tap loads that page again, appended as before.
        if (isLoadMore) {
            // Example: a failed page 3 left cruPage at 2, so onLoadMore raises it back to 3.
            onLoadMore();
        } else {
            requestData();
        }
    }

    /**
     * 接受订单
     *
     * @param sellerOrderBean
     */
    public void acceptOrder(final SellerOrderBean sellerOrderBean) {
        // On code 0 the bean is updated in place (status text and statusId "1") and the adapter
        // redraws. The list is not reloaded.
        String orderId = sellerOrderBean.getOrder_id();
        orderInterfaces.requestAcceptOrder(orderId, new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String message, String response) {
                if (0 == code) {
                    sellerOrderBean.setStatus(getString(R.string.order_status4));
                    sellerOrderBean.setStatusId("1");
                    serverOrderAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), R.string.order_accept_ok, 1000).show();
                } else {
                    Toast.makeText(getActivity(), R.string.order_accept_fail, 1000).show();
                }
            }
        });
    }

    /**
     * 获取订单列表数据
     */
    private void requestData() {
        // Written into the shared map, so a map returned by search also gets the current page and
        // size.
        params.put("page_size", "" + count);
        params.put("page", "" + cruPage);
        String url = InterfacesKeys.ORDER_LIST;
        // Example: from 10 with pageIndex 1 gives STORE_ORDER_LIST, and from 11 gives
        // ORDER_SUB_LIST whatever the tab.
        if (from == 10) {
            url = InterfacesKeys.ORDER_LIST;
            if (pageIndex == 1) {
                // 商品 订单列表
                url = InterfacesKeys.STORE_ORDER_LIST;
            }
        } else if (from == 11) {
            url = InterfacesKeys.ORDER_SUB_LIST;
        }
        // 将进度显示条显示出来
        setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));

        orderInterfaces.requestOrderList(url, params,new HttpResponseEntityCallBack<SellerServeOrderListBean>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String message,SellerServeOrderListBean result) {
                // 将进度显示条隐藏
                setLoadingDivProVisible(false);
                // 停止刷新和，加载
                orderKjListView.stopPullRefresh();
                orderKjListView.stopLoadMore();
                // On failure, the current list and load-more flag stay unchanged; a failed load-more
                // gives its page back, so the next load-more asks for the same page again.
                if (0 != code) {
                    if (isLoadMore) {
                        cruPage--;
                    }
                    setLoadingDivProVisible(false, getString(R.string.load_data_failed), getString(R.string.cargroup_infomation_click_refresh));
                    return;
                }
                // Any success code re-enables load-more. An empty result turns it off again below.
                orderKjListView.setPullLoadEnable(true);
                ArrayList<SellerOrderBean> dataList = result.getSellerGoodsBeans();
                // Returns with the shown rows and the saved response unchanged.
                if (dataList == null) {
                    orderKjListView.setPullRefreshEnable(true);
                    return;
                }
                // Saved before merging, so the page_count of the latest list-bearing response
                // governs the next load-more.
                sellerServerOrderListbean = result;
                if (isLoadMore) {
                    sellerOrderBeans.addAll(dataList);
                } else {
                    // Empties the old list object, after which the field takes the response's
                    // list. Later load-mores append to that list.
                    sellerOrderBeans.clear();
                    sellerOrderBeans = dataList;
                }
                // No rows shows the empty message with click-to-refresh. The adapter still
                // receives the empty list.
                if (sellerOrderBeans == null || sellerOrderBeans.size() < 1) {
                    orderKjListView.setPullLoadEnable(false);
                    setLoadingDivProVisible(false, getString(R.string.load_data_null), getString(R.string.cargroup_infomation_click_refresh));
                }
                serverOrderAdapter.setData(sellerOrderBeans);
                // Passes the row class name and the getter name as strings for the header time
                // title.
                orderKjListView.initTimeItem(sellerOrderBeans, list_time_title, "SellerOrderBean", "getList_time_title");
                // Cleared only on this success path.
                isLoadMore = false;
            }
        });
    }

    @Override
    public void onMessageReceive(final Object sender, int eventID,
                                 Object... args) {
        switch (eventID) {
            // Every attached tab registers for this event, so startSearchActivity filters by the
            // visible tab.
            case GoodsLogic.SEARCH_MSG_ID:
                startSearchActivity(args);
                break;

            default:
                break;
        }
    }

    /**
     * 进入搜索界面
     */
    private void startSearchActivity(Object... args) {
        // For tab 0, args[0] must be a String and is forwarded as "from". Tab 1 forwards no
        // arguments.
        if (pageIndex == 0 && fragmentIsVisible) {
            Intent intent = new Intent(getActivity(),
                    OrderServiceSearchActivity.class);
            if (args != null && args.length > 0) {
                String from = (String) args[0];
                intent.putExtra("from", from);
            }

            startActivityForResult(intent, REQUESCODE);
        } else if (pageIndex == 1 && fragmentIsVisible) {
            Intent intent = new Intent(getActivity(),
                    OrderGoodsSearchActivity.class);
            startActivityForResult(intent, REQUESCODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接受搜索数据
        if (requestCode == REQUESCODE && resultCode == Activity.RESULT_OK && null != data) {
            // The returned map replaces all filter conditions. The list then restarts from page 1,
            // replacing the rows shown.
            HashMap<String, String> filterConditionBean = (HashMap<String, String>) data.getSerializableExtra("params");
            params = filterConditionBean;
            isLoadMore = false;
            cruPage = 1;
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoloLog.i("tag","zzppxx onResume="+pageIndex, null);
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GoloLog.i("tag","zzppxx onPause="+pageIndex, null);
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GoloLog.i("tag","zzppxx onDestroy="+pageIndex, null);
        // Pairs with onAttach: it releases the request interface and removes the listener
        // registered there. Clearing the saved response makes the next visibility load again.
        if (orderInterfaces != null) {
            orderInterfaces.destroy();
        }
        if (goodsLogic != null) {
            goodsLogic.removeListener(this);
        }
        if (serverOrderAdapter != null) {
            serverOrderAdapter.clearCache();
            sellerServerOrderListbean = null;
        }
    }
}
