/*
 * Shows one page of a monthly driving report, either for a single vehicle (type 0) or for a car
 * group (type 1), for one of six metrics chosen by the page index. onCreate copies the report
 * type, month, serial number or group id from the host TripReportActivity, and onCreateView loads
 * resource arrays and caches views. A load runs when the page becomes visible or the month
 * changes, and the JSON result goes through showViewData to one per-metric init method. Each init
 * method builds TripReportTextItem rows that showContentView draws into the card layouts, fills
 * the progress wheel text and formats a concluding sentence whose inserted values
 * getTextSpannBuilder colours. Most resource arrays hold three entries per page and are read at
 * mPosition*3 + (level-1).
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.TripInfo;
import com.renvenix.golo3.interfaces.map.model.TripReportTextItem;
import com.renvenix.golo3.map.activity.RecordChartActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.ProgressWheel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the host activity as the month listener, handles the chart card click and
 * receives the base class's refresh click through OnClickToListener.
 */
public class TripReportFragment extends ViewPagerFragment implements View.OnClickListener, TripReportActivity.OnSelectMonthListen, ViewPagerFragment.OnClickToListener {
	
	/**
	 * These constants are the page indexes held in mPosition, in the same order the report pages
	 * use. getTimes also compares its array index against FRAGMENT_TIME (0, hours) and
	 * FRAGMENT_TRIP (1, minutes).
	 */
	public static final int FRAGMENT_TIME = 0;
	public static final int FRAGMENT_TRIP = 1;
	public static final int FRAGMENT_SPEED = 2;
	public static final int FRAGMENT_SCOPE = 3;
	public static final int FRAGMENT_OIL_CONSUMPTION = 4;
	public static final int FRAGMENT_BEHAVIOUR = 5;
	
	/**
	 * Set from the host activity in onCreate. It selects the resource arrays in initRes, the init
	 * method in showViewData, the request in requestData and the chart extras in onClick.
	 */
	private int type ;// 0 个人，1 车群
	private String serialNo;
	/**
	 * Only filled for personal reports. It is handed to the chart activity and is reset to null
	 * when another month is picked.
	 */
	private List<RecordInfo> currentData;
	public View contentView;
	private LinearLayout time_layout,lymiddlebottom,lyMiddlelast,lyMiddleRight,lyMiddlefour;
	private TextView tv_progress_description;
	private ImageView iv_report_sign_time_icon;
	private ProgressWheel mprogWheelBar;
	private TextView tv_report_top;
	/**
	 * Top titles, already formatted with the personal or group word in initRes, read at
	 * mPosition*3 + (title_id-1).
	 */
	private String[] strings;
	/**
	 * Icon resource ids that run in parallel with strings and use the same index.
	 */
	private int[] notice_icons;
	private TextView process_text;
	private TextView tv_report_content;
	/**
	 * Period phrases read at tag-1 for the day, night or morning sentence.
	 */
	private String[] drive_durations;
	/**
	 * Period sign icons read at tag-1, where tag is 1 to 3.
	 */
	private int[] times_icon;
	/**
	 * Last argument of each concluding sentence, read at mPosition*3 + (level-1).
	 */
	private String[] icon_names;
	/**
	 * Comparison words, always placed after one of the compares_symbol entries in the sentence
	 * arguments.
	 */
	private String[] compares;//比较
	private String[] compares_symbol;//比较
	private String[] tv_progressTexts;// 进度下面的名词
	private int[] status_icons;//小图标
	private ImageView report_top_icon,iv_report_sign_icon;
	private TextView tv_report_time_content;
	/**
	 * Last argument of the period sentence, read at mPosition*3 + (tag-1).
	 */
	private String[] time_icon_names;
	private Context context;
	private RecordIntefaces intefaces;
	private CarGroupShareInterfaces groupShareInterfaces;
	/**
	 * Page index from the fragment arguments. It picks the metric, offsets every resource lookup
	 * and forms the request type.
	 */
	private int mPosition;
	/**
	 * Month string sent with each request. DateUtil.getMonthDay also uses it for the per-day
	 * averages.
	 */
	private String selectTime;
	/**
	 * True while data for selectTime has not been requested yet. It starts true so that the first
	 * time the page is shown it loads.
	 */
	private boolean isChange = true;
	private String groupId;
	private Resources resources;
	/**
	 * 绿色字体颜色值
	 */
	private int greenColor;
	/**
	 * 黑色字体颜色值
	 */
	private int blackColor;
	
