/*
 * Supplies list rows for repair requests: setData turns the RepairInfo values of a RepairListInfo
 * into the backing list and takes the shared uid-to-UserInfo map from RepairLogic, and getView
 * fills one recycled row from one entry. A row shows the poster's avatar and name, a day header,
 * images in a grid, an optional voice clip, a report link, view and reply counts, the reward and a
 * collapsible comment list. Clicks open the detail screen for a result, a chat or profile page, a
 * map, a web page or an image viewer. Comment and reply popups build a CommentInfo and hand it to
 * RepairLogic.commentOrReplay. One AnimationDrawable field is shared by all rows so that a new
 * voice click can stop the previous one; stopAnimaition and clearCache let the host stop it and
 * release the bitmap loader.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairListInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CommentPopupWindow.CommentPopupListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

/**
 * 车辆救援 Adapter
 * 
 */
public class MaintenanceAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a plain Context because the row click calls
	 * startActivityForResult on it.
	 */
	private Activity mContext;
	/**
	 * Shared RepairLogic: its userInfos map becomes userMap, and its commentOrReplay receives
	 * every comment written through this adapter.
	 */
	private RepairLogic repairLogic;
	private LayoutInflater mInflater;
	/**
	 * Maps a uid to a UserInfo and resolves names and avatars for posters, commenters and reply
	 * targets. setData replaces it with a reference to repairLogic.userInfos, so lookups read that
	 * shared map and not a copy.
	 */
	private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();
	/**
	 * Rows in the iteration order of the repair map's values(); getView casts each entry to
	 * RepairInfo.
	 */
	private List<Object> sharedInfos = new ArrayList<Object>();
	private Drawable male, feMale;
	private UserInfoManager userInfoManager;
	private FinalBitmap bitmapUtils;
	/**
	 * Pixel sizes read once from dimension resources and truncated to int.
	 */
	private int dp_1, dp_2, dp_5, dp_10, dp_80, dp_120;
	private int sp_12, sp_18;
	/**
	 * Format strings: lookCount and replayCount take a count passed as a string, and rewardString
	 * takes the formatted reward amount.
	 */
	private String lookCount, replayCount, rewardString;
	/**
	 * Number of comment rows visible before the expand toggle is needed; rows at this index and
	 * beyond start hidden.
	 */
	private int max_comment_count = 3;
	private int yellowColor;
	private int orangeColor; // 服务类型颜色
	/**
	 * replay sits between the commenter and the reply target in comment text, and before a name in
	 * popup hints.
	 */
	private String replay, myShared, goloString, carString, liftString,iReply;
	private Drawable loadDrawable, consultSolved,consultAccepted;
	/**
	 * The voice animation last started from a row click, shared across rows so that the next click
	 * can stop it; null when none is tracked.
	 */
	private AnimationDrawable animaition;
	private int blackColor, greenColor, whiteColor;
	private String project;
	/**
	 * Passed to the detail screen as "position". A value of -1 forces the consult type tag, and 1
	 * (with APP_ID "121") shows the publish or reply badge on the avatar.
	 */
	private int fragment_position = 1;
	/**
	 * Set by the host through setVoicePlayListener. While it is null, a voice click resets the
	 * animation frame but plays nothing.
	 */
	private VoicePlayImpl voicePlayImpl;

	/**
	 * Loads every drawable, color, dimension and string once, so getView only reads fields while
	 * binding rows.
	 */
	public MaintenanceAdapter(Activity context, int fragment_position) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.fragment_position = fragment_position;
		// Reuses the process-wide RepairLogic or creates one and registers it, so this adapter and
		// other screens share one user map and one comment path.
		repairLogic = Singlton.getInstance(RepairLogic.class);
		if (repairLogic == null) {
			repairLogic = new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		Resources resources = mContext.getResources();
		male = resources.getDrawable(R.drawable.friends_male);
		feMale = resources.getDrawable(R.drawable.friends_female);
		loadDrawable = resources
				.getDrawable(R.drawable.golo_other_default_image);
		consultSolved = resources.getDrawable(R.drawable.maintenance_solved);
		consultAccepted = resources.getDrawable(R.drawable.consult_accept);
		project = resources.getString(R.string.maintenance_project_suffix);
		blackColor = resources.getColor(R.color.black_font_color);
		replay = resources.getString(R.string.maintenance_reply);
		greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);

		// Fetched with no fallback; every login check and current-user id in the click handlers
		// comes from this instance.
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		bitmapUtils = new FinalBitmap(mContext);

		dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
		dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
		dp_1 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_1);
		dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		sp_12 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_12);
		dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
		dp_120 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
		sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);

		lookCount = resources.getString(R.string.maintenance_scan_count);
		replayCount = resources.getString(R.string.maintenance_reply_count);
		yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
		whiteColor = resources.getColor(android.R.color.white);
		orangeColor = resources.getColor(R.color.bg_maintenance_service_type);
		goloString = resources.getString(com.renvenix.golo3.map.R.string.app_name);
		carString = resources.getString(R.string.cargroup_infomation_tag_car);
		liftString = resources.getString(R.string.cargroup_infomation_tag_life);// 汽车生活
		myShared = resources.getString(R.string.my_published);// 我求的救援
		iReply = resources.getString(R.string.consult_i_reply);// 车vs车主我回复过的

		rewardString = resources.getString(R.string.maintain_hongbao);// 车vs车主悬赏金额
	}

	/**
	 * A null list is ignored and the current rows stay. A list whose map is null clears the rows.
	 */
	public void setData(RepairListInfo sharedList) {
		if (sharedList == null) {
			return;
		}
		if (sharedList.getRepairInfos() == null) {
			sharedInfos = new ArrayList<Object>();
		} else {
			// toArray copies the values, so later changes to the map do not show until setData is
			// called again; the resulting list has a fixed size.
			sharedInfos = Arrays.asList(sharedList.getRepairInfos().values()
					.toArray());
		}
		// The user map is swapped at the same time as the rows, so uids in the new entries resolve
		// against the latest user data.
		userMap = repairLogic.userInfos;
		notifyDataSetChanged();
	}

	// 设置语音播放的监听
	public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
		// The player receives the url and the row's animation on each voice click.
		this.voicePlayImpl = voicePlayImpl;
	}

	/**
	 * Returns 0 when there is no list, so the ListView draws no rows.
	 */
	public int getCount() {
		return sharedInfos == null ? 0 : sharedInfos.size();
	}

	public Object getItem(int position) {
		return sharedInfos.get(position);
	}

	/**
	 * The row position serves as the id, so ids are not stable across setData calls.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * On first use, inflates the row layout and caches its views in a ViewHolder stored as the
	 * view's tag. Every section's visibility, content and listeners are then set again for this
	 * position, because a recycled row still carries the previous entry's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.busi_publish_ser_mine_item, null);
			holder.lineView = convertView.findViewById(R.id.line_day);
			holder.userHeadImage = (ImageView) convertView
					.findViewById(R.id.user_head_image);// 头像
			holder.carBrandImage = (ImageView) convertView
					.findViewById(R.id.car_logo_image);// 车型品牌
			holder.golo_checked = (ImageView) convertView
					.findViewById(R.id.golo_checked);// 是不是官方的
			holder.img_solved = (ImageView) convertView
					.findViewById(R.id.img_solved);// 是否解决
			holder.timeText = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.user_name_text);
			holder.myLocationText = (TextView) convertView
					.findViewById(R.id.my_location_tvw);
			holder.maintainItemTvw = (TextView) convertView
					.findViewById(R.id.maintain_item);
			holder.exceptionTvw = (TextView) convertView
					.findViewById(R.id.excep_descrip);
			holder.reportLinkText = (TextView) convertView
					.findViewById(R.id.check_report_title);
			holder.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体下划线
			holder.replayTvw = (TextView) convertView
					.findViewById(R.id.replay_text);
			holder.checkPeopTvw = (TextView) convertView
					.findViewById(R.id.check_people_tvw);
			holder.showImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.image_show_layout);
			holder.voice_descrip_lyt = (RelativeLayout) convertView
					.findViewById(R.id.voice_descrip_lyt);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);// 评论
			holder.commentExpandText = (TextView) convertView
					.findViewById(R.id.comment_expand_text);// 展开评论
			holder.time_day_text = (TextView) convertView
					.findViewById(R.id.time_day_text);
			holder.text_voice = (TextView) convertView
					.findViewById(R.id.text_voice);
			holder.voice_img = (ImageView) convertView
					.findViewById(R.id.voice_img);

			// Placeholder view count of 0; setCheckPeopNumColor replaces it further down on every
			// bind.
			holder.checkPeopTvw.setText(String.format(lookCount, 0));

			holder.rlMaintenanceDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_maintenance_detail);// 布局整体点击
			holder.layout_vehicleBrand_and_serviceType = (LinearLayout) convertView
					.findViewById(R.id.layout_vehicleBrand_and_serviceType);// 车型服务类型布局
			holder.distance_tvw = (TextView) convertView
					.findViewById(R.id.distance_tvw);// 距离
			holder.maintain_hongbao = (TextView) convertView
					.findViewById(R.id.maintain_hongbao);

			holder.accept_reply_layout = (LinearLayout) convertView
					.findViewById(R.id.accept_reply_layout);
			holder.head_image_left_top = (ImageView) convertView
					.findViewById(R.id.head_image_left_top);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind; nothing in this adapter shows it again.
		holder.accept_reply_layout.setVisibility(View.GONE);

		final RepairInfo repairInfo = (RepairInfo) getItem(position);
		holder.rlMaintenanceDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MaintenanceDetailActivity.class);
				// The whole RepairInfo and this adapter's fragment position go to the detail
				// screen, with request code 400 for the host's onActivityResult.
				intent.putExtra("repairInfo", repairInfo);
				intent.putExtra("position", fragment_position);
				mContext.startActivityForResult(intent, 400);
			}
		});
		holder.rlMaintenanceDetail
				.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		final String uid = repairInfo.getUid();
		final UserInfo userInfo = userMap.get(uid);
		if (userInfo != null) {
			String face_url = userInfo.getUserFace().getThumb_url();
			// An empty thumb url and the literal text "null" both fall back to the default head
			// image.
			if (!TextUtils.isEmpty(face_url) && !face_url.equals("null")) {
				bitmapUtils.display(holder.userHeadImage, face_url);
			} else {
				holder.userHeadImage
						.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			holder.userNameText.setText(showNickName(userInfo));
			// A sex of "0" shows the female icon; any other value shows the male icon.
			holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null,
					null, userInfo.getSex().equals("0") ? feMale : male, null);
		} else {
			// An unknown poster resets the avatar, the name and the icon, so a recycled row does
			// not keep the previous poster's data.
			holder.userHeadImage
					.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			holder.userNameText.setText("");
			holder.userNameText.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
		}

		// 原来车辆品牌
		final String car_logo = repairInfo.getCar_logo();
		if (!TextUtils.isEmpty(car_logo)) {
			holder.carBrandImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.carBrandImage, car_logo);
		} else {
			holder.carBrandImage.setVisibility(View.GONE);
		}

		// 是否认证车辆
		if (repairInfo.getIs_checked() == 1) {
			holder.golo_checked.setVisibility(View.VISIBLE);
		} else {
			holder.golo_checked.setVisibility(View.GONE);
		}

		holder.userHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order of checks: an unknown user shows a toast, and a logged-out viewer goes to
				// login. Another user's avatar opens a single chat, and the viewer's own avatar
				// opens their information page.
				if (userInfo == null) {
					Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
				} else if (!userInfoManager.checkIsLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					String role = "";
					// An empty role is sent to the chat screen as "0".
					if (TextUtils.isEmpty(userInfo.getRole())) {
						role = "0";
					} else {
						role = userInfo.getRole();
					}
					if (!userInfo.getUser_id().equals(
							userInfoManager.getUserId())) {
						// Any open MessageActivity is finished first, so the new chat replaces it
						// instead of stacking on top.
						GoloActivityManager.create().finishActivity(
								MessageActivity.class);
						Intent intent = new Intent(mContext,
								MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(),
								userInfo.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", role);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								InformationAty.class);
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						intent.putExtra("INFOMATION_SKIP_TARGET_KEY",
								userInfo.getUser_id());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			}
		});

		// 查看时间
		long time = repairInfo.getCreated();
		// The date and time text both come from the created timestamp; the date string also
		// decides the header below.
		String date = DateUtil.getShortDate(time);
		holder.time_day_text.setText(date);
		holder.timeText.setText(DateUtil.getShortTime(time));
		// The day header and line show for the first row and whenever this entry's short date
		// differs from the previous entry's. For example, three adjacent entries on one day show
		// the header only on the first. Entries of one day share a header only when they sit next
		// to each other in the list.
		if (position != 0) {
			String preDate = DateUtil
					.getShortDate(((RepairInfo) getItem(position - 1))
							.getCreated().longValue());
			if (!date.equals(preDate)) {
				holder.time_day_text.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
			} else {
				holder.time_day_text.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);
			}
		} else {
			holder.time_day_text.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
		}

		// 车型，所求服务类型
		String carInfo = repairInfo.getCar_info();
		// The container shows when there is car info or a consult type. Its old children are
		// removed first, because the text views below are added on every bind.
		if (TextUtils.isEmpty(carInfo)
				&& StringUtils.isEmpty(repairInfo.getConsult_type())) {
			holder.layout_vehicleBrand_and_serviceType.setVisibility(View.GONE);
		} else {
			holder.layout_vehicleBrand_and_serviceType
					.setVisibility(View.VISIBLE);
			holder.layout_vehicleBrand_and_serviceType.removeAllViews();
		}

		if (!TextUtils.isEmpty(carInfo)) {
			// Car model text is created fresh on each bind, with a right margin of dp_5 to
			// separate it from the type tag.
			TextView txCarBrandName = new TextView(mContext);
			txCarBrandName.setTextSize(14f);
			txCarBrandName.setTextColor(mContext.getResources().getColor(
					R.color.black_font_color));
			txCarBrandName.setGravity(Gravity.CENTER);
			txCarBrandName.setText(carInfo);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = dp_5;
			holder.layout_vehicleBrand_and_serviceType.addView(txCarBrandName,
					params);
		}

		// The type tag is added for APP_ID "121" when a consult type exists, or always when
		// fragment_position is -1. Types "1", "2" and "3" map to the car, app-name and life
		// strings; any other value gives an empty tag.
		if (("121".equals(ApplicationConfig.APP_ID) && !StringUtils
				.isEmpty(repairInfo.getConsult_type()))
				|| fragment_position == -1) {
			String typeString = "";
			if ("1".equals(repairInfo.getConsult_type())) {
				typeString = carString;
			} else if ("2".equals(repairInfo.getConsult_type())) {
				typeString = goloString;
			} else if ("3".equals(repairInfo.getConsult_type())) {
				typeString = liftString;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// White text at sp_12 over the whole type string, on an orange background padded by
			// dp_10 horizontally and dp_1 vertically.
			SpannableString span = new SpannableString(typeString);
			int textLength = typeString.length();
			span.setSpan(new ForegroundColorSpan(whiteColor), 0, textLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(sp_12), 0, textLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView textView = new TextView(mContext);
			textView.setBackgroundColor(orangeColor);
			textView.setPadding(dp_10, dp_1, dp_10, dp_1);
			textView.setTextColor(whiteColor);
			textView.setGravity(Gravity.CENTER);
			textView.setText(span);
			holder.layout_vehicleBrand_and_serviceType.addView(textView,
					params);
		}

		// 语音处理
		String voiceLength = repairInfo.getVoiceLong() == null ? "" : repairInfo.getVoiceLong();
		holder.text_voice.setText(voiceLength);
		// The clip section shows only when the voice list is non-empty; the click plays
		// getVoiceUrl, captured when the row was bound.
		if (repairInfo.getVoice() != null && repairInfo.getVoice().size() > 0) {
			holder.voice_descrip_lyt.setVisibility(View.VISIBLE);
			final ImageView voice_image = holder.voice_img;
			final String url = repairInfo.getVoiceUrl();
			holder.voice_descrip_lyt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null url makes the click do nothing. Otherwise, any running animation from
					// an earlier click is stopped and set back to its first frame, so its icon
					// looks idle before this row starts.
					if (url != null) {
						// 停止并且初始化动画
						if (animaition != null && animaition.isRunning()) {
							animaition.stop();
							animaition.selectDrawable(0);
							animaition = null;
						}
						// 开始播放动画
						animaition = (AnimationDrawable) voice_image
								.getBackground();
						// The voice icon's background must be an AnimationDrawable for this cast.
						// It starts from frame 0 and goes to the player together with the url.
						animaition.selectDrawable(0);
						if (voicePlayImpl != null) {
							voicePlayImpl.setAnimaition(animaition);
							voicePlayImpl.play(url);
						}
					}
				}

			});
		} else {
			holder.voice_descrip_lyt.setVisibility(View.GONE);
		}

		// 设置位置与距离
		final String myLocation = repairInfo.getPlace();
		// The place text opens a map at the entry's latitude and longitude when tapped; an empty
		// place hides it.
		if (!TextUtils.isEmpty(myLocation)) {
			holder.myLocationText.setVisibility(View.VISIBLE);
			holder.myLocationText.setText(myLocation);
			holder.myLocationText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LcLatlng latlng = new LcLatlng(repairInfo.getLatitude(),
							repairInfo.getLongitude());
					GoloIntentManager.startLocation(mContext, latlng);
				}
			});
		} else {
			holder.myLocationText.setVisibility(View.GONE);
		}

		if (StringUtils.isEmpty(repairInfo.getDistance())) {
			holder.distance_tvw.setVisibility(View.GONE);
		} else {
			holder.distance_tvw.setVisibility(View.VISIBLE);
			// Utils.getDistance turns the raw distance string into the displayed text.
			holder.distance_tvw.setText(Utils.getDistance(repairInfo
					.getDistance()));
		}

		// 保养类型
		MaintenanceShared maintenanceShared = repairInfo
				.getMaintenanceShared();
		// The maintenance project line needs both a MaintenanceShared and a non-empty type; the
		// type fills the project format string.
		if (maintenanceShared != null
				&& !StringUtils.isEmpty(maintenanceShared.getStrType())) {
			holder.maintainItemTvw.setVisibility(View.VISIBLE);
			holder.maintainItemTvw.setText(String.format(project,
					maintenanceShared.getStrType()));
		} else {
			holder.maintainItemTvw.setVisibility(View.GONE);
		}

		String content = repairInfo.getContent();
		if (!TextUtils.isEmpty(content)) {
			holder.exceptionTvw.setVisibility(View.VISIBLE);
			holder.exceptionTvw.setText(content);
		} else {
			holder.exceptionTvw.setVisibility(View.GONE);
		}

		// 查看人
		setCheckPeopNumColor(holder.checkPeopTvw,
				String.valueOf(repairInfo.getLook()));

		// The helpers each rebuild their own section of the recycled row: images, report link and
		// reply count.
		initImagesShow(holder, repairInfo);

		initReportShow(holder, repairInfo);

		initReplyOperation(holder, repairInfo);

		// 是否解决
		String is_solved = repairInfo.getIs_solved();
		// An entry counts as solved when is_solved is non-empty and not "0". The accepted icon
		// shows only to a logged-in user whose id matches the accepted comment's uid; everyone
		// else sees the solved icon.
		if (!Utils.isEmpty(is_solved) && !is_solved.equals("0")) {
			holder.img_solved.setVisibility(View.VISIBLE);
			if (userInfoManager.checkIsLogin() && repairInfo.getAcceptComment() != null && userInfoManager
					.getUserId().equals(repairInfo.getAcceptComment().getUid())) {
				holder.img_solved.setImageDrawable(consultAccepted);
			}else {
				holder.img_solved.setImageDrawable(consultSolved);
			}
		} else {
			holder.img_solved.setVisibility(View.GONE);
		}

		// Must run after userMap is set, because comment names are resolved while the rows are
		// built.
		initCommentLayout(holder, repairInfo);

		holder.maintain_hongbao.setVisibility(View.VISIBLE);
		// The reward is always shown, formatted by StringUtils.getFormatPriceMoney before it goes
		// into rewardString.
		String curReward = StringUtils.getFormatPriceMoney(repairInfo.getReward());
		final String rewardStr = String.format(rewardString, curReward);
		int rewardLen = rewardStr.length();
		// indexOf finds the first place the amount text appears, so an amount that also appears
		// earlier in the template places the spans there.
		int indexOfReward = rewardStr.indexOf(curReward);
		SpannableString sp = new SpannableString(rewardStr);
		// Color starts one character before the amount and size one character after its start,
		// both running to the end. For a 10-character text with the amount at index 6, color
		// covers 5–9 and the larger size covers 7–9.
		sp.setSpan(new ForegroundColorSpan(orangeColor), indexOfReward - 1, rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(sp_18), indexOfReward + 1, rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.maintain_hongbao.setText(sp);

		// 对于新车主约的标识
		if (("121".equals(ApplicationConfig.APP_ID) && fragment_position == 1)) {
			// Only for APP_ID "121" in fragment position 1: the publish icon when the current user
			// posted the entry, the reply icon otherwise.
			holder.head_image_left_top.setVisibility(View.VISIBLE);
			if (repairInfo.getUid().equals(userInfoManager.getUserId())) {
				holder.head_image_left_top
						.setImageResource(R.drawable.head_img_publish);
			} else {
				holder.head_image_left_top
						.setImageResource(R.drawable.head_img_reply);
			}
		} else {
			holder.head_image_left_top.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 我要回复的操作 */
	private void initReplyOperation(final ViewHolder holder,
			final RepairInfo repairInfo) {
		// 跟帖人数
		String count = "0";
		// The reply count is the size of the comment list; a null or empty list shows "0".
		if (repairInfo.getComments() != null
				&& repairInfo.getComments().size() > 0) {
			count = String.valueOf(repairInfo.getComments().size());
		}
		setReplyNumColor(holder.replayTvw, count);
		holder.replayTvw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replying needs a login. The popup hint names the poster unless the viewer is the
				// poster, in which case the hint is empty.
				if (!userInfoManager.checkIsLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					CommentPopupListener commentListener = new CommentPopupListener() {

						@Override
						public void commentSend(String body) {
							// A whitespace-only body shows a toast (duration 0 is
							// Toast.LENGTH_SHORT) and nothing is sent.
							if (Utils.isEmpty(body.trim())) {
								Toast.makeText(mContext,
										R.string.forum_reply_input_body, 0)
										.show();
							} else {
								CommentInfo commentShare = new CommentInfo();
								commentShare.setUid(userInfoManager.getUserId());
								commentShare.setContent(body);
								commentShare.setContent_type("0");
								// to_uid is set only when replying to someone else's request; a
								// comment on one's own request leaves it unset.
								if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
									commentShare.setTo_uid(repairInfo.getUid());
								}
								repairLogic.commentOrReplay(commentShare,
										repairInfo);
							}
						}

						// Voice replies from the popup are ignored here.
						@Override
						public void voiceSend(String path, String value) {
						}
					};
					if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
						new CommentPopupWindow(mContext, commentListener, replay
								+ showNickName(userMap.get(repairInfo.getUid())),
								new Object[] { new byte[0] });
					} else {
						new CommentPopupWindow(mContext, commentListener, "",
								new Object[] { new byte[0] });
					}
					
				}
			}
		});
	}

	/** 报告显示相关 */
	private void initReportShow(ViewHolder holder, final RepairInfo repairInfo) {
		// The report title is shown underlined (the flag is set in getView) and green. Since the
		// buffer holds only the title, indexOf returns 0 and the color covers all of it.
		final String report = repairInfo.getReport();
		if (!TextUtils.isEmpty(report)) {
			holder.reportLinkText.setVisibility(View.VISIBLE);
			StringBuffer buffer = new StringBuffer(report);
			SpannableStringBuilder sp = new SpannableStringBuilder(buffer);
			sp.setSpan(new ForegroundColorSpan(greenColor),
					buffer.indexOf(report), buffer.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.reportLinkText.setText(sp);
			holder.reportLinkText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click opens a web view with the report url and uses the title as the
					// page title.
					WebViewEntity webViewEntity = new WebViewEntity();
					webViewEntity.setUrl(repairInfo.getReport_url());
					webViewEntity.setTitle(report);
					GoloIntentManager
							.startWebView(mContext, webViewEntity);
				}
			});
		} else {
			holder.reportLinkText.setVisibility(View.GONE);
		}
	}

	/** 图片显示相关 */
	private void initImagesShow(ViewHolder holder, final RepairInfo repairInfo) {
		// Each inner list holds a thumbnail at index 0 and, for showImg, the full image at index
		// 1.
		List<List<String>> imagess = null;
		imagess = repairInfo.getImage();
		int imageCount = 0;
		if (imagess != null) {
			imageCount = imagess.size();
		}
		if (imageCount > 0) {
			holder.showImageLayout.setVisibility(View.VISIBLE);
			holder.showImageLayout.removeAllViews();
			// A single image gets a dp_120 square. Two or more images become dp_80 tiles placed
			// with margins inside the RelativeLayout.
			if (imageCount == 1) {
				final RelativeLayout.LayoutParams singleLayoutParams = new RelativeLayout.LayoutParams(
						dp_120, dp_120);
				ImageView singleImageView = new ImageView(mContext);
				singleImageView.setScaleType(ScaleType.CENTER_CROP);
				holder.showImageLayout.addView(singleImageView,
						singleLayoutParams);
				List<String> single = imagess.get(0);
				bitmapUtils.display(singleImageView, single.get(0),
						loadDrawable, loadDrawable);
				singleImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showImg(repairInfo, 0);
					}
				});
			} else {
				for (int i = 0; i < imageCount; i++) {
					final RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
							dp_80, dp_80);
					// Four images use a 2×2 grid; any other count uses 3 columns. Each step moves
					// a tile by dp_80 + dp_2. For example, with 5 images, i = 4 is column 1 and
					// row 1, so both margins equal dp_80 + dp_2.
					if (imageCount == 4) {
						imageViewLayoutParams.setMargins(
								(i % 2) * (dp_80 + dp_2),
								(i / 2) * (dp_80 + dp_2), 0, 0);
					} else {
						imageViewLayoutParams.setMargins(
								(i % 3) * (dp_80 + dp_2),
								(i / 3) * (dp_80 + dp_2), 0, 0);
					}
					ImageView imageView = new ImageView(mContext);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					holder.showImageLayout
							.addView(imageView, imageViewLayoutParams);
					bitmapUtils.display(imageView, imagess.get(i).get(0),
							loadDrawable, loadDrawable);
					// The index stored in the tag tells the shared click handler which image the
					// viewer should open first.
					imageView.setTag(i);
					imageView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showImg(repairInfo, (Integer) (v.getTag()));
								}
							});
				}
				for (int i = imageCount; i < holder.showImageLayout
						.getChildCount(); i++) {
					holder.showImageLayout.getChildAt(i).setVisibility(
							View.GONE);
				}
			}
		} else {
			// Without images the section is hidden and its old tiles stay, until an entry with
			// images clears them.
			if (holder.showImageLayout != null) {
				holder.showImageLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one row per comment, then hides every row past max_comment_count and shows the
	 * toggle. The toggle's tag holds its state: null means collapsed, non-null means expanded. The
	 * tag is reset to null on each bind so a recycled row starts collapsed. For example, 5
	 * comments hide rows 3 and 4, and a click reveals them and switches to the collapse icon.
	 */
	private void initCommentLayout(final ViewHolder holder,
			final RepairInfo repairInfo) {
		final List<CommentInfo> commentInfos = repairInfo.getComments();
		final LinearLayout commentLayout = holder.commentLayout;
		if (commentInfos != null && !commentInfos.isEmpty()) {
			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.removeAllViews();
			setCommentLayout(commentInfos, commentLayout, repairInfo);
			int length = commentLayout.getChildCount();
			if (length <= max_comment_count) {
				holder.commentExpandText.setVisibility(View.GONE);
				if (length == 0) {
					commentLayout.setVisibility(View.GONE);
				} else {
					commentLayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.commentExpandText.setVisibility(View.VISIBLE);
				holder.commentExpandText
						.setBackgroundResource(R.drawable.maintenance_expansion);
				holder.commentExpandText.setTag(null);
				for (int i = max_comment_count; i < length; i++) {
					commentLayout.getChildAt(i).setVisibility(View.GONE);
				}
				holder.commentExpandText
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Object tag = v.getTag();
								// 展开
								if (tag == null) {
									// The loop reads getChildCount at click time, so it acts on
									// the rows present when tapped.
									for (int i = max_comment_count; i < commentLayout
											.getChildCount(); i++) {
										commentLayout.getChildAt(i)
												.setVisibility(View.VISIBLE);
									}
									holder.commentExpandText
											.setBackgroundResource(R.drawable.maintenance_collapse);
									v.setTag(new Byte[0]);
								}
								// 折叠
								else {
									for (int i = max_comment_count; i < commentLayout
											.getChildCount(); i++) {
										commentLayout.getChildAt(i)
												.setVisibility(View.GONE);
									}
									holder.commentExpandText
											.setBackgroundResource(R.drawable.maintenance_expansion);
									v.setTag(null);
								}
							}
						});
			}
		} else {
			// No comments hides both the list and the toggle.
			holder.commentExpandText.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 当用户昵称为空时，显示用户名
	 * 
	 * @param userInfo
	 * @return
	 */
	private String showNickName(UserInfo userInfo) {
		// Fallback order is nickname, then user name, then user id; whitespace-only values count
		// as empty, and a null user gives "". For example, a blank nickname with user name "abc"
		// returns "abc".
		if (userInfo == null) {
			return "";
		}
		String nickname = userInfo.getNick_name();
		String username = userInfo.getUser_name();
		if (TextUtils.isEmpty(nickname) || nickname.trim().equals("")) {
			if (!TextUtils.isEmpty(username) && !username.trim().equals("")) {
				return username;
			} else {
				return userInfo.getUser_id();
			}
		}
		return nickname;
	}

	/***
	 * 点击图片显示原图
	 * 
	 * @param info
	 */
	private void showImg(RepairInfo info, int index) {
		// Builds the viewer's list with the full image as uri and the thumbnail as thumb, so each
		// inner list needs at least two entries. The viewer opens at the tapped index.
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for (int i = 0; i < info.getImage().size(); i++) {
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(info.getImage().get(i).get(1));
			mesObj.setThumb(info.getImage().get(i).get(0));
			mesList.add(mesObj);
		}
		GoloIntentManager.startImageView(mContext, mesList, index);
	}

	/** 设置评论内容 */
	private void setCommentLayout(List<CommentInfo> commentInfos,
			LinearLayout layout, final RepairInfo sharedInfo) {
		// Each comment becomes one TextView with the text "commenter[replay target]:content". A
		// user missing from userMap is shown by raw uid. indexs keeps [start, end) ranges for the
		// clickable names. For a 3-character commenter name, a 2-character replay and a
		// 4-character target, the ranges are [0,3) and [5,9), and the colon sits at index 9.
		int length = commentInfos.size();
		for (int i = 0; i < length; i++) {
			final CommentInfo commentInfo = commentInfos.get(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(mContext);
			textView.setTextColor(blackColor);
			final String comment_uid = commentInfo.getUid();
			final String to_uid = commentInfo.getTo_uid();
			String connent = commentInfo.getContent();
			final UserInfo commentUserInfo = userMap.get(comment_uid);
			StringBuffer buffer = new StringBuffer();
			ArrayList<int[]> indexs = new ArrayList<int[]>();
			if (commentUserInfo == null) {
				// A target is present only when to_uid is non-empty and not "0"; the colon then
				// follows the target name instead of the commenter.
				if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
					UserInfo replayUserInfo = userMap.get(to_uid);
					if (replayUserInfo == null) {
						buffer.append(comment_uid).append(replay).append(to_uid)
								.append(":").append(connent);
						indexs.add(new int[] { 0, comment_uid.length() });
						indexs.add(new int[] {
								(comment_uid + replay).toString().length(),
								(comment_uid + replay + to_uid).toString().length() });
					} else {
						String nickName = showNickName(replayUserInfo);
						buffer.append(comment_uid).append(replay).append(nickName)
								.append(":").append(connent);
						indexs.add(new int[] { 0, comment_uid.length() });
						indexs.add(new int[] {
								(comment_uid + replay).toString().length(),
								(comment_uid + replay + nickName).toString()
										.length() });
					}
				} else {
					buffer.append(comment_uid).append(":").append(connent);
					indexs.add(new int[] { 0, comment_uid.length() });
				}
			} else {
				String nickname = showNickName(commentUserInfo);
				// Same layout as the unknown-commenter branch, using the resolved nickname instead
				// of the uid for the first range.
				if (!TextUtils.isEmpty(to_uid) && !to_uid.equals("0")) {
					UserInfo replayUserInfo = userMap.get(to_uid);
					if (replayUserInfo == null) {
						buffer.append(nickname).append(replay).append(to_uid)
								.append(":").append(connent);
						indexs.add(new int[] { 0, nickname.length() });
						indexs.add(new int[] {
								(nickname + replay).toString().length(),
								(nickname + replay + to_uid).toString().length() });
					} else {
						String replayNickName = showNickName(replayUserInfo);
						buffer.append(nickname).append(replay)
								.append(replayNickName).append(":")
								.append(connent);
						indexs.add(new int[] { 0, nickname.length() });
						indexs.add(new int[] {
								(nickname + replay).toString().length(),
								(nickname + replay + replayNickName).toString()
										.length() });
					}

				} else {
					buffer.append(nickname).append(":").append(connent);
					indexs.add(new int[] { 0, nickname.length() });
				}
			}
			// The name ranges were measured on buffer and are applied to this result, so they
			// depend on the builder keeping the names at the same character positions.
			SpannableStringBuilder sp = FaceProvider.toSpannableString(
					mContext, buffer.toString(), textView.getTextSize());
			sp.setSpan(new ClickAble(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the commenter's name opens a reply to that commenter, with to_uid
					// set to the commenter. This happens unless the commenter is the current user,
					// and it needs a login.
					if (!comment_uid.equals(userInfoManager.getUserId())) {
						if (!userInfoManager.checkIsLogin()) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						} else {
							CommentPopupListener commentListener = new CommentPopupListener() {

								@Override
								public void commentSend(String body) {
									if (Utils.isEmpty(body.trim())) {
										Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
									} else {
										CommentInfo commentShare = new CommentInfo();
										commentShare.setUid(userInfoManager.getUserId());
										commentShare.setTo_uid(comment_uid);
										commentShare.setContent(body);
										commentShare.setContent_type("0");
										repairLogic.commentOrReplay(commentShare, sharedInfo);
									}
								}

								@Override
								public void voiceSend(String path, String value) {
								}
							};
							new CommentPopupWindow(mContext, commentListener,
									replay + showNickName(commentUserInfo),
									new Object[] { new byte[0] });
						}
					}
				}
			}, true), indexs.get(0)[0], indexs.get(0)[1],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(0)[0],
					indexs.get(0)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The small size applies to the whole comment, names included.
			sp.setSpan(new AbsoluteSizeSpan(sp_12), 0, buffer.toString()
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second range exists only when the comment names a reply target, which then gets
			// its own click and color.
			if (indexs.size() == 2) {
				sp.setSpan(new ClickAble(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the target's name starts a reply to the target, unless the
						// target is the current user.
						if (!to_uid.equals(userInfoManager.getUserId())) {
							if (!userInfoManager.checkIsLogin()) {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								mContext.startActivity(intent);
							} else {
								CommentPopupListener commentListener = new CommentPopupListener() {

									@Override
									public void commentSend(String body) {
										if (Utils.isEmpty(body.trim())) {
											Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
										} else {
											CommentInfo commentShare = new CommentInfo();
											commentShare.setContent(body);
											commentShare.setContent_type("0");
											commentShare.setUid(userInfoManager.getUserId());
											commentShare.setTo_uid(to_uid);
											repairLogic.commentOrReplay(commentShare, sharedInfo);
										}
									}

									@Override
									public void voiceSend(String path, String value) {

									}
								};
								new CommentPopupWindow(mContext,
										commentListener,
										replay
												+ showNickName(userMap
														.get(to_uid)),
										new Object[] { new byte[0] });
							}
						}
					}
				}, true), indexs.get(1)[0], indexs.get(1)[1],
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(1)[0],
						indexs.get(1)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			textView.setText(sp);
			layout.addView(textView, layoutParams);
			// LinkMovementMethod is what sends taps on the ClickAble spans to their listeners;
			// without it the names are colored but do nothing.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/** 清除缓存 */
	public void clearCache() {
		// Clears the memory cache, asks pending loads to exit early and drops the loader, so
		// bitmapUtils is null afterward and rows can no longer load images.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}

	/** 停止动画的播放 */
	public void stopAnimaition() {
		// Stops the tracked animation and forgets it, without resetting its frame the way the
		// voice click does.
		if (animaition != null) {
			animaition.stop();
			animaition = null;
		}
	}

	/**
	 * Formats the view count, then colors the first place the number appears yellow. For example,
	 * a count "12" found at index 3 colors indices 3–4.
	 */
	private void setCheckPeopNumColor(TextView textView, String checkPeopNum) {
		String strCheckPeop = String.format(lookCount, checkPeopNum);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				strCheckPeop);
		int countIndex = strCheckPeop.indexOf(checkPeopNum);
		builder.setSpan(new ForegroundColorSpan(yellowColor), countIndex,
				countIndex + checkPeopNum.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * Same approach as setCheckPeopNumColor, using the reply count format string.
	 */
	private void setReplyNumColor(TextView textView, String checkPeopNum) {
		String strReplay = String.format(replayCount, checkPeopNum);
		SpannableStringBuilder builder = new SpannableStringBuilder(strReplay);
		int countIndex = strReplay.indexOf(checkPeopNum);
		builder.setSpan(new ForegroundColorSpan(yellowColor), countIndex,
				countIndex + checkPeopNum.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

}
