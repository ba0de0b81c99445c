package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.LocationResult;

/**
 * 地图相关的回调接口
 */
public interface GoloMapListener {

	/** 地图清除开始 */
	interface onMapClearStartListener {
		void onStart(boolean isStart);
	}

	/** 定位结果：code 0 成功（result 非空），1 失败（result 为 null） */
	interface OnGoloMapLocationListener {
		void onLocationResult(int code, LocationResult result);
	}

	/** 地图加载完成 */
	interface OnGoloMapLoadedCallback {
		void onMapLoaded();
	}

	/** 地图状态（缩放、旋转、俯视、中心）变化，obj 为地图 SDK 的状态对象 */
	interface OnGoloMapStatusChangeListener {
		void onMapStatusChangeStart(Object obj);

		void onMapStatusChange(Boolean isNorth, Object obj);

		void onMapStatusChangeFinish(Object obj);
	}
}
