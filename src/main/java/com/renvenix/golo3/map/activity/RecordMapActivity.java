/*
 * Shows the details of one recorded trip on a map screen, with the statistics of the trip and
 * actions for editing, favouriting, hiding, deleting and sharing it. onCreate reads the trip,
 * serial number and flag from the intent, decides which title-bar icons stay visible, and waits
 * for the map to load. Once the map is loaded, the trip is either fetched by tripId through
 * getSingleData (flag non-null and not "3") or taken from the passed record. setHead then fills
 * the statistic views and requests driver scores, while the callback class draws the GPS route.
 * Title icons reach rightClick, and share-menu picks come back through onClick(int); most paths
 * read the shared record, serialNo, isSelf and userInfo fields.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordDriver;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's marker listener, so taps on the start and end markers reach onMarkerClick, and
 * as the BottomMenu callback, so a share item picked from the menu arrives at onClick(int) with
 * its position.
 */
public class RecordMapActivity extends GoloMapBaseActivity implements
		GoloMarkerClickListener, BottomMenu.CallBackListener {

	/**
	 * 设置备注相关
	 */
	PopupWindow popupWindow;
	/**
	 * Inflated on the first showEditRemark call and then reused, so text typed earlier stays in
	 * etxtContent across later openings.
	 */
	View popupView;
	EditText etxtContent;
	/**
	 * Taken from the intent extra "flag". Its value decides which title icons are hidden. It also
	 * decides whether onMapLoadResult fetches the trip by tripId (any non-null value except "3")
	 * or uses the record passed in "data".
	 */
	public String flag;

	private TextView time;// 开始时间
	private TextView unit_h, unit_m;// 时间单位

	private TextView avgSpeed; // 平均速度
	private TextView mileage; // 行驶里程
	private TextView duration; // 行驶时间
	/**
	 * Holds the minutes part of the drive time, while duration holds the hours part; both come
	 * from DateUtil.getHSTime in setHead.
	 */
	private TextView totalTime_m;// m
	private TextView ful_beat; // 百公里油耗
	private TextView fuel;// 耗油
	private TextView co2_num;//co2
	private TextView co2_unit;//co2

	private TextView driver_score;// 驾驶分析次数
	private TextView money;// 金钱

	private TextView s_dtime;// 开始日期
	private TextView avgFuel;
	private TextView amount;
	private TextView money_unit;
	private TextView amount_unit;

	private TextView mileUnit;
	private TextView fuelUnit;
	private TextView change_speed_num;// 急加减速次数
	private TextView hight_speed_num;// 超速次数
	private TextView idle_percent;// 怠速百分比

	/**
	 * The trip being shown. It comes from the serialized "data" extra, or it is replaced by the
	 * first item getSingleData receives. setHead, the share paths and the marker pop-ups read it
	 * without a null check, so they depend on it having been set.
	 */
	private RecordInfo record;

	/**
	 * These rows start in their layout state; setHead shows or hides them depending on whether the
	 * record has the matching data.
	 */
	private RelativeLayout hight_speed, change_speed, idle_layout,amount_content,score_content,co2_layout,beat_content;// 超速，急加减速，怠速
	private String serialNo;
	private UserInfo userInfo;
	
	/**
	 * Read from RecordLogic.getBuyCarMonery once the map loads, before setHead passes it to
	 * getEveryPrice.
	 */
	double carPrice;
	/**
	 * Price breakdown from RecordLogic.getEveryPrice. Index 2 is shown in money, and the whole
	 * array goes to RecordPriceActivity. It is only filled for the user's own car and stays null
	 * otherwise.
	 */
	double[] oilPrice;
	
	/**
	 * Defaults to true, so a trip opened without a serialNo is treated as the user's own car.
	 */
	boolean isSelf = true;
	/**
	 * Set by driverCallback after the emergency_gear_count and speeding_count entries are removed;
	 * it stays null until that response arrives and is forwarded to RecordDriveActivity.
	 */
	private RecordDriverList driverData;
	
	/**
	 * Set after the server accepts a new remark, so leftClick can return result 300 with the
	 * updated remark to the caller.
	 */
	boolean isChangeRemark=false;//是否修改备注，
	
	/**
	 * Created in onCreate before any request is made, and released in onDestroy.
	 */
	private RecordIntefaces intefaces;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		flag = getIntent().getStringExtra("flag");
		record = (RecordInfo) intent.getSerializableExtra("data");
		serialNo = intent.getStringExtra("serialNo");

		// Ownership is only looked up when a serial number was passed; otherwise isSelf keeps its
		// default of true.
		if(serialNo!=null){
			isSelf = Singlton.getInstance(VehicleLogic.class).queryIsSelfCar(serialNo);
		}
		// The five right-hand icons occupy child indexes 0 edit, 1 collect, 2 delete, 3 hide and 4
		// share, which is the same order that rightClick switches on.
		addSubContentView(getString(R.string.map_trip_detail_title),
				R.layout.map_record_track, com.renvenix.golo3.map.R.drawable.titlebar_edit_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_collect_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_hide_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_share_icon

		);
		// The collect icon is hidden for every flag value, so the favourite action in rightClick
		// is only reachable if this line changes.
		title_right_layout.getChildAt(1).setVisibility(View.GONE);
		// For flag "1" only the share icon at index 4 stays visible.
		if (flag != null && flag.equals("1")) {
			// 第1期
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(1).setVisibility(View.GONE);
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
			title_right_layout.getChildAt(3).setVisibility(View.GONE);
		} else if (flag != null && (flag.equals("2") || flag.equals("4"))) {
			// 第2期，第4期 不显示编辑和删除
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			// Index 1 is already hidden, so flags "2" and "4" also leave only the share icon.
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
			title_right_layout.getChildAt(3).setVisibility(View.GONE);
		} else if (flag != null
				&& (flag.equals("3") || flag.equals("5") || flag.equals("6"))) {
			// flag 为3、5、6 时，不是自己的车不显示编辑和删除
			if (!isSelf) {
				// 不是自己的不显示编辑和删除
				title_right_layout.getChildAt(0).setVisibility(View.GONE);
				// For flags "3", "5" and "6", edit, delete and hide are removed only for someone
				// else's car. Any other flag, including null, keeps them visible.
				title_right_layout.getChildAt(2).setVisibility(View.GONE);
				title_right_layout.getChildAt(3).setVisibility(View.GONE);
			}
			// 设置取消隐藏
			if (record != null&&record.getIsHide()!=null) {
					// Any non-null isHide value counts as hidden, whatever it contains, and index
					// 3 switches to the cancel-hide icon so rightClick offers unhiding.
					hideFlag = true;
					((ImageView) title_right_layout.getChildAt(3))
							.setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);// 转为取消隐藏图标
				} else {
					hideFlag = false;

				}
		}
		// The share SDK is initialised here, before any share-menu item can call into
		// ShareSdkManager.
		ShareSDK.initSDK(this);
		intefaces = new RecordIntefaces(this);
		setLocationEnable(true);
		// init must run before the map callback fires, because setHead writes into the views that
		// init looks up.
		init();

		setOnLocationListener(new LocationResultCallback() {
			@Override
			public void onMapLoadResult() {
				// The marker listener is only registered after the map has loaded, so marker taps
				// cannot reach onMarkerClick earlier.
				mMapManager.initMapOnClick();
				mMapManager
						.setGoloMarkerClickListener((GoloMarkerClickListener) context);
				
				// carPrice is read here, before setHead is called on either loading path that uses
				// it.
				carPrice = RecordLogic.getBuyCarMonery();// 车价格
				if (flag != null && !flag.equals("3")) {
					if (RecordMapActivity.this != null
							&& !RecordMapActivity.this.isFinishing()) {
						// The progress dialog opened here is dismissed by getSingleData's response
						// handler.
						GoloProgressDialog.showProgressDialog(
								RecordMapActivity.this,
								com.renvenix.golo3.map.R.string.string_loading);

					}
					// 按 tripId 请求单个行程
					getSingleData(getIntent().getStringExtra("tripId"));
				} else if (record != null) {
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.string_loading);
					// For a passed record, the route request is sent and setHead runs at once; the
					// callback class dismisses the loading dialog when the positions arrive.
					intefaces.getHistoryPosition(serialNo, record.getDate(),
							record.getStartTime() + "",
							record.getEndTime() + "", new callback());
					setHead();
				}
			}

			@Override
			public void onLocationResult(boolean status, LocationResult mresult) {
			}

			@Override
			public void onMapNotNorth(boolean isMapNorth) {
			}
		});
	}

	/**
	 * 基础设置
	 */

	public void init() {
		// Both zoom buttons and the playback button send their clicks to onClick(View), which
		// matches them by view id.
		findViewById(R.id.big).setOnClickListener(this);
		findViewById(R.id.small).setOnClickListener(this);

		LinearLayout playBtn = ((LinearLayout) findViewById(R.id.record_play_l));
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setOnClickListener(this);

		hight_speed = (RelativeLayout) findViewById(R.id.hight_speed);
		change_speed = (RelativeLayout) findViewById(R.id.change_speed);
		idle_layout = (RelativeLayout) findViewById(R.id.idle_layout);
		amount_content = (RelativeLayout) findViewById(R.id.amount_content);
		co2_layout = (RelativeLayout) findViewById(R.id.co2_layout);
		hight_speed_num = (TextView) findViewById(R.id.hight_speed_num);
		change_speed_num = (TextView) findViewById(R.id.change_speed_num);
		idle_percent = (TextView) findViewById(R.id.idle_percent);
		
		co2_num = (TextView)findViewById(R.id.co2_num);
		co2_unit = (TextView)findViewById(R.id.co2_unit);
		// The idle, red-package, CO2, score, fuel-rate, money and smooth rows all open their
		// detail screens through onClick(View).
		idle_layout.setOnClickListener(this);
		amount_content.setOnClickListener(this);
		co2_layout.setOnClickListener(this);

		amount = (TextView) findViewById(R.id.amount);
		driver_score = (TextView) findViewById(R.id.driver_score);
		money = (TextView) findViewById(R.id.money);
		if (!isSelf) {
			// The money row is hidden for someone else's car because setHead computes oilPrice
			// only for the user's own car.
			findViewById(R.id.money_content).setVisibility(View.GONE);
		}
		score_content = (RelativeLayout) findViewById(R.id.score_content);
		score_content.setOnClickListener(this);
		beat_content = (RelativeLayout) findViewById(R.id.beat_content);
		beat_content.setOnClickListener(this);
		
		findViewById(R.id.money_content).setOnClickListener(this);
		findViewById(R.id.smooth_content).setOnClickListener(this);

		mileUnit = (TextView) findViewById(R.id.mile_unit);
		unit_m = (TextView) findViewById(R.id.unit_m);
		unit_h = (TextView) findViewById(R.id.unit_h);
		fuelUnit = (TextView) findViewById(R.id.fuel_unit);
		//这里是时间的分钟
		totalTime_m = (TextView) findViewById(R.id.total_time_m);

		//这里是时间的小时
		duration = (TextView) findViewById(R.id.total_time);
		avgSpeed = (TextView) findViewById(R.id.avgSpeed);
		mileage = (TextView) findViewById(R.id.total_mile);
		avgFuel = (TextView) findViewById(R.id.avgFuel);
		fuel = (TextView) findViewById(R.id.total_fuel);
		time = (TextView) findViewById(R.id.time);
		s_dtime = (TextView) findViewById(R.id.s_dtime);
	}

	public void setHead() {
		// The price breakdown and the hide-icon state are only set for the user's own car; for
		// other cars oilPrice stays null.
		if (isSelf) {
			oilPrice = RecordLogic.getEveryPrice(record.getFuelPrice(),
					record.getOilResult(), record.getMileResult(), carPrice);
			money.setText(oilPrice[2] + "");
			// 设置取消隐藏
			if (record != null&&record.getIsHide()!=null) {
				hideFlag = true;
				((ImageView) title_right_layout.getChildAt(3)).setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);// 转为取消隐藏图标
			} else {
				hideFlag = false;
			}
		}
		// Asks for the driver-analysis counts; driverCallback fills driver_score and stores
		// driverData when they arrive.
		intefaces.getDriverScore(serialNo, record.getStartTime() + "",
				record.getEndTime() + "", new driverCallback());

		avgFuel.setText(RecordLogic.parsenDouble(record.getAvgFuel()));
		avgSpeed.setText(RecordLogic.parsenDouble(record.getAvgSpeed()));
		// The sharp speed-change and overspeed rows are only made visible for non-zero counts; a
		// zero leaves their layout state unchanged.
		if (record.getVarySpeed() != 0) {
			change_speed.setVisibility(View.VISIBLE);
			change_speed_num.setText(record.getVarySpeed() + "");
		}

		if (record.getOverSpeed() != 0) {
			hight_speed.setVisibility(View.VISIBLE);
			hight_speed_num.setText(record.getOverSpeed() + "");
		}
		// 怠速百分比
		if (!(record.getIdleTime() == 0d || record.getDrivetime() == 0d)) {
			idle_layout.setVisibility(View.VISIBLE);// 有怠速数据则显示怠速
			NumberFormat num = NumberFormat.getPercentInstance();
			num.setMaximumIntegerDigits(3);// 整数的位数。
			num.setMaximumFractionDigits(1);// 小数点后面几位
			idle_percent.setText(num
					.format((record.getIdleTime()) / record.getDrivetime())
					.replace("%", ""));
			// The ratio times 1000 is rounded, so 100 or more means an idle share of at least 10
			// percent. Example: 5/48 gives 104 and turns red, while 4/48 gives 83 and keeps its
			// colour.
			if (Math.round(record.getIdleTime() / record.getDrivetime() * 1000) >= 100) {
				idle_percent.setTextColor(getResources().getColor(R.color.red));

			}
		}

		// The red-package amount row only appears when the record carries an amount; tapping it
		// opens the red-package page.
		if (record.getAmount() != null) {
			amount_content.setVisibility(View.VISIBLE);
			amount.setText(record.getAmount() + "");
			
		}

		// 里程转换
		if (record.getMileResult() != 0) {
			// 里程数据<10km 或 >300km，红色
			if (record.getMileResult() < 10 || record.getMileResult() > 300) {
				// Mileage under 10 km or over 300 km is shown in red, on top of the unit switch
				// below.
				mileage.setTextColor(getResources().getColor(R.color.red));
			}
			// 小于1km,显示m
			if (record.getMileResult() < 1) {
				// Under 1 km the value is shown in metres, so 0.45 km becomes 450 with unit "m".
				double mile = record.getMileResult() * 1000;
				mileUnit.setText("m");
				mileage.setText(RecordLogic.parsenDouble(mile));
			} else {
				// 大于等于1km,显示km
				mileUnit.setText("km");
				mileage.setText(RecordLogic.parsenDouble(record.getMileResult()));
			}
		} else {
			// A zero mileage shows "0" and leaves the unit text as the layout set it.
			mileage.setText("0");
		}

		if (record.getDrivetime() != 0) {
			// The drive time is truncated to whole minutes, and getHSTime splits it into hours and
			// minutes; for example 170 gives [2, 50].
			int minutes = (int) (record.getDrivetime());
			
			int[] time = DateUtil.getHSTime(minutes + "");
			//2小时50分 统计成 2,50 

			if (time[0] != 0) {
				// Green for 20 to 180 minutes inclusive and red outside that range. The colour is
				// only applied to parts that are shown: for 45 minutes the hours text is blanked
				// and the minutes turn green.
				if (minutes>=20&&minutes<=180) {
					duration.setTextColor(Color.parseColor("#019489"));//正常绿色
					
				}else{
					//小于20min or>180 min  红色
					duration.setTextColor(getResources().getColor(R.color.red));
				}
		
				duration.setText(time[0] + "");
				unit_h.setVisibility(View.VISIBLE);
			} else {
				duration.setText("");
				unit_h.setVisibility(View.GONE);
			}

			// The minutes part follows the same 20–180 rule; a whole number of hours such as 120
			// minutes hides the minutes and its unit.
			if (time[1] != 0) {
				if (minutes>=20&&minutes<=180) {
					totalTime_m.setTextColor(Color.parseColor("#019489"));//正常绿色
					
				}else{
					//小于20min or>180 min  红色
					totalTime_m.setTextColor(getResources().getColor(R.color.red));
				}
				totalTime_m.setText(time[1] + "");
				unit_m.setVisibility(View.VISIBLE);
			} else {
				totalTime_m.setText("");
				unit_m.setVisibility(View.GONE);
			}
		} else {
			// For zero drive time the hours view shows "0", and only the minutes unit is hidden.
			duration.setText("0");
			// 分钟
			unit_m.setVisibility(View.GONE);
		}

		if (record.getOilResult() != 0) {
			// 小于0.1L,显示mL
			if (record.getOilResult() < 0.1) {
				// Under 0.1 L the value is shown in millilitres, so 0.05 L becomes 50 with unit
				// "mL".
				double oil = record.getOilResult() * 1000;
				fuelUnit.setText("mL");
				fuel.setText(RecordLogic.parsenDouble(oil));
			} else {
				// 大于等于0.1L,显示L
				fuelUnit.setText("L");
				fuel.setText(RecordLogic.parsenDouble(record.getOilResult()));
			}

		} else {
			//耗油为0，则隐藏油耗
			beat_content.setVisibility(View.GONE);
			fuel.setText("--");
		}
		
		//显示CO2排放量
		if(!StringUtils.isEmpty(record.getCo2())) {
			// The CO2 string is parsed as a float and formatted with RecordLogic.num2Format; an
			// empty value hides the CO2 row and its click target.
			Float co2 = Float.valueOf(record.getCo2());
			co2_num.setText(RecordLogic.num2Format.format(co2));
			co2_unit.setText("kg");
		}else{
			co2_layout.setVisibility(View.GONE);
		}
		// The start hour is taken in GMT8. Hours 5 to 22 are green and all others are red, so a
		// start at 23:30 gives "23" and red.
		String hour = DateUtil.getTimeByTimeStampMillis(record.getStartTime(), "HH", DateUtil.GMT8);
		if (!StringUtils.isEmpty(hour)) {
			if (Integer.valueOf(hour)  <23&&Integer.valueOf(hour)>4) {
				time.setTextColor(Color.parseColor("#019489"));

			}else{
				time.setTextColor(getResources().getColor(R.color.red));

			}
		}
		time.setText(DateUtil.getTimeByTimeStampMillis(record.getStartTime(),
				"HH:mm", DateUtil.GMT8));
		// s_dtime shows a short prefix string followed by the start date as MM-dd.
		s_dtime.setText(getString(R.string.car_monitor_start_time_short)
				+ DateUtil.getTimeByTimeStampMillis(record.getStartTime(),
						"MM-dd", DateUtil.GMT8));

	}

	/**
	 * 分享
	 */
	private BottomMenu menu;
	boolean hideFlag = false;

	private void showMenuOfLastLocation() {
		// The menu is created once and reused, with this activity as its callback.
		if (null == menu) {
			menu = new BottomMenu(context);
			menu.setCallBackListener(this);
		}
		ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
		// The string and drawable arrays are parallel. Position i becomes the item "id" that
		// onClick(int) switches on, so the order must stay in step with that switch: 0 friend, 1
		// group, 2 WeChat, 3 QZone, 4 QQ, 5 WeChat moments, 6 contacts, 7 Weibo.
		int[] string = { com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend,
				R.string.find_group_golo_text,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo, };
		int[] drawable = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, };
		for (int i = 0; i < string.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			map.put("text", getString(string[i]));
			map.put("img_id", drawable[i]);
			mItemList.add(map);
		}
		// The menu is anchored to title_left_layout; the value 3 is passed unchanged to
		// BottomMenu.
		menu.showShareMenu(mItemList, title_left_layout, 3);

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Title clicks do nothing until a record exists, which guards every action below that
		// reads it.
		if (record != null) {
			// 0编辑，1收藏，2删除，3隐藏/取消隐藏，4分享
			switch (index) {
			case 0:
				showEditRemark();
				break;
			case 1:
				fav();
				break;

			case 2:// 删除
				sureDialog(0);
				break;
			case 3:
				// hideFlag chooses the action: cancel-hide goes straight to the request, while
				// hide and delete first ask for confirmation in sureDialog.
				if (hideFlag) {
					sureDialog(2);// 取消隐藏
				} else {
					sureDialog(1);// 隐藏
				}
				break;

			case 4:// 分享
				showMenuOfLastLocation();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置备注
	 */
	public void showEditRemark() {
		// The first call inflates the layout and limits the remark to 15 characters; later calls
		// reuse the same view and field.
		if (null == popupView) {
			popupView = (RelativeLayout) inflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			etxtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					15) });
			etxtContent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Returning true for Enter key events consumes them; any other editor action
					// falls through with false.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
		}
		// An existing remark is prefilled; otherwise only the hint is set, so text left from an
		// earlier edit stays in the field.
		if (record.getRemark() != null) {
			etxtContent.setText(record.getRemark());
		} else {
			etxtContent.setHint(getString(R.string.remark_hint));
		}

		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		TextView tips = (TextView) popupView.findViewById(R.id.tips);
		tips.setVisibility(View.VISIBLE);
		tips.setText(R.string.remark_tips);
		// Both buttons send their clicks to onClick(View): btnCancel dismisses the popup and
		// btnSure submits the remark.
		btnCancel.setOnClickListener(this);
		Button btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);

		// A new PopupWindow is built on each call, sized -1 by -1 (MATCH_PARENT) to cover the
		// screen.
		popupWindow = new PopupWindow(popupView, -1, -1);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set together with outside-touch and focus, so taps outside the
		// popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	// 收藏
	private void fav() {
		// 收藏接口
		FavUser user = new FavUser();
		// Builds a "travel" favourite that holds the current user, plus a path with the trip's
		// places, start and end times, trip id, serial number and car number.
		user.setUser_id(ApplicationConfig.getUserId());
		FavorParent fav = new FavorParent();
		fav.setType("travel");
		fav.setFavUser(user);
		FavPath path = new FavPath();
		path.setStartPosition(record.getDeparture());
		path.setDestination(record.getDestination());

		path.setStrStartTime(record.getStartTime() + "");
		path.setStrEndTime(record.getEndTime() + "");
		path.setOTripRecordUID(record.getTripId());
		path.setSerial(serialNo);
		path.setCarnums(record.getCarNum());

		fav.setFavPath(path);

		MyFavoriteReportInterface favoriteReportInterface = new MyFavoriteReportInterface(
				this);
		try {
			favoriteReportInterface.collectAdd(fav, false,
					new HttpResponseEntityCallBack<FavorParent>() {

						@Override
						public void onResponse(int stateType, int id, int code,
								String message, FavorParent result) {
							// With stateType 4, a result flag of "0" shows the already-favourited
							// toast and anything else shows success; any other stateType shows
							// failure.
							if (stateType == 4) {
								if (result != null && result.getFlag() != null
										&& result.getFlag().equals("0")) {
									Toast.makeText(RecordMapActivity.this.context,
											getString(R.string.fav_already_favorites),
											100).show();
								} else {
									Toast.makeText(RecordMapActivity.this.context,
											getString(R.string.map_fav_suc),
											100).show();
								}

							} else {
								Toast.makeText(RecordMapActivity.this.context,
										getString(R.string.map_fav_fail), 100)
										.show();
							}

						}

					});
		} catch (Exception e) {
			// An exception thrown while sending the request also shows the failure toast.
			e.printStackTrace();
			Toast.makeText(context, getString(R.string.map_fav_fail), 100)
			.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 通用的返回，取消
		case R.id.btnCancel:// 修改备注对话框取消按钮
			// Cancel only dismisses the popup; the typed text stays in the reused EditText.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.score_content: {
			// 驾驶分析
			if (record != null) {
				Intent driver = new Intent(context,
						RecordDriveActivity.class);
				// driverData is still null if driverCallback has not answered yet.
				driver.putExtra("data", driverData);
				driver.putExtra("serialNo", serialNo);
				driver.putExtra("date", record.getStartTime() + "");
				startActivity(driver);
			}
		}
			break;

		case R.id.money_content: {
			// 油费分析
			if (record != null) {
				Intent price = new Intent(context,
						RecordPriceActivity.class);
				// oilPrice is null for someone else's car, because setHead only computes it when
				// isSelf is true.
				price.putExtra("data", oilPrice);
				price.putExtra("mile", record.getMileResult());
				price.putExtra("serialNo", serialNo);
				if (isSelf) {
					// The car id is only added for the user's own car, and is read from
					// VehicleLogic's current car record.
					price.putExtra("mine_car_id", Singlton
							.getInstance(VehicleLogic.class)
							.getCurrentCarCord().getMine_car_id());
				}
				startActivity(price);
			}
		}

			break;

		case R.id.beat_content: {
			// 油耗分析
			if (record != null) {
				Intent fuel = new Intent(context,
						RecordFuelActivity.class);
				fuel.putExtra("serialNo", serialNo);
				fuel.putExtra("sT", record.getStartTime() + "");
				fuel.putExtra("eT", record.getEndTime() + "");
				// The average fuel figure is formatted with RecordLogic.numFormat1 before it is
				// passed as a string.
				fuel.putExtra("oil", RecordLogic.numFormat1.format(record.getAvgFuel()) + "");

				startActivity(fuel);

			}
		}

			break;
		case R.id.smooth_content: {
			// 驾驶分析
			if (record != null) {
				Intent smooth = new Intent(context,
						RecordSmoothActivity.class);
				smooth.putExtra("serialNo", serialNo);
				smooth.putExtra("sT", record.getStartTime() + "");
				smooth.putExtra("eT", record.getEndTime() + "");
				smooth.putExtra("dT", record.getDrivetime() + "");
				// The average speed is passed as the text already shown on screen, not recomputed
				// from the record.
				smooth.putExtra("speed", avgSpeed.getText().toString());

				startActivity(smooth);
			}
		}

			break;

		case R.id.idle_layout: {
			// 怠速分析
			if (record != null) {
				Intent idle = new Intent(context,
						RecordIdleActivity.class);
				idle.putExtra("serialNo", serialNo);
				idle.putExtra("sT", record.getStartTime() + "");// 时间格式
				idle.putExtra("eT", record.getEndTime() + "");
				// The "dT" extra here carries the displayed idle percentage, whereas the smooth
				// screen gets the drive time under the same key.
				idle.putExtra("dT", idle_percent.getText().toString());
				idle.putExtra("iT", record.getIdleTime() + "");
				idle.putExtra("co2", record.getCo2());
				idle.putExtra("data", record);

				startActivity(idle);
			}
		}
			break;
		case R.id.co2_layout: {
			// Co2解释
			if (record != null) {
				Intent co2 = new Intent(context,
						RecordIdleActivity.class);
				// The CO2 explanation reuses RecordIdleActivity and tells the two uses apart by
				// the "co2" flag extra.
				co2.putExtra("flag", "co2");
				co2.putExtra("data", record);
				startActivity(co2);
			}
		}
			break;
		case R.id.amount_content: {

			// 领红包
			if (record != null) {
				InterfaceDao dao = new InterfaceDao();
				// Fetches the red-package page address from configuration and then appends the
				// trip id; a null result or a failed lookup opens nothing.
				dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {

					@Override
					public void searchActionSuccess(String result) {
						if (result!=null) {
							Intent intent = new Intent(context,
									RedPackageShowActivity.class);
							intent.putExtra("web_url", result + "&trip_id=" + record.getTripId());
							intent.putExtra("amount",
									record.getAmount() + "");
							intent.putExtra("hongbao_id",
									record.getAmountId() + "");

							intent.putExtra("isMine", isSelf);
							
							// The tips text fills R.string.red_package_tips with the trip's start
							// time formatted by DateUtil.
							intent.putExtra("text", String.format(GoloApplication.context.getString(R.string.red_package_tips), DateUtil.getTimeByTimeStampMillis(Long.parseLong(record.getStartTime() + ""))));
							startActivity(intent);
						}
					}

					@Override
					public void searchActionFaile() {
					}
				});
				
				

			}
		}
			break;
		// 地图上的按钮
		case R.id.big:
			// The zoom buttons go directly to the base activity's zoom helpers.
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();

			break;

		// 行程回放

		case R.id.record_play_l:
			if (record != null) {
				Intent play = new Intent(context,
						RecordMapPlayActivity.class);
				play.putExtra("serialNo", serialNo);
				// Playback only needs the serial number and the trip id; RecordMapPlayActivity
				// loads the points itself.
				play.putExtra("id", record.getTripId() + "");

				startActivity(play);
			}

			break;

		case R.id.btnSure:
			// The popup is dismissed first; the trimmed text is then sent as the trip's new
			// remark.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (etxtContent.getText().toString().trim() != null
					|| record != null) {
				intefaces.setTripRemark(record.getTripId(), etxtContent
						.getText().toString().trim(),
						new HttpResponseEntityCallBack<String>() {
							
							@Override
							public void onResponse(int stateType, int cmdCode, int code,
									String msg, String result) {
								// Only a result of "1" counts as success. It stores the field's
								// current text into the record and sets isChangeRemark so that
								// leftClick reports the change.
								if (result != null && result.equals("1")) {
									record.setRemark(etxtContent
											.getText().toString());//设置新的备注
									isChangeRemark=true;
									Toast.makeText(context,
											getString(R.string.change_success),
											100).show();
								}
								
							}
						});

			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void leftClick() {
		// Result 300 with the "remark" extra is set only after a successful edit; otherwise no
		// result is set.
		if (isChangeRemark) {//修改了备注，则返回页面刷新
			Intent intent = new Intent();
			intent.putExtra("remark", record.getRemark());
			setResult(300, intent);
		}
		GoloActivityManager.create().finishActivity(this);
	}

	/**
	 * 获取单个行程的封装
	 * 
	 * @param ids
	 */
	public void getSingleData(String ids) {

		// ids is the intent's tripId. The response dismisses the progress dialog opened in
		// onMapLoadResult.
		intefaces.getRecordData(ids,
				new HttpResponseEntityCallBack<List<RecordInfo>>() {
					@Override
					public void onResponse(int stateType, int cmdCode, int code,
							String msg, List<RecordInfo> data) {
						GoloProgressDialog
								.dismissProgressDialog(RecordMapActivity.this.context);
						switch (stateType) {
						case 4:
							if (data != null && data.size() > 0
									&& !RecordMapActivity.this.isFinishing()) {
								// Only the first returned trip is used. It must replace record
								// before calcuateRecordInfo and setHead run, and the route request
								// is then made with its times.
								record = data.get(0);
								RecordLogic.calcuateRecordInfo(record);
								setHead();
								intefaces.getHistoryPosition(serialNo,
										record.getDate(),
										record.getStartTime() + "",
										record.getEndTime() + "",
										new callback());
							} else {
								// No data, or an activity that is already finishing, shows the
								// route error and calls GoloActivityManager's no-argument
								// finishActivity.
								Toast.makeText(context, R.string.erro_route,
										100).show();
								GoloActivityManager.create().finishActivity();
							}
							break;

						default:
							break;
						}

					}

				});
	}

	private void hideAndDelete(final int type) {
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);
		// type is sent as a string: 0 delete, 1 hide, 2 cancel-hide. Inside the callback, flag is
		// the int response parameter, which shadows the String field and picks the branch.
		intefaces.hideOrDeleteTrip(serialNo, record.getTripId(), type + "",
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateType, int flag, int code,
							String msg, String result) {
						GoloProgressDialog
								.dismissProgressDialog(RecordMapActivity.this.context);
						switch (stateType) {
						case 4:
							if (!RecordMapActivity.this.isFinishing()) {
								// When flag is 0, only a result of exactly "0" shows success, sets
								// result 100 and finishes; null or "-1" shows failure. A value
								// such as "201" passes the outer test but not the inner one, so
								// nothing is shown.
								if (flag == 0) {
									if (result != null
											&& (!result.equals("-1")
													|| result.equals("201") || result
														.equals("0"))) {
										if (!result.equals("201")
												&& result.equals("0")) {
											Toast.makeText(
													RecordMapActivity.this.context,
													getString(R.string.delete_ok),
													100).show();
											setResult(100);

											GoloActivityManager.create()
													.finishActivity();
										}
									} else {
										Toast.makeText(
												RecordMapActivity.this.context,
												getString(R.string.deleteFailed),
												100).show();
									}
									// This break leaves the switch directly, skipping the later
									// branches.
									break;
								} else if (flag == 2) {
									//取消隐藏
									if ("0".equals(result)) {
										hideFlag = false;
										// 取消隐藏成功，图标变成隐藏
										((ImageView) title_right_layout
												.getChildAt(3))
												.setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_icon);// 再转为隐藏图标

										Toast.makeText(
												RecordMapActivity.this.context,
												getString(R.string.group_activity_string_cancel),
												100).show();
									} else {
										Toast.makeText(
												RecordMapActivity.this.context,
												getString(R.string.group_activity_string_cancel_fal),
												100).show();
									}
									break;

								} else {
									// 隐藏
									if (result != null
											&& (!result.equals("-1")
													|| result.equals("201") || result
														.equals("0"))) {
										// Hiding uses the same result tests as delete; only "0"
										// sets hideFlag and swaps in the cancel-hide icon.
										if (!result.equals("201")
												&& result.equals("0")) {
											Toast.makeText(
													RecordMapActivity.this.context,
													getString(R.string.hide_sucess),
													100).show();
											hideFlag = true;
											((ImageView) title_right_layout
													.getChildAt(3))
													.setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);// 转为取消隐藏图标

										}

									} else {
										Toast.makeText(
												RecordMapActivity.this.context,
												getString(R.string.hide_fail),
												100).show();
									}
								}
							}
							break;
						default:
							break;
						}

					}

				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The interface object is released after the base class teardown, once no more callbacks
		// are wanted.
		intefaces.destroy();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onMarkerClick(int isStart, String title, LcLatlng lcat) {
		// The info window content is a plain white button with black text and 2dp padding on each
		// side.
		Button localButton = new Button(context);
		localButton.setBackgroundResource(R.color.white);
		localButton.setTextColor(Color.parseColor("#000000"));
		localButton.setPadding(WindowUtils.dip2px(2.0F),
				WindowUtils.dip2px(2.0F), WindowUtils.dip2px(2.0F),
				WindowUtils.dip2px(2.0F));
		// isStart 0 shows the start time and departure; any other value shows the end time and
		// destination, both formatted MM-dd HH:mm in GMT8.
		if (isStart == 0) {
			localButton.setText(DateUtil.getTimeByTimeStampMillis(
					record.getStartTime(), "MM-dd HH:mm", DateUtil.GMT8)
					+ "\n" + record.getDeparture());
			mMapManager.showWindow(lcat, localButton);
		} else {
			localButton.setText(DateUtil.getTimeByTimeStampMillis(
					record.getEndTime(), "MM-dd HH:mm", DateUtil.GMT8)
					+ "\n" + record.getDestination());
			mMapManager.showWindow(lcat, localButton);
		}
	}

	@Override
	public void onClick(int id) {
		// The menu is closed before any action runs, including the ones that open other screens.
		menu.dismissShareMenu();
		switch (id) {
		case 0:// 发送给golo好友
			sendGolo(0);
			break;

		case 1:// 发送到车友群
			sendGolo(1);
			break;

		case 2: {// 微信朋友
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			// The WeChat share uses the display URL and fills R.string.sends_route with an empty
			// name slot.
			WechatParams.setUrl(record.getDisPlayUrl());
			WechatParams.setText(String.format(
					getString(R.string.sends_route), "",
					record.getDeparture(), record.getDestination()));
			WechatParams
					.setImageUrl("http://file.api.dbscar.com/face/def/g2x.jpg");
			// The share type value 4 is passed to the SDK unchanged.
			WechatParams.shareType = 4;
			ShareSdkManager.getInstance().shareToPlatform(context,
					Wechat.NAME, WechatParams);
			break;
		}
		case 3: {// qq空间
			QZone.ShareParams QZoneParams = new QZone.ShareParams();
			QZoneParams.setText(String.format(
					getString(R.string.sends_route), "",
					record.getDeparture(), record.getDestination()));
			QZoneParams.setSiteUrl(record.getDisPlayUrl());
			QZoneParams.setSite(getString(R.string.share_webo_wx));
			QZoneParams.setShareType(4);
			QZoneParams.setTitle(getString(R.string.share_webo_wx));
			// QZone gets the share URL as its title link, while the site URL uses the display URL.
			QZoneParams.setTitleUrl(record.getShareUrl());
			QZoneParams
					.setImageUrl("http://file.api.dbscar.com/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context,
					QZone.NAME, QZoneParams);

			break;
		}
		case 4: {// QQ 好友
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setTitleUrl(record.getDisPlayUrl());
			QQParams.setText(String.format(
					getString(R.string.sends_route), "",
					record.getDeparture(), record.getDestination()));
			QQParams.setImageUrl("http://file.api.dbscar.com/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context,
					QQ.NAME, QQParams);
			break;
		}

		case 5:// 微信朋友圈
			showChartAndWeibo(true);
			break;

		case 6:// 短信分享邀请好友
			// Contact selection comes back to onActivityResult with request code 200.
			showActivityForResult(this, MobileSelectActivity.class, 200);
			break;

		case 7:// 新浪微博
			showChartAndWeibo(false);
			break;
		}

	}

	/**
	 * 发送邀请
	 * 
	 * @param shareType 0 golo好友，其他 车友群
	 */
	public void sendGolo(final int shareType) {
		// userInfo is cached. The first call fetches it by serialNo and continues inside the
		// response, while later calls skip the fetch. The friend path needs a non-null result; the
		// group path goes on regardless.
		if (userInfo == null) {
			intefaces.getUserInfo(serialNo,
					new HttpResponseEntityCallBack<UserInfo>() {
						@Override
						public void onResponse(int stateType, int cmdCode,
								int code, String msg, UserInfo result) {

							RecordMapActivity.this.userInfo = result;// 保存下来
							if (shareType == 0) {
								if (result != null) {
									sendGoloFriend();
								}
							} else {
								// 选择车友群
								Intent intent = new Intent(
										RecordMapActivity.this,
										MyCarGroupActivity.class);
								// Opens group selection with flag 17 and type "3"; the chosen ids
								// come back to onActivityResult under request code 100.
								intent.putExtra("flag", 17);
								intent.putExtra("type", "3");
								startActivityForResult(intent, 100);
							}
						}
					});

			return;
		}
		if (shareType == 0) {
			sendGoloFriend();
		} else {
			// 选择车友群
			Intent intent = new Intent(context,
					MyCarGroupActivity.class);
			intent.putExtra("flag", 17);
			intent.putExtra("type", "3");
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * 发送GOLO好好友
	 */
	public void sendGoloFriend() {
		try {
			ChatMessage message = new ChatMessage();
			// Builds a single-room chat message with status init and flag read. Its time is the
			// local clock plus MessageParameters.server_time_deviation.
			message.setRoomType(MessageParameters.Type.single.name());
			message.setSpeakerId(ApplicationConfig.getUserId());
			message.setStatus(ChatMessage.STATUS.init.name());
			message.setFlag(ChatMessage.FLAG.read.name());
			message.setType(1);
			message.setTime(System.currentTimeMillis()
					+ MessageParameters.server_time_deviation);
			// userInfo is non-null here, because sendGolo only calls this after a cached or
			// freshly fetched user was found.
			String messageText = String.format(
					getString(R.string.sends_route),
					userInfo.getNick_name(), record.getDeparture(),
					record.getDestination());
			message.setText(messageText);

			JSONObject object = new JSONObject();
			object.put("sn", serialNo);
			object.put("id", record.getTripId());
			// The "milestone" JSON content holds the serial number and trip id, so the receiver
			// can open the trip.
			message.putContentJsonObject("milestone", object);

			// 跳转到最近联系人界面
			Intent forwardIntent = new Intent(context,
					RecentlyChatActivity.class);// 选择转发对象
			// Nothing is sent here: the message is handed to RecentlyChatActivity as "forward",
			// and the recipient is picked there.
			forwardIntent.putExtra("forward", message);
			startActivity(forwardIntent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送GOLO车友群
	 * 
	 * @param id 群id列表
	 */
	public void sendGoloGroup(List<String> id) {
		String messageText;
		// 是否是自己的行程，自己则不加名字
		if (userInfo != null
				&& !userInfo.getUser_id().equals(
						ApplicationConfig.getUserId())) {
			// 不是自己的行程
			messageText = String.format(getString(R.string.sends_route), userInfo.getNick_name()+"的",
					record.getDeparture(), record.getDestination());
		} else {
			messageText = String.format(getString(R.string.sends_route), "",
					record.getDeparture(), record.getDestination());
		}

		// Joins the ids with commas and drops the trailing one, so ["12","34"] becomes "12,34".
		// The list must be non-empty, which onActivityResult checks before calling.
		StringBuilder builder = new StringBuilder();
		for (String ids : id) {
			builder.append(ids).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);// 删除最后一个逗号
		SendMessageTask message = new SendMessageTask();
		try {
			// The id list itself is passed as the group targets, together with the trip id and
			// serial number.
			message.sendMilestoneMessage(id,// 发送到群
					messageText, record.getTripId(), serialNo, MessageParameters.Type.group,
					new SendTask.Callback() {
						@Override
						public void sendSuccessfully() {
							// The success toast is posted with runOnUiThread, so it runs on the UI
							// thread whichever thread reports success.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,
											getString(R.string.share_send_suc),
											100).show();
								}
							});
						}

						@Override
						public void sendFailed() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信和微博的分享
	 */

	private void showChartAndWeibo(boolean chart) {
		// Wechat.ShareParams only holds the text and URL here; true sends them to WeChat friends
		// and false to Sina Weibo.
		Wechat.ShareParams WechatParams = new Wechat.ShareParams();
		WechatParams.text = getString(R.string.share_webo_wx);
		WechatParams.url = record.getDisPlayUrl();
		if (chart) {
			ShareSdkManager.getInstance().shareToWxfriends(this,
					WechatParams.text,
					"http://file.api.dbscar.com/face/def/g2x.jpg",
					WechatParams.url);

		} else {
			ShareSdkManager.getInstance().shareToSinaWeibo(this,
					WechatParams.text,
					"http://file.api.dbscar.com/face/def/g2x.jpg",
					WechatParams.url);
		}

	}

	/**
	 * 弹出Dialog确定
	 * 
	 * @param hideOrDe
	 *            0 删除，1 隐藏，2 取消隐藏(不弹框)
	 */
	private void sureDialog(final int hideOrDe) {
		// Nothing happens while the activity is finishing.
		if (!isFinishing()) {
			// Cancel-hide runs immediately; delete and hide first wait for the user to confirm in
			// SuggestedDialog.
			if (hideOrDe == 2) {
				hideAndDelete(hideOrDe);
			} else {
				SuggestedDialog dialog = new SuggestedDialog(context,
						0,
						new SuggestedDialog.DialogListener() {
							@Override
							public void onSumit(int posionts) {
								RecordMapActivity.this
										.hideAndDelete(hideOrDe);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						});
				// The title and buttons are set after show, and the title depends on whether this
				// is a delete or a hide.
				dialog.show();
				if (hideOrDe == 0) {
					dialog.setTitle(R.string.delete_record);
				} else {
					dialog.setTitle(R.string.hide_record);
				}
				dialog.setCancelButton(R.string.cancle);
				dialog.setSubmitButton(R.string.maintenance_record_ok, 1);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The group choice returns with request and result code 100; a null or empty id list is
		// ignored.
		if (requestCode == 100 && resultCode == 100) {
			List<String> id = (List<String>) data
					.getSerializableExtra("id");
			if (id == null || id.size() == 0) {
			} else {
				sendGoloGroup(id);

			}
		} else if (requestCode == 200 && resultCode == 200) {
			// Contacts chosen for code 200 receive a text message built from the route string
			// followed by the display URL.
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager
						.startPhoneMessege(RecordMapActivity.this,
								inviteList,
								String.format(
										getString(R.string.sends_route), "",
										record.getDeparture(),
										record.getDestination())
										+ record.getDisPlayUrl());
			}
		}

	}

	private class driverCallback implements
			HttpResponseEntityCallBack<RecordDriverList> {
		@Override
		public void onResponse(int stateType, int cmdCode, int code, String msg,
				RecordDriverList data) {

			// The progress dialog is dismissed here as well, for every stateType.
			GoloProgressDialog.dismissProgressDialog(context);
			switch (stateType) {
			case 4:
				if (data != null && !RecordMapActivity.this.isFinishing()) {
					driverData = data;
					List<RecordDriver> drivers = data.getDriver();
					int num = 0;
					if (drivers != null && drivers.size() > 0) {

						// Removes the emergency_gear_count and speeding_count entries in place, so
						// driverData loses them too, and adds up the rest. Example:
						// {emergency_gear_count 3, speeding_count 1, two others 2 and 4} gives 6
						// and leaves two entries.
						for (Iterator<RecordDriver> chk_it = drivers.iterator(); chk_it
								.hasNext();) {
							RecordDriver t = chk_it.next();
							if (t.getName().equals("emergency_gear_count")
									|| t.getName().equals("speeding_count")) {
								chk_it.remove();// 超速和急加减速不算在汽车驾驶分析次数中
							} else {
								num += t.getNum();
							}
						}

						// 除了超速及急加减速，剩下的总共为驾驶分析的总和
						if (num != 0) {
							driver_score.setText(num + "");
							score_content.setVisibility(View.VISIBLE);
						}
					}
				}
				break;

			default:
				break;
			}
		}

	}

	private class callback implements
			HttpResponseEntityCallBack<List<RecordPlayGps>> {

		@Override
		public void onResponse(int stateType, int flag, int code, String msg,
				List<RecordPlayGps> data) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (stateType) {
			case 4:
				// Points are only drawn when flag is 0 and the activity is still active; any other
				// flag with stateType 4 does nothing.
				if (flag == 0 && !RecordMapActivity.this.isFinishing()) {
					if (data != null && data.size() > 0) {
						ArrayList<LcLatlng> lc = new ArrayList<LcLatlng>();
						for (RecordPlayGps recordPlayGps : data) {
							lc.add(recordPlayGps.getPoint());
						}
						RouteOption option = new RouteOption();
						// Route correction is turned on, and the start and car icons are set
						// before drawRecordHistory draws the point list.
						if(option!=null&&RecordMapActivity.this.mMapManager!=null){
							option.setNeedcorrect(true);
							option.setRouteData(lc);
							option.setStartIcon(R.drawable.map_record_start);
							option.setCarOnLineIcon(R.drawable.map_my_car);
							mMapManager.drawRecordHistory(option);
						}
						
					} else {
						// An empty point list shows the no-GPS toast and falls back to the current
						// location.
						Toast.makeText(context, getString(R.string.no_gps), 100)
								.show();
						requestLocation();
					}
				}
				break;

			default:
				// Any stateType other than 4 also falls back to requesting the current location.
				requestLocation();
				break;
			}

		}

	}

}
