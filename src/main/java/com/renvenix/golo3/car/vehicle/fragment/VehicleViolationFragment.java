/*
 * Shows a car's traffic-violation records as a list, with a line chart of fine amounts in the list
 * header. onCreate reads the car id, plate, VIN and engine number from the bundle, and
 * onCreateView builds the list, which stays hidden at first. Each onResume queries the records
 * again through CarArchivesInterface. A successful non-empty reply replaces the shared data list,
 * sorts it, refreshes the adapter and redraws the chart through curve(). An empty reply shows a
 * prompt; clicking it, like right-button index 1, opens VehicleViolationActivity with the same
 * four car fields.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleViolationActivity;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 违章查询
 * 
 */
public class VehicleViolationFragment extends ViewPagerFragment implements
		RefreshListView.IOnLoadMoreListener, OnRightClickCallback {

	private CarArchivesInterface carArchivesInterface;
	private RefreshListView mListviewRecord;
	private TextView historicalCurve, yTagging, his_gas_record;
	private LinearLayout diagramView;

	/**
	 * The three text fields start as empty strings and are replaced only by non-empty bundle
	 * values, so they are never null when forwarded; mine_car_id is taken as-is.
	 */
	private String mine_car_id, mine_car_plate_num = "", car_brand_vin = "",
			car_engine_num = "";
	/**
	 * Holds the records from the last successful query and is read directly by both the adapter
	 * and curve(); each reply replaces it as a whole.
	 */
	private List<IlleageRecord> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carArchivesInterface = new CarArchivesInterface(getActivity());
		mine_car_id = bundle.getString("mine_car_id");
		if (!CommonUtils.isEmpty(bundle.getString("mine_car_plate_num"))) {
			this.mine_car_plate_num = bundle.getString("mine_car_plate_num");
		}
		if (!CommonUtils.isEmpty(bundle.getString("car_brand_vin"))) {
			this.car_brand_vin = bundle.getString("car_brand_vin");
		}
		if (!CommonUtils.isEmpty(bundle.getString("car_engine_num"))) {
			this.car_engine_num = bundle.getString("car_engine_num");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadView(R.layout.maintenance_record_refreshlistview,
				container, getActivity());
		initview(inflater, view);
		return view;
	}

	private void initview(LayoutInflater inflater, View view) {

		// getCurrentFocus() returns null when no view has focus, so the keyboard is hidden only
		// when there is a focused window token to pass.
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The header is inflated without a parent so it can be added to the list as a header view.
		LinearLayout head = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.vehicle_record_top_view, null, false);
		diagramView = (LinearLayout) head.findViewById(R.id.diagram_view);
		historicalCurve = (TextView) head.findViewById(R.id.curve_txt);
		yTagging = (TextView) head.findViewById(R.id.y_text);
		his_gas_record = (TextView) head.findViewById(R.id.his_gas_record);
		his_gas_record.setText(R.string.old_violation_record);
		historicalCurve.setText(getString(R.string.his_oil_violation));
		yTagging.setText(getString(R.string.cost_price_ac));

		// The chart area is a third of the screen height, e.g. 640 px on a 1920 px tall screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				WindowUtils.getScreenWidthAndHeight()[1] / 3);
		diagramView.setLayoutParams(params);
		mListviewRecord = (RefreshListView) view
				.findViewById(R.id.listview_record);
		mListviewRecord.addHeaderView(head);
		adapter = new Adapter();
		mListviewRecord.setAdapter(adapter);
		// The list stays hidden until a reply brings at least one record.
		mListviewRecord.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				VehicleViolationFragment.class.getName());
		// The query runs on every resume, so records added in the query screen appear on return.
		getRecords();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				VehicleViolationFragment.class.getName());
	}

	private void getRecords() {
		// Without network access only a warning is shown and no request is sent.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false, getString(R.string.chat_warning));
		} else {
			setLoadingProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
			// the province prefix is the first two characters of the plate number
			String platePrefix = mine_car_plate_num.length() >= 2
					? mine_car_plate_num.substring(0, 2) : mine_car_plate_num;
			// A plate shorter than two characters, including the empty default, is sent whole as
			// the prefix.
			carArchivesInterface.GetIlleageRecord(true, mine_car_id, null,
					null, platePrefix, mine_car_plate_num,
					car_brand_vin, car_engine_num,
					new HttpResponseEntityCallBack<List<IlleageRecord>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, List<IlleageRecord> result) {
							// The reply can arrive after the fragment is detached, and getString
							// would fail then, so it is dropped in that case.
							if (isAdded()) {
								setLoadingProVisible(false);
								if (code == 0) {
									if (data != null && data.size() > 0) {
										data.clear();
									}
									data = result;
									if (data != null && data.size() > 0) {
										// Reversing after the sort leaves the records in
										// descending order of IlleageRecord's natural ordering.
										Collections.sort(data);
										Collections.reverse(data);
										mListviewRecord
												.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
										curve();
									} else {
										mListviewRecord
												.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
										diagramView.removeAllViews();
										// The violation_query_add text shown here is the text that
										// errorMessClick matches on.
										setLoadingProVisible(
												false,
												getString(R.string.add_violation_record_hint),
												getString(R.string.violation_query_add));
									}
								} else {
									setLoadingProVisible(
											false,
											getString(R.string.load_data_failed));
								}
							}
						}
					});
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// Only the add-query prompt reacts to clicks; other error texts are ignored.
		if (getString(R.string.violation_query_add).equals(txt)) {
			Intent intent = new Intent(getActivity(),
					VehicleViolationActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			intent.putExtra("mine_car_plate_num", mine_car_plate_num);
			intent.putExtra("car_brand_vin", car_brand_vin);
			intent.putExtra("car_engine_num", car_engine_num);
			startActivity(intent);
		}
	}

	// 获取折线图
	private void curve() {

		ArrayList<Double> dataD = new ArrayList<Double>();
		List<String> listtime = new ArrayList<String>();
		double sc = 0;
		// With more than 30 records l is 30, so indices 0 to 30 (31 records) are charted;
		// otherwise l is size - 1 and every record is charted.
		int l = 30;
		if (data != null && !data.isEmpty() && data.size() > l) {
			l = 30;
		} else {

			l = data.size() - 1;
		}

		if (data != null && !data.isEmpty() && data.size() > 0) {
			// The walk runs from index l down to 0, so chart points run in the opposite order to
			// the list.
			for (int i = l; i >= 0; i--) {
				double d = 0;
				// An empty amount, a lone ".", or an amount starting with "." counts as 0 instead
				// of being parsed.
				if (CommonUtils.isEmpty(data.get(i).getViolation_money())
						|| ".".equals(data.get(i).getViolation_money())
						|| ".".equals(data.get(i).getViolation_money()
								.toString().substring(0, 1))) {
					d = 0;
				} else {
					d = Double.parseDouble(data.get(i).getViolation_money());
				}
				dataD.add(d);
				// sc keeps the largest amount charted; it later sets the left margin.
				if (d > sc) {
					sc = d;
				}
				String dateText = getStr(data.get(i).getViolation_date());
				String[] arr;
				String time = "";
				// Only the part before the first space is used as the label date; a value with no
				// space is used whole.
				arr = dateText.split(" ");
				if (arr.length > 1) {
					time = arr[0];
				} else {
					time = data.get(i).getViolation_date();
				}
				if (!CommonUtils.isEmpty(time)) {
					// Labels are thinned by record count: 6 to 15 records label only even indices,
					// e.g. with 10 records indices 8, 6, 4, 2, 0; more than 15 label only
					// multiples of 5; 5 or fewer label every point. Each label drops the first
					// five characters of the date.
					if (data.size() > 5 && data.size() <= 15) {
						if (i % 2 == 0) {
							listtime.add(time.substring(5, time.length()));
						} else {
							listtime.add("");
						}
					} else if (data.size() > 15) {
						if (i % 5 == 0) {
							listtime.add(time.substring(5, time.length()));
						} else {
							listtime.add("");
						}
					} else {
						listtime.add(time.substring(5, time.length()));
					}
				} else {
					// An empty label keeps listtime aligned with dataD, so label i stays on point
					// i.
					listtime.add("");
				}

			}
			
			XYMultipleSeriesRenderer renderer = LineLogic.getSingleLineChart(
					200);
			// Label positions 0, 1, 2 follow listtime order, which matches the order of points
			// added to dataD.
			for (int i = 0; i < listtime.size(); i++) {
				renderer.addXTextLabel(i, listtime.get(i));
			}
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			LineLogic.setThirtyDataSouce(renderer,dataset,"",dataD);
			// The left margin grows with the number of digits in the largest amount so the y-axis
			// labels fit, e.g. a top value of 2500 gets 35dp. A top value of a million or more
			// keeps the margins set by getSingleLineChart.
			if (sc < 100) {
				renderer.setMargins(new int[] { 30, WindowUtils.dip2px(20f), 10,
						25 });
			} else if (sc >= 100 && sc < 1000) {
				renderer.setMargins(new int[] { 30, WindowUtils.dip2px(25f), 10,
						25 });
			} else if (sc >= 1000 && sc < 10000) {
				renderer.setMargins(new int[] { 30, WindowUtils.dip2px(35f), 10,
						25 });
			} else if (sc >= 10000 && sc < 100000) {
				renderer.setMargins(new int[] { 30, WindowUtils.dip2px(42f), 10,
						25 });
			} else if (sc >= 100000 && sc < 1000000) {
				renderer.setMargins(new int[] { 30, WindowUtils.dip2px(47f), 10,
						25 });
			}
			GraphicalView view = ChartFactory.getLineChartView(getActivity(),
					dataset, renderer);
			// Old charts are removed first so repeated resumes don't stack several charts in the
			// header.
			if (diagramView != null) {
				diagramView.removeAllViews();
			}
			diagramView.addView(view);
			view.repaint();
		}
	}

	/**
	 * Turns a null or empty value into "" so TextViews and split() always get a string.
	 */
	private String getStr(String str) {
		String s = "";
		if (!CommonUtils.isEmpty(str)) {
			s = str;
		}
		return s;
	}

	/**
	 * Does nothing; records are loaded only by getRecords().
	 */
	@Override
	public void OnLoadMore() {

	}

	private Adapter adapter;

	/**
	 * Reads the fragment's data field directly; getCount gives 0 while it is null or empty, so
	 * getView is only reached with at least one record.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data != null && !data.isEmpty() ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.violation_record_items, null);
				holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
				holder.time = (TextView) convertView
						.findViewById(R.id.violation_date);
				holder.place = (TextView) convertView
						.findViewById(R.id.violation_place);
				holder.reason = (TextView) convertView
						.findViewById(R.id.violation_whay);
				holder.money = (TextView) convertView
						.findViewById(R.id.oil_price);
				holder.scores = (TextView) convertView
						.findViewById(R.id.violation_scores);
				holder.liner = (TextView) convertView
						.findViewById(R.id.item_line);
				holder.imgRecordEdit = (ImageView) convertView
						.findViewById(R.id.imgRecordEdit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divider line is hidden when there is only one record.
			if ((data.size() - 1) == 0) {
				holder.liner.setVisibility(View.GONE);
			} else {
				holder.liner.setVisibility(View.VISIBLE);
			}
			// The edit icon from the shared item layout is always hidden in this list.
			holder.imgRecordEdit.setVisibility(View.GONE);
			
			String dateV = getStr(data.get(position).getViolation_date());
			// item_date shows the text before the first space of the violation date; time shows
			// the full value.
			String[] arr = dateV.split(" ");
			if(arr.length>1){
				holder.item_date.setText(arr[0]);
			}else{
				holder.item_date.setText(getStr(data.get(position).getViolation_date()));
			}
			holder.time
					.setText(getStr(data.get(position).getViolation_date()));
			holder.place
					.setText(getStr(data.get(position).getViolation_area()));
			holder.reason.setText(getStr(data.get(
					position).getViolation_action()));
			holder.money
					.setText(getStr(data.get(position).getViolation_money()));
			holder.scores.setText(getStr(data.get(position)
					.getViolation_score()));
			return convertView;
		}

		class ViewHolder {
			TextView liner, time, place, reason, money, scores,item_date;
			ImageView imgRecordEdit;
		}
	}

	/**
	 * Index 1 opens the violation query screen with all four car fields, index 2 opens the expense
	 * report with only the car id, and any other index is ignored.
	 */
	@Override
	public void onCallback(int index) {
		if (index == 1) {
			Intent intent = new Intent(getActivity(),
					VehicleViolationActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			intent.putExtra("mine_car_plate_num", mine_car_plate_num);
			intent.putExtra("car_brand_vin", car_brand_vin);
			intent.putExtra("car_engine_num", car_engine_num);
			startActivity(intent);
		} else if (index == 2) {
			Intent intent = new Intent(getActivity(),
					ExpenseReportActivity.class);
			intent.putExtra("mine_car_id", mine_car_id);
			startActivity(intent);
		}
	}
}
