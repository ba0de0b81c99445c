/*
 * Shows a cost breakdown for a vehicle's trips from a double array in the intent: index 0 fills
 * oil_price, 1 fills dep_price and 2 fills total. initView fills the text fields and the
 * cost-per-mileage average, and pieInit prepares an achartengine renderer. onCreate then adds a
 * pie slice for each nonzero value at indices 0 and 1, and hides the chart area when both are
 * zero. When a mine_car_id extra is present, a right title menu opens that car's records.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleRecordsActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.text.DecimalFormat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class RecordPriceActivity extends BaseActivity {
	private TextView total, dep_price, avg_total, oil_price;
	/**
	 * Must hold at least three entries; 0 and 1 are the pie parts and 2 is the total.
	 */
	double priceTotal[];
	GraphicalView view;
	DefaultRenderer mRenderer;
	CategorySeries series;
	String serialNo;
	LinearLayout line;
	DecimalFormat format;
	double avgdpPrice = 0;
	int colors[] = new int[] { 0xFFFF3030, 0xFFFF7F50, 0xFFB03060, 0xFF22DD6D, 0XFFFFC125, 0xFF4169E1, 0xFFEED2EE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		format = RecordLogic.numFormat1;
		initView(intent);
		pieInit();
		// Zero parts get no slice. Each value added to series needs its own SimpleSeriesRenderer
		// added in the same order, so slices and colours stay paired.
		if (priceTotal[0] != 0) {
			SimpleSeriesRenderer simpleSeriesRenderer1 = new SimpleSeriesRenderer();
			simpleSeriesRenderer1.setChartValuesFormat(this.format);
			simpleSeriesRenderer1.setColor(0xFFF1691F);
			series.add(priceTotal[0]);
			mRenderer.addSeriesRenderer(simpleSeriesRenderer1);
		}
		if (priceTotal[1] != 0) {
			SimpleSeriesRenderer simpleSeriesRenderer2 = new SimpleSeriesRenderer();
			simpleSeriesRenderer2.setChartValuesFormat(this.format);
			simpleSeriesRenderer2.setColor(0xFF699AD3);
			series.add(priceTotal[1]);
			mRenderer.addSeriesRenderer(simpleSeriesRenderer2);
		}
		// The chart view below is still built and added, only inside a hidden container.
		if (priceTotal[0] == 0 && priceTotal[1] == 0) {
			line.setVisibility(View.GONE);
			findViewById(R.id.top_content).setVisibility(View.GONE);
		}
		view = ChartFactory.getPieChartView(this, series, mRenderer);
		line.addView(view);
		view.repaint();
	}

	private void initView(Intent intent) {
		initView(R.string.single_price_analyse, R.layout.map_record_price_sys, new int[] {});
		// 判断是否有油耗入口，有的话需要显示
		if (intent.hasExtra("mine_car_id")) {
			resetTitleRightMenu(new int[] { R.string.car_oil_record });
		}
		total = (TextView) findViewById(R.id.total);
		dep_price = (TextView) findViewById(R.id.dep_price);
		line = (LinearLayout) findViewById(R.id.line);
		avg_total = (TextView) findViewById(R.id.avg_total);
		oil_price = (TextView) findViewById(R.id.oil_price);
		// The chart area is a third of the screen's height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1] / 3);
		line.setLayoutParams(params);
		priceTotal = intent.getDoubleArrayExtra("data");
		serialNo = intent.getStringExtra("serialNo");
		String unit = new CommonInfoManager().getMonetaryUnit();
		TextView unit1 = (TextView)findViewById(R.id.money_unit1);
		TextView unit2 = (TextView)findViewById(R.id.money_unit2);
		TextView unit3 = (TextView)findViewById(R.id.money_unit3);
		TextView unit4 = (TextView)findViewById(R.id.money_unit4);
		unit1.setText(unit);
		unit2.setText(unit);
		unit3.setText(unit);
		unit4.setText(unit);
		
		
		// A NaN mileage counts as zero, which leaves the average unset; a total of 120 over 40
		// shows 3 formatted with numFormat1.
		double mileM = intent.getDoubleExtra("mile", 0);
		if (Double.valueOf(mileM).isNaN()) {
			mileM = 0;
		}
		oil_price.setText(priceTotal[0] + "");
		dep_price.setText(priceTotal[1] + "");
		total.setText(priceTotal[2] + "");
		if (mileM != 0) {
			avg_total.setText(format.format(priceTotal[2] / mileM));
		}
	}

	/**
	 * Opens VehicleRecordsActivity for the car id passed in; that menu item exists only when the
	 * extra is present.
	 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		Intent intent = new Intent(context, VehicleRecordsActivity.class);
		intent.putExtra("mine_car_id", getIntent().getStringExtra("mine_car_id"));
		startActivity(intent);
	}

	/**
	 * Must run before onCreate adds values. It creates an untitled series and a renderer that
	 * shows values but no labels or legend, with panning and zoom off and zero margins.
	 */
	void pieInit() {
		// 绘制数据分配饼图
		series = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		mRenderer.setShowLabels(false);
		mRenderer.setShowLegend(false);
		mRenderer.setDisplayValues(true);
		mRenderer.setPanEnabled(false);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setLabelsTextSize(WindowUtils.sp2px(15));
		mRenderer.setZoomEnabled(false);
		mRenderer.setInScroll(true);
	}
}
