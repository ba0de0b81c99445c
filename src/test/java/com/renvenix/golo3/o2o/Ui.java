package com.renvenix.golo3.o2o;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo3.testing.Screens;

/** What the o2o tests do as a user beside Screens: pull a list, find a view, read the texts under a view. */
public final class Ui {

	/** Pulls a pull-to-refresh list down far enough to refresh. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
	}

	/** The first view of the type under the view (depth first), or null. */
	public static View first(View view, Class<? extends View> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every text shown under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		Screens.texts(view, out);
		return out.toString();
	}
}
