/*
 * Binds ShopLocalDiagnosis records to list rows, each showing a thumbnail, a theme text and a
 * diagnosis time. setData swaps in the caller's list by reference and refreshes. getView reuses
 * rows through a ViewHolder kept in the tag and resets every view on each bind, so a reused row
 * shows only the current record.
 */
package com.renvenix.golo3.appraise.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

/**
 * 本地诊断列表适配器
 * 
 */
public class LocalDiagListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list so getCount returns 0 before setData is called.
	 */
	private ArrayList<ShopLocalDiagnosis> diagnosis;

	private FinalBitmap finalBitmap;// 加载图片
	/**
	 * Built once in the constructor, with one placeholder drawable for both the loading and failed
	 * states of every thumbnail.
	 */
	private BitmapDisplayConfig config;// 设置图片属性

	public LocalDiagListAdapter(Context context, FinalBitmap finalBitmap) {
		inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		diagnosis = new ArrayList<ShopLocalDiagnosis>();

		// ----------设置默认图片属性-------------
		config = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.golo_other_default_image);
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
	}

	/**
	 * The argument must be non-null, because getCount calls size on it; it is kept by reference,
	 * not copied.
	 */
	public void setData(ArrayList<ShopLocalDiagnosis> diagnosis) {
		this.diagnosis = diagnosis;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return diagnosis.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnosis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.shops_local_diag_list_item, null);

			holder.carLogo = (ImageView) convertView
					.findViewById(R.id.imageview_car_logo);
			holder.carModel = (TextView) convertView
					.findViewById(R.id.txt_car_model);
			holder.diagTime = (TextView) convertView
					.findViewById(R.id.txt_diag_time);
			holder.shortDivider = (TextView)convertView.findViewById(R.id.txt_divider_short);
			holder.longDivider = (TextView)convertView.findViewById(R.id.txt_divider_long);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopLocalDiagnosis diag = diagnosis.get(position);
		
		// Only the last row shows the long divider, and both views are set in each branch because
		// reused rows may hold either state.
		if(diagnosis.size()>0&&position==diagnosis.size()-1)
		{
			holder.shortDivider.setVisibility(View.GONE);
			holder.longDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		}
		
		
		// An empty thumb URL falls back to the square_default_head resource set directly on the
		// view, not to the config's placeholder.
		if (!StringUtils.isEmpty(diag.getThumb())) {
			finalBitmap.display(holder.carLogo, diag.getThumb(), config);
		} else {
			holder.carLogo.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}

		// An empty theme or time is replaced with "" so a reused row does not keep the previous
		// record's text.
		if (!StringUtils.isEmpty(diag.getTheme())) {
			holder.carModel.setText(diag.getTheme());
		} else {
			holder.carModel.setText("");
		}
		if (!StringUtils.isEmpty(diag.getDiagnosisTime())) {
			holder.diagTime.setText(diag.getDiagnosisTime());
		} else {
			holder.diagTime.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView carLogo;
		TextView carModel;
		TextView diagTime;
		TextView shortDivider;
		TextView longDivider;
	}
}
