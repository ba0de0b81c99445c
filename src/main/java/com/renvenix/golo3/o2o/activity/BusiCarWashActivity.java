/*
 * Lists car-wash businesses near the user's position and lets the user page through them, refresh,
 * search and open details. onCreate gets or creates the shared BusiLogic singleton, marks its
 * coordinates as unknown and registers the PropertyListener for service type 1. It then either
 * requests data at once or first asks MapLocation for a position. Requests go through doRequest to
 * BusiLogic.getGoodsList, and results come back later as event 1 to the listener, which builds or
 * updates the adapter and toggles load-more. Coordinates live on the shared logic object, so every
 * query, the search launch and the location callback read and write the same aLon/aLat.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.search.SearchBusinessActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.HandleProView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <功能描述> 洗车界面
 * 
 */
public class BusiCarWashActivity extends BaseActivity implements KJRefreshListener{
	
	/**
	 * Shared across screens through Singlton. This activity registers and removes its own listener
	 * and clears the cache on destroy.
	 */
	private BusiLogic logic;
	private final int categoryType = 1;
	private final int businessType = 1;
	/**
	 * Key passed to setListener and used for serCache and the empty-cache check, so all three
	 * refer to the same type.
	 */
	private final int currSerType = 1;   // 服务类型
	private MapLocation goodsLocation = null;
	/**
	 * 1-based page number. It is reset to 1 on the first load and on refresh, and incremented by
	 * onLoadMore.
	 */
	private int page = 1;
	private BusiGoodsAdapter mAdapter = null;
	private KJListView list = null;
	private HandleProView proView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = Singlton.getInstance(BusiLogic.class);
		if(logic == null){
			logic = new BusiLogic(context);
			Singlton.setInstance(logic);
		}
		initUI();
		// 经纬度置为无效值，等待定位
		logic.aLat = 91.0F;
		logic.aLon = 181.0F;
		logic.setListener(currSerType, listener);
		createLocation();
		
