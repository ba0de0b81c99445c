package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;

import java.util.List;

/**
 * 紧急救援类型的格子：每项一个写着类型名称的 CheckBox
 */
public class EmyConfGridViewAdapter extends BaseAdapter {

	private final List<EmyConfiguration> list;
	private final Context context;

	public EmyConfGridViewAdapter(List<EmyConfiguration> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.emy_conf_gridview_item, null);
		}
		((CheckBox) convertView.findViewById(R.id.childBox)).setText(list.get(position).getName());
		return convertView;
	}
}
