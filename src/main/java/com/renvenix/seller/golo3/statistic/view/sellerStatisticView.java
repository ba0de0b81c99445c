/*
 * Turns a list of label/value rows into achartengine pie, line and bar chart views. Each draw
 * method skips the first entry and every entry whose left text matches
 * SellerStatisticGuidActivity.count_str. It uses the left text as the category label and the right
 * text as an integer count, and returns the View built by ChartFactory. The pie chart divides each
 * count by the right value of the last entry and relies on buildCategoryRenderer, which applies
 * the same skip rule so that slice renderers line up one-to-one with slices. isChineseRsult
 * decides how many characters a label may keep before it is cut with an ellipsis.
 */
package com.renvenix.seller.golo3.statistic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.View;

import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.seller.golo3.statistic.SellerStatisticGuidActivity;
import com.renvenix.seller.golo3.statistic.entity.SellerStatisticGraphicLvEntity;

import java.lang.Character.UnicodeBlock;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图形统计：饼图、线状图、柱状图
 * 
 */
public class sellerStatisticView {

	/**
	 * 获取饼状图
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static View drawPieView(Context context, List<SellerStatisticGraphicLvEntity> data) {
		// There are fourteen colors, and buildCategoryRenderer picks colors[i % 14] by list index.
		// A slice's color therefore depends on its row position, and row index 14 wraps back to
		// colors[0].
		int[] colors = {Color.BLACK, Color.parseColor("#FBB323"), Color.parseColor("#7F5956"), Color.GRAY, Color.GREEN,
				Color.parseColor("#66B3FF"), Color.parseColor("#ffb6c1"), Color.RED, Color.parseColor("#00FFFF"),
				Color.MAGENTA, Color.parseColor("#B9B973"), Color.YELLOW, Color.BLUE, Color.TRANSPARENT };
		// DefaultRenderer(渲染器) 就是专门用来绘制统计图表SimpleSeriesRenderer(放一组Renderer)
		DefaultRenderer renderer = buildCategoryRenderer(colors, data);
		renderer.setShowLabels(true);
		// 存放 类别 和 对应值的
		CategorySeries dataset = new CategorySeries("");
		// Starting at 1 means the first entry never becomes a slice.
		for (int i = 1; i < data.size(); i++) {
			// 饼图里面总数等于最后一单位数字
			Integer countnumber = Integer.valueOf(data.get(data.size() - 1).getRight_str());
			// This test is the same one buildCategoryRenderer uses, which keeps exactly one series
			// renderer per slice.
			if (!data.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				String xy_str = data.get(i).getLeft_str();
				// 中文截取4个字，其他截取8个字符
				if (isChineseRsult(xy_str)) {
					if (xy_str.length() > 4) {
						xy_str = xy_str.substring(0, 4) + "...";
					}
				} else {
					if (xy_str.length() > 8) {
						xy_str = xy_str.substring(0, 8) + "...";
					}
				}
				// Four significant digits with half-down rounding: 1 of 3 gives 0.3333, which the
				// renderer's 0.0% format shows as 33.3%. A total of 0 gives a share of 0.
				MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);// 保留四位数字
				// 模块出现次数
				Integer molecue = Integer.valueOf(data.get(i).getRight_str());
				// 模块出现次数/ 总次数
				dataset.add(xy_str, countnumber == 0 ? 0f
						: new BigDecimal(molecue).divide(new BigDecimal(countnumber), mc).floatValue());
			}
		}
		return ChartFactory.getPieChartView(context, dataset, renderer);
	}

	/**
	 * 绘制图表渲染器 （就是让你自己用颜色，来把你的图形化数据给绘制出来,如画盘的颜色，值的大小 饼状图要多少间距等等）
	 * 
	 * @param colors
	 * @param lvdata
	 * @return
	 */
	protected static DefaultRenderer buildCategoryRenderer(int[] colors, List<SellerStatisticGraphicLvEntity> lvdata) {
		// Builds the shared pie renderer, then adds one SimpleSeriesRenderer per drawn slice in
		// the same order drawPieView adds values. Each slice takes its color from its list index
		// and shows its value with the 0.0% pattern.
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setBackgroundColor(Color.parseColor("#ffffff"));// 设置渲染图的背景色
		renderer.setApplyBackgroundColor(true);
		renderer.setLabelsTextSize(WindowUtils.dip2px(12));// 渲染器标签(饼状图百分比对应的字体)字体的大小
		renderer.setChartTitleTextSize(30);
		renderer.setZoomButtonsVisible(true);
		renderer.setInScroll(true);
		renderer.setMargins(new int[] { 0, 0, 0, 0 });// 布局容器边的范围大小,依次是上左下右，
		renderer.setLegendTextSize(WindowUtils.dip2px(14));// 设置图例字体的大小
		// This replaces the 12 dp label size set a few lines above, so 14 dp is what takes effect.
		renderer.setLabelsTextSize(WindowUtils.dip2px(14));// 设置标签字体的大小
		renderer.setLabelsColor(Color.parseColor("#000000"));
		for (int i = 1; i < lvdata.size(); i++) {
			if (!lvdata.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				SimpleSeriesRenderer r = new SimpleSeriesRenderer(); // 为Renderer 添加系列渲染器
				r.setColor(colors[i % colors.length]);// 设置整个银盘的填充色
				DecimalFormat df1 = new DecimalFormat("0.0%");
				r.setChartValuesFormat(df1);
				renderer.addSeriesRenderer(r);
			}
		}
		return renderer;
	}

