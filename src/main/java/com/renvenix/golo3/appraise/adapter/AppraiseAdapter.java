/*
 * Turns a list of TypeAppraise records into rows of an Android list, one appraise row per entry,
 * showing an avatar, star rating, name, review text, date and three graded badges. Callers hand in
 * data through updataAdapter, which replaces the list and asks the list to redraw; getCount,
 * getItem and getView then all read that same list. getView reuses rows through a ViewHolder kept
 * as the view's tag, so each branch must reset any visibility, text or style it changes, because a
 * recycled row still carries the previous entry's state. Avatars load through the shared
 * FinalBitmap with one display config built in the constructor.
 */
package com.renvenix.golo3.appraise.adapter;

import android.content.Context;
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
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {
	private FinalBitmap finalBitmap;
	private Context mContext;
	private List<TypeAppraise> typeList;
	/**
	 * Built once in the constructor, with the launcher drawable as both the loading and the
	 * load-failure placeholder.
	 */
	private BitmapDisplayConfig displayConfig;

	/**
	 * Starts with an empty list, so getCount returns 0 until the first updataAdapter call.
	 */
	public AppraiseAdapter(Context c, FinalBitmap finalBitmap) {
		mContext = c;
		displayConfig = new BitmapDisplayConfig();
		Drawable defaultdrawable = mContext.getResources().getDrawable(R.drawable.golo3_launcher);
		displayConfig.setLoadingDrawable(defaultdrawable);
		displayConfig.setLoadfailDrawable(defaultdrawable);
		this.finalBitmap = finalBitmap;
		typeList = new ArrayList<TypeAppraise>();

	}
	/**
	 * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
	 * on the next redraw. A null argument becomes an empty list, so getCount and getView never see
	 * a null list.
	 */
	public void updataAdapter(List<TypeAppraise> typeContent){
		if(null != typeContent){
			typeList = typeContent;
		}else {
			typeList = new ArrayList<TypeAppraise>();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return typeList.size();
	}

	public TypeAppraise getItem(int position) {
		return typeList.get(position);
	}

	/**
	 * The row id is just the position, so ids are not stable across data updates.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder lookups run only when a new row is inflated; recycled rows get their views back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appraise_list_item, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.ratingbar_evaluation = (RatingBar) convertView.findViewById(R.id.ratingbar_evaluation);
			holder.linear_evaluation = (LinearLayout) convertView.findViewById(R.id.linear_evaluation);
			holder.txt_additional_information = (TextView) convertView.findViewById(R.id.txt_additional_information);
			holder.txt_attitude_evaluation = (TextView) convertView.findViewById(R.id.txt_attitude_evaluation);
			holder.txt_cost_effective_evaluation = (TextView) convertView.findViewById(R.id.txt_cost_effective_evaluation);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_efficiency_evaluation = (TextView) convertView.findViewById(R.id.txt_efficiency_evaluation);
			holder.txt_evaluation = (TextView) convertView.findViewById(R.id.txt_evaluation);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_without_evaluation = (TextView) convertView.findViewById(R.id.txt_without_evaluation);
			holder.shortDiv = (TextView) convertView.findViewById(R.id.txt_divider_short);
			holder.longDiv = (TextView) convertView.findViewById(R.id.txt_divider_long);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row gets the long divider and every other row the short one. For example, with
		// 3 entries, position 2 shows longDiv and positions 0 and 1 show shortDiv.
		if (typeList.size() > 0 && position == typeList.size() - 1) {
			holder.shortDiv.setVisibility(View.GONE);
			holder.longDiv.setVisibility(View.VISIBLE);
		} else {
			holder.shortDiv.setVisibility(View.VISIBLE);
			holder.longDiv.setVisibility(View.GONE);
		}

		TypeAppraise typeApp = typeList.get(position);
		// 头像
         if(!StringUtils.isEmpty(typeApp.getCar_logo())){
        	 finalBitmap.display(holder.img_head, typeApp.getCar_logo(), displayConfig);
         }else{
        	 holder.img_head.setImageResource(R.drawable.golo3_launcher);
         }

		// These are reset to visible on every bind because the empty-content branch below may have
		// hidden linear_evaluation on a recycled row.
		holder.ratingbar_evaluation.setVisibility(View.VISIBLE);
		holder.linear_evaluation.setVisibility(View.VISIBLE);

		// An empty total counts as "0". Otherwise the text is parsed as a float and rounded to the
		// nearest whole star, so "3.6" gives 4 and "2.5" gives 3. A non-numeric total throws
		// NumberFormatException from Float.parseFloat.
		holder.ratingbar_evaluation.setRating(Math.round(Float.parseFloat(StringUtils.isEmpty(typeApp.getTotal())?"0":typeApp.getTotal())));
		holder.txt_without_evaluation.setVisibility(View.GONE);

		// 附加信息
		String info = null;
		// The extra line depends on the type code: "1" shows the address, "2" and "4" show the
		// serve text, and "3" shows the emergency text. Any other code, or a null json, leaves
		// info null, and the view is hidden.
		if (null != typeApp && null != typeApp.getJson()) {
			if ("1".equals(typeApp.getType())) {
				info = typeApp.getJson().getAddress();
			} else if ("2".equals(typeApp.getType())) {
				info = typeApp.getJson().getServe();
			} else if ("3".equals(typeApp.getType())) {
				info = typeApp.getJson().getEmergency();
			} else if ("4".equals(typeApp.getType())) {
				info = typeApp.getJson().getServe();
			}
		}
		if (!StringUtils.isEmpty(info)) {
			holder.txt_additional_information.setVisibility(View.VISIBLE);
			holder.txt_additional_information.setText(info);
		} else {
			holder.txt_additional_information.setVisibility(View.GONE);
		}
		// The name falls back from car name to car series. When both are empty, only the text is
		// cleared and the visibility is left unchanged.
		if (!StringUtils.isEmpty(typeApp.getCar_name())) {
			holder.txt_name.setVisibility(View.VISIBLE);
			holder.txt_name.setText(typeApp.getCar_name());
		} else if (!StringUtils.isEmpty(typeApp.getCar_series())) {
			holder.txt_name.setVisibility(View.VISIBLE);
			holder.txt_name.setText(typeApp.getCar_series());
		} else {
			holder.txt_name.setText("");
		}
		// With no review text, the text view is hidden. If the total is also empty or rounds below
		// 1 (for example "0.4" rounds to 0), the whole linear_evaluation block is hidden as well.
		if (!StringUtils.isEmpty(typeApp.getContent())) {
			holder.txt_evaluation.setVisibility(View.VISIBLE);
			holder.txt_evaluation.setText(typeApp.getContent());
		} else {
			holder.txt_evaluation.setVisibility(View.GONE);
			if (StringUtils.isEmpty(typeApp.getTotal()) || Math.round(Float.parseFloat(typeApp.getTotal())) < 1) {
				holder.linear_evaluation.setVisibility(View.GONE);
			}

		}
		// created is turned into a string by concatenation and formatted by FavoriteLogic as
		// year-month-day.
		holder.txt_date.setText(FavoriteLogic.getInstance(mContext).formatTimeCustom(typeApp.getCreated() + "", "yyyy-MM-dd"));

		// 态度评价
		String attitudeEvaluation = null;
		// Attitude grade mapping: "1" uses the grey background and grey text with the bad string,
		// "2" and "3" use the green border and text with the general and well strings, and any
		// other value, null included, falls back to green with the general string. Every branch
		// assigns a string, so the check below hides the badge only if that resource string is
		// empty.
		if ("1".equals(typeApp.getAttitude())) {// 差
			holder.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			attitudeEvaluation = mContext.getResources().getString(R.string.review_attitude_bad);
		} else if ("2".equals(typeApp.getAttitude())) {// 中
			holder.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			attitudeEvaluation = mContext.getResources().getString(R.string.review_attitude_general);
		} else if ("3".equals(typeApp.getAttitude())) {// 好
			holder.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			attitudeEvaluation = mContext.getResources().getString(R.string.review_attitude_well);
		} else {
			holder.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			attitudeEvaluation = mContext.getResources().getString(R.string.review_attitude_general);
		}
		if(!StringUtils.isEmpty(attitudeEvaluation)){
			holder.txt_attitude_evaluation.setVisibility(View.VISIBLE);
			holder.txt_attitude_evaluation.setText(attitudeEvaluation);
		}else{
			holder.txt_attitude_evaluation.setVisibility(View.GONE);
		}

        // 实惠度评价
		String efficiencyEvaluation = null;
		// The skill grade follows the same 1/2/3 mapping but fills txt_cost_effective_evaluation
		// with the price strings, even though the local variable is named efficiencyEvaluation.
		if ("1".equals(typeApp.getSkill())) {// 差
			holder.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			efficiencyEvaluation = mContext.getResources().getString(R.string.review_price_bad);
		} else if ("2".equals(typeApp.getSkill())) {// 中
			holder.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			efficiencyEvaluation = mContext.getResources().getString(R.string.review_price_general);
		} else if ("3".equals(typeApp.getSkill())) {// 好
			holder.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			efficiencyEvaluation = mContext.getResources().getString(R.string.review_price_well);
		} else {
			holder.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			efficiencyEvaluation = mContext.getResources().getString(R.string.review_price_general);
		}
		if (!StringUtils.isEmpty(efficiencyEvaluation)) {
			holder.txt_cost_effective_evaluation.setVisibility(View.VISIBLE);
			holder.txt_cost_effective_evaluation.setText(efficiencyEvaluation);
		} else {
			holder.txt_cost_effective_evaluation.setVisibility(View.GONE);
		}

		// 效率评价
		String costEffectiveEvaluation = null;
		// The serve grade follows the same mapping and fills txt_efficiency_evaluation with the
		// efficiency strings, held in the variable named costEffectiveEvaluation.
		if ("1".equals(typeApp.getServe())) {// 差
			holder.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			costEffectiveEvaluation = mContext.getResources().getString(R.string.review_efficiency_bad);
		} else if ("2".equals(typeApp.getServe())) {// 中
			holder.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			costEffectiveEvaluation = mContext.getResources().getString(R.string.review_efficiency_general);
		} else if ("3".equals(typeApp.getServe())) {// 好
			holder.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			costEffectiveEvaluation = mContext.getResources().getString(R.string.review_efficiency_well);
		} else {
			holder.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			costEffectiveEvaluation = mContext.getResources().getString(R.string.review_efficiency_general);
		}
		if (!StringUtils.isEmpty(costEffectiveEvaluation)) {
			holder.txt_efficiency_evaluation.setVisibility(View.VISIBLE);
			holder.txt_efficiency_evaluation.setText(costEffectiveEvaluation);
		} else {
			holder.txt_efficiency_evaluation.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds each row's child views, found once at inflation, so rebinding avoids repeated
	 * findViewById calls. txt_without_evaluation is only ever set to GONE in getView.
	 */
	class ViewHolder {
		ImageView img_head;
		RatingBar ratingbar_evaluation;
		LinearLayout linear_evaluation;
		TextView txt_additional_information;
		/** 态度评价 */
		TextView txt_attitude_evaluation;
		/** 实惠评价 **/
		TextView txt_cost_effective_evaluation;
		TextView txt_date;
		/** 效率评价 */
		TextView txt_efficiency_evaluation;
		TextView txt_evaluation;
		TextView txt_name;
		TextView txt_without_evaluation;
		/**
		 * shortDiv and longDiv are opposite divider styles; getView always shows exactly one of
		 * them.
		 */
		TextView shortDiv;
		TextView longDiv;
	}

}
