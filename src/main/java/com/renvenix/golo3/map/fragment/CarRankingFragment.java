/*
 * Shows one car ranking list inside a ViewPager page: daily when the "index" argument is 0,
 * monthly otherwise, for whatever query type the host RecordRankActivity holds in querty. onAttach
 * reads the arguments and the activity's shared request interface, onCreateView builds the views,
 * defaults the period and calls getData, and rankCallBack hands each result to getMySelfRank.
 * getMySelfRank moves the current user's entry out of the list into a separate header row.
 * Pull-down and pull-up move the period forward or backward, update the activity's tab label and
 * reload. The header's red-package button requests the package on a worker thread and then opens a
 * page built from a configured URL.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.map.adapter.CarRankingAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

public class CarRankingFragment extends ViewPagerFragment implements KJRefreshListener {

	/**
	 * Taken from the "index" argument; 0 means daily ranking and anything else monthly, and it is
	 * sent to the server as type + 1.
	 */
	private int type = 0;

	private KJListView listView;
	private CarRankingAdapter adapter;
	private RelativeLayout myself_layout;
	private ImageView my_head, car_logo;
	private Button getRed;
	private TextView myself_name, myself_rank_num, car_num, rank_type, rank_detail;
	/**
	 * isLoad blocks getData from sending while set; the callback never clears it, so every reload
	 * path resets it first. isLoadMore is true only for a first or cleared load, so only those
	 * show the full loading indicator.
	 */
	private boolean isLoad = false, isLoadMore = true;
	private FinalBitmap mBitmap;
	private RecordIntefaces interfaces;
	private RecordRankActivity rankActivity;

	private String time;
	private String serial_no;
	private String redText;

	/**
	 * The entry flagged with is_master "1" in the latest response, or null when the response has
	 * none.
	 */
	RankInfo myselfRank = null;

	/**
	 * The bundle should carry "index" and may carry "time" and "serialNo", which onAttach reads.
	 */
	public static CarRankingFragment newInstance(Bundle bundle) {
		CarRankingFragment fragment = new CarRankingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a RecordRankActivity or this cast throws ClassCastException; every page
		// then sends through that activity's interfaces.
		rankActivity = (RecordRankActivity)activity;
		interfaces = rankActivity.interfaces;
		// Arguments must have been set, as newInstance does, or the getInt call fails on null.
		Bundle bundle = getArguments();
		type = bundle.getInt("index");
		time = bundle.getString("time");
		serial_no = bundle.getString("serialNo");
		mBitmap = new FinalBitmap(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.car_ranking_f, container, getActivity());
		initView(view);
		// Without a "time" argument the page opens on the period before now: daily pages get a
		// "yyyy-MM-dd" day, monthly pages a "yyyy-MM" month.
		if (time == null) {
			if (type == 0) {
				time = DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis()));
			} else {
				time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
			}
		}
		// The query type is read from the activity on every load, so switching it there changes
		// what the next load requests.
		getData(rankActivity.querty);
		return view;
	}

	/**
	 * Resets the list and reloads the ranking, optionally for a new time.
	 */
	public void clearData(String time) {
		// Both flags are reset so getData shows the loading indicator and really sends; a null
		// time keeps the current period.
		isLoad = false;
		isLoadMore = true;
		adapter.clearList();
		if (time != null) {
			this.time = time;
		}
		getData(rankActivity.querty);
	}

	/**
	 * Requests the ranking data of the given query type.
	 */
	public void getData(int querType) {
		// A monthly page with query 6 ends up sending type "2" and query "6" together with
		// serial_no and the period string.
		if (isLoadMore) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		if (!isLoad) {
			isLoad = true;
			interfaces.getRankData(serial_no, (type+ 1) + "", querType + "", time, new rankCallBack());
		}

	}

	private void initView(View view) {
		myself_layout = (RelativeLayout) view.findViewById(R.id.rank_myself);

		my_head = (ImageView) view.findViewById(R.id.head_view);
		car_logo = (ImageView) view.findViewById(R.id.car_icon);
		myself_name = (TextView) view.findViewById(R.id.myself_name);
		getRed = (Button) view.findViewById(R.id.get_red);
		myself_rank_num = (TextView) view.findViewById(R.id.rank_num);

		rank_type = (TextView) view.findViewById(R.id.rank_type);

		rank_detail = (TextView) view.findViewById(R.id.rank_detail);
		car_num = (TextView) view.findViewById(R.id.car_num);

		listView = (KJListView) view.findViewById(R.id.rake_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(this);
		initListView();
	}

	private void initListView() {
		adapter = new CarRankingAdapter(getActivity(), mBitmap);
		adapter.setDataType(rankActivity.querty, "car");
		listView.setAdapter(adapter);
		// The load-more label depends only on daily versus monthly, matching the step onLoadMore
		// takes.
		if (type == 0) {
			listView.setLoadMoreText(getString(R.string.top_loading_d));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_d));
		} else {
			listView.setLoadMoreText(getString(R.string.top_loading_m));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_m));
		}

	}

	/**
	 * Mutates the given list: the first master entry is removed before the rest go to the adapter.
	 * The break right after remove is needed, because continuing the for-each loop after a removal
	 * would throw ConcurrentModificationException.
	 */
	private void getMySelfRank(List<RankInfo> data) {
		myself_layout.setVisibility(View.GONE);
		myselfRank = null;
		adapter.setDataType(rankActivity.querty, "car");
		for (RankInfo rankInfo : data) {
			if (rankInfo.getIs_master().equals("1")) {
				myselfRank = rankInfo;
				data.remove(rankInfo);
				break;
			}
		}

		adapter.addToLast(data);
		// Scrolls back to the top, since the list now holds a different period's entries.
		listView.setSelection(0);
		if (myselfRank != null) {
			initMySelfLayout(myselfRank);
		} else {
			myself_layout.setVisibility(View.GONE);
		}

	}




	private void initMySelfLayout(final RankInfo info) {

		UserInfoManager infoManager = Singlton.getInstance(UserInfoManager.class);
		// Only when the entry is the logged-in user are a missing nickname and thumbnail filled in
		// from the local UserInfoManager; the RankInfo itself is changed.
		if (info.getUser_id().equals(ApplicationConfig.getUserId())) {
			if (info.getNick_name() == null) {
				info.setNick_name(infoManager.getNickname());
			}
			if (info.getThumb() == null) {
				info.setThumb(infoManager.getUserFace(2));
			}
		}

		myself_layout.setVisibility(View.VISIBLE);
		// Tapping the header avatar opens a one-to-one chat with another user, or the own
		// information screen with skip type "0" when it is the current user.
		my_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ApplicationConfig.getUserId().equals(info.getUser_id())) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", info.getRoles());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), InformationAty.class);
					intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					startActivity(intent);
				}
			}
		});
		if (info.getThumb() != null) {
			mBitmap.display(my_head, info.getThumb(), getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (info.getCar_pic() != null) {
			mBitmap.display(car_logo, info.getCar_pic());
		}
		myself_name.setText(info.getNick_name());
		myself_rank_num.setText(info.getRank());
		// Ranks are strings; ranks "1", "2" and "3" share one background color and every other
		// rank gets the second one.
		if (info.getRank().equals("1")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("2")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("3")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else {
			myself_rank_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
		}
		// The button is configured only for the current user's own entry. Status 1 shows the claim
		// label, status 2 hides the button, and any other status shows the expired label but stays
		// clickable, which leads straight to the package page.
		if (ApplicationConfig.getUserId().equals(info.getUser_id())) {
			if (!StringUtils.isEmpty(info.getHongbaoId())) {
				getRed.setVisibility(View.VISIBLE);
				if (info.getStatus() == 1) {
					getRed.setText(R.string.get_red_package);
				} else if (info.getStatus() == 2) {
					getRed.setVisibility(View.GONE);
				} else {
					getRed.setText(R.string.red_expire);
				}
				getRed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The title fills rank_red_tips with the period, the metric label plus any
						// scope suffix from getRedString, and the rank; query 13 replaces it with
						// a fixed-text title around the period.
						String titles = String.format(getString(R.string.rank_red_tips), time, rank_type.getText().toString() + getRedString(),
								info.getRank());
						if (rankActivity.querty == 13) {
							LogUtilMsg.e("CarRankingFragment", time + "-");
							titles = getString(R.string.red_package_tips_top) + time + getString(R.string.rank_red_driver_tips);
						}
						getRed(info, titles);
					}
				});
			} else {
				getRed.setVisibility(View.GONE);
			}
		}
		// Formats the header value by query type: 5 total time, 6 mileage, 10 amount, 11 average
		// speed, 12 activity, 13 a percentage and anything else average fuel. A literal "null"
		// string from the server shows as "0.0".
		String text;
		DecimalFormat df2 = RecordLogic.numFormat1;
		if (rankActivity.querty == 5) {
			rank_type.setText(R.string.trip_total_time);
			text = DateUtil.getTotalTime(info.getData());
		} else if (rankActivity.querty == 6) {
			rank_type.setText(R.string.total_mileage);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				// The integer part decides whether a separator is needed. For data "12345.6",
				// mileages is 12345 and mils is "12", so a comma goes in at index 2 of the
				// formatted text, giving "12,345.6" when that text begins with the integer digits.
				int mileages = (int) Double.parseDouble(info.getData());
				String mil = df2.format(Float.valueOf(info.getData()));
				if (mileages >= 1000) {
					// thousands separator after the leading thousands digits
					StringBuffer stringBuffer = new StringBuffer(mil);
					String mils = String.valueOf(mileages / 1000);
					stringBuffer.insert(mils.length(), ",");
					text = stringBuffer.toString() + getResources().getString(R.string.car_monitor_mileage_unit);
				} else {
					text = mil + getResources().getString(R.string.car_monitor_mileage_unit);
				}
			}
		} else if (rankActivity.querty == 10) {
			rank_type.setText(R.string.trip_amount);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				String mil = RecordLogic.num2Format_0.format(Float.valueOf(info.getData()));
				text = "￥" + mil;
			}
		} else if (rankActivity.querty == 11) {
			rank_type.setText(R.string.map_trip_avg_speed);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				String mil = df2.format(Float.valueOf(info.getData()));
				text = mil + "km/h";
			}
		} else if (rankActivity.querty == 12) {
			rank_type.setText(R.string.group_car_activity);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				text = RecordLogic.numFormat1.format(Float.valueOf(info.getData()));
			}
		} else if (rankActivity.querty == 13) {
			rank_type.setText(R.string.record_report_mile_good);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				// The percentage is capped, so a value of 123 is formatted as 100 before "%" is
				// added.
				String mil = df2.format(Float.valueOf(info.getData()) >= 100 ? 100 : Float.valueOf(info.getData()));
				text = mil + "%";
			}
		} else {
			rank_type.setText(R.string.map_trip_avg_fuel);
			if (info.getData().equals("null")) {
				text = String.valueOf(0.0);
			} else {
				text = df2.format(Float.valueOf(info.getData())) + getString(R.string.car_monitor_oil_instantaneous_unit);
			}
		}
		rank_detail.setText(text);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the statistics service records the time this page is
		// visible.
		StatService.onPageStart(getActivity(), CarRankingFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), CarRankingFragment.class.getName());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	///////////////////////////////////////////////listview 下拉刷新接口/////////////////////////////////////////////////////////////////////
	@Override
	public void onRefresh() {
		// Pull-down moves to the next, newer period and shows the list's own refresh feedback
		// rather than the full loading indicator. It stops without a request when comparTime
		// reports 0 between time and the newest allowed period: yesterday for daily pages, last
		// month for monthly pages.
		isLoadMore = false;
		if (type == 0) {
			int days = DateUtil.comparTime(time, DateUtil.getBeforeDay(DateUtil.convertDateToString(new Date(System.currentTimeMillis()))), "yyyy-MM-dd");
			if (days == 0) {
				listView.stopPullRefresh();
				return;
			}
			time = DateUtil.getAfterDay(time);
			rankActivity.tab.setTabLayoutText(0, 0, time);
		} else {
			int month = DateUtil.comparTime(time, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM");
			if (month == 0) {
				listView.stopPullRefresh();
				// The monthly branch also resets time to last month before giving up.
				time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
				return;
			}
			time = DateUtil.getAfterMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0, time);
		}
		// Cleared so the getData below actually sends the request for the new period.
		isLoad = false;
		getData(rankActivity.querty);
	}

	@Override
	public void onLoadMore() {
		// Pull-up steps one day or one month further into the past with no lower limit, and
		// mirrors the new period in the activity's tab label.
		isLoadMore = false;
		if (type == 0) {
			time = DateUtil.getBeforeDay(time);
			rankActivity.tab.setTabLayoutText(0, 0, time);
		} else {
			time = DateUtil.getBeforeMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0, time);
		}
		isLoad = false;
		getData(rankActivity.querty);
	}

	/**
	 * Success is stateCode 4; the adapter is cleared first so the list shows only the requested
	 * period, and any other state leaves it empty. The isAdded check keeps views of a detached
	 * fragment untouched, and a null result shows the no-data message instead.
	 */
	class rankCallBack implements HttpResponseEntityCallBack<List<RankInfo>> {
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RankInfo> result) {
			setLoadingProVisible(false);
			listView.stopRefreshData();
			if (adapter != null) {
				adapter.clearList();
			}
			switch (stateCode) {
			case 4:
				if (result == null) {
					setLoadingProVisible(false, getString(R.string.maintenance_no_data));
				} else {
					if (isAdded()) {
						getMySelfRank(result);
					}

				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Query types 7, 8, 9 and 14 add a scope label such as same brand or same emissions to the
	 * title; every other type adds an empty string.
	 */
	private String getRedString() {
		String reds = "";
		switch (rankActivity.querty) {
		case 7:
			reds = getString(R.string.same_brand);
			break;
		case 8:
			reds = getString(R.string.same_models);
			break;
		case 9:
			reds = getString(R.string.same_emissions);
			break;
		case 14:
			reds = getString(R.string.same_emissions_models);
			break;

		default:
			break;
		}

		return reds;
	}

	/**
	 * For status 1 a progress dialog is shown and the request runs on a ThreadPoolManager pool
	 * keyed by ChatSettingActivity's class name. On state 4 the entry is marked status 2 and the
	 * button is hidden before the package page opens; on failure only an error toast appears. Any
	 * other status opens the page directly.
	 */
	public void getRed(final RankInfo info, final String titles) {
		if (info.getStatus() == 1) {
			GoloProgressDialog.showProgressDialog(getActivity(), getString(R.string.please_wait));
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

				@Override
				public void run() {
					ChatInterface chatInterface = new ChatInterface(getActivity());
					chatInterface.getRedPackage(info.getHongbaoId(), new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int errCode, int cmdCode, String message, String result) {
							if (stateCode == 4) {
								Toast.makeText(getActivity(), getString(R.string.red_package_already_received), Toast.LENGTH_SHORT).show();
								GoloProgressDialog.dismissProgressDialog(getActivity());
								info.setStatus(2);
								getRed.setVisibility(View.GONE);
								showTimeRedPackage(titles, info.getHongbaoId());
							} else {
								GoloProgressDialog.dismissProgressDialog(getActivity());
								Toast.makeText(getActivity(), getString(R.string.get_red_package_error), Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
			});
		} else {
			showTimeRedPackage(titles, info.getHongbaoId());
		}
	}

	/**
	 * Looks up the configured address for GET_RED_PACKAGE_ADDRESS, then appends the URL-encoded
	 * title and an empty amount parameter before starting the package page. If encoding fails the
	 * address is used without those parameters, and a failed lookup does nothing.
	 */
	private void showTimeRedPackage(final String titles, final String hongbaoId) {
		final InterfaceDao dao = new InterfaceDao();
		dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String obj) {
				if (obj != null) {

					DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
					try {
						obj = obj + "&title=" + URLEncoder.encode(titles, "UTF-8") + "&amount=";
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
					MessageTool.StartRedPackage(titles, obj, null, hongbaoId, 0, null, null);
				}
			}

			@Override
			public void searchActionFaile() {

			}
		});
	}

}
