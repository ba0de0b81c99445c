/*
 * Shows a two-page ranking screen, one page keyed by a day and one by a month, each a
 * CarRankingFragment built with the current car's serial number and its page index. The integer
 * querty holds the selected ranking type. It starts at 6 or at the intent's "dataType", is changed
 * by the title and right-button pop-up menus, and is reset when page 1 settles on the group car
 * activity ranking. Every change of ranking type cancels pending HTTP requests for this context
 * and calls clearData(null) on both fragments. A date picked from a tab calls clearData with that
 * date on the current page only. The current car is read once in onCreate and later decides
 * whether car-specific rankings may be chosen.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.CarRankingFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RecordRankActivity extends SlidingAroundableActivity implements
		PagerSlidingTabStrip.OnTabClickable, CustomOnPageChangeListener {

	/** 左方按钮 */
	private LinearLayout title_left_layout;

	/** 标题 */
	private TextView title_car;
	/** 右方按钮 */
	private TextView right_btn;
	/** 底部滚动标签 */
	public PagerSlidingTabStrip tab;
	/**
	 * Created in onCreate and released by destroy() in onDestroy.
	 */
	public RecordIntefaces interfaces;
	/**
	 * Current car read once in onCreate; it may be null, in which case seriNo stays empty and
	 * picking car filters 2 to 4 opens the vehicle config screen instead.
	 */
	private CarCord car;
	public CommonInfoManager commonInfo;
	private String seriNo = "";
	// 排行查询类型
	public int querty = 6;
	/**
	 * Holds exactly two fragments, index 0 for the daily page and 1 for the monthly page; tabClick
	 * indexes this list by the pager's current item.
	 */
	private ArrayList<CarRankingFragment> fragment;
	private String[] title;
	// 当前标题
	private String currentTile;
	/**
	 * Car-filter labels from R.array.rank_car; entries 0 to 4 map to querty 4, 7, 8, 9 and 14 in
	 * the pop-up handler, so the array needs at least five entries.
	 */
	private String[] carType;
	private View tiitle_content;
	/**
	 * Replaced on every popupWindow call; item listeners dismiss whichever window this field holds
	 * when they are clicked.
	 */
	PopupWindow popupWindow;
	/**
	 * Currently selected car-filter label; the pop-up menus skip any entry equal to it or to
	 * currentTile.
	 */
	private String carTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.context = this;
		// The car is fetched before the fragments are built because setData copies seriNo into
		// their arguments.
		this.car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		commonInfo = new CommonInfoManager();
		if (car != null) {
			seriNo = car.getSerial_no();
		}
		// dataType arrives as a string extra; a non-numeric value makes parseInt throw, so the
		// activity fails to start.
		if (getIntent().hasExtra("dataType")) {
			querty = Integer.parseInt(getIntent().getStringExtra("dataType"));
		}
		this.interfaces = new RecordIntefaces(this);
		this.fragment = new ArrayList<CarRankingFragment>();
		this.fragment.add(CarRankingFragment.newInstance(setData(0)));
		this.fragment.add(CarRankingFragment.newInstance(setData(1)));
		this.title = resources.getStringArray(R.array.rank);
		this.carType = resources.getStringArray(R.array.rank_car);
		// Defaults to the first entries; the switch below may override both.
		this.currentTile = this.title[0];
		this.carTitle = this.carType[0];
		this.tiitle_content = getLayoutInflater().inflate(
				R.layout.rank_main_title, null);
		this.title_car = (TextView) tiitle_content
				.findViewById(com.renvenix.golo3.map.R.id.title_car);
		this.title_car.setOnClickListener(this);
		this.right_btn = (TextView) tiitle_content.findViewById(R.id.right_btn);
		this.right_btn.setOnClickListener(this);
		this.title_left_layout = (LinearLayout) tiitle_content
				.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		this.title_left_layout.setOnClickListener(this);
		// new String[2] gives the adapter two empty page titles; the tab texts are set below as
		// dates.
		this.initSlidableFragment(tiitle_content, new RecordFragmentAdapter(
				super.getSupportFragmentManager(), super.context,
				new String[2], this.fragment));
		this.tab = super.getTabView();
		// Tab 0 shows a day as yyyy-MM-dd and tab 1 a month as yyyy-MM, both derived by DateUtil
		// from the current time; tabClick later hands these texts to the date pickers as initial
		// values.
		super.getTabView().setTabLayoutText(
				0,
				0,
				DateUtil.getSimpleDateFormat("yyyy-MM-dd",
						DateUtil.getBeforeTimeMs(System.currentTimeMillis())));
		super.getTabView().setTabLayoutText(
				1,
				0,
				DateUtil.getSimpleDateFormat("yyyy-MM",
						DateUtil.getBeforMonth()));
		super.getTabView().setTabClick(this);
		super.getTabView().setScrllo(false);
		super.setOnPageChangeListener(this);
		this.title_car.setText(this.currentTile);
		this.title_car.setCompoundDrawablesWithIntrinsicBounds(null, null,
				this.resources.getDrawable(R.drawable.pull_down), null);
		this.title_car.setCompoundDrawablePadding(20);
		this.right_btn.setCompoundDrawablesWithIntrinsicBounds(null, null,
				this.resources.getDrawable(R.drawable.pull_down), null);
		this.right_btn.setCompoundDrawablePadding(20);
		// A limit of 3 exceeds the two pages, so neither fragment is torn down when swiping.
		super.getPagerView().setOffscreenPageLimit(3);

		// Maps an incoming dataType to its title; types 4 and 14 also show the car-filter button
		// preset to carType[4]. Any other value, including the default 6, keeps title[0].
		switch (querty) {
		case 4:
			this.title_car.setText(getString(R.string.map_trip_avg_fuel));
			carTitle = carType[4];
			right_btn.setText(carType[4]);
			right_btn.setVisibility(View.VISIBLE);
			break;
		case 12:
			this.title_car.setText(getString(R.string.group_car_activity));
			break;
		case 5:
			this.title_car.setText(getString(R.string.trip_total_time));
			break;
		case 10:
			this.title_car.setText(getString(R.string.trip_amount));
			break;
		case 11:
			this.title_car.setText(getString(R.string.map_trip_avg_speed));
			break;
		case 13:
			this.title_car.setText(getString(R.string.record_report_mile_good));
			break;
		case 14:
			this.title_car.setText(getString(R.string.map_trip_avg_fuel));
			carTitle = carType[4];
			right_btn.setText(carType[4]);
			right_btn.setVisibility(View.VISIBLE);
			break;
		}
		// Re-read so the pop-up's skip check compares against the title actually displayed.
		this.currentTile = this.title_car.getText().toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;
		case com.renvenix.golo3.map.R.id.title_car:
			// Type 1 lists ranking kinds; type 2 lists car filters.
			this.popupWindow(1);
			break;
		case R.id.right_btn:
			this.popupWindow(2);
			break;
		default:
			break;
		}
	}

	/** 监听右侧按钮的点击事件 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
	}

	/** 弹出菜单 */
	private void popupWindow(final int type) {
		ScrollView scrollView = new ScrollView(RecordRankActivity.this);
		scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
		LinearLayout linearlayout = new LinearLayout(RecordRankActivity.this);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearlayout);
		int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		// Type 1 uses rank on page 0 and rank2 on page 1; any other type uses rank_car.
		String[] titles = null;
		if (type == 1) {
			if (getPagerView().getCurrentItem() == 0) {
				titles = resources.getStringArray(R.array.rank);
			} else {
				titles = resources.getStringArray(R.array.rank2);
			}
		} else {
			titles = resources.getStringArray(R.array.rank_car);
		}
		// Entries matching the shown title or car filter are skipped, so the menu offers only
		// changes; the tag keeps the original array index even after skips.
		for (int i = 0; i < titles.length; i++) {
			if (currentTile.equals(titles[i])) {
				continue;
			}
			if (carTitle.equals(titles[i])) {
				continue;
			}
			final TextView textView = new TextView(RecordRankActivity.this);
			textView.setTag(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			textView.setPadding(padding, padding, padding, padding);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			textView.setText(titles[i]);
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			linearlayout.addView(textView, layoutParams);
			// A 1-pixel-high gray divider follows every item.
			View view = new View(RecordRankActivity.this);
			view.setBackgroundResource(R.color.light_gray);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			linearlayout.addView(view, lp);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Items are matched by displayed text, not by tag, so menu labels must equal
					// these string resources or carType entries. An unmatched label leaves querty
					// unchanged but still clears the fragments.
					if (textView.getText().toString()
							.equals(getString(R.string.total_mileage))) {
						querty = 6;
						right_btn.setVisibility(View.GONE);
					} else if (textView.getText().toString()
							.equals(getString(R.string.trip_total_time))) {
						querty = 5;
						right_btn.setVisibility(View.GONE);
					} else if (textView.getText().toString()
							.equals(getString(R.string.map_trip_avg_fuel))) {
						// For average fuel, the car-filter button is reset to carType[0] and shown
						// only when a user is logged in and a serial number exists; otherwise the
						// button keeps its previous visibility.
						querty = 4;
						if (!Singlton.getInstance(UserInfoManager.class)
								.checkIsLogin() || seriNo == null
								|| seriNo.equals("")) {
						} else {
							carTitle = carType[0];
							right_btn.setText(carType[0]);
							right_btn.setVisibility(View.VISIBLE);
						}
					} else if (textView.getText().toString()
							.equals(getString(R.string.map_trip_avg_speed))) {
						querty = 11;
						right_btn.setVisibility(View.GONE);
					} else if (textView.getText().toString()
							.equals(getString(R.string.trip_amount))) {
						right_btn.setVisibility(View.GONE);
						querty = 10;
					} else if (textView.getText().toString()
							.equals(getString(R.string.group_car_activity))) {
						querty = 12;
						right_btn.setVisibility(View.GONE);
					} else if (textView.getText().toString()
							.equals(getString(R.string.record_report_mile_good))) {
						querty = 13;
						right_btn.setVisibility(View.GONE);
					} else if (textView.getText().toString()
							.equals(carType[0])) {
						querty = 4;
					} else if (textView.getText().toString()
							.equals(carType[1])) {
						querty = 7;
					} else if (textView.getText().toString()
							.equals(carType[2])) {
						// Car filters 2 to 4 need car type or displacement data. When it is
						// missing, the vehicle config screen opens with isIncomplete and the
						// handler returns early, leaving querty, the fragments and the open menu
						// unchanged.
						if (car == null || CommonUtils.isEmpty(car.getCar_type_id())) {
							Intent intent = new Intent(RecordRankActivity.this,
									VehicleConfigInfoModifyActivity.class);
							intent.putExtra("isIncomplete", true);
							startActivity(intent);
							return;
						}
						querty = 8;
					} else if (textView.getText().toString()
							.equals(carType[3])) {
						if (car == null || CommonUtils.isEmpty(car.getCar_displacement())) {
							Intent intent = new Intent(RecordRankActivity.this,
									VehicleConfigInfoModifyActivity.class);
							intent.putExtra("isIncomplete", true);
							startActivity(intent);
							return;
						}
						querty = 9;
					} else if (textView.getText().toString()
							.equals(carType[4])) {
						if (car == null || CommonUtils.isEmpty(car.getCar_displacement())) {
							Intent intent = new Intent(RecordRankActivity.this,
									VehicleConfigInfoModifyActivity.class);
							intent.putExtra("isIncomplete", true);
							startActivity(intent);
							return;
						}
						querty = 14;
					}
					// Pending requests for this context are cancelled before both fragments are
					// cleared with a null date.
					HttpMsgCenter.cancelRequests(context);
					for (CarRankingFragment fragmentss : fragment) {
						fragmentss.clearData(null);
					}

					// Type 1 updates the ranking title and type 2 the car-filter label; the chosen
					// entry is then skipped in later menus.
					if (type == 1) {
						currentTile = textView.getText().toString();
						title_car.setText(currentTile);
					} else {
						carTitle = textView.getText().toString();
						right_btn.setText(carTitle);
					}

					popupWindow.dismiss();
				}
			});
		}
		// The width is one third of the screen width and the height wraps the items; the
		// background drawable, together with outside-touchable, lets a touch outside dismiss the
		// window.
		popupWindow = new PopupWindow(scrollView,
				WindowUtils.getScreenWidthAndHeight()[0] / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Anchored below the button that opened it.
		if (type == 1) {
			popupWindow.showAsDropDown(title_car);
		} else {
			popupWindow.showAsDropDown(right_btn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.interfaces.destroy();
	}

	@Override
	public void tabClick(final int id) {
		// Tapping the tab of a page that is not current only switches pages; tapping the current
		// page's tab opens a date picker seeded with that tab's text.
		switch (id) {
		case 0:
			if (getPagerView().getCurrentItem() == 0) {
				TimePickerDialog lTimePickerDialog = new TimePickerDialog(context,
						new TimePickerDialog.OnConfrimListen() {

							@Override
							public void handlerTime(String time) {

								// A comparTime result of 1 shows date_not_accord and 0 shows
								// no_statistics; any other result updates the tab text and reloads
								// only the current fragment with the chosen date.
								int i = DateUtil.comparTime(
										time,
										DateUtil.convertDateToString(new Date(
												System.currentTimeMillis())),
										"yyyy-MM-dd");

								if (i == 1) {
									Toast.makeText(
											RecordRankActivity.this.context,
											getString(R.string.date_not_accord),
											100).show();
								}else if(i == 0){
									Toast.makeText(
											RecordRankActivity.this.context,
											getString(R.string.no_statistics),
											100).show();
								} else {
									RecordRankActivity.this
											.getTabView()
											.setTabLayoutText(
													0,
													0,
													time);

									RecordRankActivity.this.fragment.get(
											RecordRankActivity.this
													.getPagerView()
													.getCurrentItem())
											.clearData(time);
								}
							}
						}, getTabView().getTabLayoutText(0, 0));
				lTimePickerDialog.show();
			} else {
				getPagerView().setCurrentItem(0);
			}
			break;
		case 1:
			if (getPagerView().getCurrentItem() == 1) {
				TimePickerDialog lTimePickerDialog = new TimePickerDialog(context,
						new TimePickerDialog.OnConfrimListen() {

							@Override
							public void handlerTime(String time) {
								// Same flow as tab 0, but compared at yyyy-MM granularity, and
								// "day" is passed as an extra argument to TimePickerDialog.
								int i = DateUtil.comparTime(
										time,
										DateUtil.convertDateToString(new Date(
												System.currentTimeMillis())),
										"yyyy-MM");
								if (i == 1) {
									Toast.makeText(
											RecordRankActivity.this.context,
											getString(R.string.date_not_accord),
											100).show();
								}else if(i == 0){
									Toast.makeText(
											RecordRankActivity.this.context,
											getString(R.string.no_statistics),
											100).show();
								} else {
									RecordRankActivity.this
											.getTabView()
											.setTabLayoutText(
													1,
													0,
													time);

									RecordRankActivity.this.fragment.get(
											RecordRankActivity.this
													.getPagerView()
													.getCurrentItem())
											.clearData(time);
								}
							}
						}, getTabView().getTabLayoutText(1, 0),
						"day");
				lTimePickerDialog.show();
			} else {
				getPagerView().setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds fragment arguments: "serialNo" is seriNo as it stands at call time, so this must run
	 * after onCreate reads the car; "index" is the page position, 0 or 1.
	 */
	public Bundle setData(int postions) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("serialNo", seriNo);
		bundle.putSerializable("index", postions);
		return bundle;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * 切换到第二页时，若当前为车群活跃度排行，则恢复为默认排行类型
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// State 2 is ViewPager's settling state. The reset mirrors a menu pick: it hides the
		// car-filter button, cancels requests, clears both fragments and restores title[0] with
		// querty 6.
		if (arg0 == 2) {
			if (getPagerView().getCurrentItem() == 1) {
				if (currentTile != null
						&& currentTile
								.equals(getString(R.string.group_car_activity))) {
					right_btn.setVisibility(View.GONE);
					querty = 6;
					HttpMsgCenter.cancelRequests(context);
					for (CarRankingFragment fragmentss : fragment) {
						fragmentss.clearData(null);
					}
					title_car.setText(title[0]);
					currentTile = title[0];
				}
			}
		}
	}
}
