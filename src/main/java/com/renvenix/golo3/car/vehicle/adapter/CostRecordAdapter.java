package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.interfaces.car.archives.model.CostRecordEntity;
import com.renvenix.golo3.interfaces.car.archives.model.DayCostRecord;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * 费用记录：按天分组，每天下列出停车、过桥、过路费和备注；点一条修改，长按一条删除
 */
public class CostRecordAdapter extends BaseAdapter {

	/** 要修改第 position 天的第 childposition 条 */
	public interface CostEditCallBack {
		void onRespone(int position, int childposition);
	}

	private List<DayCostRecord> data;
	private final Context context;
	private final OnReportLongClickCallback longClickCallback;
	private final CostEditCallBack editCallBack;

	public CostRecordAdapter(List<DayCostRecord> data, Context context, OnReportLongClickCallback longClickCallback,
			CostEditCallBack editCallBack) {
		this.data = data;
		this.context = context;
		this.longClickCallback = longClickCallback;
		this.editCallBack = editCallBack;
	}

	public void updata(List<DayCostRecord> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DayCostRecord day = data.get(position);
		View view = RecordRows.group(context, convertView, parent, day.getDate());
		List<CostRecordEntity> records = day.getCostRecords();
		for (int i = 0; records != null && i < records.size(); i++) {
			final CostRecordEntity record = records.get(i);
			final int child = i;
			String fees = join(RecordRows.label(context, R.string.parking_point, record.getCar_stop_fee()),
					RecordRows.label(context, R.string.bridge_point, record.getCar_bridge_fee()),
					RecordRows.label(context, R.string.crossing_point, record.getCar_cross_fee()));
			View row = RecordRows.child(view, context.getString(R.string.car_record_money), fees,
					RecordRows.label(context, R.string.remark, record.getRemark()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editCallBack.onRespone(position, child);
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
		return view;
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part.length() > 0) {
				sb.append(sb.length() > 0 ? "  " : "").append(part);
			}
		}
		return sb.toString();
	}
}
