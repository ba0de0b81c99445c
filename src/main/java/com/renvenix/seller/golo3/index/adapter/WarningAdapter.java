/*
 * Binds a list of WarningService records to rows inflated from the seller_booking_item layout, and
 * caches each row's views in a ViewHolder so recycled rows skip the view lookups. For each row,
 * getView fills in the avatar, car logo, name with a gender icon, car info, type name and HTML
 * content, plus the phone with a call action and the creation date and time. Links in the HTML
 * content are replaced with MyURLSpan instances, which open an in-app web view titled with the
 * row's type name. A day header appears only when a row's month and day differ from the previous
 * row's. Callers replace the data through updataAdapter, and clearCache releases the image loader
 * and empties the list.
 */
package com.renvenix.seller.golo3.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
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
import com.renvenix.seller.golo3.business.model.WarningService;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class WarningAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private UserInfoManager userInfoManager;
	/**
	 * Gender icons drawn to the right of the user name: "0" selects feMale and any other non-empty
	 * value selects male.
	 */
	private Drawable male, feMale;
	private Drawable loadDrawable;
	private int blackColor;
	private int greenColor;
	private int grayColor;
	private int whiteColor;
	private int yellowColor;
	private FinalBitmap bitmapUtils;
	private List<Object> sharedInfos = new ArrayList<Object>();
	private List<WarningService> list = new ArrayList<WarningService>();

	/**
	 * Resolves the drawables and colors once from the context's resources. The context is kept
	 * because the click handlers below start activities with it.
	 */
	public WarningAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		this.bitmapUtils = new FinalBitmap(context);
		Resources resources = context.getResources();
		this.male = resources.getDrawable(R.drawable.friends_male);
		this.feMale = resources.getDrawable(R.drawable.friends_female);
		this.loadDrawable = resources
				.getDrawable(R.drawable.golo_other_default_image);
		blackColor = resources.getColor(R.color.black_font_color);
		greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		grayColor = resources.getColor(com.renvenix.golo3.map.R.color.gray_text_color);
		whiteColor = resources.getColor(android.R.color.white);
		yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
	}

	public void updataAdapter(List<WarningService> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * A null argument becomes an empty list, so getCount and getItem never see null. A non-null
	 * list is stored by reference, not copied, so later changes made by the caller show up after
	 * the next notifyDataSetChanged.
	 */
	public void setList(List<WarningService> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<WarningService>();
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
		// Row ids are simply positions, so an id no longer identifies the same record after the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on both the present and the absent path.
		// Any view that is written on only one path would keep stale text, icons or visibility
		// from the record previously shown in that row.
		final ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			// Inflating with a null parent means the layout parameters of the layout's root
			// element are not applied against the list.
			convertView = mInflater.inflate(R.layout.seller_booking_item, null);
			h.lineView = convertView.findViewById(R.id.line_day);
			h.userHeadImage = (ImageView) convertView
					.findViewById(R.id.user_head_image);
			h.carBrandImage = (ImageView) convertView
					.findViewById(R.id.car_logo_image);
			h.golo_checked = (ImageView) convertView
					.findViewById(R.id.golo_checked);
			h.time_day_text = (TextView) convertView
					.findViewById(R.id.time_day_text);
			h.carBrandNameText = (TextView) convertView
					.findViewById(R.id.car_str_tvw);
			h.carBrandNameName = (TextView) convertView
					.findViewById(R.id.car_str_tvw_brand);
			h.userNameText = (TextView) convertView
					.findViewById(R.id.user_name_text);
			h.productNameText = (TextView) convertView
					.findViewById(R.id.ser_order_product_name);
			h.priceText = (TextView) convertView
					.findViewById(R.id.ser_order_product_price);
			h.serveTypeText = (TextView) convertView
					.findViewById(R.id.ser_order_serve_type);
			h.productTypeText = (TextView) convertView
					.findViewById(R.id.ser_order_product_type);
			h.statusText = (TextView) convertView
					.findViewById(R.id.ser_order_status_tview);
			h.phoneText = (TextView) convertView
					.findViewById(R.id.ser_order_phone);
			h.serveTimeText = (TextView) convertView
					.findViewById(R.id.serve_timetext);
			h.subscribeTimeText = (TextView) convertView
					.findViewById(R.id.ser_order_subscribe_time);
			h.ll_call = (LinearLayout) convertView
					.findViewById(R.id.ll_call);
			h.llTastType = (LinearLayout) convertView
					.findViewById(R.id.order_service_common_content);
			// Looks up the header, separator and bottom views that the block above does not fetch.
			h.initView(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		final WarningService messg = list.get(position);
		// A null record still gets a row, showing the default head image and blank fields.
		if (messg == null) {
			h.userHeadImage
					.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		} else {
			bitmapUtils.display(
					h.userHeadImage,
					messg.getFace(),
					mContext.getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head),
					mContext.getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		// Tapping the avatar of the current user opens InformationAty with skip type "0". Tapping
		// another user opens a single chat only when that user has roles, and an empty roles value
		// does nothing.
		h.userHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messg != null) {
					if (!messg.getUser_id().equals(ApplicationConfig.getUserId())) {
						if (!StringUtils.isEmpty(messg.getRoles())) {
							Intent intent = new Intent(mContext, MessageActivity.class);
							intent.putExtra("Roles", messg.getRoles());
							ChatRoom room = new ChatRoom(messg.getUser_id(), messg.getName(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							mContext.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(mContext,InformationAty.class);
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY","0");
						mContext.startActivity(intent);
					}
				}

			}
		});
		if (messg != null)
			bitmapUtils.display(h.carBrandImage,
					messg.getCar_logo());
		else
			h.carBrandImage.setImageDrawable(null);
		if (messg != null && !StringUtils.isEmpty(messg.getName())) {
			h.userNameText.setText(messg.getName());
		} else {
			h.userNameText.setText("");
		}
		// A car info of "/" (also " / " after trimming) counts as no car info and hides the text
		// view.
		if (messg != null
				&& !StringUtils.isEmpty(messg.getCar_info())&&!"/".equals(messg.getCar_info().trim())) {
			h.carBrandNameText.setVisibility(View.VISIBLE);
			h.carBrandNameText.setText(messg.getCar_info());
		} else {
			h.carBrandNameText.setText("");
			h.carBrandNameText.setVisibility(View.GONE);
		}

		// The type name is shown as the product type, and is also passed as the web view title for
		// links in the content.
		final String status = messg != null ? messg.getType_name() : null;
		if (!StringUtils.isEmpty(status)) {
			h.productTypeText.setVisibility(View.VISIBLE);
			h.productTypeText.setText(status);
		} else {
			h.productTypeText.setText("");
			h.productTypeText.setVisibility(View.GONE);
		}
		// The serve type view is always hidden in this list.
		h.serveTypeText.setVisibility(View.GONE);
		if (messg != null
				&& !StringUtils.isEmpty(messg.getContent())) {
			Spanned html = Html.fromHtml(messg.getContent());
			h.subscribeTimeText.setText(html);
			h.subscribeTimeText.setTextColor(blackColor);

			// LinkMovementMethod is needed for the ClickableSpans set below to receive taps.
			h.subscribeTimeText.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = h.subscribeTimeText.getText();
			if (text instanceof Spannable) {
				// Replace the HTML links with spans that open them in the in-app web view
				int end = text.length();
				Spannable sp = (Spannable) h.subscribeTimeText.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// clearSpans removes every span, including formatting such as bold, so only the
				// rewritten link spans remain. For example, "<b>Due</b> <a href=x>details</a>"
				// ends up as plain "Due details", with "details" opening x in WebViewBaseActivity.
				// Each new span reuses the start and end offsets of the original URLSpan.
				style.clearSpans();
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), status);
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				h.subscribeTimeText.setText(style);
			}
		} else {
			h.subscribeTimeText.setText("");
		}
		if (messg != null
				&& !StringUtils.isEmpty(messg.getSex())) {
			h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					messg.getSex().equals("0") ? feMale : male, null);
		} else {
			h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
		// The phone is shown in green and made callable only if Utils.isPhoneNO accepts it.
		// Otherwise the call area is disabled and a placeholder string is shown in gray.
		if (messg != null
				&& !StringUtils.isEmpty(messg.getMobile())
				&& Utils.isPhoneNO(messg.getMobile())) {
			h.phoneText.setVisibility(View.VISIBLE);
			h.phoneText.setText(messg.getMobile());
			h.phoneText.setTextColor(mContext.getResources().getColor(
					com.renvenix.golo3.map.R.color.green_text_color));
			h.ll_call.setEnabled(true);
			h.ll_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.actionCall(mContext, messg.getMobile());
				}
			});
		} else {
			h.ll_call.setEnabled(false);
			h.phoneText.setText(R.string.seller_not_phone);
			h.phoneText.setTextColor(mContext.getResources().getColor(
					com.renvenix.golo3.map.R.color.gray_text_color));
		}

		if (messg != null
				&& !StringUtils.isEmpty(messg.getCreated())) {
			String this_time = FavoriteLogic.formatTimeCustom(
					messg.getCreated(), "MM-dd");
			// Show the date header only when the day differs from the previous item
			if (position == 0) {
				h.layout_date.setVisibility(View.VISIBLE);
				h.topView.setVisibility(View.GONE);
			} else {
				h.topView.setVisibility(View.VISIBLE);
				WarningService last_info = list.get(position - 1);
				String last_time = null;
				// A null previous record leaves last_time null, so the header is shown.
				if (last_info != null) {
					last_time = FavoriteLogic.formatTimeCustom(
							last_info.getCreated(), "MM-dd");
				}
				if (this_time != null && last_time != null
						&& this_time.equals(last_time)) {
					h.layout_date.setVisibility(View.GONE);
				} else {
					h.layout_date.setVisibility(View.VISIBLE);
				}
			}
			h.time_day_text.setText(this_time);
		} else {
			// A record with no creation time gets no header, but still gets a separator unless it
			// is the first row.
			h.layout_date.setVisibility(View.GONE);
			h.topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			h.time_day_text.setText("");
		}

		if (messg != null
				&& !StringUtils.isEmpty(messg.getCreated())) {
			// The same creation time is formatted again, this time as a time of day such as
			// "14:05:09".
			String time = FavoriteLogic.formatTimeCustom(messg.getCreated(),
					"HH:mm:ss");
			h.serveTimeText.setText(time);
		} else {
			h.serveTimeText.setText("");
		}
		return convertView;
	}

	/**
	 * Holds view references found once per inflated row and attached to the row with setTag, so
	 * getView can reuse them when the row is recycled.
	 */
	class ViewHolder {

		private View topView;
		private View layout_date;
		private View lineView;
		private ImageView userHeadImage;
		private ImageView carBrandImage;
		private ImageView golo_checked;
		private TextView time_day_text;
		private TextView carBrandNameText;
		private TextView carBrandNameName;
		private TextView userNameText;
		private TextView productNameText;
		private TextView priceText;
		private TextView serveTypeText;
		private TextView productTypeText;
		private TextView statusText;
		private TextView phoneText;
		private TextView serveTimeText;
		private TextView subscribeTimeText;
		private LinearLayout llTastType;
		private LinearLayout ll_call ;
		private View bottom_view;

		private void initView(View v) {
			topView = v.findViewById(R.id.parting_item);
			layout_date = v.findViewById(R.id.layout_date);
			bottom_view = v.findViewById(R.id.bottom_view);
		}

	}
	/**
	 * Clears the loader's memory cache, calls exitTasksEarly(true) and drops the loader reference,
	 * so a second call skips that block. The list is cleared in place; because setList keeps the
	 * caller's list by reference, the caller's list is emptied too. No notifyDataSetChanged is
	 * sent.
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

	/**
	 * Link span that opens WebViewBaseActivity, passing a WebViewEntity that carries the link's
	 * URL and the row's type name as the title. It uses the adapter's context to start the
	 * activity.
	 */
	class MyURLSpan extends ClickableSpan
	{
		private String mUrl;
		private String title;
		MyURLSpan(String url, String title)
		{
			this.mUrl = url;
			this.title = title;
		}
		@Override
		public void onClick(View widget)
		{
			Intent intent = new Intent(mContext, WebViewBaseActivity.class);
			WebViewEntity entity = new WebViewEntity();
			entity.setUrl(mUrl);
			entity.setTitle(title);
			intent.putExtra(WebViewEntity.class.getName(), entity);
			mContext.startActivity(intent);
		}
	}
}
