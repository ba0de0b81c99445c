/*
 * Shows each string as a CheckBox row and keeps the checked state per position in the public
 * boolArr, which callers read to find the selections. setMap, used by the constructor and
 * updateAdapter, replaces the labels and resets every state to unchecked. Taps write the new state
 * straight into boolArr, and setChecked replaces the whole array and redraws.
 */
package com.renvenix.seller.golo3.index.adapter;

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
	public boolean[] boolArr ;

	public VerifyAdater(Context context,List<String> allList) {
		
		this.ctx = context;
		setMap(allList);
	}

	public void updateAdapter(List<String> allList) {
		setMap(allList);
		notifyDataSetChanged();
	}
	
	/**
	 * The array must have at least getCount entries, because getView reads it by row position.
	 */
	public void setChecked(boolean[] boolArr){
		this.boolArr = boolArr;
		notifyDataSetChanged();
	}

	public void setMap(List<String> listMap) {
		if (listMap != null) {
			this.listMap = listMap;
		} else {
			this.listMap = new ArrayList<String>();
		}
		// The fresh array starts all false and is sized to the new list, so replacing the data
		// clears earlier selections.
		boolArr = new boolean[this.listMap.size()];
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.seller_checbox, null);
			viewHolder.box = (CheckBox) convertView.findViewById(R.id.seller_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String text = listMap.get(position);
		viewHolder.box.setText(text);
		// The state is restored from boolArr on every bind, so a recycled CheckBox does not keep
		// another row's tick.
		viewHolder.box.setChecked(boolArr[position]);
		
		final int index = position;
		viewHolder.box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// index is fixed when the listener is built, so the tap updates the state of the
				// row this view currently shows.
				boolArr[index] = cb.isChecked(); 				
			}
		});
		return convertView;
	}

	class ViewHolder {
		private CheckBox box;

	}

}
