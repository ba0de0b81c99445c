package com.renvenix.golo3.map.logic.mode;

/**
 * 地图标注点击回调：标注的 zIndex（调用方用作列表下标）、标题和位置
 */
public interface GoloMarkerClickListener {
	void onMarkerClick(int zIndex, String title, LcLatlng latlng);
}
