/*
 * Binds a list of RecordInfo summaries to rows of the map_record_sum_list layout, one row per
 * entry, showing date, trip count, drive time, fuel, mileage, average fuel and average speed.
 * Every incoming list is first passed through RecordLogic.calcuateArray, and only the returned
 * list is kept, so row positions refer to that result and not to the caller's list. Small amounts
 * are scaled to a smaller unit, and zero values fall back to placeholder text.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSunAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the list returned by RecordLogic.calcuateArray; it stays null until a list is
     * supplied, and getCount then reports 0.
     */
    private List<RecordInfo> list;

    private LayoutInflater inflate;

    public RecordSunAdapter(Context context) {
        super();
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows and then refreshes the view. The argument is cast to ArrayList, so passing
     * any other List type throws ClassCastException before anything changes.
     */
    public void notifyDataSetChanged(List<RecordInfo> list) {
        this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        super.notifyDataSetChanged();
    }

    public RecordSunAdapter(Context context, List<RecordInfo> list) {
        super();
        this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range guard here, so callers must use positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        getItemViewType(position);
        RecordInfo recordInfo = list.get(position);

        ViewHolder viewHolder;
        // a fresh row is always inflated, the recycled view is not reused
        if (true) {
            view = LayoutInflater.from(context).inflate(R.layout.map_record_sum_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.date.setText(recordInfo.getDate());
        viewHolder.tripCount.setText(recordInfo.getTripCount() + context.getString(R.string.map_trip_segment));

        if (recordInfo.getDrivetime() != 0.0) {
            // The drive time is truncated toward zero before formatting: 3600.7 becomes "3600" and
            // is handed to DateUtil.getTotalTime.
            String tempTotalTime = "" + (int) recordInfo.getDrivetime();
            viewHolder.duration.setText(DateUtil.getTotalTime(tempTotalTime));
        } else {
            viewHolder.duration.setText(context.getString(R.string.load_data_null));
        }

        if (recordInfo.getOilResult() != 0.0) {
            // Amounts below 0.1 L are shown in millilitres: 0.05 becomes 50, which is formatted by
            // parsenDouble and given "mL". A value of 0.25 stays in litres.
            if (recordInfo.getOilResult() < 0.1) {
                double oilResultData = recordInfo.getOilResult() * 1000;
                viewHolder.fuel.setText(RecordLogic.parsenDouble(oilResultData) + "mL");
            } else {
                viewHolder.fuel.setText(RecordLogic.parsenDouble(recordInfo.getOilResult()) + "L");
            }
        } else {
            viewHolder.fuel.setText("--L");
        }
        if (recordInfo.getMileResult() != 0.0) {
            // Values below 1 km are converted to metres, so 0.4 is shown through 400 with "m".
            // Exactly 0 was already sent to the placeholder branch.
            if (recordInfo.getMileResult() < 1) {
                double mileResultData = recordInfo.getMileResult() * 1000;
                viewHolder.mileage.setText(RecordLogic.parsenDouble(mileResultData) + "m");
            } else {
                viewHolder.mileage.setText(RecordLogic.parsenDouble(recordInfo.getMileResult()) + "km");
            }
        } else {
            viewHolder.mileage.setText(context.getString(R.string.load_data_null));
        }
        // The test is on the formatted text, not on the raw number. Any average whose parsenDouble
        // output is exactly "0" gets "--L/100km".
        if (!RecordLogic.parsenDouble(recordInfo.getAvgFuel()).equals("0")) {
            viewHolder.avgFuel.setText(RecordLogic.parsenDouble(recordInfo.getAvgFuel()) + "L/100km");
        } else {
            viewHolder.avgFuel.setText("--L/100km");
        }
        // This uses the same formatted-text test as the average fuel, but the placeholder here is
        // the load_data_null string.
        if (!RecordLogic.parsenDouble(recordInfo.getAvgSpeed()).equals("0")) {
            viewHolder.avgSpeed.setText(RecordLogic.parsenDouble(recordInfo.getAvgSpeed()) + "km/h");
        } else {
            viewHolder.avgSpeed.setText(context.getString(R.string.load_data_null));
        }

        return view;
    }

    /**
     * Holds the seven text views, looked up once for each inflated row and stored as that row's
     * tag.
     */
    static class ViewHolder {

        private TextView duration;
        private TextView avgSpeed;
        private TextView mileage;
        private TextView avgFuel;
        private TextView fuel;
        private TextView tripCount;
        private TextView date;

        public ViewHolder(View itemView) {
            duration = (TextView) itemView.findViewById(R.id.duration);
            avgSpeed = (TextView) itemView.findViewById(R.id.avgSpeed);
            mileage = (TextView) itemView.findViewById(R.id.mileage);
            avgFuel = (TextView) itemView.findViewById(R.id.avgFuel);
            fuel = (TextView) itemView.findViewById(R.id.fuel);
            tripCount = (TextView) itemView.findViewById(R.id.trip_count);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
