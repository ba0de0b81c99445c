/*
 * Shows group labels in a grid and lets the user select up to three of them. The starting
 * selection is copied from the GroupLogic singleton. Tapping a cell adds or removes its label in
 * selectIndexs and redraws the grid; selected cells are drawn with the pressed background and
 * green text. Callers read the result back through getSelectGroupLabel.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.group.GroupLogic.GroupLabel;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

public class CarGroupLabelGridAdapter extends BaseAdapter{
    
    public static final int SEARCH = 1;
    private Context context;
    private List<GroupLabel> groupLabels;
    /**
     * Holds the selected GroupLabel objects; every check goes through contains/remove, so matching
     * depends on GroupLabel equality.
     */
    private List<GroupLabel> selectIndexs;
    private int green_color;
    private int gray_color;
    
    public CarGroupLabelGridAdapter(Context context, List<GroupLabel> groupLabels){
        this.context = context;
        this.groupLabels = groupLabels;
        green_color = context.getResources().getColor(R.color.green_text_color);
        gray_color = context.getResources().getColor(R.color.gray_text_color);
        selectIndexs = new ArrayList<GroupLogic.GroupLabel>();
        // The saved labels are added to a new list, so toggling here does not change the
        // singleton's list.
        List<GroupLabel> labels = Singlton.getInstance(GroupLogic.class).getSelectGroupLabels();
        if (labels != null && !labels.isEmpty()) {
            selectIndexs.addAll(labels);
        }
    }
    
    /**
     * Returns the live selection list, not a copy.
     */
    public List<GroupLabel> getSelectGroupLabel(){
        return selectIndexs;
    }
    
    /**
     * Does not notify the view, so callers must call notifyDataSetChanged after swapping the list.
     */
    public void setGroupLabels(List<GroupLabel> groupLabels) {
        this.groupLabels = groupLabels;
    }
    
    @Override
    public int getCount() {
        // A null label list is treated as empty.
        return groupLabels == null? 0 : groupLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return groupLabels == null ? null : groupLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.gridview_item_discover_cargroup_search, null);
        }
        // The inflated layout's root must itself be a TextView, since it is cast directly.
        TextView txName = (TextView) convertView;
        GroupLabel groupLabel = (GroupLabel) getItem(position);
        txName.setText(groupLabel.name);
        // The position is kept in the tag so the listener can look up the label when the click
        // happens.
        txName.setTag(position);
        if (selectIndexs.contains(groupLabel)) {
            txName.setBackgroundResource(R.drawable.check_text_pres);
            txName.setTextColor(green_color);
        }else{
            txName.setBackgroundResource(R.drawable.check_text_def);
            txName.setTextColor(gray_color);
        }
        txName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int index = (Integer)v.getTag();
                GroupLabel object = (GroupLabel) getItem(index);
                // Deselecting is always allowed. Adding is refused at the limit: with 3 selected,
                // tapping a fourth shows the toast (formatted with 3) and returns before any
                // change or redraw.
                if (selectIndexs.contains(object)) {
                    selectIndexs.remove(object);
                }else{
                    // at most 3 labels can be selected
                    if (selectIndexs.size() >= 3) {
                        Toast.makeText(context, String.format(context.getString(com.renvenix.golo3.seller.R.string.select_max_more_label), 3),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    selectIndexs.add(object);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
