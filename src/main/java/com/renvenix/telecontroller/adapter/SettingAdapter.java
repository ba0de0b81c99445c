/*
 * Feeds a list view of settings entries, each row showing the item's icon and name. Rows are
 * recycled through convertView.
 */
package com.renvenix.telecontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.SettingItem;
import com.renvenix.telecontroller.util.comm.L;

import java.util.List;

public class SettingAdapter extends BaseAdapter{
	private List<SettingItem> items;
	private Context context;

	public SettingAdapter() {
		super();
		
	}

	public SettingAdapter(Context context,List<SettingItem> items) {
		super();
		this.items = items;
		 this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SettingItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SettingItem settingItem = getItem(position);
		// Rows are recycled, so the icon and name are set again for every position.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
			
		}
		settingItem.getId();
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// The item's resource id is set as the background, not the image source.
		iv_icon.setBackgroundResource(settingItem.getRes());
		
		TextView btn_setting_item = (TextView) convertView.findViewById(R.id.tv_setting_item);
		btn_setting_item.setText(settingItem.getName());
		
		
		// The selected flag is only logged; it does not change the row.
		L.v("------>settingItem.isSelected():"+settingItem.isSelected());
		return convertView;
	}

}
