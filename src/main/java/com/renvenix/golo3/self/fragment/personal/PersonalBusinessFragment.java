/*
 * Shows a user's goods and, when that user is the signed-in one, their trace records, as one page
 * of a view pager. onAttach resolves the target user id from the arguments and builds the network
 * interfaces. onCreateView wires the two lists, and every onResume fetches both again. Each reply
 * resizes its container to fit its rows, rebinds a reused adapter and rechecks the shared
 * empty-state message. Row taps open a goods detail or a record detail screen, and the trace
 * header opens the full trace list.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.self.activities.GoodsOrTraceListActivity;
import com.renvenix.golo3.self.adapter.GoodsRecordAdapter;
import com.renvenix.golo3.self.adapter.TraceRecordAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.model.ChatRoom;

public class PersonalBusinessFragment extends ViewPagerFragment implements View.OnClickListener{

	private ListView goodsListView;
	private List<Goods> goodsList;
	private GoodsRecordAdapter goodsRecordAdapter;
	private PersonalInformationInterface pi;
	private OrderInterfaces orderInterface;
	private ListView traceListView;
	private TraceRecordAdapter tra;
	/**
	 * Set in onAttach, which Android runs before onCreateView, so loadView and the click handlers
	 * receive a non-null host.
	 */
	private Activity activity;
	private String userid;
	private RelativeLayout rlTraceList;
	private List<TraceRecord> traceRecordList;
	private FinalBitmap utils;
	private BitmapDisplayConfig defaultConfig;
	private LinearLayout llGoods;
	private LinearLayout lltrace;
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myBusinessView = loadView(R.layout.personalinformation_business,
				container, activity);
		initView(myBusinessView);
		return myBusinessView;
	}

	private void initView(View myBusinessView) {
		llGoods = (LinearLayout) myBusinessView.findViewById(R.id.llGoods);
		goodsListView = (ListView) myBusinessView
				.findViewById(R.id.goods_kj_listview);
		lltrace = (LinearLayout) myBusinessView
				.findViewById(R.id.lltrace);
		rlTraceList = (RelativeLayout) myBusinessView
				.findViewById(R.id.rlTraceList);
		rlTraceList.setOnClickListener(this);
		traceListView = (ListView) myBusinessView
				.findViewById(R.id.trace_kj_listview);
		defaultConfig = new BitmapDisplayConfig();
		defaultConfig.setLoadfailDrawable(this.getResources().getDrawable(
				R.drawable.golo_other_default_image));
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position indexes goodsList directly, so the list must be the same one the
					// adapter was last given; a mismatch or bad index throws and is caught below.
					if(goodsList != null){
						Goods goods = goodsList.get(position);
						if(goods != null) {
							Intent intent = new Intent(activity, IndGoodsDetailActivity.class);
							intent.putExtra("goodsId", goods.getId());
							intent.putExtra("sellerId", userid);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
		
		traceListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if(traceRecordList != null) {
						TraceRecord record = traceRecordList.get(position);
						if(record != null) {
							Intent intent = new Intent();
			        		// The target screen is resolved by class name from ApplicationConfig
			        		// inside ApplicationConfig.packageName, and intentType 8 is passed on
			        		// unchanged.
			        		intent.setClassName(ApplicationConfig.packageName, 
			        				ApplicationConfig.getTechnicianOrderDetail());
			        		intent.putExtra("orderId", record.getId());
			        		// A record with no goods throws here, and the catch below swallows it,
			        		// so the tap does nothing.
			        		intent.putExtra("goodsId", record.getGoods().getId());
			        		intent.putExtra("intentType", 8);
			        		startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}
	
	/**
	 * Both requests are asynchronous and independent, so their callbacks can finish in either
	 * order; each one calls isShowNoData so the last reply decides the final state.
	 */
	private void loadingData(){
		
		HashMap<String, String> params_goods = new HashMap<String, String>();
		params_goods.put("type", "1");
		params_goods.put("target_id", userid);
		params_goods.put("offset", "0");
		// Only the first page is requested: offset 0, at most 12 goods.
		params_goods.put("page_size", "12");
		pi.getMyGoodsInfo(params_goods, new HttpResponseEntityCallBack<List<Goods>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, final int code,
					final String msg, List<Goods> result) {
				goodsList = result;
				if(goodsList != null && goodsList.size() > 0){
					llGoods.setVisibility(View.VISIBLE);
		    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);  
		    		// The container gets a fixed height so every row shows: 100dp per item plus
		    		// 40dp, e.g. 3 goods give 3*100+40 = 340dp, converted to pixels.
		    		mParams.height = WindowUtils.dip2px(goodsList.size() * 100 + 40);
		    		mParams.bottomMargin = WindowUtils.dip2px(10.0f);
		    		llGoods.setLayoutParams(mParams);
				} else {
					llGoods.setVisibility(View.GONE);
				}
				// The adapter is built once and reused on later resumes, with setGoodsList
				// swapping in the new data.
				if(goodsRecordAdapter == null){
					goodsRecordAdapter = new GoodsRecordAdapter(activity, goodsList);
				}
				goodsRecordAdapter.setGoodsList(goodsList);
				// Type "1" marks the viewer's own goods and "3" someone else's, decided by
				// comparing userid with the signed-in id.
				if(userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
					goodsRecordAdapter.setType("1");
				} else {
					goodsRecordAdapter.setType("3");
				}
				goodsListView.setAdapter(goodsRecordAdapter);
				isShowNoData();
			}});
		
		// Trace records load only on the viewer's own profile; otherwise traceRecordList stays
		// null and the empty check depends on goods alone.
		if(userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			getTraceRecordList();
		}
	}
	
	private void isShowNoData() {
		// The no-data text appears only when both lists are null or empty; any other case just
		// hides the loading indicator.
		if((goodsList == null || goodsList.size()== 0) && (traceRecordList == null || traceRecordList.size()== 0)) {
			setLoadingProVisible(false, activity.getString(R.string.load_data_null));
		} else {
			setLoadingProVisible(false);
		}
	}

	private void getTraceRecordList() {
		HashMap<String, String> param = new HashMap<String, String>();
		// Unlike the goods query, no user id is sent: page 1, 12 records.
		param.put("page", "1");
		param.put("size", "12");
		orderInterface.getTraceRecordList(param, new HttpResponseEntityCallBack<ArrayList<TraceRecord>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, final int code,
					final String msg,
					ArrayList<TraceRecord> result) {
				traceRecordList = result;
				if(traceRecordList != null && traceRecordList.size() > 0){
					lltrace.setVisibility(View.VISIBLE);
		    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);  
		    		// Same sizing as goods but with 50dp extra and no bottom margin, e.g. 2
		    		// records give 2*100+50 = 250dp.
		    		mParams.height = WindowUtils.dip2px(traceRecordList.size() * 100 + 50);
		    		lltrace.setLayoutParams(mParams);
				} else {
					lltrace.setVisibility(View.GONE);
				}
				if(tra == null){
					tra = new TraceRecordAdapter(activity, traceRecordList);
				}
				tra.setTraceRecordList(traceRecordList);
				traceListView.setAdapter(tra);
				isShowNoData();
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTraceList:{
			Intent traceIntent = new Intent(activity, GoodsOrTraceListActivity.class);
			traceIntent.putExtra("type", "2");
			// Uses the signed-in user's id rather than userid; the header sits in lltrace, which
			// only becomes visible on the viewer's own profile.
			traceIntent.putExtra("target_id", Singlton.getInstance(UserInfoManager.class).getUserId());
			startActivity(traceIntent);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The pi null check keeps a second attach from rebuilding the interfaces or re-reading the
		// arguments.
		if (pi == null && activity !=null) {
			pi = new PersonalInformationInterface(activity);
			orderInterface = new OrderInterfaces(activity);
			utils = new FinalBitmap(activity);
			Bundle bundle = this.getArguments();
			// A ChatRoom argument takes precedence; target_id is read only when no ChatRoom was
			// passed, and userid stays null if neither exists.
			if(bundle.getParcelable("ChatRoom")!=null){
				userid = ((ChatRoom)bundle.getParcelable("ChatRoom")).getId();
			}else if(bundle.getString("target_id")!=null){
				userid = bundle.getString("target_id");
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			// Frees cached bitmaps and tells pending image tasks to stop, then drops the loader so
			// this cleanup runs only once.
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if(pi!=null){
			pi.destroy();
		}
		if(orderInterface != null) {
			orderInterface.destroy();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), PersonalBusinessFragment.class.getName());
		// Refetching on every resume refreshes both lists after returning from the detail or list
		// screens.
		loadingData();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), PersonalBusinessFragment.class.getName());
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reapplies the empty-state message whenever the pager brings this page into view.
		if(isVisibleToUser && activity != null){
			isShowNoData();
		}
	}
	
	
}
