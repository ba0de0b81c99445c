package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;

import java.util.List;

/**
 * 共享行车的回调
 */
public interface IShareTrackCallBack {

	/** 好友分享的行程：历史轨迹、实时 GPS、状态 */
	interface OtherTrackCallback {
		void getShareHistoryTrack(int statusCode, int tripStatus, String startTime, String endTime, TrackHistoryInfo result);

		void getShareRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
				TrackRealTimeGpsInfo result);

		void getShareRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result);
	}

	/** 车群成员的共享行车信息（statusCode 为 TrackLogic 的请求结果码） */
	interface CarGroupShareTrackCallback {
		void getCarGroupShareTrackResult(int statusCode, List<TrackModeUserInfo> result);
	}

	/** 车群活动的共享行车信息 */
	interface ActivityShareTrackCallback {
		void getActivityShareTrackData(int statusCode, ActivityShareTrackInfo result);
	}
}
