/*
 * Provides a base listener that takes Baidu map status changes, map-loaded events, POI search
 * results and offline-map state through one object, on top of PropertyObservable. Every callback
 * body is empty, so each event is ignored unless a subclass overrides that method.
 */
package com.renvenix.golo3.map.manager.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.renvenix.golo3.tools.PropertyObservable;

public class BaseMapListener extends PropertyObservable implements BaiduMap.OnMapStatusChangeListener,BaiduMap.OnMapLoadedCallback ,
		OnGetPoiSearchResultListener,MKOfflineMapListener{
	
	/**
	 * The three status callbacks come in start, change and finish form; none of them records the
	 * MapStatus it receives.
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus paramMapStatus) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus paramMapStatus) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus paramMapStatus) {
		
	}

	@Override
	public void onMapLoaded() {
		
	}

	/**
	 * Both POI result callbacks, like onGetOfflineMapState below, discard their arguments.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {
		
	}

	@Override
	public void onGetOfflineMapState(int arg0, int arg1) {
		
	}
}