	/**
	 * 判断字符串首字符是否为中文
	 * 
	 * @param strName
	 * @return
	 */
	public static boolean isChineseRsult(String strName) {
		// The loop runs once, so only the first character decides. An empty string makes ch[0]
		// throw; the exception is caught and printed, and the result stays false. A null string
		// throws before the try is reached.
		boolean ifchinese = false;
		char[] ch = strName.toCharArray();
		for (int i = 0; i < 1; i++) {
			try {
				char c = ch[i];
				if (isChinese(c)) {
					ifchinese = true;
				} else {
					ifchinese = false;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return ifchinese;
	}

	public static boolean isChinese(char c) {
		// Besides the CJK ideograph blocks, this also accepts general punctuation, CJK symbols and
		// halfwidth/fullwidth forms. A label starting with an em dash or a fullwidth letter
		// therefore counts as Chinese too.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}

	/**
	 * 获取线状图
	 * 
	 * @param context
	 * @param chartTitle
	 * @param XTitle
	 * @param YTitle
	 * @param data
	 * @return
	 */
	public static View drawLineView(Context context, String chartTitle, String XTitle, String YTitle,
			List<SellerStatisticGraphicLvEntity> data) {
		int max = 0;
		int m = 0;
		// m counts the rows that become points, using the same skip rule as the pie chart.
		for (int i = 1; i < data.size(); i++) {
			if (!data.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				m++;
			}
		}
		String[][] xy = new String[m][2];
		for (int i = 1; i < data.size(); i++) {
			if (!data.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				// Row i goes to slot i - 1, which fills xy in list order when the only skipped row
				// after the first is the last one.
				xy[i - 1][0] = data.get(i).getLeft_str();
				xy[i - 1][1] = data.get(i).getRight_str();
			}
		}
		// series这是每个点的坐标信息 从左至右

		XYSeries Series = new XYSeries("");
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// The dataset holds this series object, so points added to it in the label loop below are
		// what gets plotted.
		dataset.addSeries(Series);

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setPointSize(17f);
		XYSeriesRenderer yRenderer = new XYSeriesRenderer();
		yRenderer.setPointStrokeWidth(10);
		// 整条线的颜色
		yRenderer.setColor(Color.parseColor("#00ffffff"));// 全透明啊
		yRenderer.setPointStyle(PointStyle.CIRCLE);
		// 映射点是实心还是空心
		yRenderer.setFillPoints(true);
		// 每个点的数字是否显示
		yRenderer.setDisplayChartValues(true);
		// 点和数字的距离
		yRenderer.setChartValuesSpacing(10);
		yRenderer.setChartValuesTextSize(WindowUtils.dip2px(12));
		// 设置连接点之间线的粗细
		yRenderer.setLineWidth(WindowUtils.dip2px(1));

		renderer.addSeriesRenderer(yRenderer);

		// 设置栅格单位柱状，线状刻度大小
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(WindowUtils.dip2px(14));
		renderer.setLegendTextSize(WindowUtils.dip2px(14));
		renderer.setFitLegend(true);
		renderer.setClickEnabled(false);
		// 设置背景色和栅格等背景图案颜色
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.parseColor("#ffffff"));
		renderer.setMarginsColor(Color.parseColor("#ffffff"));
		for (int i = 1; i < data.size() - 1; i++) {
			// The scan covers entries 1 through size - 2, leaving out the last entry. The Y
			// ceiling then adds a quarter of max using integer division: max 10 gives 12.0, max 3
			// gives 3.0 because 3/4 is 0, max 1 becomes 1.5, and max 0 gives a ceiling of 0.
			max = Integer.valueOf(data.get(i).getRight_str()) >= max ? Integer.valueOf(data.get(i).getRight_str()) : max;
		}
		// 得到最大值
		double ymax = max == 1 ? max + .5 : (max / 4) + max;
		// 设置文本字型
		renderer.setTextTypeface(null, Typeface.NORMAL);
		// 设置栅格背景可视
		renderer.setShowGridX(true);
		renderer.setShowGridY(true);
		// 设置栅格颜色
		renderer.setGridColor(Color.BLACK);
		// 设置图表的title
		renderer.setChartTitle(chartTitle);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setChartTitleTextSize(20);
		// 设置坐标轴线以及title 的颜色
		renderer.setAxesColor(Color.BLACK);
		// 图的边距 上左下右
		renderer.setMargins(new int[] { 30, WindowUtils.dip2px(50), WindowUtils.dip2px(30), WindowUtils.dip2px(30) });
		// 设置坐标轴文字大小
		renderer.setAxisTitleTextSize(60);
		// 设置xy坐标上数字的颜色
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setXLabelsAngle((float) 45.0);
		renderer.setXLabelsPadding(0);
		// 表格的宽度，像素值
		renderer.setBarWidth(WindowUtils.dip2px(20));
		// 坐标那标签的个数默认为0
		renderer.setXLabels(0);
		// y轴的最小值
		renderer.setYAxisMin(0);
		// y轴的最大值
		renderer.setYAxisMax(ymax);
		// Points sit at x = 1..n, and the X range is padded around them. For example, n = 5 gives
		// a range of 0.75 to 5.4, one point gives 0 to 2, and no points gives 1 to 2.
		if (xy.length != 1 && xy.length != 0) {
			// x轴的最大值
			renderer.setXAxisMax(xy.length + 0.1 * (xy.length - 1));
		} else {
			renderer.setXAxisMax(2);
		}

		// x轴的最小值
		if (xy.length == 1) {
			renderer.setXAxisMin(0);
		} else {
			renderer.setXAxisMin(1 - 0.05 * (xy.length));
		}

		String xy_str;
		/* 在坐标轴上显示标签 */
		for (int r = 0; r < xy.length; r++) {
			xy_str = xy[r][0];
			// Line-chart labels are cut at 4 characters whatever the script, unlike the pie and
			// bar labels.
			if (xy_str.length() > 4) {
				xy_str = xy_str.substring(0, 4) + "...";
			}

			renderer.addXTextLabel(r + 1, xy_str);
			// The right text must be integer digits here, or parseInt throws
			// NumberFormatException.
			Series.add(r + 1, Integer.parseInt(xy[r][1]));
		}
		return ChartFactory.getLineChartView(context, dataset, renderer);
	}

	/**
	 * 获取柱状图
	 * 
	 * @param context
	 * @param chartTitle
	 * @param XTitle
	 * @param YTitle
	 * @param data
	 * @return
	 */
	public static View drawBarView(Context context, String chartTitle, String XTitle, String YTitle,
			List<SellerStatisticGraphicLvEntity> data) {
		int m = 0;
		// Counts the bars with the same skip rule as the other charts; m also sets the bar spacing
		// further down.
		for (int i = 1; i < data.size(); i++) {
			if (!data.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				m++;
			}
		}
		String[][] xy = new String[m][2];
		for (int i = 1; i < data.size(); i++) {
			if (!data.get(i).getLeft_str().trim().equalsIgnoreCase(SellerStatisticGuidActivity.count_str)) {
				// As in drawLineView, slot i - 1 lines up with the kept rows only when a skipped
				// count_str row comes last.
				xy[i - 1][0] = data.get(i).getLeft_str();
				xy[i - 1][1] = data.get(i).getRight_str();
			}
		}
		// series这是每个点的坐标信息 从左至右
		XYSeries Series = new XYSeries("");
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(Series);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// seriesRenderer是每个点的信息。比如样式颜色之类的。
		XYSeriesRenderer yRenderer = new XYSeriesRenderer();
		renderer.addSeriesRenderer(yRenderer);
		renderer.setZoomEnabled(false);// 设置是否有放大缩小按钮
		// 设置背景色和栅格等背景图案颜色
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.parseColor("#ffffff"));
		renderer.setMarginsColor(Color.parseColor("#ffffff"));
		// 设置文本字型
		renderer.setTextTypeface(null, Typeface.NORMAL);
		// 设置栅格背景可视
		renderer.setShowGrid(true);
		// 设置栅格颜色
		renderer.setGridColor(Color.GRAY);

		// 设置坐标轴文字大小
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(WindowUtils.dip2px(14));
		renderer.setLegendTextSize(25);
		// 设置图表的title
		renderer.setChartTitle(chartTitle);
		// 设置xy坐标上数字的颜色
		renderer.setLabelsColor(Color.BLACK);
		// The bar spacing set below is 40.0 / m in double math: 4 bars gives 10.0, and no bars
		// gives Infinity rather than an exception.
		renderer.setChartTitleTextSize(20);
		// 设置坐标轴线以及title 的颜色
		renderer.setAxesColor(Color.BLACK);
		// 表格的宽度，比例
		renderer.setBarSpacing(40.0 / m);
		// 柱状的宽度，像素
		renderer.setBarWidth(WindowUtils.dip2px(20));
		/*
		 * 用set**Align()方法可以调整图表的位置
		 */
		// 设置xy坐标上数字的颜色
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setXLabelsAngle((float) 30);
		renderer.setXLabelsPadding(0);
		// 坐标那标签的个数默认为0
		renderer.setXLabels(0);
		// y轴的最小值
		renderer.setYAxisMin(0);
		// 设置图的边距 分别为上 左 下 右
		renderer.setMargins(new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(40), WindowUtils.dip2px(10),
				WindowUtils.dip2px(25) });
		yRenderer.setColor(Color.parseColor("#00ffffff"));// 全透明啊
		// A zero-height point with an empty label at x = 0, and another at n + 1 after the loop,
		// make the real bars at x = 1..n sit between two empty slots.
		Series.add((double) 0, (double) 0);
		renderer.addXTextLabel(0, "");
		String xy_str;
		/* 在坐标轴上显示标签 */
		for (int r = 0; r < xy.length; r++) {
			xy_str = xy[r][0];
			// Same cut rule as the pie labels: 4 characters for a CJK first character, 8
			// otherwise.
			if (isChineseRsult(xy_str)) {
				if (xy_str.length() > 4) {
					xy_str = xy_str.substring(0, 4) + "...";
				}
			} else {
				if (xy_str.length() > 8) {
					xy_str = xy_str.substring(0, 8) + "...";
				}
			}
			renderer.addXTextLabel(r + 1, xy_str);
			Series.add(r + 1, Integer.parseInt(xy[r][1]));
		}
		// This is the closing empty slot. With no rows, the chart holds only the two zero points
		// at x = 0 and x = 1.
		Series.add((double) (xy.length + 1), (double) 0);
		renderer.addXTextLabel(xy.length + 1, "");
		return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
	}

}
