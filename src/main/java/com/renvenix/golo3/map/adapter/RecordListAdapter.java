/*
 * Lists driving trip records grouped by day, with two row kinds: a full trip row and a date-only
 * row for entries without a trip id. Incoming lists go through RecordLogic.calcuateArray before
 * they are held. getView picks the layout and holder from getItemViewType and fills duration,
 * fuel, mileage, places, remark and clock times. It then calls showTitle to print a day header
 * only where the day changes from the row above.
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

/**
 * @ClassName: RecordListAdapter
 * @Description:(行车记录Adapter)
 */
public class RecordListAdapter extends BaseAdapter {
    /**
     * The two view-type values returned by getItemViewType; they must stay below getViewTypeCount.
     */
    private final int DATA_TYPE = 0;
    private final int NO_DATA_TYPE = 1;
    private Context context;
    private LayoutInflater inflate;
    private List<RecordInfo> list;

    /**
     * A null list is kept as null, which getCount reports as zero rows. Any other list must be an
     * ArrayList, because it is cast before being passed to RecordLogic.calcuateArray.
     */
    public RecordListAdapter(Context context, List<RecordInfo> list) {
        if (list == null) {
            this.list = list;
        } else {
            this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        }
        this.context = context;
    }

    public RecordListAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    /**
     * Takes the same path as the list constructor, so newly supplied data is also passed through
     * RecordLogic.calcuateArray before the refresh.
     */
    public void notifyDataSetChanged(List<RecordInfo> list) {
        if (list == null) {
            this.list = list;
        } else {
            this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Declaring two types makes the list recycle a view only into rows of the same type, so the
     * tag cast in getView always matches the holder class.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A null trip id marks a date-only row; every other entry is a full trip row.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getTripId() == null) {
            return NO_DATA_TYPE;
        } else {
            return DATA_TYPE;
        }

    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewEmptyHolder viewNoHolder = null;
        RecordInfo date = list.get(position);
        // The layout and holder class both depend on the type, so a fresh view gets the trip
        // layout or the empty layout, and its tag stores the matching holder.
        if (convertView == null) {
            if (type == DATA_TYPE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.map_record_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.map_record_empty_item, null);
                viewNoHolder = new ViewEmptyHolder(convertView);
                convertView.setTag(viewNoHolder);
            }

        } else {
            if (type == DATA_TYPE) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewNoHolder = (ViewEmptyHolder) convertView.getTag();
            }
        }

        if (type == DATA_TYPE) {
            // The leading space separates the value from the label in the layout, and a missing
            // place shows "--".
            viewHolder.departure.setText(" " + (date.getDeparture() == null ? "--" : date.getDeparture()));
            viewHolder.destination.setText(" " + (date.getDestination() == null ? "--" : date.getDestination()));
            showTitle(date, viewHolder, position);
            // Zero drive time shows "--". Otherwise the value is truncated to int and given to
            // DateUtil.getTotalTime as a string.
            if (date.getDrivetime() != 0) {
                viewHolder.duration.setText(DateUtil.getTotalTime((int) date.getDrivetime() + ""));
            } else {
                viewHolder.duration.setText("--");
            }
            if (date.getOilResult() != 0) {
                // Fuel below 0.1 is shown in millilitres. For example, 0.05 becomes 50 before
                // formatting and shows with "mL", while 0.5 stays in litres with "L".
                if (date.getOilResult() < 0.1) {
                    double oil = date.getOilResult() * 1000;
                    viewHolder.fuel.setText(RecordLogic.parsenDouble(oil) + "mL");
                } else {
                    viewHolder.fuel.setText(RecordLogic.parsenDouble(date.getOilResult()) + "L");
                }
            } else {
                viewHolder.fuel.setText("--");
            }
            if (date.getMileResult() != 0) {
                // Mileage below 1 is shown in metres. For example, 0.35 becomes 350 with "m",
                // while 12.4 stays in kilometres with "km", and exactly 0 shows "--".
                if (date.getMileResult() < 1) {
                    double mile = date.getMileResult() * 1000;
                    viewHolder.mileage.setText(RecordLogic.parsenDouble(mile) + "m");
                } else {
                    viewHolder.mileage.setText(RecordLogic.parsenDouble(date.getMileResult()) + "km");
                }
            } else {
                viewHolder.mileage.setText("--");
            }
            // Only null hides the remark; an empty remark still shows the remark label.
            if (date.getRemark() != null) {
                viewHolder.remark.setVisibility(View.VISIBLE);
                viewHolder.remark.setText(context.getString(R.string.remark) + date.getRemark());
            } else {
                viewHolder.remark.setVisibility(View.GONE);
            }
            // Start and end are printed as hours and minutes in DateUtil.GMT8, the same zone
            // showTitle uses for the day, so clock times and headers agree.
            viewHolder.s_time.setText("" + DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "HH:mm", DateUtil.GMT8));
            viewHolder.e_time.setText("" + DateUtil.getTimeByTimeStampMillis(date.getEndTime(), "HH:mm", DateUtil.GMT8));
        } else {
            viewNoHolder.date.setText(date.getDate());
        }

        return convertView;
    }

    /**
     * The first row always gets a header. Any later row compares its start day, formatted as
     * yyyy-MM-dd in GMT8, with the start day of the row directly above, whatever that row's type.
     * Equal days hide the header, different days show it. If either formatted day is null, the
     * header is shown.
     */
    private void showTitle(RecordInfo date, ViewHolder viewHolder, int position) {
        TextView tvDate = viewHolder.date;
        if (position == 0) {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8));
        } else {
            int y = position - 1;
            RecordInfo yinfo = list.get(y);
            String yInfoDate = DateUtil.getTimeByTimeStampMillis(yinfo.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8);
            if (yInfoDate != null
                    && DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8) != null) {
                if (yInfoDate.compareTo(DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8)) == 0) {
                    tvDate.setVisibility(View.GONE);
                } else {
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8));
                }
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8));
            }
        }
    }

    /**
     * Binds the trip-row layout. The constructor runs once per inflated view, so the lookups are
     * not repeated when rows are recycled.
     */
    static class ViewHolder {

        private TextView duration;
        private TextView avgSpeed;
        private TextView mileage;
        private TextView avgFuel;
        private TextView fuel;
        private TextView e_time;
        private TextView s_time;
        private TextView departure;
        private TextView destination;
        private TextView date;
        private TextView remark;

        public ViewHolder(View view) {
            duration = (TextView) view.findViewById(R.id.duration);
            avgSpeed = (TextView) view.findViewById(R.id.avgSpeed);
            mileage = (TextView) view.findViewById(R.id.mileage);
            avgFuel = (TextView) view.findViewById(R.id.avgFuel);
            fuel = (TextView) view.findViewById(R.id.fuel);
            e_time = (TextView) view.findViewById(R.id.e_time);
            s_time = (TextView) view.findViewById(R.id.s_time);
            departure = (TextView) view.findViewById(R.id.departure);
            destination = (TextView) view.findViewById(R.id.destination);
            date = (TextView) view.findViewById(R.id.date);
            remark = (TextView) view.findViewById(R.id.remark);
        }
    }

    /**
     * Holds the single day label of the date-only layout, which uses the id date2.
     */
    static class ViewEmptyHolder {
        private TextView date;

        public ViewEmptyHolder(View view) {
            this.date = (TextView) view.findViewById(R.id.date2);
        }
    }
}
