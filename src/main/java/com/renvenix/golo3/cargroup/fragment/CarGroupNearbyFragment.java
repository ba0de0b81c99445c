/*
 * Finds the device's location, then fetches nearby car groups page by page into a pull-to-refresh
 * list, and opens a group chat when an entry is tapped. Control runs from getLocation to the
 * location callback, which stores lat/lon and calls initData. initData then calls LoadDataNearby,
 * and the request reports back through onMessageReceive to refreshListView. The page counter is
 * shared between the refresh and load-more paths and only advances when a response holds items.
 * Location is requested when the fragment is visible with an empty list, from whichever of
 * setUserVisibleHint or onCreateView runs once the list view exists.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupNearbyAdapter;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarGroupNearbyFragment extends ViewPagerFragment implements PropertyListener, AdapterView.OnItemClickListener {
    
    private KJListView kjListView;
    /** 数据 */
    private List<CarGroupNearbyData> dataList; 
    /** 适配器 */
    private CarGroupNearbyAdapter adapter;
    /** 请求 */
    private DiscoverCarGroupRequest request;
    /** 请求页 */
    private int page;
    /** 请求最多条数 */
    private static final int LENGTH = 20;
    /** 经度 */
    private String lon;
    /** 纬度 */
    private String lat;
    private String dis;
    /** 是否第一次加载 */
    private boolean isFirstLoad = true;
    /**
     * Taken from getActivity in onCreate and used for the adapter, for intents and for
     * runOnUiThread.
     */
    private FragmentActivity mContext;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, so the kjListView check stops a location request until
        // the list exists; onCreateView makes the same visibility and empty-list check for that
        // case.
        if (isVisibleToUser && kjListView != null && (dataList == null || dataList.size() == 0)) {
            getLocation();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.fragment_car_group_nearby, container, mContext);
        initUI(view);
        setKJListener();
        if (getUserVisibleHint() && (dataList == null || dataList.size() == 0)) {
            getLocation();
        }
        return view;
    }
    
    private void initFields() {
        request = DiscoverCarGroupRequest.getInstance(getActivity());
        mContext = getActivity();
    }
    
    private void initUI(View view) {
        setLoadingProVisible(true, getString(R.string.locating));
        kjListView = (KJListView) view.findViewById(R.id.kjlv_car_group_nearby);
        // Load-more stays off until a page-0 response arrives, when refreshListView turns it on.
        kjListView.setPullLoadEnable(false);
        kjListView.setPullRefreshEnable(true);
    }
    
    private void initData(){
        if(dataList == null){
            dataList = new ArrayList<CarGroupNearbyData>();
        }
        if(adapter == null){
            adapter = new CarGroupNearbyAdapter(mContext, dataList);
        }
        kjListView.setAdapter(adapter);
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        // page is still 0 on the first load, so the response replaces the list contents.
        LoadDataNearby(page, LENGTH,false);
    }
    
    private void setKJListener(){
        kjListView.setOnRefreshListener(new KJRefreshListener(){
            public void onRefresh(){
                // Resetting to 0 makes refreshListView clear the list before adding the fresh
                // results.
                page = 0;
                LoadDataNearby(page, LENGTH,false);
            }
            
            public void onLoadMore(){
                // Uses page as refreshListView last advanced it and passes true as the last
                // argument, where refresh passes false.
                LoadDataNearby(page, LENGTH,true);
            }
        });
        kjListView.setOnItemClickListener(this);
    }
    
    public void loadData() {
        if (isFirstLoad) {
            getLocation();
        }
    }
    
    private void LoadDataNearby(int page, int length, boolean clear){
        // Without a location fix no request is sent; the loading view shows the location-failed
        // message instead.
        if(lon == null || lat == null){
            setLoadingProVisible(false, getString(R.string.location_failed));
            return;
        }
        // The listener is added on every call; results are not passed in the event but read back
        // through getNearbyDataList in refreshListView.
        request.addListener(this, DiscoverCarGroupRequest.NEARBY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("dis", dis);
        // offset carries the page counter, not an item count: after two non-empty responses page
        // is 2, so the request sends offset "2" with length "20".
        params.put("offset", String.valueOf(page));
        params.put("length", String.valueOf(length));
        request.getCarGroupNearby(params,clear);
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        /** 由于多了以个header,所以position需要-1 */
        int index = position - 1;
        // The list has a header row, so position 0 maps to index -1 and is ignored; position 3
        // opens dataList item 2.
        if(index>= 0 && index < dataList.size()){
            CarGroupNearbyData vo = dataList.get(index);
            Intent intent = new Intent(mContext, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
            ChatRoom room = new ChatRoom(vo.getGroup_id(), vo.getName(), MessageParameters.Type.group);
            intent.putExtra("ChatRoom", room);
            startActivity(intent);
        }
        
    }
    
    @Override
    public void onMessageReceive(Object sender, final int eventID, final Object... arg) {
        // The event may arrive off the main thread, so views are only touched inside
        // runOnUiThread.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                switch (eventID) {
                case DiscoverCarGroupRequest.NEARBY:
                    refreshListView();
                    break;
                 default:
                     break;
                }
            }
        });
    }
    
    private void refreshListView() {
        // Skips the update if the fragment is no longer attached, since getString and the views
        // need an attached fragment.
        if(isAdded()) {
            kjListView.stopRefreshData();
            List<CarGroupNearbyData> item = request.getNearbyDataList();
            // An empty or null result shows the failure message only before the first successful
            // load; later it leaves the list and page unchanged.
            if(item == null || item.size() <= 0) {
                if(isFirstLoad) {
                    setLoadingProVisible(false, getString(R.string.load_data_failed));
                }
                return;
            } else {
                if (isFirstLoad) {
                    setLoadingProVisible(false);
                    isFirstLoad = false;
                }
            }
            // Page 0 means the first load or a pull-to-refresh, so the old items are replaced
            // instead of appended.
            if (page == 0) {
                dataList.clear();
                kjListView.setPullLoadEnable(true);
            }
            dataList.addAll(item);
            adapter.updataAdapter(dataList);
            // Incremented only after items were added, so the next load-more asks for the
            // following offset.
            page++;
        }
    }
    
    private MapLocation carGroupNearLocation;
    /**
     * 请求定位 
     */
    private void getLocation() {
        // A single MapLocation and listener are created once and reused by later getLocation
        // calls.
        if(carGroupNearLocation == null) {
            carGroupNearLocation = new MapLocation();
            carGroupNearLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                @Override
                public void onLocationResult(int statusCode, LocationResult result) {
                    // A code of 0 counts as success; the coordinates are kept as strings for the
                    // request parameters.
                    if (result != null && result.getCode() == 0) {
                        LcLatlng lclatlng = result.getLclatlng();
                        lat = String.valueOf(lclatlng.getLatitude());
                        lon = String.valueOf(lclatlng.getLongitude());
                        // locationFinish is called once a fix is stored, and initData then loads
                        // the first page.
                        carGroupNearLocation.locationFinish();
                        initData();
                    } else if (isAdded()) {
                        setLoadingProVisible(false, getString(R.string.location_failed));
                    }
                }
            });
        }
        carGroupNearLocation.requestLocation(mContext);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the statistics service records the time this page
        // was shown.
        StatService.onPageStart(getActivity(), CarGroupNearbyFragment.class.getName());
        if (adapter != null) {
            adapter.onResume();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupNearbyFragment.class.getName());
        if (adapter != null) {
            adapter.onPause();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location, request and adapter are released here; the location field is nulled so a later
        // getLocation would create a new one.
        if(carGroupNearLocation != null) {
            carGroupNearLocation.locationFinish();
            carGroupNearLocation = null;
        }
        if(request != null) {
            request.destroyRequest();
        }
        if(adapter != null) {
            adapter.onDestroy();
        }
    }


}
