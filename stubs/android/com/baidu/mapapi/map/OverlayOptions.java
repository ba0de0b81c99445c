// Stand-in for the Baidu base of overlay descriptions (markers, lines, polygons) given to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
