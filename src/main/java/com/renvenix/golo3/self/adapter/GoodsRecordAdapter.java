package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.seller.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Goods rows (picture, name, description, price). Without a type the rows can be picked
 * (getGoods_ids); type "1" (my own goods) and "3" (someone else's, on a profile) only show them.
 */
public class GoodsRecordAdapter extends BaseAdapter {

	private final Context context;
	private final FinalBitmap bitmap;
	private List<Goods> goodsList;
	private String type;
	private final Set<String> picked = new HashSet<String>();

	public GoodsRecordAdapter(Context context, List<Goods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		bitmap = new FinalBitmap(context);
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	public void setType(String type) {
		this.type = type;
		notifyDataSetChanged();
	}

	/** The ids of the picked goods, comma separated ("" when none). */
	public String getGoods_ids() {
		StringBuilder ids = new StringBuilder();
		for (Goods goods : goodsList) {
			if (picked.contains(goods.getId())) {
				ids.append(ids.length() > 0 ? "," : "").append(goods.getId());
			}
		}
		return ids.toString();
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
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
		final Goods goods = goodsList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.self_record_image);
		image.setVisibility(View.VISIBLE);
		bitmap.display(image, goods.getImg_url());
		((TextView) convertView.findViewById(R.id.self_record_title)).setText(goods.getName());
		((TextView) convertView.findViewById(R.id.self_record_detail)).setText(goods.getDescrip());
		((TextView) convertView.findViewById(R.id.self_record_value)).setText(goods.getPrice());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.self_record_check);
		check.setOnCheckedChangeListener(null);
		check.setChecked(picked.contains(goods.getId()));
		check.setVisibility(type == null ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					picked.add(goods.getId());
				} else {
					picked.remove(goods.getId());
				}
			}
		});
		return convertView;
	}
}
