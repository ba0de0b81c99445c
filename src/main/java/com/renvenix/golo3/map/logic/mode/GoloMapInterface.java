package com.renvenix.golo3.map.logic.mode;

import java.util.List;

/**
 * 地图实现的公共接口
 */
public interface GoloMapInterface {
	/** 地图类型：0 百度 */
	int getMapType();

	/** 缩放地图使所有点可见 */
	void autoZoom(boolean isNeedcorrect, List<LcLatlng> points);
}
