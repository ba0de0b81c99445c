package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.List;

/** Honors of a user, technician or group: name, date, score. */
public class HonorRecordAdapter extends BaseAdapter {

	private final Context context;
	private List<HonorEntity> honorList = new ArrayList<HonorEntity>();

	/** type: "1" user, "2" technician, "3" group (the rows look the same). */
	public HonorRecordAdapter(Context context, String type) {
		this.context = context;
	}

	public void setHonorList(List<HonorEntity> honorList) {
		this.honorList = honorList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return honorList.size();
	}

	@Override
	public Object getItem(int position) {
		return honorList.get(position);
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
		HonorEntity honor = honorList.get(position);
		((TextView) convertView.findViewById(R.id.self_record_title)).setText(honor.getHonor_name());
		((TextView) convertView.findViewById(R.id.self_record_detail)).setText(honor.getHonor_date());
		((TextView) convertView.findViewById(R.id.self_record_value)).setText(honor.getHonor_score());
		return convertView;
	}
}
