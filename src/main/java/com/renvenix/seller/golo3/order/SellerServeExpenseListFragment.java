/*
 * Shows a customer's expense records as a list that is loaded from the server one page at a time.
 * Loading starts the first time the page becomes visible, and again on pull-to-refresh, load-more,
 * tapping the error message, or returning from a search screen. Every load goes through
 * requestData, and its callback passes the reply to setData. setData either replaces or appends to
 * sellerOrderExpenseBeans and then hands that list to the adapter. cruPage, isLoadMore and params
 * hold the paging and filter state between calls, and the last reply that had a list supplies
 * page_count for load-more.
 */
package com.renvenix.seller.golo3.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.order.interfaces.SellerOrderInterfaces;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseListBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerServeOrderListBean;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;
import com.renvenix.seller.golo3.seach.OrderGoodsSearchActivity;
import com.renvenix.seller.golo3.seach.ServeExpenseSearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description:客户消费清单
 */
public class SellerServeExpenseListFragment extends ViewPagerFragment implements KJRefreshListener, AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener, PropertyListener {
	private View allView;
	private int pageIndex = 0;
	private FinalBitmap finalBitmap;
	private TextView list_time_title;

	private ArrayList<SellerOrderBean> sellerOrderBeans = new ArrayList<SellerOrderBean>();

	private boolean fragmentIsVisible = false;
	/**
	 * Request code for the search screens, checked again in onActivityResult.
	 */
	private final int REQUESCODE = 0X0A;

	private KJListView orderKjListView = null;
	private SellerServeExpenseAdapter sellerServeExpenseAdapter;

	/**
	 * One-based page number sent as "page"; count is the page size sent as "page_size".
	 */
	private int cruPage = 1;
	private int count = 20;
	private boolean isLoadMore = false;

	ArrayList<SellerOrderExpenseBean> sellerOrderExpenseBeans = new ArrayList<SellerOrderExpenseBean>();
	/**
	 * Last reply that carried a list. While it is null no data has arrived, so the first visible
	 * call loads; it is also where page_count comes from.
	 */
	SellerOrderExpenseListBean sellerOrderExpenseListbean;
	SellerServeOrderListBean sellerServerOrderListbean;
	String order_status;// 订单状态
	String settled_status;// 结算状态

	String subscribe_type;// 订单分类

	String date_section;// 时间段
	String goods_type;
	// 接口
	private SellerOrderInterfaces sellerOrderInterfaces;

	/**
	 * Request parameters. A search result replaces the whole map, and the paging keys are
	 * rewritten on every request.
	 */
	HashMap<String, String> params = new HashMap<String, String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// GoodsLogic is taken from Singlton.getInstance, and this fragment registers with it;
		// onDestroy removes the listener again.
		goodsLogic = Singlton.getInstance(GoodsLogic.class);
		// event that asks the visible page to open its search screen
		goodsLogic.addListener(this, GoodsLogic.SEARCH_MSG_ID);

