/*
 * Shows a vehicle's maintenance history as a paged list that loads more rows on demand, with a
 * line chart of record prices in the list header. onResume resets to page 1 and calls
 * getMaintenanceRecord with flag 2 to rebuild the list, while OnLoadMore calls it with flag 1 to
 * append the next page. Each successful response is flattened from year groups into datetwo, which
 * the adapter and curve both read. Page, Selection and datetwo are the state carried from one load
 * to the next. The right-icon callbacks, the empty-state button and the adapter's edit callback
 * all open other screens, passing the car id and, in seller builds, the owner id, mileage and edit
 * flag taken from the fragment arguments.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleMaintenanceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.adapter.MaintenanceRecordAdapter;
import com.renvenix.golo3.car.vehicle.adapter.VehicleInsuranceRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepair;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQuery;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Serves as the list's load-more listener, the host's right-icon callback and the adapter's edit
 * callback, so all three entry points share the same car and owner fields.
 */
public class VehicleMaintenanceRecordFragment extends ViewPagerFragment implements RefreshListView.IOnLoadMoreListener, OnRightClickCallback, MaintenanceRecordAdapter.EditCallback {

	/**
	 * 获取列表数据
	 */
	private static final int UPDATELIST = 14;

	/**
	 * 数据
	 */
	private List<MaintenanceRepair> date = new ArrayList<MaintenanceRepair>();
	/*
	 * 处理后的数据源
	 */
	private List<MaintenanceRepairQueryTwo> datetwo = new ArrayList<MaintenanceRepairQueryTwo>();
	/*
	 * 适配器
	 */
	private MaintenanceRecordAdapter adapter;
	/**
	 * 列表View
	 */
	private RefreshListView mListviewRecord;

	/**
	 * his_gas_record titles the header, historicalCurve titles the chart and yTagging labels its y
	 * axis; all three come from the header view built in initview.
	 */
	private TextView his_gas_record, historicalCurve, yTagging;

	/*
	 * 查询日期
	 */
	private String fleageDate;

	/*
	 * 一页显示的条数
	 */
	private int length = 2;

	/*
	 * 列表定位位置
	 */
	private int Selection = 0;
	/*
	 * 页数
	 */
	private int Page = 1;
	/*
	 * 车辆id
	 */
	private String mine_car_id;
	/*
	 * 上一个页面 传来的序列号
	 */
	private String serial_no;

	/* 车主id */
	private String seller_user_id;/* seller_total_mile:行驶总里程 */
	private String seller_total_mile;// 是否允许编辑
	/**
	 * Passed unchanged to the add and edit screens; this fragment never reads the value itself.
	 */
	private String isEdiet;
	/*
	 * 添加图表所需的布局
	 */
	private LinearLayout diagramView;
	/**
	 * Created in onCreate with the activity context; every list load goes through its
	 * queryMaintenanceRecordList.
	 */
	private MaintenanceInterface maintenanceInterface;
	/**
	 * Static reference set in onCreate and cleared in onDestroy, so it points at the most recently
	 * created instance while that instance is alive.
	 */
	public static VehicleMaintenanceRecordFragment fragment;

