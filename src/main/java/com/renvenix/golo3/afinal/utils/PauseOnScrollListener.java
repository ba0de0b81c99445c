package com.renvenix.golo3.afinal.utils;

import android.widget.AbsListView;

import com.renvenix.golo3.afinal.FinalBitmap;

/** Holds back FinalBitmap's loading while a list scrolls and/or flings, and resumes when it stops. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	private final FinalBitmap bitmap;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;

	public PauseOnScrollListener(FinalBitmap bitmap, boolean pauseOnScroll, boolean pauseOnFling) {
		this.bitmap = bitmap;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (bitmap == null) {
			return;
		}
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:
			bitmap.pauseWork(pauseOnScroll);
			break;
		case SCROLL_STATE_FLING:
			bitmap.pauseWork(pauseOnFling);
			break;
		default:
			bitmap.pauseWork(false);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
