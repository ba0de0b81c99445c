/*
 * Fetches and lists the traffic violation records of one car. onCreate copies the car and city
 * extras from the intent, sets up the list, then calls getRecords once, which passes those values
 * to CarArchivesInterface.GetIlleageRecord. On success the callback replaces data, sorts it in
 * reverse natural order and refreshes Adapter, which reads data directly. Empty or failed results
 * show a no-data view instead.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.RefreshListView;

import java.util.Collections;
import java.util.List;

/**
 * 违章
 */
public class VehicleQueryViolationRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header and footer views are removed in initview, so the list shows plain rows only.
     */
    private RefreshListView mListviewRecord;
    private CarArchivesInterface carArchivesInterface;
    /**
     * Replaced by each successful response and null before the first one; Adapter treats null as
     * zero rows.
     */
    private List<IlleageRecord> data;
    private Adapter adapter;
    /**
     * Unlike the strings below, stays null when the extra is missing.
     */
    private String mine_car_id;
    /**
     * These default to empty strings so the length and substring calls in getRecords do not fail
     * when an extra is absent.
     */
    private String mine_car_plate_num = ""; //车牌号
    private String car_brand_vin = ""; //vin 车架号
    private String car_engine_num = ""; //发动机号
    private String city_name = "";
    private String city_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.event_detail, R.layout.maintenance_record_refreshlistview);
        carArchivesInterface = new CarArchivesInterface(this);
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }

        if (getIntent().hasExtra("mine_car_plate_num")) {
            mine_car_plate_num = getIntent().getStringExtra("mine_car_plate_num");
        }

        if (getIntent().hasExtra("car_brand_vin")) {
            car_brand_vin = getIntent().getStringExtra("car_brand_vin");
        }

        if (getIntent().hasExtra("car_engine_num")) {
            car_engine_num = getIntent().getStringExtra("car_engine_num");
        }

        if (getIntent().hasExtra("city_name")) {
            city_name = getIntent().getStringExtra("city_name");
        }

        if (getIntent().hasExtra("city_code")) {
            city_code = getIntent().getStringExtra("city_code");
        }

        initview();

        // The request is sent once per creation; tapping the no-data view does not retry it.
        getRecords();
    }

    private void initview() {
        mListviewRecord = (RefreshListView) findViewById(R.id.listview_record);
        mListviewRecord.removeHeadView();
        mListviewRecord.removeFootView();
        mListviewRecord.setBackgroundColor(getResources().getColor(R.color.white));
        adapter = new Adapter();
        // The adapter is attached while data is still null, so the list starts empty until the
        // response arrives.
        mListviewRecord.setAdapter(adapter);
    }

    private void getRecords() {
        // The loading state is set before the request; the callback clears it first on every
        // response, success or failure.
        setLoadViewVisibleOrGone(false, com.renvenix.golo3.map.R.string.string_loading);
        // 车牌前两位为省份简称，车牌号过短时整体传入
        carArchivesInterface.GetIlleageRecord(false, mine_car_id, city_code, city_name,
                mine_car_plate_num.length() >= 2 ? mine_car_plate_num.substring(0, 2) : mine_car_plate_num,
                mine_car_plate_num, car_brand_vin, car_engine_num,
                new HttpResponseEntityCallBack<List<IlleageRecord>>() {
                    @Override
                    public void onResponse(int actionId, int id, int errorCode, String message,
                            List<IlleageRecord> response) {
                        setLoadViewVisibleOrGone(false);
                        // Error code 0 means success; any other code shows the load-failed view.
                        if (errorCode == 0) {
                            if (data != null && data.size() > 0) {
                                data.clear();
                            }
                            data = response;
                            if (null != data && data.size() > 0) {
                                goneNoDataView();
                                // Sorting uses IlleageRecord's own natural order, and reversing
                                // turns it descending; for example ascending a, b, c becomes c, b,
                                // a.
                                Collections.sort(data);
                                Collections.reverse(data);
                                mListviewRecord.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                // The listener is empty, so tapping the no-data view does nothing.
                                showNodataView(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, R.string.car_no_date);
                            }
                        } else {
                            showNodataView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, R.string.load_data_failed);
                        }
                    }
                });
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for both null and empty data, so the list draws no rows before or without
            // a response.
            int size = 0;
            if (data != null && !data.isEmpty()) {
                size = data.size();
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag and skips inflating and looking
            // up views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VehicleQueryViolationRecordActivity.this).inflate(R.layout.illegal_information_items, null);
                holder.item_date = (TextView) convertView.findViewById(R.id.violation_time_title);//违法日期
                holder.car_plate = (TextView) convertView.findViewById(R.id.car_plate);//车牌
                holder.time = (TextView) convertView.findViewById(R.id.violation_time);//时间
                holder.place = (TextView) convertView.findViewById(R.id.violation_place);//地点
                holder.reason = (TextView) convertView.findViewById(R.id.violation_whay);//行为
                holder.document_number = (TextView) convertView.findViewById(R.id.document_number);//文书编号
                holder.money = (TextView) convertView.findViewById(R.id.fine);//罚款
                holder.scores = (TextView) convertView.findViewById(R.id.penalty);//罚分

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the part before the first space goes in the header: "day time" shows "day". A
            // value without a space is shown whole, and getStr keeps a null date from reaching
            // split.
            String[] dateTimes = getStr(data.get(position).getViolation_date()).split(" ");
            if (dateTimes.length > 1) {
                holder.item_date.setText(dateTimes[0]);
            } else {
                holder.item_date.setText(getStr(data.get(position).getViolation_date()));
            }
            holder.car_plate.setText(getStr(data.get(position).getCar_num()));
            // The time field shows the full date string, including any part after the space.
            holder.time.setText(getStr(data.get(position).getViolation_date()));
            holder.place.setText(getStr(data.get(position).getViolation_area()));
            holder.reason.setText(getStr(data.get(position).getViolation_action()));
            holder.document_number.setText(getStr(data.get(position).getViolation_number()));
            holder.money.setText(getStr(data.get(position).getViolation_money()));
            holder.scores.setText(getStr(data.get(position).getViolation_score()));
            return convertView;
        }

        class ViewHolder {
            TextView car_plate;
            TextView item_date;
            TextView time;
            TextView place;
            TextView reason;
            TextView document_number;
            TextView money;
            TextView scores;
        }
    }

    /**
     * Returns the value unchanged unless CommonUtils.isEmpty reports it empty, and then returns an
     * empty string, so the row views never get null text.
     */
    private String getStr(String strname) {
        String strs = "";
        if (!CommonUtils.isEmpty(strname)) {
            strs = strname;
        }
        return strs;
    }

}
