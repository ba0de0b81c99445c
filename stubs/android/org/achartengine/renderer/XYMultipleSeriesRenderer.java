// Stands in for the AChartEngine XYMultipleSeriesRenderer (with this app's setNum and setShowSplitLine).
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.Map;
import java.util.TreeMap;

/** Holds the axis ranges and x labels; the other axis, grid and bar styling is accepted and not drawn. */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/** minX, maxX, minY, maxY; NaN where the data decides. */
	private final double[] range = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

	public double[] getRange() {
		return range;
	}

	public void setXAxisMin(double min) {
		range[0] = min;
	}

	public void setXAxisMax(double max) {
		range[1] = max;
	}

	public void setYAxisMin(double min) {
		range[2] = min;
	}

	public void setYAxisMax(double max) {
		range[3] = max;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setNum(int first, int second) {
	}

	public void setShowSplitLine(boolean show) {
	}

	public void setPointSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setMarginsColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabelsAlign(Align align) {
	}

	public void setYLabelsAlign(Align align) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setXLabelsPadding(float padding) {
	}

	public void setBarWidth(float width) {
	}

	public void setBarSpacing(double spacing) {
	}
}
