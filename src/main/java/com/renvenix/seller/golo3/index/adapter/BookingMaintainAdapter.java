/*
 * Renders a list of maintenance bookings (MaintainInfo) as rows of the seller_booking_item layout
 * and passes the row buttons' clicks to a caller-supplied onAdapterClickEvent. The constructor
 * loads drawables, strings and colours once and creates a FinalBitmap image loader. updataAdapter
 * swaps in a new list and refreshes the view. getView reuses each row through a ViewHolder and
 * fills it with the avatar, car logo, name, gender icon, phone, day header, times, remark and an
 * action area chosen by the booking's is_accept value. clearCache stops image loading and empties
 * the list.
 */
package com.renvenix.seller.golo3.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.seller.golo3.business.model.MaintainInfo;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 普通的订单适配器
 * 
 */
public class BookingMaintainAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Filled with an empty list by the constructor.
	 */
	private List<Object> sharedInfos;

	private List<MaintainInfo> list;


	private UserInfoManager userInfoManager;

	private FinalBitmap bitmapUtils;
	private Drawable male;
	private Drawable feMale;
	private Drawable loadDrawable;

	private String project;
	private String quotedPriceCount;
	private String lookCount;
	private String replayCount;

	private String replay;
	private int grayColor;
	private int blackColor;
	private int greenColor;
	private int whiteColor;
	private int yellowColor;

	/**
	 * clickEvent is kept for every row's action buttons. Creating the bitmap loader here means
	 * getView can always call it until clearCache drops it.
	 */
	public BookingMaintainAdapter(Context context, onAdapterClickEvent clickEvent) {
		sharedInfos = new ArrayList<Object>();
		list = new ArrayList<MaintainInfo>();
		mContext = context;
		this.clickEvent = clickEvent;
		mInflater = LayoutInflater.from(mContext);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);

		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(mContext);
		}
		Resources resources = mContext.getResources();
		male = resources.getDrawable(R.drawable.friends_male);
		feMale = resources.getDrawable(R.drawable.friends_female);
		loadDrawable = resources.getDrawable(R.drawable.golo_other_default_image);
		project = resources.getString(R.string.maintenance_project_suffix);
		quotedPriceCount = resources.getString(R.string.quoted_price_count);
		blackColor = resources.getColor(R.color.black_font_color);
		replay = resources.getString(R.string.maintenance_reply);
		greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		lookCount = resources.getString(R.string.maintenance_scan_count);
		replayCount = resources.getString(R.string.maintenance_reply_count);
		grayColor = resources.getColor(R.color.order_evaluate_gray_text);
		whiteColor = resources.getColor(android.R.color.white);
		yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);

	}

	/**
	 * The list replaces the current one, with null becoming empty. notifyDataSetChanged then makes
	 * the ListView call getCount and getView again.
	 */
	public void updataAdapter(List<MaintainInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * A null argument becomes an empty list, so getCount and getItem never run on null. A non-null
	 * list is stored by reference, so later changes by the caller show up here.
	 */
	public void setList(List<MaintainInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<MaintainInfo>();
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the ListView has none to recycle; otherwise the holder
		// stored in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.seller_booking_item, null);
			holder.lineView = convertView.findViewById(R.id.line_day);
			holder.userHeadImage = (ImageView) convertView.findViewById(R.id.user_head_image);
			holder.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
			holder.golo_checked = (ImageView) convertView.findViewById(R.id.golo_checked);
			holder.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
			holder.carBrandNameText = (TextView) convertView.findViewById(R.id.car_str_tvw);
			holder.carBrandNameName = (TextView) convertView.findViewById(R.id.car_str_tvw_brand);
			holder.userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
			holder.productNameText = (TextView) convertView.findViewById(R.id.ser_order_product_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.ser_order_product_price);
			holder.serveTypeText = (TextView) convertView.findViewById(R.id.ser_order_serve_type);
			holder.productTypeText = (TextView) convertView.findViewById(R.id.ser_order_product_type);
			holder.statusText = (TextView) convertView.findViewById(R.id.ser_order_status_tview);
			holder.phoneText = (TextView) convertView.findViewById(R.id.ser_order_phone);
			holder.serveTimeText = (TextView) convertView.findViewById(R.id.serve_timetext);
			holder.subscribeTimeText = (TextView) convertView.findViewById(R.id.ser_order_subscribe_time);
			holder.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_call);
			holder.llTastType = (LinearLayout) convertView.findViewById(R.id.order_service_common_content);
			// initView finds the action-area views, hides bottom_view and shows layout_mtenance
			// once per inflated row.
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries may be null, so each block below checks info before reading it and resets the
		// recycled row's views for the null case.
		final MaintainInfo info = this.list.get(position);

		holder.carBrandNameName.setVisibility(View.GONE);

		if (info == null) {
			holder.userHeadImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		} else {

			// The same default head image is used while loading and when loading fails.
			bitmapUtils.display(holder.userHeadImage, info.getFace(), mContext.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head), mContext.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
		}// 用户头像点击监听
		// The listener is set on every bind, so a recycled row never opens the previous item's
		// user. Tapping your own avatar opens the profile screen. For anyone else a single chat
		// opens only if roles is non-empty, titled with nick_name or, when that is null,
		// user_name.
		holder.userHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					if (info.getSend_id().equals(ApplicationConfig.getUserId())) {// 跳转到个人资料
						Intent intent = new Intent(mContext, InformationAty.class);
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						mContext.startActivity(intent);
					} else {
						if (!StringUtils.isEmpty(info.getRoles())) {
							// 跳转到聊天界面
							Intent intent = new Intent(mContext, MessageActivity.class);
							intent.putExtra("Roles", info.getRoles());
							ChatRoom room = new ChatRoom(info.getSend_id(), info.getNick_name() == null ? info.getUser_name() : info.getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
		// The logo is shown only when both the car info and its logo URL are present; otherwise
		// the ImageView is hidden so no stale logo remains.
		if (info != null && info.getCarinfo() != null && info.getCarinfo().getCar_logo() != null) {
			holder.carBrandImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.carBrandImage, info.getCarinfo().getCar_logo());
		} else {
			holder.carBrandImage.setVisibility(View.GONE);
		}
		String userName = null;
		if (info != null) {
			userName = info.getNick_name();
		}
		if (info != null && !StringUtils.isEmpty(userName)) {
			holder.userNameText.setText(userName);
		} else {
			holder.userNameText.setText("");
		}
		if (info != null && info.getCarinfo() != null && !StringUtils.isEmpty(info.getCarinfo().getCar_brand_name())) {
			holder.carBrandNameText.setVisibility(View.VISIBLE);
			holder.carBrandNameText.setText(info.getCarinfo().getCar_brand_name());
		} else {
			holder.carBrandNameText.setText("");
			holder.carBrandNameText.setVisibility(View.GONE);
		}
		holder.serveTypeText.setVisibility(View.GONE);
		holder.subscribeTimeText.setVisibility(View.GONE);
		
		// The gender icon goes on the right of the name. A sex of "0" gives the female icon, and
		// any other non-empty value gives the male one.
		if (info != null && !StringUtils.isEmpty(info.getSex())) {
			holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, info
					.getSex().equals("0") ? feMale : male, null);
		} else {
			holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// The number must be non-empty and pass Utils.isPhoneNO to be shown in green and make the
		// call area tappable. Otherwise the area is disabled and a grey "no phone" text is shown.
		if (info!=null&&!StringUtils.isEmpty(info.getContact_phone())&&Utils.isPhoneNO(info.getContact_phone())) {
			holder.phoneText.setVisibility(View.VISIBLE);
			holder.phoneText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			holder.phoneText.setText(info.getContact_phone());
			holder.ll_call.setEnabled(true);
			
			holder.ll_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.actionCall(mContext,info.getContact_phone());
				}
			});
		}else {
			holder.ll_call.setEnabled(false);
			holder.phoneText.setText(R.string.seller_not_phone);
			holder.phoneText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
		}
		// Consecutive rows from the same day share one date header. Row 0 always shows the header
		// and hides the separator. Later rows compare their MM-dd with the previous item's. For
		// example, "03-05" after "03-05" hides both, while "03-06" after "03-05" shows both. Only
		// adjacent rows are merged, so the list order decides the grouping.
		if (info != null && !StringUtils.isEmpty(info.getCreated())) {
			String this_time = FavoriteLogic.formatTimeCustom(info.getCreated(), "MM-dd");
			if (position == 0) {
				holder.layout_date.setVisibility(View.VISIBLE);
				holder.topView.setVisibility(View.GONE);
			} else {
				MaintainInfo last_info = list.get(position - 1);
				String last_time = null;
				// If the previous item is null, last_time stays null and the header is shown.
				if (last_info != null) {
					last_time = FavoriteLogic.formatTimeCustom(last_info.getCreated(), "MM-dd");
				}
				if (this_time != null && last_time != null && this_time.equals(last_time)) {
					holder.topView.setVisibility(View.GONE);
					holder.layout_date.setVisibility(View.GONE);
				} else {
					holder.topView.setVisibility(View.VISIBLE);
					holder.layout_date.setVisibility(View.VISIBLE);
				}
			}
			holder.time_day_text.setText(this_time);
		} else {
			holder.time_day_text.setText("");
			holder.topView.setVisibility(View.GONE);
			holder.layout_date.setVisibility(View.GONE);
		}
		// The same created value is shown again as the time of day.
		if (info != null && !StringUtils.isEmpty(info.getCreated())) {
			String time = FavoriteLogic.formatTimeCustom(info.getCreated(), "HH:mm:ss");
			holder.serveTimeText.setText(time);
		} else {
			holder.serveTimeText.setText("");
		}

		// Reservation, scheduled and response times are shown after their label, with "--" when
		// the value is empty.
		if (info != null && !StringUtils.isEmpty(info.getReserve_time())) {
			holder.tv_time_book.setText(mContext.getResources().getString(R.string.seller_booking_time)
					+ info.getReserve_time());
		} else {
			holder.tv_time_book.setText(mContext.getResources().getString(R.string.seller_booking_time) + "--");
		}
		if (info != null && !StringUtils.isEmpty(info.getShedule_time())) {
			String time = info.getShedule_time();
			holder.tv_time_plan.setText(mContext.getResources().getString(R.string.seller_on_time) + time);
		} else {
			holder.tv_time_plan.setText(mContext.getResources().getString(R.string.seller_on_time) + "--");
		}
		if (info != null && !StringUtils.isEmpty(info.getResponse())) {
			holder.tv_time_send.setText(mContext.getResources().getString(R.string.seller_start_time)
					+ info.getResponse());
		} else {
			holder.tv_time_send.setText(mContext.getResources().getString(R.string.seller_start_time) + "--");
		}
		// The response-time text is filled in but always hidden.
		holder.tv_time_send.setVisibility(View.GONE);
		if (info != null && !StringUtils.isEmpty(info.getRemark())) {
			holder.tv_say_info.setVisibility(View.VISIBLE);
			holder.tv_say_info.setText(info.getRemark());
		} else {
			holder.tv_say_info.setVisibility(View.GONE);
		}
		
		// is_accept picks the action area. With "0" (pending) the accept and cancel buttons are
		// live. With "1" the accept button is relabelled and the scheduled time and accept tag are
		// shown. With "2" a cancel tag is shown and both buttons are detached. Any other value, or
		// a null info, hides the action area.
		if (info!=null) {
			
			holder.layout_handle.setVisibility(View.VISIBLE);
			if ("0".equals(info.getIs_accept())) {
				holder.img_info_tag.setVisibility(View.GONE);
				holder.tv_time_plan.setVisibility(View.GONE);
				holder.btn_get.setFocusable(true);
				holder.btn_get.setText(mContext.getResources().getString(R.string.seller_get));
				holder.btn_get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback gets the tapped button's own view id, so the receiver can
						// tell the accept button from the cancel button.
						clickEvent.onClickEvent(v.getId(), info);
					}
				});
				
				holder.btn_cancel.setFocusable(true);
				holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickEvent.onClickEvent(v.getId(), info);
					}
				});
				holder.productTypeText.setVisibility(View.GONE);
				holder.llTastType.setVisibility(View.GONE);
			}else if("1".equals(info.getIs_accept())){
				// The button reuses btn_get, so its click below reports the view id plus one to
				// let the callback tell this action from the pending-state accept.
				holder.btn_get.setText(mContext.getResources().getString(R.string.seller_xiu_gai));
				holder.tv_time_plan.setVisibility(View.VISIBLE);
				
				holder.btn_get.setFocusable(true);
				holder.btn_get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickEvent.onClickEvent(v.getId()+1, info);
					}
				});
				
				holder.btn_cancel.setFocusable(true);
				holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickEvent.onClickEvent(v.getId(), info);
					}
				});
				
				holder.img_info_tag.setVisibility(View.VISIBLE);
				holder.img_info_tag.setBackgroundResource(R.drawable.emergency_accept);
			}else if("2".equals(info.getIs_accept())){
				// The listeners are removed because a recycled row from state "0" or "1" would
				// otherwise still fire clicks for this booking.
				holder.btn_cancel.setFocusable(false);
				holder.btn_cancel.setOnClickListener(null);
				
				holder.btn_get.setFocusable(false);
				holder.btn_get.setOnClickListener(null);
				
				holder.tv_time_plan.setVisibility(View.GONE);
				holder.img_info_tag.setVisibility(View.VISIBLE);
				holder.img_info_tag.setBackgroundResource(R.drawable.seller_ceanl);
			}else {
				holder.layout_handle.setVisibility(View.GONE);
				holder.btn_get.setOnClickListener(null);
				holder.btn_cancel.setOnClickListener(null);
			}
		}else {
			holder.layout_handle.setVisibility(View.GONE);
			holder.btn_get.setOnClickListener(null);
			holder.btn_cancel.setOnClickListener(null);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		TextView productNameText;
		TextView priceText;
		TextView serveTypeText;
		TextView productTypeText;
		TextView statusText;
		TextView phoneText;
		TextView serveTimeText;
		TextView subscribeTimeText;
		TextView userNameText;
		TextView carBrandNameText;
		ImageView userHeadImage;
		ImageView carBrandImage;
		ImageView golo_checked;
		TextView carBrandNameName;
		TextView time_day_text;
		View lineView;
		View topView;
		View bottom_view;
		View layout_date;
		LinearLayout ll_call ;
		LinearLayout llTastType ;
		
		TextView tv_time_send,tv_time_book,tv_time_plan,tv_tag_cancel,tv_say_info;
		ImageView img_info_tag;
		LinearLayout layout_handle,layout_mtenance;
		Button btn_get,btn_cancel;
		
		/**
		 * Needs the inflated seller_booking_item view. bottom_view and layout_mtenance must exist
		 * in it, or the visibility calls throw.
		 */
		private void initView(View v){
			this.tv_time_send = (TextView) v.findViewById(R.id.tv_time_send);
			this.tv_time_book = (TextView) v.findViewById(R.id.tv_time_book);
			this.tv_time_plan = (TextView) v.findViewById(R.id.tv_time_plan);
			
			this.tv_tag_cancel = (TextView) v.findViewById(R.id.tv_tag_cancel);
			this.tv_say_info = (TextView) v.findViewById(R.id.tv_say_info);
			this.img_info_tag = (ImageView) v.findViewById(R.id.img_tag);
			
			layout_handle = (LinearLayout) v.findViewById(R.id.layout_handle);
			layout_mtenance = (LinearLayout) v.findViewById(R.id.layout_mtenance);
			
			btn_get = (Button) v.findViewById(R.id.btn_get);
			// The cancel button's id comes from the map module's R class, not the seller one.
			btn_cancel = (Button) v.findViewById(com.renvenix.golo3.map.R.id.btn_cancel);
			
			topView = v.findViewById(R.id.parting_item);
			layout_date = v.findViewById(R.id.layout_date);
			bottom_view = v.findViewById(R.id.bottom_view);
			bottom_view.setVisibility(View.GONE);
			layout_mtenance.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the image memory cache, stops pending load tasks and drops the loader. It then
	 * empties the list in place, which also empties a list the caller handed to setList, since it
	 * is the same object.
	 */
	public void clearCache() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (list != null) {
			list.clear();
		}
	}
	
	/**事件点击*/
	private onAdapterClickEvent clickEvent;
	/**
	 * id is the clicked view's id, or btn_get's id plus one for the accept-state modify action;
	 * info is that row's booking.
	 */
	public interface onAdapterClickEvent{
		public void onClickEvent(int id, MaintainInfo info);
	}
}
