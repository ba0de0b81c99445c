package com.renvenix.golo3.business.map.logic;

/**
 * 实时轨迹的回调
 */
public interface IRealTimeTrackCallBack {

	/** 有设备序列号的车辆行驶时的轨迹回调 */
	interface HasSerialSnTrackCallback extends ITrackCallBack {
	}
}
