package com.renvenix.golo3.car.emergency;

import com.renvenix.golo3.tools.GoloLog;

/**
 * 调试日志
 */
public class Trace {

	private static final String TAG = "Trace";

	public static void Debug(String msg) {
		GoloLog.d(TAG, msg);
	}
}
