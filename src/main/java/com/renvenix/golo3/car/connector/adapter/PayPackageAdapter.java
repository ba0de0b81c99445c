/*
 * Lists flow packages as rows with a radio button for choosing one. Each row shows the name,
 * validity, a struck-through old price, the price, a highlighted rebate amount and an image. The
 * selection lives in the states map, keyed by position as a string. The constructor marks position
 * 0 as chosen. A radio click clears every key, records the clicked row and calls
 * notifyDataSetChanged, so all rows redraw from the map. getSelectionPosition later reads the map
 * back to find the chosen index.
 */
package com.renvenix.golo3.car.connector.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.HashMap;
import java.util.List;

public class PayPackageAdapter extends BaseAdapter {
    private List<FlowPackageInfo> lists;
    private Context context;
    private FinalBitmap finalBitmap;
    private Drawable loadDrawable;
    /**
     * Maps a position string such as "2" to whether that row is selected. getView adds a false
     * entry for each row it binds that has no entry yet.
     */
    HashMap<String, Boolean> states = new HashMap<>();

    public PayPackageAdapter(Context context, List<FlowPackageInfo> lists){
        this.context = context;
        this.lists = lists;

        // Preselects the first row, so a selection exists before any click.
        states.put(String.valueOf(0), true);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row's root in XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_package_item, null);
            holder = new ViewHolder();
            holder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            holder.tvPackageFlow = (TextView) convertView.findViewById(R.id.tv_package_flow);
            holder.tvPackageValidity = (TextView) convertView.findViewById(R.id.tv_package_validity);
            holder.tvPackageOldPrice = (TextView) convertView.findViewById(R.id.tv_package_old_price);
            // Set only when a row is first created; recycled rows keep this paint flag.
            holder.tvPackageOldPrice.getPaint().setFlags(holder.tvPackageOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvPackagePrice = (TextView) convertView.findViewById(R.id.tv_package_price);
            holder.tvPackageRedEnvelope = (TextView) convertView.findViewById(R.id.tv_package_redenvelope);
            holder.tvPackageFlowIco = (ImageView) convertView.findViewById(R.id.flow_ico_img);
            holder.rdBtn = (RadioButton) convertView.findViewById(R.id.rb);

            // Created again whenever a fresh row is inflated. The fields then serve every row,
            // recycled ones included.
            finalBitmap = new FinalBitmap(context);
            loadDrawable = context.getResources().getDrawable(R.drawable.golo_other_default_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FlowPackageInfo flowPackageInfo = lists.get(index);
        holder.tvPackageName.setText(flowPackageInfo.packageName);
            holder.tvPackageValidity.setText(context.getString(R.string.pay_package_validity) + "："+ flowPackageInfo.packageValidity + context.getString(R.string.pay_package_validity_unit));
        holder.tvPackageOldPrice.setText("￥" + flowPackageInfo.packageOldPrice);
        holder.tvPackagePrice.setText("￥" + flowPackageInfo.packagePrice);

        // The rebate is the price times packageRebate as a percent. For example, a price of 30
        // with a rebate of 10 gives 30 × (10 / 100) = 3.0.
        Float flow_rebate = Float.valueOf(flowPackageInfo.packagePrice) * (Float.parseFloat(Integer.toString(flowPackageInfo.packageRebate)) / 100f);
        // The formatted rebate fills the message template. It is passed a second time, together
        // with the red colour, to getColorSpannBuilder.
        String redPacketStr = String.format(context.getString(R.string.used_hongbao_flow_str), StringUtils.num2Format.format(flow_rebate));
        holder.tvPackageRedEnvelope.setText(Utils.getColorSpannBuilder(context.getResources().getColor(R.color.red), redPacketStr, StringUtils.num2Format.format(flow_rebate)));
        holder.rdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every recorded row before setting the clicked one, so at most one entry
                // is true.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                // index is the position captured when this listener was attached. The listener is
                // replaced on every bind, so a recycled view reports its current position.
                states.put(String.valueOf(index), holder.rdBtn.isChecked());
                // Redraws so that every visible radio button reads its state from the map again.
                notifyDataSetChanged();
            }
        });
        finalBitmap.display(holder.tvPackageFlowIco, flowPackageInfo.packageImgurl, loadDrawable, loadDrawable);

        boolean res = false;
        // A missing key and a false value both leave the button unchecked. A missing key is also
        // stored as false, so the map grows to cover every bound position.
        if (states.get(String.valueOf(index)) == null || states.get(String.valueOf(index)) == false) {
            res = false;
            states.put(String.valueOf(index), false);

        } else {
            res = true;
        }

        // setChecked does not fire the OnClickListener, so binding never changes states.
        holder.rdBtn.setChecked(res);

        return convertView;
    }


    /**
     * Checks keys "0" up to size − 1 and returns the first one set to true, or 0 if none is.
     * Example: rows 0 to 3 are bound and row 2 is clicked; the map has four entries with only "2"
     * true, so the result is 2.
     */
    public int getSelectionPosition() {
        int position = 0;
        if (states != null) {
            int count = states.size();
            for (int i = 0; i < count; i++) {
                if (states.get(String.valueOf(i))) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Holds a row's child views in its tag, so recycled rows skip the lookups.
     */
    static class ViewHolder{
        TextView tvPackageName;

        TextView tvPackageFlow;
        TextView tvPackageValidity;
        TextView tvPackageOldPrice;
        View vview1;
        TextView tvPackagePrice;
        View vview2;
        TextView tvPackageRedEnvelope;
        TextView tvPackageNum;
        ImageView tvPackageFlowIco;
        RadioButton rdBtn;
    }
}
