/*
 * Shows either a CO2 page or an idle-time page, chosen by the "flag" extra. For "co2", it builds a
 * RecordCo2View from the serialized RecordInfo and uses that view as the page. Otherwise it
 * inflates the idle layout and shows the idle time and percentage from the extras. It then
 * requests a data stream for serialNo between "sT" and "eT" with the code "00000300", and idelBack
 * draws that stream as a cubic line chart into line.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordIdleActivity extends BaseActivity{
	private TextView co2Num;
	private TextView co2Title;
	private TextView driveText;
	private TextView avg_co2;
	private RecordInfo info;
	private TextView dile_time;
	private TextView dlie_percent;
	private LinearLayout line;
	private RecordIntefaces interfaces;
	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	private String sTime;
	private String eTime;
	private String serialNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String flag = getIntent().getStringExtra("flag");
		// A missing flag falls through to the idle page; on the CO2 page, interfaces, renderer,
		// dataset and line stay null.
		if (flag != null && flag.equals("co2")) {
			info = (RecordInfo) getIntent().getSerializableExtra("data");
            RecordCo2View record = new RecordCo2View(this, info);
            //二氧化碳单独处理页面
            initView(R.string.co2_1, record);
		}else {
			initView(R.string.idle_activity, R.layout.map_record_idle);
			 dile_time = (TextView) findViewById(R.id.dile_time);
			 dlie_percent = (TextView) findViewById(R.id.idle_percent);
			 interfaces = new RecordIntefaces(this);
			 Intent intent = getIntent();
			 int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,
						 15, getResources().getDisplayMetrics()); 
			 //上左下右
			 renderer = LineLogic.getSingleLineChart(200);
			 // The left margin is 37dp through dip2px, and the right margin is 15dp through
			 // applyDimension.
			 renderer.setMargins(new int[] {35, WindowUtils.dip2px(37), 10, size});
			 renderer.setShowSplitLine(true);
			 renderer.setNum(0, 800);
			 
			 dataset = new XYMultipleSeriesDataset();
			 sTime = intent.getStringExtra("sT");
			 eTime = intent.getStringExtra("eT");
			 info = (RecordInfo) intent.getSerializableExtra("data");
			 // Locale.CHINA keeps '.' as the decimal separator, and "#.#" keeps at most one
			 // decimal: "12.34" shows as 12.3 and "5.0" as 5.
			 DecimalFormat format = (DecimalFormat)DecimalFormat.getInstance(Locale.CHINA);
			 format.applyPattern("#.#");
			 // A missing or non-numeric "iT" extra makes Float.valueOf throw.
			 dile_time.setText("" + format.format(Float.valueOf(intent.getStringExtra("iT"))));
			 dlie_percent.setText(intent.getStringExtra("dT"));
			 
			 serialNo = intent.getStringExtra("serialNo");
			 GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			 // line is looked up before the reply arrives, because idelBack adds the chart to it.
			 line = (LinearLayout) findViewById(R.id.line);
			 interfaces.getDataStream(serialNo, sTime, eTime, "00000300", new idelBack());
		}
	}
	class idelBack implements HttpResponseEntityCallBack<List<RecordSingle>>{
		@Override
		public void onResponse(int stateCode, int errorCode, int promptCode,
				String message, List<RecordSingle> result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// On an empty or null result, nothing is drawn and nothing is hidden; there is no
			// isFinishing check here.
			if (result != null && result.size() != 0) {
				
				LineLogic.setSingleDataLineSouce(renderer, dataset, "", result);
				// The Y label count is set after the data is loaded into the renderer and dataset.
				renderer.setYLabels(12);
				GraphicalView view = ChartFactory.getCubeLineChartView(RecordIdleActivity.this, dataset, renderer, (float) 0.33);
				line.addView(view);
			}
		}
	}
}
