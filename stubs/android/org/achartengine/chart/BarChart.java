// Stands in for the AChartEngine bar chart: only its bar types are used.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}
}
