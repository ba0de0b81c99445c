package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车群共享行车：车群中共享行车的成员（可循环刷新）、车群活动、全部成员的位置，以及跟踪其中一个成员的行程。
 * 跟踪的成员是自己时用自己车辆的实时轨迹，是别人时用好友分享的轨迹；两种结果都以自己车辆的结果码
 * （TrackLogic 的 GET_REALTIME_*）交给 setMyPosListener 设置的回调。
 * 成员列表的回调 statusCode 0 为成功、1 为失败；活动的回调 statusCode 2 为成功、3 为失败。
 */
public class CarGroupShareTrackLogic extends TrackLogic {

	public interface onCarGroupTrackStopFinish {
		void isFinish();
	}

	private final Context context;
	private final MapManager mapManager;
	private String serialNo = "";
	private ShareTrackOption shareTrackOption;
	/** 0 车群行车页，其他为活动页 */
	private int currentInterface;
	/** 成员列表和活动的请求（与轨迹的请求分开停止） */
	private final TrackInterfaceManager groupInterface;
	private IShareTrackCallBack.CarGroupShareTrackCallback carGroupShareTrackCallback;
	private IShareTrackCallBack.ActivityShareTrackCallback activityShareTrackCallback;
	private ITrackCallBack myPosListener;
	private AllTrackCallback allPosListener;
	private OffLineMapLogic offLineMapLogic;