		sellerOrderInterfaces = new SellerOrderInterfaces(getActivity());
		// Position in the pager, passed under "pager_index"; it decides which search screen opens.
		// It is 0 when there are no arguments.
		pageIndex = getArguments() != null ? getArguments().getInt("pager_index") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		allView = initOrderListView(container);
		return allView;
	}

	private View initOrderListView(ViewGroup container) {
		View view = loadView(R.layout.business_order_listview, container, getActivity());
		list_time_title = (TextView) view.findViewById(R.id.list_time_title);
		// The loading indicator stays on until the first reply arrives.
		setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		orderKjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		orderKjListView.setNormalText(getString(R.string.pull_normal_title));
		orderKjListView.setReady(getString(R.string.pull_ready_title));
		orderKjListView.setRefreshingText(getString(R.string.pull_refreshing_title));
		orderKjListView.setRefreshTime(new Date().toLocaleString());
		// Load-more starts off and is turned on only by a refresh or a reply with code 0.
		orderKjListView.setPullLoadEnable(false);
		orderKjListView.setPullRefreshEnable(true);
		orderKjListView.setOnRefreshListener(this);
		sellerServeExpenseAdapter = new SellerServeExpenseAdapter(getActivity());
		orderKjListView.setAdapter(sellerServeExpenseAdapter);
		orderKjListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on each row's tag being an ExpenseHolder. The detail screen gets the row's order
		// id under "orderExpenseId".
		ExpenseHolder viewHolder = (ExpenseHolder) view.getTag();
		SellerOrderExpenseBean sellerOrderExpenseBean = viewHolder.sellerOrderExpenseBean;
		SellerOrderBean sellerOrderBean = sellerOrderExpenseBean.getSellerOrderBean();
		Intent intent = new Intent(getActivity(), SellerServeExpenseDetailActivity.class);
		intent.putExtra("orderExpenseId", sellerOrderBean.getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		cruPage = 1;
		// Load-more is turned back on here because an empty page turns it off.
		orderKjListView.setPullLoadEnable(true);
		requestData();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// The page is advanced before the check. If page_count is "3", a pull from page 3 makes 4,
		// which is over the count, so a toast is shown, no request is sent and the page and
		// isLoadMore are put back. A missing or non-numeric page_count counts as 1.
		cruPage++;
		int pageCount = 1;
		if (sellerOrderExpenseListbean != null && Utils.isNumeric(sellerOrderExpenseListbean.getPage_count())) {
			pageCount = Integer.parseInt(sellerOrderExpenseListbean.getPage_count());
		}
		if (cruPage > pageCount) {
			Toast.makeText(getActivity(), getResources().getString(R.string.seller_no_more_data), 1000).show();
			isLoadMore = false;
			cruPage--;
			orderKjListView.stopLoadMore();
		} else {
			requestData();
		}
	}

	@Override
	public void onClickRefresh() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		fragmentIsVisible = isVisibleToUser;
		// The load happens only while no list has arrived yet, so later visibility changes do not
		// reload.
		if (isVisibleToUser && sellerOrderExpenseListbean == null) {
			requestData();
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// Retries with the same params and page that failed.
		requestData();
	}

	private void requestData() {
		// These keys are written on every call and override the same keys in a search filter map.
		// For example, after a refresh "page" is "1".
		params.put("page_size", "" + count);
		params.put("page", "" + cruPage);
		setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		sellerOrderInterfaces.requestOrderExpenseList(params, new HttpResponseEntityCallBack<SellerOrderExpenseListBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, SellerOrderExpenseListBean result) {
				// The loading, refresh and load-more indicators are all stopped before the result
				// is examined, whether or not the request succeeded.
				setLoadingDivProVisible(false);
				orderKjListView.stopRefreshData();
				orderKjListView.stopLoadMore();
				setData(code, result);
			}
		});
	}

	private void setData(int code, SellerOrderExpenseListBean result) {
		// Any non-zero code shows the failure text with a tap-to-refresh hint. cruPage and
		// isLoadMore keep their values, so a retry asks for the same page.
		if (code != 0) {
			setLoadingDivProVisible(false, getString(R.string.load_data_failed), getString(R.string.cargroup_infomation_click_refresh));
		} else {
			ArrayList<SellerOrderExpenseBean> sellerOrderBeans = result.getSellerOrderExpenseBeans();
			orderKjListView.setPullLoadEnable(true);
			// A reply without a list leaves the stored reply as it was, so page_count still comes
			// from the earlier reply.
			if (sellerOrderBeans == null) {
				orderKjListView.setPullRefreshEnable(true);
			} else {
				sellerOrderExpenseListbean = result;
				if (isLoadMore) {
					sellerOrderExpenseBeans.addAll(sellerOrderBeans);
				} else {
					// On a refresh the old list is emptied and then replaced by the reply's list.
					// On load-more the new rows are appended, so page 2 with 20 rows after page 1
					// gives 40.
					sellerOrderExpenseBeans.clear();
					sellerOrderExpenseBeans = sellerOrderBeans;
				}
				// An empty page turns load-more off and shows the no-data text. The list gathered
				// so far is still handed to the adapter below.
				if (sellerOrderBeans == null || sellerOrderBeans.size() < 1) {
					orderKjListView.setPullLoadEnable(false);
					setLoadingDivProVisible(false, getString(R.string.load_data_null), getString(R.string.cargroup_infomation_click_refresh));
				}
				sellerServeExpenseAdapter.setData(sellerOrderExpenseBeans);
				// The group-title view is set up from this page's rows by the row type's
				// getList_time_title method.
				orderKjListView.initTimeItem(sellerOrderBeans, list_time_title, SellerOrderExpenseBean.class.getSimpleName(), "getList_time_title");
				// Reset so the next reply is treated as a refresh unless onLoadMore sets the flag
				// again.
				isLoadMore = false;
			}
		}
	}

	GoodsLogic goodsLogic;

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case GoodsLogic.SEARCH_MSG_ID:
			startSearchActivity();
			break;
		default:
			break;
		}
	}

	private void startSearchActivity() {
		// Only the visible page opens a screen: pager index 0 opens ServeExpenseSearchActivity and
		// 1 opens OrderGoodsSearchActivity. Any other index does nothing.
		if (pageIndex == 0 && fragmentIsVisible) {
			Intent intent = new Intent(getActivity(), ServeExpenseSearchActivity.class);
			startActivityForResult(intent, REQUESCODE);
		} else if (pageIndex == 1 && fragmentIsVisible) {
			Intent intent = new Intent(getActivity(), OrderGoodsSearchActivity.class);
			startActivityForResult(intent, REQUESCODE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESCODE && resultCode == Activity.RESULT_OK && null != data) {
			HashMap<String, String> filterConditionBean = (HashMap<String, String>) data.getSerializableExtra("params");
			// The returned map becomes the new filter and stays in use for later refreshes and
			// pages; the reload starts from page 1.
			params = filterConditionBean;
			cruPage = 1;
			requestData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GoloLog.i("tag", "zzppxx onResume=" + pageIndex, null);
		if (finalBitmap != null)
			finalBitmap.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (finalBitmap != null)
			finalBitmap.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the request helper, stops GoodsLogic events from reaching this fragment, and
		// clears the adapter's cache.
		if (sellerOrderInterfaces != null) {
			sellerOrderInterfaces.destroy();
		}
		if (goodsLogic != null) {
			goodsLogic.removeListener(this);
		}
		if (sellerServeExpenseAdapter != null) {
			sellerServeExpenseAdapter.clearCache();
		}
	}
}
