/*
 * Wraps a Baidu map fragment and the SDK's search objects behind GoloMapInterface. The host drives
 * the map through the mapViewOn* lifecycle calls, then draws markers, polylines, polygons and
 * routes on it. Search, geocode and route results come back through the SDK listener callbacks
 * this class implements. Markers added while the map is active are recorded as BaseMarker entries
 * in a static list, and the returned list position is the handle callers later pass to updataMark
 * or the remove methods. Descriptions on marker points act as flags for removing groups of
 * markers. Results leave either as fireEvent codes or through callbacks stored by the init
 * methods, so each init call must come before its matching search call.
 */
package com.renvenix.golo3.map.manager.baidu;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.renvenix.golo3.map.logic.mode.GoloMapInterface;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.IPoiSearchCallBack;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.logic.mode.MyDrivingRouteOverlay;
import com.renvenix.golo3.map.logic.mode.MyWalkingRouteOverlay;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapListener;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own listener for map clicks, marker clicks, POI, geocode, route and suggestion
 * results, so every SDK searcher it creates reports back to this same instance; outgoing events go
 * through the inherited fireEvent.
 */
@SuppressWarnings("deprecation")
public class BaseMapManager extends PropertyObservable implements
		GoloMapInterface, OnGetPoiSearchResultListener,
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener,
		OnGetGeoCoderResultListener, OnGetRoutePlanResultListener,
		OnGetSuggestionResultListener {

	private String tag = "BaseMapManager";
	private boolean isFrag = false;
	/**
	 * Static, so every instance shares one marker list, and mapViewOnCreat replaces it with a
	 * fresh one. List positions are the marker handles returned by addMarker; removing an entry
	 * shifts every later position down by one.
	 */
	private static List<BaseMarker> mActListMarker = null;
	/**
	 * Holds descriptors made from resource ids so clear() can recycle them; once mapDestory sets
	 * it to null, new descriptors are no longer tracked.
	 */
	public List<BitmapDescriptor> mActListBitmapDescriptor = null;
	private GoloSupportMapFragment mapActFrag = null;
	private BaiduMap mActBaiduMap = null;
	private MapListener mapListener;
	/**
	 * Starting zoom for mapViewOnCreat, also restored by drawHistoryRoute when the route option
	 * asks for it.
	 */
	public static float DEFAULT_ZOOM_VALUE = 17;
	/**
	 * Static zoom shared by all instances; the two-argument moveToPoint uses it, and zoomMapIn,
	 * zoomMapOut, setMapZoomValue and drawHistoryRoute update it.
	 */
	public static float curZoomValue = DEFAULT_ZOOM_VALUE;
	/**
	 * Serves both as the exclusive upper bound on polyline point count in drawLine(RouteOption)
	 * and as the index drawHistoryRoute returns when it draws nothing, which drawRecordHistory
	 * then treats as a reason to skip.
	 */
	public static int SUPPORT_MAX_MARKER_VALUE = 10000;

	/**
	 * Candidate storage roots, checked in this order by getSdPath.
	 */
	private static String[] paths = { "/storage/sdcard1", "/storage/extSdCard" };
	private GeoCoder geoCoder;
	private SharePreferenceUtils SP;
	private IPoiSearchCallBack callBack;
	/**
	 * Used only to show toasts from the route search handling.
	 */
	Context mcontext;
	/**
	 * The lifecycle states are ordered so that any value below MAP_IS_ON_PAUSE means the map may
	 * be drawn on; the drawing methods test currentMapStatus < MAP_IS_ON_PAUSE.
	 */
	public static int MAP_IS_ON_CREAT = 0;
	public static int MAP_IS_ON_RESUME = 1;
	public static int MAP_IS_ON_START = 2;
	public static int MAP_IS_ON_PAUSE = 3;
	public static int MAP_IS_ON_STOP = 4;
	public static int MAP_IS_ON_DESTORY = 5;

	public BaseMapManager(Context context) {

		mcontext = context;

	}

	/**
	 * Starts as created, so drawing is allowed before the first resume as long as a BaiduMap has
	 * already been cached.
	 */
	private int currentMapStatus = MAP_IS_ON_CREAT;

	@Override
	public int getMapType() {
		return 0;
	}

	/**
	 * Initialises the SDK with the first writable candidate directory from getSdPath, and passes
	 * null when no candidate passes the write probe.
	 */
	public static void iniMapSDK(Application context) {

		SDKInitializer.initialize(getSdPath(), context);

	}

	/**
	 * Returns the first entry of paths that checkSDPathIsProvide accepts and stops there; returns
	 * null when both entries fail.
	 */
	private static String getSdPath() {
		String path = null;

		for (int i = 0; i < paths.length; i++) {
			if (checkSDPathIsProvide(paths[i])) {
				path = paths[i];
				break;
			}
		}
		return path;
	}

	/**
	 * Probes whether a directory is writable. The directory must exist or be creatable, then any
	 * leftover .test file is deleted, created again and deleted. result flips from false to true
	 * only when createNewFile succeeds; any exception leaves it false.
	 */
	private static boolean checkSDPathIsProvide(String dir) {
		boolean result = false;

		if (null != dir) {
			File directory = new File(dir);
			if (directory.isDirectory() || directory.mkdirs()) {
				File f = new File(directory, ".test");
				try {
					if (f.exists()) {
						f.delete();
					}
					if (f.createNewFile()) {
						f.delete();
						result = !result;
					}
				} catch (Exception ignore) {
				}
			}
		}
		return result;
	}

	/**
	 * Creates fresh marker and descriptor lists, then builds a fragment with a flat view (overlook
	 * 0), zoom DEFAULT_ZOOM_VALUE and no compass or zoom buttons, and adds it to container mapId
	 * under the tag map_fragment. The BaiduMap is not fetched here; it is obtained later by
	 * mapViewOnResume, or by loadMap when the fragment reports its resume.
	 */
	public void mapViewOnCreat(final FragmentManager manager, int mapId) {

		mActListBitmapDescriptor = new ArrayList<BitmapDescriptor>();
		mActListMarker = new ArrayList<BaseMarker>();

		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(
				DEFAULT_ZOOM_VALUE).build();

		BaiduMapOptions bo = new BaiduMapOptions();
		bo.mapStatus(ms);
		bo.compassEnabled(false);
		bo.zoomControlsEnabled(false);
		GoloLog.v(tag, "mapViewOnCreat0000");
		// Kept so mapViewOnDestroy can remove the fragment later.
		fragmentActManager = manager;

		mapActFrag = new GoloSupportMapFragment(bo);

		transaction = manager.beginTransaction();

		if (transaction != null && !mapActFrag.isAdded()) {

			transaction.add(mapId, mapActFrag, "map_fragment").commit();
		} else {

			transaction.show(mapActFrag);

		}

		// loadMap reads mapListener when it runs, so setMapListener must be called before the
		// fragment resumes for the load callback to be set.
		mapActFrag.setOnMapResumeListener(new GoloSupportMapFragment.onMapResumeListener() {

			@Override
			public void onFinish() {
				loadMap();

			}
		});

		currentMapStatus = MAP_IS_ON_CREAT;
	}

	/**
	 * Forwards resume to the fragment, caches the BaiduMap through getMap and attaches mapListener
	 * as the status change listener; this is what first fills mActBaiduMap for the drawing
	 * methods.
	 */
	public void mapViewOnResume() {

		if (mapActFrag != null) {
			GoloLog.v(tag, "mapViewOnResume");
			mapActFrag.onResume();
			getMap();
			setMapStatusChangeListener();
			currentMapStatus = MAP_IS_ON_RESUME;
		}
	}

	/**
	 * The state is set to paused before the fragment pauses, so drawing calls made from here on
	 * are ignored.
	 */
	public void mapViewOnPause() {

		if (mapActFrag != null) {
			GoloLog.v(tag, "mapViewOnPause");
			currentMapStatus = MAP_IS_ON_PAUSE;
			mapActFrag.onPause();
		}
	}

	/**
	 * The stopped state is recorded even when no fragment exists.
	 */
	public void mapViewOnStop() {

		if (mapActFrag != null) {

			GoloLog.v(tag, "mapViewOnStop");
			mapActFrag.onStop();
		}
		currentMapStatus = MAP_IS_ON_STOP;

	}

	private FragmentTransaction transaction;
	private FragmentManager fragmentActManager;

	/**
	 * mapDestory runs first to release the searchers and drop the descriptor list; then the
	 * fragment is destroyed and removed. commitAllowingStateLoss lets the removal go through even
	 * after the host has saved its state. All map references are cleared, so later calls fall
	 * through their null checks.
	 */
	public void mapViewOnDestroy() {
		mapDestory();
		GoloLog.v(tag, "mapViewOnDestroy");
		if (mapActFrag != null) {

			mapActFrag.onDestroy();

			if (fragmentActManager != null) {
				fragmentActManager.beginTransaction().remove(mapActFrag)
						.commitAllowingStateLoss();
				fragmentActManager = null;
			}
		}
		mapActFrag = null;
		mActBaiduMap = null;
		currentMapStatus = MAP_IS_ON_DESTORY;
	}

	/**
	 * Caches the fragment's BaiduMap in the field on first use and returns null when no fragment
	 * exists. The local variable shadows the field, so a null result never overwrites the cache.
	 */
	public BaiduMap getMap() {

		BaiduMap mActBaiduMap = null;

		if (mapActFrag != null) {
			if (this.mActBaiduMap == null) {
				this.mActBaiduMap = mapActFrag.getBaiduMap();
			}
			mActBaiduMap = this.mActBaiduMap;
		}
		return mActBaiduMap;
	}

	public void setMapListener(MapListener listener) {
		this.mapListener = listener;
		GoloLog.v(tag, "setMapListener:" + mapListener);
	}

	/**
	 * Routes marker clicks to onMarkerClick and gives mapListener the SDK's map-loaded callback.
	 */
	public void loadMap() {

		if (getMap() != null) {
			GoloLog.v(tag, "loadMap:" + mapListener);
			mActBaiduMap.setOnMarkerClickListener(this);
			mActBaiduMap.setOnMapLoadedCallback(mapListener);
		} else {
			GoloLog.v(tag, "loadMap null");
		}
	}

	public void setMapStatusChangeListener() {
		if (mActBaiduMap != null) {
			GoloLog.v(tag, "setMapStatusChangeListener");
			mActBaiduMap.setOnMapStatusChangeListener(mapListener);
		}
	}

	/**
	 * Falls back to 20 when no map is attached.
	 */
	public float getMaxZoomLevel() {
		return (mActBaiduMap != null) ? mActBaiduMap.getMaxZoomLevel() : 20;
	}

	/**
	 * Falls back to 3 when no map is attached.
	 */
	public float getMinZoomLevel() {
		return (mActBaiduMap != null) ? mActBaiduMap.getMinZoomLevel() : 3;
	}

	public void zoomMapTo(float zoomLevel) {

		MapStatusUpdate u = null;
		if (mActBaiduMap != null) {

			u = MapStatusUpdateFactory.zoomTo(zoomLevel);

			mActBaiduMap.setMapStatus(u);
		}

	}

	/**
	 * Steps out one level from the current zoom and records the result in curZoomValue; for
	 * example, zoom 15.5 goes to 14.5. Only a zoom already below the minimum stops it, so at
	 * exactly the minimum one more step is still requested.
	 */
	public void zoomMapOut() {

		if (mActBaiduMap != null) {
			float min = mActBaiduMap.getMinZoomLevel();
			if (mActBaiduMap.getMapStatus().zoom < min) {
				return;
			}
			float msmalllevel = mActBaiduMap.getMapStatus().zoom;
			zoomMapTo(msmalllevel - 1);
			curZoomValue = msmalllevel - 1;
		}
	}

	/**
	 * Steps in one level: zoom 17 becomes 18, and curZoomValue becomes 18, so the next
	 * two-argument moveToPoint keeps that level.
	 */
	public void zoomMapIn() {

		if (mActBaiduMap != null) {
			float max = mActBaiduMap.getMaxZoomLevel();
			if (mActBaiduMap.getMapStatus().zoom > max) {
				return;
			}
			float mbiglevel = mActBaiduMap.getMapStatus().zoom;
			zoomMapTo(mbiglevel + 1);
			curZoomValue = mbiglevel + 1;
		}
	}

	/**
	 * Keeps the current centre and zoom but animates overlook and rotation back to 0, the state
	 * that isMapStatusNorth tests for.
	 */
	public void resetMapStatus() {

		MapStatus ms = null;
		MapStatusUpdate u = null;
		if (mActBaiduMap != null) {

			GoloLog.v(tag, "resetMapStatus");
			ms = new MapStatus.Builder(mActBaiduMap.getMapStatus()).overlook(0)
					.rotate(0).build();
			u = MapStatusUpdateFactory.newMapStatus(ms);
			mActBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Returns -1 when no map or status is available, so callers can tell an unknown zoom from a
	 * real level.
	 */
	public float getCurMapZoomValue() {

		return (mActBaiduMap != null && mActBaiduMap.getMapStatus() != null) ? mActBaiduMap
				.getMapStatus().zoom : -1;
	}

	/**
	 * Stores the level before zooming so that later moveToPoint calls without an explicit zoom
	 * reuse it; the stored value changes even when there is no map to zoom.
	 */
	public void setMapZoomValue(float value) {

		curZoomValue = value;
		GoloLog.v("moveToPoint", "setMapZoomValue000：" + value);
		zoomMapTo(curZoomValue);
	}

	/**
	 * Expects a MapStatus as the first argument; returns true only when both overlook and rotate
	 * are exactly 0.
	 */
	public boolean isMapStatusNorth(Object... mapstatus) {
		MapStatus status = (MapStatus) mapstatus[0];
		if (status.overlook == 0 && status.rotate == 0) {
			return true;
		}
		return false;
	}

	private GoloMapListener.onMapClearStartListener mapStartClearListener;

	public void setOnMapClearStartListener(GoloMapListener.onMapClearStartListener listener) {

		this.mapStartClearListener = listener;
	}

	/**
	 * Synchronized with removeFlagMarker and removeAllMarkerExceptFlag so these three do not
	 * change the marker list at the same time. Order of work: notify the clear listener, remove
	 * every tracked marker overlay, empty the list, recycle and drop the tracked descriptors, then
	 * wipe the map itself only while it is created or resumed.
	 */
	public synchronized void clear() {

		isClearMap = true;
		if (mapStartClearListener != null) {
			mapStartClearListener.onStart(true);

		}
		if (null != mActListMarker && mActListMarker.size() > 0) {
			// All overlays are removed in one pass first; the list entries are dropped through the
			// iterator afterwards.
			for (int i = 0; i < mActListMarker.size(); i++) {
				Marker marker = mActListMarker.get(i).getMarker();
				if (marker != null) {
					marker.remove();
				}
			}

			for (Iterator<BaseMarker> iterator = mActListMarker.iterator(); iterator
					.hasNext();) {
				iterator.next();
				iterator.remove();
			}
		}

		if (null != mActListBitmapDescriptor
				&& mActListBitmapDescriptor.size() > 0) {
			// bitMapDescriptorRecycle only acts while the list is non-empty, and that holds for
			// each entry here because an entry is removed from the list only after it has been
			// recycled.
			for (Iterator<BitmapDescriptor> iterator = mActListBitmapDescriptor
					.iterator(); iterator.hasNext();) {
				BitmapDescriptor entry = iterator.next();
				bitMapDescriptorRecycle(entry);
				iterator.remove();
			}
			mActListBitmapDescriptor.clear();
		}

		// mActBaiduMap.clear() also removes polylines, polygons and route overlays that the lists
		// do not track; it is skipped once the map is paused or stopped.
		if (currentMapStatus < MAP_IS_ON_PAUSE) {
			if (mActBaiduMap != null) {
				mActBaiduMap.clear();
			}
		}

		isClearMap = false;
	}

	/**
	 * Reports true when no map exists, whereas isTrafficEnabled reports false in that case.
	 */
	public boolean isMyLocationEnabled() {
		return mActBaiduMap != null ? mActBaiduMap.isMyLocationEnabled() : true;
	}

	public void setMyLocationEnabled(boolean enabled) {

		if (mActBaiduMap != null)
			mActBaiduMap.setMyLocationEnabled(enabled);
	}

	public boolean isTrafficEnabled() {
		return mActBaiduMap != null ? mActBaiduMap.isTrafficEnabled() : false;
	}

	public void setTrafficEnabled(boolean enabled) {

		if (mActBaiduMap != null)
			mActBaiduMap.setTrafficEnabled(enabled);
	}

	/**
	 * Centres on the point at the given zoom without changing curZoomValue; the coordinate
	 * conversion runs even when the map is inactive.
	 */
	public void moveToPoint(boolean isNeedcorrect, LcLatlng mLatlng,
			float zoomvalue) {

		MapStatusUpdate ucenter = null;
		LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			ucenter = MapStatusUpdateFactory.newLatLngZoom(mpoint, zoomvalue);

			mActBaiduMap.setMapStatus(ucenter);
		}
	}

	/**
	 * Uses curZoomValue, so the zoom follows the last zoomMapIn, zoomMapOut, setMapZoomValue or
	 * drawHistoryRoute reset.
	 */
	public void moveToPoint(boolean isNeedcorrect, LcLatlng mLatlng) {

		MapStatusUpdate ucenter = null;
		LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
		GoloLog.v("moveToPoint", "moveToPoint000：" + isNeedcorrect);
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			GoloLog.v("moveToPoint", "moveToPoint：" + curZoomValue + "mLatlng:"
					+ mpoint.toString());
			ucenter = MapStatusUpdateFactory.newLatLngZoom(mpoint,
					curZoomValue);
			mActBaiduMap.setMapStatus(ucenter);
		}
	}

	/**
	 * Returns 0 when the map is not usable, while the other overloads return -1 in that case. The
	 * descriptor made from the resource id is tracked for recycling either way.
	 */
	public int addMarker(boolean isNeedcorrect, LcLatlng mLatlng, int insrc) {

		OverlayOptions option = null;
		LatLng mpoint = BaseMapTools.convertPoint(isNeedcorrect, mLatlng);
		option = new MarkerOptions().position(mpoint).icon(
				getBitmapDescriptor(insrc));
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			return addMarker(option, mLatlng);
		}
		return 0;
	}

	/**
	 * Returns -1 for a missing option or point. A view, when present, takes precedence over the
	 * icon id, and the descriptor made from a view is not tracked for recycling. If no descriptor
	 * can be made, option stays null and the private overload returns -1.
	 */
	public int addMarker(MarkerOption markerOption) {
		if (markerOption == null || markerOption.getMarkerPoint() == null) {
			return -1;
		}
		OverlayOptions option = null;
		LatLng mpoint = BaseMapTools.convertPoint(markerOption.isNeedcorrect(),
				markerOption.getMarkerPoint());

		BitmapDescriptor mbitMapDes = null;
		if (markerOption.getView() != null) {
			mbitMapDes = getBitmapDescriptor(markerOption.getView());
			if (mbitMapDes != null) {
				option = new MarkerOptions().position(mpoint).icon(mbitMapDes)
						.anchor(markerOption.getAnchorX(),
								markerOption.getAnchorY())
						.rotate(markerOption.getRotateAngle())
						.zIndex(markerOption.getzIndex())
						.title(markerOption.getTitle());
			}
		} else {
			mbitMapDes = getBitmapDescriptor(markerOption.getMarkerIcon());
			if (mbitMapDes != null) {

				option = new MarkerOptions().position(mpoint).icon(mbitMapDes)
						.rotate(markerOption.getRotateAngle())
						.zIndex(markerOption.getzIndex())
						.title(markerOption.getTitle())
						.anchor(markerOption.getAnchorX(),
								markerOption.getAnchorY());
			}
		}
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			return addMarker(option, markerOption.getMarkerPoint());
		}
		return -1;
	}

	/**
	 * Adds the overlay, wraps it in a BaseMarker with the unconverted point and its description,
	 * appends it and returns its position as found by indexOf. removeFlagMarker and
	 * removeAllMarkerExceptFlag match on that description. Returns -1 when the map is inactive,
	 * the option is null or the list has not been created.
	 */
	private int addMarker(OverlayOptions markeroption, LcLatlng mpoint) {
		if (mActBaiduMap != null && markeroption != null
				&& currentMapStatus < MAP_IS_ON_PAUSE) {
			Marker mBaiduMarker = (Marker) mActBaiduMap
					.addOverlay(markeroption);
			BaseMarker mTempMarker = new BaseMarker();
			mTempMarker.setMarker(mBaiduMarker);
			mTempMarker.setPoint(mpoint);
			if (mpoint != null && !StringUtils.isEmpty(mpoint.getDescription())) {
				mTempMarker.setDescription(mpoint.getDescription());
			}
			if (mActListMarker != null) {
				mActListMarker.add(mTempMarker);
				return mActListMarker.indexOf(mTempMarker);
			}
		}
		return -1;
	}

	/**
	 * Removes one overlay and its list entry when markpos is below the list size; afterwards every
	 * later marker's index is one smaller.
	 */
	public void removeMapMarker(int markpos) {

		Marker mMarker = null;
		if (mActListMarker != null && mActListMarker.size() > 0
				&& mActListMarker.size() > markpos) {
			if (mActListMarker.get(markpos) != null) {
				GoloLog.v(tag, "removeMapMarker0000:" + markpos + ":"
						+ mActListMarker.size());
				mMarker = mActListMarker.get(markpos).getMarker();
				if (mMarker != null) {
					GoloLog.v(tag, "removeMapMarker1111:" + markpos + ":"
							+ mActListMarker.size());
					mMarker.remove();
				}
				mActListMarker.remove(markpos);
			}
		}
	}

	/**
	 * remove(i--) puts i back to 0 after each removal, so each pass takes the head of the list.
	 * With 3 entries the loop runs three times at index 0 and ends with an empty list.
	 */
	public void removeAllMapMarker() {

		Marker mMarker = null;
		if (mActListMarker != null && mActListMarker.size() > 0) {

			for (int i = 0; i < mActListMarker.size(); i++) {
				mMarker = mActListMarker.get(i).getMarker();
				if (mMarker != null) {

					mMarker.remove();
				}
				mActListMarker.remove(i--);
			}

		}
	}

	/**
	 * Both bounds are inclusive. For example, startPos 2 and endPos 4 remove the overlays at 2, 3
	 * and 4, then a single subList clear drops those three entries and shifts later markers down
	 * by three. Nothing is removed when startPos exceeds endPos.
	 */
	public void removeMapMarker(int startPos, int endPos) {

		Marker mMarker = null;
		if (mActListMarker != null && mActListMarker.size() > 0
				&& startPos >= 0 && endPos < mActListMarker.size()) {
			for (int i = startPos; i <= endPos; i++) {
				GoloLog.v(tag, "removeMapMarker feve:" + i
						+ ":" + startPos
						+ ":" + endPos
						+ ":" + mActListMarker.size());
				if (i < mActListMarker.size()) {
					mMarker = mActListMarker.get(i).getMarker();
					if (mMarker != null) {

						mMarker.remove();
					}
				}
			}
			if (startPos <= endPos) {
				mActListMarker.subList(startPos, endPos + 1).clear();
			}
		}
	}

	/**
	 * Removes every marker whose description equals one of the flags; markers without a
	 * description or without an overlay stay in the list. When flag is null or empty, size is 0
	 * and nothing happens.
	 */
	public synchronized void removeFlagMarker(String... flag) {

		int size = flag == null ? 0 : flag.length;
		Marker mMarker = null;
		if (mActListMarker != null && mActListMarker.size() > 0) {
			BaseMarker marker = null;

			for (Iterator<BaseMarker> iterator = mActListMarker.iterator(); iterator
					.hasNext();) {

				marker = iterator.next();
				mMarker = marker.getMarker();
				String des = marker.getDescription();

				int i = 0;
				// This loop removes the overlay once, on the first matching flag.
				while (i < size) {

					GoloLog.v("removeFlagMarker", "removeFlagMarker:" + des
							+ "i:" + i + "size:" + flag[i]);
					if (!StringUtils.isEmpty(des) && mMarker != null
							&& des.equals(flag[i])) {
						mMarker.remove();
						GoloLog.v("removeFlagMarker", "removeFlagMarker1111:"
								+ des + "i:" + i + "size:" + flag[i]);
						break;
					}
					i++;
				}

				// This loop drops the list entry through the iterator, which keeps the iteration
				// valid while entries are removed.
				for (int j = 0; j < size; j++) {
					if (!StringUtils.isEmpty(des) && mMarker != null
							&& des.equals(flag[j])) {
						iterator.remove();
					}
				}

			}
		}
	}

	/**
	 * The inverse of removeFlagMarker: keeps markers whose description matches any flag and
	 * removes the rest. With no flags the inner loop never runs, so every marker is kept.
	 */
	public synchronized void removeAllMarkerExceptFlag(String... flag) {

		int size = flag == null ? 0 : flag.length;
		if (mActListMarker != null && mActListMarker.size() > 0) {

			for (int i = 0; i < mActListMarker.size(); i++) {
				Marker mMarker = null;
				for (int j = 0; j < size; j++) {

					String des = mActListMarker.get(i).getDescription();
					GoloLog.v("removeAllMarkerExceptFlag",
							"removeAllMarkerExceptFlag:" + des + "i:" + i
									+ "size:" + flag[j]);
					if (!StringUtils.isEmpty(des) && des.equals(flag[j])) {
						break;
					} else if (j == size - 1) {

						mMarker = mActListMarker.get(i).getMarker();
						if (mMarker != null) {
							mMarker.remove();
						}
						mActListMarker.remove(i--);
						break;
					}

				}
			}
			return;
		}
	}

	private int mLocationPosi = -1;

	/**
	 * Replaces the previous location marker, flagged LOCATION_MARKER_POS, and turns on the SDK's
	 * my-location layer. A non-positive latitude or longitude feeds a fixed fallback point into
	 * that layer instead of adding a marker; otherwise a centred marker is added without
	 * coordinate correction. When result.isMove() is set, the camera moves to the result's own
	 * point at zoomvalue, even in the fallback case.
	 */
	public void addMyLocationMark(LocationResult result, float zoomvalue,
			int resIcon) {

		double latitude = 0;
		double longitude = 0;
		if (result != null) {
			removeFlagMarker(LOCATION_MARKER_POS);
			latitude = result.getLclatlng().latitude;
			longitude = result.getLclatlng().longitude;
			float radius = result.getRadius();

			GoloLog.v(tag, "addMyLocationMark00:");
			if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {

				mActBaiduMap.setMyLocationEnabled(true);
				if (latitude <= 0 || longitude <= 0) {
					// 无有效坐标时使用默认定位点
					LatLng point = new LatLng(22.55112648010254,
							114.06104278564453);

					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(63.36947F).direction(0)
							.latitude(point.latitude).longitude(point.longitude)
							.build();
					mActBaiduMap.setMyLocationData(locData);

				} else {

					GoloLog.v(tag, "addMyLocationMarkjjjjjjj:" + latitude + ":"
							+ longitude + ":" + radius);
					MarkerOption mLocMarkerOption = new MarkerOption();
					mLocMarkerOption.setAnchorX(0.5f);
					mLocMarkerOption.setAnchorY(0.5f);
					mLocMarkerOption.setMarkerIcon(resIcon);
					LcLatlng mLocationPoint = new LcLatlng(latitude, longitude);
					mLocationPoint.setDescription(LOCATION_MARKER_POS);
					mLocMarkerOption.setMarkerPoint(mLocationPoint);
					mLocMarkerOption.setNeedcorrect(false);

					// The location marker's index is kept in mLocationPosi.
					mLocationPosi = addMarker(mLocMarkerOption);
				}
				GoloLog.v(tag, "addMyLocationMark22:");
				if (result.isMove()) {
					GoloLog.v(tag, "addMyLocationMark11:");
					moveToPoint(false, result.getLclatlng(), zoomvalue);
				}

			}
		}
	}

	/**
	 * Every descriptor made here is tracked so clear() can recycle it.
	 */
	public BitmapDescriptor getBitmapDescriptor(int insrc) {
		BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(insrc);
		if (mBitmapDescriptor != null && mActListBitmapDescriptor != null) {
			mActListBitmapDescriptor.add(mBitmapDescriptor);
		}
		return mBitmapDescriptor;

	}

	/**
	 * Renders the view into a bitmap. Measuring with UNSPECIFIED specs lets the view size itself
	 * to its content, layout places it at that size from 0,0, and the drawing cache supplies the
	 * bitmap. The cache bitmap is recycled once the descriptor is built, before the cache is
	 * turned off. Returns null when no bitmap was drawn.
	 */
	public BitmapDescriptor getBitmapDescriptor(View view) {

		BitmapDescriptor btmDes = null;
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();

		Bitmap bitmap = view.getDrawingCache();

		if (bitmap != null && !bitmap.isRecycled()) {

			btmDes = BitmapDescriptorFactory.fromBitmap(bitmap);
		}

		if (bitmap != null) {
			bitmap.recycle();
		}

		view.setDrawingCacheEnabled(false);

		return btmDes;
	}

	/**
	 * Recycles only while the tracking list exists and is non-empty; after mapDestory, or while
	 * the list is empty, the descriptor is left alone.
	 */
	public void bitMapDescriptorRecycle(BitmapDescriptor mBitmapDescriptor) {
		if (mBitmapDescriptor != null && mActListBitmapDescriptor != null
				&& mActListBitmapDescriptor.size() > 0) {
			mBitmapDescriptor.recycle();
		}
	}

	/**
	 * Releases the geocoder and nulls it so geoCode and reverseGeoCode create a new one, destroys
	 * the route, POI and suggestion searchers, and stops descriptor tracking.
	 */
	public void mapDestory() {

		mActListBitmapDescriptor = null;

		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}

		if (routeSearch != null) {
			routeSearch.destroy();
		}

		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
	}

	private PoiSearch mPoiSearch = null;
	private LcLatlng startIconPoint = null;
	/**
	 * Descriptions placed on marker points; removeFlagMarker and removeAllMarkerExceptFlag match
	 * markers against these values.
	 */
	public static String LOCATION_MARKER_POS = "locationMarker";
	public static String TRACK_START_ICON_POS = "trackStartMarker";
	public static String TRACK_CAR_ICON_POS = "trackCarMarker";
	public static String TRACK_LAST_STOP_POS = "endPoint";

	/**
	 * First wipes every overlay on the map, including tracked markers, whose list entries remain.
	 * It then draws the fence polygon from the non-null points with a width-5 red outline and a
	 * translucent red fill, and animates to fit its bounds. Coordinates are used as given, without
	 * correction.
	 */
	public void drawEfence(List<LcLatlng> lats) {
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {

			mActBaiduMap.clear();
			List<LatLng> baiduList = new ArrayList<LatLng>();
			LatLng latLng;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < lats.size(); i++) {
				if (lats.get(i) != null) {
					latLng = new LatLng(lats.get(i).latitude, lats.get(i).longitude);
					baiduList.add(latLng);
					builder.include(latLng);
				}
			}
			LatLngBounds bounds = builder.build();
			PolygonOptions options = new PolygonOptions().points(baiduList);
			options.stroke(new Stroke(5, Color.RED)).fillColor(
					Color.argb(100, 255, 0, 0)).visible(true);
			mActBaiduMap.addOverlay(options);
			mActBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newLatLngBounds(bounds));
		}
	}

	/**
	 * Must run before mapSearch or mapSearchInCity, which use mPoiSearch directly; results arrive
	 * in onGetPoiResult and are passed to callBack.
	 */
	public void initMapSearch(IPoiSearchCallBack callBack) {

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		this.callBack = callBack;
	}

	/**
	 * Searches for the keyword around the given point; radius and paging are passed through
	 * unchanged.
	 */
	public void mapSearch(String keyWords, double latitude, double longitude,
			int pageCapacity, int pageNum, int radius) {

		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword(keyWords);
		option.location(new LatLng(latitude, longitude));
		option.pageNum(pageNum);
		option.pageCapacity(pageCapacity);
		option.radius(radius);
		mPoiSearch.searchNearby(option);
	}

	/**
	 * The same search with a page capacity of 10.
	 */
	public void mapSearch(String keyWords, double latitude, double longitude,
			int pageNum, int radius) {
		mapSearch(keyWords, latitude, longitude, 10, pageNum, radius);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	/**
	 * No result or RESULT_NOT_FOUND calls fail. NO_ERROR converts each POI that has a location
	 * into a PoiSearchInfo and calls success with the paging totals. Any other error code returns
	 * without calling the callback. POIs lacking a location are skipped, so the list can be
	 * shorter than the page capacity.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		PoiSearchResult poiRes = null;
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			callBack.fail();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR && result != null) {
			poiRes = new PoiSearchResult();
			poiRes.setPageCapacity(result.getCurrentPageCapacity());
			poiRes.setPageNum(result.getCurrentPageNum());
			poiRes.setTotalPageNum(result.getTotalPageNum());
			poiRes.setTotalPoiNum(result.getTotalPoiNum());
			List<PoiSearchInfo> list = new ArrayList<PoiSearchInfo>();
			PoiSearchInfo info = null;
			List<PoiInfo> bInfo = result.getAllPoi();
			for (int i = 0; i < bInfo.size(); i++) {
				if (bInfo != null && bInfo.get(i).location != null) {
					info = new PoiSearchInfo();
					info.setAddress(bInfo.get(i).address);
					info.setCity(bInfo.get(i).city);
					info.setHasCaterDetails(bInfo.get(i).hasCaterDetails);
					info.setLat(bInfo.get(i).location.latitude);
					info.setLon(bInfo.get(i).location.longitude);
					info.setName(bInfo.get(i).name);
					info.setPano(bInfo.get(i).isPano);
					info.setPhoneNum(bInfo.get(i).phoneNum);
					info.setPostCode(bInfo.get(i).postCode);
					info.setUid(bInfo.get(i).uid);
					list.add(info);
				}
			}
			poiRes.setInfos(list);
			callBack.success(poiRes);
			return;
		}
	}

	/**
	 * 画出行驶路径
	 */
	public void drawLine(boolean isNeedcorrect, List<LcLatlng> routeData,
			int color, int width) {
		// Adds the polyline, then recentres on the last route point at curZoomValue, so routeData
		// must be non-empty.
		OverlayOptions ooPolyline = new PolylineOptions().width(width).color(
				color).points(
				BaseMapTools.convertPoints(isNeedcorrect, routeData));
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {

			mActBaiduMap.addOverlay(ooPolyline);

			moveToPoint(isNeedcorrect, routeData.get(routeData.size() - 1));

		}
	}

	/**
	 * Draws nothing for fewer than 2 points or for SUPPORT_MAX_MARKER_VALUE (10000) points or
	 * more. Unlike the other overload, it leaves the camera where it is.
	 */
	public void drawLine(RouteOption routeOption) {

		List<LatLng> points = BaseMapTools.convertPoints(
				routeOption.isNeedcorrect(), routeOption.getRouteData());
		if (points.size() < 2 || points.size() >= SUPPORT_MAX_MARKER_VALUE) {
			return;
		}
		OverlayOptions ooPolyline = new PolylineOptions()
				.width(routeOption.getWidth()).color(routeOption.getColor())
				.points(points).zIndex(routeOption.getzIndex());
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			mActBaiduMap.addOverlay(ooPolyline);
		}
	}

	/**
	 * Copies the anchor, icon, correction flag, rotation and point; zIndex and title are not
	 * carried over.
	 */
	public MarkerOption routOptToMarkerOpt(RouteOption routeOption) {

		MarkerOption moption = new MarkerOption();
		GoloLog.v(tag, "routOptToMarkerOpt000:" +
				routeOption.getMarkerPoint().latitude + ":" +
				routeOption.getMarkerPoint().longitude);
		moption.setAnchorX(routeOption.getAnchorX());
		moption.setAnchorY(routeOption.getAnchorY());
		moption.setMarkerIcon(routeOption.getMarkerIcon());
		moption.setNeedcorrect(routeOption.isNeedcorrect());
		moption.setRotateAngle(routeOption.getRotateAngle());
		GoloLog.v(tag, "routOptToMarkerOpt111:" +
				routeOption.getMarkerPoint().latitude + ":" +
				routeOption.getMarkerPoint().longitude);
		moption.setMarkerPoint(routeOption.getMarkerPoint());
		return moption;
	}

	/**
	 * Returns SUPPORT_MAX_MARKER_VALUE when there is nothing to draw, otherwise the car marker's
	 * index. The start and car markers are found again later by the descriptions written onto the
	 * first and last route points, which changes those caller-owned points. The start point is
	 * kept in startIconPoint for drawRealTimeRoute.
	 */
	public int drawHistoryRoute(RouteOption routeOption) {

		int carMarkerpos = BaseMapManager.SUPPORT_MAX_MARKER_VALUE;
		if (routeOption == null || routeOption.getRouteData() == null) {
			return carMarkerpos;
		}

		List<LcLatlng> routeData = routeOption.getRouteData();
		if (routeData.size() <= 0) {
			return carMarkerpos;
		}
		// The old start and car markers are removed before new ones are added, so repeated calls
		// do not stack them.
		this.removeFlagMarker(TRACK_START_ICON_POS, TRACK_CAR_ICON_POS);

		// 设置起点
		MarkerOption mStartMarkerOption = new MarkerOption();
		mStartMarkerOption.setAnchorX(routeOption.getStartAnchorX());
		mStartMarkerOption.setAnchorY(routeOption.getStartAnchorY());
		mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
		this.startIconPoint = routeData.get(0);
		startIconPoint.setDescription(TRACK_START_ICON_POS);
		mStartMarkerOption.setMarkerPoint(startIconPoint);
		mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
		// Stores the start marker's index in carHistoryMarkerpos.
		carHistoryMarkerpos = addMarker(mStartMarkerOption);
		GoloLog.v(tag, "drawHistoryRoutererererqqq:" +
				carHistoryMarkerpos);
		// 添加车的图片

		MarkerOption mCarMarkerOption = new MarkerOption();
		mCarMarkerOption.setAnchorX(routeOption.getCarAnchorX());
		mCarMarkerOption.setAnchorY(routeOption.getCarAnchorY());

		// Online state 0 picks the offline icon and 1 the online icon; any other value leaves the
		// icon unset on the option. getOnlineState must not be null here.
		if (routeOption.getOnlineState().equals("0")) {
			mCarMarkerOption.setMarkerIcon(routeOption.getCarOffLineIcon());
		} else if (routeOption.getOnlineState().equals("1")) {

			mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
		}
		LcLatlng mEndPoint = routeData.get(routeData.size() - 1);
		mEndPoint.setDescription(BaseMapManager.TRACK_CAR_ICON_POS);
		mCarMarkerOption.setMarkerPoint(mEndPoint);
		mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
		mCarMarkerOption.setRotateAngle(routeOption.getRotateAngle());
		carMarkerpos = addMarker(mCarMarkerOption);

		// 画轨迹
		if (routeData.size() >= 2) {
			drawLine(routeOption);
		}

		// 需要时恢复默认缩放级别
		if (routeOption.isStartSetMapZoom()) {

			GoloLog.v(tag, "drawHistoryRouter655555888" +
					curZoomValue);

			curZoomValue = BaseMapManager.DEFAULT_ZOOM_VALUE;
		}
		// Uses curZoomValue, which the block above may have just reset to DEFAULT_ZOOM_VALUE.
		moveToPoint(routeOption.isNeedcorrect(), mEndPoint);
		return carMarkerpos;
	}

	/**
	 * Returns 0 without an option or data, the caller's getCarIconPos value when the route is
	 * empty, and otherwise the new car marker's index. The start marker is re-added from
	 * startIconPoint, which only drawHistoryRoute sets; before that call, addMarker rejects the
	 * null point and returns -1.
	 */
	public int drawRealTimeRoute(RouteOption routeOption) {

		int carMarkerpos = 0;
		if (routeOption == null || routeOption.getRouteData() == null) {
			return carMarkerpos;
		}
		carMarkerpos = routeOption.getCarIconPos();
		List<LcLatlng> routeData = routeOption.getRouteData();
		GoloLog.v(tag, "drawRealTimeRoute000:" +
				routeData.size() + ":" +
				carMarkerpos);
		if (routeData.size() <= 0) {
			return carMarkerpos;
		}
		GoloLog.v(tag, "drawRealTimeRoute7878788:" +
				routeData.size() + ":" +
				carMarkerpos);
		if (mActListMarker != null) {
			GoloLog.v(tag, "drawRealTimeRouteaaaaaaaa:" +
					routeData.size() + ":" +
					carMarkerpos);
			// The car marker moves by being removed and then added again at the newest point.
			removeFlagMarker(TRACK_CAR_ICON_POS);
		}

		if (routeOption.isShowStopIcon()) {
			// 设置起点
			if (mActListMarker != null) {
				removeFlagMarker(TRACK_START_ICON_POS);
			}
			MarkerOption mStartMarkerOption = new MarkerOption();
			mStartMarkerOption.setAnchorX(routeOption.getStartAnchorX());
			mStartMarkerOption.setAnchorY(routeOption.getStartAnchorY());
			mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
			mStartMarkerOption.setMarkerPoint(startIconPoint);
			mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
			carHistoryMarkerpos = addMarker(mStartMarkerOption);
		}
		// 添加车的图片
		MarkerOption mCarMarkerOption = new MarkerOption();
		mCarMarkerOption.setAnchorX(routeOption.getCarAnchorX());
		mCarMarkerOption.setAnchorY(routeOption.getCarAnchorY());

		GoloLog.v(tag, "drawRealTimeRoute111:" + routeOption.getOnlineState());
		if (routeOption.getOnlineState().equals("0")) {
			mCarMarkerOption.setMarkerIcon(routeOption.getCarOffLineIcon());
		} else if (routeOption.getOnlineState().equals("1")) {

			mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
		}
		// Logs every route point; it has no effect on drawing.
		int m = 0;
		while (m < routeData.size()) {
			GoloLog.v(tag, "drawRealTimeRoutekokokoko:" +
					routeData.get(m).toString());
			m++;
		}

		LcLatlng mEndPoint = routeData.get(routeData.size() - 1);

		mEndPoint.setDescription(BaseMapManager.TRACK_CAR_ICON_POS);
		mCarMarkerOption.setMarkerPoint(mEndPoint);
		mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
		mCarMarkerOption.setRotateAngle(routeOption.getRotateAngle());
		carMarkerpos = addMarker(mCarMarkerOption);

		// 画轨迹
		if (routeData.size() >= 2) {
			drawLine(routeOption);
		}
		// The camera follows the newest point unless the car is reported as stopped.
		if (!routeOption.isCarStop()) {

			GoloLog.v(tag,
					"drawRealTimeRoutepopopop:"
							+ routeData.get(routeData.size() - 1)
									.toString());

			moveToPoint(routeOption.isNeedcorrect(),
					routeData.get(routeData.size() - 1));
		}
		return carMarkerpos;
	}

	/**
	 * Has an effect only once a BaiduMap is cached, that is after mapViewOnResume or getMap.
	 */
	public void initMapOnClick() {
		if (mActBaiduMap != null) {
			mActBaiduMap.setOnMapClickListener(this);
		}
	}

	/**
	 * Reverse-geocodes the tapped point, whose result comes back as event 21, and hides any open
	 * info window.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (latLng != null) {
			LcLatlng lcLatlng = new LcLatlng(latLng.latitude, latLng.longitude);
			reverseGeoCode(lcLatlng);
		}
		mActBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	private GoloMarkerClickListener markerCliListener;

	/**
	 * Passes the clicked marker's zIndex, title and position to the listener; the zIndex values 0
	 * and 1 set by drawRecordHistory let a listener tell the start marker from the car. Returns
	 * false in every case.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		GoloLog.v(tag, "onMarkerClick:" + markerCliListener);
		if (markerCliListener != null) {
			LatLng lat = marker.getPosition();
			LcLatlng lca = new LcLatlng(lat.latitude, lat.longitude);
			markerCliListener.onMarkerClick(marker.getZIndex(), marker.getTitle(), lca);
		}
		return false;
	}

	public void setGoloMarkerClickListener(GoloMarkerClickListener listener) {
		GoloLog.v(tag, "onMarkerClick:" + markerCliListener);
		markerCliListener = listener;

	}

	/**
	 * The bounds are built from the converted points even when the map is inactive; only the
	 * animation is skipped.
	 */
	@Override
	public void autoZoom(boolean isNeedcorrect, List<LcLatlng> point) {
		LatLngBounds bounds;
		LatLngBounds.Builder buidler = new LatLngBounds.Builder();
		for (LcLatlng lat : point) {

			buidler.include(BaseMapTools.convertPoint(isNeedcorrect, lat));
		}

		bounds = buidler.build();
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(bounds);
		if (mActBaiduMap != null && currentMapStatus < MAP_IS_ON_PAUSE) {
			mActBaiduMap.animateMapStatus(status);
		}
	}

	/**
	 * 画历史轨迹
	 * 
	 * @param routeOption
	 */

	public void drawRecordHistory(RouteOption routeOption) {

		// Skips when there is no data, or when getCarIconPos holds SUPPORT_MAX_MARKER_VALUE, the
		// value drawHistoryRoute returns when it drew nothing. Otherwise the line is drawn first,
		// then a start marker at zIndex 0 and a car marker at zIndex 1, both centred; the car
		// always uses the online icon.
		if (routeOption == null || routeOption.getRouteData() == null) {
			return;
		}
		int carMarkerpos = routeOption.getCarIconPos();
		List<LcLatlng> routeData = routeOption.getRouteData();
		GoloLog.v(tag, "drawRealTimeRoute000:" +
				routeData.size() + ":" +
				carMarkerpos);
		if (routeData.size() <= 0 ||
				carMarkerpos >= SUPPORT_MAX_MARKER_VALUE) {
			return;
		}

		// 画轨迹
		if (routeData.size() >= 2) {
			drawLine(routeOption);
		}

		// 设置起点
		MarkerOption mStartMarkerOption = new MarkerOption();
		mStartMarkerOption.setMarkerIcon(routeOption.getStartIcon());
		mStartMarkerOption.setMarkerPoint(routeData.get(0));
		mStartMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
		mStartMarkerOption.setAnchorX(0.5f);
		mStartMarkerOption.setAnchorY(0.5f);
		mStartMarkerOption.setzIndex(0);
		addMarker(mStartMarkerOption);

		// 添加车的图片
		MarkerOption mCarMarkerOption = new MarkerOption();
		mCarMarkerOption.setMarkerIcon(routeOption.getCarOnLineIcon());
		mCarMarkerOption.setMarkerPoint(routeData.get(routeData.size() - 1));
		mCarMarkerOption.setNeedcorrect(routeOption.isNeedcorrect());
		mCarMarkerOption.setAnchorX(0.5f);
		mCarMarkerOption.setAnchorY(0.5f);
		mCarMarkerOption.setzIndex(1);
		addMarker(mCarMarkerOption);

		// moveToPoint centres on the last point, then autoZoom animates to the bounds of the whole
		// route, so the final view fits every point.
		moveToPoint(routeOption.isNeedcorrect(),
				routeData.get(routeData.size() - 1));

		autoZoom(routeOption.isNeedcorrect(),
				routeOption.getRouteData());
	}

	/**
	 * 地理编码，根据城市和地址查询坐标
	 * 
	 * @param city
	 * @param address
	 */
	public void geoCode(String city, String address) {
		// The geocoder is created on first use and shared with reverseGeoCode, and the listener is
		// set again on each call; the result arrives in onGetGeoCodeResult.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * Shares the geocoder with geoCode; map taps also reach this method through onMapClick.
	 */
	public void reverseGeoCode(LcLatlng latlng) {
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
				latlng.latitude, latlng.longitude)));
	}

	/**
	 * Fires event 20 with no payload when no location came back, otherwise with the found
	 * coordinates as an SDK LatLng.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.getLocation() == null) {
			fireEvent(20);
			return;
		}
		fireEvent(20, new LatLng(result.getLocation().latitude,
				result.getLocation().longitude));
	}

	/**
	 * Fires event 21 on every call; fields stay unset when the result or its parts are missing.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		LocationResult locationResult = new LocationResult();
		if (result != null) {
			locationResult.setAddress(result.getAddress());
			if (result.getAddressDetail() != null) {
				locationResult.setCityName(result.getAddressDetail().city);
				locationResult.setProvince(result.getAddressDetail().province);
			}
			if (result.getLocation() != null) {
				locationResult.setLclatlng(new LcLatlng(result.getLocation().latitude,
						result.getLocation().longitude));
			}
		}
		fireEvent(21, locationResult);
	}

	/*
	 * 更新marker 方向角度/位置
	 */
	public void updataMark(LcLatlng latlng, int index, boolean isNeedcorrect,
			float rotate) {
		// index is a handle from addMarker and must still be within the list; the overlay is moved
		// and rotated in place and keeps its list position.
		Marker marker = mActListMarker.get(index).getMarker();
		LatLng lng = BaseMapTools.convertPoint(isNeedcorrect, latlng);

		if (marker != null) {
			marker.setPosition(lng);
			marker.setRotate(rotate);
		}
	}

	private RoutePlanSearch routeSearch;
	/**
	 * Index of the start marker added by drawHistoryRoute or drawRealTimeRoute.
	 */
	private int carHistoryMarkerpos;
	/**
	 * Icon ids handed to the route overlays built in the route result callbacks.
	 */
	private int startMarkerId;
	private int terminalMarkerId;

	/**
	 * Records the start and end icon ids for the overlay, then starts an asynchronous search: type
	 * 1 is driving with the time-first policy, 2 walking and 3 transit; any other type does
	 * nothing. The searcher is created once and reports to this instance.
	 */
	public void startRouteSearch(LcLatlng from, LcLatlng to, int start,
			int end, int type) {

		if (routeSearch == null) {
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(this);
		}
		startMarkerId = start;
		terminalMarkerId = end;

		PlanNode s = PlanNode.withLocation(new LatLng(from.latitude,
				from.longitude));
		PlanNode e = PlanNode.withLocation(new LatLng(to.latitude,
				to.longitude));

		switch (type) {
		case 1:
			routeSearch.drivingSearch(new DrivingRoutePlanOption().from(s)
					.to(e).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
			break;
		case 2:
			// A walking search that throws fires event 23, the same code onGetWalkingRouteResult
			// uses for walking failures.
			try {
				routeSearch.walkingSearch(new WalkingRoutePlanOption().from(s)
						.to(e));
			} catch (Exception eg) {
				Toast.makeText(mcontext, "test", Toast.LENGTH_LONG).show();
				fireEvent(this, 23);
			}

			break;
		case 3:
			routeSearch.transitSearch(new TransitRoutePlanOption().from(s).to(
					e));
			break;
		default:
			break;

		}

	}
	private boolean isClearMap = false;

	/**
	 * Shows the view at the point without coordinate correction; a cached map is required.
	 */
	public void showWindow(LcLatlng latlng, View v) {
		LatLng lat = BaseMapTools.convertPoint(false, latlng);
		InfoWindow widows = new InfoWindow(v, lat, null);
		mActBaiduMap.showInfoWindow(widows);
	}

	/**
	 * Converts a screen pixel to coordinates through the map projection; returns null when no map
	 * is cached.
	 */
	public LcLatlng fromScreenLocation(Point point) {

		if (mActBaiduMap != null) {
			LatLng latLng = mActBaiduMap.getProjection().fromScreenLocation(
					point);
			return new LcLatlng(latLng.latitude, latLng.longitude);
		}
		return null;
	}

	/**
	 * Any error fires event 22 with no extra values. On success the first route line is drawn with
	 * the stored start and end icons, the camera zooms to its span, and event 22 carries the
	 * line's distance and duration.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			fireEvent(this, 22);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			fireEvent(this, 22);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			DrivingRouteLine line = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mActBaiduMap, startMarkerId, terminalMarkerId);

			overlay.setData(line);
			overlay.addToMap();
			overlay.zoomToSpan();
			fireEvent(this, 22,
					line.getDistance(), line.getDuration());
		}
	}

	/**
	 * Errors show a short toast and end the handling.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mcontext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

		}

	}

	/**
	 * On success the first walking line is drawn with the stored icons, and event 23 carries its
	 * distance and duration; failures and any exception fire event 23 on its own.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		try {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

				fireEvent(this, 23);
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

				fireEvent(this, 23);
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {

				WalkingRouteLine routeLine = result.getRouteLines().get(0);
				WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
						mActBaiduMap, startMarkerId, terminalMarkerId);
				overlay.setData(routeLine);
				overlay.addToMap();
				overlay.zoomToSpan();
				fireEvent(this, 23,
						routeLine.getDistance(), routeLine.getDuration());
			}
		} catch (Exception e) {
			fireEvent(this, 23);
		}
	}

	private SuggestionSearch suggestionSearch;
	private IPoiSearchCallBack.OnSuggestionResult onSuggestionResult;

	/**
	 * Must run before doSuggestionSearch; it replaces any earlier searcher and callback.
	 */
	public void initSuggestionSearch(IPoiSearchCallBack.OnSuggestionResult suggestionResult) {
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		onSuggestionResult = suggestionResult;
	}

	/**
	 * A null city or keyword is ignored; results go to onGetSuggestionResult.
	 */
	public void doSuggestionSearch(String cityName, String keyword) {
		if (cityName == null || keyword == null) return;
		SuggestionSearchOption suggestionSearchOption = new SuggestionSearchOption();
		suggestionSearchOption.city(cityName).keyword(keyword);
		suggestionSearch.requestSuggestion(suggestionSearchOption);
	}

	/**
	 * Passes null for a missing or empty result. Otherwise each suggestion becomes a PoiSearchInfo
	 * that holds only its key as the address and its city, with no coordinates or paging.
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		if (suggestionResult != null) {
			List<SuggestionResult.SuggestionInfo> result = suggestionResult.getAllSuggestions();
			if (result == null || result.size() <= 0) {
				onSuggestionResult.OnResult(null);
				return;
			}
			PoiSearchResult searchResult = new PoiSearchResult();
			List<PoiSearchInfo> listInfos = new ArrayList<PoiSearchInfo>();
			SuggestionResult.SuggestionInfo info;
			PoiSearchInfo poiSearchInfo;
			for(int i = 0; i < result.size(); i++) {
				info = result.get(i);
				poiSearchInfo = new PoiSearchInfo();
				poiSearchInfo.setAddress(info.key);
				poiSearchInfo.setCity(info.city);
				listInfos.add(poiSearchInfo);
			}
			searchResult.setInfos(listInfos);
			onSuggestionResult.OnResult(searchResult);
		} else {
			onSuggestionResult.OnResult(null);
		}
	}

	/**
	 * City-wide keyword search; it needs initMapSearch first, and its results arrive in
	 * onGetPoiResult like those of nearby searches.
	 */
	public void mapSearchInCity(String cityName, String keyWord) {
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(cityName);
		option.keyword(keyWord);
		mPoiSearch.searchInCity(option);
	}
}
