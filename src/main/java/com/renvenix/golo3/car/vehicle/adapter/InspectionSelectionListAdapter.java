package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 盘点项目：每组一个检查类别，子项可勾选（点一下切换）
 */
public class InspectionSelectionListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<InSpectionItemsBean> items;

	public InspectionSelectionListAdapter(Context context, List<InSpectionItemsBean> items) {
		this.context = context;
		this.items = items;
	}

	/** 全部类别（含勾选状态） */
	public List<InSpectionItemsBean> getTitleList() {
		return items;
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<InSpectionItemsBean.Item> children = items.get(groupPosition).getItems();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.check_group_item, parent, false);
		view.findViewById(R.id.check_group_catalog).setVisibility(View.GONE);
		view.findViewById(R.id.check_group_box).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.check_group_name)).setText(items.get(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.check_child_item, parent, false);
		final InSpectionItemsBean.Item item = items.get(groupPosition).getItems().get(childPosition);
		((TextView) view.findViewById(R.id.check_child_name)).setText(item.getSub_name());
		final CheckBox box = (CheckBox) view.findViewById(R.id.check_child_box);
		box.setChecked(item.isSelected());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				box.setChecked(item.isSelected());
			}
		});
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
