/*
 * Shows one vehicle's refuel history as a paged list with a price line chart in the list header.
 * Pages of records come from CarArchivesInterface into the shared allData list. That list backs
 * both the OilAdapter rows and the chart built by curve(). Each onResume reloads from page 1,
 * scrolling to the end asks for the next page, and every response or successful delete redraws the
 * chart. Long-pressing a row offers deletion, while the row edit icon, the empty-state button and
 * the host's right-hand callbacks open the add or expense screens with the car id.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleRefuelRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.RefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 车辆加油记录
 */
public class VehicleRefuelRecordFragment extends ViewPagerFragment implements RefreshListView.IOnLoadMoreListener,OnRightClickCallback{

	private RefreshListView mListviewRecord;

	private LinearLayout diagramView;

	private TextView historicalCurve,yTagging,his_gas_record;

	private OilAdapter oilAdapter;
	private int page_count = 10;//每页多少条数据
	/**
	 * Advanced by one after every non-empty response, so after a refresh of page 1 it already
	 * points at page 2.
	 */
	private int page_index= 1;//当前第几页
	/**
	 * Single source of rows for the adapter and the chart; list position p maps to index p - 1
	 * because the header occupies position 0.
	 */
	private List<OilHistoryInfo> allData = new ArrayList<OilHistoryInfo>();
	private CarArchivesInterface carArchivesInterface;
	private String mine_car_id;
	/**
	 * Message code posted to mHandler to end the list's load-more indicator.
	 */
	private static final int UPDATELIST = 0X1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects an arguments bundle holding mine_car_id; every request and every launched screen
		// carries this id.
		this.mine_car_id = getArguments().getString("mine_car_id");
		carArchivesInterface = new CarArchivesInterface(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.maintenance_record_refreshlistview, container, getActivity());
		initview(inflater, view);
		return view;
	}

	private void initview(LayoutInflater inflater,View view) {
		// Closes the soft keyboard when a view in the activity still holds focus.
		if(getActivity().getCurrentFocus() != null){
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.vehicle_record_top_view, null,false);

		diagramView = (LinearLayout) header.findViewById(R.id.diagram_view);
		historicalCurve = (TextView) header.findViewById(R.id.curve_txt);
		yTagging = (TextView) header.findViewById(R.id.y_text);
		his_gas_record = (TextView) header.findViewById(R.id.his_gas_record);
		his_gas_record.setText(R.string.old_oil_record);
		historicalCurve.setText(getString(R.string.his_oil_curve));
		yTagging.setText(getString(R.string.oil_price_ac));

		// The chart area is one third of the screen height, e.g. a 1920 px tall screen gives a 640
		// px chart.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				WindowUtils.getScreenWidthAndHeight()[1] / 3);
		diagramView.setLayoutParams(params);


		mListviewRecord = (RefreshListView) view.findViewById(R.id.listview_record);
		mListviewRecord.setOnLoadMoreListener(this);
		// The header is added before setAdapter, so it takes list position 0 ahead of all records.
		mListviewRecord.addHeaderView(header);
		oilAdapter = new OilAdapter();
		mListviewRecord.setAdapter(oilAdapter);

		mListviewRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 0 is the header, so only record rows react, and row p is allData index
				// p - 1.
				if(position != 0){
					final OilHistoryInfo info = allData.get(position - 1);
					final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
					builder.setTitle(info.getAdd_date() + getString(R.string.add_oil_record));
					// The dialog has a single entry, so any item click means delete.
					builder.setContent(new String[]{getResources().getString(R.string.deleteF)});
					builder.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int positions, long l) {
							builder.dismissDialog();
							carArchivesInterface.DeleteOil(mine_car_id, info.getId(), new HttpResponseCallBack() {
								@Override
								public void onResponse(int stateCode, int cmdCode, int code, String msg) {
									// Skips all UI work when the response arrives after the
									// fragment is detached.
									if(isAdded()){
										if (code == 0) {
											// Removes by the position captured at long-press, then
											// redraws the chart; an emptied list shows the hint
											// with the add_now button handled by errorMessClick.
											allData.remove(position - 1);
											oilAdapter.notifyDataSetChanged();
											curve();
											if(allData.isEmpty()){
												setLoadingProVisible(false,getString(R.string.add_refuel_record_hint),getString(R.string.add_now));
											}
											page_index = 1;
											getOilPriceHistory(2);
										} else {
											Toast.makeText(getActivity(), getString(R.string.car_delete_fail), Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}
					});
					builder.create().show();
				}
				return true;
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VehicleRefuelRecordFragment.class.getName());
		// Resetting the page makes the refresh request page 1, and flag 2 makes the response
		// replace the list rather than append.
		page_index = 1;
		getOilPriceHistory(2);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VehicleRefuelRecordFragment.class.getName());
	}

	@Override
	public void OnLoadMore() {
		// Flag 1 appends the next page to allData.
		getOilPriceHistory(1);
	}

	private void curve(){
		ArrayList<Double> dataD = new ArrayList<Double>();
		List<String> listtime = new ArrayList<String>();
		GraphicalView view;
		double Maximum = 0;
		int size;
		// size is the highest index plotted, and the loop runs from it down to 0, so index 0 is
		// the last point; 40 records give 30 points (indices 29 to 0), 8 records give 8 points.
		if(allData != null && !allData.isEmpty() && allData.size() > 30){
			size = 29;
		}else{
			size = allData.size() - 1;
		}
		if(allData != null && !allData.isEmpty() && allData.size() > 0){
			for (int i = size; i >= 0; i--) {
				double t_price = 0;
				// Empty prices, "." and prices starting with "." are plotted as 0; Maximum tracks
				// the largest price for the margin choice below.
				if (!CommonUtils.isEmpty(allData.get(i).getOil_price())
						&& !".".equals(allData.get(i).getOil_price())
						&& !".".equals(allData.get(i).getOil_price().toString().substring(0, 1))) {
					t_price = Double.parseDouble(allData.get(i).getOil_price());
				}
				dataD.add(t_price);
				if(t_price > Maximum){
					Maximum = t_price;
				}
				String startDate = allData.get(i).getAdd_date();
				if (!CommonUtils.isEmpty(startDate)) {
					// Labels are thinned by record count: 6 to 15 records label even indices, more
					// than 15 label indices divisible by 5, five or fewer label every point.
					// Unlabelled points get "" so label i stays aligned with data point i, and
					// shown dates drop their first five characters.
					if (allData.size() > 5 && allData.size() <= 15) {
						if (i  % 2 == 0) {
							listtime.add(startDate.substring(5,startDate.length()));
						} else {
							listtime.add("");
						}
					} else if (allData.size() > 15) {
						if (i  % 5 == 0) {
							listtime.add(startDate.substring(5,startDate.length()));
						} else {
							listtime.add("");
						}
					} else {
						listtime.add(startDate.substring(5,startDate.length()));
					}
				} else {
					listtime.add("");
				}
			}

			XYMultipleSeriesRenderer mRenderer = LineLogic
					.getSingleLineChart(200);
			// Label i matches dataD entry i because both lists are filled in the same loop.
			for (int i = 0; i < listtime.size(); i++) {
				mRenderer.addXTextLabel(i, listtime.get(i));
			}

			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			LineLogic.setThirtyDataSouce(mRenderer, dataset, "", dataD);
			// The left margin widens as the largest price gains digits, e.g. a maximum of 250
			// gives 25 dp; a maximum of 1,000,000 or more calls no setMargins and keeps the
			// renderer's own margins.
			if(Maximum < 100){
				mRenderer.setMargins(new int[] { 30, WindowUtils.dip2px(20), 10, 25 });
			}else if(Maximum>=100 && Maximum < 1000){
				mRenderer.setMargins(new int[] { 30, WindowUtils.dip2px(25), 10, 25 });
			}else if(Maximum>=1000 && Maximum < 10000){
				mRenderer.setMargins(new int[] { 30, WindowUtils.dip2px(35), 10, 25 });
			}else if(Maximum>=10000 && Maximum < 100000){
				mRenderer.setMargins(new int[] { 30, WindowUtils.dip2px(42), 10, 25 });
			}else if(Maximum>=100000 && Maximum < 1000000){
				mRenderer.setMargins(new int[] { 30, WindowUtils.dip2px(47), 10, 25 });
			}
			view = ChartFactory.getLineChartView(getActivity(), dataset,
					mRenderer);
			if (diagramView != null) {
				// Clears the previous chart so the header holds only the newest one.
				diagramView.removeAllViews();
			}
			diagramView.addView(view);
			view.repaint();
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// Reacts only when the clicked text is the add_now label, which the empty states in the
		// delete and load callbacks set.
		if(getString(R.string.add_now).equals(txt)){
			Intent intent =new Intent(getActivity(),AddVehicleRefuelRecordActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; it only ends the load-more
	 * indicator.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case UPDATELIST:
					mListviewRecord.onLoadingMoreComplete();
					break;
			}
		}
	};

	/**
	 * 查询加油记录
	 * @param flag 1 加载更多，其他 刷新
	 */
	private void getOilPriceHistory(final int flag) {
		// Offline, a warning is shown and no request is sent, so page_index and allData stay as
		// they were.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false, getString(R.string.chat_warning));
		} else {
			// The full loading view appears only while nothing is listed yet.
			if(allData.isEmpty()){
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			carArchivesInterface.GetAddOil(page_index, page_count, mine_car_id, null, new HttpResponseEntityCallBack<List<OilHistoryInfo>>(){
				@Override
				public void onResponse(int stateCode, int cmdCode,int code, String msg,List<OilHistoryInfo> result) {
					if(isAdded()){
						// Posted for both flags so the load-more indicator always stops, even on
						// an empty or failed page.
						mHandler.obtainMessage(UPDATELIST,0,0,0).sendToTarget();
						if(flag == 1){
							if (result != null && result.size() > 0) {
								if(allData.isEmpty()){
									setLoadingProVisible(false);
								}
								// Taken before appending: with 10 rows loaded it is 9, the list
								// position the view is moved to once the new rows are added.
								int Selection = allData.size() - 1;
								page_index = page_index+1;
								allData.addAll(result);

								if(oilAdapter != null) {
									mListviewRecord.setSelection(Selection);
									oilAdapter.notifyDataSetChanged();
								}else {
									oilAdapter = new OilAdapter();
									mListviewRecord.setAdapter(oilAdapter);
									mListviewRecord.setSelection(Selection);
								}
							}else{
								// An empty page with rows already listed changes nothing and
								// leaves page_index as it was.
								if(allData.isEmpty()){
									setLoadingProVisible(false,getString(R.string.add_refuel_record_hint),getString(R.string.add_now));
								}
							}
						}else{
							if (result != null && result.size() > 0) {
								if(allData.isEmpty()){
									setLoadingProVisible(false);
								}
								// Refresh moves page_index from 1 to 2, then clear and addAll
								// replace the old rows with page 1.
								page_index = page_index+1;
								if(allData != null && allData.size() > 0) {
									allData.clear();
								}
								allData.addAll(result);
								if(oilAdapter != null) {
									oilAdapter.notifyDataSetChanged();
								}else {
									oilAdapter = new OilAdapter();
									mListviewRecord.setAdapter(oilAdapter);
								}
							}else{
								if(code == 0 && !allData.isEmpty()){
									allData.clear();
									oilAdapter.notifyDataSetChanged();
									diagramView.removeAllViews();
								}
								if(allData.isEmpty()){
									setLoadingProVisible(false,getString(R.string.add_refuel_record_hint),getString(R.string.add_now));
								}
							}
						}
						// Runs after every response; curve() draws only when allData holds
						// records.
						curve();
					}
				}
			});
		}
	}

	@Override
	public void onCallback(int index){
		// Index 1 opens the add screen, index 2 the expense report; any other index does nothing.
		if(index == 1){
			Intent intent =new Intent(getActivity(),AddVehicleRefuelRecordActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);
		}else if(index == 2){
			Intent expense = new Intent(getActivity(), ExpenseReportActivity.class);
			expense.putExtra("mine_car_id", mine_car_id);
			startActivity(expense);
		}
	}

	private String formatPrice(DecimalFormat df, String price) {
		if (price == null || price.trim().length() == 0) {
			return "";
		}
		return df.format(Double.parseDouble(price));
	}

	/**
	 * 加油记录适配器
	 */
	class OilAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when there are no records, so only the header shows.
			if (allData != null && !allData.isEmpty()) {
				return allData.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return allData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position within allData.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OilHistoryInfo info = allData.get(position);
			ViewHolder holder;
			// The first inflation stores the looked-up views in a ViewHolder tag; recycled rows
			// reuse them instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_oilhistory_list_item, null);
				holder.item_date = (TextView) convertView
						.findViewById(R.id.item_date);
				holder.fuel_costs = (TextView) convertView
						.findViewById(R.id.fuel_costs);
				holder.oil_plants = (TextView) convertView
						.findViewById(R.id.oil_plants);
				holder.oil_price = (TextView) convertView
						.findViewById(R.id.oil_price);
				holder.item_line = (TextView) convertView.findViewById(R.id.item_line);
				holder.fuel = (TextView) convertView.findViewById(R.id.fuel);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.car_remark = (TextView) convertView.findViewById(R.id.car_remark);
				holder.imgRecordEdit = (ImageView) convertView.findViewById(R.id.imgRecordEdit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divider is hidden only when exactly one record is listed.
			if(allData.size() - 1 == 0){
				holder.item_line.setVisibility(View.GONE);
			}else{
				holder.item_line.setVisibility(View.VISIBLE);
			}
			holder.item_date.setText(info.getAdd_date());
			// "#.00" always prints two decimals, e.g. 312.5 becomes "312.50" and 0.5 becomes
			// ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			holder.fuel_costs.setText(formatPrice(df, info.getTotal_price()));
			holder.oil_plants.setText(info.getOil_number());
			holder.oil_price.setText(formatPrice(df, info.getOil_price()) + getString(R.string.oil_l));
			if(!CommonUtils.isEmpty(info.getRemark())){
				holder.car_remark.setText(info.getRemark());
			}else {
				holder.car_remark.setText(getActivity().getString(R.string.car_remark_null));
			}
			holder.imgRecordEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(getActivity(),AddVehicleRefuelRecordActivity.class);
					intent.putExtra("mine_car_id", mine_car_id);
					// Passes the tapped record as "oilinfo" along with the car id.
					intent.putExtra("oilinfo", info);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView item_date;
			TextView fuel_costs;
			TextView oil_plants;
			TextView oil_price;
			TextView item_line;
			TextView fuel,price;
			TextView car_remark;
			ImageView imgRecordEdit;
		}
	}
}
