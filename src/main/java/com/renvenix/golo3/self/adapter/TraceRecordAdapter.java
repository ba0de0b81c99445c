package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.seller.R;

import java.util.List;

/** Trace (sale) records: the goods, the buyer's car and date, the amount. */
public class TraceRecordAdapter extends BaseAdapter {

	private final Context context;
	private List<TraceRecord> traceRecordList;

	public TraceRecordAdapter(Context context, List<TraceRecord> traceRecordList) {
		this.context = context;
		this.traceRecordList = traceRecordList;
	}

	public void setTraceRecordList(List<TraceRecord> traceRecordList) {
		this.traceRecordList = traceRecordList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return traceRecordList == null ? 0 : traceRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return traceRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.self_record_item, parent, false);
		}
		TraceRecord record = traceRecordList.get(position);
		String car = record.getCar_name() == null ? "" : record.getCar_name() + "  ";
		((TextView) convertView.findViewById(R.id.self_record_title))
				.setText(record.getGoods() == null ? "" : record.getGoods().getName());
		((TextView) convertView.findViewById(R.id.self_record_detail)).setText(car + record.getCreate_date());
		((TextView) convertView.findViewById(R.id.self_record_value)).setText(record.getAmount());
		return convertView;
	}
}
