/*
 * Lists diagnostic reports for the selected car in a paged pull-to-refresh list. A tap either
 * opens a report or, when the activity is started with action GET_REPORT, returns the chosen
 * report to the caller. startWhere reads the intent, and load builds the views, the car selector
 * and the push-message listener. setData then requests page 1. ReportLogic answers through
 * onMessageReceive with code 1, and refreshListView merges its results into itemList according to
 * isLoadMore and isSearch. A report is opened with startActivityForResult; a "delete_report"
 * result makes onResume remove that item locally.
 */
package com.renvenix.golo3.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.favorite.ReportLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.report.adapter.ReportAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 描述：我的报告列表
 */
public class MyReportActivity extends BaseActivity implements 
PropertyListener, AdapterView.OnItemClickListener, CarWindow.ItemCallBack, KJRefreshListener {
	/**
	 * One list is shared with ReportAdapter and is cleared and refilled in place.
	 */
	private List<ReportItem> itemList;
	private ReportAdapter adapterReport;
	private KJListView mLVReport;
	//车牌选择弹窗
		private CarWindow windows;

		private ReportLogic reportLogic;
		private ReportPushMsg reportPushMsg;
		/**
		 * Set when the activity is started with action GET_REPORT; it turns item taps into picking
		 * a report for the caller.
		 */
		private boolean isGetReport = false;
		//车辆ID
		private String carId = null;
		private String serialId = null;

		private CarCord car;
		private List<CarCord> cordList;
		/**
		 * Page number: reset to 1 on refresh, raised by one on load more, and sent as a string
		 * with a page size of "10".
		 */
		private int index = 1;
		private boolean isSearch = false;
		/**
		 * Read by onMessageReceive to decide between appending and replacing, then reset to false
		 * after every message.
		 */
		private boolean isLoadMore = false;
		//是否删除了检测报告
		private boolean delete_report_succ = false;
		/**
		 * Id of the report opened last, matched in refreshList when the report screen says it was
		 * deleted.
		 */
		private String delete_report_id = "";
		//检测报告类型
		private String type = "";
		/**
		 * If the "type" extra contains a comma, it moves here and type becomes empty. For example,
		 * "1,2" gives n_type "1,2" and type "". Both values are passed to getReport2.
		 */
		private String n_type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(StringUtils.isEmpty(ApplicationConfig.getUserId())){
			GoloActivityManager.create().finishActivity();
		}
		startWhere();
	}

	private void startWhere() {
		// Any exception, such as getExtras() returning null, is swallowed and leaves type empty.
		// load still runs because it sits after the catch.
		try {
			if (getIntent() != null) {
				String action = getIntent().getAction();
				if (!CommonUtils.isEmpty(action)
						&& "GET_REPORT".equals(action.trim())) {
					isGetReport = true;
				}
				if (getIntent().getExtras().containsKey("type")) {
					type = getIntent().getExtras().getString("type");
				}
				
				if(!TextUtils.isEmpty(type)&&type.contains(",")){
					n_type=type;
					type="";
				}
			}
		} catch (Exception e) {
		}
		load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data sets the flag, and onResume consumes it through
		// refreshList.
		if (resultCode == RESULT_OK && data != null) {
			delete_report_succ = data.getBooleanExtra("delete_report", false) || data.hasExtra("reportId");
		}
	}


	/**
	 * 描述：加载 车牌选择Window
	 */
	private void load() {
		initView(getResources().getString(R.string.report), R.layout.fav_main_title, new int[0]);
		mLVReport = (KJListView) findViewById(R.id.kjlv_report_list);
		// Pull gestures on the list call onRefresh and onLoadMore.
		mLVReport.setOnRefreshListener(this);
		mLVReport.setOnItemClickListener(this);
		//车牌栏
		initTitleView();
		
		reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
		// This activity registers with the push messages under code 1, the same code
		// onMessageReceive handles for ReportLogic.
		reportPushMsg.addListener(this, 1);
		
		setData();
	}
	
	/**
	 * 描述：加载车牌title
	 */
	private void initTitleView() {
		windows = new CarWindow(context, carTitleName, layout_car, 556, 3);
		// serialId and carId come from the current car; both stay null when there is none, and
		// initDataReport then sends no request.
		car = windows.getCurrentCar();
		if (car != null) {
			serialId = car.getSerial_no();
			carId = car.getMine_car_id();
		}
		cordList = windows.getCarListByGoloType(556, 3);

		// The plate selector is shown only with more than one car. If the current car is not in
		// the list, the first car becomes current and is also stored in VehicleLogic.
		if (cordList != null && cordList.size() > 1) {
			if (!cordList.contains(car)) {
				car = cordList.get(0);
				serialId = car.getSerial_no();
				carId = car.getMine_car_id();
				Singlton.getInstance(VehicleLogic.class).setCurrentCar(car);
			}
			layout_car.setVisibility(View.VISIBLE);
			carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
			carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					context.getResources().getDrawable(R.drawable.pull_down),null);
		}
		// Picking a plate in the popup calls carItemClick.
		windows.setCallBack(this);

	}

	/**
	 * 描述：展示车牌 及检测报告展示
	 */
	private void setData() {
		// 检测报告展示
		if (itemList == null) {
			itemList = new ArrayList<ReportItem>();
		}
		if (adapterReport == null) {
			adapterReport = new ReportAdapter(this, itemList);
		}
		mLVReport.setPullRefreshEnable(true);		
		mLVReport.setAdapter(adapterReport);
		//检测报告展示
		if(reportLogic == null){
			reportLogic = ReportLogic.getInstance(this);
		}
		//清空上次
		reportLogic.init(0);
		reportLogic.addListener(this, 1);
		isSearch = false;
		index=1;
		GoloProgressDialog.showProgressDialog(this,
				getString(com.renvenix.golo3.map.R.string.string_loading));
		// Loads the first page of 10 items for the car chosen in initTitleView.
		initDataReport(carId, "1" , "10", false);
	}

	/**
	 * 描述：请求检测报告
	 * @param carId
	 * @param isCloud
	 */
	private void initDataReport(String carId,String num,String size, boolean isCloud) {
		// On a refresh, the visible list is emptied at once, so the old car's reports disappear
		// while the request runs.
		goneNoDataView();
		if (!isLoadMore && itemList != null && !itemList.isEmpty()) {
			itemList.clear();
			// 刷新
			adapterReport.notifyDataSetChanged();
		}
		// Without both a serial number and a car id, no request is sent. refreshListView(false)
		// runs directly, which ends in the no-data view.
		if (CommonUtils.isEmpty(serialId) && CommonUtils.isEmpty(carId)) {
			if (itemList != null && !itemList.isEmpty()) {
				itemList.clear();
				adapterReport.notifyDataSetChanged();
			}
			refreshListView(false);
		} else {
			reportLogic.getReport2(null, carId, serialId, type, num,size ,isCloud,n_type);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int code, Object... args) {
		switch (code) {
		case 1:
			// Receives the isLoadMore value from before the reset below, so it knows whether this
			// response is an appended page.
			refreshListView(isLoadMore);
			break;

		default:
			break;
		}
		isLoadMore = false;

	}

	/**
	 * Dismisses the progress dialog, stops the refresh animation and re-enables both gestures. It
	 * then merges reportLogic's items into itemList. For example, with 10 items shown, a load more
	 * returning 10 gives 20, while one returning 0 keeps 10 and disables pull-load. A refresh
	 * always replaces the list.
	 */
	private void refreshListView(boolean isLoadMore) {
		GoloProgressDialog.dismissProgressDialog(this);
		mLVReport.stopRefreshData();
		mLVReport.setPullLoadEnable(true);
		mLVReport.setPullRefreshEnable(true);
		if(reportLogic == null){
			reportLogic = ReportLogic.getInstance(this);
		}
		List<ReportItem> item = reportLogic.getReportItems();
		// When there is no serial number and carId is empty, the returned items are discarded, so
		// the empty view is shown.
		if(!FavoriteLogic.getInstance(this).strNotNull(serialId)
				&& item != null && StringUtils.isEmpty(carId)){
			item.clear();
		}
		if (item.isEmpty()) {
			if(isSearch){
				itemList.clear();
			}
			if (!isLoadMore) {
				itemList.clear();
			}else {
				mLVReport.setPullLoadEnable(false);
			}
		} else {
			if (isSearch) {
				itemList.clear();
				mLVReport.setPullLoadEnable(true);
			}
			if (!isLoadMore) {
				itemList.clear();
			}
			itemList.addAll(item);
		}
			
		// The empty view's button is handled in onClick as no_data_click.
		if (itemList.isEmpty()) {
			showNodataView(this, R.string.load_data_null, R.string.immediately_inspection);
			mLVReport.setVisibility(View.GONE);
		} else {
			goneNoDataView();
			mLVReport.setVisibility(View.VISIBLE);
		}
		adapterReport.updataAdapter(itemList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			windows.showPop();
			break;
		case com.renvenix.golo3.map.R.id.no_data_click:
			// Opens VehicleInspectionActivity and closes this list.
			Intent intent = new Intent(this, VehicleInspectionActivity.class);
			startActivity(intent);
			GoloActivityManager.create().finishActivity(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Reads the item through the list's own adapter instead of indexing itemList.
		ReportItem item = (ReportItem) parent.getAdapter().getItem(position);
		// Picker mode sets the theme to the plate, or "" when it is absent, followed by a type
		// label. Types 1 and 4 share the self-inspection label, and other types keep their theme.
		// The item goes back under "REPORT" with RESULT_OK.
		if (isGetReport) {
			Intent tmpShareIntent = new Intent();
			if (item != null) {
				switch (item.getType()) {
				case 1:
				case 4:
					item.setCar_num_theme((FavoriteLogic.getInstance(this).strNotNull(item
							.getMine_car_plate_num()) ? item
							.getMine_car_plate_num() : "")
							+ getResources().getString(
									R.string.report_self_inspection));
					break;
				case 2:
					item.setCar_num_theme((FavoriteLogic.getInstance(this).strNotNull(item
							.getMine_car_plate_num()) ? item
							.getMine_car_plate_num() : "")
							+ getResources().getString(
									R.string.report_the_expert_diagnostic));
					break;
				case 3:
					item.setCar_num_theme((FavoriteLogic.getInstance(this).strNotNull(item
							.getMine_car_plate_num()) ? item
							.getMine_car_plate_num() : "")
							+ getResources().getString(
									R.string.report_a_key_code_clearly));
					break;
				case 6:
					item.setCar_num_theme((FavoriteLogic.getInstance(this).strNotNull(item
							.getMine_car_plate_num()) ? item
							.getMine_car_plate_num() : "")
							+ getResources().getString(
									R.string.report_connector_self_inspection));
					break;
				default:
					break;
				}
				tmpShareIntent.putExtra("REPORT", item);
				setResult(RESULT_OK, tmpShareIntent);
				GoloActivityManager.create().finishActivity();
			}
		} else {
			if (item != null) {
				String title = "";
				if (reportPushMsg != null) {
					// 清楚消息数
					reportPushMsg.clearMsgCount4PostId(item.getPost_id());
				}
				Intent intent = null;
				//根据post_id及是否分享的车辆决定跳转页面
				if(StringUtils.isEmpty(item.getPost_id())||item.getPost_id().equals("0") || isSharedCar()){
					intent = new Intent(MyReportActivity.this, WebViewBaseActivity.class);
				} else {
					intent = new Intent(MyReportActivity.this, MyReportAndReplyActivity.class);
				}
				// Unlike picker mode, type 4 gets its own label here. Unknown types get an empty
				// title.
				switch (item.getType()) {
				case 1:
					title = getResources().getString(
							R.string.report_self_inspection);
					break;
				case 2:
					title = getResources().getString(
							R.string.report_the_expert_diagnostic);
					break;
				case 3:
					title = getResources().getString(
							R.string.report_a_key_code_clearly);
					break;
				case 6:
					title = getResources().getString(
							R.string.report_connector_self_inspection);
					break;
				case 4:
					title = getResources().getString(
							R.string.report_outside_check_report);
					break;
				default:
					break;
				}
				//记录当前报告id，删除后用于刷新列表
				delete_report_id = item.getId();
				WebViewEntity entity = new WebViewEntity();
				entity.setTitle(title);
				entity.setUrl(item.getUrl());
				//车牌号
				entity.setCar_plate_num(item.getMine_car_plate_num());
				// 只有非分享的车才有删除功能
				if(car != null && TextUtils.equals(car.getBelong(), "0")){
					entity.setDelete(true);
				} else {
					entity.setDelete(false);
				}
				//检测类型
				entity.setDiag_type(item.getType());
				//检测时间
				entity.setExamination_time(item.getExamination_time());
				//是否收藏
				entity.setFavorite(true);
				// 是否分享
				entity.setShare(true);
				// report_id
				entity.setReport_id(item.getId());
				//post_id
				entity.setPost_id(item.getPost_id());
				//是否分享的车辆
				entity.setBeShared(true);
				// Reports listed with no serial number ask the next screen to show activation.
				if(StringUtils.isEmpty(serialId)){
					entity.setShowActivate(true);
				}
				intent.putExtra(WebViewEntity.class.getName(), entity);
				// onActivityResult does not check request code 100; any OK result with data is
				// accepted.
				startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	public void carItemClick(CarCord carCord, int type) {
		// A null car is ignored. Otherwise paging is reset and the first page for the newly
		// picked car is requested.
		car = carCord;
		if (car != null) {
			isLoadMore = false;
			index = 1;
			serialId = car.getSerial_no();
			carId = car.getMine_car_id();
			GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
			initDataReport(carId, "1" , "10",false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause so the adapter can pause its own work; onResume below resumes it.
		if (adapterReport != null)
			adapterReport.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies a pending deletion before the adapter resumes.
		refreshList();
		if (adapterReport != null)
			adapterReport.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the list and removes this activity from ReportLogic and the push messages, so
		// later callbacks no longer reach it.
		super.onDestroy();
		if (adapterReport != null) {
			adapterReport.clear();
		}
		if (itemList != null) {
			itemList.clear();
		}
		if (reportLogic != null) {
			reportLogic.clearListeners();
		}
		if (reportPushMsg != null) {
			reportPushMsg.removeListener(this);
		}
	}

	/**
	 * Removes only the first item whose id matches delete_report_id, with no new request. The flag
	 * is cleared only when the list is not empty.
	 */
	private void refreshList() {
		GoloLog.d("golo", "delete_report_succ: " + delete_report_succ, null);
		if (delete_report_succ && adapterReport != null && itemList != null && !itemList.isEmpty()) {
			delete_report_succ = false;
			Iterator<ReportItem> iterator = itemList.iterator();
			while(iterator.hasNext()) {
				ReportItem reportItem = iterator.next();
				if (TextUtils.equals(delete_report_id, reportItem.getId())) {
					iterator.remove();
					break;
				}
			}
			adapterReport.updataAdapter(itemList);
		}
	}

	@Override
	public void onRefresh() {
		isSearch = false;
		isLoadMore = false;
		index = 1;
		GoloProgressDialog.dismissProgressDialog(this);
		initDataReport(carId, "1" , "10",false);
		mLVReport.setPullLoadEnable(false);
	}

	@Override
	public void onLoadMore() {
		isSearch = false;
		isLoadMore = true;
		index++;
		GoloProgressDialog.dismissProgressDialog(this);
		initDataReport(carId, index + "" , "10",false);
		mLVReport.setPullRefreshEnable(false);
	}

	public ReportPushMsg getReportPushMsg() {
		return reportPushMsg;
	}
	//是否是当前分享的车辆
	private boolean isSharedCar(){
		if(!CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
			if( vehicleLogic != null) {
				CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
				if(carCord != null && TextUtils.equals(carCord.getBelong(), "1")) {
					return true;
				}
			}
		}
		return false;

	}
}
