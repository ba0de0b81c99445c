// Stand-in for the Baidu route-overlay helper base.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Puts a planned route on the map as a line with start and end markers, takes it off again and fits the
 * camera to it.
 */
public abstract class OverlayManager {
	protected final BaiduMap mBaiduMap;
	protected RouteLine mRouteLine;
	private final List<Overlay> added = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap map) {
		mBaiduMap = map;
	}

	/** Icon of the start marker; none by default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end marker; none by default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	private List<LatLng> points() {
		if (mRouteLine == null || mRouteLine.getStarting() == null || mRouteLine.getTerminal() == null) {
			return new ArrayList<LatLng>();
		}
		return Arrays.asList(mRouteLine.getStarting().getLocation(), mRouteLine.getTerminal().getLocation());
	}

	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<LatLng> points = points();
		if (points.isEmpty()) {
			return options;
		}
		options.add(new PolylineOptions().points(points));
		if (getStartMarker() != null) {
			options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
		}
		if (getTerminalMarker() != null) {
			options.add(new MarkerOptions().position(points.get(1)).icon(getTerminalMarker()));
		}
		return options;
	}

	public final void addToMap() {
		removeFromMap();
		if (mBaiduMap != null) {
			for (OverlayOptions o : getOverlayOptions()) {
				added.add(mBaiduMap.addOverlay(o));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay o : added) {
			o.remove();
		}
		added.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : points()) {
			b.include(p);
		}
		LatLngBounds bounds = b.build();
		if (mBaiduMap != null && bounds != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
}
