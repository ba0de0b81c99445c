/*
 * Lists emergency orders with status 0 in a pull-to-refresh KJListView, loading them page by page
 * through EmergencyInterface. onCreateView builds the list and requests the first page; onRefresh
 * resets to page 1, while onLoadMore advances dataPage and sets isLoadMore so setData appends
 * instead of replacing. setData turns the response code and size into an error view, an empty view
 * or new rows, and enables load-more only when a full page of LISTNUM arrives. Tapping a row
 * builds an OrderDetailBean from the EmergencyMy and opens EmerOrderDetActivity.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.adapter.EmergencyAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 急修订单列表
 * 
 */
public class EmerDistributedFragment extends ViewPagerFragment implements
				KJRefreshListener, AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener {
	
	private final String TAG = "OrderListFragment";
	/**
	 * Page size sent as "size"; a response shorter than this disables load-more.
	 */
	private static final int LISTNUM = 10;
	private int pageIndex = 0;
	private KJListView orderKjListView = null;
	private EmergencyAdapter adapter;
	/**
	 * Page number sent as "page", starting at 1.
	 */
	private int dataPage = 1;
	private View allView;
	private FinalBitmap finalBitmap;
	/**
	 * Set by onLoadMore and cleared by setData after a non-empty result, so only that response is
	 * appended.
	 */
	private boolean isLoadMore = false;
	private boolean isDeleting = false;

	private EmergencyInterface emergencyInterface;
	private EmergencyLogic emergencyLogic;
	/**
	 * One map reused for every request; each call overwrites page, size and status.
	 */
	private Map<String ,String> params = new HashMap<>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Defaults to 0 when no arguments were supplied.
		pageIndex = getArguments() != null ? getArguments().getInt(
						"pager_index") : 0;
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		emergencyInterface = new EmergencyInterface(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		allView = initOrderListView(container);
		requestOrderData();
		return allView;
	}

	private View initOrderListView(ViewGroup container) {
		View order_list_view = loadView(R.layout.business_order_listview,
						container, getActivity());
		// Registers this fragment, so ViewPagerFragment can call onClickRefresh.
		setOnClickToListener(this);
		orderKjListView = (KJListView) order_list_view
						.findViewById(R.id.friends_kj_listview);
		orderKjListView
						.setNormalText(getString(R.string.pull_normal_title));
		orderKjListView.setReady(getString(R.string.pull_ready_title));
		orderKjListView
						.setRefreshingText(getString(R.string.pull_refreshing_title));
		orderKjListView.setRefreshTime(new Date().toLocaleString());
		orderKjListView.setPullLoadEnable(true);
		orderKjListView.setPullRefreshEnable(true);
		orderKjListView.setOnRefreshListener(this);
		adapter = new EmergencyAdapter(getActivity());
		orderKjListView.setAdapter(adapter);
		// Overrides the earlier enable, so load-more stays off until setData receives a full page.
		orderKjListView.setPullLoadEnable(false);
		orderKjListView.setOnItemClickListener(this);
		return order_list_view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 // Acts only on a tagged row view whose item is not null.
		 if (view != null && view.getTag() != null) {
		       if(parent.getItemAtPosition(position)!=null){
		    	   EmergencyMy emergencyMy = (EmergencyMy) parent.getItemAtPosition(position);
			    	   Intent intent = new Intent(getActivity(), EmerOrderDetActivity.class);
				       intent.putExtra("intentType", 12);
				       OrderDetailBean orderBean=new OrderDetailBean();
				       EmergencyOrder emergencyOrder=new EmergencyOrder();
				       emergencyOrder.setAddress(emergencyMy.getAddr());
				       // getTime is multiplied by 1000L, so it is treated as seconds and the
				       // product is computed as a long in milliseconds.
				       emergencyOrder.setCreatedTime(DateUtil.getTimeByMillis(emergencyMy.getTime()*1000L,"yyyy-MM-dd HH:mm:ss"));
				       // Uses the first configuration's name as the label; an empty configuration
				       // list leaves the label unset.
				       if (emergencyMy.getConfiguration().size() > 0) {
				           emergencyOrder.setLabel(emergencyMy.getConfiguration().get(0).getName());
				       }
				       orderBean.setStatus("0");
				       orderBean.setEmerOrder(emergencyOrder);
				       orderBean.setPrice(emergencyMy.getMoney());
				       intent.putExtra("local", orderBean);
				       startActivity(intent);
		       }
		 }	
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 and clears isLoadMore, so setData replaces the rows.
		dataPage = 1;
		isLoadMore = false;
		requestOrderData();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page, for example from 1 to 2, unless an unfinished load-more is
		// retried; setData then appends the result.
		if (!isLoadMore) {
			dataPage = dataPage + 1;
		}
		isLoadMore = true;
		requestOrderData();
	}

	@Override
	public void onClickRefresh() {
		// Re-requests with the current dataPage and isLoadMore unchanged.
		requestOrderData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void requestOrderData() {
		// The loading overlay needs an attached fragment for getString; the request is sent
		// whether or not it is shown.
		if(isAdded()){
		setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		
		params.put("page", dataPage+"");
		params.put("size", LISTNUM+"");
		params.put("status", 0+"");
		emergencyInterface.getEmergencyMy(params,new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
									String msg, List<EmergencyMy> result) {
							// Hides the loading view and ends the pull animation whatever the
							// result; setData does nothing once the fragment is detached.
							setLoadingDivProVisible(false);
							setData(code, result);
							orderKjListView.stopRefreshData();
					}
		});
	}

	private void setData(int code, List<EmergencyMy> result) {
		if (isAdded()) {
			// Any non-zero code shows the error view and leaves the rows and isLoadMore unchanged.
			if (code != 0) {
				setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
				return;
			}
			if (result == null || result.size() < 1) {
				if (!isLoadMore) {
					setLoadingProVisible(false,
									getString(R.string.load_data_null),
									getString(R.string.cargroup_infomation_click_refresh));
				}
				orderKjListView.setPullRefreshEnable(true);
				orderKjListView.setPullLoadEnable(false);
			} else {
				// A short page, for example 7 of 10, means the end was reached, so load-more is
				// turned off; exactly 10 keeps it on.
				if (result != null && result.size() < LISTNUM) {
					orderKjListView.setPullLoadEnable(false);
				} else {
					orderKjListView.setPullLoadEnable(true);
				}
				if (result != null) {
					// A refresh clears the old rows first; a load-more keeps them and adds the new
					// page.
					if (!isLoadMore) {
						adapter.clearList();
					}
					adapter.setData(result);
				}
				isLoadMore = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
						EmerDistributedFragment.class.getName());
		GoloLog.i("tag", "zzppxx onResume=" + pageIndex, null);
		if (finalBitmap != null) {
			finalBitmap.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
						EmerDistributedFragment.class.getName());
		if (finalBitmap != null) {
			finalBitmap.onPause();
		}
	}

	@Override
	public void onDestroy() {
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		super.onDestroy();
	}
}
