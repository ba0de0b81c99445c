/*
 * Feeds a list of bank account rows, each showing an account name, bank name, holder and number
 * plus a delete button. The owner supplies an onAdapterClickEvent callback at construction and a
 * list through setData. getView inflates or reuses a row, binds one AccountBean to it and routes
 * delete taps back to the callback with that row's bean. Rows are recycled through a ViewHolder
 * kept as the view tag, so each bind rewrites every field.
 */
package com.renvenix.seller.golo3.myaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.map.R;
import com.renvenix.seller.golo3.myaccount.entity.AccountBean;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	/**
	 * Callback for row actions; the id is that of the view that was tapped, so one handler can
	 * tell controls apart.
	 */
	public interface onAdapterClickEvent {
        public void onClickEvent(int id, AccountBean entity);
	}
    private Context context;
    private onAdapterClickEvent clickEvent;
    private List<AccountBean> data;
    private FinalBitmap utils;

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the list view keeps showing
     * old rows until the caller triggers a refresh.
     */
    public void setData(List<AccountBean> data) {
        this.data = data;
    }

    public List<AccountBean> getData() {
        return data;
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    private int yellow_normal;

    public AccountListAdapter(Context context, onAdapterClickEvent clickEvent) {
        this.context = context;
        this.clickEvent = clickEvent;
        this.utils = new FinalBitmap(context);
        // Starts with an empty list so getCount returns 0 before setData is called.
        this.data = new ArrayList<AccountBean>();
        context.getResources().getColor(R.color.gray_text_color);
        yellow_normal = context.getResources().getColor(R.color.yellow_normal);
    }

    @Override
    public int getCount() {
        // A null list, possible after setData(null), counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public AccountBean getItem(int position) {
        // Returns null for a null list; otherwise position must lie within the list's bounds.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.accounts_list_item, null);
            viewHolder.account_name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.account_name_list);
            // Caps the account name width at 13 ems.
            viewHolder.account_name.setMaxEms(13);
            viewHolder.bank_name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.bank_name_list);
            viewHolder.account_holder = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.card_holder_list);
            viewHolder.account_number = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.bank_account_list);
            viewHolder.rl_right_layout = convertView.findViewById(com.renvenix.golo3.seller.R.id.rl_right_layout);
            viewHolder.del = (Button)convertView.findViewById(com.renvenix.golo3.seller.R.id.accounts_del);
            convertView.setTag(viewHolder);
        }
        // Read back from the tag for both fresh and recycled rows, since the inflate branch has
        // just set it.
        viewHolder = (ViewHolder) convertView.getTag();
        final AccountBean entity = getItem(position);
        if (null != entity) {
            // Each field is set when its value is non-empty and cleared otherwise, so a recycled
            // row never shows the previous row's text.
            if (entity.getAccount_name() != null && entity.getAccount_name().length() > 0) {
                viewHolder.account_name.setText(entity.getAccount_name());
            } else {
                viewHolder.account_name.setText("");
            }
            if (entity.getBank_name() != null && entity.getBank_name().length() > 0) {
                viewHolder.bank_name.setText(entity.getBank_name());
            } else {
                viewHolder.bank_name.setText("");
            }
            if (entity.getAccount_holder() != null && entity.getAccount_holder().length() > 0) {
                viewHolder.account_holder.setText(entity.getAccount_holder());
            } else {
                viewHolder.account_holder.setText("");
            }
            if (entity.getAccount_number() != null && entity.getAccount_number().length() > 0) {
                viewHolder.account_number.setText(entity.getAccount_number());
            } else {
                viewHolder.account_number.setText("");
            }
            // The listener is replaced on every bind so it captures this position's entity;
            // otherwise a recycled row would report the bean it showed earlier.
            viewHolder.del.setClickable(true);
            viewHolder.del.setEnabled(true);
            viewHolder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the delete button's own id along with the bean bound to this row.
					clickEvent.onClickEvent(v.getId(), entity);
				}
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView looks them up only when a row is first inflated.
     */
    class ViewHolder {
        public View rl_right_layout;
        public TextView account_name;
        public TextView bank_name;
        public TextView account_holder;
        public TextView account_number;
        public Button del;
    }
}
