package com.renvenix.golo3.o2o.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片格子：每格一张图片（地址或本地路径），"add" 一项为“添加图片”格
 */
public class ImageListAdapter extends BaseAdapter {

	public static final String ADD = "add";

	private final Context context;
	private final FinalBitmap finalBitmap;
	private List<String> paths = new ArrayList<String>();

	public ImageListAdapter(Context context, FinalBitmap finalBitmap) {
		this.context = context;
		this.finalBitmap = finalBitmap;
	}

	public void SetDataList(List<String> paths) {
		this.paths = paths == null ? new ArrayList<String>() : paths;
	}

	public void updataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			int size = WindowUtils.dip2px(72.0f);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = paths.get(position);
		if (ADD.equals(path)) {
			image.setImageResource(R.drawable.titlebar_add_icon);
		} else {
			finalBitmap.display(image, path);
		}
		return image;
	}
}
