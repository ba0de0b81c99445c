// Stands in for the AChartEngine CategorySeries: named values of a pie chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** A value with no name is named after its position, as "Series 1". */
	public void add(double value) {
		add("Series " + (values.size() + 1), value);
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<Double> getValues() {
		return values;
	}
}
