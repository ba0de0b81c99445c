/*
 * Shows a pull-to-refresh list of recommended car groups near the device, and opens a group chat
 * when a row is tapped. Every fetch needs coordinates first: if latitude or longitude is still
 * zero or below, a location request runs, and its callback stores the fix and then calls
 * getRecommendGroup. The offset and onRefresh fields are shared between the list's refresh and
 * load-more listeners and the server callback. They decide whether a response replaces the list or
 * is appended to it, and whether the loading overlay is shown.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarGroupRecommendFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, View.OnClickListener {

    /**
     * Backing list for the adapter; a first-page response replaces this reference, and later pages
     * are appended to it.
     */
    private List<GroupEntity> recommendList = new ArrayList<>();
    private KJListView recommend_listview;
    private GroupInterface groupInterface;
    private MyGroupAdapter recommendAdapter;
    /**
     * Page counter sent as "offset": reset to 0 on pull-refresh, raised by one on load-more, and
     * lowered again when a load-more finds no network.
     */
    private int offset = 0;
    private MapLocation mMapLocation;// 地图定位
    private CarCord currentCar = null;
    private FragmentActivity mContext;
    private double lon;
    private double lat;
    /**
     * Page size sent as "length" with every request.
     */
    private int length = 10;
    /**
     * True while a pull-refresh is running, so the full-screen loading overlay is not shown on top
     * of the list's own refresh indicator; every completion path clears it.
     */
    private boolean onRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Everything the list and the location callback need is built here, before onCreateView
        // uses the adapter.
        mContext = getActivity();
        groupInterface = new GroupInterface(mContext);
        recommendAdapter = new MyGroupAdapter(mContext, recommendList);
        mMapLocation = new MapLocation();
        currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        mMapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

            @Override
            public void onLocationResult(int code, LocationResult result) {
                // The location result can arrive after the fragment is detached; isAdded stops it
                // from touching views or resources then.
                if (CarGroupRecommendFragment.this.isAdded()) {
                    if (mMapLocation != null) {
                        // Ends the location request once a result has arrived.
                        mMapLocation.locationFinish();
                    }
                    // 0 means the location request succeeded
                    if (code == 0) {
                        lat = result.getLclatlng().getLatitude();
                        lon = result.getLclatlng().getLongitude();
                        setLoadingDivProVisible(false);
                        getRecommendGroup(0);
                    } else {
                        Toast.makeText(ApplicationConfig.context, R.string.location_failed, Toast.LENGTH_SHORT).show();
                        setLoadingDivProVisible(false);
                        // A failed fix ends the refresh too, so the pull indicator and the flag do
                        // not stay stuck.
                        onRefresh = false;
                        if (recommend_listview != null) {
                            recommend_listview.stopPullRefresh();
                        }
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.friends_kj_listview, container, mContext);
        recommend_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
        recommend_listview.setPullRefreshEnable(true);
        recommend_listview.setPullLoadEnable(false);
        recommend_listview.setDividerHeight(0);
        recommend_listview.setAdapter(recommendAdapter);
        recommend_listview.setOnScrollListener(new PauseOnScrollListener(recommendAdapter.getFianl(), false, true));
        recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions are one higher than the adapter's indexes, so position 3
                // opens adapter item 2; position 0 opens nothing.
                if (position - 1 >= 0) {
                    GroupEntity carGroupSquareList = recommendAdapter.getItem(position - 1);
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    ChatRoom chatroom = new ChatRoom(carGroupSquareList.getGroup_id(), carGroupSquareList.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", chatroom);
                    startActivity(intent);
                }

            }

        });

        recommend_listview.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting offset to 0 makes the response replace the list rather than append to
                // it.
                offset = 0;
                onRefresh = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Load-more only raises the page counter; loadData then requests with the new
                // offset.
                offset++;
                loadData();
            }
        });

        setOnClickToListener(this);
        return view;
    }

    /**
     * Fetches groups right away when coordinates are known; otherwise it starts a location
     * request, whose callback performs the fetch.
     */
    private void loadData() {
        if (lon <= 0 || lat <= 0) {
            if (mMapLocation != null) {
                setLoadingDivProVisible(true, getString(R.string.locating));
                mMapLocation.requestLocation(mContext);
            }
        } else {
            getRecommendGroup(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !(Singlton.getInstance(UserInfoManager.class).checkIsLogin())) {
            if (isAdded()) {
                setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            setLoadingProVisible(false);
            if (isVisibleToUser) {
                if (recommendList == null || recommendList.size() == 0) {
                    if (lon <= 0 || lat <= 0) {
                        if (mMapLocation != null) {
                            setLoadingDivProVisible(true, getString(R.string.locating));
                            mMapLocation.requestLocation(mContext);
                        }
                    } else {
                        getRecommendGroup(0);
                    }
                }
            }
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        // The prompt's button text is compared with the login label, so only the login button
        // opens the login screen.
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickRefresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), CarGroupRecommendFragment.class.getName());
        recommendAdapter.getFianl().onResume();
        // Logged-in users get the current car read again, since it sets brand_id for app id "121".
        // Data is loaded only when the list is still empty, so resuming does not overwrite later
        // pages.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
            setLoadingProVisible(false);
            if (recommendList == null || recommendList.size() == 0) {
                if (lon <= 0 || lat <= 0) {
                    if (mMapLocation != null) {
                        setLoadingDivProVisible(true, getString(R.string.locating));
                        mMapLocation.requestLocation(mContext);
                    }
                } else {
                    getRecommendGroup(0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupRecommendFragment.class.getName());
        recommendAdapter.getFianl().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes the null checks in loadData and the location callback
        // skip it after destruction.
        if (mMapLocation != null) {
            mMapLocation.locationFinish();
            mMapLocation = null;
        }
        // The adapter's image loader is told to drop its memory cache and end its tasks, along
        // with the pause and resume calls above.
        recommendAdapter.getFianl().clearMemoryCache();
        recommendAdapter.getFianl().exitTasksEarly(true);
    }

    /**
     * Only type 0 fills the request parameters, and every call in this class passes 0.
     */
    private void getRecommendGroup(int type) {
        if (Utils.isNetworkAccessiable(mContext)) {
            Map<String, String> params = new HashMap<String, String>();
            // The parameters depend on the app id. For "121", brand_id is the current car's series
            // id, and it is left out when there is no car. For "141", brand_id is "0". The seller
            // app id sends no brand_id. Any other id leaves the map empty and shows no overlay,
            // yet the request is still sent.
            if ("121".equals(ApplicationConfig.APP_ID)) {
                if (currentCar != null) {
                    if (type == 0) {
                        params.put("lon", lon + "");
                        params.put("lat", lat + "");
                        params.put("brand_id", currentCar.getCar_series_id());
                        params.put("offset", offset + "");
                        params.put("is_force", 1 + "");
                        params.put("length", length + "");
                    }
                } else {
                    if (type == 0) {
                        params.put("lon", lon + "");
                        params.put("lat", lat + "");
                        params.put("offset", offset + "");
                        params.put("is_force", 1 + "");
                        params.put("length", length + "");
                    }
                }
                // The overlay is shown only for a first page that is not a pull-refresh; load-more
                // and pull-refresh have their own indicators in the list.
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else if ("141".equals(ApplicationConfig.APP_ID)) {
                if (type == 0) {
                    params.put("lon", lon + "");
                    params.put("lat", lat + "");
                    // 0+没车型id和品牌id
                    params.put("brand_id", "0");
                    params.put("offset", offset + "");
                    params.put("is_force", 1 + "");
                    params.put("length", length + "");
                }
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            } else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                if (type == 0) {
                    params.put("lon", lon + "");
                    params.put("lat", lat + "");
                    params.put("offset", offset + "");
                    params.put("is_force", 1 + "");
                    params.put("length", length + "");
                }
                if (offset == 0 && !onRefresh) {
                    setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
                }
            }
            groupInterface.getRecommendCarGroup(params, new HttpResponseEntityCallBack<List<GroupEntity>>() {
                @Override
                public void onResponse(int type, int requestCode, int code, String message, List<GroupEntity> result) {
                    // Every response stops both list indicators and turns load-more off. Load-more
                    // comes back on only when a successful response carries a non-null result, so
                    // a failed page disables further paging.
                    setLoadingDivProVisible(false);
                    recommend_listview.stopLoadMore();
                    recommend_listview.stopPullRefresh();
                    recommend_listview.setPullLoadEnable(false);
                    onRefresh = false;
                    // 4 is the state code of a successful request
                    if (4 == type) {
                        if (code == 0) {
                            if (result != null) {
                                recommend_listview.setPullLoadEnable(true);
                                // With offset 0 the result replaces the list; otherwise it is
                                // appended, e.g. page 2 adds its 10 rows after the first 20.
                                if (offset == 0) {
                                    recommendList = result;
                                } else {
                                    recommendList.addAll(result);
                                }
                            }
                            // The adapter is given the list even when the result was null, which
                            // leaves the current rows as they are.
                            recommendAdapter.setData(recommendList);
                        }
                    }
                }
            });

        } else {
            Toast.makeText(mContext, R.string.no_network_info, Toast.LENGTH_SHORT).show();
            recommend_listview.stopLoadMore();
            recommend_listview.stopPullRefresh();
            onRefresh = false;
            // Rolling back the counter makes the next load-more ask for the same page again:
            // offset goes from 2 to 3 on load-more, this path returns it to 2, and the retry sends
            // 3 again. A first page stays at 0.
            if (offset > 0) {
                offset--;
            }
        }
    }
}
