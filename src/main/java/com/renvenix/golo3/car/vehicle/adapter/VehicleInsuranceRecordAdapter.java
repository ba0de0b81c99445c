package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceAnnualTotalRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 保险记录：每年一组，列出交强险（type 1）和商业险（type 2）；点一条修改，长按一条删除
 */
public class VehicleInsuranceRecordAdapter extends BaseAdapter {

	/** 要修改第 position 年的交强险（type 1）或商业险（type 2） */
	public interface EditInsuranceRecordCallback {
		void onEditCallback(int position, int type);
	}

	private final Context context;
	private final List<VehicleInsuranceAnnualTotalRecord> records;
	private final EditInsuranceRecordCallback editCallback;
	private final OnReportLongClickCallback longClickCallback;

	public VehicleInsuranceRecordAdapter(Context context, List<VehicleInsuranceAnnualTotalRecord> records,
			EditInsuranceRecordCallback editCallback, OnReportLongClickCallback longClickCallback) {
		this.context = context;
		this.records = records;
		this.editCallback = editCallback;
		this.longClickCallback = longClickCallback;
	}

	/** 只留下数字和小数点（如“￥12.50元”得到“12.50”） */
	public static String stringFilter(String str) {
		return str == null ? "" : str.replaceAll("[^0-9.]", "");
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
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleInsuranceAnnualTotalRecord record = records.get(position);
		View view = RecordRows.group(context, convertView, parent, record.getYear());
		addRow(view, position, 1, record.getCompulsoryInsuranceRecord());
		addRow(view, position, 2, record.getCommercialInsuranceRecord());
		return view;
	}

	private void addRow(View group, final int position, final int type, final VehicleInsuranceRecord record) {
		if (record == null) {
			return;
		}
		View row = RecordRows.child(group, record.getInsurance_company(),
				RecordRows.label(context, R.string.car_record_money, record.getInsurance_money()), record.getInsurance_date());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCallback.onEditCallback(position, type);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClickCallback.onLongClickCallback(record);
				return true;
			}
		});
	}
}
