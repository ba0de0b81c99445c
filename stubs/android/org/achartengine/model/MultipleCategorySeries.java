// Stands in for the AChartEngine MultipleCategorySeries: the rings of a doughnut chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** One ring: its name, and the title and value of each slice. */
	public void add(String category, String[] titles, double[] values) {
		this.categories.add(category);
		this.titles.add(titles);
		this.values.add(values);
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<String[]> getTitles() {
		return titles;
	}

	public List<double[]> getValues() {
		return values;
	}
}
