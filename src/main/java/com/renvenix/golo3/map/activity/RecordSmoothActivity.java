/*
 * Shows one trip's smoothness details: the average speed passed in the intent, a line chart whose
 * maximum fills the highest-speed field, an idle count and a braking count. onCreate reads the
 * serial number and the start and end times from the intent, prepares an AChartEngine renderer and
 * dataset, and requests two data streams, each with its own smoothCallBack. The callback tells the
 * streams apart by cmdcode: 0x30B feeds the chart, idleSpeed and the maximum, and any other code
 * feeds getBrakNum. An empty 0x30B stream hides braking_unit, and an empty other stream hides
 * sache_layout.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordSmoothActivity extends BaseActivity {
	private LinearLayout line;
	private String sTime;
	private String eTime;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private TextView avg_speed, highest_speed, idle;
	private TextView braking_unit;
	private TextView braking_num1, park_num1;
	private String serialNo;
	private String driveTime;
	private LinearLayout sache_layout;
	RecordIntefaces interfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		// 15 dp converted to pixels, used as the right margin in AChartEngine's top, left, bottom,
		// right order.
		int pt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, getResources().getDisplayMetrics());
		this.renderer = LineLogic.getSingleLineChart(200);
		renderer.setMargins(new int[] { 35, WindowUtils.dip2px(25), 10, pt });
		dataset = new XYMultipleSeriesDataset();
		String speed = getIntent().getStringExtra("speed");
		Intent intent = getIntent();
		driveTime = intent.getStringExtra("dT");
		sTime = intent.getStringExtra("sT");
		eTime = intent.getStringExtra("eT");
		serialNo = intent.getStringExtra("serialNo");
		avg_speed.setText(speed);
		this.interfaces = new RecordIntefaces(this);
		// One dialog covers both requests; the callback dismisses it on the first response to
		// arrive, whatever its status.
		GoloProgressDialog.showProgressDialog(context,
				R.string.string_loading);
		// Both requests share the serial number and time window and differ only in stream ID.
		this.interfaces.getDataStream(serialNo, sTime, eTime, "0000030B",
				new smoothCallBack());
		this.interfaces.getDataStream(serialNo, sTime, eTime, "00000015",
				new smoothCallBack());
	}

	void initView() {
		this.initView(com.renvenix.golo3.seller.R.string.single_smooth,
				com.renvenix.golo3.seller.R.layout.map_route_smooth, new int[0]);
		line = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.line);
		park_num1 = (TextView) findViewById(com.renvenix.golo3.seller.R.id.park_num1);
		braking_num1 = (TextView) findViewById(com.renvenix.golo3.seller.R.id.braking_num1);
		highest_speed = (TextView) findViewById(com.renvenix.golo3.seller.R.id.highest_speed);
		avg_speed = (TextView) findViewById(com.renvenix.golo3.seller.R.id.avg_speed);
		braking_unit = (TextView) findViewById(com.renvenix.golo3.seller.R.id.braking_unit);
		sache_layout = (LinearLayout) findViewById(com.renvenix.golo3.seller.R.id.sache_layout);
	}
	/**
	 * Returns {number of zero-value runs, summed time inside those runs}. Time is added only
	 * between consecutive zero samples, so a one-sample run counts but adds no time. For example,
	 * values 5,0,0,0,7,0 at times 0,10,20,30,40,50 give runs starting at 10 and 50 and a time of
	 * 10+10, so {2, 20}.
	 */
	public int[] idleSpeed(List<RecordSingle> list) {
		boolean isFindSpeedZero = false;
		int idleTimeSum = 0;
		int idleCount = 0;
		int startTime = 0;
		for (int i = 0; i < list.size(); i++) {
			RecordSingle x = list.get(i);
			int value = x.getValue();
			int time = x.getTime();

			if (value == 0) {

				if (!isFindSpeedZero) {
					isFindSpeedZero = true;
					startTime = time;
					idleCount++;
				} else {
					idleTimeSum += (time - startTime);
					startTime = time;
				}
			} else {

				isFindSpeedZero = false;
			}
		}
		return new int[] { idleCount, idleTimeSum };
	}

	/**
	 * Counts runs of consecutive samples equal to 1; any other value ends a run. For example,
	 * 0,1,1,0,1 gives 2, and an empty list gives 0.
	 */
	public int getBrakNum(List<RecordSingle> list) {
		boolean isFindZero = false;
		int brakCount = 0;

		for (int i = 0; i < list.size(); i++) {
			RecordSingle x = list.get(i);
			int value = x.getValue();
			if (value == 1) {
				if (!isFindZero) {
					brakCount++;
					isFindZero = true;
				}
			} else {
				isFindZero = false;
			}
		}
		return brakCount;
	}

	class smoothCallBack implements
			HttpResponseEntityCallBack<List<RecordSingle>> {
		@Override
		public void onResponse(int status_code, int cmdcode, int error_code,
				String message, List<RecordSingle> localList) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (status_code) {
			// Only status 4 is handled; other statuses just close the dialog.
			case 4:
				// The request ID string is parsed as hex so it can be compared with the numeric
				// cmdcode.
				if (cmdcode == Integer.parseInt("0000030B", 16)) {
					if (localList == null || localList.size() == 0) {
						if (!isFinishing())
							braking_unit.setVisibility(View.GONE);
						return;
					}
					// A new chart view is built and added to line for each 0x30B response that
					// carries data.
					LineLogic.setSingleDataLineSouce(renderer, dataset, "",
							localList);
					GraphicalView lchar = ChartFactory
							.getCubeLineChartView(RecordSmoothActivity.this,
									dataset, renderer, 0.33f);
					line.addView(lchar);
					lchar.repaint();
					int[] idleSpeed =  idleSpeed(localList);
					park_num1.setText(idleSpeed[0] + "");
					highest_speed.setText(RecordLogic.numFormat1.format(LineLogic
							.getMAX(localList)));

				} else {
					if (localList == null || localList.size() == 0) {
						if (!isFinishing())
							sache_layout.setVisibility(View.GONE);
						return;
					}
					DecimalFormat lFormat = new DecimalFormat("0");
					int num = getBrakNum(localList);
					// A zero count leaves the braking field with its layout text.
					if (num != 0) {
						braking_num1.setText(num + "");
					}
				}
				break;
			}
		}
	}
}
