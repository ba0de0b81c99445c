/*
 * Shows a car's monthly expense totals as a chart covering at most six months, and switches
 * between a stacked bar chart and a line chart when the title-bar button is pressed. onCreate
 * reads the car id, the expense list and a selected position from the intent, drops the list's
 * first entry, sizes the chart container and draws once. rightClick flips Flag and redraws. curve
 * sorts the shared expenseList, picks a window of indices around currposition, adds up each
 * month's six cost fields, and rebuilds the chart view inside lay_char.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ExpenseReportCharActivity extends BaseActivity {

	private LinearLayout lay_char;
	private List<ExpenseReportEntity> expenseList;
	private int currposition;
	private String mine_car_id;
	/**
	 * False draws the bar chart and true draws the line chart; the title icon set alongside each
	 * state shows the other mode.
	 */
	private boolean Flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.expense_report_six, R.layout.expense_report_char_main,
				new int[]{com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon});

		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("expenseList")) {
			expenseList = (List<ExpenseReportEntity>) getIntent()
					.getSerializableExtra("expenseList");
		}
		if (getIntent().hasExtra("currposition")) {
			currposition = getIntent().getIntExtra("currposition", 0);
		}
		
		// 去除第一个数据
		if (expenseList != null && !expenseList.isEmpty()
				&& expenseList.size() > 0) {
			// The entry at index 0 is removed before any sorting, so every later index, including
			// currposition, counts from the shortened list.
			expenseList.remove(0);
		}

		initview();
	}
	
	private void initview() {
		lay_char = (LinearLayout) findViewById(R.id.lay_char);
		// Match-parent width; the height is half of the second value returned by
		// getScreenWidthAndHeight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				WindowUtils.getScreenWidthAndHeight()[1] / 2);
		lay_char.setLayoutParams(params);
		curve();
	}
		/**
		 * 点击右边按钮
		 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		if (Flag) {
			Flag = false;
			resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon});
		} else {
			Flag = true;
			resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon});
		}
		// Each toggle rebuilds the whole chart rather than restyling the current one.
		curve();
	}
	
	/**
	 * 绘制曲线
	 */
	private void curve() {
		ArrayList<Double> dataD = new ArrayList<Double>();
		List<String> listtime = new ArrayList<String>();
		String road_bridge = "";
		String maintenance = "";
		String insurance = "";
		String stop_car = "";
		String year_check = "";
		String oil = "";
		int start = 0;
		int end = 0;
		double maximum = 0.0;
		
		if (expenseList != null && !expenseList.isEmpty()
				&& expenseList.size() > 0) {
			// The list is sorted by the entity's natural order and then reversed, so it ends up in
			// descending order of that comparison.
			Collections.sort(expenseList);
			Collections.reverse(expenseList);
			// Chooses a window of at most six indices, walked from start down to end. Example:
			// currposition 7 gives 7..2; currposition 2 with eight entries gives 5..0; a list of
			// four entries gives 3..0.
			if (currposition >= 5) {
				start = currposition;
				end = currposition - 5;
			} else {
				if (expenseList.size() >= 6) {
					start = currposition + (5 - currposition);
					end = start - 5;
				} else {
					start = expenseList.size() - 1;
					end = 0;
				}
			}
		}
		// In bar mode a zero value with an empty label goes first, so the first real month sits in
		// the second slot.
		if(!Flag){
			dataD.add(0.0);
			listtime.add("");
		}
		
		if (expenseList != null && !expenseList.isEmpty()
				&& expenseList.size() > 0) {
			// The loop walks downward, so the higher index is plotted first. Each cost field adds
			// to price only when it is non-empty and does not start with a dot; otherwise it adds
			// zero.
			for (int i = start; i >= end; i--) {
				double price = 0.0 ;
				road_bridge = expenseList.get(i).getRoad_bridge();
				if (!CommonUtils.isEmpty(road_bridge)) {
					if (!".".equals(road_bridge)&& !".".equals(road_bridge.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(road_bridge);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				maintenance = expenseList.get(i).getMaintenance();
				if (!CommonUtils.isEmpty(maintenance)) {
					if (!".".equals(maintenance)&& !".".equals(maintenance.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(maintenance);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				insurance = expenseList.get(i).getInsurance();
				if (!CommonUtils.isEmpty(insurance)) {
					if (!".".equals(insurance)&& !".".equals(insurance.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(insurance);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				oil = expenseList.get(i).getOil();
				if (!CommonUtils.isEmpty(oil)) {
					if (!".".equals(oil)&& !".".equals(oil.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(oil);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				
				stop_car = expenseList.get(i).getStop_car();
				if (!CommonUtils.isEmpty(stop_car)) {
					if (!".".equals(stop_car)&& !".".equals(stop_car.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(stop_car);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				year_check = expenseList.get(i).getYear_check();
				if (!CommonUtils.isEmpty(year_check)) {
					if (!".".equals(year_check)&& !".".equals(year_check.toString().substring(0, 1))) {// 判断取值是否非法，此处排除当数值异常无法转换
						price += Double.parseDouble(year_check);
					}else{
						price += 0.0;
					}
				}else{
					price += 0.0;
				}
				
				dataD.add(price);
				// maximum tracks the largest monthly total and is used below to widen the left
				// margin so longer y-axis labels fit.
				if(price > maximum){
					maximum = price;
				}
				
				String year =expenseList.get(i).getReport_year();
				String month =expenseList.get(i).getReport_month();
				listtime.add(year+"/"+month);
			}
			XYMultipleSeriesRenderer renderer = LineLogic
					.getSingleLineChart(200);
			
			// Label n matches data point n, including the blank leading slot in bar mode.
			for(int n=0;n<listtime.size();n++){
				renderer.addXTextLabel(n, listtime.get(n));
			}
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			LineLogic.setThirtyDataSouce(renderer, dataset, "",
						dataD);
			
				// The left margin grows with the order of magnitude of maximum; for example, 2500
				// falls in the 1000–10000 band and gets 35dp. Totals of one million or more keep
				// the margins that getSingleLineChart returned.
				if(maximum < 100){
					renderer.setMargins(new int[] {30,
							WindowUtils.dip2px(20), 10, 25 });
				}else if(maximum >= 100&& maximum < 1000){
					renderer.setMargins(new int[] {30,
							WindowUtils.dip2px(25), 10, 25 });
				}else if(maximum >= 1000 && maximum < 10000){
					renderer.setMargins(new int[] { 30, WindowUtils.dip2px(35), 10,
							25 });
				}else if(maximum >= 10000 && maximum < 100000){
					renderer.setMargins(new int[] {30,
							WindowUtils.dip2px(42), 10, 25 }); 
				}else if(maximum >= 100000 && maximum < 1000000){
					renderer.setMargins(new int[] { 30, WindowUtils.dip2px(47), 10,
							25 });
				}
	       
			renderer.setLabelsTextSize(WindowUtils.dip2px(9));// 标签字体大小
	        
	        GraphicalView gv;
			if (Flag) {
				 gv = ChartFactory.getLineChartView(this,
		                dataset, renderer);
			} else {
				 // With a single series, the stacked type draws one bar per month.
				 renderer.setBarSpacing(1);
				renderer.setBarWidth(WindowUtils.dip2px(30));
				 gv =  ChartFactory.getBarChartView(context, dataset,
		                renderer, BarChart.Type.STACKED);
			}
			// Old views are cleared first, so each redraw replaces the previous chart instead of
			// adding a second one beside it.
			if(lay_char != null){
				lay_char.removeAllViews();
			}
	        lay_char.addView(gv);
	        gv.repaint();
		}
	}

}
