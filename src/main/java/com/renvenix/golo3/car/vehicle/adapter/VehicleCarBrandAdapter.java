package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.SideBar;

import java.util.List;

/**
 * 车品牌：每组一个品牌，子项为车系。type 0 为全部品牌（按拼音首字母分段，首字母显示在段首），
 * type 1 为热门品牌。selectNum 为 1 时可多选品牌，勾选状态存在 selectgroup（全部）/ selecthotgroup（热门）。
 */
public class VehicleCarBrandAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<CarSeries> brands;
	private final int type;
	private final int selectNum;
	private final List<Boolean> selectgroup;
	private final List<Boolean> selecthotgroup;

	public VehicleCarBrandAdapter(Context context, List<CarSeries> brands, SideBar sideBar, int type, int selectNum) {
		this(context, brands, sideBar, type, selectNum, null, null);
	}

	public VehicleCarBrandAdapter(Context context, List<CarSeries> brands, SideBar sideBar, int type, int selectNum,
			List<Boolean> selectgroup, List<Boolean> selecthotgroup) {
		this.context = context;
		this.brands = brands;
		this.type = type;
		this.selectNum = selectNum;
		this.selectgroup = selectgroup;
		this.selecthotgroup = selecthotgroup;
	}

	public List<Boolean> getselectgroup() {
		return selectgroup;
	}

	public List<Boolean> getselecthotgroup() {
		return selecthotgroup;
	}

	/** 首字母为 section 的第一个品牌的位置，没有时为 -1 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < brands.size(); i++) {
			String key = brands.get(i).getSortKey();
			if (key != null && key.length() > 0 && Character.toUpperCase(key.charAt(0)) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	private List<Boolean> flags() {
		return type == 1 ? selecthotgroup : selectgroup;
	}

	@Override
	public int getGroupCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CarSeries> sub = brands.get(groupPosition).getSubList();
		return sub == null ? 0 : sub.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return brands.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return brands.get(groupPosition).getSubList().get(childPosition);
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.check_group_item, parent, false);
		CarSeries brand = brands.get(groupPosition);
		TextView catalog = (TextView) view.findViewById(R.id.check_group_catalog);
		String key = brand.getSortKey();
		boolean first = groupPosition == 0 || key == null || !key.equals(brands.get(groupPosition - 1).getSortKey());
		if (type == 0 && key != null && first) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(key);
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.check_group_name)).setText(brand.getCarSeriesName());
		final CheckBox box = (CheckBox) view.findViewById(R.id.check_group_box);
		final List<Boolean> flags = flags();
		if (selectNum == 1 && flags != null && groupPosition < flags.size()) {
			box.setVisibility(View.VISIBLE);
			box.setChecked(flags.get(groupPosition));
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					flags.set(groupPosition, !flags.get(groupPosition));
					box.setChecked(flags.get(groupPosition));
				}
			});
			box.setClickable(true);
		} else {
			box.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.check_child_item, parent, false);
		view.findViewById(R.id.check_child_box).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.check_child_name)).setText(brands.get(groupPosition).getSubList()
				.get(childPosition).getCarSeriesName());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
