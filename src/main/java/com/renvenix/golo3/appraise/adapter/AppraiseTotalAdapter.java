/*
 * Binds a list of NewEvaluateContentInfo review records to list rows, one row per record, showing
 * the reviewer's avatar, name, car, date, service type, star rating, three graded tags, a text and
 * a grid of images. setData swaps in the caller's list and triggers a refresh. getView then fills
 * either a newly inflated row or a reused one, which it reaches through a ViewHolder kept in the
 * row's tag. Every branch sets visibility or text on both sides, so a reused row does not keep the
 * previous record's state. The inner MyGridViewAdapter uses the outer instance's Context and
 * FinalBitmap to load each record's images into square cells.
 */
package com.renvenix.golo3.appraise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表适配器
 *
 */
public class AppraiseTotalAdapter extends BaseAdapter {
	private Context mContext;
	private FinalBitmap finalBitmap;
	/**
	 * Passed in both drawable slots of the avatar display call in getView, so one image stands in
	 * for the avatar whatever the load state.
	 */
	private Drawable defDrawable;// 默认头像
	/**
	 * Starts empty so getCount returns 0 before setData is ever called; setData replaces this
	 * reference rather than copying into it.
	 */
	private List<NewEvaluateContentInfo> evaluateContentInfos = new ArrayList<NewEvaluateContentInfo>();

	public AppraiseTotalAdapter(Context context, FinalBitmap finalBitmap) {
		this.mContext = context;
		this.finalBitmap = finalBitmap;
		defDrawable = context.getResources().getDrawable(
				R.drawable.square_default_head);
	}

