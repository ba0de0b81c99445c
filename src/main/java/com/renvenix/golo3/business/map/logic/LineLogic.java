package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.graphics.Color;

import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.tools.StringUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 行程统计图：单条曲线的图表样式、按天或按序号的数据、一个月每天的行程图（曲线或柱状）、车群成员的柱状图
 */
public class LineLogic {

	private static final int LINE_COLOR = Color.rgb(0x1e, 0x90, 0xff);
	/** 月统计的六项：行程数、里程、时间、油耗、平均油耗、平均速度 */
	private static final int TRIPS = 0, MILEAGE = 1, TIME = 2, FUEL = 3, AVG_FUEL = 4, AVG_SPEED = 5;

	/** 单条曲线的图表样式，yMax 为没有数据时纵轴的上限 */
	public static XYMultipleSeriesRenderer getSingleLineChart(int yMax) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.GRAY);
		renderer.setXLabelsColor(Color.GRAY);
		renderer.setYLabelsColor(0, Color.GRAY);
		renderer.setShowLegend(false);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		renderer.setPointSize(4);
		renderer.setMargins(new int[] { 30, 35, 10, 25 });
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(yMax);
		return renderer;
	}

	private static XYSeriesRenderer lineRenderer() {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(LINE_COLOR);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setLineWidth(3);
		return r;
	}

	/** 把 series 和它的样式加入图表，横轴为 [xMin, xMax]，纵轴从 0 到最大值的 1.2 倍 */
	private static void addSeries(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, XYSeries series,
			double xMin, double xMax, double max) {
		dataset.addSeries(series);
		renderer.addSeriesRenderer(lineRenderer());
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		if (max > 0) {
			renderer.setYAxisMax(max * 1.2);
		}
	}

	/** 依次排列的数据（第 i 个点的横坐标为 i） */
	public static void setThirtyDataSouce(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, String title,
			List<Double> data) {
		XYSeries series = new XYSeries(title);
		double max = 0;
		for (int i = 0; i < data.size(); i++) {
			double value = data.get(i) == null ? 0 : data.get(i);
			series.add(i, value);
			max = Math.max(max, value);
		}
		addSeries(renderer, dataset, series, -0.5, Math.max(data.size() - 0.5, 0.5), max);
	}

	/** 按时间的数据（横坐标为 RecordSingle 的时间） */
	public static void setSingleDataLineSouce(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset,
			String title, List<RecordSingle> data) {
		XYSeries series = new XYSeries(title);
		double first = data.isEmpty() ? 0 : data.get(0).getTime(), last = first;
		for (RecordSingle single : data) {
			series.add(single.getTime(), single.getValue());
			first = Math.min(first, single.getTime());
			last = Math.max(last, single.getTime());
		}
		addSeries(renderer, dataset, series, first, Math.max(last, first + 1), getMAX(data));
	}

	public static double getMAX(List<RecordSingle> data) {
		double max = 0;
		for (RecordSingle single : data) {
			max = Math.max(max, single.getValue());
		}
		return max;
	}

	private static double value(RecordInfo info, int item) {
		switch (item) {
		case TRIPS:
			try {
				return StringUtils.isEmpty(info.getTripCount()) ? 0 : Double.parseDouble(info.getTripCount());
			} catch (NumberFormatException e) {
				return 0;
			}
		case MILEAGE:
			return info.getMileResult();
		case TIME:
			return info.getDrivetime();
		case FUEL:
			return info.getOilResult();
		case AVG_FUEL:
			return info.getAvgFuel();
		default:
			return info.getAvgSpeed();
		}
	}

	/** date（yyyy-MM）这个月的天数 */
	private static int daysOfMonth(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			String[] parts = date.split("-");
			calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1, 1);
		} catch (Exception ignore) {
			// 日期不对时按本月
		}
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 行程的日期（yyyy-MM-dd 或日）中的日，取不到时用 fallback */
	private static int dayOf(RecordInfo info, int fallback) {
		try {
			String date = info.getDate();
			return Integer.parseInt(date.substring(date.lastIndexOf('-') + 1).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** 一项按天的图：横轴为这个月的每一天 */
	private static GraphicalView dayChart(Context context, String date, List<RecordInfo> days, int item, boolean bar) {
		int count = daysOfMonth(date);
		XYMultipleSeriesRenderer renderer = getSingleLineChart(10);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		double max = 0;
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				double v = value(days.get(i), item);
				series.add(dayOf(days.get(i), i + 1), v);
				max = Math.max(max, v);
			}
		}
		renderer.setXLabels(count);
		addSeries(renderer, dataset, series, 0.5, count + 0.5, max);
		return bar ? ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT)
				: ChartFactory.getLineChartView(context, dataset, renderer);
	}

	private static ArrayList<GraphicalView> dayCharts(Context context, String date, List<RecordInfo> days, int[] items,
			boolean bar) {
		ArrayList<GraphicalView> views = new ArrayList<GraphicalView>();
		for (int item : items) {
			views.add(dayChart(context, date, days, item, bar));
		}
		return views;
	}

	/** 一个月的六项按天的曲线图：行程数、里程、时间、油耗、平均油耗、平均速度 */
	public static ArrayList<GraphicalView> getOneMonthLine(Context context, String date, ArrayList<RecordInfo> days) {
		return dayCharts(context, date, days, new int[] { TRIPS, MILEAGE, TIME, FUEL, AVG_FUEL, AVG_SPEED }, false);
	}

	/** 同 getOneMonthLine 的六项，柱状图 */
	public static ArrayList<GraphicalView> getSixChartViews(Context context, ArrayList<RecordInfo> days, String date) {
		return dayCharts(context, date, days, new int[] { TRIPS, MILEAGE, TIME, FUEL, AVG_FUEL, AVG_SPEED }, true);
	}

	/** 车群一个月的三项按天的图：时间、里程、平均速度；mode 0 曲线，1 柱状 */
	public static ArrayList<GraphicalView> getGroupOneMonthLine(int mode, Context context, String date,
			ArrayList<RecordInfo> days) {
		return dayCharts(context, date, days, new int[] { TIME, MILEAGE, AVG_SPEED }, mode == 1);
	}

	/**
	 * 车群成员这个月的统计柱状图：每个成员一根柱（标签为车牌，没有时为昵称），数值为该类统计（3 车检，4 提醒，5 行程）的第 index 项
	 */
	public static GraphicalView getOneBarGroupChartView(Context context, List<CarGroupShareEntity> entities, String unit,
			int type, int index) {
		XYMultipleSeriesRenderer renderer = getSingleLineChart(10);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries(unit);
		double max = 0;
		int size = entities == null ? 0 : entities.size();
		for (int i = 0; i < size; i++) {
			CarGroupShareEntity entity = entities.get(i);
			String[] counts = type == 3 ? entity.getReportOnMonthCountInfo()
					: type == 4 ? entity.getRemindOneMonthCountInfo() : entity.getTripOneMonthCountInfo();
			double v = 0;
			try {
				v = counts != null && counts.length > index ? Double.parseDouble(counts[index]) : 0;
			} catch (NumberFormatException ignore) {
				// 不是数字时按 0
			}
			series.add(i, v);
			max = Math.max(max, v);
			renderer.addXTextLabel(i, StringUtils.isEmpty(entity.getPlateNum()) ? entity.getNickName() : entity.getPlateNum());
		}
		renderer.setXLabels(0);
		addSeries(renderer, dataset, series, -0.5, Math.max(size - 0.5, 0.5), max);
		return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
	}
}
