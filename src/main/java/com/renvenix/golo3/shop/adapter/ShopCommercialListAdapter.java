/*
 * Feeds a ListView with BusinessBean rows shown as a grouped catalogue. It expects rows with the
 * same type name to sit next to each other, and getView compares each row with its neighbours to
 * decide which headers and dividers to show. setData swaps in the caller's list and triggers a
 * redraw. getView reuses row views through a ViewHolder and loads each thumbnail through the
 * shared FinalBitmap, using one display config built in the constructor.
 */
package com.renvenix.golo3.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;

public class ShopCommercialListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before setData; after setData this is the caller's own list
	 * rather than a copy, so changes the caller makes appear on the next redraw.
	 */
	private ArrayList<BusinessBean> data = new ArrayList<BusinessBean>();
	private Context context;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;

	public ShopCommercialListAdapter(Context context, FinalBitmap finalBitmap) {
		this.context = context;
		this.finalBitmap = finalBitmap;

		// One placeholder drawable serves both while a thumbnail loads and when it fails to load,
		// so the row shows the default image until, or instead of, its thumbnail.
		Drawable defuat = context.getResources().getDrawable(
				R.drawable.golo_other_default_image);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(defuat);
		config.setLoadfailDrawable(defuat);
	}

	public void setData(ArrayList<BusinessBean> data) {
		this.data = data;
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
		// Row ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a new row is inflated; recycled rows get their
		// holder back from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shops_commercial_affairs_list_item, null);
			holder.layoutCommercialAffairsGoodsType = (LinearLayout) convertView
					.findViewById(R.id.layout_commercial_affairs_goods_type);
			holder.layoutCommercialAffairsType = (LinearLayout) convertView
					.findViewById(R.id.layout_commercial_affairs_type);
			holder.txtCommercialAffairsGoodsType = (TextView) convertView
					.findViewById(R.id.txt_commercial_affairs_goods_type);
			holder.txtCommercialAffairsType = (TextView) convertView
					.findViewById(R.id.txt_commercial_affairs_type);
			holder.imgviewCommercialAffairsPhoto = (ImageView) convertView
					.findViewById(R.id.imgview_commercial_affairs_photo);
			holder.txtServiceName = (TextView) convertView
					.findViewById(R.id.txt_service_name);
			holder.ratingbarServiceScore = (RatingBar) convertView
					.findViewById(R.id.ratingbar_service_score);
			holder.txtPriceNow = (TextView) convertView
					.findViewById(R.id.txt_price_now);
			holder.txtOriginalPrice = (TextView) convertView
					.findViewById(R.id.txt_original_price);
			holder.txtServiceRemainDays = (TextView) convertView
					.findViewById(R.id.txt_service_remain_days);
			holder.txtSoldCount = (TextView) convertView
					.findViewById(R.id.txt_sold_count);
			holder.txtDiv = (TextView) convertView.findViewById(R.id.txt_div);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessBean entity = data.get(position);
		// The first row always shows both headers; the goods/service caption picks shops_goods for
		// goodType 1 and shops_service for any other value.
		if (position == 0) {
			holder.layoutCommercialAffairsGoodsType.setVisibility(View.VISIBLE);
			if (entity.getGoodType() == 1) {
				holder.txtCommercialAffairsGoodsType
						.setText(R.string.shops_goods);
			} else {
				holder.txtCommercialAffairsGoodsType
						.setText(R.string.shops_service);
			}
			holder.layoutCommercialAffairsType.setVisibility(View.VISIBLE);
		} else {
			// For later rows, the type header shows only when the type name differs from the
			// previous row's. The goods caption shows only on the step from a goodType other than
			// 1 to goodType 1, so the service caption can appear only at row 0. Example: type
			// names A, A, B with goodType 2, 2, 1 give row 0 both headers (service, A), row 1
			// none, and row 2 both (goods, B).
			if (!entity.getTypeName().equals(
					data.get(position - 1).getTypeName())) {
				if (entity.getGoodType() == 1
						&& data.get(position - 1).getGoodType() != 1) {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.VISIBLE);
					holder.txtCommercialAffairsGoodsType
							.setText(R.string.shops_goods);
				} else {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.GONE);
				}
				holder.layoutCommercialAffairsType.setVisibility(View.VISIBLE);
			} else {
				// Same type name as the previous row: the type header is hidden, but a goods
				// caption can still appear if goodType switches to 1 inside the group.
				if (entity.getGoodType() == 1
						&& data.get(position - 1).getGoodType() != 1) {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.VISIBLE);
					holder.txtCommercialAffairsGoodsType
							.setText(R.string.shops_goods);
				} else {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.GONE);
				}
				holder.layoutCommercialAffairsType.setVisibility(View.GONE);
			}
		}
		// The divider closes a group: it shows on the last row and on any row whose next row has a
		// different type name. With A, A, B it shows on rows 1 and 2 only.
		if (position == data.size() - 1) {
			holder.txtDiv.setVisibility(View.VISIBLE);
		} else {
			if (!entity.getTypeName().equals(
					data.get(position + 1).getTypeName())) {
				holder.txtDiv.setVisibility(View.VISIBLE);
			} else {
				holder.txtDiv.setVisibility(View.GONE);
			}
		}
		holder.txtCommercialAffairsType.setText(entity.getTypeName());
		finalBitmap.display(holder.imgviewCommercialAffairsPhoto,
				entity.getFacThumbIcoPath(), config);
		holder.txtServiceName.setText(entity.getGoodsName());
		holder.ratingbarServiceScore.setRating(entity.getLevel());
		// Both prices go through the business_money_sign format string.
		holder.txtPriceNow.setText(String.format(
				context.getString(R.string.business_money_sign),
				entity.getSerDiscountsPrice()));
		// The strike-through is set on every bind, so recycled views keep it on the original
		// price.
		holder.txtOriginalPrice.getPaint().setFlags(
				holder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtOriginalPrice.setText(String.format(
				context.getString(R.string.business_money_sign),
				entity.getSerOriginalPrice()));
		// The remaining-days and sold-count lines are first formatted from their string resources,
		// then passed to Utils.getColorSpannBuilder along with the yellow_normal color and the
		// bare number's text.
		String surplus = String.format(
				context.getString(R.string.business_surplus),
				entity.getRemainDays());
		holder.txtServiceRemainDays
				.setText(Utils.getColorSpannBuilder(context.getResources()
						.getColor(com.renvenix.golo3.map.R.color.yellow_normal), surplus,
						String.valueOf(entity.getRemainDays())));
		String sold = String.format(
				context.getString(R.string.business_sold),
				entity.getSoldCount());
		holder.txtSoldCount.setText(Utils.getColorSpannBuilder(context
				.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), sold,
				String.valueOf(entity.getSoldCount())));
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout layoutCommercialAffairsGoodsType;
		LinearLayout layoutCommercialAffairsType;
		TextView txtCommercialAffairsGoodsType;
		TextView txtCommercialAffairsType;
		ImageView imgviewCommercialAffairsPhoto;
		TextView txtServiceName;
		RatingBar ratingbarServiceScore;
		TextView txtPriceNow;
		TextView txtOriginalPrice;
		TextView txtServiceRemainDays;
		TextView txtSoldCount;
		TextView txtDiv;
	}
}
