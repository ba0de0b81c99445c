package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;

/**
 * 行车轨迹接口：当前行程和分享行程的历史轨迹、车辆实时 GPS、车辆状态、平均油耗、车群共享行车。
 * 实时 GPS、车辆状态和（需要循环时）车群成员位置在回复后每隔 REFRESH_INTERVAL 毫秒重新请求，
 * 直到 destoryThread 或 setStopReadTrackInterface(true)；之后到达的旧回复被丢弃。
 * 回复 data 的字段名与数据实体的字段名相同。
 */
public class TrackInterfaceManager extends MapBaseInterface {

	public static final long REFRESH_INTERVAL = 10000;

	public interface onDestoryFinishCallBack {
		void isFinish(int isFinish);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每次 destoryThread 加一，之前发出的循环请求据此作废 */
	private int generation;
	private boolean stopRead;
	/** 查询附近车友用的车辆位置（GPS 坐标） */
	private LcLatlng nearbyUsrCarPoint;

	public TrackInterfaceManager(Context context) {
		super(context);
	}

	/** 停止所有循环请求 */
	public void destoryThread() {
		generation++;
		handler.removeCallbacksAndMessages(null);
	}

	public void destoryThread(onDestoryFinishCallBack callBack) {
		destoryThread();
		if (callBack != null) {
			callBack.isFinish(1);
		}
	}

	/** true 时不再读取循环接口的回复，也不再发起下一次请求；false 恢复之后发起的请求 */
	public void setStopReadTrackInterface(boolean stop) {
		stopRead = stop;
		if (stop) {
			destoryThread();
		}
	}

	public void setNearbyUsrCarPoint(LcLatlng point) {
		nearbyUsrCarPoint = point;
	}

