package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

/**
 * 自己车辆行车轨迹的回调：statusCode 为 TrackLogic 的请求结果码，tripStatus 为行程状态码，附带行程起止时间
 */
public interface ITrackCallBack {
	void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result);

	void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, TrackRealTimeGpsInfo result);

	void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result);
}
