/*
 * Shows the shop bound to one car and processes the results of binding and unbinding that shop
 * through the shared VehicleLogic. onCreate reads the car id, serial number, pub_id and an
 * optional shop entity from the intent, registers for commands 20 and 21, and takes a snapshot of
 * the car list and the current car. It then builds the list UI and fills it from the local shops
 * table. When command 21 succeeds, the shop fields are cleared on the matching car record, the
 * change is persisted, and the current car is refreshed if it is the same car. The shop is also
 * removed from the local table and the list. An empty-state view then offers navigation to
 * AttentionBusinessmanActivity.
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
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定店铺列表
 */
public class MyBoundBusinessmanActivity extends BaseActivity {
    /**
     * Assigned to the live instance in onCreate and cleared in onDestroy.
     */
    public static MyBoundBusinessmanActivity myBoundBusinessmanActivity;
    private Context mContext;
    /**
     * 网络加载图片
     */
    private FinalBitmap bitmapUtils;
    private CarCord currentcarcord;
    /**
     * 绑定店铺listView
     */
    private ShopListAdapter adapter;

    /**
     * 店铺ID
     */
    private String pub_id = "";
    /**
     * 店铺名称
     */
    private String Shop_name;
    /**
     * 店铺用户的ID
     */
    private String Shop_id;
    /**
     * 店铺用户的头像
     */
    private String Shop_face_url;
    /**
     * 店铺用户的签名
     */
    private String Shop_signature;
    /**
     * 店铺用户的电话
     */
    private String pub_contact_phone;
    private ArrayList<BaseShopEntity> list = new ArrayList<BaseShopEntity>();
    /**
     * 未关注的线下商家
     */
    private LinearLayout noAttentionShop;
    private Button attentionShop;

