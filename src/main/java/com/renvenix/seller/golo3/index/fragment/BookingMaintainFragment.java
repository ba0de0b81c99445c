/*
 * Shows a paged list of maintenance bookings, with filter search, keyword search, and accept or
 * cancel actions raised by the adapter. Loading follows the same page, isSeach and isLoadMore
 * scheme as the diagnosis list. In addition, every request carries a page size of 10 and, when one
 * is set, the keyword. A cancel tap posts type 2 straight away. An accept or tag tap opens a time
 * picker and posts type 1 with the chosen time in seconds. A reply with code 0 reloads the list
 * from page 1, and any other code shows the server message as a toast.
 */
package com.renvenix.seller.golo3.index.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.index.IndexInterfaces;
import com.renvenix.seller.golo3.business.model.MaintainInfo;
import com.renvenix.seller.golo3.index.adapter.BookingMaintainAdapter;
import com.renvenix.seller.golo3.view.SellerTimePickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约维修
 * 
 */

public class BookingMaintainFragment extends ViewPagerFragment implements
		BookingMaintainAdapter.onAdapterClickEvent {
	private BookingMaintainAdapter adapter;
	private View view;
	private IndexInterfaces interfaces;
	private KJListView listView;
	private int page = 1;
	private boolean isSeach = false;
	private boolean isLoadMore = false;
	/**
	 * Shared request map; loadData adds "p", "size" and "keyword" to it in place, and searchFilter
	 * replaces it.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private List<MaintainInfo> list = new ArrayList<MaintainInfo>();
	/**
	 * Set by searchKeyword and cleared by searchFilter; while non-empty it is re-added on every
	 * refresh and load-more, so later pages stay within the keyword search.
	 */
	String keyword = null;
	TextView report_time_title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_listview, container, getActivity());
		getData();
		initInterface();
		initUI(view);
		setData();
		setListener();
		return view;
	}

	private void getData() {

	}

	private void initInterface() {
		if (interfaces == null) {
			interfaces = new IndexInterfaces(getActivity());
		}
	}

	private void initUI(View view) {
		listView = (KJListView) view.findViewById(R.id.kjlv_report_list);
		report_time_title=(TextView)view.findViewById(R.id.report_time_title);
	}

	private void setData() {
		if (adapter == null) {
			// The fragment passes itself as the click listener, which is how taps on row buttons
			// reach onClickEvent.
			adapter = new BookingMaintainAdapter(getActivity(), this);
		}
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		setLoadingDivProVisible(true, getActivity().getResources().getString(
				com.renvenix.golo3.map.R.string.string_loading));
		page = 1;
		isLoadMore = false;
		isSeach=false;
		loadData(params);
	}

	private void setListener() {
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				isLoadMore = false;
				listView.setPullLoadEnable(false);
				loadData(params);
			}

			@Override
			public void onLoadMore() {
				listView.setPullRefreshEnable(false);
				page++;
				isLoadMore = true;
				// Clearing the flag here makes the callback append the new page instead of wiping
				// the pages already loaded.
				isSeach = false;
				loadData(params);
			}
		});
		setOnClickToListener(new OnClickToListener() {
			
			@Override
			public void onClickRefresh() {
				setLoadingDivProVisible(true, getActivity().getResources().getString(
						com.renvenix.golo3.map.R.string.string_loading));
				loadData(params);
			}
		});
	}

	private void loadData(HashMap<String, String> params) {
		params.put("p", page + "");
		// The fixed page size, so each load-more requests the next 10 rows.
		params.put("size", "10");
		if (!StringUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}
		interfaces.getMaitainList(params,
				new HttpResponseEntityCallBack<List<MaintainInfo>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, List<MaintainInfo> result) {
						setLoadingDivProVisible(false);
						listView.stopRefreshData();
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);

						if (result != null && !result.isEmpty()) {
							if (isSeach) {
								list.clear();
								isSeach = false;
							}
							if (!isLoadMore) {
								list.clear();
							}
							list.addAll(result);
						} else {
							if (isSeach) {
								list.clear();
								isSeach = false;
							}
							if (!isLoadMore) {
								list.clear();
							} else {
								listView.setPullLoadEnable(false);
							}
						}
						if (list.isEmpty()) {
							// The visibility, isAdded and activity checks guard against a reply
							// that arrives after the fragment has left its activity, since the
							// resource lookup needs both.
							if (listView!=null){
								listView.setVisibility(View.GONE);
							}
							Activity activity = getActivity();
							if (activity != null && isAdded()) {
								setLoadingDivProVisible(false,activity.getResources().getString(
										R.string.not_data),
										activity.getResources().getString(
												R.string.cargroup_infomation_click_refresh));
							}
						} else {
							if (listView!=null){
								listView.setVisibility(View.VISIBLE);
							}
							setLoadingDivProVisible(false);
						}
						adapter.updataAdapter(list);
						listView.initTimeItem(list, report_time_title,
								"MaintainInfo","getTitleTime");
					}
				});

	}

	/**
	 * 筛选
	 * 
	 * @param params
	 */
	public void searchFilter(HashMap<String, String> params) {
		page = 1;
		// The two searches exclude each other: a filter drops any earlier keyword, and
		// searchKeyword below empties the filter map.
		keyword = null;
		this.params.clear();
		this.params = params;
		setLoadingDivProVisible(true, getActivity().getResources().getString(
				com.renvenix.golo3.map.R.string.string_loading));
		isSeach = true;
		loadData(params);
	}

	public void searchKeyword(String keyword) {
		page = 1;
		this.keyword = keyword;
		setLoadingDivProVisible(true, getActivity().getResources().getString(
				com.renvenix.golo3.map.R.string.string_loading));
		// Filter keys are dropped, and loadData then refills the map with only the page, the size
		// and this keyword.
		params.clear();
		isSeach = true;
		loadData(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (interfaces != null) {
			interfaces.destroy();
		}
		if (adapter != null) {
			adapter.clearCache();
		}
	}

	@Override
	public void onClickEvent(int id, final MaintainInfo info) {
		switch (id) {
		// Cancelling is sent as type 2, which needs no scheduled time.
		case com.renvenix.golo3.map.R.id.btn_cancel:
			setAccept(info, 2, null);
			break;
		case R.id.btn_get:
			new SellerTimePickerDialog(getActivity(), new SellerTimePickerDialog.OnConfrimListen() {
				@Override
				public void handlerTime(String time) {
					// The picked "yyyy-MM-dd HH:mm" string is turned into seconds and sent as its
					// decimal text.
					long myTime = DateUtil.getSecondByTimeStr(time,
							"yyyy-MM-dd HH:mm");
					setAccept(info, 1, myTime + "");
				}
			}, "show_y_m_d_H_S").show();
			break;
		case R.id.img_tag:
			new SellerTimePickerDialog(getActivity(), new SellerTimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {
					long myTime = DateUtil.getSecondByTimeStr(time,
							"yyyy-MM-dd HH:mm");
					setAccept(info, 1, myTime + "");
				}
			}, info.getShedule_time(), "show_y_m_d_H_S").show();
			break;
		default:
			break;
		}
	}

	public void getTime(MaintainInfo info, String time) {

	}

	/**
	 * 
	 * @param info
	 * @param type
	 *            1 表示接受
	 * @param schedulTime
	 */
	public void setAccept(final MaintainInfo info, int type,
			String schedulTime) {
		// A separate map keeps action fields out of the list query params.
		HashMap<String, String> pa = new HashMap<String, String>();
		pa.put("type_id", type + "");
		pa.put("send_id", info.getSend_id());
		pa.put("reserver_id", info.getReserve_id());
		// Accepting (type 1) requires a time: with an empty one a toast is shown and nothing is
		// sent.
		if (type == 1) {
			if (StringUtils.isEmpty(schedulTime)) {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.seller_set_time),
						Toast.LENGTH_LONG).show();
				return;
			}
			pa.put("schedulTime", schedulTime);
		}
		interfaces.setAccept(pa, new HttpResponseEntityCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, Object result) {
				// The reply may come after the fragment is detached, and the toast and resources
				// below need the activity.
				if (getActivity() == null || !isAdded()) {
					return;
				}
				switch (code) {
				case 0:
					page = 1;
					// Clearing here matters because isLoadMore may still be true from an earlier
					// load-more, in which case the callback would append to the list rather than
					// replace it.
					list.clear();
					setLoadingDivProVisible(true, getActivity().getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
					// Reloads with the current params; loadData re-adds the page, the size and any
					// keyword.
					loadData(params);
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.seller_do_right),
							Toast.LENGTH_LONG).show();
					break;
				default:
					// Any non-zero code shows the server text; appending "" turns a null message
					// into "null" rather than failing.
					Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		});
	}
}