		// The dialog is dismissed by the listener whenever BusiLogic reports back.
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		doGetData();
	}
	
	private void initUI(){
		initView(R.string.i_want_to_wash, R.layout.busi_wash_car, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_search_iocn, R.string.my_shops_str,R.string.my_order_str});
		list = (KJListView) findViewById(R.id.services_lvi);
		proView = (HandleProView) findViewById(R.id.hand_view_id);
	}
	
	@Override
	protected void rightClick(int type) {
		switch(type){
		case 0:   // 跳转到搜索界面
			Bundle bundle = new Bundle();
			// Before a position arrives, these carry the placeholder values "181.0" and "91.0".
			bundle.putString("lon", String.valueOf(logic.aLon));
			bundle.putString("lat", String.valueOf(logic.aLat));
			bundle.putInt("currSerType", 1);
			bundle.putInt("businessType", 1);
			showActivity(context, SearchBusinessActivity.class, bundle);
			break;
		case 1:
			// Shops and orders need a logged-in user; otherwise the login prompt dialog is
			// prepared.
			if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
				goLogin();
			}else{
				Intent intent = new Intent(context, ShopListAttentionActivity.class);
				startActivity(intent);
			}
			break;
		case 2:     //  跳转到订单界面
			if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
				goLogin();
			}else{
				Intent intent = new Intent(context,OrderListActivity.class);
				intent.putExtra("orderListType", 2);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void goLogin(){
		final NormalDialog dialogDel = new NormalDialog(context, getResources().getString(R.string.tips_title), getResources().getString(R.string.need_login_str_tips),getResources().getString(R.string.gre_cancel),getResources().getString(com.renvenix.golo3.map.R.string.confirm));
		dialogDel.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				if (dialogDel!=null) {
					dialogDel.dismiss();
				}
				// 跳转到登录界面
				showActivity(context, LoginActivity.class);
			}
			@Override
			public void leftClick() {
				if (dialogDel!=null) {
					dialogDel.dismiss();
				}
			}
		});
	}

	private void createLocation() {
		goodsLocation = new MapLocation();
		goodsLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			
			@Override
			public void onLocationResult(int errorStatus, LocationResult location) {
				if(goodsLocation != null){
					// Location is finished before the result is handled, whether or not it
					// succeeded.
					goodsLocation.locationFinish();
				}
				if (errorStatus == 0) {
					if (location != null && location.getLclatlng() != null) {
						// The location's double coordinates are narrowed to float when stored on
						// the shared logic.
						logic.aLon = (float) location.getLclatlng().getLongitude();
						logic.aLat = (float) location.getLclatlng().getLatitude();
						initData();
					} else {
						errorTip(R.string.location_failed);
					}
				} else {
					errorTip(R.string.location_failed);
				}
			}
		});
	}
	
	private void doGetData(){
		// With valid coordinates the list is requested right away. Otherwise a location request
		// starts, and initData follows from its callback.
		if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			initData();
		} else {
			doLocation(context, currSerType);
		}
	}
	
	public void doLocation(Context context, int serType) {
		if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
			initData();
		} else {
			goodsLocation.requestLocation(context);
		}
	}
	
	private void initData(){
		Map<String, String> condition = new HashMap<String, String>();
		// First-page query: busiType and sub_type are both 1, plus the current coordinates, sent
		// with isRefush true.
		condition.put("busiType", String.valueOf(businessType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(categoryType));
		page = 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition,true);
	}
	
	private void doRequest(Map<String, String> condition,boolean isRefush){
		// When offline, the refresh indicator is stopped. If nothing is cached for this type, the
		// no-data view replaces the list; otherwise the cached rows stay and only a toast appears.
		if (Utils.isNetworkAccessiable(GoloApplication.context)) {
			logic.getGoodsList(condition,isRefush);
		} else {
			list.stopRefreshData();
			if(!isRefush && page > 1){
				page -= 1;
			}
			if(logic.isGoodsDataCatchEmpty(currSerType)){
				errorTip(R.string.network_ineffective);
			}else{
				Toast.makeText(context, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void setAdapter(){
		// The first successful load sets up the pull texts, listeners, adapter and step view.
		// Later loads only call update on the existing adapter.
		if (mAdapter == null) {
			list.setPullLoadEnable(false);
			list.setNormalText(getString(R.string.pull_normal_title));
			list.setReady(getString(R.string.pull_ready_title));
			list.setRefreshingText(getString(R.string.pull_refreshing_title));
			list.setRefreshTime(new Date().toLocaleString());
			list.setOnRefreshListener(this);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each row's tag holds the adapter holder, whose bean is passed to the detail
					// screen. Rows without a holder or bean do nothing.
					BusiGoodsAdapter.Holder busiHolder = (BusiGoodsAdapter.Holder) view.getTag();
					if (busiHolder != null) {
						BusinessBean bean = busiHolder.bean;
						if (bean != null) {
							Intent mIntent = new Intent(context, ServicesAndPackagesDetailActivity.class);
							mIntent.putExtra("busi_bean", bean);
							startActivity(mIntent);
						}
					}
				}
			});
			mAdapter = new BusiGoodsAdapter(context,categoryType,currSerType);
			list.setAdapter(mAdapter);
			
			proView.setVisibility(View.VISIBLE);
			proView.onCreateCarWashView();
			// The step view marks step 1 of the car-wash flow.
			proView.handledWhichStep(1);  
		} else {   
			mAdapter.update();
		}
	}

	@Override
	public void onRefresh() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(businessType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(categoryType));
		page = 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition,true);
	}

	@Override
	public void onLoadMore() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(businessType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(categoryType));
		// The page is advanced before the request is built. Passing isRefush false sets this apart
		// from first-page loads.
		page += 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition,false);
	}
	
	private void errorTip(int tipStrRes){
		// Replaces the content with a message and a click-to-refresh prompt. Clicking reruns
		// doGetData, which retries location if there is still no position.
		GoloProgressDialog.dismissProgressDialog(context);
		showNodataView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetData();
			}
		}, tipStrRes, R.string.cargroup_infomation_click_refresh);
	}
	
	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... s) {
			// Only BusiLogic messages are handled. The progress dialog is dismissed for every
			// outcome, and s[0] carries the reason string.
			if(sender instanceof BusiLogic){
				GoloProgressDialog.dismissProgressDialog(context);
				String reason = String.valueOf(s[0]);
				switch (eventID) {
				case 1:    // 商品列表
					if(!"succ".equals(reason) && page > 1){
						page -= 1;
					}
					if("succ".equals(reason)){
						setAdapter();
						// Load-more is offered only when the cache for this type holds 10 or more
						// rows: 10 enables it, 9 disables it.
						if(logic.serCache.get(currSerType).size() >= 10){
							list.setPullLoadEnable(true);
						}else{
							list.setPullLoadEnable(false);
						}
					}else if("action".equals(reason)){
						GoloLog.e("goods list ="+reason);
						errorTip(R.string.load_data_failed);
					}else if("request".equals(reason)){
						GoloLog.e("goods list ="+reason);
						errorTip(R.string.load_data_failed);
					}else if("noData".equals(reason)){
						GoloLog.e("goods list ="+reason);
						errorTip(R.string.load_data_null);
					}else if("noDataUpdate".equals(reason)){
						// noDataUpdate keeps the current list and only shows a toast, choosing
						// between the offline and no-more-data messages.
						if(!Utils.isNetworkAccessiable(GoloApplication.context)){
							Toast.makeText(context, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
						}
					}else if("exception".equals(reason)){
						GoloLog.e("goods list ="+reason);
						errorTip(R.string.load_data_null);
					}else{
						GoloLog.e("goods list unknow ="+reason);
						errorTip(R.string.load_data_failed);
					}
					// Runs for every reason, so the pull header never stays in its refreshing
					// state.
					list.stopRefreshData();
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The singleton outlives this screen, so its pending request is closed, its cache cleared
		// and this listener removed. Otherwise later events would still reach this destroyed
		// activity.
		if (logic != null) {
			if (logic != null) {
				logic.closeRequest();
				logic.clearCache();
				logic.removeListener(listener);
			}
		}
		if (mAdapter != null){
			mAdapter.clearBitmapMemory();
		}
		if(goodsLocation != null){
			goodsLocation.locationFinish();
			goodsLocation = null;
		}
	}

}
