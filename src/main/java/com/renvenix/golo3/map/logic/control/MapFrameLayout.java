package com.renvenix.golo3.map.logic.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 地图上层的内容布局：加载中时拦截触摸，使下面的地图不能被拖动
 */
public class MapFrameLayout extends FrameLayout {
	private boolean interceptTouchEvent;

	public MapFrameLayout(Context context) {
		super(context);
	}

	public MapFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptTouchEventEnable(boolean enable) {
		interceptTouchEvent = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return interceptTouchEvent || super.onInterceptTouchEvent(ev);
	}
}
