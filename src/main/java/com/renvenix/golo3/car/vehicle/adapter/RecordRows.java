package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;

/**
 * 车辆记录列表共用的行：分组（日期/年份）下挂多条记录
 */
class RecordRows {

	/** 分组行，convertView 可复用 */
	static View group(Context context, View convertView, ViewGroup parent, String title) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.vehicle_record_group_item, parent, false);
		((TextView) view.findViewById(R.id.record_group_title)).setText(title);
		((LinearLayout) view.findViewById(R.id.record_group_rows)).removeAllViews();
		return view;
	}

	/** 在分组行下加一条记录，返回该记录的行 */
	static View child(View group, String title, String value, String note) {
		LinearLayout rows = (LinearLayout) group.findViewById(R.id.record_group_rows);
		View child = LayoutInflater.from(group.getContext()).inflate(R.layout.vehicle_record_child_item, rows, false);
		((TextView) child.findViewById(R.id.record_child_title)).setText(title);
		((TextView) child.findViewById(R.id.record_child_value)).setText(value);
		TextView noteView = (TextView) child.findViewById(R.id.record_child_note);
		noteView.setText(note);
		noteView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
		rows.addView(child);
		return child;
	}

	/** “标签：值”，值为空时为空串 */
	static String label(Context context, int labelId, String value) {
		return TextUtils.isEmpty(value) ? "" : context.getString(labelId) + "：" + value;
	}
}
