/*
 * Shows how often each driving-behaviour event was detected for a vehicle, using the
 * RecordDriverList passed in the intent. Each grid cell shows a colour swatch, a name, a
 * description and a count. onCreate attaches ColorAdapter only when data is present and hides the
 * grid container when the adapter reports no items. getDriveName turns each server key into a
 * localized name and description pair. driverAction is a response callback that draws a cubic line
 * chart from a list of doubles, or hides the chart view when the list is empty.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordDriver;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyAmountGridView;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 单车行程-驾驶行为model
 *
 */
public class RecordDriveActivity extends BaseActivity {
	DefaultRenderer mRenderer;
	GraphicalView view;
	CategorySeries series;
	TextView myDrive, national_drive, current_drive;
	RecordDriverList data;
	LinearLayout line;
	RecordIntefaces interfaces;
	/**
	 * Swatch colours as ARGB ints, chosen by grid position. There are 15 entries.
	 */
	int[] colors = new int[] { -37792, -2009565, -10958349, -1218865,
			-4619044, -16734029, -14429558, -10175963, -6040473,
			-281821, -7978829, -4340735, -8431274, -12030835,
			-13076900 };
	MyAmountGridView gridView;
	LinearLayout newly_line;
	String serialNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.map_trip_drive_action, R.layout.map_record_drive_sys, new int[0]);
		data = (RecordDriverList) getIntent().getSerializableExtra("data");
		serialNo = getIntent().getStringExtra("serialNo");
		gridView = (MyAmountGridView) findViewById(R.id.gridView);
		// Without data no adapter is set and the grid stays empty.
		if (data != null) {
			gridView.setAdapter(new ColorAdapter());
			// Reads the adapter's count right after attaching it, so a null or empty driver list
			// hides the whole container.
			if (gridView.getCount() == 0) {
				findViewById(R.id.gridContent).setVisibility(View.GONE);
			}

		}
	}

	class ColorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null driver list counts as zero items, which lets onCreate hide the container.
			return data.getDriver() != null ? data.getDriver().size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Always returns null. getView reads the driver list directly by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			// Recycled views are reused; new ones are inflated without a parent.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.map_color_item,
						null);
			}
			RecordDriver driver = data.getDriver().get(postion);
			TextView color = (TextView) view.findViewById(R.id.color_item);
			TextView flag = (TextView) view.findViewById(R.id.flag);
			TextView num = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.num);
			TextView toast = (TextView) view.findViewById(R.id.toast);
			// The colour follows the row position, not the behaviour name, so a behaviour's colour
			// changes if the server's order changes.
			color.setBackgroundColor(colors[postion]);
			String[] str = getDriveName(driver.getName());
			flag.setText(str[0]); // 驾驶行为名称
			toast.setText(str[1]); // 检测到该项项
			num.setText(driver.getNum() + getString(R.string.ci)); // 次数
			return view;
		}
	}

	/**
	 * Maps 15 known behaviour keys to {name, description} strings. For an unknown key both entries
	 * stay null, and the row then shows empty text.
	 */
	public String[] getDriveName(String name) {
		String[] neString = new String[2];
		if (name.equals("emergency_gear_count")) {
			neString[0] = getString(R.string.map_drive_text_01);
			neString[1] = getString(R.string.map_drive_text_02);
		} else if (name.equals("idle_time_count")) {
			neString[0] = getString(R.string.map_drive_text_03);
			neString[1] = getString(R.string.map_drive_text_04);
		} else if (name.equals("driver_fatigue_count")) {
			neString[0] = getString(R.string.map_drive_text_05);
			neString[1] = getString(R.string.map_drive_text_06);
		} else if (name.equals("fuel_door_count")) {
			neString[0] = getString(R.string.map_drive_text_07);
			neString[1] = getString(R.string.map_drive_text_08);
		} else if (name.equals("preheat_count")) {
			neString[0] = getString(R.string.map_drive_text_09);
			neString[1] = getString(R.string.map_drive_text_10);
		} else if (name.equals("cold_car_driving_count")) {
			neString[0] = getString(R.string.map_drive_text_11);
			neString[1] = getString(R.string.map_drive_text_12);
		} else if (name.equals("low_oil_with_count")) {
			neString[0] = getString(R.string.map_drive_text_13);
			neString[1] = getString(R.string.map_drive_text_14);
		} else if (name.equals("driving_lights_count")) {
			neString[0] = getString(R.string.map_drive_text_15);
			neString[1] = getString(R.string.map_drive_text_16);
		} else if (name.equals("handbrake_unsolved_count")) {
			neString[0] = getString(R.string.map_drive_text_17);
			neString[1] = getString(R.string.map_drive_text_18);
		} else if (name.equals("neutral_slide_count")) {
			neString[0] = getString(R.string.map_drive_text_19);
			neString[1] = getString(R.string.map_drive_text_20);
		} else if (name.equals("nupnfile_count")) {
			neString[0] = getString(R.string.map_drive_text_21);
			neString[1] = getString(R.string.map_drive_text_22);
		} else if (name.equals("speeding_count")) {
			neString[0] = getString(R.string.map_drive_text_23);
			neString[1] = getString(R.string.map_drive_text_24);
		} else if (name.equals("unseatbelt_count")) {
			neString[0] = getString(R.string.map_drive_text_25);
			neString[1] = getString(R.string.map_drive_text_26);
		} else if (name.equals("undoor_count")) {
			neString[0] = getString(R.string.map_drive_text_27);
			neString[1] = getString(R.string.map_drive_text_28);
		} else if (name.equals("untrunk_count")) {
			neString[0] = getString(R.string.map_drive_text_29);
			neString[1] = getString(R.string.map_drive_text_30);
		}
		return neString;
	}

	/**
	 * Dismisses the progress dialog first. A non-empty result is added to the renderer and dataset
	 * by LineLogic and drawn into newly_line. Otherwise the chart view is hidden.
	 */
	class driverAction implements HttpResponseEntityCallBack<ArrayList<Double>> {

		@Override
		public void onResponse(int serviceId, int responseCode,
				int errorCode, String errMsg, ArrayList<Double> result) {
			GoloProgressDialog.dismissProgressDialog(context);
			XYMultipleSeriesRenderer line_mRenderer;
			if (result != null && result.size() > 0) {
				line_mRenderer = LineLogic.getSingleLineChart(200);
				XYMultipleSeriesDataset line_dataset = new XYMultipleSeriesDataset();
				LineLogic.setThirtyDataSouce(line_mRenderer, line_dataset, "",
						result);
				// The last argument is the smoothness of the cubic line chart.
				GraphicalView lineView = ChartFactory.getCubeLineChartView(
						RecordDriveActivity.this, line_dataset, line_mRenderer,
						0.33f);
				newly_line.addView(lineView);
				// Repaints after adding the view so the chart is drawn with the data just set.
				lineView.repaint();
			} else {
				findViewById(R.id.newly_oil_view).setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}

}
