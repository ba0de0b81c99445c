/*
 * Builds a popup tip that shows text beside a close button. The constructor measures the given
 * text with a throwaway styled TextView, sizes the close button from that height and creates the
 * popup holder d with b as its content factory. a(View, String) updates the text and shows the
 * popup at an anchor; a() dismisses it and b() reports whether it is showing.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

public final class a {

	Context a = null;

	d b = null;

	TextView c = null;
	
	/** 关闭按钮的边长 */
	int d;

	public a(Context context, String s) {
		this.a = context;
		
		// Twice the measured text height, e.g. text 18 px tall gives a 36 px close button.
		d = a(s) * 2;
		
		b factory = new b(this);
		
		TextView contentView = c();

		int w = 0;

		TextPaint tp = contentView.getPaint();
		if (tp != null && s != null) {
			Rect bounds = new Rect();

			tp.getTextBounds(s, 0, s.length(), bounds);

			w = bounds.width();
		}

		int h = a(s);

		b = new d(h, factory);
	}
	
	/**
	 * Returns 0 for null text or a missing paint, which then makes the close button size 0 too.
	 */
	private int a(String s) {
		int h = 0;
		
		TextView contentView = c();
		
		TextPaint tp = contentView.getPaint();
		if (tp != null && s != null) {
			Rect bounds = new Rect();

			tp.getTextBounds(s, 0, s.length(), bounds);

			h = bounds.height();
		}
		return h;
	}

	/**
	 * Returns a new view on every call with the tip's text color and a 14 size; b.a() uses it as
	 * the real content.
	 */
	final TextView c() {
		TextView tv = new TextView(a);

		tv.setTextColor(-10466801);
		tv.setTextSize(14.0f);

		return tv;
	}

	public final void a() {
		if (b != null && b.a() != null) {
			if (b.a().isShowing()) {
				b.a().dismiss();
			}
		}
	}

	public final void a(View anchor, String s) {

		// The text is set only if c already exists, which happens once b has built the content.
		if (s != null) {
			if (c != null) {
				c.setText(s);
			}
		}

		b.a(anchor);
	}

	public final boolean b() {
		if (b != null && b.a() != null) {
			return b.a().isShowing();
		}

		return false;
	}
}
