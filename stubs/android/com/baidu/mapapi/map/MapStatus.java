// Stand-in for the Baidu map camera state: centre, zoom level, tilt and rotation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final float zoom;
	public final float overlook;
	public final float rotate;
	public final LatLng target;

	MapStatus(float zoom, float overlook, float rotate, LatLng target) {
		this.zoom = zoom;
		this.overlook = overlook;
		this.rotate = rotate;
		this.target = target;
	}

	boolean sameAs(MapStatus o) {
		return o != null && zoom == o.zoom && overlook == o.overlook && rotate == o.rotate
				&& (target == null ? o.target == null : o.target != null
						&& target.latitude == o.target.latitude && target.longitude == o.target.longitude);
	}

	public static final class Builder {
		private float zoom = 12, overlook, rotate;
		private LatLng target;

		public Builder() {
		}

		public Builder(MapStatus s) {
			zoom = s.zoom;
			overlook = s.overlook;
			rotate = s.rotate;
			target = s.target;
		}

		public Builder overlook(float v) {
			overlook = v;
			return this;
		}

		public Builder rotate(float v) {
			rotate = v;
			return this;
		}

		public Builder zoom(float v) {
			zoom = v;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom, overlook, rotate, target);
		}
	}
}
