/*
 * Shows the shops the signed-in user follows, opens a chat with a tapped shop, and in picking mode
 * hands a chosen shop back to the caller or on to a red-package transfer screen. The list has two
 * sources. On resume, getAttentionShops reads the local shop table on a worker thread and fires
 * event 2; onMessageReceive then filters and displays that list. Pull-to-refresh calls
 * updateAttentionShops, which fetches from the network, writes the result back to the table in the
 * background and displays it directly. Events 1 and 3–6 make the page reload from the table.
 */
package com.renvenix.golo3.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.ShopsEventManager;
import com.renvenix.golo3.business.o2o.logic.ShopsLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchShopActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 关注店铺列表
 */
public class ShopListAttentionActivity extends BaseActivity implements PropertyListener {

    private ShopsInterface shopsInterface;

    private KJListView attentionShopsListView;
    private ShopListAdapter attentionShopsAdapter;
    /**
     * Filtered list behind the visible rows; it stays null until the first load arrives, which is
     * why the click handlers check it before indexing.
     */
    private ArrayList<BaseShopEntity> attentionShops;
    private FinalBitmap finalBitmap;
    /**
     * Read once from the launching intent: 0 for plain browsing, 1 adds a confirm button and
     * builds the adapter with the extra true flag so a row can be picked.
     */
    private int type = 0;
    /**
     * Starts as an empty string so the equals call in rightClick works when the intent has no
     * red_package_mark extra.
     */
    private String redpage_check="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        shopsInterface = new ShopsInterface(this);
        finalBitmap = new FinalBitmap(this);
        // The order of the icon array fixes the index passed to rightClick: search is 0 and
        // confirm is 1.
        switch (type) {
            case 0:
                initView(R.string.my_shops_str,
                        R.layout.shops_list, new int[]{R.drawable.search_image});
                attentionShopsAdapter = new ShopListAdapter(this, finalBitmap);
                break;

            case 1:
                initView(R.string.my_shops_str,
                        R.layout.shops_list, new int[]{R.drawable.search_image, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
                attentionShopsAdapter = new ShopListAdapter(this, finalBitmap, true);
                break;
        }
        if (getIntent().hasExtra("red_package_mark")){
            redpage_check = getIntent().getStringExtra("red_package_mark");
        }
        init();

    }

    private void init() {
        // Subscribes to events 1–6. Event 2 carries the cached list that getAttentionShops loads;
        // the others mean the followed set changed. The matching removeListener call is in
        // onDestroy.
        Singlton.getInstance(ShopsEventManager.class).addListener(this, new int[]{2, 1, 3, 4, 5, 6});

        attentionShopsListView = (KJListView) findViewById(R.id.shops_listview);
        attentionShopsListView.setAdapter(attentionShopsAdapter);
        attentionShopsListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
        // Only pull-to-refresh is used; load-more is switched off and its callback is empty, so
        // the list is never paged.
        attentionShopsListView.setPullLoadEnable(false);
        attentionShopsListView.setNormalText(getString(R.string.pull_normal_title));
        attentionShopsListView.setReady(getString(R.string.pull_ready_title));
        attentionShopsListView.setRefreshingText(getString(R.string.pull_refreshing_title));
        attentionShopsListView.setRefreshTime(new Date().toLocaleString());
        attentionShopsListView.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                // A manual refresh goes to the server, not to the local table.
                updateAttentionShops();
            }

            @Override
            public void onLoadMore() {

            }
        });
        attentionShopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (attentionShops == null) {
                    return;
                }
                // The click position is reduced by one before indexing, so list row 1 maps to
                // attentionShops index 0.
                BaseShopEntity entity = attentionShops.get(arg2 - 1);
                Intent intent = new Intent(ShopListAttentionActivity.this, MessageActivity.class);
                // Opens a one-to-one chat keyed by the shop id, and passes along the shop's
                // attribute value.
                ChatRoom chatRoom = new ChatRoom(entity.getShop_id(), entity.getShop_name(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", chatRoom);
                intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                intent.putExtra("Conversation", "Conversation");
                intent.putExtra("attribute", entity.getAttribute());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void rightClick(int index) {
        switch (index) {
            case 0:
                showActivity(ShopListAttentionActivity.this, SearchShopActivity.class);
                break;

            case 1:
                // Confirm acts only when data has loaded and the adapter reports a picked row
                // (getCurPosition() >= 0); otherwise the tap does nothing.
                if (attentionShops != null && attentionShopsAdapter != null && attentionShopsAdapter.getCurPosition() >= 0
                        && attentionShopsAdapter.getCurPosition() < attentionShops.size()) {
                    // A caller that set red_package_mark is sent on to the transfer screen; any
                    // other caller gets the shop back as an activity result.
                    if (redpage_check.equals("red_package_mark")){
                        Intent intent = new Intent(ShopListAttentionActivity.this, RedTransferAccountsRealActivity.class);
                        String faceUrlString = attentionShops.get(attentionShopsAdapter.getCurPosition()).getShop_thumb_url();
                        String nicknameString = attentionShops.get(attentionShopsAdapter.getCurPosition()).getShop_name();
                        TransRed transred = new TransRed();
                        transred.setTargetId(attentionShops.get(attentionShopsAdapter.getCurPosition()).getShop_id());
                        transred.setTargetImg(faceUrlString);
                        transred.setTargetName(nicknameString);
                        // The transfer target takes the picked shop's id, thumbnail and name, with
                        // the target kind fixed at 2 on this path.
                        transred.setTransTarget(2);
                        intent.putExtra("transred", transred);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        // The picked entity goes back under "selected_shop" with RESULT_OK, and
                        // the page closes through GoloActivityManager, not by calling finish
                        // directly.
                        intent.putExtra("selected_shop", attentionShops.get(attentionShopsAdapter.getCurPosition()));
                        setResult(RESULT_OK, intent);
                        GoloActivityManager.create().finishActivity(ShopListAttentionActivity.this);
                    }
                }
                break;
        }
    }

    private void updateAttentionShops() {
        if (Utils.isNetworkAccessiable(ShopListAttentionActivity.this)) {
            shopsInterface.getAttentionShopList(new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
                @Override
                public void onResponse(int stateCode, final int cmdCode, int code, String msg, final List<BaseShopEntity> result) {
                    // The result is used only when stateCode is 4 and code is 0; any other outcome
                    // leaves the current rows untouched.
                    if (stateCode == 4 && code == 0) {
                        if (result != null) {
                            //更新数据库
                            ThreadPoolManager.getInstance(ShopListAttentionActivity.class.getName()).startTaskThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!Thread.currentThread().isInterrupted()) {
                                        ShopsLogic.updateList(result);
                                    }
                                }
                            });
                            attentionShops = new ArrayList<BaseShopEntity>();
                            BaseShopEntity baseShopEntity;
                            for (int i = 0; i < result.size(); i++) {
                                baseShopEntity = result.get(i);
                                // Keeps only shops whose role string is non-empty and is neither
                                // "4" nor "6"; onMessageReceive applies the same rule, so both
                                // load paths show the same set. Example: roles "1", "", "4" keep
                                // only the first shop.
                                if (!StringUtils.isEmpty(baseShopEntity.getShop_roles()) && !"4".equals(baseShopEntity.getShop_roles()) && !"6".equals(baseShopEntity.getShop_roles())) {
                                    attentionShops.add(baseShopEntity);
                                }
                            }
                            // Unlike the event path, an empty filtered list is handed to the
                            // adapter here rather than switching to the no-data view.
                            attentionShopsAdapter.setData(attentionShops);
                        }

                    }
                    // Runs on every response, success or not, so the pull indicator always stops
                    // once the server answers.
                    attentionShopsListView.stopPullRefresh();
                }
            });
        } else {
            Toast.makeText(ShopListAttentionActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads every stored shop on the pool thread named after this class. The result does not come
     * back directly: it travels through ShopsEventManager as event 2 to onMessageReceive. Each
     * interrupt check lets the pool cancel the task before the read or before the event fires.
     */
    private void getAttentionShops() {
        ThreadPoolManager.getInstance(ShopListAttentionActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    final List<BaseShopEntity> shopEntities = DaoMaster.getInstance().getSession().getShopsDao().loadAll();
                    if (!Thread.currentThread().isInterrupted()) {
                        Singlton.getInstance(ShopsEventManager.class).fireEvent(2, new Object[]{shopEntities});
                    }
                }
            }
        });
    }

    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }

    public void onResume() {
        super.onResume();
        finalBitmap.onResume();
        // A signed-in user gets the cached list reloaded on every resume; a guest sees a no-data
        // view whose button opens the login page.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            setLoadViewVisibleOrGone(false);
            getAttentionShops();
        } else {
            showNodataView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ShopListAttentionActivity.this, LoginActivity.class));
                }
            }, R.string.login_hint_tv_String, R.string.maintenance_immediately_login);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event 2 and the change events from reaching this page after it is
        // gone, and the image loader's memory cache and pending tasks are released.
        super.onDestroy();
        Singlton.getInstance(ShopsEventManager.class).removeListener(this);
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (shopsInterface != null) {
            shopsInterface.destroy();
            shopsInterface = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg2) {
        switch (eventID) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                //添加修改或者删除关注店铺需要更新数据
                getAttentionShops();
                break;
            case 2:
                attentionShops = new ArrayList<BaseShopEntity>();
                // Event 2's first argument is the list fired by getAttentionShops and is cast to
                // an ArrayList here.
                ArrayList<BaseShopEntity> shopEntities = (ArrayList<BaseShopEntity>) arg2[0];
                for (BaseShopEntity baseShopEntity : shopEntities) {
                    if (!StringUtils.isEmpty(baseShopEntity.getShop_roles()) && !"4".equals(baseShopEntity.getShop_roles()) && !"6".equals(baseShopEntity.getShop_roles())) {
                        attentionShops.add(baseShopEntity);
                    }
                }
                // When filtering leaves nothing, a no-data view offers a link to the
                // recommended-shops page, and the method returns without calling setData, so the
                // adapter keeps whatever it held before.
                if (attentionShops.size() == 0) {
                    showNodataView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showActivity(ShopListAttentionActivity.this, ShopListRecommendActivity.class);
                        }
                    }, R.string.shops_attention_no_data, R.string.attention_shop);
                    return;
                }
                attentionShopsAdapter.setData(attentionShops);
                break;
        }

    }
}
