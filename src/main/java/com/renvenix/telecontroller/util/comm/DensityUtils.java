package com.renvenix.telecontroller.util.comm;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
