package com.renvenix.golo3.interfaces.car.connector.callback;

import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/**
 * 通过盒子 Wi-Fi 实时监控车辆的结果（在主线程回调）
 */
public interface CarMonitorCallBack {

	/** 盒子的回复：命令码 2 为车况数据，4 为身份校验结果（错误码） */
	void onSuccess(TrackStatusInfo result);

	/** 连接状态：0 已连上盒子，其他为连不上或断开 */
	void onConnectStatus(int status, String msg);
}
