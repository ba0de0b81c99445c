// Stand-in for a Baidu map camera change: a new status, a zoom, a centre and zoom, or bounds to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	MapStatus status;
	LatLng target;
	float zoom = Float.NaN;
	LatLngBounds bounds;

	MapStatus apply(MapStatus cur, int width, int height, float min, float max) {
		if (status != null) {
			return status;
		}
		LatLng t = target != null ? target : cur.target;
		float z = Float.isNaN(zoom) ? cur.zoom : zoom;
		if (bounds != null) {
			t = bounds.getCenter();
			double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
			double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
			if (width > 0 && height > 0 && (dx > 0 || dy > 0)) {
				// zoom at which the box fills the view: world size at zoom z is 256 * 2^z pixels
				z = (float) Math.floor(Math.log(Math.min(dx > 0 ? width / dx : Double.MAX_VALUE,
						dy > 0 ? height / dy : Double.MAX_VALUE)) / Math.log(2));
			}
		}
		return new MapStatus(Math.max(min, Math.min(max, z)), cur.overlook, cur.rotate, t);
	}
}
