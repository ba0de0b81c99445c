package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;

/**
 * 盒子 Wi-Fi 设置的结果（在主线程回调）
 */
public interface SettingsCallBack {

	/** 盒子的回复：命令码、错误码和值 */
	void onSuccess(GoloWiFiBean result);

	/** 连接状态：0 已连上盒子，-1 连不上或断开 */
	void onConnectStatus(int statusCode, String msg);
}