	public CarGroupShareTrackLogic(Context context, MapManager mapManager, SharePreferenceUtils sp, String carGroupId) {
		this.context = context;
		this.mapManager = mapManager;
		initTrack(context, sp, SHARE_TRACK_TYPE_CAR_GROUP);
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		CarCord carCord = vehicleLogic != null ? vehicleLogic.getCurrentCarCord() : null;
		if (carCord != null && carCord.getSerial_no() != null) {
			serialNo = carCord.getSerial_no();
		}
		setSerialNo(serialNo, carGroupId);
		groupInterface = new TrackInterfaceManager(context);
		setMyCallBack(new ITrackCallBack() {
			@Override
			public void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result) {
				if (myPosListener != null) {
					myPosListener.getHistoryTrack(statusCode, startTime, endTime, result);
				}
			}

			@Override
			public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackRealTimeGpsInfo result) {
				if (myPosListener != null) {
					myPosListener.getRealTimeGpsData(statusCode, tripStatus, startTime, endTime, result);
				}
			}

			@Override
			public void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackStatusInfo result) {
				if (myPosListener != null) {
					myPosListener.getRealTimeGFData(statusCode, tripStatus, startTime, endTime, result);
				}
			}
		});
		// 好友分享的结果码（GET_SHARE_*）比自己车辆的（GET_REALTIME_*）大 6
		setOtherCallBack(new IShareTrackCallBack.OtherTrackCallback() {
			@Override
			public void getShareHistoryTrack(int statusCode, int tripStatus, String startTime, String endTime,
					TrackHistoryInfo result) {
				if (myPosListener != null) {
					myPosListener.getHistoryTrack(statusCode - 6, startTime, endTime, result);
				}
			}

			@Override
			public void getShareRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackRealTimeGpsInfo result) {
				if (myPosListener != null) {
					myPosListener.getRealTimeGpsData(statusCode - 6, tripStatus, startTime, endTime, result);
				}
			}

			@Override
			public void getShareRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime,
					TrackStatusInfo result) {
				if (myPosListener != null) {
					myPosListener.getRealTimeGFData(statusCode - 6, tripStatus, startTime, endTime, result);
				}
			}
		});
	}

	/** 自己当前车辆的序列号（没有车辆时为空串） */
	public String getSerialNo() {
		return serialNo;
	}

	public void setShareTrackOption(ShareTrackOption option) {
		shareTrackOption = option;
	}

	public void setCurrentInterface(int currentInterface) {
		this.currentInterface = currentInterface;
	}

	public void setCarGroupShareTrackListener(IShareTrackCallBack.CarGroupShareTrackCallback callback) {
		carGroupShareTrackCallback = callback;
	}

	public void setActivityShareTrackListener(IShareTrackCallBack.ActivityShareTrackCallback callback) {
		activityShareTrackCallback = callback;
	}

	public void setMyPosListener(ITrackCallBack callback) {
		myPosListener = callback;
	}

	public void setAllPosListener(AllTrackCallback callback) {
		allPosListener = callback;
	}

	/**
	 * 车群成员的行车信息：shareType "1" 只要正在共享行车的成员；cycle 时循环刷新，直到 stopCarGroupUserHeadRefresh
	 */
	public void getCarGroupShareTrackUserInfo(String groupId, String shareType, String type, boolean cycle) {
		groupInterface.getCarGroupShareTrackUserInfo(groupId, shareType, type, cycle,
				new HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackModeUserInfo> result) {
						boolean ok = stateCode == 4 && code == 0;
						if (ok && result != null) {
							// 成员的位置（getAllUserPosi）按这份成员列表给出
							setCarGroupUserList(result);
						}
						if (carGroupShareTrackCallback != null) {
							carGroupShareTrackCallback.getCarGroupShareTrackResult(ok ? 0 : 1, ok ? result : null);
						}
					}
				});
	}

	/** 车群当前活动的共享行车信息 */
	public void getActivityShareTrackData(String groupId) {
		groupInterface.getActivityShareTrackData(groupId, new HttpResponseEntityCallBack<ActivityShareTrackInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ActivityShareTrackInfo result) {
				if (activityShareTrackCallback != null) {
					boolean ok = stateCode == 4 && code == 0;
					activityShareTrackCallback.getActivityShareTrackData(ok ? 2 : 3, ok ? result : null);
				}
			}
		});
	}

	/** 停止刷新成员列表 */
	public void stopCarGroupUserHeadRefresh() {
		groupInterface.destoryThread();
	}

	/** 成员的车辆序列号，以逗号分隔（没有序列号的成员略过） */
	public String getSnsString(List<TrackModeUserInfo> users) {
		StringBuilder sns = new StringBuilder();
		for (TrackModeUserInfo user : users) {
			if (user != null && !StringUtils.isEmpty(user.getSn())) {
				if (sns.length() > 0) {
					sns.append(',');
				}
				sns.append(user.getSn());
			}
		}
		return sns.toString();
	}

	/** 这些车辆（序列号以逗号分隔）的位置，交给 setAllPosListener 设置的回调 */
	public void dealWithCarGroupAllPosData(boolean cycle, String sns) {
		if (allPosListener != null) {
			getAllUserPosi(sns, cycle, allPosListener);
		}
	}

	/**
	 * 跟踪 users 中第 pos 个：0 为全部成员的位置（循环刷新），其他为该成员的行程
	 */
	public void startShareTrack(int pos, List<TrackModeUserInfo> users) {
		if (users == null || pos < 0 || pos >= users.size()) {
			return;
		}
		setCarGroupUserList(users);
		TrackModeUserInfo user = users.get(pos);
		if (pos == 0) {
			dealWithCarGroupAllPosData(true, getSnsString(users));
		} else if (user.getSn() != null && user.getSn().equals(serialNo)) {
			startRealTimeTrack(serialNo, shareTrackOption, mapManager);
		} else {
			startShareTrack(pos, shareTrackOption, mapManager);
		}
	}

	/** 停止跟踪 */
	public void stopShareTrack() {
		stopCarTrack();
	}

	/** 停止跟踪，停止完成（或本来就没有跟踪）时回调 */
	public void stopShareTrack(final onCarGroupTrackStopFinish callback) {
		final boolean[] finished = { false };
		stopCarTrack(new onStopTrackFinish() {
			@Override
			public void isFinish(int isFinish) {
				finished[0] = true;
				callback.isFinish();
			}
		});
		if (!finished[0]) {
			callback.isFinish();
		}
	}

	/** 释放轨迹和成员列表的请求 */
	public void destoryTrack() {
		stopCarGroupUserHeadRefresh();
		destoryMyCarTrack();
	}

	/** 当前城市有未下载的离线地图时提示（actflag 1：车群页） */
	public void offlineMapNotifyJudge(String[] offlinetRes, int actflag, String cityId) {
		if (offLineMapLogic == null) {
			offLineMapLogic = OffLineMapLogic.getInstance(context);
		}
		offLineMapLogic.offlineMapNotifyJudge(offlinetRes, actflag, cityId, null);
	}

	public void destoryOfflineMap() {
		if (offLineMapLogic != null) {
			offLineMapLogic.destoryOfflineMap();
			offLineMapLogic = null;
		}
	}
}
