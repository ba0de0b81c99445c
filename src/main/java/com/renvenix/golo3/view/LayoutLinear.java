package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout used for the rows of the chat settings screens. */
public class LayoutLinear extends LinearLayout {

	public LayoutLinear(Context context) {
		super(context);
	}

	public LayoutLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
