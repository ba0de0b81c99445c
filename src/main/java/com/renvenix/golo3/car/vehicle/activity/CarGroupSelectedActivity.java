/*
 * Lets the user pick one of their cars to share, then a set of weekdays, and returns both to the
 * caller. initUI fills a ShareCarAdapter with cars from VehicleLogic and sets the tip text from
 * intent flags. The confirm button, only when a car is selected, starts SelectSharedDateActivity
 * for a result. onActivityResult keeps the returned week JSON and builds two JSON strings from the
 * adapter, one keyed by plate and one by car id, before finishing with RESULT_OK.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.ShareCarAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarGroupSelectedActivity extends BaseActivity {
    private static final String TAG = CarGroupSelectedActivity.class.getName();
    private ListView car_listview;
    private ShareCarAdapter share_car_adapter;
    /**
     * Request code for the date screen; onActivityResult matches it as the literal 0.
     */
    private static final int GETDATE = 0;
    public static final String APPLY_CARGROUP_TIP = "apply_cargroup_tip";
    public static final String DATA_JSON = "get_json";
    public static final String DATA_JSON_CAR_ID = "data_json_car_id";
    public static final String GET_CAR_ID = "carId";
    public static final String GET_CAR_PLATE = "car_plate";

    /**
     * JSON array text from the date screen; getjsonstring parses it, so it must be set before that
     * method runs.
     */
    String week;

    public static final String DATA_CAR_LAST_SELECTION = "data_car_last_selection";

    private boolean needShowTip = false;
    private boolean multi_session = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        initView(R.string.share_car, R.layout.car_vehicle_group_layout,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        car_listview = (ListView) findViewById(R.id.car_vehicle_group_listview);
        TextView apply_cargroup_tip = (TextView) findViewById(R.id.apply_cargroup_tip);
        // Tip text and visibility are decided in order: the plain flag, then the event flag, then
        // multi-session with or without cars, each later rule overriding an earlier one.
        needShowTip = getIntent().getBooleanExtra(APPLY_CARGROUP_TIP, false);
        if (needShowTip) {
            apply_cargroup_tip.setVisibility(View.VISIBLE);
        } else {
            apply_cargroup_tip.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("multi_session")) {
            multi_session = getIntent().getBooleanExtra("multi_session", false);
        }

        if (getIntent().hasExtra("event_share_car_tips") && getIntent().getBooleanExtra("event_share_car_tips", false)) {
            apply_cargroup_tip.setText(R.string.event_need_car_tips);
            apply_cargroup_tip.setVisibility(View.VISIBLE);
        }

        String car_last_selection = getIntent().getStringExtra(DATA_CAR_LAST_SELECTION);
        Log.i(TAG, "car_last_selection = " + car_last_selection);

        List<CarCord> carCordsList = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 4, 1);
        if (carCordsList != null && carCordsList.size() > 0) {
            // One list of nine true flags per car, keyed by row position: with three cars, keys 0,
            // 1 and 2 each map to nine trues.
            HashMap<Integer, List<Boolean>> list = new HashMap<Integer, List<Boolean>>();
            for (int i = 0; i < carCordsList.size(); i++) {
                List<Boolean> lst = new ArrayList<Boolean>();
                for (int j = 0; j < 9; j++) {
                    lst.add(true);
                }
                list.put(i, lst);
            }
            share_car_adapter = new ShareCarAdapter(this, carCordsList, list, multi_session);
            car_listview.setAdapter(share_car_adapter);
            // Restores the previously chosen car when the caller passed one.
            if (!CommonUtils.isEmpty(car_last_selection)) {
                share_car_adapter.setSelectCar(car_last_selection);
            }
            if (multi_session) {
                apply_cargroup_tip.setVisibility(View.VISIBLE);
                apply_cargroup_tip.setText(R.string.selct_car_share_trajectory);
            }
        } else {
            if (multi_session) {
                apply_cargroup_tip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void rightClick(int rightId) {
        super.rightClick(rightId);
        switch (rightId) {
            case 0:
                // With no cars the adapter is never created, so confirm just closes the screen
                // without a result.
                if (share_car_adapter == null) {
                    GoloActivityManager.create().finishActivity();
                    return;
                }
                JSONObject json_car_id = share_car_adapter.getCarIdJson();
                // Confirm needs both the car-id JSON and a selected car; otherwise a toast asks
                // for at least one car and the date screen is not opened.
                if (json_car_id == null || CommonUtils.isEmpty(share_car_adapter.getcurrentcord())) {
                    Toast.makeText(context, R.string.car_group_share_least_tip, Toast.LENGTH_LONG).show();
                    break;
                }

                Intent it = new Intent(this, SelectSharedDateActivity.class);
                startActivityForResult(it, GETDATE);
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Without a "week" extra nothing is returned and the screen stays open.
                    if (data.hasExtra("week")) {
                        // week is stored first because both getjsonstring calls below parse it.
                        week = data.getStringExtra("week");
                        Intent result = new Intent();
                        result.putExtra(DATA_JSON, getjsonstring(1));
                        result.putExtra(GET_CAR_ID, share_car_adapter.getcurrentcord());
                        result.putExtra(DATA_JSON_CAR_ID, getjsonstring(2));
                        result.putExtra(GET_CAR_PLATE, share_car_adapter.getSelectCarPlate());
                        setResult(RESULT_OK, result);
                        GoloActivityManager.create().finishActivity();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * lcode 2 starts from the car-id JSON and uses the selected car id as the key; lcode 1 starts
     * from the plate JSON and uses the selected plate. Either way the week array is put under that
     * key's object and the whole object is serialized. An empty key, any other lcode, or a
     * JSONException from bad week text or a missing key yields "".
     */
    private String getjsonstring(int lcode) {
        String resultsString = "";
        if (lcode == 2) {
            if (!CommonUtils.isEmpty(share_car_adapter.getcurrentcord())) {
                try {
                    JSONArray json1 = new JSONArray(week);
                    JSONObject json = share_car_adapter.getCarIdJson();
                    json.getJSONObject(share_car_adapter.getcurrentcord()).put("week", json1);
                    resultsString = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (lcode == 1) {
            if (!CommonUtils.isEmpty(share_car_adapter.getSelectCarPlate())) {
                try {
                    JSONArray json1 = new JSONArray(week);
                    JSONObject json = share_car_adapter.getJson();
                    json.getJSONObject(share_car_adapter.getSelectCarPlate()).put("week", json1);
                    resultsString = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultsString;
    }
}
