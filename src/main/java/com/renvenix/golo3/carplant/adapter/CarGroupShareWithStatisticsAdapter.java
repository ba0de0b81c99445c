/*
 * Adapter that turns a list of CarGroupShareEntity records into list rows drawn from one item
 * layout, shaped by the type field (3 report, 4 remind, 5 trip) and by whether isHelp is non-null
 * (the little-help mode). getView builds a ViewHolder only when a row is first inflated, looking
 * up just the views the current type and mode need, and later binds recycled rows through that
 * holder. Each bind shows a day header when the day changes from the previous row, a placeholder
 * for data_id "-1", or the head, nickname, car logo, type-specific content and comment block.
 * setType and setIsLittleHelp must be called before rows are inflated, because recycled holders
 * keep whatever views were looked up at that time. dealLittleHelpEnterEvent decides from the
 * record's item_id whether the detail icon shows.
 */
package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @Description 车盟，分享，巡航，提醒，行程
 * 
 */
public class CarGroupShareWithStatisticsAdapter extends CarGroupShareBaseAdapter {

	/**
	 * Only null versus non-null is ever tested: non-null switches rows to little-help mode
	 * (launcher head, red packet line, shop views, no comment block).
	 */
	private String isHelp = null;
	/**
	 * Half of this value is the fixed width of the red packet text and the remind text. For
	 * example, if the screen is 1080 px wide and dip2px(160) returns 480, maxWidth is 1560 and
	 * those views get 780 px.
	 */
	private int maxWidth = WindowUtils.getScreenWidthAndHeight()[0]
			+ WindowUtils.dip2px(160);
	/**
	 * Chooses the row variant in holder creation, binding and handNoData; values other than 3, 4
	 * and 5 bind only the shared parts.
	 */
	private int type;
	/**
	 * When non-empty, this replaces each entity's own face URL; set through setUserInfo.
	 */
	private String userHeadUrl;
	/**
	 * Nothing in this class assigns it, so while it stays empty each entity's own sex value is
	 * used.
	 */
	private String userSex;
	private String carLogo;
	/**
	 * When false, the review and attitude buttons are hidden, but existing comments and attitudes
	 * are still bound.
	 */
	private boolean isComment = true;
	/**
	 * These initializers run after the super constructor returns, so resources must already be
	 * assigned by CarGroupShareBaseAdapter's constructor.
	 */
	private int whiteColor = resources.getColor(android.R.color.white);
	/**
	 * The remind, alarm and trip labels are prefixes removed from the type-4 remind text before it
	 * is shown; which one matched also picks the label colour and head background.
	 */
	private String remindLabel = resources
			.getString(R.string.little_help_noti);
	private String alermLabel = resources.getString(R.string.little_help_alarm);
	private String tripLabel = resources.getString(R.string.little_help_trip);
	/**
	 * Background colours for the remark label: yellow for reminders, the alarm colour for alarms,
	 * green for trip messages.
	 */
	private int yello_color = resources
			.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
	private int read_color = resources.getColor(R.color.alarm_read_color);
	private int green_color = resources.getColor(R.color.login_top_bg);
	/**
	 * item_id values for trip messages: only these show the red packet line, and they always show
	 * the detail icon.
	 */
	private final int TRIP_ITEM_ID_ONE = 33;
	private final int TRIP_ITEM_ID_TWO = 34;

	/** 自定义报警 **/
	private final int CUSTOMER_ID = 60;
	/**
	 * Custom alarm ids, checked together with the other serial-number-gated ids in
	 * dealLittleHelpEnterEvent.
	 */
	private final int CUSTOMER_CAR_IN_ID = 61;
	private final int CUSTOMER_DEVICE_OUT_ID = 62;

	/** 自定义里程 **/
	private final int CUSTOMER_MILE_ADD_ID = 11;
	/**
	 * Custom mileage ids, also in the carSnList-gated group of dealLittleHelpEnterEvent.
	 */
	private final int CUSTOMER_MILE_MINUS_ID = 12;

	/**
	 * All list handling is left to CarGroupShareBaseAdapter; the setters below must be called
	 * before the list is shown.
	 */
	public CarGroupShareWithStatisticsAdapter(Context context,
			List<CarGroupShareEntity> list) {
		super(context, list);
	}

