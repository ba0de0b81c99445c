/*
 * Lists shops recommended for the user's current position and opens a chat with a tapped shop. On
 * resume, a signed-in user with no list yet and an open network gets a tag chosen by car ownership
 * and a location request. The location callback stores the coordinates as strings and calls
 * updateView, which asks the server for one page and fills the adapter. The lon, lat and tag
 * fields are what link these steps, and updateView relies on the location callback having set
 * them.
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
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.adapter.ShopsUnfamiliarListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 推荐店铺
 */
public class ShopListRecommendActivity extends BaseActivity {

    private ShopsInterface shopsInterface;

    private KJListView recommendShopsListView;
    private ArrayList<UnfamiliarShopEntity> recommendShops;
    private ShopsUnfamiliarListAdapter adapter;
    /**
     * Neither offset nor length is ever changed, so every request asks for the same page: offset
     * "1", length "10".
     */
    private int offset = 1;
    private int length = 10;

    private FinalBitmap finalBitmap;
    private MapLocation location;
    /**
     * Kept as strings because they are passed to getRecommendShopList as text; both stay null
     * until a location result succeeds.
     */
    private String lon, lat;
    /**
     * Set in onResume before the location request: "1,2" if the user has a car, otherwise "1".
     */
    private String tag;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.recommend_shops,
                R.layout.shops_list_recommend_fragment_layout, new int[]{});
        init();
    }

    private void init() {
        location = new MapLocation();
        shopsInterface = new ShopsInterface(ShopListRecommendActivity.this);
        finalBitmap = new FinalBitmap(ShopListRecommendActivity.this);
        location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int arg0, LocationResult arg1) {
                // Only a non-null result with code 0 gives coordinates. For example, a longitude
                // of 113.9 is stored as "113.9". Any other result shows the location_failed
                // message both as a toast and in the load view.
                if (arg1 != null && arg1.getCode() == 0) {
                    LcLatlng lcLatLng = arg1.getLclatlng();
                    lon = lcLatLng.getLongitude() + "";
                    lat = lcLatLng.getLatitude() + "";
                    setLoadViewVisibleOrGone(false);
                    updateView();
                } else {
                    Toast.makeText(ShopListRecommendActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                    setLoadViewVisibleOrGone(false, R.string.location_failed);
                }
                // The location session is ended after every callback, whatever the outcome. The
                // null check covers a callback arriving after onDestroy has cleared the field.
                if (location != null) {
                    location.locationFinish();
                }
            }
        });

        recommendShopsListView = (KJListView) findViewById(R.id.shops_listview);

        adapter = new ShopsUnfamiliarListAdapter(ShopListRecommendActivity.this, finalBitmap);
        recommendShopsListView.setAdapter(adapter);
        recommendShopsListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
        // Pull-to-refresh and load-more are both off, so the onRefresh handler below does not run
        // from a pull gesture as configured here.
        recommendShopsListView.setPullRefreshEnable(false);
        recommendShopsListView.setPullLoadEnable(false);
        recommendShopsListView.setNormalText(getString(R.string.pull_normal_title));
        recommendShopsListView.setReady(getString(R.string.pull_ready_title));
        recommendShopsListView.setRefreshingText(getString(R.string.pull_refreshing_title));
        recommendShopsListView.setRefreshTime(new Date().toLocaleString());
        recommendShopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position is reduced by one before indexing; position 0 is ignored, and row 1
                // maps to recommendShops index 0.
                if (arg2 - 1 >= 0) {
                    Intent intent = new Intent(ShopListRecommendActivity.this, MessageActivity.class);
                    ChatRoom chatRoom = new ChatRoom(recommendShops.get(arg2 - 1).getShop_id(), recommendShops.get(arg2 - 1).getShop_name(), MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                    intent.putExtra("Conversation", "Conversation");
                    // The attribute is fixed at "-1" for recommended shops, where the
                    // followed-shops page sends the shop's own attribute.
                    intent.putExtra("attribute", "-1");
                    startActivity(intent);
                }
            }
        });
        recommendShopsListView.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                // Reuses stored coordinates when both are present; otherwise it requests a new
                // fix, and the location callback then calls updateView.
                if (!StringUtils.isEmpty(lon) && !StringUtils.isEmpty(lat)) {
                    updateView();
                } else {
                    setLoadViewVisibleOrGone(true, R.string.locating);
                    location.requestLocation(ShopListRecommendActivity.this);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Requests the recommendation page with the current coordinates and tag and shows a loading
     * view until the response arrives. Without a network it only shows a toast.
     */
    private void updateView() {
        if (Utils.isNetworkAccessiable(ShopListRecommendActivity.this)) {
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
            shopsInterface.getRecommendShopList(lon, lat, tag, offset + "", length + "", new HttpResponseEntityCallBack<ArrayList<UnfamiliarShopEntity>>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<UnfamiliarShopEntity> result) {
                    // The list is replaced only on success with a non-empty result. A failure or
                    // an empty page keeps the earlier list, and recommendShops stays null if
                    // nothing loaded yet, so the next onResume tries again.
                    if (stateCode == 4 && code == 0 && result.size() > 0) {
                        recommendShops = result;
                        adapter.setData(recommendShops);
                        setLoadViewVisibleOrGone(false);
                    } else {
                        setLoadViewVisibleOrGone(false);
                    }
                    // Runs for every response, so any refresh indicator stops whatever the
                    // outcome.
                    recommendShopsListView.stopPullRefresh();
                }
            });
        } else {
            Toast.makeText(ShopListRecommendActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
    }

    public void onResume() {
        super.onResume();
        finalBitmap.onResume();
        setLoadViewVisibleOrGone(false);
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            // Because the fetch runs only while recommendShops is null, returning to this page
            // after a successful load does not fetch again.
            if (recommendShops == null) {
                if (Utils.isNetworkAccessiable(ShopListRecommendActivity.this)) {
                    if (Singlton.getInstance(VehicleLogic.class).isHasCar()) {
                        tag = "1,2";
                    } else {
                        tag = "1";
                    }
                    setLoadViewVisibleOrGone(true, R.string.locating);
                    location.requestLocation(ShopListRecommendActivity.this);
                } else {
                    Toast.makeText(ShopListRecommendActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            showNodataView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ShopListRecommendActivity.this, LoginActivity.class));
                }
            }, R.string.login_hint_tv_String, R.string.maintenance_immediately_login);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location session is ended and the field cleared, which the null check in the
        // location callback depends on. The image loader's cache and tasks are then released.
        if (location != null) {
            location.locationFinish();
            location = null;
        }
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }

}
