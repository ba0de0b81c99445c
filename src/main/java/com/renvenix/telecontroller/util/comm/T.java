package com.renvenix.telecontroller.util.comm;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示工具
 */
public class T {
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
