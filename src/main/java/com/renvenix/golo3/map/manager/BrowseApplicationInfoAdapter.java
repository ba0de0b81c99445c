package com.renvenix.golo3.map.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 已安装地图应用列表（图标和名称）
 */
public class BrowseApplicationInfoAdapter extends BaseAdapter {
	private final List<PackageInfo> list;
	private final PackageManager pm;
	private final LayoutInflater inflater;

	public BrowseApplicationInfoAdapter(Context context, List<PackageInfo> list) {
		this.list = list;
		pm = context.getPackageManager();
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(android.R.layout.activity_list_item, parent, false);
		}
		PackageInfo info = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.applicationInfo != null
				? pm.getApplicationLabel(info.applicationInfo) : info.packageName);
		if (info.applicationInfo != null) {
			((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(pm.getApplicationIcon(info.applicationInfo));
		}
		return convertView;
	}
}
