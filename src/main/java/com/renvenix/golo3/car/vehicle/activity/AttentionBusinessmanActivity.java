/*
 * Gets the device location, then loads one page of recommended shops near it into a list. Tapping
 * a row opens a chat with that shop, and the confirm title button opens ShopBindActivity for the
 * row selected in the adapter. The location callback feeds lat/lon into updateView, whose response
 * replaces the list field shared with the click handlers. Confirming also stores the chosen shop's
 * name, id, image, signature and phone in fields that the VehicleLogic listener for event code 20
 * later reads. That listener either writes them into the matching car record or returns them to
 * the caller as the activity result, then closes this screen.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchShopActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 推荐商家
 */
public class AttentionBusinessmanActivity extends BaseActivity {
    private ListView listview;
    private ShopListAdapter attentionShopsAdapter;
    private LinearLayout noAttentionShop;
    /**
     * Holds the rows currently shown; it starts empty and a successful response replaces it
     * wholesale, so positions from the list view and the adapter index straight into it.
     */
    private ArrayList<BaseShopEntity> list = new ArrayList<BaseShopEntity>();
    private VehicleLogic vehicleLogic;
    private FinalBitmap bitmapUtils;
    private List<CarCord> carList;
    private CarCord currentcarcord;
    /**
     * Car id from the launching intent, or null when the extra is absent; it is forwarded to the
     * search and bind screens and used by the event listener to find which car to update.
     */
    private String mine_car_id;
    private String searila_no;
    private Button attentionShop;
    private String lat;
    private String lon;
    private MapLocation location;
    private Context mContext;
    private ShopsInterface shopsInterface;
    /**
     * Chooses what the event listener does on success: true updates the stored car record, false
     * returns the shop details through setResult.
     */
    private boolean isBound = false;
    /**
     * These five shop fields are written only by the confirm action and read by the event
     * listener, so they hold the last confirmed shop, or null if nothing was confirmed.
     */
    private String Shop_name;
    private String Shop_id;
    private String Shop_face_url;
    private String Shop_signature;
    private String pub_contact_phone;
    private String tag;// 商家性质
    /**
     * Offset and length are sent as strings and the shown code never changes them, so only page 1
     * with 10 shops is ever requested.
     */
    private int offset = 1;// 当前页
    private int length = 10;// 每页推荐商家条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        shopsInterface = new ShopsInterface(mContext);
        if (getIntent().hasExtra("mine_car_id"))
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        if(getIntent().hasExtra("searila_no"))
            searila_no = getIntent().getStringExtra("searila_no");
        if (getIntent().hasExtra("isBound"))
            isBound = getIntent().getBooleanExtra("isBound", false);
        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // Registers for event code 20 only; the listener is removed in onDestroy so the singleton
        // does not call back into a destroyed activity.
        vehicleLogic.addEventListener(vehicleLogicListener, new int[]{20});
        // The car list and current car are read once here, and the event listener works on these
        // references later.
        carList = vehicleLogic.getcarCordList();
        currentcarcord = vehicleLogic.getCurrentCarCord();
        // The order of the icon array sets the index rightClick receives: 0 for the search icon, 1
        // for the confirm icon.
        initView(R.string.recommend_shops, R.layout.attention_business, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_search_iocn, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        initUI();
    }

    private void initUI() {
        location = new MapLocation();
        // Without a network only a toast is shown: no location request is made and no shop request
        // follows.
        if (Utils.isNetworkAccessiable(this)) {
            tag = "1,2";
            setLoadViewVisibleOrGone(true, R.string.locating);
            location.requestLocation(this);
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
        // This listener is the only startup path into updateView. On success the coordinates are
        // kept as strings (a latitude of 22.5 becomes "22.5") and shops are loaded; a null result
        // or a nonzero code shows a location failure and loads nothing. The location session is
        // finished after either outcome.
        location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int code, LocationResult locationResult) {
                if (null != locationResult && locationResult.getCode() == 0) {
                    LcLatlng latlng = locationResult.getLclatlng();
                    lon = latlng.getLongitude() + "";
                    lat = latlng.getLatitude() + "";
                    setLoadViewVisibleOrGone(false);
                    updateView();
                } else {
                    Toast.makeText(AttentionBusinessmanActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                    setLoadViewVisibleOrGone(false, R.string.location_failed);
                }
                if (location != null){
                    location.locationFinish();
                }
            }
        });

