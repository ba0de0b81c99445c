/*
 * Shows a group's ranking for one day or one month as a page inside GroupRankActivity, reading the
 * host's groupId, interfaces, querty (the ranking metric) and tab fields directly. Pulling down or
 * up on the list moves the selected day or month forward or back, relabels the host tab and
 * requests the data again through getGroupRank. The host can call clearData to reset to a chosen
 * date. Each successful response replaces the list, and the current user's own entry is taken out
 * of it and shown in a separate header row with a value formatted for the metric.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.map.activity.GroupRankActivity;
import com.renvenix.golo3.map.adapter.CarRankingAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.DecimalFormat;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class RecordGroupRankFragment extends ViewPagerFragment implements KJRefreshListener {

	private ImageView my_head, car_logo;
	private TextView myself_rank_num, myself_name, rank_type, rank_detail, car_num;
	private CarRankingAdapter adapter;
	private KJListView listView;
	private RelativeLayout myself_layout;
	/**
	 * Page number sent with each request; clearData resets it to 1 and nothing in this class
	 * advances it.
	 */
	private int pager = 1;
	private int type = 0;// 日、月类型 0天 1 月
	private String time;// 日排行的时间（秒）
	/**
	 * "yyyy-MM" month used when type is 1.
	 */
	private String month;
	private int maxPager = 1;
	private GroupRankActivity groupActivity;
	private String groupId;
	/**
	 * isLoad blocks new requests and the response callback never clears it, so only clearData,
	 * onRefresh and onLoadMore reopen it; isLoadMore stays true until the first pull gesture and
	 * decides whether the loading overlay is shown.
	 */
	private boolean isLoad = false, isLoadMore = true;
	private RecordIntefaces interfaces;
	private FinalBitmap mBitmap;

	/**
	 * The type goes into the arguments so that onAttach can read it back, including after the
	 * system recreates the fragment.
	 */
	public static RecordGroupRankFragment newInstance(int type) {
		RecordGroupRankFragment f = new RecordGroupRankFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if any other activity hosts this fragment, and the rest of the class
		// depends on the host's public fields.
		groupActivity = (GroupRankActivity) activity;
		interfaces = groupActivity.interfaces;
		this.type = getArguments().getInt("type");
		mBitmap = new FinalBitmap(activity);
		groupId =groupActivity.groupId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.car_ranking_f, container, getActivity());
		// The day is kept as seconds in a string; onRefresh and onLoadMore multiply it by 1000 to
		// get milliseconds again.
		if (type == 0) {
			time = DateUtil.getBeforeTimeMs(System.currentTimeMillis()) / 1000 + "";
		} else {
			month = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
		}
		initView(view);
		// Only the day fragment requests data on creation, with query type 2; the month fragment
		// loads only when clearData, onRefresh or onLoadMore runs.
		if (type == 0) {
			getData(2);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), RecordGroupRankFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), RecordGroupRankFragment.class.getName());
	}

	/**
	 * A null time keeps the current day or month; a day string must be "yyyy-MM-dd" and is stored
	 * as seconds, while a month string is stored unchanged. The adapter must already exist, so
	 * onCreateView must have run.
	 */
	public void clearData(String time) {
		pager = 1;
		isLoad = false;
		isLoadMore = true;
		adapter.clearList();
		if (time != null) {
			if (type == 0) {
				this.time = DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd") + "";
			} else {
				month = time;
			}
		}
		getData(groupActivity.querty);
	}

	public void getData(int querType) {
		// Ignores the call while isLoad is set, so repeated calls start only one request until a
		// reset.
		if (!isLoad) {
			isLoad = true;
			initData(querType);
		}

	}

	public void initData(int type) {
		// The month fragment sends no request for the activity metric (128).
		if (type == 128 && this.type == 1) {
			listView.stopRefreshData();
			return;
		}
		if (isLoadMore) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		// Asks for 50 rows per page, sending the current day in seconds, the query type, the month
		// and the page number.
		interfaces.getGroupRank(groupId, "" + time, type, month, pager, 50, new HttpResponseEntityCallBack<List<RankInfo>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RankInfo> result) {
				// The response can arrive after the fragment is detached, and touching views or
				// resources then would fail, so it is dropped.
				if (!isAdded()) {
					return;
				}
				listView.stopRefreshData();
				// Clearing before filling makes each response replace the list instead of adding
				// to it.
				if (adapter != null) {
					adapter.clearList();
				}
				switch (stateCode) {
				// State code 4 counts as success; any other code shows the load-failed text.
				case 4: {
					setLoadingProVisible(false);
					if (result != null && result.size() > 0 && isAdded()) {
						maxPager = result.get(0).getPagerCount();
						getMySelfRank(result);
					} else {
						adapter.clearList();
						setLoadingProVisible(false,getString(R.string.no_more_data));
					}
					break;
				}
				default:
					setLoadingProVisible(false,getString(R.string.load_data_failed));
					break;
				}
			}
		});
	}

	private void initView(View view) {
		myself_layout = (RelativeLayout) view.findViewById(R.id.rank_myself);
		my_head = (ImageView) view.findViewById(R.id.head_view);
		car_logo = (ImageView) view.findViewById(R.id.car_icon);
		myself_name = (TextView) view.findViewById(R.id.myself_name);
		myself_rank_num = (TextView) view.findViewById(R.id.rank_num);
		rank_type = (TextView) view.findViewById(R.id.rank_type);
		rank_detail = (TextView) view.findViewById(R.id.rank_detail);
		car_num = (TextView) view.findViewById(R.id.car_num);
		listView = (KJListView) view.findViewById(R.id.rake_list);
		listView.setOnRefreshListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		initListView();
	}

	private void initListView() {
		adapter = new CarRankingAdapter(getActivity(), mBitmap);
		adapter.setDataType(groupActivity.querty, "group");
		listView.setAdapter(adapter);
		if (type == 0) {
			listView.setLoadMoreText(getString(R.string.top_loading_d));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_d));
		} else {
			listView.setLoadMoreText(getString(R.string.top_loading_m));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_m));
		}
	}

	// 获取排行榜的时候所需要显示的自己的信息
	private void getMySelfRank(List<RankInfo> data) {
		// Forgets the previous own entry, then looks for the logged-in user's id. Removing the
		// entry inside the for-each is workable only because the loop stops right away. The user's
		// row then appears only in the header and never in the list.
		myselfRank = null;
		myself_layout.setVisibility(View.GONE);
		adapter.setDataType(groupActivity.querty, "group");
		for (RankInfo rankInfo : data) {
			if (rankInfo.getUser_id().equals(ApplicationConfig.getUserId())) {
				myselfRank = rankInfo;
				data.remove(rankInfo);
				break;
			}
		}
		adapter.addToLast(data);
		listView.setSelection(0);
		if (myselfRank != null) {
			initMySelfLayout(myselfRank);
		} else {
			myself_layout.setVisibility(View.GONE);
		}
	}
    /**
     * The current user's entry from the latest successful response, or null when the response did
     * not contain it.
     */
    RankInfo myselfRank=null;
    //初始化自己的排名信息
	private  void  initMySelfLayout(final RankInfo info) {
		UserInfoManager infoManager = Singlton.getInstance(UserInfoManager.class);
		// When called from getMySelfRank this check always passes; a missing nickname or picture
		// is filled from the logged-in user's profile.
		if (info.getUser_id().equals(ApplicationConfig.getUserId())) {
			if (info.getNick_name() == null) {
				info.setNick_name(infoManager.getNickname());
			}
			if (info.getThumb() == null) {
				info.setThumb(infoManager.getUserFace(2));
			}
		}
		myself_layout.setVisibility(View.VISIBLE);
		my_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping another user's picture opens a single chat that treats them as a
				// stranger; tapping one's own opens the personal information page.
				if (!(ApplicationConfig.getUserId().equals(info.getUser_id()))) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
					intent.putExtra("Conversation", "Conversation");
					startActivity(intent);
				} else {
					Intent informationIntent = new Intent(getActivity(), InformationAty.class);
					informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					startActivity(informationIntent);
				}
			}
		});
		if (info.getThumb() != null) {
			mBitmap.display(my_head, info.getThumb(),getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (info.getCar_pic() != null) {
			mBitmap.display(car_logo, info.getCar_pic());
		}
		if (info.getCarNum() != null) {
			car_num.setText(info.getCarNum());
			car_num.setVisibility(View.VISIBLE);
		} else {
			car_num.setText("");
			car_num.setVisibility(View.GONE);
		}
		
		myself_name.setText(info.getNick_name());
		myself_rank_num.setText(info.getRank());
		// Ranks are compared as text, so only "1", "2" and "3" get the highlight colour and every
		// other value gets grey.
		if (info.getRank().equals("1")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("2")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("3")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else {
			myself_rank_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
		}

		// The host's querty chooses the label and format: 8 average fuel, 4 total time, 16 average
		// speed, 32 cost, 64 mileage rating, 128 activity, and any other value total mileage. A
		// value given as the text "null" shows as 0.0 with no unit.
		DecimalFormat df = RecordLogic.numFormat;
		String detailText;
		if (groupActivity.querty == 8) {
			rank_type.setText(R.string.map_trip_avg_fuel);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				detailText=df.format(Float.valueOf(info.getData()))+ getString(R.string.car_monitor_oil_instantaneous_unit);
			}
		} else if (groupActivity.querty == 4) {
			rank_type.setText(R.string.trip_total_time);
			detailText = DateUtil.getTotalTime(info.getData());
		}else if (groupActivity.querty == 16) {
			rank_type.setText(R.string.map_trip_avg_speed);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				int i=(int)Double.parseDouble(info.getData());
				String str = df.format(Float.valueOf(info.getData()));
				detailText = str + "km/h";
			}
		} else if (groupActivity.querty == 32) { //花费
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				String str = RecordLogic.num2Format_0.format(Float.valueOf(info.getData()));
				detailText = "￥"+ str;
			}
		} else if (groupActivity.querty == 64) { //里程好评率，最高100%
			rank_type.setText(R.string.record_report_mile_good);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				// Values at or above 100 are capped, so "120.5" is formatted as 100 and the label
				// never goes past 100%.
				String str = df.format(Float.valueOf(info.getData()) >= 100.0F ? 100.0 : Float.valueOf(info.getData()));
				detailText = str + "%";
			}
		} else if (groupActivity.querty == 128) { //活跃度
			rank_type.setText(R.string.group_car_activity);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				detailText = RecordLogic.numFormat1.format(Float.valueOf(info.getData()));
			}
		}else {
			rank_type.setText(R.string.total_mileage);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				String str = df.format(Float.valueOf(info.getData()));
				detailText =str + getResources().getString(R.string.car_monitor_mileage_unit);
			}
		}
		rank_detail.setText(detailText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Clearing isLoadMore lets the list's pull indicator show progress instead of the overlay.
		isLoadMore = false;
		if (type == 0) {
			// A pull-down moves one day forward but stops at the latest day. For example, time
			// "1700000000" becomes 1700000000000 ms and is formatted as yyyy-MM-dd; if that equals
			// the day from getBeforeTimeMs(now), no request is sent.
			if (DateUtil.comparTime(DateUtil.getSimpleDateFormat("yyyy-MM-dd", (Long.parseLong(time) * 1000)),DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis())), "yyyy-MM-dd") == 0) {
				listView.stopPullRefresh();
				return;
			}
			time = DateUtil.getAfterDayMiles(Long.parseLong(time) * 1000) / 1000 + "";
			groupActivity.tab.setTabLayoutText(0, 0,DateUtil.getSimpleDateFormat("yyyy-MM-dd", (Long.parseLong(time) * 1000)));

		} else {
			// The month fragment stops at the month given by getBeforMonth and resets month to
			// that string.
			if (DateUtil.comparTime(month, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM") == 0) {
				listView.stopPullRefresh();
				month = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
				return;
			}
			month = DateUtil.getAfterMonth(month);
			groupActivity.tab.setTabLayoutText(1, 0, month);
		}
		// isLoad must be cleared here, or getData would skip the request for the new date.
		isLoad = false;
		getData(groupActivity.querty);
	}

	@Override
	public void onLoadMore() {
		// A pull-up has no lower limit; each one moves one day or one month back and relabels the
		// matching tab before requesting.
		isLoadMore = false;
		if (type == 0) {
			time = DateUtil.getBeforeDayMiles(Long.parseLong(time) * 1000) / 1000 + "";
			groupActivity.tab.setTabLayoutText(0, 0,DateUtil.getSimpleDateFormat("yyyy-MM-dd", (Long.parseLong(time) * 1000)));
		} else {
			month = DateUtil.getBeforeMonth(month);
			groupActivity.tab.setTabLayoutText(1, 0, month);
		}
		isLoad = false;
		getData(groupActivity.querty);
	}
}
