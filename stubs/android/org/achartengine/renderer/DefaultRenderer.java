// Stands in for the AChartEngine DefaultRenderer.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the series renderers, background and margins the stand-in chart draws with; text, legend
 * and touch settings are accepted and not used.
 */
public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public List<SimpleSeriesRenderer> getSeriesRenderers() {
		return seriesRenderers;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	/** Top, left, bottom, right. */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setChartTitle(String title) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setTextTypeface(String typefaceName, int style) {
	}

	public void setAxesColor(int color) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setInScroll(boolean inScroll) {
	}
}