    /**
     * Holds the adapter row to remove after an unbind succeeds; -1 means no row.
     */
    private int mPosition = -1;
    /**
     * Snapshot of VehicleLogic's car list taken in onCreate. The unbind handler edits these
     * records in place.
     */
    private List<CarCord> carList;
    private String mine_car_id;
    private String searila_no;
    private BaseShopEntity myboundentity;
    private VehicleLogic vehicleLogic;
    /**
     * Receives only the command codes registered in onCreate: 20 is the bind result and UNBIND_MAINTENANCE is the
     * unbind result.
     */
    private EventListener vehicleLogicListener = new EventListener() {
        public void onEvent(Event<?> event) {
            switch (event.getCmdCode()) {
                case 20:
                    GoloProgressDialog.dismissProgressDialog(mContext);
                    // Status 1 reports success, while 0 and 2 both show the failure toast. Any
                    // other status only closes the progress dialog.
                    switch (event.getStatusCode()) {
                        case 1: {
                            Toast.makeText(mContext, R.string.car_bind_bus_suc, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 0: {
                            Toast.makeText(mContext, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 2: {
                            Toast.makeText(mContext, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    break;
                case VehicleLogic.UNBIND_MAINTENANCE:
                    GoloProgressDialog.dismissProgressDialog(MyBoundBusinessmanActivity.this);
                    // A result of exactly "365" shows the car_unbind_bus_years message and returns
                    // before any status handling, so nothing is removed in that case.
                    if (event.getResult().equals("365")) {
                        Toast.makeText(MyBoundBusinessmanActivity.this,
                                getString(R.string.car_unbind_bus_years), Toast.LENGTH_LONG).show();
                        return;
                    }
                    switch (event.getStatusCode()) {
                        case 1: {

                            // The adapter provides the index of the row being unbound. A negative
                            // index skips both the car update and the list removal.
                            mPosition = adapter.getunbindId();
                            if (mPosition >= 0) {
                                if (carList != null && carList.size() > 0) {
                                    CarCord carcord = null;
                                    // The loop has no break, so if several records share
                                    // mine_car_id, the last match is the one cleared.
                                    for (int i = 0; i < carList.size(); i++) {
                                        if (carList.get(i).getMine_car_id().equals(mine_car_id)) {
                                            carcord = carList.get(i);
                                        }
                                    }
                                    if (carcord != null) {
                                        carcord.setPub_name("");
                                        carcord.setPub_id("");
                                        carcord.setPub_contact_phone("");
                                        carcord.setPub_signature("");
                                        carcord.setPub_url("");
                                        // 同时设置当前车辆的绑定信息为空
                                        vehicleLogic.updateCarCarArchiveSql(carcord);
                                        // The current car is replaced only when it is the car just
                                        // cleared, so its in-memory copy also loses the shop
                                        // binding.
                                        if (currentcarcord.getMine_car_id().equals(carcord.getMine_car_id())) {
                                            vehicleLogic.setCurrentCar(carcord);
                                        }
                                    }
                                }

                                // The entity is deleted from the local shops table before it is
                                // removed from the list, because list.get(mPosition) must still
                                // resolve to it.
                                DaoMaster.getInstance().getSession().getShopsDao().delete(list.get(mPosition));
                                list.remove(mPosition);
                                adapter.notifyDataSetChanged();
                            }

                            // Once the last bound shop is gone, the no-data view appears with
                            // no_bound_shop and a vehicle_binds action.
                            if (list == null || list.isEmpty()) {
                                visNoData(0, R.string.no_bound_shop, R.string.vehicle_binds);
                            }
                        }
                        break;
                        case 0: {
                            Toast.makeText(MyBoundBusinessmanActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                        case 2: {
                            Toast.makeText(MyBoundBusinessmanActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myBoundBusinessmanActivity = this;
        shopsInterface = new ShopsInterface(mContext);
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("searila_no")) {
            searila_no = getIntent().getStringExtra("searila_no");
        }
        if (getIntent().hasExtra("pub_id")) {
            pub_id = getIntent().getStringExtra("pub_id");
        }
        if (getIntent().hasExtra("entity")) {
            myboundentity = (BaseShopEntity) getIntent().getSerializableExtra("entity");
        }
        // The listener is registered before the car snapshot and the UI are built. onDestroy
        // removes it again.
        this.vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        this.vehicleLogic.addEventListener(vehicleLogicListener,
                new int[]{20, VehicleLogic.UNBIND_MAINTENANCE});
        carList = vehicleLogic.getcarCordList();
        currentcarcord = vehicleLogic.getCurrentCarCord();
        initView(R.string.car_bind_bus, R.layout.attention_business);

        // initUI must run before initData, which uses the adapter and noAttentionShop created
        // there.
        initUI();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        bitmapUtils = new FinalBitmap(this);
        listview = (ListView) findViewById(R.id.listview_bus);
        adapter = new ShopListAdapter(this, bitmapUtils, true, true, searila_no);
        listview.setAdapter(adapter);
        noAttentionShop = (LinearLayout) findViewById(R.id.no_attention_shop);
        attentionShop = (Button) findViewById(R.id.attention_shop);
        attentionShop.setOnClickListener(this);
        // Every row opens ShopBindActivity with the same serial number and pub_id, whatever
        // position was tapped.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                Intent shopbind = new Intent(
                        MyBoundBusinessmanActivity.this,
                        ShopBindActivity.class);
                shopbind.putExtra("searila_no",
                        searila_no);
                shopbind.putExtra(
                        "pub_id", pub_id);
                shopbind.putExtra("isBound", true);
                startActivity(shopbind);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        GoloProgressDialog.showProgressDialog(mContext, getString(com.renvenix.golo3.map.R.string.string_loading));
        // The list holds at most one shop. The locally stored entity for pub_id is used first, and
        // the entity passed in the intent is used only when the table has none.
        BaseShopEntity entity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(pub_id);
        if (entity != null) {
            list.add(entity);
        } else if (myboundentity != null) {
            list.add(myboundentity);
        }
        // The adapter always exists here because initUI has run, so the loading dialog is closed
        // right after it was shown.
        if (adapter != null) {
            GoloProgressDialog.dismissProgressDialog(mContext);
            adapter.setData(list);
        }
        noAttentionShop.setVisibility(View.GONE);

    }

    /**
     * Shows the base empty-state view, whose click opens AttentionBusinessmanActivity for this car
     * with isBound set. The flag argument is not read.
     */
    private void visNoData(int flag, int noDataTishiResId, int... noDataClickResId) {
        showNodataView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shopIntent = new Intent(MyBoundBusinessmanActivity.this,
                        AttentionBusinessmanActivity.class);
                shopIntent.putExtra("mine_car_id", mine_car_id);
                shopIntent.putExtra("searila_no", searila_no);
                shopIntent.putExtra("isBound", true);
                startActivity(shopIntent);
            }
        }, noDataTishiResId, noDataClickResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vehicleLogic.deleteEventListener(vehicleLogicListener);
        if (myBoundBusinessmanActivity == this) {
            myBoundBusinessmanActivity = null;
        }
    }

    private ShopsInterface shopsInterface;

    private ListView listview;

    /**
     * 获取已关注的商家
     */
    private void updateAttentionShops() {
        shopsInterface.getAttentionShopList(
                new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, List<BaseShopEntity> result) {
                        // Only state 4 with code 0 and a non-null result rebuilds the list.
                        // Entries are kept only when shop_roles is non-empty and is neither "4"
                        // nor "6"; for example, roles "4", "6" and "1" leave just the "1" shop.
                        if (stateCode == 4) {
                            if (code == 0 && result != null) {
                                list.clear();
                                for (int i = 0; i < result.size(); i++) {
                                    BaseShopEntity baseShopEntity = result
                                            .get(i);
                                    if (!StringUtils.isEmpty(baseShopEntity.getShop_roles())
                                            && !"4".equals(baseShopEntity.getShop_roles()) && !"6".equals(baseShopEntity.getShop_roles())) {
                                        list.add(baseShopEntity);
                                    }
                                }
                                // A non-empty list shows the confirm icon in the title bar and
                                // hides the empty block, and an empty list reverses both.
                                if (list != null && list.size() > 0) {
                                    resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
                                    noAttentionShop.setVisibility(View.GONE);
                                } else {
                                    resetTitleRightMenu();
                                    noAttentionShop.setVisibility(View.VISIBLE);
                                }
                                adapter.setData(list);
                            }
                            // This runs for every state-4 response, including failed ones, so the
                            // adapter redraws even when the data is unchanged.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The attention button opens ShopListAttentionActivity without passing any extras.
            case R.id.attention_shop:
                Intent shopIntent = new Intent(this,
                        ShopListAttentionActivity.class);
                startActivity(shopIntent);
                break;
        }
    }
}
