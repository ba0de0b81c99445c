/*
 * Binds CarGroupShareEntity items to rows of a flat post list, with no day grouping. getView
 * inflates car_group_share_item once per new row and caches its views in a ViewHolder stored as
 * the tag. Each bind fills the author, time and text, then hands voice, images, comments and
 * attitudes to the base helpers by position. The comment/attitude block and its divider are shown
 * from the two lists' emptiness. setComment turns the comment and attitude buttons on or off for
 * later binds.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 赛事活动日志
 * 
 */
public class EventLogsAdapter extends CarGroupShareBaseAdapter {

	/**
	 * Decides on each bind whether the comment and attitude buttons are wired or hidden.
	 */
	private boolean isComment=true;

	public EventLogsAdapter(Context context,
			List<CarGroupShareEntity> carGroupShareEntities) {
		super(context, carGroupShareEntities, 1);
	}
	/**
	 * Only rows bound after this call are affected, so refresh the adapter if rows are on screen.
	 */
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The findViewById lookups run only for freshly inflated rows; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_group_share_item, null);
			// 头像
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.user_head_image);
			viewHolder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.user_name_text);
			viewHolder.carIconImageView = (ImageView) convertView
					.findViewById(R.id.car_logo_image);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.oneTextView = (TextView) convertView
					.findViewById(android.R.id.text1);
			viewHolder.twoTextView = (TextView) convertView
					.findViewById(android.R.id.text2);
			viewHolder.attitudeView = convertView.findViewById(R.id.attitude);
			viewHolder.reviewView = convertView.findViewById(R.id.review);
			viewHolder.attitudeTextView = (TextView) convertView
					.findViewById(R.id.attitude_text);
			viewHolder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			viewHolder.commtent_and_attitude_layout = convertView
					.findViewById(R.id.commtent_and_attitude_layout);
			viewHolder.lineView = convertView.findViewById(R.id.line_view);
			viewHolder.expandTextView = (TextView) convertView
					.findViewById(R.id.expand_text);
			viewHolder.voiceLayout = convertView.findViewById(R.id.voice);
			viewHolder.voiceTimeTextView = (TextView) convertView
					.findViewById(R.id.voice_long);
			viewHolder.voiceImageView = (ImageView) convertView
					.findViewById(R.id.voice_img);
			viewHolder.moreImagesLayout = (RelativeLayout) convertView
					.findViewById(R.id.image_show_layout);
			// These buttons are made visible only here; a bind with isComment false hides them.
			viewHolder.attitudeView.setVisibility(View.VISIBLE);
			viewHolder.reviewView.setVisibility(View.VISIBLE);
			viewHolder.twoTextView.setSingleLine();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
		// Nothing is bound for a null item, so a recycled row keeps its old contents.
		if (carGroupShareEntity != null) {
			// 头像
			setHead(viewHolder.headImageView, position, true);
			// 昵称
			setNickname(viewHolder.nickNameTextView, position);
			// 车标
			setCarLogo(viewHolder.carIconImageView,
					carGroupShareEntity.getCarLogo());
			// 创建时间
			viewHolder.timeTextView
					.setText(MessageTool
							.getStandardDate(carGroupShareEntity.getCreate_time()));

			// The second text line is hidden on every row.
			viewHolder.twoTextView.setVisibility(View.GONE);

			String showContent = carGroupShareEntity.getContentStr();
			// Visibility is set in both branches so that a recycled row never shows the previous
			// item's text.
			if (TextUtils.isEmpty(showContent)) {
				viewHolder.oneTextView.setVisibility(View.GONE);
			} else {
				viewHolder.oneTextView.setVisibility(View.VISIBLE);
				viewHolder.oneTextView.setText(showContent);
			}

			setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView,
					viewHolder.voiceTimeTextView, position);
			setImages(viewHolder.moreImagesLayout, position);
			// With commenting disabled the buttons are hidden on every bind, while the attitude
			// text and comment list are still filled below.
			if (isComment) {
				setCommentButton(viewHolder.reviewView, position);
				setAttitudeButton(viewHolder.attitudeView, position);
			} else {
				viewHolder.attitudeView.setVisibility(View.GONE);
				viewHolder.reviewView.setVisibility(View.GONE);
			}
			setAttitude(viewHolder.attitudeTextView, position);

			setComment(viewHolder.commentLayout, viewHolder.expandTextView,
					position);
			List<JSONObject> list = carGroupShareEntity.getAttitudesList();
			List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentEntities();

			// Null lists count as empty. With no attitudes and no comments the block is hidden.
			// With only one kind present the block shows without a divider. With both present, for
			// example 3 attitudes and 1 comment, lineView separates them.
			if ((list == null || list.size() == 0) || (reviewEntities == null || reviewEntities.size() == 0)) {
				if ((list == null || list.size() == 0) && (reviewEntities == null || reviewEntities.size() == 0)) {
					viewHolder.commtent_and_attitude_layout
							.setVisibility(View.GONE);
				} else {
					viewHolder.commtent_and_attitude_layout
							.setVisibility(View.VISIBLE);
					viewHolder.lineView.setVisibility(View.GONE);
				}
			} else {
				viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the voice and multi-image views on top of the base holder's fields.
	 */
	private class ViewHolder extends BaseViewHolder {

		View voiceLayout;
		TextView voiceTimeTextView;
		ImageView voiceImageView;
		RelativeLayout moreImagesLayout;
	}
}
