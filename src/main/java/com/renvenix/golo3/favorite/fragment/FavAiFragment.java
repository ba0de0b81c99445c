/*
 * Lists the user's favourites of several kinds (reports, trips, products, orders, events, goods
 * and posts) in a pull-to-refresh list, fetched ten per page through MyFavoriteReportInterface.
 * The refresh, load-more and tab-click handlers all set the index, isDelete and isLoadMore fields
 * and then call loadData. loadData's callback reads those flags to decide whether the returned
 * page replaces or extends favorParents, the list that the adapter displays. A tap opens a detail
 * screen chosen by the item's type. A long press opens a one-option dialog that deletes the
 * favourite on the server and then reloads the first page.
 */
package com.renvenix.golo3.favorite.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.BusinessActivityDetail;
import com.renvenix.golo3.favorite.adapter.FavAiAdapter;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FavAiFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewPagerFragment.OnClickToListener {
    protected DisplayMetrics display;
    private FavAiAdapter favAiAdapter;
    private MyFavoriteReportInterface favAiReportInterface;
    private ArrayList<FavorParent> favorParents;
    /**
     * Set only after a successful server delete. It makes the next response replace the list, and
     * lets an empty response clear it.
     */
    private boolean isDelete = false;
    /**
     * True while a load-more page is pending, so its results are appended instead of replacing the
     * list.
     */
    private boolean isLoadMore = false;
    private KJListView listView;
    private ShareOperateDialogs shareoperatedialog;
    private WindowManager wm;
    /**
     * The current page number. It is reset to 1 by any refresh and increased before each load-more
     * request.
     */
    private int index = 1;

    /**
     * Handles the delete dialog's only option for the list row at position poin.
     */
    class MyListeners implements AdapterView.OnItemClickListener {
        int poin;

        public MyListeners(int poin) {
            this.poin = poin;
        }

        @SuppressLint({"NewApi"})
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    FavAiFragment.this.shareoperatedialog.dismiss();
                    FavorParent fav;
                    if (Utils.isNetworkAccessiable(FavAiFragment.this.getActivity())) {
                        try {
                            // The long-press position is shifted down by one to index
                            // favorParents, so row position 1 deletes favorParents.get(0).
                            fav = FavAiFragment.this.favorParents.get(poin - 1);
                            FavAiFragment.this.setLoadingDivProVisible(true, "删除中");
                            FavAiFragment.this.favAiReportInterface.collectDelete(fav.getId(), false, new HttpResponseEntityCallBack() {
                                public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
                                    // Only a stateCode of 4 counts as a completed delete. Any
                                    // other code shows the server message and hides the loading
                                    // overlay.
                                    if (4 == stateCode) {
                                        FavAiFragment.this.isDelete = true;
                                        FavAiFragment.this.index = 1;
                                        // Reloads page one with isDelete set, so the callback
                                        // replaces the whole list and clears it if nothing is
                                        // left.
                                        FavAiFragment.this.loadData("1", "10");
                                        Toast.makeText(FavAiFragment.this.getActivity(), FavAiFragment.this.getActivity().getResources().getString(R.string.delete_ok), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Toast.makeText(FavAiFragment.this.getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                                    FavAiFragment.this.setLoadingDivProVisible(false);
                                }
                            });
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    Toast.makeText(FavAiFragment.this.getActivity(), R.string.pleasechecknet, Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.fav_ai_layout, container, getActivity());
        this.listView = (KJListView) view.findViewById(R.id.services_lvi);
        this.favAiReportInterface = new MyFavoriteReportInterface(getActivity());
        // The display width measured here is later used to size the delete dialog in deleteDialog.
        this.wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.display = new DisplayMetrics();
        this.wm.getDefaultDisplay().getMetrics(this.display);
        setData();
        setListener();
        return view;
    }

        /**
         * The adapter is bound to the same favorParents object that loadData's callback later
         * edits in place.
         */
        private void setData() {
        this.favorParents = new ArrayList();
        this.favAiAdapter = new FavAiAdapter(getActivity(), this.favorParents);
        this.listView.setAdapter(this.favAiAdapter);
        this.isDelete = false;
        this.isLoadMore = false;
        // 8 is View.GONE. The list stays hidden until the first response sets it back to visible.
        this.listView.setVisibility(View.GONE);
        loadData("1", "10");
    }

    public void onClickRefresh() {
        this.index = 1;
        this.isDelete = false;
        this.isLoadMore = false;
        loadData("1", "10");
    }

        private void setListener() {
        // Each handler turns off the opposite gesture while its request is running. The response
        // turns both back on.
        this.listView.setOnRefreshListener(new KJRefreshListener() {
            public void onRefresh() {
                FavAiFragment.this.index = 1;
                FavAiFragment.this.isDelete = false;
                FavAiFragment.this.isLoadMore = false;
                FavAiFragment.this.loadData("1", "10");
                FavAiFragment.this.listView.setPullLoadEnable(false);
            }

            public void onLoadMore() {
                // The page number is increased before the request, so the first load-more after a
                // refresh asks for page "2".
                FavAiFragment.this.index = FavAiFragment.this.index + 1;
                FavAiFragment.this.isDelete = false;
                FavAiFragment.this.isLoadMore = true;
                FavAiFragment.this.loadData(new StringBuilder(String.valueOf(FavAiFragment.this.index)).toString(), "10");
                FavAiFragment.this.listView.setPullRefreshEnable(false);
            }
        });
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        // Registers the same reset-and-reload behaviour as onClickRefresh for the pager's
        // tab-click callback.
        setOnClickToListener(new ViewPagerFragment.OnClickToListener() {
            public void onClickRefresh() {
                FavAiFragment.this.index = 1;
                FavAiFragment.this.isDelete = false;
                FavAiFragment.this.isLoadMore = false;
                FavAiFragment.this.loadData("1", "10");
            }
        });
    }

    /**
     * The index parameter hides the field of the same name. Callers pass the page as a string and
     * a page size of "10".
     */
    public void loadData( String index,String size) {
        setLoadingDivProVisible(true, getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
        // The fixed type list is sent with every request. Its values are passed through unchanged.
        this.favAiReportInterface.getCollectByTypeAi(index, size, "7,8,13,14,15,17,18", new HttpResponseEntityCallBack<List<FavorParent>>() {
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FavorParent> result) {
                // The response can arrive after the fragment has been removed. Without this check,
                // getActivity and the views could no longer be used safely.
                if (FavAiFragment.this.isAdded()) {
                    FavAiFragment.this.setLoadingDivProVisible(false);
                    FavAiFragment.this.listView.setVisibility(View.VISIBLE);
                    if(result != null) {
                        // Filtering runs before the empty check. A page whose items are all
                        // dropped is therefore handled like an empty page, and on load-more that
                        // stops further paging.
                        result=searchData(result);
                    }
                    FavAiFragment.this.listView.stopRefreshData();
                    // Both gestures are turned on again before the branches below decide whether
                    // load-more should be turned off.
                    FavAiFragment.this.listView.setPullLoadEnable(true);
                    FavAiFragment.this.listView.setPullRefreshEnable(true);
                    if (result == null || result.isEmpty()) {
                        // An empty reply after a delete means nothing is left, unless the
                        // stateCode is 3. In that case the current list is kept.
                        if (FavAiFragment.this.isDelete && stateCode != 3) {
                            FavAiFragment.this.favorParents.clear();
                        }
                        if (FavAiFragment.this.isLoadMore) {
                            FavAiFragment.this.listView.setPullLoadEnable(false);
                        }
                        // Shows the no-data view when nothing is left to list, for example after
                        // deleting the last favourite. Otherwise it hides the progress view.
                        if (FavAiFragment.this.favorParents.isEmpty()) {
                            FavAiFragment.this.setLoadingNoDataVisible();
                        } else {
                            FavAiFragment.this.setLoadingProVisible(false);
                        }
                        FavAiFragment.this.favAiAdapter.updataAdapter(FavAiFragment.this.favorParents);
                    } else if (4 == stateCode) {
                        if (result == null || result.size() <= 0) {
                            if (!FavAiFragment.this.isLoadMore || FavAiFragment.this.isDelete) {
                                FavAiFragment.this.favorParents.clear();
                            } else {
                                FavAiFragment.this.listView.setPullLoadEnable(false);
                            }
                        } else {
                            // A refresh or a post-delete reload replaces the contents. A load-more
                            // appends. For example, 10 rows plus a second page of 10 gives 20.
                            if (!FavAiFragment.this.isLoadMore || FavAiFragment.this.isDelete) {
                                FavAiFragment.this.favorParents.clear();
                            }
                            FavAiFragment.this.favorParents.addAll(result);
                        }
                        if (FavAiFragment.this.favorParents.isEmpty()) {
                            FavAiFragment.this.setLoadingNoDataVisible();
                        } else {
                            FavAiFragment.this.setLoadingProVisible(false);
                        }
                        FavAiFragment.this.favAiAdapter.updataAdapter(FavAiFragment.this.favorParents);
                    }
                }
            }
        });
    }

    /**
     * Returns a new list and leaves the input untouched. Reports, products and orders are always
     * kept. Travel, event, goods and posts entries are kept only when their own payload is
     * present, and any other type is dropped.
     */
    public List<FavorParent> searchData(List<FavorParent> list) {
        List<FavorParent> favorParents = new ArrayList();
        for (FavorParent favlist : list) {
            if (favlist.getType().equals("report")) {
                favorParents.add(favlist);
            } else {
                if (favlist.getType().equals("travel")) {
                    if (!(favlist == null || favlist.getFavPath() == null)) {
                        favorParents.add(favlist);
                    }
                } else {
                    if (favlist.getType().equals("product")) {
                        favorParents.add(favlist);
                    } else {
                        if (favlist.getType().equals("order")) {
                            favorParents.add(favlist);
                        } else {
                            if (favlist.getType().equals("event")) {
                                if (!(favlist == null || favlist.getEventInfo() == null)) {
                                    favorParents.add(favlist);
                                }
                            } else {
                                if (favlist.getType().equals("goods")) {
                                    if (!(favlist == null || favlist.getGoods() == null)) {
                                        favorParents.add(favlist);
                                    }
                                } else if (favlist.getType().equals("posts") && favlist != null && favlist.getPostInfo() != null) {
                                    favorParents.add(favlist);
                                }
                            }
                        }
                    }
                }
            }
        }
        return favorParents;
    }

    /**
     * Besides page-end statistics, this lets the adapter pause its work while the fragment is not
     * visible.
     */
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), FavAiFragment.class.getName());
        if (this.favAiAdapter != null) {
            this.favAiAdapter.onPause();
        }
    }

    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), FavAiFragment.class.getName());
        if (this.favAiAdapter != null) {
            this.favAiAdapter.onResume();
        }
    }

    /**
     * The adapter is always created in setData from onCreateView, so it is cleared here without a
     * null check.
     */
    public void onDestroy() {
        super.onDestroy();
        this.favAiAdapter.clear();
        if (this.favAiReportInterface != null) {
            this.favAiReportInterface.destroy();
        }
    }

    /**
     * Chooses the target screen from the favourite's type string. If the payload for that type is
     * missing, the tap does nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent;
        // The item is read through the list's own adapter, which resolves the row position itself,
        // unlike the long-press path that subtracts one.
        FavorParent fav = (FavorParent) parent.getAdapter().getItem(position);
        String type = fav.getType();
        if ("product".equals(type)) {
            BusinessBean bean = fav.getBusinessBean();
            if (bean != null) {
                mIntent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
                mIntent.putExtra("busi_bean", bean);
                startActivity(mIntent);
            }
        } else if ("order".equals(type)) {
            OrderDetailBean order = fav.getOrderDetailBean();
            // Only an order with a non-empty order id is opened. The intent carries that id
            // together with an intentType of 6.
            if (order != null && FavoriteLogic.getInstance(getActivity()).strNotNull(order.getOrder_id())) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("orderId", order.getOrder_id());
                intent.putExtra("intentType", 6);
                startActivity(intent);
            }
        } else if ("report".equals(type)) {
            ReportItem item = fav.getReportItem();
            if (item != null) {
                new Intent(getActivity(), WebViewBaseActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WebViewEntity entity = new WebViewEntity();
                entity.setUrl(item.getUrl());
                entity.setTitle(item.getText());
                GoloIntentManager.startWebView(getActivity(), entity);
            }
        } else if ("travel".equals(type)) {
            FavPath path = fav.getFavPath();
            if (path != null) {
                Intent intent = new Intent(getActivity(), RecordMapActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("tripId", path.getOTripRecordUID());
                intent.putExtra("serialNo", path.getSerial());
                startActivity(intent);
            }
        } else if ("event".equals(type)) {
            Intent eventIntent;
            if (fav != null && fav.getEventInfo() != null && fav.getEventInfo().getId() != null) {
                // An event whose cat is 1 opens ActivityDetail. Any other cat value opens
                // BusinessActivityDetail.
                if (fav.getEventInfo().getCat() == 1) {
                    eventIntent = new Intent(getActivity(), ActivityDetail.class);
                } else {
                    eventIntent = new Intent(getActivity(), BusinessActivityDetail.class);
                }
                eventIntent.putExtra("id", fav.getEventInfo().getId());
                startActivity(eventIntent);
            }
        } else if ("goods".equals(type)) {
            if (fav != null && fav.getGoods() != null) {
                System.out.println("goodsType" + fav.getGoods().getGoodsType());
                System.out.println("goodsId" + fav.getGoods().getId());
                Intent GoodsIntent = new Intent(getActivity(), IndGoodsDetailActivity.class);
                GoodsIntent.putExtra("goodsType", fav.getGoods().getGoodsType());
                GoodsIntent.putExtra("goodsId", fav.getGoods().getId());
                startActivity(GoodsIntent);
            }
        } else if ("posts".equals(type) && fav != null && fav.getPostInfo() != null && "141".equals(ApplicationConfig.APP_ID)) {
            Intent PostsIntent = new Intent();
            PostsIntent.putExtra("tid", fav.getPostInfo());
            PostsIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_FormDetail_Posts());
            startActivity(PostsIntent);
        }
    }

    /**
     * Returning true consumes the long press, so the same gesture does not also trigger
     * onItemClick.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteDialog(position);
        return true;
    }

    public void deleteDialog(int po) {
        Context context = getActivity();
        String[] tmpStrings = new String[]{context.getString(R.string.deleteF)};
        // A new dialog is built for each long press, sized to the screen width measured in
        // onCreateView, with the row position passed on to MyListeners.
        this.shareoperatedialog = new ShareOperateDialogs((Activity) context, new MyListeners(po), tmpStrings, this.display.widthPixels);
        this.shareoperatedialog.show();
    }
}
