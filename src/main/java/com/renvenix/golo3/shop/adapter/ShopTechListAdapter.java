/*
 * Shows technicians (TechnicianInfo) in a list: a head image loaded through FinalBitmap or a
 * default head, the nickname, a sex icon, an optional signature and dividers. setData replaces the
 * held list and redraws, and getView reuses row views through a ViewHolder. Drawables come from
 * the imported map R, while the layout and view ids are taken from the seller R by full name.
 */
package com.renvenix.golo3.shop.adapter;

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
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

public class ShopTechListAdapter extends BaseAdapter {

	private ArrayList<TechnicianInfo> technicianInfos = new ArrayList<TechnicianInfo>();
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;// 异步加载头像
	private BitmapDisplayConfig config;

	public ShopTechListAdapter(Context context, FinalBitmap finalBitmap) {
		this.finalBitmap = finalBitmap;
		inflater = LayoutInflater.from(context);
		// The default head stands in both while a head image loads and when it fails to load.
		config = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.square_default_head);
		config.setLoadfailDrawable(drawable);
		config.setLoadingDrawable(drawable);
	}

	public void setData(ArrayList<TechnicianInfo> technicianInfos) {
		this.technicianInfos = technicianInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return technicianInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return technicianInfos.get(position);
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
			convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.shops_tech_list_item, null);
			holder.techHead = (ImageView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.imgview_tech_head);// 头像
			holder.nickname = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_tech_nickname);// 昵称
			holder.sex = (ImageView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.imageview_tech_sex);// 性别
			holder.signature = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_tech_signature);// 签名
			holder.professionalSkill = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_professional_skill);// 擅长技能
			holder.shortDivider = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_short);// 短分割线
			holder.longDivider = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_long);// 长分割线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TechnicianInfo technician = technicianInfos.get(position);
		if (technician != null) {
			// The head image is loaded only when userFace exists and has a non-empty thumb URL;
			// otherwise the default head is set directly.
			if (technician.getUserFace() != null
					&& !StringUtils.isEmpty(technician.getUserFace()
							.getThumb_url())) {
				finalBitmap.display(holder.techHead, technician.getUserFace()
						.getThumb_url(), config);
			} else {
				holder.techHead
						.setImageResource(R.drawable.square_default_head);
			}
			holder.nickname.setText(technician.getNick_name());
			// "0" selects friends_female; any other value, null included, selects friends_male.
			if ("0".equals(technician.getSex())) {
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);// 女
			} else {
				holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);// 男
			}
			// An empty signature hides its line, so the row shrinks.
			if (!StringUtils.isEmpty(technician.getSignature())) {
				holder.signature.setVisibility(View.VISIBLE);
				holder.signature.setText(technician.getSignature());
			} else {
				holder.signature.setVisibility(View.GONE);
			}
			// The skill text is set, or cleared to empty, but the line is hidden further down, so
			// it never shows for a non-null technician.
			if (!StringUtils.isEmpty(technician.getRepair_car_type())) {
				holder.professionalSkill.setText(technician
						.getRepair_car_type());
			} else {
				holder.professionalSkill.setText("");
			}
			// Long divider on the last row, short divider on all others.
			if (position == technicianInfos.size() - 1) {
				holder.longDivider.setVisibility(View.VISIBLE);
				holder.shortDivider.setVisibility(View.GONE);
			} else {
				holder.longDivider.setVisibility(View.GONE);
				holder.shortDivider.setVisibility(View.VISIBLE);
			}
			
			holder.professionalSkill.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView longDivider;
		TextView shortDivider;
		TextView professionalSkill;
		TextView signature;
		TextView nickname;
		ImageView sex;
		ImageView techHead;
	}
}
