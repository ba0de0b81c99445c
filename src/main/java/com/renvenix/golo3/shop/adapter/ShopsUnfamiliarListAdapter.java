package com.renvenix.golo3.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;

/**
 * 附近推荐的商家：头像、名称、签名，地址后注明距离
 */
public class ShopsUnfamiliarListAdapter extends BaseAdapter {

	private final Context context;
	private final FinalBitmap finalBitmap;
	private ArrayList<UnfamiliarShopEntity> data = new ArrayList<UnfamiliarShopEntity>();

	public ShopsUnfamiliarListAdapter(Context context, FinalBitmap finalBitmap) {
		this.context = context;
		this.finalBitmap = finalBitmap;
	}

	public void setData(ArrayList<UnfamiliarShopEntity> data) {
		this.data = data == null ? new ArrayList<UnfamiliarShopEntity>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.shops_list_item, parent, false);
		UnfamiliarShopEntity shop = data.get(position);
		ImageView head = (ImageView) view.findViewById(R.id.imgview_shops_head);
		if (!StringUtils.isEmpty(shop.getShop_thumb_url())) {
			finalBitmap.display(head, shop.getShop_thumb_url());
		} else {
			head.setImageResource(R.drawable.im_public_logo);
		}
		view.findViewById(R.id.imgview_shops_certification).setVisibility(View.GONE);
		view.findViewById(R.id.shop_check).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.txt_shops_nickname)).setText(shop.getShop_name());
		TextView signature = (TextView) view.findViewById(R.id.txt_shops_signature);
		signature.setText(shop.getShop_signature());
		signature.setVisibility(StringUtils.isEmpty(shop.getShop_signature()) ? View.GONE : View.VISIBLE);
		String address = shop.getShop_address() == null ? "" : shop.getShop_address();
		if (!StringUtils.isEmpty(shop.getDistance())) {
			address += "  " + Utils.getDistance(shop.getDistance());
		}
		((TextView) view.findViewById(R.id.txt_shops_address)).setText(address);
		return view;
	}
}
