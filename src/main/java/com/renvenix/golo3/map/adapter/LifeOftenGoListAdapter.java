/*
 * Shows often-visited places, each row giving an address, a visit-count sentence with the number
 * highlighted, and an optional tag. setData replaces the held items, and updateItem swaps new data
 * into rows whose address matches. getView rebuilds the styled count text on every bind.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeOftenGoListAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<LiftFootOfenGoInfo> lifeFootOfenGoInfos = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Rebuilt for every row in getView; the field only keeps the most recent text.
     */
    private SpannableStringBuilder spannable;

    public LifeOftenGoListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null or empty list is ignored, so the rows shown before stay on screen and no refresh is
     * triggered.
     */
    public void setData(List<LiftFootOfenGoInfo> lifeFootOfenGoInfos) {
        if (null != lifeFootOfenGoInfos && 0 < lifeFootOfenGoInfos.size()) {
            this.lifeFootOfenGoInfos.clear();
            this.lifeFootOfenGoInfos.addAll(lifeFootOfenGoInfos);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Matches rows by address, not by position, and replaces every row whose address equals the
     * new one. If none match, nothing changes, though the list is still refreshed.
     */
    public void updateItem(LiftFootOfenGoInfo info) {
        for (int i = 0; i < lifeFootOfenGoInfos.size(); i++) {
            if (lifeFootOfenGoInfos.get(i).getAddress().equals(info.getAddress())) {
                lifeFootOfenGoInfos.set(i, info);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lifeFootOfenGoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeFootOfenGoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates life_often_go_item only when there is no recycled view, then fills address, count
     * and tag from the item at the position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.life_often_go_item, null);
            vHolder = new ViewHolder();

            vHolder.address = convertView.findViewById(R.id.item_address);
            vHolder.gotoNum = convertView.findViewById(R.id.item_goto_num);
            vHolder.tag = convertView.findViewById(R.id.item_goto_tag);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (null != lifeFootOfenGoInfos && 0 < lifeFootOfenGoInfos.size()) {
            LiftFootOfenGoInfo info = lifeFootOfenGoInfos.get(position);
            vHolder.address.setText(info.getAddress());
            // The count is put into the localized format string, then located again in the
            // finished text so only that number is styled.
            String count = String.valueOf(info.getCount());
            String text = String.format(mContext.getString(R.string.foot_print_often_go_num), "" + count);
            spannable = new SpannableStringBuilder(text);
            Log.v("LifeOftenGoListAdapter", "LifeOftenGoListAdapter" + text.length());
            // The yellow color and the 16sp size cover the first occurrence of the count in the
            // text. For example, count 12 styles the two characters starting where "12" first
            // appears; if the format text had those digits earlier, the span would land there
            // instead.
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal)),
                    text.indexOf(count), text.indexOf(count) + count.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(16)),
                    text.indexOf(count), text.indexOf(count) + count.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
            vHolder.gotoNum.setText(spannable);
            // An empty tag hides the tag view, and both branches set visibility so a recycled row
            // drops the previous tag.
            if (StringUtils.isEmpty(info.getTag())) {
                vHolder.tag.setVisibility(View.GONE);
            } else {
                vHolder.tag.setVisibility(View.VISIBLE);
                vHolder.tag.setText(info.getTag());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView address;

        TextView gotoNum;

        TextView tag;
    }
}