        bitmapUtils = new FinalBitmap(this);//图片加载
        listview = (ListView) findViewById(R.id.listview_bus);
        // 初始化adapter
        attentionShopsAdapter = new ShopListAdapter(this, bitmapUtils,true);
        listview.setAdapter(attentionShopsAdapter);
        // 关注商家按钮提示layout
        noAttentionShop = (LinearLayout) findViewById(R.id.no_attention_shop);
        noAttentionShop.setVisibility(View.GONE);
        // 官方关注按钮
        attentionShop = (Button) findViewById(R.id.attention_shop);
        attentionShop.setOnClickListener(this);
        //每个Item的点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long arg3) {
                if (list != null && list.size() > 0) {
                    // The position counts header rows, so the header count is subtracted to get
                    // the data index; with one header, tapping position 1 opens list entry 0.
                    BaseShopEntity entity = list.get(position - listview.getHeaderViewsCount());
                    // Opens a one-to-one chat with the tapped shop, using its id and name as the
                    // chat room and passing its attribute along.
                    Intent intent = new Intent(AttentionBusinessmanActivity.this, MessageActivity.class);
                    ChatRoom chatRoom = new ChatRoom(entity.getShop_id(), entity.getShop_name(),
                            MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                    intent.putExtra("Conversation", "Conversation");
                    intent.putExtra("attribute", entity.getAttribute());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 更新视图
     */
    private void updateView() {
        if (Utils.isNetworkAccessiable(this)) {
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
            // Queries with the coordinates from the last location fix, the tag set in initUI, and
            // the fixed page and page size.
            shopsInterface.getRecommendShopListCar(lon, lat,
                    tag,
                    offset + "",
                    length + "",
                    new HttpResponseEntityCallBack<ArrayList<BaseShopEntity>>() {
                        public void onResponse(int stateCode, int resultCode,
                                               int serviceCode, String errMsg,
                                               ArrayList<BaseShopEntity> result) {
                            // Only a state code of 4 together with service code 0 and at least one
                            // shop counts as success; anything else, including an empty result,
                            // shows the no-data view instead.
                            if (stateCode == 4 && serviceCode == 0 && result.size()>0) {
                                // Replacing the list reference and the adapter data together keeps
                                // the click handlers indexing the same rows that are displayed.
                                list = result;
                                attentionShopsAdapter.setData(list);
                                setLoadViewVisibleOrGone(false);
                            } else {
                                setLoadViewVisibleOrGone(false);
                                showNodataView(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry button locates again first when no coordinates
                                        // were ever obtained, because the shop query needs them;
                                        // otherwise it just repeats the query.
                                        if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)) {
                                            setLoadViewVisibleOrGone(true, R.string.locating);
                                            location.requestLocation(AttentionBusinessmanActivity.this);
                                        } else {
                                            updateView();
                                        }
                                    }
                                },R.string.shops_recommend_no_data, R.string.cargroup_infomation_click_refresh);
                            }
                        }
                    });
        } else {
            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses image loading along with the activity.
        bitmapUtils.onPause();
    }

    @Override
    protected void rightClick(int rightId) {
        super.rightClick(rightId);
        switch (rightId) {
            case 0://跳转到搜索页面
                Intent search = new Intent( this, SearchShopActivity.class);
                search.putExtra("search", 1);
                search.putExtra("searila_no", searila_no);
                search.putExtra("mine_car_id", mine_car_id);
                startActivity(search);
                break;
            case 1://确认
                if (attentionShopsAdapter != null && list != null && list.size() > 0) {
                    // getCurPosition returns -1 when no row is selected; any other value is used
                    // directly as an index into list.
                    int curPosition = attentionShopsAdapter.getCurPosition();
                    if (curPosition != -1) {
                        // Recording the selected shop here is what lets the event listener later
                        // fill in the car record or the activity result.
                        Shop_name = list.get(curPosition).getShop_name();
                        Shop_id = list.get(curPosition).getShop_id();
                        Shop_face_url = list.get(curPosition).getShop_face_url();
                        Shop_signature = list.get(curPosition).getShop_signature();
                        pub_contact_phone = list.get(curPosition).getShop_phone();
                        Intent intent = new Intent(this, ShopBindActivity.class);
                        intent.putExtra("pub_id", list.get(curPosition).getShop_id());
                        intent.putExtra("searila_no", searila_no);
                        intent.putExtra("mine_car_id", mine_car_id);
                        // The bind screen is always told isBound is true, whatever this activity's
                        // own flag holds.
                        intent.putExtra("isBound", true);
                        intent.putExtra("flag", "1");
                        intent.putExtra("entity", list.get(curPosition));
                        startActivity(intent);
                    }else{
                        Toast.makeText(mContext, getString(R.string.pl_select_attention_bus),Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton, ends any pending location session and frees cached
        // images, dropping the references so nothing uses them afterwards.
        vehicleLogic.deleteEventListener(vehicleLogicListener);
        if (location != null) {
            location.locationFinish();
            location = null;
        }
        if (bitmapUtils != null){
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
    }

    private EventListener vehicleLogicListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            // Only event code 20 is handled; the progress dialog is dismissed for every status it
            // carries.
            switch (event.getCmdCode()) {
                case 20:
                    GoloProgressDialog.dismissProgressDialog(mContext);
                    switch (event.getStatusCode()) {
                        // Status 1 is the only success path; statuses 0 and 2 show the same
                        // failure toast and leave the screen open, and any other status does
                        // nothing beyond dismissing the dialog.
                        case 1:
                            if (isBound) {
                                if (carList != null && carList.size() > 0) {
                                    CarCord carcord = null;
                                    // Scans every car; if several share mine_car_id the last one
                                    // wins, and with no match nothing is written.
                                    for (int i = 0; i < carList.size(); i++) {
                                        if (carList.get(i).getMine_car_id().equals(
                                                mine_car_id)) {
                                            carcord = carList.get(i);
                                        }
                                    }
                                    if (carcord != null) {
                                        carcord.setPub_name(Shop_name);
                                        carcord.setPub_id(Shop_id);
                                        carcord.setPub_contact_phone(pub_contact_phone);
                                        carcord.setPub_signature(Shop_signature);
                                        carcord.setPub_url(Shop_face_url);
                                        // Persists the updated record, then replaces the current
                                        // car only when it is the same car, so the app-wide
                                        // current selection carries the new shop too.
                                        vehicleLogic.updateCarCarArchiveSql(carcord);
                                        if (currentcarcord.getMine_car_id().equals(
                                                carcord.getMine_car_id())) {
                                            vehicleLogic.setCurrentCar(carcord);
                                        }
                                    }
                                }
                            } else {
                                // 添加车辆跳转>>车辆绑定
                                Intent result = new Intent();
                                result.putExtra("pubName", Shop_name);
                                result.putExtra("pubId", Shop_id);
                                result.putExtra("pubUrl", Shop_face_url);
                                result.putExtra("pubSig", Shop_signature);
                                result.putExtra("pub_contact_phone", pub_contact_phone);
                                // For a car being added, the caller receives the shop fields under
                                // these keys instead of a database update.
                                setResult(RESULT_OK, result);
                            }
                            Toast.makeText(mContext, R.string.car_bind_bus_suc, Toast.LENGTH_SHORT)
                                    .show();
                            // Both success branches close this screen through the activity
                            // manager.
                            GoloActivityManager.create().finishActivity(AttentionBusinessmanActivity.class);
                            break;
                        case 0:
                            Toast.makeText(mContext, R.string.car_bind_bus_fail,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(mContext, R.string.car_bind_bus_fail,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 点击监听
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The official attention button opens the list of shops already followed.
            case R.id.attention_shop:// 官方关注按钮
                // 跳转到已关注商家界面
                Intent shopIntent = new Intent(this, ShopListAttentionActivity.class);
                startActivity(shopIntent);
                break;

            default:
                break;
        }
    }
}
