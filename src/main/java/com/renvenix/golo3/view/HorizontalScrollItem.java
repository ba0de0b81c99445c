package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of the offline map download list (its views come from the layout). */
public class HorizontalScrollItem extends LinearLayout {

	public HorizontalScrollItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
