/*
 * Shows emergency orders as rows of a list view. Callers add records with setData, mark one as
 * grabbed with updateList, or empty the list with clearList, and each call refreshes the view.
 * getView inflates a row layout only when there is no view to reuse, keeps its child views in a
 * ViewHolder stored as the view's tag, and fills it from the record at that position. Each row
 * shows a title, the publish date and the formatted money, and hides the pay button and the status
 * text. getEmys returns the backing list itself, so changes made through it change what the
 * adapter shows.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * setData appends to this list and clearList empties it, but the field is never reassigned, so
     * a list returned by getEmys stays current.
     */
    private List<EmergencyMy> emys = new ArrayList<EmergencyMy>();

    private LayoutInflater inflater = null;

    public EmergencyAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces, so repeated calls build up pages; call clearList first to
     * start over.
     */
    public void setData(List<EmergencyMy> list) {
        emys.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only the first record whose id equals emy_id is marked. Record ids must be non-null. The
     * view is refreshed even when nothing matches.
     */
    public void updateList(String emy_id) {
        for (int i = 0; i < emys.size(); ++i) {
            if (emys.get(i).getId().equals(emy_id)) {
                emys.get(i).setIs_grab(1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emys.size();
    }

    @Override
    public Object getItem(int position) {
        return emys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id points to a different record after the list is
        // cleared or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder orderHolder = null;
        EmergencyMy emy = emys.get(position);

        if (convertView == null) {
            orderHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.one_key_order_item, null);
            // 工单类型
            orderHolder.orderTypeTView = (TextView) convertView
                    .findViewById(R.id.order_type);
            // 工单状态
            orderHolder.orderStatusTView = (TextView) convertView
                    .findViewById(R.id.order_status);
            // 支付按钮
            orderHolder.orderPayBtn = (Button) convertView
                    .findViewById(R.id.order_pay_btn);
            // 工单icon
            orderHolder.orderIcon = (ImageView) convertView
                    .findViewById(R.id.order_icon);
            // 工单名称
            orderHolder.orderNameTView = (TextView) convertView
                    .findViewById(R.id.order_name);
            // 业务名称
            orderHolder.orderBussName = (TextView) convertView
                    .findViewById(R.id.order_buss_name);
            // 支付时间
            orderHolder.orderPayTimeTView = (TextView) convertView
                    .findViewById(R.id.order_pay_time);
            // 有效时间
            orderHolder.orderValidTView = (TextView) convertView
                    .findViewById(R.id.order_valid_data);
            // 价值
            orderHolder.orderValueTView = (TextView) convertView
                    .findViewById(R.id.order_value);
            // 分割线
            orderHolder.order_list_line = convertView
                    .findViewById(R.id.order_list_line);

            convertView.setTag(orderHolder);
        } else {
            orderHolder = (ViewHolder) convertView.getTag();
        }

        // A reused row still holds the previous record's state, so every field the bind touches is
        // reset here.
        orderHolder.orderPayBtn.setVisibility(View.GONE);
        // The title is cleared first so that a reused row does not keep the old name when the
        // record has neither a configuration nor a tag.
        orderHolder.orderNameTView.setText("");
        if (emy.getConfiguration() != null && emy.getConfiguration().size() > 0){
            orderHolder.orderNameTView.setText(mContext.getString(R.string.one_key_emergency_title) + "-" + emy.getConfiguration().get(0).getName());
        }
        // This runs after the configuration branch, so a non-empty tag wins. For example, a first
        // configuration named "A" with tag "B" gives "<title>-B".
        if (!StringUtils.isEmpty(emy.getTag())){
            orderHolder.orderNameTView.setText(mContext.getString(R.string.one_key_emergency_title) + "-" + emy.getTag());
        }
        orderHolder.orderStatusTView.setVisibility(View.GONE);

        // getTime is taken as seconds. Multiplying by 1000L does the sum in long arithmetic, so
        // 1000 s becomes 1,000,000 ms before formatting.
        orderHolder.orderValidTView.setText(mContext.getString(R.string.published_date) + ":"
                + DateUtil.getTimeByMillis(emy.getTime() * 1000L, "yyyy-MM-dd"));
        orderHolder.orderValueTView.setText(StringUtils.getFormatPriceMoney(emy
                .getMoney()));

        return convertView;
    }

    /**
     * Holds the child views found once when the row is inflated, so later binds skip the
     * findViewById lookups.
     */
    class ViewHolder {
        public TextView orderTypeTView; // 工单类型
        public TextView orderStatusTView; // 工单状态
        public Button orderPayBtn; // 工单支付按钮
        public ImageView orderIcon; // 工单图标
        public TextView orderNameTView; // 工单名称
        public TextView orderBussName; // 业务名称，暂未使用
        public TextView orderPayTimeTView; // 支付时间
        public TextView orderValidTView; // 有效时间
        public TextView orderValueTView; // 工单价值
        public View order_list_line; // 分割线
    }

    public void clearList() {
        emys.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<EmergencyMy> getEmys() {
        return emys;
    }
}
