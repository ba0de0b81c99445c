/*
 * Shows one of two paged lists in a single pull-to-load list view, chosen by the "type" intent
 * extra: "1" lists another user's goods (the user is the "target_id" extra) and has a title-bar
 * button that adds the selected goods, and "2" lists trace records that open an order detail
 * screen. onCreate sets the title, then loadingData binds the list view and sends the request for
 * the current page. Each response appends its rows to the matching list, rebuilds the adapter
 * through initData and clears isLoadingMore. initData installs the load-more listener, which bumps
 * page and calls loadingData again, so page, both lists and isLoadingMore are shared by every
 * request.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.self.adapter.GoodsRecordAdapter;
import com.renvenix.golo3.self.adapter.TraceRecordAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心，去过记录和添加为商品或服务列表
 */
public class GoodsOrTraceListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * userid comes from the "target_id" extra and is sent with requests and detail intents; type
	 * is "1" for goods and "2" for trace records.
	 */
	private String userid,type;
	private List<Goods> goodsList;
	private List<TraceRecord> traceRecordList;
	private KJListView goodsListView;
	private GoodsRecordAdapter goodsRecordAdapter;
	private TraceRecordAdapter traceRecordAdapter;
	private PersonalInformationInterface pi;
	private OrderInterfaces orderInterfaces;
	/**
	 * page is 1-based and grows by one per load-more; pageSize is the row count asked for per
	 * request.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * 0 means idle and 1 means a page request is in flight; onLoadMore checks it so repeated pulls
	 * send only one request.
	 */
	private int isLoadingMore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid = getIntent().getStringExtra("target_id");
		type=getIntent().getStringExtra("type");
		// Type "1" gets one title-bar icon, which rightClick receives as index 0; type "2" gets no
		// buttons.
		if ("1".equals(type)) {
			initView(getString(R.string.personal_infomation_add_goods),
					R.layout.friends_kj_listview,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}else if ("2".equals(type)) {
			initView(getString(R.string.personal_infomation_trace_record),
					R.layout.friends_kj_listview, new int[] {});
		}
		
		// Hidden again by whichever response callback runs.
		setLoadViewVisibleOrGone(true);
		loadingData();
		// Must come after loadingData, because loadingData is where goodsListView is looked up.
		setKJListView();
	}

	/**
	 * 自定义listview样式
	 */
	private void setKJListView() {
		goodsListView.setNormalText(getResources().getString(
				R.string.pull_normal_title));
		goodsListView.setReady(getResources()
				.getString(R.string.pull_ready_title));
		goodsListView.setRefreshingText(getResources().getString(
				R.string.pull_refreshing_title));
		goodsListView.setRefreshTime(new Date().toLocaleString());
		goodsListView.setPullLoadEnable(true);
		// Only load-more is used; the onRefresh set in initData is empty.
		goodsListView.setPullRefreshEnable(false);
		goodsListView.setOnItemClickListener(this);
	}

	private void loadingData() {
		goodsListView = (KJListView) findViewById(R.id.friends_kj_listview);
		// Lists are created only on the first call and then reused, so each page's results are
		// appended to the earlier pages.
		if (goodsList == null) {
			goodsList = new ArrayList<Goods>();
		}
		if (traceRecordList == null) {
			traceRecordList = new ArrayList<TraceRecord>();
		}
		if ("1".equals(type)) {
			getGoodsList();
		}else if ("2".equals(type)) {
			getTraceRecordList();
		}
	}
	
	/**获取觉得好玩的商品列表（商家）*/
	private void getGoodsList() {
		if (pi == null) {
			pi = new PersonalInformationInterface(context);
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// Always sends "2", the friend-view variant, with the viewed user's id.
		params.put("type", "2");// 类型(1 自己的商品列表/2 好友查看时)
		params.put("target_id", userid);// 查看好友的id
		
		// The server offset is page minus one: page 1 sends "0", page 3 sends "2".
		params.put("offset", String.valueOf(page-1));
		params.put("page_size", String.valueOf(pageSize));
		
		pi.getMyGoodsInfo(params, new HttpResponseEntityCallBack<List<Goods>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, List<Goods> result) {
				setLoadViewVisibleOrGone(false);
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						goodsList.add(result.get(i));
					}
					initData();
					// A page shorter than 10 rows is treated as the last one: 7 rows turn
					// load-more off, while exactly 10 keep it on.
					if (result.size() < 10) {
						goodsListView.setPullLoadEnable(false);
					} else {
						goodsListView.setPullLoadEnable(true);
					}
				} else {
					// An empty first page shows no toast; the empty-state view below covers that
					// case.
					if (page > 1) {
						page--;
						Toast.makeText(context, R.string.no_more_data,
								2000).show();
					}
				}
				if (goodsList == null || goodsList.size() == 0) {
					// The retry click resets page to 1 and reloads; lists are empty at this point,
					// so nothing is duplicated.
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadViewVisibleOrGone(true);
							page = 1;
							loadingData();
						}
					}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
				}
				// Cleared on every response, empty or not, so the next load-more can fire.
				isLoadingMore = 0;
				goodsListView.stopLoadMore();
			}
		});
	}
	
	/**获取足迹列表（技师）*/
	private void getTraceRecordList() {
		if (orderInterfaces==null) {
			orderInterfaces=new OrderInterfaces(context);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Trace requests send page itself, not page minus one, with "size" rather than
		// "page_size".
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pageSize));
		
		orderInterfaces.getTraceRecordList(params, new HttpResponseEntityCallBack<ArrayList<TraceRecord>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, ArrayList<TraceRecord> result) {
				setLoadViewVisibleOrGone(false);
				// Unlike the goods path, pull-load is never switched off here, so load-more stays
				// enabled after a short page.
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						traceRecordList.add(result.get(i));
					}
					initData();
				} else {
					if (page > 1) {
						page--;
						Toast.makeText(context, R.string.no_more_data,
								2000).show();
					}
				}
				if (traceRecordList == null || traceRecordList.size() == 0) {
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadViewVisibleOrGone(true);
							page = 1;
							loadingData();
						}
					}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
				}
				isLoadingMore = 0;
				goodsListView.stopLoadMore();
			}
		});
	}

	/**
	 * Called after each non-empty page: reuses the adapter, hands it the grown list, reattaches it
	 * and re-installs the load-more listener.
	 */
	private void initData() {
		if ("1".equals(type)) {
			if (goodsRecordAdapter == null) {
				goodsRecordAdapter = new GoodsRecordAdapter(context, goodsList);
			}
			goodsRecordAdapter.setGoodsList(goodsList);
			goodsListView.setAdapter(goodsRecordAdapter);
			// Scrolls to the first row of the page just appended: page 3 gives (3 - 1) * 10 = 20.
			goodsListView.setSelection((page - 1) * pageSize);
		}else if ("2".equals(type)) {
			if (traceRecordAdapter == null) {
				traceRecordAdapter = new TraceRecordAdapter(context, traceRecordList);
			}
			traceRecordAdapter.setTraceRecordList(traceRecordList);
			goodsListView.setAdapter(traceRecordAdapter);
			goodsListView.setSelection((page - 1) * pageSize);
		}

		goodsListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Sets the flag before incrementing page so a second pull during the request is
				// ignored.
				if (isLoadingMore == 0) {
					isLoadingMore = 1;
					page++;
					loadingData();
				}
			}
		});
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// A null adapter means no goods page has loaded, so there is nothing to choose from.
			if (goodsRecordAdapter==null) {
				Toast.makeText(context, getString(R.string.personal_infomation_choose_goods), 1000).show();
				return;
			}
			// The adapter builds the id string from the rows the user selected; an empty string
			// means none.
			String goods_ids = goodsRecordAdapter.getGoods_ids();
			if (StringUtils.isEmpty(goods_ids) ) {
				Toast.makeText(context, getString(R.string.personal_infomation_choose_goods), 1000).show();
				return;
			}
			// 加为商品或服务
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			// pi was created by getGoodsList, which runs for type "1", the only type that shows
			// this button. Code 0 and the two listed codes each map to a toast; any other code
			// only dismisses the progress dialog.
			pi.addMyGoods(goods_ids,new HttpResponseCallBack(){
				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					if(code==0){
						Toast.makeText(context, getString(R.string.friends_add_friends_success), 1000).show();
					}else if (code==100303) {
						Toast.makeText(context, getString(R.string.personal_infomation_goods_exist), 1000).show();
					}else if (code==100305) {
						Toast.makeText(context, getString(R.string.personal_infomation_not_permit), 1000).show();
					}
					GoloProgressDialog.dismissProgressDialog(context);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if ("1".equals(type)) {
				if(goodsList!=null){
					// The goods lookup shifts the row position down by one, as the trace lookup
					// below does: row 0 is the list's header.
					Goods goods = goodsList.get(position - 1);
					if (goods != null) {
						Intent intent = new Intent(this,IndGoodsDetailActivity.class);
						intent.putExtra("goodsId", goods.getId());
						intent.putExtra("sellerId", userid);
						startActivity(intent);
					}
				}
			}else if ("2".equals(type)) {
				if(traceRecordList!=null){
					TraceRecord traceRecord = traceRecordList.get(position - 1);
					if (traceRecord != null) {
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", traceRecord.getId());
						intent.putExtra("intentType", 4);
						intent.putExtra("sellerId", userid);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either interface exists only if its request path ran, hence the null checks.
		if (pi != null) {
			pi.destroy();
		}
		if (orderInterfaces!=null) {
			orderInterfaces.destroy();
		}
	}
}
