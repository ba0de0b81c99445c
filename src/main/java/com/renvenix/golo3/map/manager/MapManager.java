package com.renvenix.golo3.map.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.map.manager.baidu.BaseMapManager;

/**
 * 页面使用的地图管理类（百度地图实现）
 */
public class MapManager extends BaseMapManager {

	public MapManager(Context context) {
		super(context);
	}

	public static void iniMapSDK(GoloApplication application) {
		BaseMapManager.iniMapSDK(application);
	}

	/**
	 * 在 mapId 对应的布局里显示地图
	 */
	public void showMapView(FragmentManager manager, int mapId) {
		mapViewOnCreat(manager, mapId);
	}

	/**
	 * 地图加载完成后的初始设置：缩放级别，是否显示我的位置图层
	 */
	public void initMap(float zoomValue, boolean myLocationEnabled) {
		setMapZoomValue(zoomValue);
		setMyLocationEnabled(myLocationEnabled);
	}
}
