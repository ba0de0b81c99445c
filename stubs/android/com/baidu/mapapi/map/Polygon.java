// Stand-in for a Baidu map polygon overlay: its corner points, stroke and fill.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {
	List<LatLng> points;
	Stroke stroke;
	int fillColor;
	boolean visible;

	public List<LatLng> getPoints() {
		return points;
	}

	public int getFillColor() {
		return fillColor;
	}

	public boolean isVisible() {
		return visible;
	}
}
