// Stand-in for the Baidu marker description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private float anchorX = 0.5f, anchorY = 1f, rotate;
	private int zIndex;
	private String title;

	public MarkerOptions position(LatLng v) {
		position = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor v) {
		icon = v;
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	public MarkerOptions rotate(float v) {
		rotate = v;
		return this;
	}

	public MarkerOptions zIndex(int v) {
		zIndex = v;
		return this;
	}

	public MarkerOptions title(String v) {
		title = v;
		return this;
	}

	@Override
	Overlay newOverlay() {
		Marker m = new Marker();
		m.position = position;
		m.icon = icon;
		m.anchorX = anchorX;
		m.anchorY = anchorY;
		m.rotate = rotate;
		m.zIndex = zIndex;
		m.title = title;
		return m;
	}
}
