// Stands in for the AChartEngine SimpleSeriesRenderer: the colour of one series or slice.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private NumberFormat chartValuesFormat;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public NumberFormat getChartValuesFormat() {
		return chartValuesFormat;
	}

	public void setChartValuesFormat(NumberFormat format) {
		this.chartValuesFormat = format;
	}
}
