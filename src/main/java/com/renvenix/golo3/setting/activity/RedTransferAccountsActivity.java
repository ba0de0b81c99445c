/*
 * Lists the user's transfer records page by page in a pull-to-refresh list, with an entry for
 * picking a friend and a hidden entry for picking a shop. onCreate builds the views, binds the
 * adapter to the shared list and asks for page 1. onResume, the empty-state text and a pull-down
 * each ask for page 1 again, while a pull-up asks for the next page. Every request goes through
 * getTransferList, whose callback either replaces or appends the rows in list and then refreshes
 * the adapter. The callers must set isLoadMore and isOnRefresh before each call, because both the
 * loading view and the callback read them.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.ChooseFriendsActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.RedTransAdapter;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 转账
 *
 * @title RedTransferAccountsActivity
 */
public class RedTransferAccountsActivity extends BaseActivity {

    /**
     * Built over the same list instance that the callback fills, and handed that list again on
     * each update.
     */
    private RedTransAdapter redTransAdapter;
    private RelativeLayout golo_friends, golo_shop;
    private Dialog dialog;
    private Button btn_ok, btn_cancel;
    private EditText edits;

    private KJListView listView;
    RedEnvelopesInterfaces redEnvelopesInterfaces;
    private RelativeLayout nodata;
    private TextView txtRefresh;
    private boolean isLoadMore = false;// 判断是否加载更多，还是刷新
    private boolean isOnRefresh = false;// 下拉刷新时不显示Loading图标
    /**
     * Page counter that starts at 1. Only onLoadMore moves it past 1; every other entry point
     * resets it before asking for page 1.
     */
    private int index = 1;
    List<RedTransListItemEntity> list = new ArrayList<RedTransListItemEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.red_transfer_accounts_title, R.layout.im_red_transfer_accounts);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always restarts from page 1, so isLoadMore is cleared to make
        // the callback replace the rows instead of appending to them.
        index = 1;
        isLoadMore = false;
        getTransferList("1", "10");

    }

    private void init() {

        golo_friends = (RelativeLayout) findViewById(R.id.transfer_accounts_golo_rl);
        golo_friends.setOnClickListener(this);
        golo_shop = (RelativeLayout) findViewById(R.id.transfer_accounts_shops_rl);
        // The shop entry is hidden, so its case in onClick is reached only if this visibility is
        // changed.
        golo_shop.setVisibility(View.GONE);
        golo_shop.setOnClickListener(this);
        listView = (KJListView) findViewById(R.id.red_transfer_accounts_list);
        redEnvelopesInterfaces = new RedEnvelopesInterfaces(context);
        nodata = (RelativeLayout) findViewById(R.id.red_ll_nodata);
        txtRefresh = (TextView) findViewById(R.id.no_data_guide_text);
        // The empty-state text doubles as a retry for the first page.
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                isLoadMore = false;
                getTransferList("1", "10");
            }
        });
        setData();
        setListener();
    }

    private void setData() {
        redTransAdapter = new RedTransAdapter(context, list);
        listView.setAdapter(redTransAdapter);
        isLoadMore = false;
        // Stays hidden until the first response arrives; the callback then shows it or swaps in
        // the no-data view.
        listView.setVisibility(View.GONE);
        getTransferList("1", "10");

    }

    private void setListener() {
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                index = 1;
                isLoadMore = false;
                isOnRefresh = true;
                getTransferList("1", "10");
                // Load-more is blocked while a refresh is running, and refresh is blocked while a
                // load-more is running; the callback turns both back on.
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 shown, index becomes 3 and the request asks for page
                // "3" with 10 rows.
                index = index + 1;
                isLoadMore = true;
                isOnRefresh = false;
                getTransferList(index + "", "10");
                listView.setPullRefreshEnable(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // v is one of the rows registered in init with this activity as their click listener.
        switch (v.getId()) {
            case R.id.transfer_accounts_golo_rl:
                // 选择好友
                Intent contactIntent = new Intent(RedTransferAccountsActivity.this, ChooseFriendsActivity.class);
                contactIntent.putExtra("FRIENDS_CHECK_TYPE", 16777217);
                contactIntent.putExtra("red_package_mark", "red_package_mark");
                showActivity(RedTransferAccountsActivity.this, contactIntent);
                break;
            case R.id.transfer_accounts_shops_rl:
                // 选择店铺
                Intent intent = new Intent(RedTransferAccountsActivity.this, ShopListAttentionActivity.class);
                intent.putExtra("red_package_mark", "red_package_mark");
                intent.putExtra("type", 1);
                showActivity(RedTransferAccountsActivity.this, intent);
                break;
        }

    }

    /**
     * Description:获取被转账列表
     *
     * @return void
     */
    public void getTransferList(String page, String rows) {
        // Without a network the request is skipped and only a toast is shown; list and index stay
        // as they are.
        if (Utils.isNetworkAccessiable(this)) {

            // The full loading view appears only for the first load, on resume and on retry; pull
            // gestures rely on the list's own indicator.
            if (!isLoadMore && !isOnRefresh) {
                setLoadViewVisibleOrGone(true);
            }
            // rows is the page size, and every caller passes "10".
            redEnvelopesInterfaces.getTransferList(page, rows, "9",
                    new HttpResponseEntityCallBack<List<RedTransListItemEntity>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                List<RedTransListItemEntity> result) {
                            // Runs for every outcome: it ends the refresh animation and re-enables
                            // both pull gestures that were turned off in setListener.
                            listView.setVisibility(View.VISIBLE);
                            listView.stopRefreshData();
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            // Success needs stateCode 4 and at least one row. Example: a refresh
                            // that returns 10 rows clears list and adds them, while a load-more
                            // that returns 10 rows appends them, so 10 rows shown become 20.
                            if (4 == stateCode && result != null && !result.isEmpty()) {

                                if (null != result && result.size() > 0) {
                                    if (!isLoadMore) {// 下拉刷新
                                        list.clear();
                                    }
                                    list.addAll(result);
                                    listView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                } else if (!isLoadMore) {
                                    list.clear();
                                } else {
                                    listView.setPullLoadEnable(false);
                                }

                                if (list.isEmpty()) {// 没数据
                                    setLoadViewVisibleOrGone(false);
                                    nodata.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    setLoadViewVisibleOrGone(false);// 有数据
                                }

                                redTransAdapter.updataAdapter(list);
                            } else {
                                setLoadViewVisibleOrGone(false);

                                // Any other stateCode drops every loaded row, except during
                                // load-more. A 4 with an empty page keeps the rows already shown.
                                if (4 != stateCode && !isLoadMore) {
                                    list.clear();
                                }
                                // An empty or failed page during load-more ends pull-up loading
                                // until the next response turns it back on.
                                if (isLoadMore) {
                                    listView.setPullLoadEnable(false);
                                }
                                // When no rows remain, the list is swapped for the no-data view
                                // with its retry text.
                                if (list.isEmpty()) {
                                    listView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                                redTransAdapter.updataAdapter(list);

                            }
                        }
                    });
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        }
    }
}
