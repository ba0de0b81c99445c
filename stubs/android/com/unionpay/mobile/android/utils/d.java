// Stands in for the UnionPay SDK's drawable helpers (row backgrounds of nocard.views.listview.a).
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** 列表行背景 */
public final class d {

	private static final float RADIUS = 8f;

	/** 单独一行的背景：normal 为常态色，否则按下色 */
	public static Drawable a(boolean normal) {
		return b(normal ? -787971 : -12607521, 15);
	}

	/** color 色的圆角矩形；corners 的位 1、2、4、8 依次为左上、右上、右下、左下圆角 */
	public static Drawable b(int color, int corners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			if ((corners & (1 << i)) != 0) {
				radii[i * 2] = RADIUS;
				radii[i * 2 + 1] = RADIUS;
			}
		}
		drawable.setCornerRadii(radii);
		return drawable;
	}

	/** 常态 normal、按下 pressed 的背景 */
	public static Drawable a(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
