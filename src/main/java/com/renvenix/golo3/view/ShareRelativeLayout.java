package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The square cell of a share picture grid: as tall as it is wide. */
public class ShareRelativeLayout extends RelativeLayout {

	public ShareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
