package com.renvenix.golo3.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.seller.R;

import java.util.List;

/**
 * Report rows: the car plate and the kind of report (self-inspection, expert diagnosis, one-key
 * clear, connector self-inspection), the examination time. The list is the caller's own.
 */
public class ReportAdapter extends BaseAdapter {

	private final Context context;
	private List<ReportItem> items;

	public ReportAdapter(Context context, List<ReportItem> items) {
		this.context = context;
		this.items = items;
	}

	public void updataAdapter(List<ReportItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** The rows show no pictures: nothing to pause. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
		ReportItem item = items.get(position);
		String plate = item.getMine_car_plate_num() == null ? "" : item.getMine_car_plate_num();
		int kind = kindOf(item.getType());
		((TextView) convertView.findViewById(R.id.self_record_title))
				.setText(kind == 0 ? item.getCar_num_theme() : plate + context.getString(kind));
		((TextView) convertView.findViewById(R.id.self_record_detail)).setText(item.getExamination_time());
		return convertView;
	}

	private static int kindOf(int type) {
		switch (type) {
		case 1:
		case 4:
			return R.string.report_self_inspection;
		case 2:
			return R.string.report_the_expert_diagnostic;
		case 3:
			return R.string.report_a_key_code_clearly;
		case 6:
			return R.string.report_connector_self_inspection;
		default:
			return 0;
		}
	}
}
