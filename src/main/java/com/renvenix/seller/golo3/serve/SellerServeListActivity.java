/*
 * Shows a paged, pull-to-refresh list of seller service items and opens a detail screen for a
 * tapped row. onCreate reads isGoloType, builds the list, then calls requestData, which sends the
 * shared params map with the current page; the callback passes the response to setData, which
 * replaces or appends rows depending on isLoadMore. onRefresh, onLoadMore, the no-data retry and a
 * returned search each set cruPage before calling requestData again. A search result replaces
 * params as a whole.
 */
package com.renvenix.seller.golo3.serve;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.serve.SellerServeInterfaces;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeListBean;
import com.renvenix.seller.golo3.seach.ServeSearchActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class SellerServeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, KJRefreshListener {
	
	/**
	 * Request code that lets onActivityResult tell a result from the search screen apart from any
	 * other result.
	 */
	private final int REQUESCODE = 10;
	
	private KJListView orderKjListView = null;
	private SellerServeListAdapter sellerServeListAdapter;
	private ArrayList<SellerServeBean> sellerGoodsBeans = new ArrayList<SellerServeBean>();
	private SellerServeListBean sellerServeGoodsListBean;
	private SellerServeInterfaces sellerServeInterfaces;
	/**
	 * Defaults to 1 when the intent has no extra; it picks the title and is passed to every
	 * requestServeList call.
	 */
	private int isGoloType = 1;
	/**
	 * True from onLoadMore until setData handles a non-null list; decides whether the next
	 * response is appended or replaces the rows.
	 */
	private boolean isLoadMore = false;
	private int cruPage = 1;
	private int count = 20;

	/**
	 * Query map shared by every request; requestData rewrites page_size and page each time, while
	 * any other keys stay until a search result replaces the map.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sellerServeInterfaces = new SellerServeInterfaces(this);
		isGoloType = getIntent().getIntExtra("isGoloType", 1);
		initView();
		requestData();
	}

	private void initView(){
		View view = inflater.inflate(R.layout.business_order_listview, null);
		if (isGoloType == 1) {
			initView(R.string.seller_golo_set, view, new int[]{R.drawable.search_image});
		}else {
			initView(R.string.seller_service_manager, view, new int[]{R.drawable.search_image});
		}
		orderKjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		orderKjListView.setNormalText(getString(R.string.pull_normal_title));
		orderKjListView.setReady(getString(R.string.pull_ready_title));
		orderKjListView.setRefreshingText(getString(R.string.pull_refreshing_title));
		orderKjListView.setRefreshTime(new Date().toLocaleString());
		// Load-more stays off until the first response arrives, which is where it gets enabled.
		orderKjListView.setPullLoadEnable(false);
		orderKjListView.setPullRefreshEnable(true);
		orderKjListView.setOnRefreshListener(this);
		sellerServeListAdapter = new SellerServeListAdapter(this);
		orderKjListView.setAdapter(sellerServeListAdapter);
		orderKjListView.setOnItemClickListener(this);
		title_right_layout.setOnClickListener(this);
	}
	
	
	
	private void requestData(){
		goneNoDataView();
		// Page values are written fresh on each call, so a refresh, load-more or search always
		// sends the current cruPage.
		params.put("page_size", ""+count);
		params.put("page", ""+cruPage);
		setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_loading);
		sellerServeInterfaces.requestServeList(isGoloType, params, new HttpResponseEntityCallBack<SellerServeListBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg,
					SellerServeListBean result) {
				setLoadViewVisibleOrGone(false);
				// Every response, success or failure, ends both the pull-refresh and the load-more
				// spinners.
				orderKjListView.setPullLoadEnable(true);
				orderKjListView.stopPullRefresh();
				orderKjListView.stopLoadMore();
				setData(code, result);
			}
		});
	}
	
	
	private void setData(int code , SellerServeListBean result){
		// A nonzero code means failure and shows a retry view whose click reaches onClick.
		if (code != 0) { //加载失败
			showNodataView(this, R.string.load_data_failed, R.string.click_load_text);
		}else {
			ArrayList<SellerServeBean> sellerGood = result.getSellerGoodsBeans();
			// A successful response with a null list keeps the current rows, and isLoadMore is not
			// reset here.
			if (sellerGood == null) {
				orderKjListView.setPullRefreshEnable(true);
				orderKjListView.setPullLoadEnable(true);
			}else{
				sellerServeGoodsListBean = result;
				if (isLoadMore) {
					sellerGoodsBeans.addAll(sellerGood);
				}else{
					// The old list is cleared before the field is pointed at the response list;
					// the adapter held that same old list, so it empties too until setData at the
					// end.
					sellerGoodsBeans.clear();
					sellerGoodsBeans = sellerGood;
				}
				// An empty page shows the no-data view, but the adapter is still given the list so
				// stale rows disappear.
				if (sellerGoodsBeans == null || sellerGoodsBeans.size() < 1) {
					showNodataView(this, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
				}
				sellerServeListAdapter.setData(sellerGoodsBeans);
				isLoadMore = false;
			}
		}
	}
	
	
	@Override
	public void onRefresh() {
		isLoadMore = false;
		cruPage = 1;
		orderKjListView.setPullLoadEnable(true);
		requestData();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// Example: with page_count "3" and cruPage 3, cruPage becomes 4, which is more than 3, so
		// a toast shows and cruPage goes back to 3.
		cruPage = cruPage + 1;
		int allPage = 1;
		// A missing or non-numeric page_count leaves allPage at 1, so only the first page can
		// load.
		if (sellerServeGoodsListBean != null && Utils.isNumeric(sellerServeGoodsListBean.getPage_count())) {
			allPage = Integer.parseInt(sellerServeGoodsListBean.getPage_count());
		}
		if (cruPage > allPage) {
			Toast.makeText(this, getResources().getString(R.string.seller_no_more_data), 1000).show();
			isLoadMore = false;
			cruPage = cruPage - 1;
			orderKjListView.stopLoadMore();
			return;
		}else {
			requestData();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the no-data view reloads the current page with the current params.
		case com.renvenix.golo3.map.R.id.no_data_click:
			requestData();
			break;

		default:
			break;
		}

	}
	
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		Intent intent = new Intent(this, ServeSearchActivity.class);
		// The search screen's result comes back through onActivityResult with REQUESCODE.
		startActivityForResult(intent, REQUESCODE);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESCODE && resultCode == RESULT_OK && data!=null) {
			// The search screen returns the whole filter map, which replaces params; the page is
			// reset so the filtered list starts from page 1.
			HashMap<String, String> filterConditionBean = (HashMap<String, String>) data.getSerializableExtra("params");
			this.params = filterConditionBean;
			cruPage = 1;
			requestData();
		}
	}
	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the ViewHolder set in the adapter's getView, whose bean is the row most
		// recently bound to this view.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		SellerServeBean sellerGoodsBean = viewHolder.sellerGoodsBean;
		
		Intent intent = new Intent(this, SellerServeDetailActivity.class);
		intent.putExtra("goodsId", sellerGoodsBean.getProduct_id());
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(sellerServeInterfaces != null){
			sellerServeInterfaces.destroy();
		}
		// The adapter's clearCache also empties its list, which is the same object this activity
		// keeps in sellerGoodsBeans.
		sellerServeListAdapter.clearCache();
	}
	
	
}