	/**
	 * Runs before onCreate and onCreateView, so the resources, colours and request helpers are
	 * ready for every later step.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		resources = context.getResources();
		greenColor = resources.getColor(R.color.login_top_bg);
		blackColor = resources.getColor(R.color.black_font_color);
		intefaces = new RecordIntefaces(context);
		groupShareInterfaces = new CarGroupShareInterfaces(context);
	}

	/**
	 * Casts the host to TripReportActivity, so this fragment can only be hosted there. Only the
	 * fields for the current report type are copied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the page falls back to index 0, the time report.
		mPosition = null == bundle ? 0 : bundle.getInt("BUNDLE_INDEX_KEY");
		TripReportActivity parentActivity = (TripReportActivity) getActivity();
		parentActivity.setOnSelectMonthListen(this);
		type = parentActivity.type;
		selectTime = parentActivity.date;
		if(type == 0){
			serialNo = parentActivity.serialNo;
			currentData = parentActivity.currentData;
		}else if(type == 1){
			groupId = parentActivity.group_id;
		}
		
	}

	/**
	 * initRes runs here, after onCreate has set type, because the arrays it picks depend on that
	 * type.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		contentView = loadView(R.layout.map_record_report_layout, container, context);
		// The loading indicator stays until requestData's callback hides it or replaces it with
		// the no-data prompt.
		setLoadingProVisible(true, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		
		initRes();
		iniView(contentView);
		
		return contentView;
	}

	/**
	 * Page start and page end are reported to the analytics service under this class name, in the
	 * pair onResume and onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), TripReportFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), TripReportFragment.class.getName());
	}
	
	/**
	 * Only caches views and wires clicks. The values are filled in later by showViewData.
	 */
	private void iniView(View parent) {
	 tv_report_top = (TextView) parent.findViewById(R.id.report_top);//状态(顶部)
	 mprogWheelBar = (ProgressWheel) parent.findViewById(R.id.car_record_report_process_bar);//进度
	 lyMiddleRight = (LinearLayout) parent.findViewById(R.id.ly_middle_right);//右边卡片
	 lymiddlebottom = (LinearLayout) parent.findViewById(R.id.ly_middle_bottom);//历史最高下面
	 lyMiddlelast = (LinearLayout) parent.findViewById(R.id.ly_middle_third);//行程最后一块
	 lyMiddlefour = (LinearLayout) parent.findViewById(R.id.ly_middle_four);//时间最后一列
	 tv_report_content = (TextView) parent.findViewById(R.id.report_content);//进度下面文字
	 iv_report_sign_icon = (ImageView) parent.findViewById(R.id.report_sign_icon);//状态签名
	 tv_progress_description = (TextView) parent.findViewById(R.id.progress_description);//进度下面的描述
	 report_top_icon = (ImageView) parent.findViewById(R.id.report_top_icon);//状态(顶部)icon
	 mprogWheelBar.setTextSize(20);	
	 parent.findViewById(R.id.ly_middle_left).setOnClickListener(this);//走势图
	 // Lets the base class route its refresh click to onClickRefresh.
	 setOnClickToListener(this);
	
	 process_text = (TextView) parent.findViewById(R.id.progress_text);
	 iv_report_sign_time_icon = (ImageView) parent.findViewById(R.id.report_time_sign_icon);//状态签名
	 time_layout = (LinearLayout) parent.findViewById(R.id.time_layout);
	 tv_report_time_content = (TextView) parent.findViewById(R.id.report_second_content);
	}
	
	
	/**
	 * 显示ui上的数据
	 * @param result
	 */
	private void showViewData(String result) {
		tv_progress_description.setText(tv_progressTexts[mPosition]);
		switch (mPosition) {
		case FRAGMENT_TIME:
			if(type == 0){
				// Shown before parsing. initTimeView hides the period section again when the
				// tag_id key is missing or empty.
				time_layout.setVisibility(View.VISIBLE);
				initTimeView(result);
			}else if(type == 1){
				initGroupTimeView(result);
			}
			break;
		case FRAGMENT_TRIP:
			// The second mileage card appears for both report types. The group report also uses
			// the third card for red-packet figures.
			lymiddlebottom.setVisibility(View.VISIBLE);
			if(type ==0){
				time_layout.setVisibility(View.VISIBLE);
				initMileView(result);
			}else if(type == 1){
				lyMiddlelast.setVisibility(View.VISIBLE);
				initGroupMileView(result);
			}
			
			break;
		case FRAGMENT_SPEED:
			if(type ==0){
				initSpeedView(result);
			}else if(type == 1){
				initGroupSpeedView(result);
			}
			break;
		case FRAGMENT_SCOPE:
			// The scope page shows no drawables around the description text.
			tv_progress_description.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			initScopeView(result);
			break;
		case FRAGMENT_OIL_CONSUMPTION:
			initOilView(result);
			break;
		case FRAGMENT_BEHAVIOUR:
			initBehaviorView(result);
			break;
		}
	}

	
	/**
	 * 初始化需要用到的资源
	 * 1.顶部图标
	 * 2.状态图标
	 * 3.时间图标
	 */
	@SuppressLint("Recycle")
	private void initRes() {
		TypedArray notices = resources.obtainTypedArray(R.array.record_report_notice_icon);
		compares_symbol = resources.getStringArray(R.array.compares_string);
		// Each comparison symbol is added to unColorStr. The comparison argument of every sentence
		// starts with one of them, so getTextSpannBuilder leaves that argument uncoloured.
		for (int i = 0; i < compares_symbol.length; i++) {
			unColorStr.add(compares_symbol[i]);
		}
		time_icon_names = resources.getStringArray(R.array.record_report_signature_name);
		drive_durations = resources.getStringArray(R.array.record_report_drive_durations);
		icon_names = resources.getStringArray(R.array.time_icon_names);
		TypedArray status = null;
		TypedArray times = resources.obtainTypedArray(R.array.personal_time_icons);
		if(type == 0){
			status = resources.obtainTypedArray(R.array.record_report_signature_icon);
			tv_progressTexts = resources.getStringArray(R.array.record_report_progress_name);
			strings = resources.getStringArray(R.array.record_report_notice_string);
			// Inserts the personal word into each title format. For type 1 the loop below inserts
			// the group word instead.
			for (int i = 0; i < strings.length; i++) {
				strings[i] = String.format(strings[i], getString(R.string.record_report_personal));
			}
			compares = resources.getStringArray(R.array.group_compares_items);
		}else if(type == 1){
			strings = resources.getStringArray(R.array.group_record_report_notice_string);
			tv_progressTexts = resources.getStringArray(R.array.group_record_report_progress_name);
			status = resources.obtainTypedArray(R.array.record_report_signature_icon);
			for (int i = 0; i < strings.length; i++) {
				strings[i] = String.format(strings[i], getString(R.string.record_report_group));
			}
			compares = resources.getStringArray(R.array.group_compares_items);
		}
		
		// notices, status and times are read the same way. status is only assigned in the two type
		// branches above.
		notice_icons = new int[notices.length()];
		for (int i = 0; i < notices.length(); i++) {
			notice_icons[i] = notices.getResourceId(i, 0);
		}
		
		status_icons = new int[status.length()];
		for (int i = 0; i < status.length(); i++) {
			status_icons[i] = status.getResourceId(i, 0);
		}
		times_icon = new int[times.length()];
		for (int i = 0; i < times.length(); i++) {
			times_icon[i] = times.getResourceId(i, 0);
		}
	}
	
	/**
	 * Group time page. level and name_level arrive as strings and are parsed to int. getString
	 * throws if a key is absent, and the catch below then ends the whole method.
	 */
	private void initGroupTimeView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int level = Integer.parseInt(jsonObject.getString("level"));
			int nameLevel = Integer.parseInt(jsonObject.getString("name_level"));
			// Formats avg_car_time with numFormat2 before DateUtil.getHSTime. getTimes then reads
			// index 0 of the returned array as hours and index 1 as minutes.
			String total_car_time = getFormatString(jsonObject.getString("avg_car_time"), StringUtils.numFormat2);
			showStatusTag(level, nameLevel);
			setProgress(100,getTimes(DateUtil.getHSTime(total_car_time)));
			
