/*
 * Shows a vehicle's trip records for one day or one month inside RecordListActivity, with header
 * totals for trips, distance, drive time and fuel. Arguments read in onAttach pick the mode: type
 * 0 loads one day through getOneDay, or paged place records through getLiftData when flag is 2,
 * and type 1 loads month summaries. Pull-down and load-more move the time field forward or back
 * and call getOneDay again. isHeadRefush decides whether new rows go to the front or back of the
 * shared recordTotal list, and isLoad blocks a new request until a caller clears it. Row clicks
 * open a trip map or a day list, and the bottom menu shares shareUrl to chat, groups, social
 * platforms or SMS contacts, with results returning through onActivityResult.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.map.adapter.RecordListAdapter;
import com.renvenix.golo3.map.adapter.RecordSunAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the list's refresh callbacks, row clicks and the bottom share menu's onClick, so one
 * instance takes all input for its list. The host must be a RecordListActivity, because several
 * methods cast context to it to reach tab and down.
 */
public class RecordListFragment extends ViewPagerFragment implements KJRefreshListener,
		AdapterView.OnItemClickListener, BottomMenu.CallBackListener {

	/**
	 * Page state for the flag 2 place-record list. pageNo starts at 0, is sent with each request
	 * and is then overwritten from the response; onLoadMore asks for another page only while
	 * pageNo is below a nonzero pageCount.
	 */
	private int pageCount;
	private int pageNo;

	private RecordListAdapter adapter;
	private RecordIntefaces intefaces;
	private LifeFootPrintLogic lifeFootPrintLogic;
	private String serialNo = "";// 车辆SN
	/**
	 * Day-mode rows, kept newest first across loads. Pull-down results are inserted at the front,
	 * load-more results are appended, and row positions index into this list.
	 */
	private List<RecordInfo> recordTotal;// 记录信息
	/**
	 * The raw list from the latest response in either mode, used by the share check, the report
	 * screen and month-mode row clicks; it stays null until a response arrives.
	 */
	private List<RecordInfo> todayData;// 记录信息
	/**
	 * Index into recordTotal of the row last opened on the trip map, used when that screen returns
	 * a deletion or a new remark.
	 */
	private int needDelete;
	private Context context;// 上下文信息
	private String time;// 记录时间
	private int type;// 标识查询某天--0/某月--1的信息
	/**
	 * Read from the arguments: 2 switches day mode to paged records for itemAddress, and 0 turns
	 * off both pull gestures.
	 */
	private int flag;
	private UserInfo userInfo;

	private KJListView listView;
	private String itemAddress = "";// 地址
	private TextView totalTrip;// 统计行程tv
	private TextView totalTime;// 混合时间
	private TextView totalTime_m;// 混合时间
	private TextView totalMile;// 里程
	private TextView totalFuel;// 油耗
	/**
	 * Taken from the first record of the latest non-empty day or month response and appended to
	 * every share.
	 */
	private String shareUrl = "";
	private TextView mileUnit, unit_m, unit_h, fuelUnit;

	/**
	 * getOneDay sets this and none of its callbacks clear it, so every caller that wants a fresh
	 * request sets it to false first.
	 */
	private boolean isLoad = false;
	private boolean isHeadRefush;// 判断是刷新还是加载
	/**
	 * Becomes true on the first pull gesture and stays true; after that, loads no longer show the
	 * blocking progress view.
	 */
	private boolean isLoadMoreAndRe = false;

	private BottomMenu menu;

	/**
	 * The bundle must carry type, flag and serialNo, plus date when type is 0 and item_address
	 * when flag is 2, because onAttach reads them without checks.
	 */
	public static RecordListFragment newInstance(Bundle bundle) {
		RecordListFragment libDebugFragment = new RecordListFragment();
		libDebugFragment.setArguments(bundle);
		return libDebugFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		intefaces = new RecordIntefaces(context);
		lifeFootPrintLogic = LifeFootPrintLogic.getInstance(activity);

		// Type 0 starts at the passed day; any other type starts at the current month. Either way
		// the value is also written into the host's tab label, which is why the host cast must
		// succeed.
		type = getArguments().getInt("type");
		flag = getArguments().getInt("flag");
		serialNo = getArguments().getString("serialNo");
		if (type == 0) {
			time = getArguments().getString("date");
			((RecordListActivity) context).tab.setTabLayoutText(0, 0, time);
			if (flag == 2) {
				itemAddress = getArguments().getString("item_address");
			}
		} else {
			time = DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis());
			((RecordListActivity) context).tab.setTabLayoutText(1, 0,
					DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis()));
		}
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// recordTotal is created once here and never reassigned, so refrushDate, the clear calls
		// and the adapter always share the same list.
		recordTotal = new ArrayList<RecordInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View root = loadView(R.layout.record_list, container, context);
		initView(root);
		listView.setOnRefreshListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// The first load depends on the mode. Day mode with flag 2 fetches place records with
		// pull-down off, other day modes fetch the day, and month mode starts no request here.
		if (type == 0) {
			if (flag == 2) {
				listView.setPullRefreshEnable(false);
				getLiftData();
			} else
				getOneDay();
		}
		// Flag 0 disables both gestures after the load above has started, leaving one fixed list;
		// month-mode row clicks open RecordListActivity with flag 0.
		if (getArguments().getInt("flag") == 0) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported under the same class name in onResume and onPause, so the
		// analytics service can pair them.
		StatService.onPageStart(getActivity(), RecordListFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), RecordListFragment.class.getName());// 放在onPause()中
	}

	/**
	 * Must run before any load, because the response handlers write to listView and to the total
	 * views found here.
	 */
	public void initView(View root) {
		listView = (KJListView) root.findViewById(com.renvenix.golo3.map.R.id.listView);
		totalFuel = (TextView) root.findViewById(R.id.total_fuel);
		totalTrip = (TextView) root.findViewById(R.id.total_trip);
		totalMile = (TextView) root.findViewById(R.id.total_mile);
		totalTime = (TextView) root.findViewById(R.id.total_time);
		totalTime_m = (TextView) root.findViewById(R.id.total_time_m);

		mileUnit = (TextView) root.findViewById(R.id.mile_unit);
		unit_m = (TextView) root.findViewById(R.id.unit_m);
		unit_h = (TextView) root.findViewById(R.id.unit_h);
		fuelUnit = (TextView) root.findViewById(R.id.fuel_unit);
		listView.setOnItemClickListener(this);
	}

	public void getOneDay() {
		// Returns at once while a request is in flight, or after one has finished if no caller has
		// reset isLoad.
		if (isLoad) {
			return;
		}
		isLoad = true;
		if (!isLoadMoreAndRe) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		// Day mode sends the chosen day as two second counts in GMT+8, 00:00:00 to 23:59:59, so
		// the server returns trips across the whole day.
		if (type == 0) {
			intefaces.getOneDayMileInfo(
					""
							+ DateUtil.getSecondByTimeStr(time + " 00:00:00",
									"yyyy-MM-dd HH:mm:ss", DateUtil.GMT8),
					""
							+ DateUtil.getSecondByTimeStr(time + " 23:59:59",
									"yyyy-MM-dd HH:mm:ss", DateUtil.GMT8), serialNo,
					new HttpResponseEntityCallBack<List<RecordInfo>>() {
						@Override
						public void onResponse(int state, int businessCode, int msgCode,
								String text, final List<RecordInfo> result) {
							setLoadingProVisible(false);
							todayData = result;

							// Only state 4 is treated as a usable response; any other state just
							// stops the refresh animation and leaves the list as it was.
							switch (state) {
							case 4:
								if (result != null && result.size() > 0 && isAdded()) {
									// Orders records by start time with the latest first, so index
									// 0 is the newest trip and supplies shareUrl. Equal start
									// times compare as equal and keep their received order.
									Collections.sort(result, new Comparator<RecordInfo>() {
										@Override
										public int compare(RecordInfo time1, RecordInfo time2) {
											Date date1 = new Date(time1.getStartTime());
											Date date2 = new Date(time2.getStartTime());
											if (date1 != null && date1.before(date2)) {
												return 1;
											}
											return date2.before(date1) ? -1 : 0;
										}
									});
									shareUrl = result.get(0).getShareUrl();
									refrushDate(result);
								} else {
									// An empty day still gets one placeholder row, dated time,
									// with start and end at that day's midnight. This gives
									// onRefresh and onLoadMore a dated row to step from.
									List<RecordInfo> routeEmpty = new ArrayList<RecordInfo>();
									RecordInfo route = new RecordInfo();
									route.setDate(time);
									route.setStartTime(DateUtil.getSecondByTimeStr(time,
											"yyyy-MM-dd", DateUtil.GMT8));
									route.setEndTime(DateUtil.getSecondByTimeStr(time,
											"yyyy-MM-dd", DateUtil.GMT8));
									routeEmpty.add(route);
									refrushDate(routeEmpty);
								}

								listView.stopRefreshData();

								break;
							default:
								listView.stopRefreshData();
								break;
							}
						}
					});
		} else if (type == 1) {
			// Month mode sets a fresh RecordSunAdapter on every response instead of merging into
			// recordTotal, so paging by month shows only the month just loaded.
			intefaces.getSingleMonthInfo(serialNo, time,
					new HttpResponseEntityCallBack<List<RecordInfo>>() {

						@Override
						public void onResponse(int state, int businessCode, int msgCode,
								String text, List<RecordInfo> data) {
							setLoadingProVisible(false);
							listView.stopRefreshData();
							todayData = data;
							// An empty month, or one received after the fragment detached, still
							// gets an empty adapter and totals computed from an empty list, so the
							// previous month's figures are not left on screen.
							if (data != null && data.size() > 0 && isAdded()) {
								shareUrl = data.get(0).getShareUrl();
								listView.setAdapter(new RecordSunAdapter(context, data));
								setHead(data);
							} else {
								listView.setAdapter(new RecordSunAdapter(context,
										new ArrayList<RecordInfo>()));
								setHead(new ArrayList<RecordInfo>());
							}

						}
					});
		}
	}

	/**
	 * Unlike getOneDay, this method has no isLoad guard; onLoadMore limits calls by comparing
	 * pageNo with pageCount.
	 */
	public void getLiftData() {
		if (!isLoadMoreAndRe) {
			setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		lifeFootPrintLogic.getLifeFootOfenGOTripIdData(itemAddress, serialNo, pageNo + "");
		// The listener is registered again on every call and receives the reply for the page
		// requested above.
		lifeFootPrintLogic
				.setOnFootPrintOfenGoTripIdListener(new LifeFootPrintLogic.onLifeFootPrintOfenGOTripIdListener() {

					@Override
					public void getLifeFootOfenGOTripIdData(int statusCode,
							LiftFootOfenGoInfo liftFootOfenGoInfo) {
						setLoadingProVisible(false);
						if (liftFootOfenGoInfo != null && isAdded()) {
							// Page numbers arrive as strings and are parsed here; a non-numeric
							// value throws NumberFormatException inside the callback.
							pageNo = Integer.parseInt(liftFootOfenGoInfo.getPage_no());
							pageCount = Integer.parseInt(liftFootOfenGoInfo.getPage_count());
							List<RecordInfo> result = liftFootOfenGoInfo.getRecords();
							if (result != null && result.size() > 0 && isAdded()) {
								// Sorts the page newest first by start time before refrushDate
								// adds it.
								Collections.sort(result, new Comparator<RecordInfo>() {
									@Override
									public int compare(RecordInfo time1, RecordInfo time2) {
										Date date1 = new Date(time1.getStartTime());
										Date date2 = new Date(time2.getStartTime());
										if (date1 != null && date1.before(date2)) {
											return 1;
										}
										return -1;
									}
								});
								refrushDate(result);
							}
							// refrushDate has already set the header from this page alone; setting
							// it again from recordTotal makes the totals cover every page loaded
							// so far.
							setHead(recordTotal);
							listView.stopRefreshData();
						}

					}
				});
	}

	private void setHead(List<RecordInfo> data) {
		// RecordLogic.calculate aggregates the records into one RecordInfo, and the lines below
		// pick display units from its values.
		RecordInfo recordInfo = RecordLogic.calculate(data);

		if (recordInfo.getTripCount() != null)
			totalTrip.setText(recordInfo.getTripCount());
		totalMile.setText(RecordLogic.parsenDouble(recordInfo.getMileResult()));
		totalTime.setText(RecordLogic.parsenDouble(recordInfo.getDrivetime()));
		totalFuel.setText(RecordLogic.parsenDouble(recordInfo.getOilResult()));

		// Distances under 1 km are shown in metres, so a 0.35 km total becomes 350 with unit m. A
		// zero total shows 0 and leaves the unit label as it was.
		if (recordInfo.getMileResult() != 0) {
			if (recordInfo.getMileResult() < 1) {
				double mMileResult = recordInfo.getMileResult() * 1000;
				// km改为m
				mileUnit.setText("m");
				totalMile.setText(RecordLogic.parsenDouble(mMileResult));
			} else {
				// 显示公里km
				mileUnit.setText("km");
				totalMile.setText(RecordLogic.parsenDouble(recordInfo.getMileResult()));
			}
		} else {
			totalMile.setText("0");
		}
		// 计算时间
		if (recordInfo.getDrivetime() != 0) {
			// Drive time is cast to an int and split by DateUtil.getHSTime. The first element
			// fills the hour field and the second the minute field, and each unit label is hidden
			// when its part is 0.
			int[] t = DateUtil.getHSTime("" + (int) recordInfo.getDrivetime());
			if (t[0] != 0) {
				totalTime.setText("" + t[0]);
				unit_h.setVisibility(View.VISIBLE);
			} else {
				totalTime.setText("");
				unit_h.setVisibility(View.GONE);
			}
			if (t[1] != 0) {
				totalTime_m.setText("" + t[1]);
				unit_m.setVisibility(View.VISIBLE);
			} else {
				totalTime_m.setText("");
				unit_m.setVisibility(View.GONE);
			}
		} else {
			// Zero drive time shows 0 with the hour unit visible and the minute field empty.
			totalTime.setText("0");
			totalTime_m.setText("");
			unit_h.setVisibility(View.VISIBLE);
			unit_m.setVisibility(View.GONE);
		}
		if (recordInfo.getOilResult() != 0) {
			// Fuel under 0.1 L is shown in millilitres, so 0.05 L becomes 50 mL; zero fuel shows
			// -- instead of a number.
			if (recordInfo.getOilResult() < 0.1) {
				// L改为mL
				double mOilResult = recordInfo.getOilResult() * 1000;
				fuelUnit.setText("mL");
				totalFuel.setText(RecordLogic.parsenDouble(mOilResult));
			} else {
				fuelUnit.setText("L");
				totalFuel.setText(RecordLogic.parsenDouble(recordInfo.getOilResult()));
			}
		} else {
			totalFuel.setText("--");
		}
	}

	/**
	 * 下拉或上滑刷新数据
	 * 
	 * @param result
	 */
	public void refrushDate(final List<RecordInfo> result) {
		// Pull-down loads a later day, so its rows go in front to keep newest first; load-more
		// loads an earlier day and appends. The header is then set from the new rows only.
		if (isHeadRefush) {
			recordTotal.addAll(0, result);
		} else {
			recordTotal.addAll(result);
		}
		refreshAdapter(recordTotal);
		setHead(result);

	}

	/**
	 * 刷新adapter
	 * 
	 * @param routeRecordList
	 */
	public void refreshAdapter(List<RecordInfo> routeRecordList) {
		// The adapter is built once over recordTotal; later calls pass the list to its
		// notifyDataSetChanged overload instead of creating a new adapter.
		if (adapter == null) {
			adapter = new RecordListAdapter(context, routeRecordList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(routeRecordList);
		}

	}

	/**
	 * 切换年月日的操作
	 * 
	 * @param time
	 */
	public void tabTimeCallBack(String time) {

		this.time = time;
		// Drops the accumulated rows and clears isLoad so getOneDay sends a new request for the
		// new time; todayData keeps the old response until that reply arrives.
		recordTotal.clear();
		isLoad = false;
		getOneDay();

	}

	public void rightCallBack(String share) {
		if (share != null) {
			if (share.equals("share")) {
				// Share is refused only when no response has arrived yet and the list is not in
				// place-record mode; an empty response that did arrive still opens the menu.
				if (todayData == null && flag != 2) {
					if (type == 0) {
						Toast.makeText(context, getText(R.string.map_no_play_car), 100)
								.show();
					} else {
						Toast.makeText(context, getText(R.string.no_month_car), 100)
								.show();
					}
				} else {
					showMenuOfLastLocation();
				}

			} else if (share.equals("chart")) {
				Intent mileIntent = new Intent(context, TripReportActivity.class);
				// When time falls in the current month, the report opens on the previous month
				// with no preloaded data; otherwise it gets time and the latest response list.
				if (DateUtil.comparTime(time,
						DateUtil.convertDateToString(new Date(System.currentTimeMillis())),
						"yyyy-MM") == 0) {
					mileIntent.putExtra("date",
							DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()));
					mileIntent.putExtra("data", (Serializable) null);
				} else {
					mileIntent.putExtra("date", time);
					mileIntent.putExtra("data", (Serializable) todayData);
				}
				mileIntent.putExtra("sn", serialNo);
				startActivity(mileIntent);
			}
		}
	}

	/**
	 * serialNo转换改变后。
	 * 
	 * @param currentTag
	 * @param newSerialNo
	 */
	public void seriNoChanger(int currentTag, String newSerialNo) {
		serialNo = newSerialNo;
		// currentTag is matched against this fragment's type: 0 goes with type 0, any other value
		// with type 1. A matching tab reloads at once with the new serial; a non-matching one only
		// clears its cached rows and isLoad.
		if (currentTag == 0) {
			if (type == 0) {
				recordTotal.clear();
				isLoad = false;
				getOneDay();
			} else {
				isLoad = false;
				if (todayData != null)
					todayData.clear();
			}
		} else {
			if (type == 1) {
				isLoad = false;
				if (todayData != null)
					todayData.clear();
				getOneDay();
			} else {
				recordTotal.clear();
				isLoad = false;
			}
		}
	}

	/**
	 * 显示菜单
	 */
	private void showMenuOfLastLocation() {
		// The menu is built once and then reused, with this fragment's onClick as its listener.
		if (menu == null) {
			menu = new BottomMenu(((RecordListActivity) context));
			menu.setCallBackListener(this);
		}
		ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
		int[] sring = { com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend,
				R.string.find_group_golo_text,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo };
		int[] drawable = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, };
		// Each entry's id is its index, pairing sring[i] with drawable[i]. The cases 0 to 7 in
		// onClick depend on this order, so the two arrays and the switch must change together.
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			map.put("text", getString(sring[i]));
			map.put("img_id", drawable[i]);
			mItemList.add(map);
		}
		menu.showShareMenu(mItemList, ((RecordListActivity) context).down, 3);
	}

	@Override
	public void onRefresh() {
		// 刷新
		isHeadRefush = true;
		isLoadMoreAndRe = true;
		if (type == 0) {// 判断是按天还是按月查
			// Pull-down moves to the day after the newest loaded row. If that day is after today,
			// comparTime returns 1 and the request is cancelled with time stepped back: when the
			// newest row is today, time becomes tomorrow, then today again, and nothing is
			// fetched.
			if (recordTotal != null && recordTotal.size() != 0) {
				time = DateUtil.getAfterDay(recordTotal.get(0).getDate(), DateUtil.GMT8);// 设置当前日期的后一天
			}
			if (DateUtil.comparTime(time,
					DateUtil.convertDateToString(new Date(System.currentTimeMillis())),
					"yyyy-MM-dd") == 1) {// 不能查询当天
				listView.stopPullRefresh();
				time = DateUtil.getBeforeDay(time);// 返回当前日期的前一天
				return;
			} else {
				((RecordListActivity) context).tab.setTabLayoutText(0, 0, time);
			}
		} else {
			// In month mode, pulling down stops at the current month. When time already equals
			// it, the refresh is cancelled and time is pinned to that month.
			if (DateUtil.comparTime(time,
					DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis()),
					"yyyy-MM") == 0) {
				listView.stopPullRefresh();
				time = DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis());
				return;
			} else {
				time = DateUtil.getAfterMonth(time);// 返回当前日期的后一个月
				((RecordListActivity) context).tab.setTabLayoutText(1, 0, time);
			}
		}
		// Reached only after time has moved to a new day or month; clearing isLoad lets getOneDay
		// send the request.
		isLoad = false;
		getOneDay();
	}

	@Override
	public void onLoadMore() {
		isHeadRefush = false;
		isLoadMoreAndRe = true;
		isLoad = false;
		if (type == 0) {
			if (flag == 2) {
				// With pageNo 1 and pageCount 3, the next call asks for page 2. At the last page,
				// or before any page count has arrived, only the footer is stopped.
				if (pageCount != 0 && pageNo < pageCount) {
					pageNo = pageNo + 1;
					getLiftData();
				} else
					listView.stopRefreshData();
			} else {
				// Day mode loads the day before the oldest loaded row, and refrushDate appends the
				// result.
				if (recordTotal != null && recordTotal.size() != 0) {
					time = DateUtil.getBeforeDay(recordTotal.get(recordTotal.size() - 1).getDate(),
							DateUtil.GMT8);// 设置当前日期的前一天
				}
				((RecordListActivity) context).tab.setTabLayoutText(0, 0, time);
				getOneDay();
			}
		} else {
			// Month mode steps back one month with no lower limit, and the new month replaces the
			// list.
			time = DateUtil.getBeforeMonth(time);// 返回当前日期的前一个月
			((RecordListActivity) context).tab.setTabLayoutText(1, 0, time);
			getOneDay();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks at position 0 are ignored; otherwise position minus 1 indexes the data lists.
		if (position - 1 >= 0) {
			if (type == 0) {
				if (listView.getHeaderViewsCount() != 0) {
					// Rows of adapter view type 1 only show a toast, and the map screen is not
					// opened for them.
					if (adapter.getItemViewType(position - 1) == 1) {
						Toast.makeText(context, getString(R.string.no_day_car), 100)
								.show();
						return;
					}
				} else {
					if (adapter.getItemViewType(position) == 1) {
						Toast.makeText(context, getString(R.string.no_day_car), 100)
								.show();
						return;
					}
				}

				if (recordTotal == null || recordTotal.size() == 0) {
					return;
				}
				// The index is saved so onActivityResult can remove or annotate this row when
				// request 100 returns.
				needDelete = position - 1;
				RecordInfo info = recordTotal.get(position - 1);

				Intent intent = new Intent(context, RecordMapActivity.class);
				intent.putExtra("data", info);
				intent.putExtra("serialNo", serialNo);
				intent.putExtra("flag", "3");
				startActivityForResult(intent, 100);

			} else {
				if (todayData == null || todayData.size() <= 0) {
					return;
				}
				RecordInfo info = todayData.get(position - 1);
				// A month row opens a new list for that row's date, passing flag 0.
				Intent listIntent = new Intent(getActivity(), RecordListActivity.class);
				listIntent.putExtra("date", info.getDate());
				listIntent.putExtra("serialNo", serialNo);
				listIntent.putExtra("flag", 0);
				startActivity(listIntent);

			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 for request 100 removes the opened row, and result 300 stores its new remark.
		// Both use needDelete, so recordTotal must not shift between the click and the result.
		if (requestCode == 100 && resultCode == 100) {
			recordTotal.remove(needDelete);
			refreshAdapter(recordTotal);
		} else if (requestCode == 200 && resultCode == 200) {
			// The contact picker returns the chosen mobile entries, which get an SMS text built
			// from the share string and time, with shareUrl appended.
			if (data != null) {
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager.startPhoneMessege(context, inviteList, String.format(
						getString(R.string.share_webo_wx_day), "", time) + shareUrl);
			}
		} else if (requestCode == 100 && resultCode == 300) {
			String note = data.getStringExtra("remark");
			recordTotal.get(needDelete).setRemark(note);
			refreshAdapter(recordTotal);
		}

	}

	@Override
	public void onClick(int id) {
		// The menu is dismissed before any action; the ids follow the entry order built in
		// showMenuOfLastLocation.
		menu.dismissShareMenu();
		switch (id) {
		case 0:// ”golo3朋友“－－y
			sendGolo(0);
			break;
		case 1:// 发送golo群－－y
			sendGolo(1);
			break;
		case 2:// 微信好友
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			WechatParams.setUrl(shareUrl);
			WechatParams.setText(String.format(getString(R.string.share_webo_wx_day), "", time));
			WechatParams.setImageUrl("http://file.api.example/face/def/g2x.jpg");
			WechatParams.shareType = 4;// 非常重要：一定要设置分享属性
			ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, WechatParams);
			break;
		case 3:// QQ空间
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setText(String.format(getString(R.string.share_webo_wx_day), "", time));
			sp.setSiteUrl(shareUrl);// 设置分享网站的URL
			sp.setSite(String.format(getString(R.string.share_webo_wx_day), "", time));
			sp.setShareType(4);
			sp.setTitle(String.format(getString(R.string.share_webo_wx_day), "", time));
			sp.setTitleUrl(shareUrl);
			sp.setImageUrl("http://file.api.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
			break;
		case 4:// 发送至QQ好友
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setTitleUrl(shareUrl);
			QQParams.setText(String.format(getString(R.string.share_webo_wx_day), "", time));
			QQParams.setImageUrl("http://file.api.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
			break;
		case 5:// 朋友圈
			showChartAndWeibo(true);
			break;
		case 6:// 手机联系人
			Intent intentPhone = new Intent(context, MobileSelectActivity.class);
			startActivityForResult(intentPhone, 200);
			break;
		case 7:// 发微博
			showChartAndWeibo(false);
			break;

		default:
			break;
		}

	}

	public void sendGolo(final int shareType) {
		// Looks up the user for serialNo first, and a null user ends the flow with nothing sent.
		// shareType 0 sends to a friend; any other value opens the group picker.
		intefaces.getUserInfo(serialNo, new HttpResponseEntityCallBack<UserInfo>() {
			@Override
			public void onResponse(int state, int businessCode, int msgCode, String text,
					UserInfo userInfo) {
				if (userInfo == null) {
					return;
				}
				// Stored on the fragment because sendGoloFriend reads the nickname from this field
				// rather than taking it as an argument.
				RecordListFragment.this.userInfo = userInfo;
				if (shareType == 0) {
					if (userInfo != null) {
						sendGoloFriend();
					}
				} else {
					Intent intent = new Intent(context, MyCarGroupActivity.class);/* 发送golo群 */
					// The group screen receives flag 17 with the date, serial, user and a type of
					// "1" for month mode or "0" otherwise.
					intent.putExtra("flag", 17);
					intent.putExtra("serialNo", serialNo);
					intent.putExtra("date", time);
					intent.putExtra("user", RecordListFragment.this.userInfo);
					if (type == 1)
						intent.putExtra("type", "1");
					else
						intent.putExtra("type", "0");
					startActivity(intent);
				}
			}
		});
	}

	public void sendGoloFriend() {
		try {

			ChatMessage message = new ChatMessage();
			message.setRoomType(MessageParameters.Type.single.name());
			message.setSpeakerId(ApplicationConfig.getUserId());
			message.setStatus(ChatMessage.STATUS.init.name());
			message.setFlag(ChatMessage.FLAG.read.name());
			message.setType(1);
			// The send time is offset by MessageParameters.server_time_deviation so it lines up
			// with the server's clock.
			message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
			message.setText(String.format(getString(R.string.share_webo_wx_day),
					userInfo.getNick_name(), time));
			// The itinerary payload carries date, sn and type, "1" for month and "0" otherwise.
			// The message is passed to RecentlyChatActivity as the forward extra rather than sent
			// here, and only the JSON puts can throw the caught JSONException.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("date", time);
			jsonObject.put("sn", serialNo);
			if (type == 1)
				jsonObject.put("type", "1");
			else
				jsonObject.put("type", "0");
			message.putContentJsonObject("itinerary", jsonObject);
			Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
			forwardIntent.putExtra("forward", message);
			startActivity(forwardIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示微信和微博分享
	 */
	private void showChartAndWeibo(boolean share) {
		// Wechat.ShareParams only holds the text and URL here. true hands them to shareToWxfriends
		// (menu entry 5), and false hands them to shareToSinaWeibo (entry 7).
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.text = String.format(getString(R.string.share_webo_wx_day), "", time);
		shareParams.url = shareUrl;
		if (share)
			ShareSdkManager.getInstance().shareToWxfriends(context, shareParams.text,
					"http://file.api.example/face/def/g2x.jpg", shareParams.url);
		else
			ShareSdkManager.getInstance().shareToSinaWeibo(context, shareParams.text,
					"http://file.api.example/face/def/g2x.jpg", shareParams.url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
