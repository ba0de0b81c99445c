package com.renvenix.golo3.map.manager;

import android.content.Context;

import com.baidu.mapapi.map.MapStatus;
import com.renvenix.golo3.map.manager.baidu.BaseMapListener;

/**
 * 把地图 SDK 的加载完成和状态变化回调转给页面设置的 GoloMapListener 回调
 */
public class MapListener extends BaseMapListener {

	private GoloMapListener.OnGoloMapLoadedCallback loadedCallback;
	private GoloMapListener.OnGoloMapStatusChangeListener statusChangeListener;

	public MapListener(Context context) {
	}

	public void setOnMapLoadedListener(GoloMapListener.OnGoloMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(GoloMapListener.OnGoloMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	@Override
	public void onMapLoaded() {
		if (loadedCallback != null) {
			loadedCallback.onMapLoaded();
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status.overlook == 0 && status.rotate == 0, status);
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}
}
