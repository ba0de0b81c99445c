package com.renvenix.golo3.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 操作菜单（转发、收藏、删除等）的每一项文字
 */
public class ShareDialogAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;

	public ShareDialogAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextColor(Color.WHITE);
			text.setTextSize(16);
		}
		text.setText(items[position]);
		return text;
	}
}
