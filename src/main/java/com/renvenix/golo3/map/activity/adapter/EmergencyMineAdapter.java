/*
 * Backs a ListView of emergency help requests and binds each row's text, images, voice clip,
 * reviews and status from one shared list of EmergencyMy items. Data enters through setData, which
 * appends and re-sorts, or through coverData, which replaces the list. The update methods then
 * change single items by id and call notifyDataSetChanged so the list redraws. getView inflates or
 * reuses a row and hands its ViewHolder to initViewData, which calls the per-section helpers in a
 * fixed order. Taps are reported to the ItemClickListenerExtendMine as a numeric flag plus the
 * row's item, and one AnimationDrawable field tracks the voice animation so only one row animates
 * at a time.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EmergencyMineAdapter extends BaseAdapter {
	/**
	 * Declared as Object, but every method casts entries to EmergencyMy, so anything else added
	 * causes a ClassCastException on the next bind or update. getEmys returns this live list
	 * itself.
	 */
	private List<Object> emys = new ArrayList<Object>();
	private LayoutInflater inflater = null;
	private FinalBitmap bitmapUtils;
	private BitmapDisplayConfig config;
	private Context mContext;
	/**
	 * Voice animation of the row whose voice button was tapped last; initVoice replaces it and
	 * setAnimationState starts or stops it.
	 */
	private AnimationDrawable animaition;
	private Resources resources;
	/**
	 * Row mode set by the four-argument constructor. A value of 1 hides the grab count and may
	 * show an end-status stamp; any other value, including the default 0, shows the grab count.
	 */
	private int type;
	/**
	 * Screen-level status, read only when type is 1: a value of 4 shows each item's end-status
	 * stamp. It is separate from each item's own status, which setStatus renders.
	 */
	private int status = -1;
	private ItemClickListenerExtendMine listener;

	/**
	 * The flag identifies the tapped control: 0 for the call area, 1 for voice, 2 for a new
	 * review, 4 for the receiver name, and 5 for the grab count or the report file.
	 */
	public interface ItemClickListenerExtendMine {

		void itemClickListenerExtMine(int flag, EmergencyMy emy);
	}

	public List<Object> getEmys() {
		return emys;
	}

	/**
	 * Delegates shared setup to the two-argument constructor and then sets the row mode; the
	 * two-argument form leaves type at 0 and status at -1.
	 */
	public EmergencyMineAdapter(Context context, ItemClickListenerExtendMine listener, int type, int status) {
		this(context, listener);
		this.type = type;
		this.status = status;
	}

	/**
	 * config uses the launcher drawable both while a face image loads and when loading fails, so
	 * an avatar slot always shows an image.
	 */
	public EmergencyMineAdapter(Context context, ItemClickListenerExtendMine listener) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new FinalBitmap(context);
		resources = context.getResources();
		Drawable defaultDrawable = resources.getDrawable(R.drawable.golo3_launcher);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(defaultDrawable);
		config.setLoadfailDrawable(defaultDrawable);
		this.listener = listener;
	}

	/**
	 * Changes the money on the first item whose id matches and then redraws, even when nothing
	 * matched. emercy_id must not be null, because equals is called on it.
	 */
	public void updateMoney(String emercy_id, String money) {
		for (int i = 0; i < emys.size(); i++) {
			if (emercy_id.equals(((EmergencyMy) emys.get(i)).getId())) {
				((EmergencyMy) emys.get(i)).setMoney(money);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, then re-sorts the whole list so new items fall into time order
	 * among the old ones.
	 */
	public void setData(List<Object> data) {
		emys.addAll(data);
		sort(emys);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes only the first item whose id matches and redraws; emercy_id must not be null.
	 */
	public void updateList(String emercy_id) {
		EmergencyMy temp;
		for (Iterator<Object> iterator = emys.iterator(); iterator.hasNext();) {
			temp = (EmergencyMy) iterator.next();
			if (emercy_id.equals(temp.getId())) {
				iterator.remove();
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sorts in place and returns the same list, newest first. An lhs that is earlier returns 1 and
	 * goes after rhs, so times 100 and 200 end up as 200 then 100. Equal times compare as equal,
	 * and items with time 0 sort last. The date headers in initViewData
	 * rely on items from the same day sitting next to each other.
	 */
	private List<Object> sort(List<Object> emys) {
		Collections.sort(emys, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				EmergencyMy appointM = (EmergencyMy) lhs;
				EmergencyMy appointN = (EmergencyMy) rhs;
				long timeM = appointM.getTime();
				long timeN = appointN.getTime();
				if (timeM == timeN) {
					return 0;
				}
				return timeM < timeN ? 1 : -1;
			}
		});
		return emys;
	}

	/**
	 * The caller's list is sorted in place before copying, so the passed list is reordered as
	 * well.
	 */
	public void coverData(List<Object> data) {
		emys.clear();
		emys.addAll(sort(data));
		this.notifyDataSetChanged();
	}

	/**
	 * The status arrives as a string and goes through Integer.parseInt, so a non-numeric value
	 * throws NumberFormatException. Every item's id must be non-null.
	 */
	public void updateStatus(EmergencyUserInfo euiBean) {
		for (int i = 0; i < emys.size(); i++) {
			if (((EmergencyMy) emys.get(i)).getId().equals(euiBean.getEmergency_id())) {
				((EmergencyMy) emys.get(i)).setStatus(Integer.parseInt(euiBean.getStatus()));
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike the other updates, this does not stop at the first match; every item with the target
	 * id receives the same reviews object.
	 */
	public void updateItem(NewSetAppraise reviews) {
		for (Object object : emys) {
			if (((EmergencyMy) object).getId().equals(reviews.getTarget_id())) {
				((EmergencyMy) object).setReviews(reviews);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return emys.size();
	}

	@Override
	public Object getItem(int position) {
		return emys.get(position);
	}

	/**
	 * The id is just the position, so it changes whenever items are removed or re-sorted.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.emergency_mine_item, null);
			holder.nick_name = (TextView) view.findViewById(R.id.nick_name);
			holder.emy_time = (TextView) view.findViewById(R.id.emy_time);
			holder.car_name = (TextView) view.findViewById(R.id.car_name);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			holder.content = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.content);
			holder.tag_head = (LinearLayout) view.findViewById(R.id.tag_head);
			holder.money = (TextView) view.findViewById(R.id.money);
			holder.report = (TextView) view.findViewById(R.id.report);
			holder.mobile = (TextView) view.findViewById(R.id.mobile);
			holder.img_sex = (ImageView) view.findViewById(R.id.img_sex);
			holder.face_image = (ImageView) view.findViewById(R.id.face_image);
			holder.over_user_head = (ImageView) view.findViewById(R.id.over_user_head);
			holder.voice = (RelativeLayout) view.findViewById(R.id.voice);
			holder.voice_long = (TextView) view.findViewById(R.id.voice_long);
			holder.has_call = (RelativeLayout) view.findViewById(R.id.has_call);
			holder.desc_img = (LinearLayout) view.findViewById(R.id.desc_img);
			holder.voice_img = (ImageView) view.findViewById(R.id.voice_img);
			holder.receiver = (RelativeLayout) view.findViewById(R.id.receiver);
			holder.reviews_receiver_name = (TextView) view.findViewById(R.id.reviews_receiver_name);
			holder.call_new = (TextView) view.findViewById(R.id.call_new);
			holder.reviews_new = (TextView) view.findViewById(R.id.reviews_new);
			holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar_evaluation);
			holder.reviews_ratingbar = (LinearLayout) view.findViewById(R.id.reviews_ratingbar);
			holder.reviews_content = (TextView) view.findViewById(R.id.reviews_content);
			holder.line = view.findViewById(R.id.line);
			holder.call_diver = view.findViewById(R.id.call_diver);
			holder.linear_evaluation = (LinearLayout) view.findViewById(R.id.linear_evaluation);
			holder.serverText = (TextView) view.findViewById(R.id.txt_attitude_evaluation);
			holder.attitudeText = (TextView) view.findViewById(R.id.txt_efficiency_evaluation);
			holder.skillText = (TextView) view.findViewById(R.id.txt_cost_effective_evaluation);
			holder.is_orderImage = (ImageView) view.findViewById(R.id.ordered);
			holder.grab_num = (TextView) view.findViewById(R.id.grab_num);
			holder.dateText = (TextView) view.findViewById(R.id.date);
			holder.tagText = (TextView) view.findViewById(R.id.tag_text);
			holder.date_line = view.findViewById(R.id.date_line);
			holder.statusText = (TextView) view.findViewById(R.id.status);
			holder.grab_order = (TextView) view.findViewById(R.id.grab_order);
			holder.drive_line = view.findViewById(R.id.drive_line);
			holder.bottom_line = view.findViewById(R.id.bottom_line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (emys != null && emys.size() > 0) {
			initViewData(view,holder, position);
		}

		return view;
	}

	private void initViewData(View view,ViewHolder holder, int position) {
		// position must index into emys; getView calls this only when the list is non-empty.
		final EmergencyMy emyinfo = (EmergencyMy) emys.get(position);
		setImgHead(holder, emyinfo);
		holder.nick_name.setText(emyinfo.getNick_name());
		// Item time is in seconds; multiplying by 1000L gives milliseconds as a long for DateUtil.
		holder.emy_time.setText(DateUtil.getSimpleDateFormat("HH:mm", emyinfo.getTime() * 1000L));
		String currentDate = DateUtil.getFormatYear(emyinfo.getTime() * 1000L);
		// The first row always shows its date, with no divider above it. Later rows show the
		// header only when their formatted date differs from the previous item's, so for two items
		// on the same day only the first carries the header.
		if(position == 0){
			holder.date_line.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.drive_line.setVisibility(View.GONE);
			holder.dateText.setText(currentDate);
		}else{
			EmergencyMy last = (EmergencyMy) emys.get(position -1);
			String lastDate = DateUtil.getFormatYear(last.getTime() * 1000L);
			if(currentDate.equals(lastDate)){
				holder.date_line.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.GONE);
				holder.drive_line.setVisibility(View.GONE);
			}else{
				holder.date_line.setVisibility(View.VISIBLE);
				holder.dateText.setVisibility(View.VISIBLE);
				holder.drive_line.setVisibility(View.VISIBLE);
				holder.dateText.setText(currentDate);
			}
		}
		// Only the final row turns its bottom line on.
		if(position == emys.size() -1){
			holder.bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_line.setVisibility(View.GONE);
		}
		if(type ==1){
			holder.grab_num.setVisibility(View.GONE);
			holder.grab_order.setVisibility(View.GONE);
			// End-status stamp: 0 shows solve, -1 shows refuse and -2 shows time out. Any other
			// value keeps whatever image the view already held.
			if(status == 4){
				holder.is_orderImage.setVisibility(View.VISIBLE);
				if(emyinfo.getEnd_status() == 0){
					holder.is_orderImage.setImageResource(R.drawable.emergency_solve);
				}else if(emyinfo.getEnd_status() == -1){
					holder.is_orderImage.setImageResource(R.drawable.emergency_refuse);
				} else if (emyinfo.getEnd_status() == -2 ) {
					holder.is_orderImage.setImageResource(R.drawable.emergency_time_out);
				}
			}else{
				holder.is_orderImage.setVisibility(View.GONE);
			}
		}else{
			holder.is_orderImage.setVisibility(View.GONE);
			holder.grab_num.setVisibility(View.VISIBLE);
			// The grab count is inserted into the emergency_grab_count format string. Tapping it
			// reports flag 5, the same flag the report file link uses.
			holder.grab_num.setText(String.format(mContext.getResources().getString(R.string.emergency_grab_count), emyinfo.getGrab_num()));
			holder.grab_num.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.itemClickListenerExtMine(5,
							emyinfo);
				}
			});
		}
		setCarData(holder, emyinfo);
		if (!TextUtils.isEmpty(emyinfo.getAddr())) {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(emyinfo.getAddr());
			// Distance is shown only when an address exists and dis is non-empty;
			// Utils.getDistance formats it.
			if(!StringUtils.isEmpty(emyinfo.getDis())){
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(Utils.getDistance(emyinfo.getDis()));
			}else{
				holder.distance.setVisibility(View.GONE);
			}
		} else {
			holder.address.setVisibility(View.GONE);
			holder.distance.setVisibility(View.GONE);
		}
		// The first configuration name is the default tag text, and a non-empty tag replaces it on
		// the next step. With neither, tagText keeps its previous text.
		if(emyinfo.getConfiguration() != null && emyinfo.getConfiguration().size() > 0){
			holder.tagText.setText(emyinfo.getConfiguration().get(0).getName());
		}
		if(!StringUtils.isEmpty(emyinfo.getTag())){
			holder.tagText.setText(emyinfo.getTag());
		}
		
		
		holder.money.setText(StringUtils.getFormatPriceMoney(emyinfo.getMoney()));
		
		// Only "0" selects the female icon; any other value, null included, shows the male icon.
		if ("0".equals(emyinfo.getSex())) {
			holder.img_sex.setBackgroundResource(R.drawable.friends_female);
		} else {
			holder.img_sex.setBackgroundResource(R.drawable.friends_male);
		}
		if(!TextUtils.isEmpty(emyinfo.getContent())){
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(emyinfo.getContent());
		}else{
			holder.content.setVisibility(View.GONE);
		}
		voiceSetting(holder, emyinfo);
		callSetting(holder, emyinfo);
		reportSetting(holder, emyinfo);
		imageDetailSetting(holder, emyinfo);
		// Hidden here so that reviewSetting alone decides whether the evaluation details appear
		// for this item.
		holder.linear_evaluation.setVisibility(View.GONE);
		reviewSetting(holder, emyinfo);
		setStatus(holder.statusText,emyinfo);
	}

	/**
	 * -1 hides the label, and 0 to 4 map to string resources. Other values leave stauStr null, so
	 * the label stays visible with no text.
	 */
	private void setStatus(TextView status, EmergencyMy emyinfo) {
		if (emyinfo.getStatus() != -1) {
			status.setVisibility(View.VISIBLE);
			String stauStr = null;
			switch (emyinfo.getStatus()) {
			case 0:
				stauStr = resources.getString(R.string.wait_accept);
				break;
			case 1:
				stauStr = resources.getString(R.string.busi_order_pay_yes);
				break;
			case 2:
				stauStr = resources.getString(R.string.busi_order_pay_not);
				break;
			case 3:
				stauStr = resources.getString(R.string.busi_order_pay_ev);
				break;
			case 4:
				stauStr = resources.getString(R.string.busi_order_pay_done);
				break;
			default:
				break;
			}
			status.setText(stauStr);
		} else {
			status.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides every child of tag_head except the last two, then fills the first children with up to
	 * five tag names. For example, with seven children, indices 0 to 4 are cleared and reused.
	 * Those children must be TextViews for the casts to hold, and tags with empty names stay
	 * hidden.
	 */
	private void emyTagsSetting(ViewHolder holder, EmergencyMy emyinfo) {
		for (int i = 0; i < holder.tag_head.getChildCount() - 2; i++) {
			TextView tv = (TextView) holder.tag_head.getChildAt(i);
			tv.setVisibility(View.GONE);
		}
		List<EmyConfiguration> tags = emyinfo.getConfiguration();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (i < 5) {
					TextView tv = (TextView) holder.tag_head.getChildAt(i);
					if (!TextUtils.isEmpty(tags.get(i).getName())) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(tags.get(i).getName());
					}
				}
			}
		}
	}

	/**
	 * Hides every picture slot first, then shows up to three, each loading the first URL of its
	 * inner list. A slot whose inner list is null or empty stays hidden, as do slots past the
	 * number of pictures.
	 */
	private void imageDetailSetting(ViewHolder holder, EmergencyMy emyinfo) {
		// 清除
		for (int j = 0; j < holder.desc_img.getChildCount(); j++) {
			ImageView img = (ImageView) holder.desc_img.getChildAt(j);
			img.setVisibility(View.GONE);
		}
		List<List<String>> pictures = emyinfo.getPictures();
		if (pictures != null && pictures.size() > 0) {
			for (int i = 0; i < pictures.size(); i++) {
				if (i < 3) {
					ImageView img = (ImageView) holder.desc_img.getChildAt(i);
					if (pictures.get(i) != null && pictures.get(i).size() > 0) {
						img.setVisibility(View.VISIBLE);
						bitmapUtils.display(img, pictures.get(i).get(0));
					} else {
						img.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * The report link reports flag 5 when tapped and appears only when the item has a file name.
	 */
	private void reportSetting(ViewHolder holder, final EmergencyMy emyinfo) {
		holder.report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListenerExtMine(5, emyinfo);
			}
		});
		if (!TextUtils.isEmpty(emyinfo.getFileName())) {
			holder.report.setText(emyinfo.getFileName());
			holder.report.setVisibility(View.VISIBLE);
		} else {
			holder.report.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; getView fills it once per
	 * inflated row.
	 */
	class ViewHolder {
		TextView tag_name;
		View driver_height;
		ImageView img_sex;
		ImageView over_user_head;
		TextView nick_name;
		TextView mobile;
		ImageView face_image;
		TextView emy_time;
		TextView distance;
		TextView address;
		TextView content;
		TextView report;
		TextView car_name;
		TextView money;
		LinearLayout tag_head;
		RelativeLayout voice;
		TextView voice_long;
		RelativeLayout has_call;
		LinearLayout desc_img;
		ImageView voice_img;
		RelativeLayout receiver;
		TextView reviews_receiver_name;
		TextView call_new;
		TextView reviews_new;
		RatingBar ratingbar;
		LinearLayout reviews_ratingbar;
		TextView reviews_content;
		View line;
		View call_diver;
		LinearLayout linear_evaluation;
		TextView serverText;
		TextView attitudeText;
		TextView skillText;
		ImageView is_orderImage;
		TextView grab_num;
		TextView dateText;
		TextView tagText;
		View date_line;
		TextView statusText;
		TextView grab_order;
		View drive_line;
		View bottom_line;
	}

	/**
	 * The call area reports flag 0 and is hidden for the current user's own posts.
	 * ApplicationConfig.getUserId() must be non-null, because equals is called on it.
	 */
	private void callSetting(ViewHolder holder, final EmergencyMy emyinfo) {
		holder.has_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListenerExtMine(0, emyinfo);
			}
		});
		if (ApplicationConfig.getUserId().equals(emyinfo.getUser_id())) {
			holder.has_call.setVisibility(View.GONE);
		} else {
			holder.has_call.setVisibility(View.VISIBLE);
			holder.mobile.setText(emyinfo.getMoblie());
		}
	}

	/**
	 * A tap first rewinds this row's voice animation through initVoice and then reports flag 1, so
	 * the listener can call setAnimationState afterwards. The button gets a fixed 80 by 30 dp size
	 * with a 5 dp top margin; LinearLayout.LayoutParams requires its parent to be a LinearLayout.
	 */
	private void voiceSetting(final ViewHolder holder, final EmergencyMy emyinfo) {
		holder.voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initVoice(holder, emyinfo);
				listener.itemClickListenerExtMine(1, emyinfo);
			}
		});
		if (StringUtils.isEmpty(emyinfo.getVoice())) {
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
			int width =WindowUtils.dip2px(80);
			LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(width, WindowUtils.dip2px(30));
			layoutp.setMargins(0, WindowUtils.dip2px(5), 0, 0);
			holder.voice.setLayoutParams(layoutp);
			holder.voice_long.setText(Utils.getVoiceLong(emyinfo.getVoiceLong()));
		}
	}

	/**
	 * Prefers the item's own face URL. Otherwise it builds one from the user id, face version and
	 * zone through UserFaceUtils. With no user id, or an empty built URL, the launcher drawable is
	 * set as the background instead.
	 */
	private void setImgHead(ViewHolder holder, EmergencyMy emyinfo) {
		String fuser = emyinfo.getUser_id();
		String face_ver = emyinfo.getSet_face_time();
		String reg_zone = emyinfo.getReg_zone();
		if(StringUtils.isEmpty(emyinfo.getFaceUrl())){
			if (!TextUtils.isEmpty(fuser)) {
				String url = UserFaceUtils.getFaceUrl(fuser, face_ver, reg_zone);
				if (!TextUtils.isEmpty(url)) {
					bitmapUtils.display(holder.face_image, url,config);
				} else {
					holder.face_image.setBackgroundResource(R.drawable.golo3_launcher);
				}
			} else {
				holder.face_image.setBackgroundResource(R.drawable.golo3_launcher);
			}
		}else{
			bitmapUtils.display(holder.face_image,emyinfo.getFaceUrl(), config);
		}
	}

	/**
	 * With both parts present, the text is "brand/series", so brand A and series B show "A/B". A
	 * single part shows alone, and neither part hides the view. A null car info leaves the view as
	 * the recycled row had it.
	 */
	private void setCarData(ViewHolder holder, EmergencyMy emyinfo) {
		if (emyinfo.getCar_info() != null) {
			String brand = emyinfo.getCar_info().getCar_brand();
			String serial = emyinfo.getCar_info().getCar_series();
			holder.car_name.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(brand) && TextUtils.isEmpty(serial)) {
				holder.car_name.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(serial)) {
				holder.car_name.setText(brand + "/" + serial);
			} else {
				if (!TextUtils.isEmpty(brand)) {
					holder.car_name.setText(brand);
				} else {
					holder.car_name.setText(serial);
				}
			}
		}
	}

	/**
	 * Empties the list and redraws; the voice animation field is left as it is.
	 */
	public void clearList() {
		emys.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Stops and rewinds any animation already running, possibly in another row. It then adopts
	 * this row's voice_img background, which must be an AnimationDrawable for the cast to hold,
	 * and rewinds it to frame 0.
	 */
	private void initVoice(ViewHolder holder, EmergencyMy msg) {
		if (animaition != null && animaition.isRunning()) {
			animaition.stop();
			animaition.selectDrawable(0);
			animaition = null;
		}
		animaition = (AnimationDrawable) holder.voice_img.getBackground();
		// 恢复第一帧的图片
		animaition.selectDrawable(0);
	}

	/**
	 * Does nothing until a voice tap has set animaition. true restarts from the first frame even
	 * if the animation is already running; false stops it and rewinds to frame 0.
	 */
	public void setAnimationState(boolean isSatrt) {
		if (animaition != null) {
			if (isSatrt) {
				if (animaition.isRunning()) {
					animaition.stop();
					animaition.selectDrawable(0);
				}
				animaition.start();
			} else {
				animaition.stop();
				animaition.selectDrawable(0);
			}
		}
	}
	
	private void reviewSetting(ViewHolder holder, final EmergencyMy emyinfo) {
		// For the user's own post, an existing review shows its rating, content and detail labels
		// and hides the new-review button. Without a review, the button shows and the rating and
		// content are hidden.
		if(ApplicationConfig.getUserId().equals(emyinfo.getUser_id())){  //自己发的求援信息
			holder.receiver.setVisibility(View.VISIBLE);
			NewSetAppraise reviews = emyinfo.getReviews();
			if(reviews != null){
				holder.reviews_ratingbar.setVisibility(View.VISIBLE);
				holder.ratingbar.setRating(reviews.getTotal());
				if(StringUtils.isEmpty(reviews.getContent())){
					holder.reviews_content.setVisibility(View.GONE);
				}else{
					holder.reviews_content.setVisibility(View.VISIBLE);
					holder.reviews_content.setText(reviews.getContent());
				}
				holder.reviews_new.setVisibility(View.GONE);
				holder.call_diver.setVisibility(View.GONE);
				holder.linear_evaluation.setVisibility(View.VISIBLE);
				serReviewsDetail(holder,reviews);
			}else{
				holder.reviews_new.setVisibility(View.VISIBLE);
				holder.reviews_ratingbar.setVisibility(View.GONE);
				holder.reviews_content.setVisibility(View.GONE);
			}
			// Listeners are attached on every bind so a recycled row reports its current item:
			// flag 2 for a new review and flag 4 for the receiver name.
			holder.reviews_new.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.itemClickListenerExtMine(2,
							emyinfo);
				}
			});
			holder.reviews_receiver_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.itemClickListenerExtMine(4,
							emyinfo);
				}
			});
		}else{ //别人发的求援信息
			// For another user's post, the receiver block is hidden, and the review shows only
			// when one exists and the end status is 0.
			holder.receiver.setVisibility(View.GONE);
			holder.reviews_new.setVisibility(View.GONE);
			holder.reviews_ratingbar.setVisibility(View.GONE);
			NewSetAppraise reviews = emyinfo.getReviews();
			if(reviews != null  && emyinfo.getEnd_status() == 0){
				holder.linear_evaluation.setVisibility(View.VISIBLE);
				holder.reviews_ratingbar.setVisibility(View.VISIBLE);
				holder.reviews_content.setVisibility(View.VISIBLE);
				holder.ratingbar.setRating(reviews.getTotal());
				holder.reviews_content.setText(reviews.getContent());
				holder.line.setVisibility(View.VISIBLE);
				serReviewsDetail(holder,reviews);
			}else{
				holder.reviews_ratingbar.setVisibility(View.GONE);
				holder.reviews_content.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each of the three scores maps 1 to grey styling and 2 or 3 to green, each with its own
	 * string. Any other score leaves the string null, which hides that label. getAttitude drives
	 * serverText, getSkill drives skillText with the price strings, and getServe drives
	 * attitudeText with the efficiency strings.
	 */
	private void serReviewsDetail(ViewHolder holder, NewSetAppraise review) {
		// 1:差, 2：中，3：好
		String serverStr = null;
		if (1 == review.getAttitude()) {
			holder.serverText.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.serverText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			serverStr = mContext.getResources().getString(R.string.review_attitude_bad);
		} else if (2 == review.getAttitude()) {
			holder.serverText.setBackgroundResource(R.drawable.textview_border_green);
			holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			serverStr = mContext.getResources().getString(R.string.review_attitude_general);
		} else if (3 == review.getAttitude()) {
			holder.serverText.setBackgroundResource(R.drawable.textview_border_green);
			holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			serverStr = mContext.getResources().getString(R.string.review_attitude_well);
		}
		if (!StringUtils.isEmpty(serverStr)) {
			holder.serverText.setVisibility(View.VISIBLE);
			holder.serverText.setText(serverStr);
		} else {
			holder.serverText.setVisibility(View.GONE);
		}

		// 1:差, 2：中，3：好
		String costStr = null;
		if (1 == review.getSkill()) {
			holder.skillText.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.skillText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			costStr = mContext.getResources().getString(R.string.review_price_bad);
		} else if (2 == review.getSkill()) {
			holder.skillText.setBackgroundResource(R.drawable.textview_border_green);
			holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			costStr = mContext.getResources().getString(R.string.review_price_general);
		} else if (3 == review.getSkill()) {
			holder.skillText.setBackgroundResource(R.drawable.textview_border_green);
			holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			costStr = mContext.getResources().getString(R.string.review_price_well);
		}
		if (!StringUtils.isEmpty(costStr)) {
			holder.skillText.setVisibility(View.VISIBLE);
			holder.skillText.setText(costStr);
		} else {
			holder.skillText.setVisibility(View.GONE);
		}

		// 1:差, 2：中，3：好
		String effeStr = null;
		if (1 == review.getServe()) {
			holder.attitudeText.setBackgroundResource(R.drawable.textview_evaluate_grey);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
			effeStr = mContext.getResources().getString(R.string.review_efficiency_bad);
		} else if (2 == review.getServe()) {
			holder.attitudeText.setBackgroundResource(R.drawable.textview_border_green);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			effeStr = mContext.getResources().getString(R.string.review_efficiency_general);
		} else if (3 == review.getServe()) {
			holder.attitudeText.setBackgroundResource(R.drawable.textview_border_green);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
			effeStr = mContext.getResources().getString(R.string.review_efficiency_well);
		}
		if (!StringUtils.isEmpty(effeStr)) {
			holder.attitudeText.setVisibility(View.VISIBLE);
			holder.attitudeText.setText(effeStr);
		} else {
			holder.attitudeText.setVisibility(View.GONE);
		}
	}
}
