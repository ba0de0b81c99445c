/*
 * Binds CarGroupShareEntity items to rows of a timeline list, grouped by creation day with a date
 * header above each new day. getView inflates a row once and caches its child views in a
 * ViewHolder kept as the row's tag. Each bind compares the item's yyyy-MM-dd string with the
 * previous item's to choose between a date header and the continuation line. Text, visibility and
 * the comment/attitude area are set from the entity, and the rest goes to base-class helpers keyed
 * by position. setComment switches the comment and attitude buttons on or off for rows bound
 * afterwards.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 车队活动adapter
 * 
 */
public class EventActivitiesAdapter extends CarGroupShareBaseAdapter {

	/**
	 * When true, each bind wires the comment and attitude buttons through the base helpers; when
	 * false, both buttons are hidden.
	 */
	private boolean isComment=true;
	/**
	 * Shared by every getView call to turn create_time into a day string. The text is used both
	 * for display and for same-day comparison, so all rows must use this one pattern.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public EventActivitiesAdapter(Context context,
			List<CarGroupShareEntity> carGroupShareEntities) {
		super(context, carGroupShareEntities, 1);
	}

	/**
	 * Takes effect on the next getView, so call notifyDataSetChanged afterwards if rows are
	 * already visible.
	 */
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById run only for a new row; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_group_activities_item,
					null);
			viewHolder.top_layout = convertView.findViewById(R.id.top_layout);
			viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
			viewHolder.top_show_line = convertView
					.findViewById(R.id.top_show_line);
			viewHolder.eventName_layout = convertView
					.findViewById(R.id.event_show_line);
			viewHolder.eventName_view = convertView
					.findViewById(R.id.event_show_view);
			viewHolder.eventNameTextView = (TextView) convertView
					.findViewById(R.id.txt_event_name);
			viewHolder.dateTextView = (TextView) convertView
					.findViewById(R.id.date_text);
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
			viewHolder.groupNameTextView = (TextView) convertView
					.findViewById(R.id.txt_group_name);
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
			// Set visible only at inflation. Later binds hide them when isComment is false; when
			// it is true they keep whatever the helpers leave.
			viewHolder.attitudeView.setVisibility(View.VISIBLE);
			viewHolder.reviewView.setVisibility(View.VISIBLE);
			// Kept single-line even though every bind hides this view.
			viewHolder.twoTextView.setSingleLine();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
		// A null item returns the row unchanged, so a recycled row keeps its previous contents.
		if (carGroupShareEntity != null) {
			setHead(viewHolder.headImageView, position, true);
			setNickname(viewHolder.nickNameTextView, position);
			setCarLogo(viewHolder.carIconImageView,
					carGroupShareEntity.getCarLogo());
			viewHolder.timeTextView
					.setText(MessageTool
							.getStandardDate(carGroupShareEntity.getCreate_time()));
			// This adapter never shows the second text line.
			viewHolder.twoTextView.setVisibility(View.GONE);
			// 获取时间 判断时间样式
			Long time = carGroupShareEntity.getCreate_time();
			// The date is formatted in the device's default time zone, so two items fall on the
			// same day only by local calendar.
			String curDate = simpleDateFormat.format(new Date(time));

			// The header depends on the previous item. If rows 4 and 5 share a day string, row 5
			// hides the header and shows the continuation views. If they differ, row 5 shows the
			// header with its own date. Every branch sets all four views, because recycled rows
			// carry the previous row's visibility.
			if (position != 0) {
				CarGroupShareEntity carGroupShareEntity2 = (CarGroupShareEntity) getItem(position - 1);
				String preDate = simpleDateFormat.format(new Date(
						carGroupShareEntity2.getCreate_time()));
				if (curDate.equals(preDate)) {
					// Same day as the row above, so the date header is dropped and the event
					// connector views show instead.
					viewHolder.top_layout.setVisibility(View.GONE);
					viewHolder.top_show_line.setVisibility(View.GONE);
					viewHolder.eventName_view.setVisibility(View.VISIBLE);
					viewHolder.eventName_layout.setVisibility(View.VISIBLE);
				} else {
					// A new day starts here, so the header is shown along with its top connector
					// and line.
					viewHolder.top_layout.setVisibility(View.VISIBLE);
					viewHolder.top_view.setVisibility(View.VISIBLE);
					viewHolder.top_show_line.setVisibility(View.VISIBLE);
					viewHolder.dateTextView.setText(curDate);
					viewHolder.eventName_view.setVisibility(View.GONE);
					viewHolder.eventName_layout.setVisibility(View.GONE);
				}
			} else {
				// The first row always shows its date, but without the top connector and line,
				// since nothing is above it.
				viewHolder.top_layout.setVisibility(View.VISIBLE);
				viewHolder.top_view.setVisibility(View.GONE);
				viewHolder.top_show_line.setVisibility(View.GONE);
				viewHolder.dateTextView.setText(curDate);
				viewHolder.eventName_view.setVisibility(View.GONE);
				viewHolder.eventName_layout.setVisibility(View.GONE);
			}

			String groupName = carGroupShareEntity.getGroup_name();
			// Empty or null group names hide the label, so recycled rows don't keep an old name.
			if (TextUtils.isEmpty(groupName)) {
				viewHolder.groupNameTextView.setVisibility(View.GONE);
			} else {
				viewHolder.groupNameTextView.setVisibility(View.VISIBLE);
				viewHolder.groupNameTextView.setText(groupName);
			}

			// 事件名称
			String eventName = carGroupShareEntity.getEventName();

			if (TextUtils.isEmpty(eventName)) {
				viewHolder.eventNameTextView.setVisibility(View.GONE);
			} else {
				viewHolder.eventNameTextView.setVisibility(View.VISIBLE);
				viewHolder.eventNameTextView.setText(eventName);
			}
			String showContent = carGroupShareEntity.getContentStr();
			if (TextUtils.isEmpty(showContent)) {
				viewHolder.oneTextView.setVisibility(View.GONE);
			} else {
				viewHolder.oneTextView.setVisibility(View.VISIBLE);
				viewHolder.oneTextView.setText(showContent);
			}
			setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView,
					viewHolder.voiceTimeTextView, position);
			setImages(viewHolder.moreImagesLayout, position);
			// The helpers run only when commenting is enabled; otherwise the buttons are forced
			// GONE on every bind.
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
			List<CommentInfo> reviewEntities = carGroupShareEntity
					.getCommentEntities();

			// Chooses the comment/attitude block from two lists, where null counts as empty. Both
			// empty hides the block. Exactly one non-empty shows it without the divider (for
			// example, 2 attitudes and 0 comments). Both non-empty shows it with lineView dividing
			// them.
			if ((list == null || list.size() == 0)
					|| (reviewEntities == null || reviewEntities.size() == 0)) {
				if ((list == null || list.size() == 0)
						&& (reviewEntities == null || reviewEntities.size() == 0)) {
					viewHolder.commtent_and_attitude_layout
							.setVisibility(View.GONE);
				} else {
					viewHolder.commtent_and_attitude_layout
							.setVisibility(View.VISIBLE);
					viewHolder.lineView.setVisibility(View.GONE);
				}
			} else {
				viewHolder.commtent_and_attitude_layout
						.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Adds the timeline header views and the media views to the fields the base holder already
	 * declares.
	 */
	private class ViewHolder extends BaseViewHolder {
		TextView dateTextView;
		TextView eventNameTextView;
		TextView groupNameTextView;
		View top_layout;
		View top_show_line;
		View top_view;
		View eventName_layout;
		View eventName_view;
		View voiceLayout;
		TextView voiceTimeTextView;
		ImageView voiceImageView;
		RelativeLayout moreImagesLayout;
	}
}
