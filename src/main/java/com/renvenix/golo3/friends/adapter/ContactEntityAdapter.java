/*
 * Shows a read-only list of ContactEntity rows. Each row has a header over each run of equal sort
 * keys, a display name, a sex icon, a signature, a face image, a car logo and a role badge. There
 * is no selection state. The one switch is titleVisible, which is applied after the normal header
 * logic and can hide every header. Data is taken by reference from the constructor or from
 * setData, and getCount reports 0 until a list is set. Each row view is inflated once, and its
 * children are cached in the inner ViewHolder, which is stored as the view's tag.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.R;

import java.util.List;

public class ContactEntityAdapter extends BaseAdapter {

	private Context context;
	private List<ContactEntity> data;
	private FinalBitmap utils;
	/**
	 * Defaults to true. When it is false, getView hides all headers as its last step.
	 */
	private boolean titleVisible = true;
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig carConfig;

	/**
	 * Leaves data null, so the list shows no rows until setData is called.
	 */
	public ContactEntityAdapter(Context context) {
		this.context = context;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
	}

	public ContactEntityAdapter(Context context, List<ContactEntity> data) {
		this.context = context;
		this.data = data;
		this.utils = new FinalBitmap(context);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		carConfig = new BitmapDisplayConfig();
		carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<ContactEntity> data) {
		this.data = data;
	}

	/**
	 * Takes effect only when rows are next bound. This method triggers no refresh.
	 */
	public void setTitleVisible(boolean flag) {
		this.titleVisible = flag;
	}

	public FinalBitmap getUtils() {
		return utils;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ContactEntity getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a fresh row is inflated and tagged. The holder is then read back from the tag for
		// every row, new or recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.friends_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.title = convertView.findViewById(com.renvenix.golo3.seller.R.id.item_title);
			holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.sort_key);
			holder.head = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
			holder.techLogo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.iv_contact_status);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
			holder.car_logo = (ImageView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_car);
			holder.name = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_name);
			holder.sign = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.item_sign);
			holder.right = (RelativeLayout) convertView.findViewById(com.renvenix.golo3.seller.R.id.rl_right_layout);
			convertView.setTag(holder);
		}
		ContactEntity entity = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Row 0 always shows a header. A later row shows one only when its key differs from the
		// previous key, so keys [B, C, C] give headers on rows 0 and 1. An equals call on a null
		// key past row 0 would throw.
		if (position == 0) {
			holder.title.setVisibility(View.VISIBLE);
			holder.sortKey.setText(entity.getSortKey());
		} else {
			if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			}
		}
		// A non-empty rename wins over the nick name.
		if (entity.getRename() != null && entity.getRename().length() > 0) {
			holder.name.setText(entity.getRename());
		} else {
			holder.name.setText(entity.getNick_name());
		}

		holder.sex.setVisibility(View.VISIBLE);
		// Only "0" gives the female icon. Null or other values fall to the male icon.
		if ("0".equals(entity.getSex())) {
			holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
		} else {
			holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
		}

		String sign = entity.getSignature();
		if (sign != null && !sign.equals("")) {
			holder.sign.setVisibility(View.VISIBLE);
			holder.sign.setText(entity.getSignature());
		} else {
			holder.sign.setVisibility(View.GONE);
		}

		// Without a face URL the default head is set directly instead of being loaded.
		if (entity.getFace_url() != null) {
			utils.display(holder.head, entity.getFace_url(), headConfig);
		} else {
			holder.head.setImageResource(R.drawable.square_default_head);
		}

		// The car logo is hidden when there is no URL. It is made visible again otherwise because
		// rows are recycled.
		if (entity.getCar_logo_url() != null) {
			holder.car_logo.setVisibility(View.VISIBLE);
			utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
		} else {
			holder.car_logo.setVisibility(View.GONE);
		}

		// Roles must be a decimal number, because null or other text throws NumberFormatException.
		// With mask 16 (0x10): roles 17 and 20 give the expert badge, 1 gives the tech badge, and
		// 2 gives none.
		int role = Integer.valueOf(entity.getRoles());
		if ((role & 0x10) == 16) {
			holder.techLogo.setVisibility(View.VISIBLE);
			holder.techLogo.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.expert_artificer_logo);
		} else if ((role & 0x10) != 16 && (role & 0x01) == 0x01) {
			holder.techLogo.setVisibility(View.VISIBLE);
			holder.techLogo.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.im_tech_sign);
		} else {
			holder.techLogo.setVisibility(View.GONE);
		}

		// Runs after the sort-key logic so that it overrides it, and hides the header even on row
		// 0.
		if (!titleVisible) {
			holder.title.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public View title;
		public TextView sortKey;
		public RelativeLayout right;
		public ImageView head;
		public ImageView sex;
		public ImageView techLogo;
		public ImageView car_logo;
		public TextView name;
		public TextView sign;
	}

}
