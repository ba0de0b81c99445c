/*
 * Shows a list of strings, one row per string, in an AdapterView. Each row's layout is inflated
 * once per recycled view, and its text field is cached in a holder stored as the view's tag. The
 * holder bound most recently is also kept in a field and returned by getViewHolder.
 */
package com.renvenix.golo3.car.connector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 休眠时间适配器
 */
public class ContentSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> dormancyTimes;

    public ContentSelectAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        dormancyTimes = list;
    }

    /**
     * Overwritten on every getView call, so it points at whichever row was bound last, not at any
     * particular position.
     */
    private ViewHolder viewHolder;

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, the same as an empty one.
        return dormancyTimes == null || dormancyTimes.isEmpty() ? 0 : dormancyTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return dormancyTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params while the AdapterView does the attaching itself.
            convertView = inflater.inflate(R.layout.list_wifi_dormancy_time, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtDormancyTime = (TextView) convertView.findViewById(R.id.txtDormancyTime);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder saved in their tag, which skips findViewById.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String dormancyTime = dormancyTimes.get(position);
        viewHolder.txtDormancyTime.setText(dormancyTime);

        return convertView;
    }

    private class ViewHolder {
        public TextView txtDormancyTime;
    }

}
