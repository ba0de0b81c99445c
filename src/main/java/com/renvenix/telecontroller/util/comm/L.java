package com.renvenix.telecontroller.util.comm;

import android.util.Log;

/**
 * 日志工具：v 为调试信息，e 为错误信息，统一使用同一个 TAG。
 */
public class L {
	private static final String TAG = "telecontroller";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
