// Stand-in for the Baidu map SDK initializer: the stand-in map needs no engine, so nothing is loaded.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(String sdcardPath, Context context) {
	}
}
