// Stand-in for a Baidu map overlay: kept in its BaiduMap's overlay list until removed.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	public int getZIndex() {
		return zIndex;
	}
}
