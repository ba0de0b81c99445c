/*
 * Binds a flat list of EventInfo records to event_list_item rows in a ListView. The type fixed in
 * the constructor decides which extras each row shows: the tag label, the status text, the
 * created-or-applied icon and the distance. cat 1 marks ordinary activities, while other cats show
 * the shops range text. Counts are rendered with only the number highlighted in orange through
 * Utils.getColorSpannBuilder, and time and status strings come from ActivityLogic. setData
 * replaces the whole list, and updateItem swaps in one entry matched by id.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	/**
	 * Declared as Object, but every read casts to EventInfo, so callers must put only EventInfo
	 * items in it. It is created here and never reassigned, so the null checks below always pass.
	 */
	private List<Object> mData = new ArrayList<Object>();
	private Context mContext;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Never assigned or read in the code shown.
	 */
	private String weeks[];

	private ActivityLogic mLogic;
	private FinalBitmap bitmap;
	private BitmapDisplayConfig config;

	private int type;

	private int orangeColor;

	public ActivitiesAdapter(Context context, FinalBitmap bitmap, int type) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		resources = mContext.getResources();
		mLogic = ActivityLogic.getInstance(mContext);
		this.bitmap = bitmap;
		this.type = type;

		// 活动默认图片
		Drawable drawable = resources.getDrawable(R.drawable.event_default);
		config = new BitmapDisplayConfig();
		// The same default event image covers both the loading and the failed-load states.
		config.setLoadfailDrawable(drawable);
		config.setLoadingDrawable(drawable);
		orangeColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
	}

	public void setData(List<Object> list) {

		// Copies into the adapter's own list, so later changes to the caller's list do not show
		// until setData is called again.
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public void updateItem(EventInfo update) {

		if (mData != null) {
			EventInfo temp;
			// Linear search; only the first entry with the same id is replaced. With no match the
			// list is unchanged but the view is still refreshed.
			for (int i = 0; i < mData.size(); i++) {
				temp = (EventInfo) mData.get(i);
				if (temp.getId().equals(update.getId())) {
					mData.set(i, update);
					break;
				}
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change when items move.
		return mData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Object event = mData.get(position);
		EventInfo info = (EventInfo) event;
		ViewHolder holder;
		// Standard holder pattern: the views are looked up once per inflated row, and recycled
		// rows reuse them through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_list_item, null);
			holder.face_image = (ImageView) convertView
					.findViewById(R.id.face_image);
			holder.rangeText = (TextView) convertView
					.findViewById(R.id.event_range_txt);
			holder.status_image = (ImageView) convertView
					.findViewById(R.id.event_status);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.activity_theme);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.activity_content);
			holder.createText = (TextView) convertView
					.findViewById(R.id.activity_time);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.activity_status);
			holder.statusTextSize = holder.statusText.getTextSize();
			holder.addressText = (TextView) convertView
					.findViewById(R.id.activity_address);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.activity_group_name);
			holder.applyCountText = (TextView) convertView
					.findViewById(R.id.activity_apply_count);
			holder.replyCountText = (TextView) convertView
					.findViewById(R.id.activity_reply_count);
			holder.visitCountText = (TextView) convertView
					.findViewById(R.id.activity_visit_num);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.activity_distance);
			holder.tagText = (TextView) convertView
					.findViewById(R.id.activity_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Ordinary activities outside types 7–10 show their label when it has one. Every other
		// case hides the tag, except in the seller app, where a non-empty label is still shown.
		// For example, cat 2 with label "X" in the seller app shows "X".
		if (info.getCat() == 1
				&& type != 7
				&& type != 8
				&& type != 9
				&& type != 10) {// 活动

			if (!TextUtils.isEmpty(info.getLabel())) {

				holder.tagText.setVisibility(View.VISIBLE);
				holder.tagText.setText(info.getLabel());

			} else {

				holder.tagText.setVisibility(View.GONE);

			}
		} else {
			// 维保活动时，有标签显示标签
			holder.tagText.setVisibility(View.GONE);
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				if (!TextUtils.isEmpty(info.getLabel())) {
					holder.tagText.setVisibility(View.VISIBLE);
					holder.tagText.setText(info.getLabel());
				} else {
					holder.tagText.setVisibility(View.GONE);
				}
			}
		}

		holder.addressText.setText(info.getAddr());
		holder.contentText.setText(info.getDescription());
		holder.titleText.setText(info.getSubject());
		holder.nameText.setText(info.getGroup_name());
		holder.createText.setText(mLogic.getTimeFormat(info));
		// The format string receives the count, and the same count as text is what gets coloured
		// orange.
		holder.applyCountText.setText(Utils.getColorSpannBuilder(orangeColor,
				String.format(resources.getString(R.string.apply_count),
						info.getApplied()), String.valueOf(info.getApplied())));

		holder.visitCountText.setText(Utils.getColorSpannBuilder(orangeColor,
				String.format(resources.getString(R.string.visit_count),
						info.getVisit()), String.valueOf(info.getVisit())));

		holder.replyCountText.setText(Utils.getColorSpannBuilder(orangeColor,
				String.format(resources.getString(R.string.reply_count),
						info.getReplys()), String.valueOf(info.getReplys())));

		// Set first as the default text; the label branches below overwrite it with the label.
		holder.statusText.setText(mLogic.getEventStatus(info.getState()));

		// Types 1–3 hide the status. Types 7–10 show the label on the maintenance background at
		// 12sp, or hide the status when there is no label. Type 6 applies the same label handling
		// to non-activities and the coloured status to activities. All other types use the
		// coloured status.
		if (type == 1
				|| type == 2
				|| type == 3) {
			holder.statusText.setVisibility(View.GONE);
			// 维修活动(我的维保活动)
		} else if (type == 7
				|| type == 8
				|| type == 9
				|| type == 10) {

			if (!StringUtils.isEmpty(info.getLabel())) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setBackgroundColor(mContext.getResources()
						.getColor(R.color.bg_maintenance_service_type));
				holder.statusText.setText(info.getLabel());
				holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
		} else if (type == 6) {
			if (info.getCat() != 1) {
				if (!StringUtils.isEmpty(info.getLabel())) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setBackgroundColor(mContext
							.getResources().getColor(
									R.color.bg_maintenance_service_type));
					holder.statusText.setText(info.getLabel());
					holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							12);
				} else {
					holder.statusText.setVisibility(View.GONE);
				}
			} else {// 活动
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.statusTextSize);
				// States 5, 1 and 6 get the green background, and every other state gets dark
				// grey.
				if (info.getState() == 5
						|| info.getState() == 1
						|| info.getState() == 6) {
					holder.statusText
							.setBackgroundResource(R.color.events_status_green);
				} else {
					holder.statusText.setBackgroundResource(R.color.darkgrey);
				}
			}
		} else {

			holder.statusText.setVisibility(View.VISIBLE);
			if (info.getState() == 5
					|| info.getState() == 1
					|| info.getState() == 6) {
				holder.statusText
						.setBackgroundResource(R.color.events_status_green);
			} else {
				holder.statusText.setBackgroundResource(R.color.darkgrey);
			}

		}

		// 判断是否是别人创建的
		String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
		// Only type 0 shows the icon: my_create when the logged-in user is the event's uid,
		// otherwise my_apply. The choice is made only when a user id is known.
		if (type == 0) {
			holder.status_image.setVisibility(View.VISIBLE);
			if (userId != null)
				if (userId.equals(info.getUid())) {
					holder.status_image.setImageResource(R.drawable.my_create);
				} else
					holder.status_image.setImageResource(R.drawable.my_apply);
		} else
			holder.status_image.setVisibility(View.GONE);

		// Types 0, 3 and 4 never show distance; other types show it only when the event has one.
		if (type != 0
				&& type != 4
				&& type != 3) {
			if (info.getDis() != null) {
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.distanceText.setText(Utils.getDistance(info.getDis()));
			} else {
				holder.distanceText.setVisibility(View.GONE);
			}
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}

		// The image is taken as the first string of the first element of getImages(); with no
		// images the default drawable is shown.
		if (info.getImages() != null && !info.getImages().isEmpty())
			bitmap.display(holder.face_image,
					info.getImages().get(0).get(0),
					config);
		else {
			holder.face_image.setImageResource(R.drawable.event_default);
		}
		// Non-activities always read as shops. Activities show inside-group when open_range is 1
		// and outer otherwise.
		if (info.getCat() != 1) {
			holder.rangeText.setText(R.string.shops);
		} else {
			if (info.getOpen_range() == 1)
				holder.rangeText.setText(R.string.event_group_inside);
			else
				holder.rangeText.setText(R.string.event_group_outer);
		}

		return convertView;
	}

	/**
	 * Caches one row's views; it is stored on the row through setTag.
	 */
	class ViewHolder {
		ImageView face_image;
		TextView rangeText;
		ImageView status_image;
		TextView titleText;
		TextView contentText;
		TextView createText;
		TextView statusText, tagText;
		float statusTextSize;
		TextView addressText;
		TextView nameText;
		TextView applyCountText;
		TextView replyCountText;
		TextView visitCountText;
		TextView distanceText;
		ImageView view_divide;
	}
}
