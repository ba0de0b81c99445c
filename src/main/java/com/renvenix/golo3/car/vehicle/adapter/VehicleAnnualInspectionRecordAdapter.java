package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvenix.golo3.car.vehicle.callback.EditRecordCallback;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 年检记录：本次年检日期下列出年检单位、费用、下次年检日期和备注，编辑按钮修改该条
 */
public class VehicleAnnualInspectionRecordAdapter extends BaseAdapter {

	private final Context context;
	private final List<VehicleAnnualInspection> records;
	private final EditRecordCallback editCallback;

	public VehicleAnnualInspectionRecordAdapter(Context context, List<VehicleAnnualInspection> records,
			EditRecordCallback editCallback) {
		this.context = context;
		this.records = records;
		this.editCallback = editCallback;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VehicleAnnualInspection record = records.get(position);
		View view = RecordRows.group(context, convertView, parent, record.getCurrent_check_date());
		View row = RecordRows.child(view, record.getCheck_unit(),
				RecordRows.label(context, R.string.car_record_money, record.getCheck_money()),
				RecordRows.label(context, R.string.annual_inspection_date_remind, record.getNext_check_date()));
		View edit = row.findViewById(R.id.record_child_edit);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCallback.onEditCallback(position);
			}
		});
		return view;
	}
}
