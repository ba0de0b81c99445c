/*
 * Shows a paged list of inspection reports for the selected car and lets the user open or pick
 * one. onCreate reads the "type" argument, onCreateView wires the list and registers with the host
 * activity, and setData resolves the current car and requests page 1 through ReportLogic. Requests
 * come from refresh, load-more, car switch and login; the answer arrives as event 1 in
 * onMessageReceive, and refreshListView merges reportLogic.getReportItems() into the shared
 * itemList. Opening a report starts a child screen, and a deletion reported back is applied to the
 * list on the next onResume.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.favorite.ReportLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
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
 * The host must be a VehicleInspectionActivity, because load and onItemClick cast getActivity() to
 * it to register callbacks and to reach the push-message counter.
 */
public class MyReportFragment extends ViewPagerFragment implements PropertyListener, AdapterView.OnItemClickListener, CarWindow.ItemCallBack, KJRefreshListener, VehicleInspectionActivity.CarCordSelectCallBack,VehicleInspectionActivity.ReportRefreshCallBack,VehicleInspectionActivity.LoginCallBack{

	/*** 报告列表 **/
	private KJListView mLVReport;
	private ReportAdapter adapterReport;
	/**
	 * isLoadMore is true only from onLoadMore until the next onMessageReceive, and it decides
	 * whether the fetched page is appended or replaces the list.
	 */
	private boolean isGetReport = false, isLoadMore = false;
	private CarWindow windows;
	private List<ReportItem> itemList;
	private ReportLogic reportLogic;
	private List<CarCord> cordList;
	private CarCord car;
	/**
	 * Both ids are copied from the current CarCord; when both are empty, initDataReport sends no
	 * request.
	 */
	private String carId = null, serialId = null;
	/** 结果集第几页 **/
	private int index = 1;
	/** 是否为搜索 **/
	private boolean isSearch = false;
	private View noDataLayout;
	private TextView noDataText;
	/**
	 * type and n_type are never both set: a comma-separated value such as "a,b" goes to n_type and
	 * type becomes "".
	 */
	private String type ="";
	private String n_type="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startWhere();// 获取页面跳转的入参
	}

	private void startWhere() {
		// Any exception while reading arguments is swallowed, leaving both filters empty.
		try {
			if (getArguments() != null) {
				if (getArguments().containsKey("type"))
					type = getArguments().getString("type");
				if( !TextUtils.isEmpty( type ) && type.contains(",") ){//如果是多个品牌
					n_type = type;
					type = "";
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fav_main_title, null);

		load(view);
		return view;
	}

	/*** 初始化视图 **/
	private void load(View view) {

		mLVReport = (KJListView) view.findViewById(R.id.kjlv_report_list);
		mLVReport.setOnRefreshListener(this);
		mLVReport.setOnItemClickListener(this);
		((VehicleInspectionActivity) getActivity()).setCarCordSelectCallBack(this);
		((VehicleInspectionActivity) getActivity()).setReportRefreshCallBack(this);
		((VehicleInspectionActivity)getActivity()).setLoginCallBack(this);

		// Kept hidden until refreshListView finds itemList empty.
		noDataLayout = view.findViewById(com.renvenix.general.lib.R.id.no_data_layout);
		noDataLayout.setVisibility(View.GONE);
		noDataText = (TextView) view.findViewById(R.id.addRecordText);
		// Tapping the no-data text reloads page 1 the same way onRefresh does.
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSearch = false;
				isLoadMore = false;
				index = 1;
				GoloProgressDialog.dismissProgressDialog(getActivity());
				initDataReport(carId, "1", "10", false);
				mLVReport.setPullLoadEnable(false);
			}
		});

		setData();
	}

	private void setData() {
		// car may stay null; then carId and serialId stay null and the first request takes the
		// empty-result branch.
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		if (vehicleLogic != null) {
			car = vehicleLogic.getCurrentCarCord();
		}
		if (car != null) {
			serialId = car.getSerial_no();
			carId = car.getMine_car_id();
		}
		// The list and adapter are created once and share the same list object, so later clears
		// and addAll calls act on what the adapter shows.
		if (itemList == null)
			itemList = new ArrayList<ReportItem>();
		if (adapterReport == null)
			adapterReport = new ReportAdapter(getActivity(), itemList);

		mLVReport.setPullRefreshEnable(true);
		mLVReport.setAdapter(adapterReport);

		if (reportLogic == null)
			reportLogic = ReportLogic.getInstance(getActivity());

		// Registering for event 1 routes report results to onMessageReceive; onDestroy clears
		// these listeners.
		reportLogic.init(0);
		reportLogic.addListener(this, 1);

		isSearch = false;
		index = 1;
		GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
		initDataReport(carId, "1", "10", false);
	}

	/*** 请求报告列表数据 **/
	private void initDataReport(String carId, String index, String size, boolean isGolo) {

		// A new first-page request clears the old rows at once, so stale reports are not shown
		// while loading. The index parameter here is a page string that shadows the field.
		if (!isLoadMore)
			if (itemList != null && !itemList.isEmpty()) {
				itemList.clear();
				adapterReport.notifyDataSetChanged();
			}

		// With no car identity, no network call is made; refreshListView(false) is called directly
		// so the empty state and pull flags are still updated.
		if (CommonUtils.isEmpty(serialId) && CommonUtils.isEmpty(carId)) {// 车辆串号为空，赋值报告为空
			if (itemList != null && !itemList.isEmpty()){
				itemList.clear();
				adapterReport.notifyDataSetChanged();
			}
		    refreshListView(false);
		}else{
		    // The result is delivered later as event 1, not returned here.
		    reportLogic.getReport2(null, carId, serialId, type, index, size, isGolo,n_type);  
		}
	}

	/*** 获取报告列表信息 **/
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only event 1 is handled, but isLoadMore is reset after any event so that the next
		// request replaces rather than appends.
		switch (eventID) {
		case 1:
			refreshListView(isLoadMore);
			break;
		}
		isLoadMore = false;
	}

	/** 刷新报告列表 **/
	private void refreshListView(boolean isHasMore) {
		// Re-enables both pull directions, which onRefresh and onLoadMore switch off while a
		// request runs.
		GoloProgressDialog.dismissProgressDialog(getActivity());
		mLVReport.stopRefreshData();
		mLVReport.setPullLoadEnable(true);
		mLVReport.setPullRefreshEnable(true);
		if (reportLogic == null)
			reportLogic = ReportLogic.getInstance(getActivity());

		List<ReportItem> item = reportLogic.getReportItems();

		// Fetched items are discarded when both the serial number and the car id are empty.
		if (!FavoriteLogic.getInstance(getActivity()).strNotNull(serialId) && item != null && StringUtils.isEmpty(carId)) {// 串号和车辆ID为空时清空报告
			item.clear();
		}
		// Empty page on load-more keeps the list and stops further loading; empty page on refresh
		// clears it. A non-empty page replaces the list on refresh or is appended on load-more;
		// for example, a second page of 10 added to 10 rows gives 20.
		if (item.isEmpty()) {
			if (isSearch)
				itemList.clear();
			if (!isHasMore) {
				itemList.clear();
			} else
				mLVReport.setPullLoadEnable(false);
		} else {
			if (isSearch) {
				itemList.clear();
				mLVReport.setPullLoadEnable(true);
			}
			if (!isHasMore)
				itemList.clear();
			itemList.addAll(item);
		}
		// Switches between the list and the no-data layout.
		if (itemList.isEmpty() ) {
			noDataLayout.setVisibility(View.VISIBLE);
			mLVReport.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			mLVReport.setVisibility(View.VISIBLE);
		}
		adapterReport.updataAdapter(itemList);
	}

	/**
	 * Id of the report last opened, which refreshList uses to remove that row after a deletion.
	 */
	private String delete_report_id = "";
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReportItem item = (ReportItem) parent.getAdapter().getItem(position);
		// In picker mode the tapped item is returned to the caller as the "REPORT" extra, and the
		// activity is finished.
		if (isGetReport) {
			Intent tmpShareIntent = new Intent();
			if (item != null) {
				// The theme becomes the plate number (or "") plus the label for the type; types 1
				// and 4 share the self-inspection label, and other types keep their theme
				// unchanged.
				switch (item.getType()) {
				case 1:// 检测报告
				case 4:// 外诊报告
					item.setCar_num_theme((FavoriteLogic.getInstance(getActivity()).strNotNull(item.getMine_car_plate_num()) ? item.getMine_car_plate_num() : "")
							+ getResources().getString(R.string.report_self_inspection));
					break;
				case 2:// 专家诊断
					item.setCar_num_theme((FavoriteLogic.getInstance(getActivity()).strNotNull(item.getMine_car_plate_num()) ? item.getMine_car_plate_num() : "")
							+ getResources().getString(R.string.report_the_expert_diagnostic));
					break;
				case 3:// 一键清码
					item.setCar_num_theme((FavoriteLogic.getInstance(getActivity()).strNotNull(item.getMine_car_plate_num()) ? item.getMine_car_plate_num() : "")
							+ getResources().getString(R.string.report_a_key_code_clearly));
					break;
				case 6:// 连接器自检报告
					item.setCar_num_theme((FavoriteLogic.getInstance(getActivity()).strNotNull(item.getMine_car_plate_num()) ? item.getMine_car_plate_num() : "")
							+ getResources().getString(R.string.report_connector_self_inspection));
					break;
				}

				tmpShareIntent.putExtra("REPORT", item);
				getActivity().setResult(Activity.RESULT_OK, tmpShareIntent);
				GoloActivityManager.create().finishActivity();
			}
		} else {
			if (item != null) {
				// Clears the unread push count for this report's post.
				if( getActivity()!=null&& ((VehicleInspectionActivity)getActivity()).getReportPushMsg()!=null){
					((VehicleInspectionActivity)getActivity()).getReportPushMsg().clearMsgCount4PostId(item.getPost_id());
				}
				String title = "";
				Intent intent;
				// Reports with no post id or post id "0", or any report while the current car is
				// shared, open in the plain web view; the others open the report-and-reply screen.
				if (StringUtils.isEmpty(item.getPost_id()) || item.getPost_id().equals("0")||isSharedCar()) {
					intent = new Intent(getActivity(), WebViewBaseActivity.class);
				}else{
					intent = new Intent( getActivity(), MyReportAndReplyActivity.class);
				}
				// Unlike picker mode, type 4 gets its own outside-check title here; unknown types
				// keep an empty title.
				switch (item.getType()) {
				case 1:
					title = getResources().getString(R.string.report_self_inspection);
					break;
				case 2:
					title = getResources().getString(R.string.report_the_expert_diagnostic);
					break;
				case 3:
					title = getResources().getString(R.string.report_a_key_code_clearly);
					break;
				case 6:
					title = getResources().getString(R.string.report_connector_self_inspection);
					break;
				case 4:
					title = getResources().getString(R.string.report_outside_check_report);
					break;
				}

				delete_report_id = item.getId();
				WebViewEntity entity = new WebViewEntity();
				entity.setTitle(title);
				entity.setUrl(item.getUrl());
				entity.setCar_plate_num(item.getMine_car_plate_num());
				// Deleting is offered only when the current car's belong value is "0".
				if(car!=null && TextUtils.equals(car.getBelong(),"0")){
					entity.setDelete(true);
				}else{
					entity.setDelete(false);
				}
				entity.setDiag_type(item.getType());
				entity.setExamination_time(item.getExamination_time());
				entity.setFavorite(true);
				entity.setShare(true);
				entity.setReport_id(item.getId());
				entity.setPost_id(item.getPost_id());
				entity.setBeShared(true);
				// With no serial number, the child screen is asked to show activation.
				if( StringUtils.isEmpty(serialId)){
					entity.setShowActivate(true);
				}
				intent.putExtra(WebViewEntity.class.getName(),entity);
				// onActivityResult does not check this request code 100.
				startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * A null carCord is ignored, so the previous car and list stay in place.
	 */
	public void carItemClick(CarCord carCord, int type) {
		car = carCord;
		if (car != null) {
			serialId = car.getSerial_no();
			carId = car.getMine_car_id();

			GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
			initDataReport(carId, "1", "10", false);
		}
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), MyReportFragment.class.getName());
		if (adapterReport != null)
			adapterReport.onPause();
	}

	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), MyReportFragment.class.getName());
		// Runs on every resume so that a deletion reported by the child screen is applied.
		refreshList();
		if (adapterReport != null)
			adapterReport.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		if (adapterReport != null)
			adapterReport.clear();
		if (itemList != null)
			itemList.clear();
		/** 解绑报告接口 **/
		if (reportLogic != null)
			reportLogic.clearListeners();
	}
	
	private boolean delete_report_succ = false;
	/**
	 * Only a RESULT_OK with data changes the flag, whatever the request code.
	 */
	@Override public void onActivityResult( int arg0 , int arg1 , Intent arg2) {
		super.onActivityResult( arg0 , arg1 , arg2 );
		if( arg1 == Activity.RESULT_OK && arg2!=null ){
			delete_report_succ = arg2 . getBooleanExtra("delete_report" , false );
		}
	}

	private void refreshList() {
		GoloLog.d("golo" , "delete_report_succ: " + delete_report_succ , null );
		// The flag is cleared only when there are rows to search, and only the first row whose id
		// matches is removed.
		if( delete_report_succ && adapterReport!= null && itemList!= null && !itemList.isEmpty() ){
			delete_report_succ = false;
			Iterator<ReportItem> iterator = itemList.iterator();
			while (iterator.hasNext()) {
				ReportItem reportItem = iterator.next();
				if( TextUtils.equals( delete_report_id , reportItem.getId())){
					iterator.remove();
					break;
				}
			}
			adapterReport.updataAdapter(itemList);
		}
	}

	/**
	 * Load-more stays off until refreshListView re-enables it after the answer.
	 */
	public void onRefresh() {
		isSearch = false;
		isLoadMore = false;
		index = 1;
		GoloProgressDialog.dismissProgressDialog(getActivity());
		initDataReport(carId, "1", "10", false);
		mLVReport.setPullLoadEnable(false);
	}

	public void onLoadMore() {
		isSearch = false;
		isLoadMore = true;
		// The page number advances before the request, so after page 1 the next call sends "2".
		index++;
		GoloProgressDialog.dismissProgressDialog(getActivity());
		initDataReport(carId, "" + index, "10", false);
		// Pull-to-refresh is off while the page loads.
		mLVReport.setPullRefreshEnable(false);
	}
	/**
	 * 检修报告 收到PUSH消息刷新列表
	 */
	@Override
	public void reportRefreshPushMsg() {
		// Only redraws the current rows; no new request is made.
		adapterReport.notifyDataSetInvalidated();


	}

	/**
	 * 车辆切换回调
	 * @param carCord
	 */
	@Override
	public void onCarcordSelectCallBack(CarCord carCord) {
		// Same steps as carItemClick plus a paging reset: a null car is ignored, otherwise page 1
		// of the new car is loaded with a progress dialog.
		car = carCord;
		if (car != null) {
			isLoadMore = false;
			index = 1;
			serialId = car.getSerial_no();
			carId = car.getMine_car_id();
			GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
			initDataReport(carId, "1", "10", false);
		}
	}

	/**
	 * True only when a user id is present and the current car's belong value is "1".
	 */
	private boolean isSharedCar(){
		if( !CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())){
			VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
			if (vehicleLogic != null) {
				CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
				return carCord!=null && TextUtils.equals(carCord.getBelong(),"1");
			}
		}
		return false;
	}

	@Override
	public void loginSuccessCallback() {
		// After login, paging is reset and page 1 is requested, as in onRefresh.
		isSearch = false;
		isLoadMore = false;
		index = 1;
		GoloProgressDialog.dismissProgressDialog(getActivity());
		initDataReport(carId, "1", "10", false);
		mLVReport.setPullLoadEnable(false);
	}
}
