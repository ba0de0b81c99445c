package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.manager.baidu.BaseMapTools;

/**
 * 页面使用的地图工具（坐标转换、距离）
 */
public class MapTools extends BaseMapTools {
}
