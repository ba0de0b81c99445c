// Stands in for the AChartEngine point styles.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
