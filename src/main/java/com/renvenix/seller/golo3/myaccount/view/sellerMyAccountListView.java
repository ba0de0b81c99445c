/*
 * A ListView placed inside a ScrollView: when a touch starts on the list, it asks the ScrollView
 * given through setScrollView not to intercept, so the list scrolls itself, and a cancelled
 * gesture withdraws that request.
 */
package com.renvenix.seller.golo3.myaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * <p>Title: 账户明细列表控制在scrollView中滚动 </p>
 */
public class sellerMyAccountListView extends ListView {
	ScrollView sv;

	public sellerMyAccountListView(Context context) {
		super(context);
	}

	public sellerMyAccountListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public sellerMyAccountListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollView(ScrollView sv) {
		this.sv = sv;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// sv is used without a null check, so setScrollView must be called before the first
			// touch.
			sv.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			sv.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
