// Stand-in for the Baidu map controller.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the overlays, camera status, layers and listeners it is given (no tiles are rendered) and
 * dispatches taps on its MapView to markers or the map.
 */
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
	/** Touch slop, in pixels, within which a tap hits a marker. */
	private static final int MARKER_HIT = 40;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status;
	MapView view;
	boolean loaded;
	private boolean myLocationEnabled, trafficEnabled;
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;
	private OnMapLoadedCallback loadedCallback;

	BaiduMap(MapStatus initial) {
		status = initial != null ? initial : new MapStatus.Builder().build();
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	/** Called once, when the map view is first laid out. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
		loadedCallback = l;
	}

	void fireLoaded() {
		if (loadedCallback != null) {
			loadedCallback.onMapLoaded();
		}
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		MapStatus next = update.apply(status, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0,
				MIN_ZOOM, MAX_ZOOM);
		if (next.sameAs(status)) {
			return;
		}
		status = next;
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/** The stand-in has no animation: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay o = options.newOverlay();
		o.map = this;
		overlays.add(o);
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
	}

	/** The overlays now on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** Shows the window's view on top of the map view (one window at a time). */
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window == null || window.view == null || view == null) {
			return;
		}
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		if (window.listener != null) {
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null && view != null) {
			view.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	public Projection getProjection() {
		return new Projection(status, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0);
	}

	/** A tap at (x, y) on the map view: the topmost marker within reach, else the map itself. */
	void dispatchClick(int x, int y) {
		Projection p = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker m = (Marker) overlays.get(i);
				android.graphics.Point s = p.toScreenLocation(m.position);
				if (Math.abs(s.x - x) <= MARKER_HIT && Math.abs(s.y - y) <= MARKER_HIT) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(m);
					}
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(p.fromScreenLocation(new android.graphics.Point(x, y)));
		}
	}
}
