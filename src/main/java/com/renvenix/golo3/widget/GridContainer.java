package com.renvenix.golo3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid that does not scroll (for use inside a ScrollContainer): the adapter's views in rows of
 * the column count, rebuilt whenever the adapter's data changes.
 */
public class GridContainer extends LinearLayout {

	private ListAdapter adapter;
	private int numColumns = 1;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			build();
		}

		@Override
		public void onInvalidated() {
			build();
		}
	};

	public GridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		build();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		build();
	}

	private void build() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		LinearLayout row = null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (i % numColumns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			View cell = adapter.getView(i, null, row);
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		if (row != null) {
			for (int i = count % numColumns; i > 0 && i < numColumns; i++) {
				row.addView(new View(getContext()), new LayoutParams(0, 1, 1));
			}
		}
	}
}