	@Override
	public int getCount() {
		return evaluateContentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateContentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null argument is ignored, keeping the current list and skipping the refresh; a non-null
	 * list is held by reference, so later changes to it by the caller appear after the next
	 * notifyDataSetChanged.
	 */
	public void setData(List<NewEvaluateContentInfo> evaluateContentInfos) {
		if (evaluateContentInfos != null) {
			this.evaluateContentInfos = evaluateContentInfos;
			this.notifyDataSetChanged();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no row to reuse, so a row is inflated and its
		// child views are looked up once and cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout root is created without a parent
			// ViewGroup's layout params.
			convertView = LayoutInflater.from(mContext).inflate(
					com.renvenix.golo3.seller.R.layout.appraise_list_item, null);
			holder.img_head = (ImageView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.img_head);
			holder.txt_name = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_name);
			holder.txt_additional_information = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_additional_information);
			holder.txt_date = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_date);
			holder.ratingbar_evaluation = (RatingBar) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.ratingbar_evaluation);
			holder.txt_appraise_type = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_appraise_type);
			holder.txt_service_type = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_service_type);
			holder.txt_attitude_evaluation = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_attitude_evaluation);
			holder.txt_efficiency_evaluation = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_efficiency_evaluation);
			holder.txt_cost_effective_evaluation = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_cost_effective_evaluation);
			holder.txt_evaluation = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_evaluation);
			holder.imgs = (GridView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.gridview_imgs);
			holder.shortDiv = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_short);
			holder.longDiv = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_long);
			holder.txt_without_evaluation = (TextView) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.txt_without_evaluation);
			holder.linear_evaluation = (LinearLayout) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.linear_evaluation);
			// Storing the holder in the tag lets later reuses of this row skip every findViewById
			// lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row gets the long divider. For example, with 3 records position 2 shows
		// the long one and positions 0 and 1 show the short one. Both views are set in each branch
		// because a reused row may arrive in either state.
		if(evaluateContentInfos.size() >0 && position ==evaluateContentInfos.size() -1){
			holder.shortDiv.setVisibility(View.GONE);
			holder.longDiv.setVisibility(View.VISIBLE);
		}else{
			holder.shortDiv.setVisibility(View.VISIBLE);
			holder.longDiv.setVisibility(View.GONE);
		}
		// position comes from the list view and is below getCount, so get does not go out of
		// range.
		NewEvaluateContentInfo evaluateContentInfo = evaluateContentInfos .get(position);
		if (evaluateContentInfo != null) {
			// The avatar URL is built from the user id, face version and registration zone, and
			// defDrawable fills both image slots.
			finalBitmap.display(
					holder.img_head,
					UserFaceUtils.getFaceThumbnailUrl(
							evaluateContentInfo.getUser_id(),
							evaluateContentInfo.getFace_ver(),
							evaluateContentInfo.getReg_zone()), defDrawable,
					defDrawable);
			holder.txt_name.setText(evaluateContentInfo.getNick_name());

			// Car name takes priority over car series; the line is hidden only when both are
			// empty.
			if (!StringUtils.isEmpty(evaluateContentInfo.getCar_name())) {
				holder.txt_additional_information.setVisibility(View.VISIBLE);
				holder.txt_additional_information.setText(evaluateContentInfo
						.getCar_name());
			} else if (!StringUtils.isEmpty(evaluateContentInfo
					.getCar_series())) {
				holder.txt_additional_information.setVisibility(View.VISIBLE);
				holder.txt_additional_information.setText(evaluateContentInfo
						.getCar_series());
			} else {
				holder.txt_additional_information.setVisibility(View.GONE);
			}

			// The numeric evaluate time is turned into a String by concatenating "" and is then
			// formatted with the pattern yyyy-MM-dd.
			holder.txt_date.setText(FavoriteLogic.getInstance(mContext)
					.formatTimeCustom(
							evaluateContentInfo.getEvaluate_time() + "",
							"yyyy-MM-dd"));

			// 评价类型
			if (!StringUtils.isEmpty(evaluateContentInfo.getType())) {
				// Type code "1" shows only the type label and always hides the service line. Codes
				// "2" and "4" take the service line from the redundancy object's serve field, and
				// "3" takes it from its emergency field. Any other or empty code hides both views.
				if ("1".equals(evaluateContentInfo.getType())) {// 远程诊断
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type
							.setText(com.renvenix.golo3.seller.R.string.remote_diag);
					holder.txt_service_type.setVisibility(View.GONE);
				} else if ("2".equals(evaluateContentInfo.getType())) {// 专业保养
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type
							.setText(com.renvenix.golo3.seller.R.string.golo_package);
					// redundancy is checked for null before its field is read; if it is null or
					// the field is empty, the service line is hidden.
					if (evaluateContentInfo.getRedundancy() != null && !StringUtils
							.isEmpty(evaluateContentInfo.getRedundancy()
									.getServe())) {
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type
								.setText(evaluateContentInfo.getRedundancy()
										.getServe());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else if ("3".equals(evaluateContentInfo.getType())) {// 紧急救援
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type
							.setText(com.renvenix.golo3.seller.R.string.emergency_help);

					if (evaluateContentInfo.getRedundancy() != null && !StringUtils
							.isEmpty(evaluateContentInfo.getRedundancy()
									.getEmergency())) {
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type
								.setText(evaluateContentInfo.getRedundancy()
										.getEmergency());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else if ("4".equals(evaluateContentInfo.getType())) {// (维修保养) 车服务
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type
							.setText(com.renvenix.golo3.seller.R.string.car_service);

					if (evaluateContentInfo.getRedundancy() != null && !StringUtils
							.isEmpty(evaluateContentInfo.getRedundancy()
									.getServe())) {
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type
								.setText(evaluateContentInfo.getRedundancy()
										.getServe());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else {
					holder.txt_appraise_type.setVisibility(View.GONE);
					holder.txt_service_type.setVisibility(View.GONE);
				}
			} else {
				holder.txt_appraise_type.setVisibility(View.GONE);
				holder.txt_service_type.setVisibility(View.GONE);
			}

			// A star level of 0 is treated as no rating: the rating bar and the linear_evaluation
			// block are hidden and the no-evaluation text is shown. Any other value is passed
			// straight to setRating.
			if (evaluateContentInfo.getStar_level() == 0) {// 无评价
				holder.ratingbar_evaluation.setVisibility(View.GONE);
				holder.linear_evaluation.setVisibility(View.GONE);
				holder.txt_without_evaluation.setVisibility(View.VISIBLE);
				holder.txt_without_evaluation
						.setText(com.renvenix.golo3.seller.R.string.public_no_evaluate);
			} else {// 有评价
				holder.ratingbar_evaluation.setVisibility(View.VISIBLE);
				holder.linear_evaluation.setVisibility(View.VISIBLE);
				holder.txt_without_evaluation.setVisibility(View.GONE);
				holder.ratingbar_evaluation.setRating(evaluateContentInfo
						.getStar_level());
			}
			// 态度
			if (evaluateContentInfo.getAttitude().equals("1")) {
				holder.txt_attitude_evaluation
						.setTextColor(mContext
								.getResources()
								.getColor(
										com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
				holder.txt_attitude_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
				holder.txt_attitude_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_attitude_bad);
			} else if (evaluateContentInfo.getAttitude().equals("2")) {
				holder.txt_attitude_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_attitude_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_attitude_general);
			} else if (evaluateContentInfo.getAttitude().equals("3")) {
				holder.txt_attitude_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_attitude_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_attitude_well);
			} else {
				holder.txt_attitude_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_attitude_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_attitude_general);
			}

			// 效率
			if (evaluateContentInfo.getServe().equals("1")) {
				holder.txt_efficiency_evaluation
						.setTextColor(mContext
								.getResources()
								.getColor(
										com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
				holder.txt_efficiency_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
				holder.txt_efficiency_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_efficiency_bad);
			} else if (evaluateContentInfo.getServe().equals("2")) {
				holder.txt_efficiency_evaluation.setTextColor(mContext
						.getResources()
						.getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_efficiency_general);
			} else if (evaluateContentInfo.getServe().equals("3")) {
				holder.txt_efficiency_evaluation.setTextColor(mContext
						.getResources()
						.getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_efficiency_well);
			} else {
				holder.txt_efficiency_evaluation.setTextColor(mContext
						.getResources()
						.getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_efficiency_general);
			}

			// 性价比
			if (evaluateContentInfo.getSkill().equals("1")) {
				holder.txt_cost_effective_evaluation
						.setTextColor(mContext
								.getResources()
								.getColor(
										com.renvenix.golo3.seller.R.color.order_evaluate_gray_text));
				holder.txt_cost_effective_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_evaluate_grey);
				holder.txt_cost_effective_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_price_bad);
			} else if (evaluateContentInfo.getSkill().equals("2")) {
				holder.txt_cost_effective_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_cost_effective_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_price_general);
			} else if (evaluateContentInfo.getSkill().equals("3")) {
				holder.txt_cost_effective_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_cost_effective_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_price_well);
			} else {
				holder.txt_cost_effective_evaluation
						.setTextColor(mContext.getResources().getColor(
								R.color.green_text_color));
				holder.txt_cost_effective_evaluation
						.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation
						.setText(com.renvenix.golo3.seller.R.string.review_price_general);
			}

			// 评价内容
			if (!StringUtils.isEmpty(evaluateContentInfo.getReply_msg())) {
				holder.txt_evaluation.setVisibility(View.VISIBLE);
				holder.txt_evaluation.setText(evaluateContentInfo
						.getReply_msg());
			} else {
				holder.txt_evaluation.setVisibility(View.GONE);
			}

			// 评价图片
			List<List<String>> imgs = evaluateContentInfo.getImage();
			if (imgs != null && imgs.size() > 0) {
				holder.imgs.setVisibility(View.VISIBLE);
				// A fresh grid adapter is created on every bind, so a reused row never shows the
				// previous record's images.
				MyGridViewAdapter myAdapter = new MyGridViewAdapter(imgs);
				holder.imgs.setAdapter(myAdapter);
			} else {
				holder.imgs.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView can rebind a reused row without looking them up
	 * again.
	 */
	class ViewHolder {
		ImageView img_head;
		TextView txt_name;
		TextView txt_additional_information;
		TextView txt_date;
		RatingBar ratingbar_evaluation;
		TextView txt_appraise_type;
		TextView txt_service_type;
		TextView txt_attitude_evaluation;
		TextView txt_efficiency_evaluation;
		TextView txt_cost_effective_evaluation;
		TextView txt_without_evaluation;
		TextView txt_evaluation;
		TextView shortDiv;
		TextView longDiv;
		GridView imgs;
		LinearLayout linear_evaluation;
	}

	/**
	 * 用于显示评价图片的自定义gridviewadapter
	 */
	class MyGridViewAdapter extends BaseAdapter {
		/**
		 * Held by reference from the record being bound; getCount and getView both read it.
		 */
		private List<List<String>> imgs;
		/**
		 * Built once per adapter, with the same placeholder drawable for the loading and failed
		 * states.
		 */
		private BitmapDisplayConfig config;
		/**
		 * Side length in pixels of each square image cell, computed once in the constructor.
		 */
		private int width = 0;

		public MyGridViewAdapter(List<List<String>> imgs) {
			this.imgs = imgs;

			config = new BitmapDisplayConfig();
			Drawable drawable = mContext.getResources().getDrawable(
					com.renvenix.golo3.seller.R.drawable.golo_other_default_image);
			config.setLoadingDrawable(drawable);
			config.setLoadfailDrawable(drawable);
			// The screen width, minus dip2px(76) and four times dip2px(10), is split into six
			// cells with integer division. For example, on a 1080-px-wide screen where
			// dip2px(76.0F) returns 228 and dip2px(10.0F) returns 30, the result is (1080 - 228 -
			// 120) / 6 = 122 px, with any remainder truncated.
			width = (WindowUtils.getScreenWidthAndHeight()[0]
					- WindowUtils
							.dip2px(76.0F)
					- (WindowUtils.dip2px(10.0F) * 4))
					/ 6;
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made on every call and convertView is not used, so each cell gets
			// its own view.
			ImageView imageView = new ImageView(mContext);
			// FIT_XY together with the width-by-width params stretches every image to fill the
			// same square cell, whatever its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width, width);
			imageView.setLayoutParams(params);
			// Index 1 of the inner list is used as the image URL for display.
			finalBitmap.display(imageView,
					imgs.get(position).get(1), config);
			return imageView;
		}
	}
}
