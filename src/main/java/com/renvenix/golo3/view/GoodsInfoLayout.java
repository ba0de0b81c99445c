package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The goods detail pages stacked in one place: switchView(index) shows that child alone. */
public class GoodsInfoLayout extends RelativeLayout {

	public GoodsInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void switchView(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}
}
