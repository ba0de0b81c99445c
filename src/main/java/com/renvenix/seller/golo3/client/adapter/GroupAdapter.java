package com.renvenix.seller.golo3.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;

import java.util.ArrayList;

/**
 * 分组管理列表：每行显示分组名和人数，"修改"回调 10002，"删除"回调 10001（带行号）
 */
public class GroupAdapter extends BaseAdapter {

	private final Context context;
	private final OptionClick<ClientGroupEnty> optionClick;
	private final ArrayList<ClientGroupEnty> groups;

	public GroupAdapter(Context context, OptionClick<ClientGroupEnty> optionClick, ArrayList<ClientGroupEnty> groups) {
		this.context = context;
		this.optionClick = optionClick;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.seller_group_manage_item, null);
		}
		final ClientGroupEnty group = groups.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(group.getGroup_name());
		((TextView) convertView.findViewById(R.id.item_count)).setText(group.getUser_count());
		convertView.findViewById(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionClick.optionOnClick(10002, group, position);
			}
		});
		convertView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionClick.optionOnClick(10001, group, position);
			}
		});
		return convertView;
	}

	/** 清空列表 */
	public void clear() {
		if (groups != null) {
			groups.clear();
		}
		notifyDataSetChanged();
	}
}
