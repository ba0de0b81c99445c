// Stand-in for the Baidu map view options.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
	MapStatus mapStatus;
	boolean compassEnabled = true, zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus v) {
		mapStatus = v;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean v) {
		compassEnabled = v;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean v) {
		zoomControlsEnabled = v;
		return this;
	}
}
