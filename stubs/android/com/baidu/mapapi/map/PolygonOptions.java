// Stand-in for the Baidu polygon description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private Stroke stroke;
	private int fillColor = 0xff000000;
	private boolean visible = true;

	public PolygonOptions points(List<LatLng> v) {
		points = v == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(v);
		return this;
	}

	public PolygonOptions stroke(Stroke v) {
		stroke = v;
		return this;
	}

	public PolygonOptions fillColor(int v) {
		fillColor = v;
		return this;
	}

	public PolygonOptions visible(boolean v) {
		visible = v;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Polygon p = new Polygon();
		p.points = points;
		p.stroke = stroke;
		p.fillColor = fillColor;
		p.visible = visible;
		return p;
	}
}