	/**
	 * Formats to day precision in the default time zone, so two records match when their formatted
	 * strings are equal; used for the header text and for the day comparison.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Stores headUrl and carLogo, which then replace each entity's own face URL and car logo
	 * whenever they are non-empty.
	 */
	public void setUserInfo(String nickName, String headUrl, String carLogo) {
		this.userHeadUrl = headUrl;
		this.carLogo = carLogo;
	}

	/**
	 * Returns the row for position. Fresh rows are inflated and given a holder fitted to the
	 * current type; then every row, new or recycled, gets its header, content and comment block
	 * set again. Every visibility is set in both branches because recycled views keep the state of
	 * the row they showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the root's layout params from the XML are not applied against
			// the list.
			convertView = inflater.inflate(
					R.layout.car_group_share_report_remind_trip_item, null);

			holder.top_layout = convertView.findViewById(R.id.top_layout);
			holder.top_view = convertView.findViewById(R.id.top_show_view);
			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.date_text);
			holder.haveDataLayout = convertView
					.findViewById(R.id.have_data_layout);
			holder.noDataText = (TextView) convertView
					.findViewById(R.id.no_data_text);
			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.user_head_image);
			holder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.user_name_text);
			holder.carIconImageView = (ImageView) convertView
					.findViewById(R.id.car_logo_image);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.oneTextView = (TextView) convertView
					.findViewById(android.R.id.text1);
			holder.first_line_layout = (RelativeLayout) convertView
					.findViewById(R.id.first_line_layout);

			// Only the views the current type uses are looked up and made visible here, so holder
			// fields for other types stay null; a recycled row keeps the holder of the type it was
			// inflated under.
			switch (type) {
			case 3:
				holder.remindLabelTextView = (TextView) convertView
						.findViewById(R.id.remind_label_text);
				holder.remindLabelTextView.setVisibility(View.VISIBLE);
				holder.remindLabelTextView.setTextColor(green_text_color);
				// setFlags replaces the whole flag set with the underline flag, so the report name
				// is drawn underlined in green like a link.
				Paint tp = holder.remindLabelTextView.getPaint();
				tp.setColor(green_text_color);
				tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				break;
			case 4:
				holder.twoTextView = (TextView) convertView
						.findViewById(android.R.id.text2);
				holder.twoTextView.setVisibility(View.VISIBLE);
				holder.remindLabelTextView = (TextView) convertView
						.findViewById(R.id.remind_label_text);
				holder.remindLabelTextView.setVisibility(View.VISIBLE);
				holder.remindLabelTextView.setTextColor(whiteColor);
				// In little-help mode the info block is placed right of the head image with a 10dp
				// left margin, and the time is pinned to the right edge; shop name and phone views
				// are looked up only when APP_ID is "721".
				if (isHelp != null) {
					if ("721".equals(ApplicationConfig.APP_ID)) {
						holder.shop_nickname = (TextView) convertView
								.findViewById(R.id.shop_nickname);
						holder.shop_call = (TextView) convertView
								.findViewById(R.id.shop_call);
					}

					holder.little_help_icon_enter = (ImageView) convertView
							.findViewById(R.id.little_help_icon_enter);

					holder.little_help_trip_red_package_text = (TextView) convertView
							.findViewById(R.id.little_help_trip_red_package_text);
					holder.little_help_trip = (RelativeLayout) convertView
							.findViewById(R.id.little_help_trip);

					RelativeLayout top_info_layout = (RelativeLayout) convertView
							.findViewById(R.id.top_info_layout);
					RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					top_params.setMargins(WindowUtils.dip2px(10), 0, 0, 0);
					top_params.addRule(RelativeLayout.ALIGN_TOP,
							R.id.user_head_image);
					top_params.addRule(RelativeLayout.RIGHT_OF,
							R.id.user_head_image);
					top_info_layout.setLayoutParams(top_params);

					RelativeLayout.LayoutParams time_params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					time_params
							.setMargins(0, 0, WindowUtils.dip2px(10), 0);
					time_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					holder.timeTextView.setLayoutParams(time_params);
				}
				break;
			case 5:
				holder.recordLayout = (RelativeLayout) convertView
						.findViewById(R.id.record_layout);
				holder.recordLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// For type 4 these comment views are never looked up and stay null, which is why the
			// comment binding further down also checks type != 4.
			if (type != 4) {// 提醒暂时没有评论
				holder.attitudeView = convertView.findViewById(R.id.attitude);
				holder.reviewView = convertView.findViewById(R.id.review);
				holder.attitudeTextView = (TextView) convertView
						.findViewById(R.id.attitude_text);
				holder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				holder.commtent_and_attitude_layout = convertView
						.findViewById(R.id.commtent_and_attitude_layout);
				holder.lineView = convertView.findViewById(R.id.line_view);
				holder.expandTextView = (TextView) convertView
						.findViewById(R.id.expand_text);

				holder.attitudeView.setVisibility(View.VISIBLE);
				holder.reviewView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The head background is set again on every bind because a recycled row may carry the
		// background a type-4 remind row gave it.
		if (isHelp != null) {
			holder.headImageView
					.setBackgroundResource(R.drawable.golo3_launcher);
		}
		else{
			holder.headImageView.setBackgroundResource(R.drawable.golo_user_default_image);
		}
		final CarGroupShareEntity entity = (CarGroupShareEntity) getItem(position);

		if (entity != null) {
			// Gives both the short time text and the day string that decides whether this row
			// opens a new day.
			Long time = entity.getCreate_time();
			String curDate = simpleDateFormat.format(new Date(time));
			holder.timeTextView
					.setText(DateUtil.getShortTime(time));
			// A header shows only where the day changes. For days A, A, B at positions 0, 1, 2,
			// row 0 shows A without the top divider, row 1 hides the header, and row 2 shows B
			// with the divider.
			if (position != 0) {// 两个日期相同就不显示时间,不相同就显示时间
				CarGroupShareEntity preEntity = (CarGroupShareEntity) getItem(position - 1);
				String preDate = simpleDateFormat.format(new Date(preEntity
						.getCreate_time()));
				if (curDate.equals(preDate)) {// 显示两个时间相同,就不显示详细时间
					holder.top_layout.setVisibility(View.GONE);
				} else {
					holder.top_layout.setVisibility(View.VISIBLE);
					holder.top_view.setVisibility(View.VISIBLE);
					holder.dateTextView.setText(curDate);
				}
			} else {
				holder.top_layout.setVisibility(View.VISIBLE);
				holder.top_view.setVisibility(View.GONE);
				holder.dateTextView.setText(curDate);
			}

			String data_id = entity.getData_id();

			// A data_id of "-1" marks an empty-result row: only the placeholder text is shown and
			// nothing else is bound.
			if (!TextUtils.isEmpty(data_id) && data_id.equals("-1")) {
				holder.noDataText.setVisibility(View.VISIBLE);
				holder.haveDataLayout.setVisibility(View.GONE);
				handNoData(holder.noDataText);
			} else {
				holder.noDataText.setVisibility(View.GONE);
				holder.haveDataLayout.setVisibility(View.VISIBLE);

				String headUrl = "";
				// An empty or null userHeadUrl falls back to the entity's own face URL.
				if (TextUtils.isEmpty(userHeadUrl)) {
					headUrl = entity.getFaceUrl();
				} else {
					headUrl = userHeadUrl;
				}
				finalBitmap.display(holder.headImageView, headUrl,
						GoloApplication.getHeadBitmapDisplayConfig());
				// setHead runs only in normal mode; in little-help mode the head keeps its
				// launcher or colour background.
				if (isHelp == null) {
					setHead(holder.headImageView, position, true);
				}

				setNickname(holder.nickNameTextView, position);
				String sex;
				if (TextUtils.isEmpty(userSex)) {
					sex = entity.getSex();
				} else {
					sex = userSex;
				}
				// This branch reads the helper JSON fields. It uses twoTextView, little_help_trip
				// and little_help_icon_enter, which exist only in holders built with type 4, so
				// this mode requires type 4.
				if (isHelp != null) {
					if (entity.getLittleHelpJsonValue("hongbao_text") != null) {
						// item_id must be a numeric string here: Integer.parseInt throws
						// NumberFormatException on null or non-numeric text.
						if (Integer.parseInt(entity
								.getLittleHelpJsonValue("item_id")) == TRIP_ITEM_ID_TWO
								|| Integer.parseInt(entity
										.getLittleHelpJsonValue("item_id")) == TRIP_ITEM_ID_ONE) {
							holder.little_help_trip.setVisibility(View.VISIBLE);
							String text = entity
									.getLittleHelpJsonValue("hongbao_text");
							//红色显示
							SpannableStringBuilder textSpan = new SpannableStringBuilder(
									text);
							// Only the first match is coloured, red for the congratulations text
							// or else dark green for the unfortunately text. If the phrase is 4
							// characters long and starts at index 2, the span covers 2 to 6;
							// EXCLUSIVE_INCLUSIVE means text added right after it takes the colour
							// too.
							if (text.contains(context
									.getString(R.string.congratulations))) {
								int fstart = text
										.indexOf(context
												.getString(R.string.congratulations));
								int fend = fstart
										+ context
												.getString(R.string.congratulations)
												.length();
								textSpan.setSpan(new ForegroundColorSpan(
										Color.RED), fstart, fend,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else if (text.contains(context
									.getString(R.string.unfortunately))) {
								int fstart = text
										.indexOf(context
												.getString(R.string.unfortunately));
								int fend = fstart
										+ context
												.getString(R.string.unfortunately)
												.length();
								textSpan.setSpan(
										new ForegroundColorSpan(Color.rgb(
												0x02, 0x5d, 0x57)), fstart, fend,
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}

							holder.little_help_trip_red_package_text
									.setText(textSpan);
							holder.little_help_trip_red_package_text
									.setWidth(maxWidth / 2);
							// The click opens the red packet page only when amount parses above 0
							// and serial_no is present; the same test decides the arrow icon
							// below. A non-numeric amount makes Float.parseFloat throw.
							holder.little_help_trip_red_package_text
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (entity.getLittleHelpJsonValue("amount") != null
													&& Float.parseFloat(entity
															.getLittleHelpJsonValue("amount")) > 0
													&& entity
															.getLittleHelpJsonValue("serial_no") != null) {// 红包显示
												// The page address comes from an asynchronous config
												// lookup; the trip is attached as a trip_id
												// parameter taken from mileage_id.
												new InterfaceDao()
														.requetConfigUrl(
																InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
																new SearchCallBack() {
																	@Override
																	public void searchActionSuccess(
																			String url) {

																		// A null URL and searchActionFaile both leave the
																		// click without effect.
																		if (url != null) {
																			Intent intent = new Intent(
																					GoloApplication.context,
																					RedPackageShowActivity.class);
																			intent.putExtra(
																					"web_url",
																					url
																							+ "&trip_id="
																							+ entity.getLittleHelpJsonValue("mileage_id"));
																			intent.putExtra(
																					"amount",
																					entity.getLittleHelpJsonValue("amount"));
																			// s_time is read as epoch milliseconds;
																			// Long.parseLong throws if it is missing or not a
																			// number.
																			intent.putExtra(
																					"text",
																					String.format(
																							GoloApplication.context
																									.getString(R.string.red_package_tips),
																							DateUtil.getTimeByTimeStampMillis(Long
																									.parseLong(entity
																											.getLittleHelpJsonValue("s_time")))));
																			// isMine is added only when serial_no is not in
																			// carSnOwnList; otherwise the extra is left out and
																			// RedPackageShowActivity uses its own default.
																			if (!MessageContent.carSnOwnList
																					.contains(entity
																							.getLittleHelpJsonValue("serial_no"))) {
																				intent.putExtra(
																						"isMine",
																						false);
																			}
																			intent.putExtra(
																					"hongbao_id",
																					entity.getLittleHelpJsonValue("hongbao_id"));
																			// The activity is started from the application
																			// context rather than an activity, which Android
																			// allows only with FLAG_ACTIVITY_NEW_TASK.
																			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																			GoloApplication.context
																					.startActivity(intent);
																		}
																	}

																	@Override
																	public void searchActionFaile() {
																	}

																});
											}
										}
									});

							// Uses the same condition as the click handler, so the arrow shows
							// only on rows where clicking opens a red packet.
							if (entity.getLittleHelpJsonValue("amount") != null
									&& Float.parseFloat(entity
											.getLittleHelpJsonValue("amount")) > 0
									&& entity.getLittleHelpJsonValue("serial_no") != null) {// 红包显示
								holder.little_help_icon_enter
										.setVisibility(View.VISIBLE);
							} else {
								holder.little_help_icon_enter
										.setVisibility(View.GONE);
							}
						} else {
							holder.little_help_trip.setVisibility(View.GONE);
						}
					} else {
						holder.little_help_trip.setVisibility(View.GONE);
					}

					// The detail icon is looked up on every bind instead of being kept in the
					// holder.
					ImageView detailIcon = (ImageView) convertView
							.findViewById(R.id.little_help_more);
					dealLittleHelpEnterEvent(detailIcon, entity);

					// The remind text is kept to half of maxWidth so it wraps.
					holder.twoTextView.setWidth(maxWidth / 2);
					holder.first_line_layout.setVisibility(View.GONE);
					LinearLayout middle_layout = (LinearLayout) convertView
							.findViewById(R.id.middle_layout);
					// The middle block appears if either remark or car_no is present.
					if (entity.getLittleHelpJsonValue("remark") != null
							|| entity.getLittleHelpJsonValue("car_no") != null) {
						middle_layout.setVisibility(View.VISIBLE);
					} else {
						middle_layout.setVisibility(View.GONE);
					}

					// Shop phone and nickname are shown only when APP_ID is "721"; those views are
					// looked up only under the same condition, so they are null in other apps.
					if ("721".equals(ApplicationConfig.APP_ID)) {
						if (entity.getLittleHelpJsonValue("mobile") != null) {
							holder.shop_call.setVisibility(View.VISIBLE);
							final String mobile = entity
									.getLittleHelpJsonValue("mobile");
							holder.shop_call.setText(mobile);
							holder.shop_call
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											GoloIntentManager
													.startPhone(context, mobile);
										}
									});
						}
						else {
							holder.shop_call.setVisibility(View.GONE);
						}
						if (entity.getLittleHelpJsonValue("shop_nickname") != null) {
							holder.shop_nickname.setVisibility(View.VISIBLE);
							holder.shop_nickname.setText(entity
									.getLittleHelpJsonValue("shop_nickname"));
						} else {
							holder.shop_nickname.setVisibility(View.GONE);
						}
					}
				} else {
					// Normal mode: an empty sex value or "0" shows the man icon, anything else the
					// woman icon.
					holder.first_line_layout.setVisibility(View.VISIBLE);
					holder.nickNameTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									TextUtils.isEmpty(sex) || sex.equals("0") ? manDrawable
											: womanDrawable, null);
				}

				String logo;
				// An empty carLogo from setUserInfo falls back to the entity's record car logo.
				if (TextUtils.isEmpty(carLogo)) {
					logo = entity.getRecordCarLogo();
				} else {
					logo = carLogo;
				}
				setCarLogo(holder.carIconImageView, logo);

				// Second pass over type, now filling the type-specific views the holder looked up
				// at inflation.
				switch (type) {
				case 3:
					String carPlateNum = entity.getPlateNum();
					final String reportName = entity.getReportName();
					// Without a report name the link label is hidden; with one, a click opens the
					// entity's report URL in a web view titled with that name.
					if (TextUtils.isEmpty(reportName)) {
						holder.remindLabelTextView.setVisibility(View.GONE);
					} else {
						holder.remindLabelTextView.setVisibility(View.VISIBLE);
						holder.remindLabelTextView.setText(reportName);
						holder.remindLabelTextView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										WebViewEntity info = new WebViewEntity();
										info.setUrl(entity.getReportUrl());
										info.setTitle(reportName);
										GoloIntentManager.startWebView(context,
												info);
									}
								});
					}

					if (TextUtils.isEmpty(carPlateNum)) {
						holder.oneTextView.setVisibility(View.GONE);
					} else {
						holder.oneTextView.setVisibility(View.VISIBLE);
						holder.oneTextView.setText(carPlateNum);
					}
					break;
				case 4:

					String carNum = entity.getCarNo();
					if (TextUtils.isEmpty(carNum)) {
						holder.oneTextView.setVisibility(View.GONE);
					} else {
						holder.oneTextView.setVisibility(View.VISIBLE);
						holder.oneTextView.setText(carNum);
					}

					// The matched label is removed by cutting its length from the front. For a
					// label 4 characters long, the first 4 characters of remind are dropped,
					// whatever they are.
					String remind = entity.getRemind();
					if (!StringUtils.isEmpty(remind)
							&& remind.contains(remindLabel)) {
						remind = remind.substring(remindLabel.length());
						if (!StringUtils.isEmpty(entity.getAlarmRemark())) {
							holder.remindLabelTextView.setVisibility(View.VISIBLE);
							holder.remindLabelTextView.setText(entity.getAlarmRemark());
							holder.remindLabelTextView.setBackgroundColor(yello_color);
						}else{
							holder.remindLabelTextView.setVisibility(View.GONE);
						}
						// In little-help mode the head background tells reminders (yellow) from
						// alarms (red).
						if (isHelp != null) {
							holder.headImageView
									.setBackgroundResource(R.drawable.golo_help_yellow);
						}
					} else if (!StringUtils.isEmpty(remind)
							&& remind.contains(alermLabel)) {
						remind = remind.substring(alermLabel.length());
						// Unlike the reminder case, the alarm label is always shown, even when the
						// remark is empty.
						holder.remindLabelTextView.setVisibility(View.VISIBLE);
						holder.remindLabelTextView.setText(entity.getAlarmRemark());
						holder.remindLabelTextView
								.setBackgroundColor(read_color);
						if (isHelp != null) {
							holder.headImageView
									.setBackgroundResource(R.drawable.golo_help_red);
						}
					} else if (isHelp != null && !StringUtils.isEmpty(remind)) {// 巡航行程提醒
						holder.remindLabelTextView
								.setVisibility(View.VISIBLE);
						// The trip label is cut only when the text starts with it.
						if (remind.startsWith(tripLabel)) {
							remind = remind.substring(tripLabel.length());
						}
						if (!StringUtils.isEmpty(entity.getAlarmRemark())) {
							holder.remindLabelTextView.setVisibility(View.VISIBLE);
							holder.remindLabelTextView.setText(entity.getAlarmRemark());
							holder.remindLabelTextView.setBackgroundColor(green_color);
						} else {// 暂时不显示提醒类型名字
							holder.remindLabelTextView.setVisibility(View.GONE);
						}
						holder.headImageView.setBackgroundResource(R.drawable.golo3_launcher);
					}

					// An empty result after the label is removed hides the second line.
					if (TextUtils.isEmpty(remind)) {
						holder.twoTextView.setVisibility(View.GONE);
					} else {
						holder.twoTextView.setVisibility(View.VISIBLE);
						holder.twoTextView.setText(remind + "");
					}
					break;
				case 5:
					// INVISIBLE rather than GONE keeps the plate number's space, so the trip
					// details below stay in place.
					String tripNum = entity.getPlateNum();
					if (TextUtils.isEmpty(tripNum)) {
						holder.oneTextView.setVisibility(View.INVISIBLE);
					} else {
						holder.oneTextView.setVisibility(View.VISIBLE);
						holder.oneTextView.setText(tripNum);
					}

					TextView duration = (TextView) holder.recordLayout
							.findViewById(R.id.duration);
					TextView avgSpeed = (TextView) holder.recordLayout
							.findViewById(R.id.avgSpeed);
					TextView mileage = (TextView) holder.recordLayout
							.findViewById(R.id.mileage);
					TextView avgFuel = (TextView) holder.recordLayout
							.findViewById(R.id.avgFuel);
					TextView fuel = (TextView) holder.recordLayout
							.findViewById(R.id.fuel);
					TextView e_time = (TextView) holder.recordLayout
							.findViewById(R.id.e_time);
					TextView s_time = (TextView) holder.recordLayout
							.findViewById(R.id.s_time);
					TextView departure = (TextView) holder.recordLayout
							.findViewById(R.id.departure);
					TextView destination = (TextView) holder.recordLayout
							.findViewById(R.id.destination);

					fuel.setText("--L");
					// Opens the map for this trip, identified by serial number and trip id, with
					// flag "2".
					holder.recordLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, RecordMapActivity.class);
									intent.putExtra("flag", "2");
									intent.putExtra("serialNo", entity.getCarSerNum());
									intent.putExtra("tripId", entity.getTripId());
									context.startActivity(intent);
								}
							});
					// allTrip is read as kilometres; under 1 km it is shown in metres, so 0.35
					// becomes 350 m and 12.3 stays km, each formatted by parsenDouble; exactly 0
					// leaves the text empty.
					mileage.setText("");
					if (entity.allTrip() != 0.0)
						if (entity.allTrip() < 1) {
							double d = entity.allTrip() * 1000;
							mileage.setText(RecordLogic.parsenDouble(d) + "m");
						} else {
							mileage.setText(RecordLogic.parsenDouble(entity.allTrip()) + "km");
						}
					duration.setText(DateUtil.getTotalTime(entity.getCostTime()+""));
					avgSpeed.setText(RecordLogic.parsenDouble(entity.getSpeed()) + "km/h");
					// When the formatted average fuel is "0", "--L/100km" is shown instead.
					if (null != entity
							&& !RecordLogic.parsenDouble(entity.getAvgCostOil()).equals("0"))
						avgFuel.setText(RecordLogic.parsenDouble(entity.getAvgCostOil()) + "L/100km");
					else
						avgFuel.setText("--L/100km");
					fuel.setText("");
					// Fuel under 0.1 L is shown in millilitres, so 0.05 becomes 50mL; exactly 0
					// leaves the text empty.
					if (null != entity
							&& entity.getCostOil() != 0.0)
						if (entity.getCostOil() < 0.1) {
							double oil = entity.getCostOil() * 1000;
							fuel.setText(RecordLogic.parsenDouble(oil) + "mL");
						} else {
							fuel.setText(RecordLogic.parsenDouble(entity
									.getCostOil()) + "L");
						}
					// Start and end are epoch milliseconds shown as HH:mm in DateUtil.GMT8, not in
					// the device time zone.
					s_time.setText(DateUtil.getTimeByTimeStampMillis(entity.getStartDate(), "HH:mm", DateUtil.GMT8)+"");
					e_time.setText(DateUtil.getTimeByTimeStampMillis(entity.getEndDate(), "HH:mm", DateUtil.GMT8)+"");
					departure.setText(entity.getStartAddr());
					destination.setText(entity.getEndAddr());
					break;
				default:
					break;
				}

				// The comment block is bound only in normal mode for types other than 4, the only
				// rows whose holder has these views.
				if (isHelp == null && type != 4) {
					if (!isComment) {
						holder.reviewView.setVisibility(View.GONE);
						holder.attitudeView.setVisibility(View.GONE);
					} else {
						setCommentButton(holder.reviewView, position);
						setAttitudeButton(holder.attitudeView, position);
					}

					setAttitude(holder.attitudeTextView, position);

					setComment(holder.commentLayout, holder.expandTextView, position);
					List<JSONObject> attitudesList = entity
							.getAttitudesList();
					List<CommentInfo> reviewEntities = entity
							.getCommentEntities();
					// With neither attitudes nor comments the block is hidden; with one of them it
					// shows without the divider; with both the divider appears between them.
					if ((attitudesList == null || attitudesList.size() == 0)
							&& (reviewEntities == null || reviewEntities.size() == 0)) {
						holder.commtent_and_attitude_layout
								.setVisibility(View.GONE);
					} else if ((attitudesList == null || attitudesList.size() == 0)
							|| (reviewEntities == null || reviewEntities.size() == 0)) {
						holder.commtent_and_attitude_layout
								.setVisibility(View.VISIBLE);
						holder.lineView.setVisibility(View.GONE);
					} else {
						holder.commtent_and_attitude_layout
								.setVisibility(View.VISIBLE);
						holder.lineView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Sets the detail icon's visibility from item_id. Trip ids always show it; most alarm, remind
	 * and custom ids need serial_no listed in MessageContent.carSnList; 1000 needs only serial_no;
	 * 1 needs serial_no in carSnOwnList; 47 and 6 need serial_no, 199 needs report_id or
	 * serial_no_flow, and 10000 to 10002 need nothing more.
	 */
	private void dealLittleHelpEnterEvent(ImageView detailIcon,
			CarGroupShareEntity carGroupShareEntity) {

		// Parsed before any null check, so a missing or non-numeric item_id throws
		// NumberFormatException here.
		int mItemId = Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id"));
		
		if (TRIP_ITEM_ID_ONE == mItemId || TRIP_ITEM_ID_TWO == mItemId) {
			detailIcon.setVisibility(View.VISIBLE);
		} else if (2 == mItemId || 4 == mItemId || 50 == mItemId
				|| 5 == mItemId || 15 == mItemId || 16 == mItemId
				|| 51 == mItemId || 21 == mItemId || 52 == mItemId
				|| 22 == mItemId || 54 == mItemId || 53 == mItemId
				|| 25 == mItemId || 27 == mItemId || 31 == mItemId
				|| 32 == mItemId) {
			// The icon shows only for cars whose serial number appears in
			// MessageContent.carSnList.
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
				if (MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
					detailIcon.setVisibility(View.VISIBLE);
				} else {
					detailIcon.setVisibility(View.GONE);
				}
			} else {
				detailIcon.setVisibility(View.GONE);
			}
		} else if (CUSTOMER_ID == mItemId || CUSTOMER_CAR_IN_ID == mItemId
				|| 13 == mItemId || 14 == mItemId || 26 == mItemId
				|| 55 == mItemId || 56 == mItemId || CUSTOMER_ID == mItemId
				|| CUSTOMER_CAR_IN_ID == mItemId
				|| CUSTOMER_DEVICE_OUT_ID == mItemId || 57 == mItemId
				|| 58 == mItemId || 59 == mItemId || CUSTOMER_MILE_ADD_ID == mItemId
				|| CUSTOMER_MILE_MINUS_ID == mItemId) {
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					) {
				if (MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
					detailIcon.setVisibility(View.VISIBLE);
				} else {
					detailIcon.setVisibility(View.GONE);
				}
			} else {
				detailIcon.setVisibility(View.GONE);
			}

		} else if (41 == mItemId||44==mItemId) {
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					) {
				if (MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
					detailIcon.setVisibility(View.VISIBLE);
				} else {
					detailIcon.setVisibility(View.GONE);
				}
			} else {
				detailIcon.setVisibility(View.GONE);
			}
		} else if (1000 == mItemId) {
			if (carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
				detailIcon.setVisibility(View.VISIBLE);
			} else {
				detailIcon.setVisibility(View.GONE);
			}
		}else if(1 ==mItemId ) {
			if ((carGroupShareEntity.getLittleHelpJsonValue("item_id") != null)&&(carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null)) {
				// Item 1 checks carSnOwnList instead of carSnList.
				if (MessageContent.carSnOwnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
					detailIcon.setVisibility(View.VISIBLE);
				} else {
					detailIcon.setVisibility(View.GONE);
				}
			} else {
				detailIcon.setVisibility(View.GONE);
			}
		}else {
			// The remaining ids show the icon only in these specific pairings; every other id
			// hides it.
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					&&( mItemId == 47 || mItemId == 6)) {
				detailIcon.setVisibility(View.VISIBLE);
			} else if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("report_id") != null
					&& mItemId == 199) {
				detailIcon.setVisibility(View.VISIBLE);
			} else if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow") != null
					&& mItemId == 199) {
				detailIcon.setVisibility(View.VISIBLE);
			} else if(carGroupShareEntity.getLittleHelpJsonValue("item_id") != null&&(mItemId==10000||mItemId==10001||mItemId==10002)){
				detailIcon.setVisibility(View.VISIBLE);
			}else{
				detailIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the placeholder from the shared no-data format, with a period unit and the noun for
	 * reports, reminders or trips; other types get empty text.
	 */
	private void handNoData(TextView textView) {
		String curDateOrcurMonth = context.getString(R.string.pay_package_validity_unit);
		String showStr = "";
		switch (type) {
		case 3:
			showStr = String.format(context
							.getString(R.string.cur_date_or_month_no_data),
							curDateOrcurMonth,
							context.getString(R.string.report));
			break;
		case 4:
			showStr = String.format(context
							.getString(R.string.cur_date_or_month_no_data),
							curDateOrcurMonth,
							context.getString(R.string.remind_label));
			break;
		case 5:
			showStr = String.format(context
							.getString(R.string.cur_date_or_month_no_data),
							curDateOrcurMonth,
							context.getString(R.string.map_trip_titile));
			break;
		default:
			break;
		}
		textView.setText(showStr);
	}

	/**
	 * Only null versus non-null matters; call it before rows are inflated, since holder setup
	 * depends on it.
	 */
	public void setIsLittleHelp(String isLittleHelp) {
		isHelp = isLittleHelp;
	}

	/**
	 * Holds the views looked up once per inflated row; type-specific and little-help fields stay
	 * null unless the type and mode at inflation filled them.
	 */
	private class ViewHolder extends BaseViewHolder {

		View top_layout;
		View top_view;
		TextView dateTextView;
		View haveDataLayout;
		TextView noDataText;
		TextView remindLabelTextView;
		RelativeLayout recordLayout;

		// havedata

		RelativeLayout first_line_layout;

		// 小管家
		TextView shop_nickname;
		TextView shop_call;
		ImageView little_help_icon_enter;

		TextView little_help_trip_red_package_text;
		RelativeLayout little_help_trip;

	}
}