	/**
	 * Activity captured in onCreate; used to build the interface and both adapter constructions.
	 */
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		maintenanceInterface = new MaintenanceInterface(mContext);
		// An arguments bundle is required; getString returns null for any absent key, and those
		// nulls flow on into requests and intents.
		Bundle bundle = getArguments();
		fragment = this;
		seller_user_id = bundle.getString("seller_user_id");
		mine_car_id = bundle.getString("mine_car_id");
		serial_no = bundle.getString("serial_no");
		seller_total_mile= bundle.getString("seller_total_mile");
		isEdiet= bundle.getString("isEdiet");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = loadView(R.layout.maintenance_record_refreshlistview, container, getActivity());
		initview(inflater, view);
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param inflater
	 * @param view
	 */
	private void initview(LayoutInflater inflater, View view) {

		// 判断键盘收起
		if (getActivity().getCurrentFocus() != null) {
			// Runs only when some view has focus, because the window token is taken from that
			// focused view.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 加载图标
		LinearLayout top = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vehicle_record_top_view, null, false);

		diagramView = (LinearLayout) top.findViewById(R.id.diagram_view);
		historicalCurve = (TextView) top.findViewById(R.id.curve_txt);
		yTagging = (TextView) top.findViewById(R.id.y_text);
		his_gas_record = (TextView) top.findViewById(R.id.his_gas_record);
		his_gas_record.setText( R.string.history_maintenance_record);

		historicalCurve.setText(getString(R.string.his_maintenance_curve));
		yTagging.setText(getString(R.string.cost_price_ac));

		// The width is MATCH_PARENT; the height is one third of the screen height, e.g. 600 px
		// on a screen 1800 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 3);
		diagramView.setLayoutParams(params);
		
		
		// Seller builds replace the header title set above; his_gas_record and tv are the same
		// view.
		if(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)){
			TextView tv= (TextView) top.findViewById(R.id.his_gas_record);
			tv.setText(getResources().getString(R.string.maintenance_record));

		}
		
		// 列表数据源
		mListviewRecord = (RefreshListView) view.findViewById(R.id.listview_record);
		
		/**
		 * 上拉刷新
		 */
		mListviewRecord.setOnLoadMoreListener(this);

		// The header holding the chart is added before setAdapter, which older ListView versions
		// require for header views.
		mListviewRecord.addHeaderView(top);
		// The adapter wraps datetwo itself, so later loads only change that list and then call
		// notifyDataSetChanged.
		adapter = new MaintenanceRecordAdapter(mContext, datetwo, mine_car_id,this);
		
