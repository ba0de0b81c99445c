// Stands in for the AChartEngine XYSeriesRenderer.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Point and value styling is accepted and not drawn: the stand-in chart draws plain lines. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setPointStyle(PointStyle style) {
	}

	public void setPointStrokeWidth(float width) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesSpacing(float spacing) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setLineWidth(float width) {
	}
}
