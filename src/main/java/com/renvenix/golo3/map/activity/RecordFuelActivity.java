/*
 * Shows a fuel-consumption analysis screen for one vehicle, taking the current value from the
 * "oil" extra and the vehicle from "serialNo". onCreate must run initView first, because every
 * later step writes to the views it looks up. It then shows a progress dialog and calls
 * getOilThirty with the "sT" extra, and fuleCallBack fills in the national and own averages and
 * draws a cubic line chart into newly_line. The shared RecordIntefaces instance is created in
 * onCreate and released in onDestroy.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordFuelActivity extends BaseActivity{
	ScrollView parent;
	LinearLayout oil_view;
	LinearLayout newly_oil_view;
	LinearLayout line;
	LinearLayout newly_line;
	TextView current_oil;
	TextView national_oi;
	TextView myOil;
	XYMultipleSeriesRenderer renderer;
	XYMultipleSeriesDataset dataset;
	RecordIntefaces interfaces;
	String serialNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		interfaces = new RecordIntefaces(this);
		String value = getIntent().getStringExtra("oil");
		serialNo = getIntent().getStringExtra("serialNo");
		
		// 15dp converted to pixels for this screen's density (for example 30px at density 2.0),
		// used as the last entry of the margins array.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,
			 15, getResources().getDisplayMetrics()); 
		current_oil.setText(value);
		// These field-level renderer and dataset, with the margins below, are read by
		// fuleCurrentCallBack; fuleCallBack builds its own local pair instead.
		renderer = LineLogic.getSingleLineChart(200);
		renderer.setMargins(new int[] {30, WindowUtils.dip2px(25), 0, size});
		dataset = new XYMultipleSeriesDataset();
		GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
		interfaces.getOilThirty(serialNo, getIntent().getStringExtra("sT"), new fuleCallBack());
	}
	void initView(){
		initView(com.renvenix.golo3.seller.R.string.single_oil_analyse, com.renvenix.golo3.seller.R.layout.map_record_oil_sys);
		newly_oil_view = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.newly_oil_view);
		oil_view = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.oil_view);
		line = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.line);
		newly_line = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.newly_line);
		// One params object gives both chart containers full width and half the screen height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1]/2);
		line.setLayoutParams(params);
		newly_line.setLayoutParams(params);
		current_oil = (TextView) findViewById(com.renvenix.golo3.seller.R.id.current_oil);
		national_oi = (TextView) findViewById(com.renvenix.golo3.seller.R.id.national_oil);
		myOil = (TextView) findViewById(com.renvenix.golo3.seller.R.id.myOil);
		parent = (ScrollView) findViewById(com.renvenix.golo3.seller.R.id.parent);
	}
	class fuleCallBack implements HttpResponseEntityCallBack<HashMap<String, Object>>{
		@Override
		public void onResponse(int stateCode, int errorCode, int promptCode,
				String message, HashMap<String, Object> result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// The dialog is dismissed before this check, so it closes even on an empty reply;
			// isFinishing keeps views from being changed on a closing screen.
			if (result != null && !result.isEmpty()&&!isFinishing()) {
				national_oi.setText(RecordLogic.numFormat1.format(result.get("whole_oil_avg")));
				myOil.setText(RecordLogic.numFormat1.format(result.get("oil_avg")));
				
				// The "data" entry must really be an ArrayList, or this cast throws
				// ClassCastException.
				ArrayList<Double> resultList = (ArrayList<Double>) result.get("data");
				if (resultList != null && resultList.size() > 0) {
					XYMultipleSeriesRenderer renderer = LineLogic.getSingleLineChart(200);
					XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
					LineLogic.setThirtyDataSouce(renderer, dataset, "", resultList);
					// 0.33 is the smoothness passed to the cubic line chart.
					GraphicalView view = ChartFactory.getCubeLineChartView(RecordFuelActivity.this, dataset, renderer, (float) 0.33);
					newly_line.addView(view);
					view.repaint();
				}else {
					// Reached only when the averages were shown but the series is missing or
					// empty, so only the newer chart section is hidden.
					newly_oil_view.setVisibility(View.GONE);
				}
				
				 
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		interfaces.destroy();
	}
	class fuleCurrentCallBack implements HttpResponseEntityCallBack<List<RecordSingle>>{
		@Override
		public void onResponse(int stateCode, int errorCode, int promptCode,
				String message, List<RecordSingle> result) {
			GoloProgressDialog.dismissProgressDialog(context);
			if (result != null && result.size() !=0&&!isFinishing()) {
				// Values above 100 are removed in place, and i is stepped back so the element that
				// shifts into slot i is also checked; for [120, 130, 50], 120 and 130 are removed
				// and only 50 remains.
				for (int i=0;i<result.size();i++) {
					RecordSingle single = result.get(i);
					//去掉大于100的值
					if (single.getValue() > 100 ) {
						result.remove(i);
						i--;
					}
				}
				
				// The list must be an ArrayList for this cast to succeed.
				LineLogic.setSingleDataLineSouce(renderer, dataset, "", (ArrayList<RecordSingle>) result);
				GraphicalView view = ChartFactory.getCubeLineChartView(RecordFuelActivity.this, dataset, renderer, (float) 0.33);
				line.addView(view);
				view.repaint();
			}else {
				// This also runs when the activity is finishing, not only on a null or empty
				// result.
				oil_view.setVisibility(View.GONE);
			}
		}
	}
}
