package com.renvenix.golo3.map.manager;

import android.content.Context;

import com.renvenix.golo3.map.manager.baidu.LocationLogic;

/**
 * 页面使用的定位类（百度定位实现）
 */
public class MapLocation extends LocationLogic {

	public MapLocation() {
	}

	/** 每隔 time 毫秒定位一次 */
	public MapLocation(Context context, int time) {
		super(context, time);
	}
}