		// Only seller builds and app id 141 give the adapter the owner id; other builds leave it
		// unset.
		if(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)){
			adapter.setUserId(seller_user_id);
		}
		
		mListviewRecord.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the statistics service starts here and ends in onPause under the same
		// class-name key.
		StatService.onPageStart(getActivity(), VehicleMaintenanceRecordFragment.class.getName());
		// Every return to the screen restarts at page 1 and rebuilds the list, so changes made in
		// the launched screens are reloaded.
		Page = 1;
		getMaintenanceRecord(2);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),VehicleMaintenanceRecordFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragment == this) {
			fragment = null;
		}
	}

	/**
	 * 右侧图标点击
	 */
	@Override
	public void onCallback(int index) {
		// Index 0 opens the maintenance cycle screen, 1 the add-record screen and 2 the expense
		// report; any other value does nothing.
		if (index == 0) {
			// 维保周期
			Intent setting = new Intent(getActivity(), MaintenanceCycleActivity.class);
			setting.putExtra("mine_car_id", mine_car_id);
			setting.putExtra("serial_no", serial_no);
			startActivity(setting);

		} else if (index == 1) {
			Intent intent = new Intent(getActivity(), AddVehicleMaintenanceRecordActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);

		} else if (index == 2) {
			Intent intent = new Intent(getActivity(), ExpenseReportActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);
		}

	}
	
	
	/**
	 * 车商版本右侧图标点击
	 * 
	 * @param index
	 */
	public void sellerRightOnClick(int index) {
		// Works like onCallback, but the cycle screen also receives the owner id and there is no
		// expense-report option.
		if (index == 0) {
			// 维保周期
			Intent setting = new Intent(getActivity(), MaintenanceCycleActivity.class);
			setting.putExtra("mine_car_id", mine_car_id);
			setting.putExtra("serial_no", serial_no);
			setting.putExtra("user_id", seller_user_id);
			startActivity(setting);

		} else if (index == 1) {
			Intent intent = new Intent(getActivity(), AddVehicleMaintenanceRecordActivity.class);
			// Only seller builds and app id 141 pass the owner, mileage and edit flag; the car id
			// is always sent.
			if(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)){
				intent.putExtra("seller_user_id", seller_user_id);
				intent.putExtra("seller_total_mile", seller_total_mile);
				intent.putExtra("isEdiet", isEdiet);
			}
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void OnLoadMore() {
		// Flag 1 keeps the rows already in datetwo and appends the next page, using Page as
		// advanced by the last successful load.
		getMaintenanceRecord(1);
	}

	/**
	 * 添加记录
	 */
	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		
		// The button is matched by its text, so only the add-now prompt opens the add screen; any
		// other message text is ignored.
		if (getString(R.string.add_now).equals(txt)) {

			Intent intent = new Intent(getActivity(), AddVehicleMaintenanceRecordActivity.class);
			
			if(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "141".equals(ApplicationConfig.APP_ID)){
				intent.putExtra("seller_user_id", seller_user_id);
				intent.putExtra("seller_total_mile", seller_total_mile);
				intent.putExtra("isEdiet", isEdiet);
			}
			
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);

		}
	}

	/**
	 * 获取维修记录信息
	 */
	private void getMaintenanceRecord(final int Flag) {
		// With no network only a warning is shown and no request is sent, so Page and the list
		// stay unchanged.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false, getString(R.string.chat_warning));
		} else {
			
			// The full-screen loading indicator appears only when nothing has been loaded yet; a
			// load-more keeps the existing rows visible.
			if (date.isEmpty()) {
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}

			// Requests page number Page with page size length, both sent as strings.
			maintenanceInterface.queryMaintenanceRecordList(mine_car_id, Utils.getRequestLanguage(), null, length + "", Page + "",
							new HttpResponseEntityCallBack<List<MaintenanceRepair>>() {
								@Override
								public void onResponse(int stateCode, int cmdCode, int code, String msg, List<MaintenanceRepair> result) {
									// Responses that arrive after the fragment is detached are
									// dropped, so getString and the views are never used without
									// an activity.
									if (isAdded()) {
										// Stops the load-more footer through the handler's queue
										// before the result code is checked, so it ends on success
										// and failure alike.
										mHandler.obtainMessage(UPDATELIST, 0, 0, 0).sendToTarget();
										if (code == 0) {
											// Page advances only after a successful response, so a
											// failed load-more asks for the same page again.
											Page = Page + 1;
											if (date != null && date.size() > 0) {
												// date holds only the latest response; rows
												// accumulate in datetwo.
												date.clear();
											}
											date.addAll(result);
											if (Flag == 2) {
												// A rebuild (flag 2) starts datetwo empty, while a
												// load-more keeps its rows and adds the new ones
												// after them.
												if (datetwo != null && datetwo.size() > 0) {
													datetwo.clear();
												}
											}
											// A successful response with no rows falls through to
											// the add-record prompt below only when no rows are shown.
											if (date != null && date.size() > 0) {
												setLoadingProVisible(false);
												
												// Flattens the year groups into one row per record
												// date, each row keeping that date's records as its
												// sublist.
												for (MaintenanceRepair maintenanceRepair : date) {
													String year = maintenanceRepair.getYear();
													List<MaintenanceRepairQuery> repairQueries = maintenanceRepair.getSublist();
													for (MaintenanceRepairQuery maintenanceRepairQuery : repairQueries) {
														MaintenanceRepairQueryTwo repairQueryTwo = new MaintenanceRepairQueryTwo();
														String maintenanceDate = maintenanceRepairQuery.getMaintenance_date();
														// Prefixes the year, e.g. year "2021" and date
														// "03-15" give "2021-03-15"; curve later cuts the
														// first five characters off to label the x axis.
														fleageDate = String.format("%s-%s", year, maintenanceDate);
														repairQueryTwo.setMaintenance_date(fleageDate);
														repairQueryTwo.setSublist(maintenanceRepairQuery.getSublist());
														datetwo.add(repairQueryTwo);
													}

												}

												mListviewRecord.setDivider(null);
												if (Flag == 2) {
													if (adapter == null) {
														adapter = new MaintenanceRecordAdapter(mContext,
																datetwo, mine_car_id,VehicleMaintenanceRecordFragment.this);
														mListviewRecord.setAdapter(adapter);
													} else {
														// Scrolls to the row count from before this load and
														// then refreshes; Selection is then set to the new
														// count for the next load. The flag 1 branch below
														// runs the same steps.
														mListviewRecord.setSelection(Selection);
														adapter.notifyDataSetChanged();
													}
													Selection = datetwo.size();
												} else {
													if (adapter == null) {
														adapter = new MaintenanceRecordAdapter(mContext,
																datetwo, mine_car_id,VehicleMaintenanceRecordFragment.this);
														mListviewRecord.setAdapter(adapter);
													} else {
														mListviewRecord.setSelection(Selection);
														adapter.notifyDataSetChanged();
													}
													Selection = datetwo.size();
												}

												// 加载图表
												curve(datetwo);
											} else if (datetwo.isEmpty()) {
												setLoadingProVisible(false,getString(R.string.add_maintenance_record_hint),getString(R.string.add_now));
											} else {
												setLoadingProVisible(false);
											}
										} else if (code == -2) {
											if (date.isEmpty()) {
												setLoadingProVisible(false,getString(R.string.add_maintenance_record_hint),getString(R.string.add_now));
											}
										} else {
											// Any other code shows the failure message only when
											// the list is empty.
											if (date.isEmpty()) {
												setLoadingProVisible(false, getString(R.string.load_data_failed));
											}
										}
									}
								}
							});
		}
	}


	/**
	 * @param datetwo 显示图表
	 */
	public void curve( List<MaintenanceRepairQueryTwo> datetwo) {
		// 图表
		ArrayList<Double> dataD = new ArrayList<Double>();// 数据
		List<String> listtime = new ArrayList<String>();// 时间或者次数
		List<MaintenanceRepairQueryInfo> data2 = null; // 获取维修信息详情
		int childsize = 0;
		int tempsize = 0;
		double maximum = 0.0; // 设置最大值

		int size = 0;
		// size is the first group index visited: 30 when there are more than 30 groups, otherwise
		// the last index. Groups are then walked from that index back to 0, so points are plotted
		// in reverse list order.
		if (datetwo != null && !datetwo.isEmpty() && datetwo.size() > 30) {
			size = 30;
		} else {
			size = datetwo.size() - 1;
		}
		if (datetwo != null && !datetwo.isEmpty() && datetwo.size() > 0) {

			for (int i = 0; i < datetwo.size(); i++) {
				// childsize counts every record in every group and sets the label density;
				// tempsize starts at that count capped at 30 and drops by one for each plotted
				// point.
				childsize += datetwo.get(i).getSublist().size();
			}
			if (childsize > 30) {
				tempsize = 30;
			} else {
				tempsize = childsize;
			}

			for (int i = size; i >= 0; i--) {
				data2 = datetwo.get(i).getSublist();
				if (data2 != null && data2.size() > 0) {

					for (int j = 0; j < data2.size(); j++) {
						double fuelUnitPrice = 0.0;
						// An empty price, a lone dot or a leading dot counts as 0; anything else
						// goes through stringFilter and is parsed, and parseDouble throws
						// NumberFormatException if the filtered text is not a number.
						if (CommonUtils.isEmpty(data2.get(j).getPrice())) {
							fuelUnitPrice += 0.0;
						} else {

							if (data2.get(j).getPrice().length() > 0) {
								if (".".equals(data2.get(j).getPrice())) {
									fuelUnitPrice += 0.0;
								} else if (".".equals(data2.get(j).getPrice().toString().substring(0, 1))) {
									fuelUnitPrice += 0.0;
								} else {
									fuelUnitPrice += Double.parseDouble(VehicleInsuranceRecordAdapter.stringFilter(data2.get(j).getPrice()));
								}
							} else {
								fuelUnitPrice = 0.0;
							}

						}

						dataD.add(fuelUnitPrice);
						// maximum tracks the highest price plotted and later picks the left
						// margin.
						if (fuelUnitPrice > maximum) {
							maximum = fuelUnitPrice;
						}
						String time = datetwo.get(i).getMaintenance_date();
						// Labels thin out as records grow: 6 to 15 records label points where
						// tempsize is even, more than 15 label points where it is a multiple of 5,
						// and 5 or fewer label every point. With 8 records tempsize runs 8, 7, 6
						// and so on, so the 1st, 3rd, 5th and 7th points are labelled.
						if (childsize > 5 && childsize <= 15) {
							if (tempsize % 2 == 0) {
								// Cutting five characters drops the year and dash added during
								// flattening when the year has four characters.
								listtime.add(time.substring(5, time.length()));
							} else {
								listtime.add("");
							}
							tempsize--;
						} else if (childsize > 15) {
							if (tempsize % 5 == 0) {
								listtime.add(time.substring(5, time.length()));
							} else {
								listtime.add("");
							}
							tempsize--;
						} else {
							listtime.add(time.substring(5, time.length()));
							tempsize--;
						}

					}

				}

			}
			// Each x index gets the label built above, blanks included, so labels stay aligned
			// with the values in dataD.
			XYMultipleSeriesRenderer te1 = LineLogic.getSingleLineChart(200);
			for (int i = 0; i < listtime.size(); i++) {
				te1.addXTextLabel(i, listtime.get(i));
			}
			te1.setMargins(new int[] { 30, 100, 10, 25 });
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			// 设置数据源以及颜色等
			LineLogic.setThirtyDataSouce(te1, dataset, "", dataD);
			// The left margin widens with the largest price so the y-axis labels fit, e.g. a
			// maximum of 2500 gives 35 dp; at 1,000,000 or more the earlier left margin of 100
			// stays.
			if (maximum < 100) {
				te1.setMargins(new int[] { 30, WindowUtils.dip2px(20), 10, 25 });
			} else if (maximum >= 100 && maximum < 1000) {
				te1.setMargins(new int[] { 30, WindowUtils.dip2px(25), 10, 25 });
			} else if (maximum >= 1000 && maximum < 10000) {
				te1.setMargins(new int[] { 30, WindowUtils.dip2px(35), 10, 25 });
			} else if (maximum >= 10000 && maximum < 100000) {
				te1.setMargins(new int[] { 30, WindowUtils.dip2px(42), 10, 25 });
			} else if (maximum >= 100000 && maximum < 1000000) {
				te1.setMargins(new int[] { 30, WindowUtils.dip2px(47), 10, 25 });
			}

			// 绘制折线图
			GraphicalView view = ChartFactory.getLineChartView(getActivity(), dataset, te1);
			// Clearing the container first keeps a single chart in the header across repeated
			// loads.
			if (diagramView != null) {
				diagramView.removeAllViews();
			}
			diagramView.addView(view);
			view.repaint();
		}

	}
	
	public void setLoading()
	{
		// Shows the same add-record prompt as an empty load; tapping it reaches errorMessClick.
		setLoadingProVisible(false, getString(R.string.add_maintenance_record_hint), getString(R.string.add_now));
	}
	/**
	 * Created without a Looper argument, so it runs on the thread that built the fragment;
	 * UPDATELIST only ends the list's load-more state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATELIST:
				mListviewRecord.onLoadingMoreComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRespone(int groupPosition, int childPosition) {
		// groupPosition indexes the adapter's items, i.e. a row of datetwo, and childPosition
		// picks a record within that row; the edit screen gets both along with isUpdata set to
		// true. Unlike the add paths, the seller fields are sent in every build.
		MaintenanceRepairQueryTwo modifyRepairQueryTwo = (MaintenanceRepairQueryTwo) adapter.getItem(groupPosition);
		
		Intent intent = new Intent(getActivity(), AddVehicleMaintenanceRecordActivity.class);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("seller_user_id", seller_user_id);
		intent.putExtra("seller_total_mile", seller_total_mile);
		intent.putExtra("isEdiet", isEdiet);
		intent.putExtra("childPosition", childPosition);
		intent.putExtra("isUpdata", true);
		intent.putExtra("modifyRepairQueryTwo", modifyRepairQueryTwo);
		
		startActivity(intent);
	}
}
