package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that a child can stop from taking over touches (setIntercept(false)) while it handles them. */
public class ScrollContainer extends ScrollView {

	private boolean intercept = true;

	public ScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercept && super.onInterceptTouchEvent(ev);
	}
}
