package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** A ExpandableListView that is as tall as all its rows, for use inside a scrolling screen. */
public class CusExpandableListView extends ExpandableListView {

	public CusExpandableListView(Context context) {
		super(context);
	}

	public CusExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
