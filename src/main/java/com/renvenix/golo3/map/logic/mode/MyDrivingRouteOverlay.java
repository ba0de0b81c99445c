package com.renvenix.golo3.map.logic.mode;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;

/**
 * 驾车路线覆盖物，起点和终点使用给定的图标资源
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
	private final int startIcon;
	private final int terminalIcon;

	public MyDrivingRouteOverlay(BaiduMap map, int startIcon, int terminalIcon) {
		super(map);
		this.startIcon = startIcon;
		this.terminalIcon = terminalIcon;
	}

	@Override
	public BitmapDescriptor getStartMarker() {
		return BitmapDescriptorFactory.fromResource(startIcon);
	}

	@Override
	public BitmapDescriptor getTerminalMarker() {
		return BitmapDescriptorFactory.fromResource(terminalIcon);
	}
}
