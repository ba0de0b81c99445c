/*
 * Shows a list of strings as check boxes and keeps each row's checked state in the public boolArr,
 * which has one entry per item. Every call to setMap replaces the list and resets all flags to
 * unchecked. getView writes a click straight back into boolArr, so callers can read the user's
 * choices from the array at any time.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyAdater extends BaseAdapter {

	private Context ctx;
	private List<String> listMap;
	/**
	 * Indexed by row position and read by getView, so it must be at least as long as listMap;
	 * setChecked callers must keep that rule.
	 */
	public boolean[] boolArr;

	public VerifyAdater(Context context, List<String> map) {
		this.ctx = context;
		setMap(map);
	}

	public void updateAdapter(List<String> map) {
		setMap(map);
		this.notifyDataSetChanged();
	}

	public void setChecked(boolean[] boolArr) {
		this.boolArr = boolArr;
		this.notifyDataSetChanged();
	}

	/**
	 * A null map becomes an empty list, which gives zero rows; for example, a list of 3 gives a
	 * new all-false array of length 3.
	 */
	public void setMap(List<String> map) {
		if (map != null) {
			this.listMap = map;
		} else {
			listMap = new ArrayList<String>();
		}
		boolArr = new boolean[listMap.size()];
	}
	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.seller_checbox, null);
			viewHolder.box = (CheckBox) convertView.findViewById(R.id.seller_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String text = listMap.get(position);
		viewHolder.box.setText(text);
		// Setting the state before attaching the listener means a recycled box shows this row's
		// flag, not the flag of the row it last displayed.
		viewHolder.box.setChecked(boolArr[position]);
		final int k = position;
		// The listener is replaced on every bind because recycled views would otherwise write into
		// the previous row's slot.
		viewHolder.box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				boolArr[k] = cb.isChecked();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private CheckBox box;
	}

}
