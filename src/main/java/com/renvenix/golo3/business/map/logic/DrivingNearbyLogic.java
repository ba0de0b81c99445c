package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车中附近的车友：循环取车辆的实时 GPS，并查询车辆位置附近的车友。回调的 errorcode 为接口状态（4 成功）。
 */
public class DrivingNearbyLogic {

	public interface OnGpsResultListener {
		void onResult(int errorcode, TrackRealTimeGpsInfo info);
	}

	public interface OnNearbyResultListener {
		void onResult(int errorcode, List<TrackModeUserInfo> users);
	}

	private static DrivingNearbyLogic instance;
	private final TrackInterfaceManager trackInterface;
	private OnGpsResultListener gpsListener;
	private OnNearbyResultListener nearbyListener;

	private DrivingNearbyLogic(Context context) {
		trackInterface = new TrackInterfaceManager(context);
	}

	public static synchronized DrivingNearbyLogic getInstance(Context context, MapManager mapManager) {
		if (instance == null) {
			instance = new DrivingNearbyLogic(context);
		}
		return instance;
	}

	public void setOnGpsResultListener(String serialNo, OnGpsResultListener listener) {
		gpsListener = listener;
	}

	public void setOnNeaybyResultListener(OnNearbyResultListener listener) {
		nearbyListener = listener;
	}

	/** 开始循环取车辆的实时 GPS */
	public void startGetNeaybyResult(String serialNo) {
		trackInterface.getCarMapGpsPostion(serialNo, new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackRealTimeGpsInfo result) {
				if (gpsListener != null) {
					gpsListener.onResult(stateCode, result);
				}
			}
		});
	}

	/** 查询车辆位置附近的车友 */
	public void getNearbyUsrInfoData(TrackRealTimeGpsInfo gps) {
		if (StringUtils.isEmpty(gps.getGpslat()) || StringUtils.isEmpty(gps.getGpslon())) {
			return;
		}
		trackInterface.setNearbyUsrCarPoint(new LcLatlng(gps.getGpslat(), gps.getGpslon()));
		trackInterface.getNearbyUsrData(new HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackModeUserInfo> result) {
				if (nearbyListener != null) {
					nearbyListener.onResult(stateCode, result);
				}
			}
		});
	}

	/** 停止取 GPS，释放单例 */
	public void onDestory() {
		trackInterface.destoryThread();
		gpsListener = null;
		nearbyListener = null;
		synchronized (DrivingNearbyLogic.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
