// Stand-in for the Baidu screen/geo projection: Web Mercator around the map centre, rotation ignored.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** x of a longitude in the zoom-0 world of 256 pixels. */
	static double worldX(double lng) {
		return (lng + 180) / 360 * 256;
	}

	static double worldY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	private double scale() {
		return Math.pow(2, status.zoom);
	}

	private LatLng center() {
		return status.target != null ? status.target : new LatLng(0, 0);
	}

	public LatLng fromScreenLocation(Point p) {
		double x = worldX(center().longitude) + (p.x - width / 2.0) / scale();
		double y = worldY(center().latitude) + (p.y - height / 2.0) / scale();
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
		return new LatLng(lat, x / 256 * 360 - 180);
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(width / 2.0 + (worldX(p.longitude) - worldX(center().longitude)) * scale()),
				(int) Math.round(height / 2.0 + (worldY(p.latitude) - worldY(center().latitude)) * scale()));
	}
}