	/** 按 key 请求一次；cycle 时每次回复后隔 REFRESH_INTERVAL 再请求，直到停止 */
	private <T> void poll(final String key, final java.util.Map<String, String> params, final Parser<T> parser,
			final boolean cycle, final HttpResponseEntityCallBack<T> callBack) {
		final int gen = generation;
		request(key, false, params, parser, new HttpResponseEntityCallBack<T>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, T result) {
				if (cycle && (gen != generation || stopRead)) {
					return;
				}
				callBack.onResponse(stateCode, cmdCode, code, msg, result);
				if (cycle && gen == generation && !stopRead) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gen == generation && !stopRead) {
								poll(key, params, parser, true, callBack);
							}
						}
					}, REFRESH_INTERVAL);
				}
			}
		});
	}

	/** 当前行程的历史轨迹 */
	public void getCarMonitorMapHistoryData(String serialNo, HttpResponseEntityCallBack<TrackHistoryInfo> callBack) {
		request(InterfaceConfig.TRACK_CURRENT_HISTORY, false, params("serial_no", serialNo), historyParser, callBack);
	}

	/** 好友分享的行程（行程 id、开始时间）的历史轨迹 */
	public void getCarShareHistoryTrackData(String serialNo, String tripId, String startTime,
			HttpResponseEntityCallBack<TrackHistoryInfo> callBack) {
		request(InterfaceConfig.TRACK_SHARE_HISTORY, false,
				params("serial_no", serialNo, "trip_id", tripId, "start_time", startTime), historyParser, callBack);
	}

	/** 车辆实时 GPS（循环） */
	public void getCarMapGpsPostion(String serialNo, HttpResponseEntityCallBack<TrackRealTimeGpsInfo> callBack) {
		stopRead = false;
		poll(InterfaceConfig.TRACK_GPS_POSITION, params("serial_no", serialNo), new Parser<TrackRealTimeGpsInfo>() {
			@Override
			public TrackRealTimeGpsInfo parse(JSONMsg msg) {
				return JSON.parseObject(msg.getData(), TrackRealTimeGpsInfo.class);
			}
		}, true, callBack);
	}

	/** 车辆状态（循环） */
	public void getCarMonitorStatusData(String serialNo, HttpResponseEntityCallBack<TrackStatusInfo> callBack) {
		stopRead = false;
		poll(InterfaceConfig.TRACK_MONITOR_STATUS, params("serial_no", serialNo), new Parser<TrackStatusInfo>() {
			@Override
			public TrackStatusInfo parse(JSONMsg msg) {
				return JSON.parseObject(msg.getData(), TrackStatusInfo.class);
			}
		}, true, callBack);
	}

	/** 车辆的平均百公里油耗（文本） */
	public void getAvageOilConsumptionData(String serialNo, HttpResponseEntityCallBack<String> callBack) {
		request(InterfaceConfig.TRACK_AVERAGE_OIL, false, params("serial_no", serialNo), new Parser<String>() {
			@Override
			public String parse(JSONMsg msg) {
				return msg.getData();
			}
		}, callBack);
	}

	/** 各车群是否可以共享该车的行车 */
	public void getCarGroupUserIsShareCarData(String groupIds, String serialNo,
			HttpResponseEntityCallBack<ArrayList<TrackGroupUserShareCarInfo>> callBack) {
		request(InterfaceConfig.TRACK_GROUP_USER_IS_SHARE, false, params("group_ids", groupIds, "serial_no", serialNo),
				new Parser<ArrayList<TrackGroupUserShareCarInfo>>() {
					@Override
					public ArrayList<TrackGroupUserShareCarInfo> parse(JSONMsg msg) {
						return new ArrayList<TrackGroupUserShareCarInfo>(
								JSON.parseArray(msg.getData(), TrackGroupUserShareCarInfo.class));
					}
				}, callBack);
	}

	/** 车群成员（序列号以逗号分隔）的位置和行程，cycle 时循环 */
	public void getTrackModeCarGroupAllUserData(String serialNos, boolean cycle,
			HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callBack) {
		if (cycle) {
			stopRead = false;
		}
		poll(InterfaceConfig.TRACK_GROUP_ALL_USER_POSITION, params("serial_nos", serialNos),
				new Parser<ArrayList<TrackModeUserInfo>>() {
					@Override
					public ArrayList<TrackModeUserInfo> parse(JSONMsg msg) {
						return new ArrayList<TrackModeUserInfo>(JSON.parseArray(msg.getData(), TrackModeUserInfo.class));
					}
				}, cycle, callBack);
	}

	/** 最近一次 setNearbyUsrCarPoint 的车辆位置附近的车友（没有位置时不请求） */
	public void getNearbyUsrData(HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callBack) {
		if (nearbyUsrCarPoint == null) {
			return;
		}
		request(InterfaceConfig.TRACK_NEARBY_USERS, false, params("lat", String.valueOf(nearbyUsrCarPoint.latitude), "lon",
				String.valueOf(nearbyUsrCarPoint.longitude)), new Parser<ArrayList<TrackModeUserInfo>>() {
					@Override
					public ArrayList<TrackModeUserInfo> parse(JSONMsg msg) {
						return new ArrayList<TrackModeUserInfo>(JSON.parseArray(msg.getData(), TrackModeUserInfo.class));
					}
				}, callBack);
	}

	/** 车群中（shareType "1" 只要正在共享行车的）成员的行车信息，cycle 时循环 */
	public void getCarGroupShareTrackUserInfo(String groupId, String shareType, String type, boolean cycle,
			HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>> callBack) {
		if (cycle) {
			stopRead = false;
		}
		poll(InterfaceConfig.TRACK_GROUP_SHARE_USERS, params("group_id", groupId, "share_type", shareType, "type", type),
				new Parser<ArrayList<TrackModeUserInfo>>() {
					@Override
					public ArrayList<TrackModeUserInfo> parse(JSONMsg msg) {
						return new ArrayList<TrackModeUserInfo>(JSON.parseArray(msg.getData(), TrackModeUserInfo.class));
					}
				}, cycle, callBack);
	}

	/** 车群当前活动的共享行车信息 */
	public void getActivityShareTrackData(String groupId, HttpResponseEntityCallBack<ActivityShareTrackInfo> callBack) {
		request(InterfaceConfig.TRACK_GROUP_ACTIVITY, false, params("group_id", groupId), new Parser<ActivityShareTrackInfo>() {
			@Override
			public ActivityShareTrackInfo parse(JSONMsg msg) {
				return JSON.parseObject(msg.getData(), ActivityShareTrackInfo.class);
			}
		}, callBack);
	}

	/** 在车群中开始（shareType "1"）或停止共享行车 */
	public void setCarGroupShareTrackUserInfoData(String groupId, String serialNos, String shareType, String tripId,
			String startTime, HttpResponseCallBack callBack) {
		request(InterfaceConfig.TRACK_GROUP_SHARE_SET, true, params("group_id", groupId, "serial_nos", serialNos,
				"share_type", shareType, "trip_id", tripId, "start_time", startTime), callBack);
	}

	private final Parser<TrackHistoryInfo> historyParser = new Parser<TrackHistoryInfo>() {
		@Override
		public TrackHistoryInfo parse(JSONMsg msg) {
			return JSON.parseObject(msg.getData(), TrackHistoryInfo.class);
		}
	};
}
