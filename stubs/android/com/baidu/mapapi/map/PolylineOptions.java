// Stand-in for the Baidu polyline description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int width = 5, color = 0xff000000, zIndex;

	public PolylineOptions width(int v) {
		width = v;
		return this;
	}

	public PolylineOptions color(int v) {
		color = v;
		return this;
	}

	public PolylineOptions points(List<LatLng> v) {
		points = v == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(v);
		return this;
	}

	public PolylineOptions zIndex(int v) {
		zIndex = v;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Polyline p = new Polyline();
		p.points = points;
		p.color = color;
		p.width = width;
		p.zIndex = zIndex;
		return p;
	}
}