			// The total row carries a member breakdown. Members are parsed with tag "1", so
			// TripDetailAdapter shows each member's time.
			if(jsonObject.has("total_time") && !StringUtils.isEmpty(jsonObject.getString("total_time"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_time_all));
				item.setValue(DateUtil.getTotalTime(jsonObject.getString("total_time")));
				item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("total_time")))));
				// The has check keeps an absent key from reaching getJSONArray, which throws when
				// the key is missing.
				if(jsonObject.has("time_details") && jsonObject.getJSONArray("time_details") != null){
					JSONArray array = jsonObject.getJSONArray("time_details");
					List<TripInfo> tripInfos = new ArrayList<TripInfo>();
					for (int i = 0; i < array.length(); i++) {
						if(array.getJSONObject(i) != null){
							TripInfo tripInfo =  parseTripInfo(array.getJSONObject(i),"1");
							tripInfos.add(tripInfo);
						}
					}
					item.setItems(tripInfos);
				}
				items.add(item);
			}
			if(jsonObject.has("max_time") && !StringUtils.isEmpty(jsonObject.getString("max_time"))){
				TripReportTextItem item = new TripReportTextItem();
				// " 00:00:00" is appended so DateUtil.getShortDate receives a full date-time
				// string built from the bare date field.
				item.setContent(String.format(
								resources.getString(R.string.group_record_report_time_max_day),DateUtil.getShortDate(
												jsonObject.getString("max_time_date")+ " 00:00:00")));
				item.setValue(DateUtil.getTotalTime(jsonObject.getString("max_time")));
				item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("max_time")))));
				items.add(item);
			}
			if(jsonObject.has("min_time") && !StringUtils.isEmpty(jsonObject.getString("min_time"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(
						resources.getString(R.string.group_record_report_time_min_day),DateUtil.getShortDate(
								jsonObject.getString("min_time_date")+ " 00:00:00")));
				item.setValue(DateUtil.getTotalTime(jsonObject.getString("min_time")));
				item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("min_time")))));
				items.add(item);
			}
			showContentView(items,lyMiddleRight);
			
			// Per-day average = avg_car_time divided by the number of days in the selected month.
			// For example, 600 over a 30-day month gives 20, which is formatted with numFormat2
			// and passed to DateUtil.getTotalTime.
			String day_avg_car_time = DateUtil.getTotalTime(getFormatString(
					Double.parseDouble(total_car_time)/DateUtil.getMonthDay(selectTime) +"",StringUtils.numFormat2));
			
			// The comparison is read at mPosition*3 + (nameLevel-1). For example, time page 0 with
			// nameLevel 2 gives index 1, and the same level on the trip page gives 4. nameLevel is
			// expected to be 1 to 3.
			showContentText(tv_report_content,resources.getString(R.string.group_record_report_time_concluding_word),
					day_avg_car_time,compares_symbol[nameLevel-1]+compares[(mPosition*3)+(nameLevel-1)],
					getFormatString(jsonObject.getString("rate_than"), StringUtils.numFormat1)+"%",
							icon_names[(mPosition*3)+(nameLevel-1)]);
			
			if(jsonObject.has("time_range") && !StringUtils.isEmpty(jsonObject.getString("time_range"))){
				// The three period totals stay 0 when their field is absent, which keeps the share
				// below well defined.
				long day = 0,night = 0,morning = 0;
				
				List<TripReportTextItem> items_time = new ArrayList<TripReportTextItem>();
				// time_range from 1 to 3 selects both the sign icon and the period phrase at index
				// tim_tag_id-1.
				int tim_tag_id = jsonObject.optInt("time_range");
				iv_report_sign_time_icon.setImageResource(times_icon[tim_tag_id-1]);
				time_layout.setVisibility(View.VISIBLE);
				
				if(jsonObject.has("day_time") && !StringUtils.isEmpty(jsonObject.getString("day_time"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_day_des));
					day = jsonObject.getLong("day_time");
					// day_time arrives in seconds and is converted to minutes before getHSTime.
					// For example, 5400 becomes 90.
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(day)))));
					items_time.add(item);
				}
				if(jsonObject.has("night_time") && !StringUtils.isEmpty(jsonObject.getString("night_time"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_night_des));
					night = jsonObject.getLong("night_time");
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(night)))));
					items_time.add(item);
				}
				if(jsonObject.has("morning_time") && !StringUtils.isEmpty(jsonObject.getString("morning_time"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_morning_des));
					morning = jsonObject.getLong("morning_time");
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(morning)))));
					items_time.add(item);
				}
				showContentView(items_time,lyMiddlefour);
				
				long max = 0;
				// Tag 1 means morning, 2 day and 3 night. Any other value leaves max at 0.
				switch (tim_tag_id) {
				case 1:
					max = morning;
					break;
				case 2:
					max = day;
					break;
				case 3:
					max = night;
					break;
				default:
					break;
				}
				
				// Share of the leading period as a percentage. For example, morning 1800, day 3600
				// and night 600 with tag 2 give 3600/6000*100 = 60.0. When all three are 0 the
				// result is the string "NaN", which getFormatString turns into "0".
				String time_avg_rank = max/Double.parseDouble(day+night+morning+"")*100 + "";
				showContentText(tv_report_time_content,resources.getString(R.string.record_report_time_concluding_word_group), drive_durations[tim_tag_id-1], 
						getFormatString(time_avg_rank+"", StringUtils.numFormat1) + "%", time_icon_names[(mPosition*3)+(tim_tag_id-1)]);
			}else{
				time_layout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Integer division drops the remainder, so 119 seconds becomes 1 minute before formatting.
	 */
	private String seconds2Mins(long second){
		return getFormatString(second/60+"", StringUtils.numFormat2);
	}
	
	/**
	 * The type argument tags what the detail row should show: "1" time, "2" mileage, "3" trip
	 * count, "4" red-packet amount. optString gives "" for absent keys, and time defaults to "0".
	 */
	private TripInfo parseTripInfo(JSONObject jsonObject,String type) throws JSONException {
		TripInfo tripInfo = new TripInfo();
		tripInfo.setType(type);
		tripInfo.setTrip_time(getFormatString(jsonObject.optString("time", "0"), StringUtils.numFormat2));
		tripInfo.setTrip(jsonObject.optString("trip"));
		tripInfo.setTrip_num(jsonObject.optString("trip_num"));
		tripInfo.setAm(jsonObject.optString("am"));
		tripInfo.setUser_id(jsonObject.optString("uid"));
		tripInfo.setSn(jsonObject.optString("sn"));
		// Name, roles, sex, plate, logo and face are only filled when the user_info object is
		// present. Otherwise the TripInfo keeps its defaults and has no UserFace.
		if(jsonObject.has("user_info") && jsonObject.getJSONObject("user_info")!= null){
			JSONObject userObject = jsonObject.getJSONObject("user_info");
			tripInfo.setNick_name(userObject.optString("nick_name"));//nickName
			tripInfo.setRole(userObject.optString("roles"));//roles
			tripInfo.setSex(userObject.optString("sex"));//sex
			tripInfo.setSignature(userObject.optString("signature"));//userSignature
			tripInfo.setMine_car_plate_num(userObject.optString("mine_car_plate_num"));//licenseNo
			tripInfo.setCar_no(userObject.optString("car_no"));//car_no
			tripInfo.setCarLogo(userObject.optString("logo_url"));
			UserFace  userFace = new UserFace();
			userFace.setFace_url(userObject.optString("url"));//userFace
			userFace.setThumb_url(userObject.optString("thumb"));//thumb
			tripInfo.setUserFace(userFace);
		}
		return tripInfo;
	}
	
	/**
	 * Personal time page. title_id and time_tag_id are required, and a missing one ends the method
	 * in the catch. The period section uses a separate key, tag_id.
	 */
	private void initTimeView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("time_tag_id");
			showStatusTag(titleId, tag_id);
			// The wheel text is time_total formatted with numFormat2 and split into hours and
			// minutes by getHSTime and getTimes.
			setProgress(100,getTimes(DateUtil.getHSTime(getFormatString(jsonObject.getString("time_total"), StringUtils.numFormat2))));
			
			if(jsonObject.has("tag_id") && !StringUtils.isEmpty(jsonObject.getString("tag_id"))){
				int tim_tag_id = jsonObject.optInt("tag_id");
				// tag_id from 1 to 3 picks the sign icon. The same index later picks the period
				// phrase and time_icon_names.
				iv_report_sign_time_icon.setImageResource(times_icon[tim_tag_id-1]);
				time_layout.setVisibility(View.VISIBLE);
				if(jsonObject.has("time_day") && !StringUtils.isEmpty(jsonObject.getString("time_day"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_day_des));
					item.setValue(DateUtil.getTotalTime(jsonObject.getString("time_day")));
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("time_day")))));
					items.add(item);
				}
				if(jsonObject.has("time_night") && !StringUtils.isEmpty(jsonObject.getString("time_night"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_night_des));
					item.setValue(DateUtil.getTotalTime(jsonObject.getString("time_night")));
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("time_night")))));
					items.add(item);
				}
				if(jsonObject.has("time_morning") && !StringUtils.isEmpty(jsonObject.getString("time_morning"))){
					TripReportTextItem item = new TripReportTextItem();
					item.setContent(resources.getString(R.string.record_report_time_morning_des));
					item.setValue(DateUtil.getTotalTime(jsonObject.getString("time_morning")));
					item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("time_morning")))));
					items.add(item);
				}
				
				showContentView(items,lyMiddlefour);
				// The period sentence needs time_avg_rank. getString throws when that key is
				// absent, which skips everything after it, including the right card.
				showContentText(tv_report_time_content, resources.getString(R.string.record_report_time_concluding_word), drive_durations[tim_tag_id-1], 
						getFormatString(jsonObject.getString("time_avg_rank"), StringUtils.numFormat1) + "%", time_icon_names[(mPosition*3)+(tim_tag_id-1)]);
			}else{
				time_layout.setVisibility(View.GONE);
			}
			
			// Second group of rows for the right card: daily average, the busiest day and the
			// number of days without driving.
			List<TripReportTextItem> items1 = new ArrayList<TripReportTextItem>();
			
			if(jsonObject.has("time_avg") && !StringUtils.isEmpty(jsonObject.getString("time_avg"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_avg_drive_time));
				item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("time_avg")))));
				
				items1.add(item);
			}
			if(jsonObject.has("time_max") && !StringUtils.isEmpty(jsonObject.getString("time_max"))){
				TripReportTextItem item = new TripReportTextItem();
				String max_date = DateUtil.getShortDate(jsonObject.getString("time_max_date")+ " 00:00:00");
				// The label holds the formatted date. The date is also passed separately to
				// Utils.getSizeSpannBuilder together with the black colour and size 12.
				item.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
						String.format(resources.getString(R.string.record_report_high_drive_time),max_date),max_date));
				item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(jsonObject.getString("time_max")))));
				items1.add(item);
	
			}
			if(jsonObject.has("no_drive_day_count") && !StringUtils.isEmpty(jsonObject.getString("no_drive_day_count"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_no_drive_days));
				// The day count uses the unit text from the pay_package_validity_unit string.
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("no_drive_day_count"), resources.getString(R.string.pay_package_validity_unit), 0)));
				items1.add(item);
			}
			showContentView(items1,lyMiddleRight);
			
			// The average row above is guarded, but here time_avg is read with getString. An
			// absent key therefore throws and leaves the concluding sentence unset.
			String day_time_avg = DateUtil.getTotalTime(getFormatString(jsonObject.getString("time_avg"), StringUtils.numFormat2));
			
			showContentText(tv_report_content,resources.getString(R.string.personal_record_report_time_concluding_word), day_time_avg, 
					compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)], 
					getFormatString(jsonObject.getString("time_avg_rank"), StringUtils.numFormat1)+"%",
					icon_names[(mPosition*3)+(tag_id-1)]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Group mileage page. It fills three cards: total, maximum and minimum distance; trip counts;
	 * and red-packet figures.
	 */
	private void initGroupMileView(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int level = Integer.parseInt(jsonObject.getString("level"));
			int nameLevel = Integer.parseInt(jsonObject.getString("name_level"));
			String avg_car_trip = getFormatString(jsonObject.getString("avg_car_trip"), StringUtils.numFormat1);
			showStatusTag(level, nameLevel);
			setProgress(100,getValueUnit(avg_car_trip, "km", 0));
			// Stays null unless the total_trip field is present. The rate row further down depends
			// on it.
			String total_trip = null;
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			if(jsonObject.has("total_trip") && !StringUtils.isEmpty(jsonObject.getString("total_trip"))){
				total_trip = jsonObject.getString("total_trip");
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.total_mileage));
				item.setValue(getFormatString(total_trip, StringUtils.numFormat1)+"km");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(total_trip, "km", 0)));
				// Members are tagged "2" so each detail row shows that member's distance in km.
				if(jsonObject.has("trip_details") && jsonObject.getJSONArray("trip_details") != null){
					JSONArray array = jsonObject.getJSONArray("trip_details");
					List<TripInfo> tripInfos = new ArrayList<TripInfo>();
					for (int i = 0; i < array.length(); i++) {
						if(array.getJSONObject(i) != null){
							TripInfo tripInfo =  parseTripInfo(array.getJSONObject(i),"2");
							tripInfos.add(tripInfo);
						}
					}
					item.setItems(tripInfos);
				}
				items.add(item);
			}
			if(jsonObject.has("max_trip") && !StringUtils.isEmpty(jsonObject.getString("max_trip"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(
								resources.getString(R.string.group_record_report_mile_max_day),DateUtil.getShortDate(
												jsonObject.getString("max_trip_date")+ " 00:00:00")));
				item.setValue(getFormatString(jsonObject.getString("max_trip"), StringUtils.numFormat1)+"km");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("max_trip"), "km", 0)));
				items.add(item);
			}
			if(jsonObject.has("min_trip") && !StringUtils.isEmpty(jsonObject.getString("min_trip"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(resources.getString(R.string.group_record_report_mile_min_day,
								DateUtil.getShortDate(jsonObject.getString("min_trip_date")+ " 00:00:00"))));
				item.setValue(getFormatString(jsonObject.getString("min_trip"), StringUtils.numFormat1)+"km");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("min_trip"), "km", 0)));
				items.add(item);
			}
			showContentView(items,lyMiddleRight);
			
			List<TripReportTextItem> items1 = new ArrayList<TripReportTextItem>();
			
			if(jsonObject.has("total_trip_num") && !StringUtils.isEmpty(jsonObject.getString("total_trip_num"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_mile_all));
				item.setValue(jsonObject.getString("total_trip_num")+getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("total_trip_num"), getString(R.string.map_trip_segment), 0)));
				// Members are tagged "3" so each detail row shows that member's trip count.
				if(jsonObject.has("trip_num_details") && jsonObject.getJSONArray("trip_num_details") != null){
					JSONArray array = jsonObject.getJSONArray("trip_num_details");
					List<TripInfo> tripInfos = new ArrayList<TripInfo>();
					for (int i = 0; i < array.length(); i++) {
						if(array.getJSONObject(i) != null){
							TripInfo tripInfo =  parseTripInfo(array.getJSONObject(i),"3");
							tripInfos.add(tripInfo);
						}
					}
					item.setItems(tripInfos);
				}
				items1.add(item);
			}
			if(jsonObject.has("max_trip_num") && !StringUtils.isEmpty(jsonObject.getString("max_trip_num"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(
								resources.getString(R.string.group_record_report_miles_max_day),
								DateUtil.getShortDate(jsonObject.getString("max_trip_num_date")+ " 00:00:00")));
				item.setValue(jsonObject.getString("max_trip_num")+getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("max_trip_num"), getString(R.string.map_trip_segment), 0)));
				items1.add(item);
			}
			if(jsonObject.has("min_trip_num") && !StringUtils.isEmpty(jsonObject.getString("min_trip_num"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(resources.getString(R.string.group_record_report_miles_min_day,
								DateUtil.getShortDate(jsonObject.getString("min_trip_num_date")+ " 00:00:00"))));
				item.setValue(getFormatString(jsonObject.getString("min_trip_num"), StringUtils.numFormat1)+getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("min_trip_num"), getString(R.string.map_trip_segment), 0)));
				items1.add(item);
			}
			showContentView(items1,lymiddlebottom);
				
			List<TripReportTextItem> items_am = new ArrayList<TripReportTextItem>();
			// Money is formatted with numFormat4, and getValueUnit's type 1 keeps that format for
			// the shown value.
			if(jsonObject.has("total_am") && !StringUtils.isEmpty(jsonObject.getString("total_am"))){
				String total_am = getFormatString(jsonObject.getString("total_am"), StringUtils.numFormat4);
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.group_record_report_miles_total_red));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(total_am, getString(R.string.rmb), 1)));
				if(jsonObject.has("am_details") && jsonObject.getJSONArray("am_details") != null){
					JSONArray array = jsonObject.getJSONArray("am_details");
					List<TripInfo> tripInfos = new ArrayList<TripInfo>();
					for (int i = 0; i < array.length(); i++) {
						if(array.getJSONObject(i) != null){
							TripInfo tripInfo =  parseTripInfo(array.getJSONObject(i),"4");
							// Members whose amount is exactly "0" are left out. optString returns
							// "" for a missing key, so the comparison always has a string.
							if(!tripInfo.getAm().equals("0")){
								tripInfos.add(tripInfo);
							}
						}
					}
					item.setItems(tripInfos);
				}
				items_am.add(item);
				// The red-packet distance is the amount times 10. For example, 3.5 gives 35.0 km.
				// With total_trip 700 the rate below is 35/700*100 = 5.0%.
				double amMiles = Double.parseDouble(total_am)*10;
				TripReportTextItem amMileItem = new TripReportTextItem();
				amMileItem.setContent(resources.getString(R.string.record_report_mile_red));
				amMileItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(amMiles+"", "km", 0)));
				items_am.add(amMileItem);
				TripReportTextItem amNum = new TripReportTextItem();
				amNum.setContent(resources.getString(R.string.record_report_mile_red_num));
				amNum.setSp(getTimeSizeSpannBuilder(20, 
						getValueUnit(jsonObject.optString("am_num", "") , resources.getString(R.string.map_trip_segment), 0)));
				items_am.add(amNum);
				
				// total_trip is set above only when the total_trip field is present, and this
				// ratio relies on it, so the row is left out without it.
				if(total_trip != null){
					String good_rate = getFormatString((amMiles/Double.parseDouble(total_trip))*100 + "", StringUtils.numFormat1);
					TripReportTextItem rateItem = new TripReportTextItem();
					rateItem.setContent(resources.getString(R.string.record_report_mile_good));
					rateItem.setSp(getTimeSizeSpannBuilder(20,getValueUnit(good_rate, "%", 0)));
					items_am.add(rateItem);
				}
			}
			
			// When total_am is missing this list is empty. showContentView still clears the third
			// card and adds nothing to it.
			showContentView(items_am,lyMiddlelast);
			
			// Per-day distance per car. For example, avg_car_trip 310 in a 31-day month gives 10.0
			// km.
			String day_avg_car_trip = getFormatString(Double.parseDouble(avg_car_trip)/DateUtil.getMonthDay(selectTime)+"", StringUtils.numFormat1);
			
			showContentText(tv_report_content, 
					resources.getString(R.string.group_record_report_mile_concluding_word), 
					day_avg_car_trip+"km",getFormatString(jsonObject.getString("avg_car_trip_num"), StringUtils.numFormat1),
					compares_symbol[nameLevel-1]+compares[(mPosition*3)+(nameLevel-1)], 
					getFormatString(jsonObject.getString("rate_than"), StringUtils.numFormat1)+"%",
							icon_names[(mPosition*3)+(level-1)]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Personal mileage page. title_id and tag_id are required. Trip-count rows go to the right
	 * card and distance rows to the bottom card.
	 */
	private void initMileView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("tag_id");
			showStatusTag(titleId, tag_id);
			String mileage_total = getFormatString(jsonObject.getString("mileage_total"), StringUtils.numFormat1);
			setProgress(100,getValueUnit(mileage_total, "km", 0));
			
			if(jsonObject.has("trip_total") && !StringUtils.isEmpty(jsonObject.getString("trip_total"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_mile_all));
				item.setValue(getFormatString(jsonObject.getString("trip_total"), StringUtils.numFormat1)+resources.getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("trip_total"), resources.getString(R.string.map_trip_segment), 0)));
				items.add(item);
			}
			if(jsonObject.has("trip_avg") && !StringUtils.isEmpty(jsonObject.getString("trip_avg"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_avg_mile_num));
				item.setValue(getFormatString(jsonObject.getString("trip_avg"), StringUtils.numFormat1)+resources.getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("trip_avg"), resources.getString(R.string.map_trip_segment), 0)));
				items.add(item);
			}
			if(jsonObject.has("trip_max") && !StringUtils.isEmpty(jsonObject.getString("trip_max"))){
				TripReportTextItem item = new TripReportTextItem();
				String trip_max_date = DateUtil.getShortDate(jsonObject.getString("trip_max_date")+ " 00:00:00");
				// The formatted date is passed to the label format twice.
				item.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
						String.format(resources.getString(R.string.group_record_report_miles_max_day),trip_max_date,trip_max_date)));
				item.setValue(getFormatString(jsonObject.getString("trip_max"), StringUtils.numFormat2)+resources.getString(R.string.map_trip_segment));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("trip_max"), resources.getString(R.string.map_trip_segment), 0)));
				items.add(item);
			}
			showContentView(items,lyMiddleRight);
			
			List<TripReportTextItem> items1 = new ArrayList<TripReportTextItem>();
			
			if(jsonObject.has("mileage_avg") && !StringUtils.isEmpty(jsonObject.getString("mileage_avg"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_avg_miles));
				item.setValue(getFormatString(jsonObject.getString("mileage_avg"), StringUtils.numFormat)+"km");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("mileage_avg"), "km", 0)));
				items1.add(item);
			}
			if(jsonObject.has("mileage_max") && !StringUtils.isEmpty(jsonObject.getString("mileage_max"))){
				TripReportTextItem item = new TripReportTextItem();
				String mileage_max_date = DateUtil.getShortDate(jsonObject.getString("mileage_max_date")+ " 00:00:00");
				item.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
						String.format(resources.getString(R.string.group_record_report_mile_max_day),mileage_max_date,mileage_max_date)));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("mileage_max"), "km", 0)));
				items1.add(item);
			}
			showContentView(items1,lymiddlebottom);
			
			// mileage_avg, trip_avg and mileage_avg_rank are read with getString. When any of them
			// is absent the sentence and the red-packet section are skipped.
			showContentText(tv_report_content,
					resources.getString(R.string.record_report_mileage_concluding_word), 
					getFormatString(jsonObject.getString("mileage_avg"), StringUtils.numFormat)+"km",
					getFormatString(jsonObject.getString("trip_avg"), StringUtils.numFormat),
					compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)],
					getFormatString(jsonObject.getString("mileage_avg_rank"), StringUtils.numFormat1)+"%",
					icon_names[(mPosition*3)+(tag_id-1)]);
			
			// Once red_packet is present, all red-packet fields are read with getString. A missing
			// one ends the method before the fourth card is shown.
			if(jsonObject.has("red_packet") && !StringUtils.isEmpty(jsonObject.getString("red_packet"))){
				time_layout.setVisibility(View.VISIBLE);
				List<TripReportTextItem> items_red = new ArrayList<TripReportTextItem>();
				TripReportTextItem packetitem = new TripReportTextItem();
				packetitem.setContent(resources.getString(R.string.group_record_report_miles_total_red));
				packetitem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("red_packet"), resources.getString(R.string.rmb), 0)));
				items_red.add(packetitem);
				TripReportTextItem packet_mileage_item = new TripReportTextItem();
				packet_mileage_item.setContent(resources.getString(R.string.record_report_mile_red));
				packet_mileage_item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("red_packet_mileage"), "km", 0)));
				items_red.add(packet_mileage_item);
				TripReportTextItem packet_trip_num_item = new TripReportTextItem();
				packet_trip_num_item.setContent(resources.getString(R.string.record_report_mile_red_num));
				packet_trip_num_item.setSp(getTimeSizeSpannBuilder(20, 
						getValueUnit(jsonObject.getString("red_packet_trip") , resources.getString(R.string.map_trip_segment), 0)));
				items_red.add(packet_trip_num_item);
				TripReportTextItem red_packet_mileage_percent_item = new TripReportTextItem();
				red_packet_mileage_percent_item.setContent(resources.getString(R.string.record_report_mile_good));
				red_packet_mileage_percent_item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("red_packet_mileage_percent") , "%", 0)));
				items_red.add(red_packet_mileage_percent_item);
				showContentView(items_red,lyMiddlefour);
				// This sentence has no icon argument: distance, share and rank are its three
				// values.
				showContentText(tv_report_time_content, 
						resources.getString(R.string.record_red_packege_des),
						jsonObject.getString("red_packet_mileage")+"km", getFormatString(jsonObject.getString("red_packet_mileage_percent"), StringUtils.numFormat1)+"%",
						getFormatString(jsonObject.getString("red_packet_mileage_rank"), StringUtils.numFormat1)+"%");
			}else{
				time_layout.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Group speed page. It shows the maximum and minimum daily speed with their dates and a
	 * sentence built from avg_car_speed.
	 */
	private void initGroupSpeedView(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int level = Integer.parseInt(jsonObject.getString("level"));
			int nameLevel = Integer.parseInt(jsonObject.getString("name_level"));
			String avg_car_speed = getFormatString(jsonObject.getString("avg_car_speed"), StringUtils.numFormat1);
			showStatusTag(level, nameLevel);
			setProgress(100,getValueUnit(avg_car_speed, "km/h", 0));
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			if(jsonObject.has("max_speed") && !StringUtils.isEmpty(jsonObject.getString("max_speed"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(
								resources.getString(R.string.group_record_report_speed_max_day),DateUtil.getShortDate(
												jsonObject.getString("max_speed_date")+ " 00:00:00")));
				item.setValue(getFormatString(jsonObject.getString("max_speed"), StringUtils.numFormat1)+"km/h");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("max_speed"), "km/h", 0)));
				items.add(item);
			}
			if(jsonObject.has("min_speed") && !StringUtils.isEmpty(jsonObject.getString("min_speed"))){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(String.format(
									resources.getString(R.string.group_record_report_speed_min_day),DateUtil.getShortDate(
									jsonObject.getString("min_speed_date")+ " 00:00:00")));
				item.setValue(getFormatString(jsonObject.getString("min_speed"), StringUtils.numFormat1)+"km/h");
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("min_speed"), "km/h", 0)));
				items.add(item);
			}
			showContentView(items,lyMiddleRight);
			
			// As on the mileage page, the comparison follows nameLevel and the icon name follows
			// level.
			showContentText(tv_report_content, 
					resources.getString(R.string.group_record_report_speed_concluding_word), 
					avg_car_speed+"km/h", 
					compares_symbol[nameLevel-1]+compares[(mPosition*3)+(nameLevel-1)], 
					getFormatString(jsonObject.getString("rate_than"), StringUtils.numFormat1)+"%",
					icon_names[(mPosition*3)+(level-1)]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Personal speed page. Its rows only go to the right card.
	 */
	private void initSpeedView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("tag_id");
			showStatusTag(titleId, tag_id);
			String speed_avg = getFormatString(jsonObject.getString("speed_avg"), StringUtils.numFormat1);
			setProgress(100,getValueUnit(speed_avg, "km/h", 0));
			
			// The row appears whenever the key exists. An empty value or "0" has no span, so
			// showContentView shows the "--- km/h" placeholder set with setValue.
			if(jsonObject.has("max_speed_avg")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_speed_high));
				if(!StringUtils.isEmpty(jsonObject.getString("max_speed_avg")) && !jsonObject.getString("max_speed_avg").equals("0")){
					item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("max_speed_avg"), "km/h", 0)));
				}else{
					item.setValue("--- km/h");
				}
				items.add(item);
			}
			
			if(jsonObject.has("min_speed_avg")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_speed_low));
				if(!StringUtils.isEmpty(jsonObject.getString("min_speed_avg")) && !jsonObject.getString("min_speed_avg").equals("0")){
					item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("min_speed_avg"), "km/h", 0)));
				}else{
					item.setValue("--- km/h");
				}
				items.add(item);
			}
			
			showContentText(tv_report_content,
					resources.getString(R.string.record_report_speed_concluding_word), 
					speed_avg+"km/h", 
					compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)],
					getFormatString(jsonObject.getString("speed_avg_rank"), StringUtils.numFormat1)+"%",
					icon_names[(mPosition*3)+(tag_id-1)]);
			showContentView(items,lyMiddleRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Personal oil page. A row is added whenever its key exists, and an empty value is shown as
	 * "0" because getFormatString returns "0" for empty input.
	 */
	private void initOilView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("tag_id");
			showStatusTag(titleId, tag_id);
			String avg_oil = getFormatString(jsonObject.getString("oil_avg"), StringUtils.numFormat1);
			setProgress(100,getValueUnit(avg_oil, "L/100km", 0));
			if(jsonObject.has("oil_total")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_porgressbar_oil_consumption));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("oil_total"), "L", 0)));
				items.add(item);
			}
			if(jsonObject.has("max_oil_avg")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_oil_high));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("max_oil_avg"),"L/100km", 0)));
				items.add(item);
			}
			if(jsonObject.has("min_oil_avg")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(resources.getString(R.string.record_report_oil_low));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("min_oil_avg"),"L/100km", 0)));
				items.add(item);
			}
			
			showContentText(tv_report_content,
					resources.getString(R.string.record_report_oil_concluding_word), 
					getFormatString(jsonObject.getString("oil_avg"), StringUtils.numFormat1) + "L/100km",
					 compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)],
					getFormatString(jsonObject.getString("oil_avg_rank"), StringUtils.numFormat1)+"%",
					icon_names[(mPosition*3)+(tag_id-1)]);
			showContentView(items,lyMiddleRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scope page. The wheel shows crusing_rang, and each entry of frequent_address becomes one row
	 * with its visit count.
	 */
	private void initScopeView(String result) {
		try {
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("tag_id");
			showStatusTag(titleId, tag_id);
			String crusing_rang = getFormatString(jsonObject.getString("crusing_rang"), StringUtils.numFormat1);
			setProgress(100,getValueUnit(crusing_rang, "km", 0));
			
			showContentText(tv_report_content, 
					resources.getString(R.string.record_report_scope_concluding_word), 
					crusing_rang + "km",compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)],
					getFormatString(jsonObject.getString("win_others"), StringUtils.numFormat1)+"%",icon_names[(mPosition*3)+(tag_id-1)]);
			// showContentView is only called inside this branch. Without frequent_address the
			// right card keeps the rows it already had.
			if(jsonObject.has("frequent_address") && jsonObject.getJSONArray("frequent_address") != null){
				JSONArray array = jsonObject.getJSONArray("frequent_address");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					TripReportTextItem item = new TripReportTextItem();
					// An entry without an address leaves the row's content unset, and one without
					// a count leaves the right text unset.
					if(object.has("address") && !StringUtils.isEmpty(object.getString("address"))){
						item.setContent(object.getString("address"));
					}
					if(object.has("count") && !StringUtils.isEmpty(object.getString("count"))){
						item.setValue(object.getString("count") + getString(R.string.personal_infomation_once));
						item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("count"),
								getString(R.string.personal_infomation_once), 0)));
					}
					items.add(item);
				}
				showContentView(items,lyMiddleRight);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Behaviour page. Unlike the other pages it does not call showStatusTag. The top title and
	 * icon are only set when bad_driving_arr is present, and the status icon goes into the period
	 * sign icon instead.
	 */
	private void initBehaviorView(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int titleId = jsonObject.getInt("title_id");
			int tag_id = jsonObject.getInt("tag_id");
			
			setProgress(100, getValueUnit(jsonObject.getString("bad_total"), getString(R.string.personal_infomation_once), 0));
			List<TripReportTextItem> firstItems = new ArrayList<TripReportTextItem>();
			if(jsonObject.has("bad_avg")){
				TripReportTextItem item = new TripReportTextItem();
				item.setContent(getString(R.string.record_report_behaviour_each_trip));
				item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(jsonObject.getString("bad_avg"),getString(R.string.personal_infomation_once), 0)));
				firstItems.add(item);
			}
			
			showContentView(firstItems, lyMiddleRight);
			
			// bad_total and bad_avg are read with getString. The empty catch below means a missing
			// key silently stops the page here.
			showContentText(tv_report_content, 
					resources.getString(R.string.record_report_behaviour_concluding_word), 
					jsonObject.getString("bad_total"),
					compares_symbol[tag_id-1]+compares[(mPosition*3)+(tag_id-1)],
					getFormatString(jsonObject.getString("bad_avg"), StringUtils.numFormat),
					icon_names[(mPosition*3)+(tag_id-1)]);
			
			// The sign next to the wheel is hidden on this page.
			iv_report_sign_icon.setVisibility(View.GONE);
			
			List<TripReportTextItem> items = new ArrayList<TripReportTextItem>();
			if(jsonObject.has("bad_driving_arr") && !StringUtils.isEmpty(jsonObject.getString("bad_driving_arr"))){
				TripReportTextItem item;
				String fristTopBehaviour = null,secondTopBehaviour = null;
				tv_report_top.setText(this.strings[(mPosition*3)+(titleId-1)]);
				report_top_icon.setImageResource(this.notice_icons[(mPosition*3)+(titleId-1)]);
				iv_report_sign_time_icon.setImageResource(status_icons[(mPosition*3)+(tag_id-1)]);
				time_layout.setVisibility(View.VISIBLE);
				JSONArray array = jsonObject.getJSONArray("bad_driving_arr");
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for entries that are not objects, and those
					// entries are skipped.
					JSONObject item1 = array.optJSONObject(i);
					if(item1 != null){
						// Each entry maps a behaviour name to its count. With several keys in one
						// entry, the row ends up with the last key, and every key of the first two
						// entries is recorded.
						Iterator<String> iterator = item1.keys();
						item = new TripReportTextItem();
						while (iterator.hasNext()) {
							String key = iterator.next();
							if(i == 0){
								fristTopBehaviour = key;
								// The behaviour names are added to unColorStr, so these names stay
								// uncoloured in the sentence below. The list keeps growing across
								// reloads, and repeats only repeat the same check.
								unColorStr.add(fristTopBehaviour);
							}else if(i == 1){
								secondTopBehaviour = key;
								unColorStr.add(secondTopBehaviour);
							}
							item.setContent(key);
							item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(item1.getString(key), getString(R.string.personal_infomation_once), 0)));
						}
						items.add(item);
					}
				}
				showContentView(items,lyMiddlefour);
				
				// A second entry selects the two-behaviour sentence with first_top and second_top.
				// Otherwise only the first behaviour and first_top are used.
				if(!StringUtils.isEmpty(secondTopBehaviour)){
					showContentText(tv_report_time_content, 
							resources.getString(R.string.record_report_behaviour_concluding_word1),
							fristTopBehaviour,
							getFormatString(jsonObject.getString("first_top"), StringUtils.numFormat1)+"%",
							secondTopBehaviour,
							getFormatString(jsonObject.getString("second_top"), StringUtils.numFormat1)+"%");
				}else{
					showContentText(tv_report_time_content, 
							resources.getString(R.string.record_report_behaviour_concluding_word2),
							fristTopBehaviour,
							getFormatString(jsonObject.getString("first_top"), StringUtils.numFormat1)+"%");
				}
			}else{
				time_layout.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
		
		}
	}

	/**
	 * Both lookups are offset by the page. For example, speed page 2 with title_id 3 reads index
	 * 8, and tag_id 1 reads status index 6.
	 */
	private void showStatusTag(int title_id,int tag_id){
		tv_report_top.setText(strings[(mPosition*3)+(title_id-1)]);
		report_top_icon.setImageResource(notice_icons[(mPosition*3)+(title_id-1)]);
		iv_report_sign_icon.setImageResource(status_icons[(mPosition*3)+(tag_id-1)]);
	}
	
	/**
	 * Converts a percentage to wheel degrees: 100 gives 360, a full circle. Every caller passes
	 * 100, so the wheel only carries the value text.
	 */
	private void setProgress(int progress,List<List<String>> lists){
		int temp = progress*360/100;
		mprogWheelBar.setProgress(temp);
		process_text.setText(getTimeSizeSpannBuilder(20, lists));
	}
	
	/**
	 * 将列表项逐行填充到指定布局中，带明细的项可点击展开明细列表
	 * @param items 列表项
	 * @param linearLayout 容器布局
	 */
	private void showContentView(List<TripReportTextItem> items,final LinearLayout linearLayout){
		if(items != null){
			if(linearLayout != null && linearLayout.getChildCount()>0){
				linearLayout.removeAllViews();
			}
			for (int i = 0; i < items.size(); i++) {
				final TripReportTextItem item = items.get(i);
				// The row is inflated without a parent, so its width and height come only from the
				// layout params passed to addView.
				RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.trip_report_item,null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(45));
				linearLayout.addView(relativeLayout,layoutParams);
				TextView leftText = (TextView) relativeLayout.findViewById(R.id.left_text);
				// A spanned label or value takes precedence over its plain text.
				if(item.getContentSp() != null){
					leftText.setText(item.getContentSp());
				}else{
					leftText.setText(item.getContent());
				}
				
				final TextView rightText = (TextView) relativeLayout.findViewById(R.id.right_text);
				
				if(item.getSp() != null){
					rightText.setText(item.getSp());
				}else{
					rightText.setText(item.getValue());
				}
				
				if(item.getItems() != null){
					// The open arrow marks a row that can be expanded. Clicking swaps it for the
					// close arrow.
					rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.open), null);
					final CusListView listView = new CusListView(context);
					listView.setDivider(null);
					TripDetailAdapter tripDetailAdapter = new TripDetailAdapter();
					tripDetailAdapter.setData(item.getItems());
					listView.setAdapter(tripDetailAdapter);
					LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout.addView(listView,listViewLayoutParams);
					listView.setVisibility(View.GONE);
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The expanded state is kept on the TripReportTextItem itself and
							// flipped after each toggle.
							if(item.isExpand()){
								rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.open), null);
								listView.setVisibility(View.GONE);
							}else{
								rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.close), null);
								listView.setVisibility(View.VISIBLE);
							}
							item.setExpand(!item.isExpand());
						}
					});
				}else{
					rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_middle_left:
			if(mPosition != TripReportFragment.FRAGMENT_SCOPE){
				Intent intent = new Intent(context,RecordChartActivity.class);
				if(type ==0){
					intent.putExtra("flag", 1);
					intent.putExtra("date", selectTime);
					intent.putExtra("data", (Serializable)currentData);
					intent.putExtra("sn", serialNo);
				}else if(type == 1){
					intent.putExtra("flag", 2);
					intent.putExtra("date", selectTime);
					intent.putExtra("type", 5);
					intent.putExtra("group_id", groupId);
				}
				intent.putExtra("item", mPosition);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSelectMonth(String time) {
		this.selectTime = time;
		currentData = null;
		isChange = true;
		if(getUserVisibleHint()){
			isChange = false;
			requestData(selectTime);
		}
	}
	
	/**
	 * Sends the personal request with the page index itself. The group request sends mPosition+1
	 * as its type, so speed page 2 sends "3".
	 */
	private void requestData(String date) {
		HttpResponseEntityCallBack<String> callBack = new HttpResponseEntityCallBack<String>(){
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// Responses that arrive after the fragment is detached are dropped before any view
				// or resource is touched.
				if(!isAdded()){
					return;
				}
				switch (stateCode) {
				// Only state code 4 leads to parsing. Any other code shows the no-data text with a
				// tap-to-refresh prompt.
				case 4:
					setLoadingProVisible(false);
					showViewData(result);
					break;
					
				default:
					setLoadingProVisible(false, getString(R.string.maintenance_no_data),getString(R.string.cargroup_infomation_click_refresh));
					break;
				}
			}
		};
		if(type ==0){
			intefaces.getTripReport(mPosition,serialNo, date,callBack);
		}else if(type == 1){
			Map<String, String> params = new HashMap<String, String>();
			params.put("gid",groupId);
			params.put("type", String.valueOf(mPosition+1));
			params.put("month", date);
			groupShareInterfaces.getGroupTripReport(params,callBack);
		}
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && isChange){
			isChange = !isChange;
			requestData(selectTime);
		}
	}

	
	@Override
	public void onClickRefresh() {
		requestData(selectTime);
	}

	/**
	 * 进行指定字符颜色设置
	 * 文字的处理
	 * @param textView
	 * @param format
	 * @param args
	 */
	private void showContentText(TextView textView, String format,Object... args){
		String allStr = String.format(format, args);
		Set<String> set = new HashSet<String>();
		if(args != null && args.length>0){
			for (int i = 0; i < args.length; i++) {
				set.add(args[i].toString());
			}
		}
		textView.setText(getTextSpannBuilder(greenColor,allStr, set));
	}
	
	/**
	 * 富文本的时间获取，也就是xxh,xxmin，xx代表数字
	 * @param times
	 * @return
	 */
	private List<List<String>> getTimes(int[] times) {
		List<List<String>> lists = new ArrayList<List<String>>();
		for (int i = 0; i < times.length; i++) {
			List<String> child = new ArrayList<String>();
			if (i == FRAGMENT_TIME) {
				if (times[i] != 0) {
					child.add(getFormatString(times[i]+"", StringUtils.numFormat));
					child.add("h");
					lists.add(child);
				}
			} else if (i == FRAGMENT_TRIP) {
				child.add("" + times[i]);
				child.add("min");
				lists.add(child);
			}
		}
		return lists;
	}
	
	/**
	 * 按照值和相应的单位审核展示形式
	 * @param value
	 * @param unit
	 * @param type 0 默认，1 money 
	 * @return
	 */
	private List<List<String>> getValueUnit(String value,String unit,int type){
		List<List<String>> lists = new ArrayList<List<String>>();
		List<String> child = new ArrayList<String>();
		if(type == 1){
			child.add(getFormatString(value,StringUtils.numFormat4));
		}else{
			child.add(getFormatString(value,StringUtils.numFormat));
		}
		child.add(unit);
		lists.add(child);
		return lists;
	}
	
	/**
	 * 获取时间或者值和单位结合的富文本
	 * @param textSize
	 * @param lists
	 * @return
	 */
	private SpannableStringBuilder getTimeSizeSpannBuilder(int textSize,List<List<String>> lists){
		SpannableStringBuilder builderSpannable = null;
		StringBuilder builder = new StringBuilder();
		if(lists.size() == 1){
			builder.append(lists.get(0).get(0)+lists.get(0).get(1));
			builderSpannable = new SpannableStringBuilder(builder);
			builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), 0,StringUtils.isEmpty(lists.get(0).get(1))?builder.length():builder.indexOf(String.valueOf(lists.get(0).get(1))),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(lists.size() == 2){
			builder.append(lists.get(0).get(0)+lists.get(0).get(1)
					+lists.get(1).get(0)+lists.get(1).get(1));
			builderSpannable = new SpannableStringBuilder(builder);
			builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), 0,builder.indexOf(String.valueOf(lists.get(0).get(1))),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), builder.indexOf(String.valueOf(lists.get(0).get(1)))+1,builder.indexOf(String.valueOf(lists.get(1).get(1))),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builderSpannable;
	}

	/**
	 * 单位文字，显示时使用小号字体
	 */
	private String[] units = {"h","min","%","km","km/h","L/100km"};
	/**
	 * 包含这些文字的参数不做颜色处理
	 */
	private List<String> unColorStr = new ArrayList<String>();
	
	/**
	 * 获取单项的数字单位的替换
	 * @param textColor
	 * @param allStr
	 * @param set
	 * @return
	 */
	private SpannableStringBuilder getTextSpannBuilder(
			int textColor,
			String allStr,
			Set<String> set) {
		StringBuilder builder = new StringBuilder(allStr);
		SpannableStringBuilder builderSpannable = new SpannableStringBuilder(builder);
		List<int[]> indexs  = new ArrayList<int[]>();
		List<String> allStrs = new ArrayList<String>();
		Iterator<String> iterator = set.iterator();
		int start ;
		while(iterator.hasNext()){
			String temp = iterator.next();
			start = 0;
			while ((start = allStr.indexOf(temp,start)) !=-1) {
				int[] index = new int[]{start,start+temp.length()};
				indexs.add(index);
				allStrs.add(temp);
				start = start + temp.length();
			}
		}
		for (int i = 0; i < indexs.size(); i++) {
			boolean isColor = true;
			String str = allStrs.get(i);
			for (String unColors : unColorStr) {
				if (str.contains(unColors)) {
					isColor = false;
					break;
				}
			}
			if (isColor) {
				builderSpannable.setSpan(new ForegroundColorSpan(textColor), indexs.get(i)[0], indexs.get(i)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(20)),indexs.get(i)[0], indexs.get(i)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				for (String unit : units) {
					if (str.contains(unit)) {
						builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(12)),
								allStr.indexOf(unit),
								allStr.indexOf(unit) + unit.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return builderSpannable;
	}
	
	/**
	 * Empty input and "NaN" both give "0". Any other string is parsed as a double and formatted
	 * with the given DecimalFormat.
	 */
	private String getFormatString(String num, DecimalFormat decimalFormat) {
		return StringUtils.isEmpty(num) ? "0" : (Double.valueOf(num)
				.isNaN() ? "0" : decimalFormat.format(Double.parseDouble(num)));
	}

	/**
	 * Reads the fragment's context and resources, so it can only be built after onAttach. setData
	 * copies the list into its own list.
	 */
	class TripDetailAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private FinalBitmap bitmap ;
		private List<TripInfo> tripInfos;
		private Drawable headDrawable;
		private Drawable manDrawable;
		private Drawable womanDrawable;
		
		public TripDetailAdapter() {
			tripInfos = new ArrayList<TripInfo>();
			inflater = LayoutInflater.from(context);
			bitmap = new FinalBitmap(context);
			headDrawable = resources.getDrawable(R.drawable.golo_user_default_image);
			manDrawable = resources.getDrawable(R.drawable.friends_female);
			womanDrawable = resources.getDrawable(R.drawable.friends_male);
		}
		public void setData(List<TripInfo> infos){
			tripInfos.clear();
			tripInfos.addAll(infos);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return tripInfos == null ? 0 : tripInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return tripInfos == null ? null :tripInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return tripInfos == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.trip_report_detail_item,null);
				viewHolder.nicknameText =(TextView) convertView.findViewById(R.id.user_name_text);
				viewHolder.carNumText = (TextView) convertView.findViewById(R.id.car_num_text);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.user_count);
				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
				viewHolder.carLogoImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final TripInfo tripInfo = tripInfos.get(position);
			if(tripInfo != null){
				viewHolder.nicknameText.setText(tripInfo.getNick_name());
				viewHolder.carNumText.setText(tripInfo.getMine_car_plate_num());
				showTripDetail(tripInfo, viewHolder.countText);
				viewHolder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, "0".equals(tripInfo.getSex())?manDrawable:womanDrawable, null);
				if(tripInfo.getUserFace() != null){
					bitmap.display(viewHolder.headImage, tripInfo.getUserFace().getFace_url(), headDrawable, headDrawable);
				}
				viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String uid = tripInfo.getUser_id();
						UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
						// uid comes from optString and is at least "". The signed-in user opens
						// the personal information screen. Anyone else gets a single chat, after
						// any open MessageActivity has been finished.
						if(uid.equals(userInfoManager.getUserId())){
							Intent informationIntent = new Intent(getActivity(),InformationAty.class);
						    informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						    getActivity().startActivity(informationIntent);
						}else{
							GoloActivityManager.create().finishActivity(MessageActivity.class);
							Intent intent = new Intent(getActivity(), MessageActivity.class);
							ChatRoom chatRoom = new ChatRoom(uid, tripInfo.getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", chatRoom);
							intent.putExtra("Roles", tripInfo.getRole());
							getActivity().startActivity(intent);
						}					
					}
				});
				bitmap.display(viewHolder.carLogoImage, tripInfo.getCarLogo());
			}
			return convertView;
		}

		/**
		 * The tag set by parseTripInfo decides the text. For example, "2" shows the distance in km
		 * and "4" shows the money format with the currency unit. Any other tag leaves the text
		 * unchanged.
		 */
		private void showTripDetail(TripInfo tripInfo,TextView textView){
			textView.setTextColor(greenColor);
			if(tripInfo.getType().equals("1")){
				textView.setText(getTimeSizeSpannBuilder(20,getTimes(DateUtil.getHSTime(tripInfo.getTrip_time()))));
			}else if(tripInfo.getType().equals("2")){
				textView.setText(getTimeSizeSpannBuilder(20,getValueUnit(tripInfo.getTrip(),"km", 0)));
			}else if(tripInfo.getType().equals("3")){
				textView.setText(getTimeSizeSpannBuilder(20, getValueUnit(tripInfo.getTrip_num(),
						getString(R.string.map_trip_segment), 0)));
			}else if(tripInfo.getType().equals("4")){
				textView.setText(getTimeSizeSpannBuilder(20,getValueUnit(tripInfo.getAm(),
						getString(R.string.price_unit_rmb), 1)));
			}
		}
	}
	
	/**
	 * Held in the row view's tag, so a reused row skips the findViewById lookups.
	 */
	class ViewHolder{
		ImageView headImage;
		TextView nicknameText;
		ImageView carLogoImage;
		TextView carNumText;
		TextView countText;
	}
}
