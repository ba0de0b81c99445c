package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.baidu.BaseMapTools;

/**
 * 页面使用的地图工具（坐标转换、距离）
 */
public class MapTools extends BaseMapTools {

	/** 两点间的球面距离（米），坐标不纠偏 */
	public static double getDistance(LcLatlng start, LcLatlng end) {
		return twoPointDistance(convertPoint(false, start), convertPoint(false, end));
	}
}
