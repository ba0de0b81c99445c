/*
 * Shows a car's current trip on a map, either the user's own car or a friend's shared car, and
 * reports each step to the UI through ITrackCallBack or OtherTrackCallback. Each session runs in a
 * fixed order: fetch the trip's history points, draw them, then fetch status (mileage id, speed)
 * and real-time GPS and extend the drawn route one segment per GPS response. Shared state is the
 * two point caches, the current and previous trip ids, and the status codes that the next response
 * handler reads to pick its branch. initTrack must run first, since it creates the main-thread
 * Handler that every result is posted through. A start method is accepted only while the show/hide
 * flag pair says hidden, and stop or destroy return to that state. As a CarMonitorCallBack, the
 * class also switches between server status and a local Wi-Fi monitor.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.callback.CarMonitorCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.CarMonitoringTask;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.CarMonitorDeal;
import com.renvenix.golo3.interfaces.map.model.TrackGroupUserShareCarInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.task.SharePreferenceMsgUtils;

public class TrackLogic implements CarMonitorCallBack
{
	private static String tag = "TrackLogic";
	/**
	 * Codes from 100001 upward describe the outcome of a request (history, GPS, status, group
	 * positions) and travel as trackStatus or GFStatus in the callbacks.
	 */
	public final static int GET_REALTIME_HISTORY_TRACK_DATA_SUCCESS = 100001;// 获取当前行程成功
	public final static int GET_REALTIME_HISTORY_TRACK_DATA_FAIL = 100002;// 获取当前行程失败
	public final static int GET_REALTIME_GPS_DATA_SUCESS = 100003;// 实时GPS成功
	public final static int GET_REALTIME_GPS_DATA_FAIL = 100004;// 实时GPS失败
	public final static int GET_REALTIME_GF_DATA_SUCESS = 100005;// 实时状态成功
	public final static int GET_REALTIME_GF_DATA_FAIL = 100006;// 实时状态失败
	public final static int GET_SHARE_HISTORY_TRACK_DATA_SUCCESS = 100007;// 好友分享当前行程成功
	public final static int GET_SHARE_HISTORY_TRACK_DATA_FAIL = 100008;// 好友分享当前行程失败
	public final static int GET_SHARE_GPS_DATA_SUCESS = 100009;// 好友分享实时GPS成功
	public final static int GET_SHARE_GPS_DATA_FAIL = 100010;// 好友分享实时GPS失败
	public final static int GET_SHARE_GF_DATA_SUCESS = 100011;// 好友分享个人移动状态成功
	public final static int GET_SHARE_GF_DATA_FAIL = 100012;// 好友分享个人移动状态失败
	public final static int GET_ALL_POS_DATA_SUCCESS = 100013;// 获取群用户成功
	public final static int GET_ALL_POS_DATA_FAIL = 100014;// 获取群用户失败

	/**
	 * Codes from 110001 upward describe the trip situation rather than a request outcome and
	 * travel as tripStatus, so a caller reads both values together: for example
	 * GET_REALTIME_GPS_DATA_SUCESS paired with GET_REALTIME_HAVE_TRIP_CHANGED.
	 */
	public final static int GET_REALTIME_HISTORY_TRACK_TRIP_FAIL = 110002;// 获取当前行程状态失败
	public final static int GET_SHARE_HISTORY_TRACK_TRIP_FAIL = 110003;// 其他某个分享，获取当前行程状态失败
	public final static int GET_REALTIME_HAVE_TRIP_CHANGED_FROM_HISTORY = 110004;// 获取当前行程变化从开始出发,原来没有行程
	public final static int GET_REALTIME_HAVE_TRIP_CHANGED = 110005;// 获取当前行程状态改变行程变化改变
	public final static int GET_REALTIME_GPS_RUNNING_NORMAL = 110006;// 获取当前行程状态改变但无行程改变
	public final static int GET_SHARE_TRACK_HAVE_STOP_SHARE = 110007;// 其他某个分享，获取当前行程停止共享行车
	public final static int GET_SHARE_TRACK_HAVE_TRIP_CHANGED = 110008;// 其他某个分享，行程ID有变化的情况
	public final static int GET_SHARE_TRACK_GPS_RUNNING_NORMAL = 110009;// 其他某个分享，实时GPS成功的情况下
	public final static int GET_SHARE_TRACK_OTHER_STOP_TRIP_SHARE = 110010;// 其他某个分享，没有打开共享行车
	public final static int GET_SHARE_TRACK_OTHER_SHARE_STATE_FAIL = 110011;// 其他获取某个分享值错误
	public final static int THE_FRIND_NO_SHARE_TRACK = 110012;// 该列表的朋友当前没有分享行程
	public final static int THE_FRIND_SHARE_TRACK_TRIP_FINISH = 110013;// 该列表的朋友已经到达目的地，本次行程结束
	public final static int THE_FRIND_SHARE_TRACK_READ_FAIL = 110014;// 该列表的朋友当前共享读取数据失败
	public final static int THE_FRIND_SHARE_TRACK_NO_SERIAL = 110015;//该列表的朋友当前共享行程,但是本地无serialno.
	public final static int GET_ALL_POS_DATA_PREFERENCE_ERROR = 110001;// 读取保存的位置失败


	/**
	 * Stored in mShareTrackType by initTrack; no logic in this class branches on it.
	 */
	public final static int SHARE_TRACK_TYPE_MESSAGE = 0;// 分享类型:消息
	public final static int SHARE_TRACK_TYPE_CAR_GROUP = 1;// 分享类型:车队分享
	public final static int SHARE_TRACK_TYPE_ACTIVITY = 2;// 分享类型:活动分享

	/**
	 * Last request outcome for history or GPS. refreshRealTimeTrack reads it to route a GPS
	 * result: while it holds GET_REALTIME_HISTORY_TRACK_DATA_FAIL, GPS goes to
	 * dealWithGetHistoryTripFail, which switches it to GET_REALTIME_GPS_DATA_SUCESS once a GPS fix
	 * with coordinates arrives. Only the first usable fix after a failed history load takes that
	 * path.
	 */
	private int curTrackStatus = 0;
	/**
	 * Set only by the status refresh methods, and passed as the first argument of
	 * getRealTimeGFData and getShareRealTimeGFData.
	 */
	private int curGFStatus = 0;
	/**
	 * Trip-situation code shared by all handlers. getRealTimeGpsTrackData sets it to a
	 * RUNNING_NORMAL value before refreshRealTimeTrack reads it, so the normal drawing branch runs
	 * only when the latest fix had coordinates.
	 */
	private int curTripStatus = 0;
	/**
	 * Index into userinfolist of the friend chosen in startShareTrack; the status refresh methods
	 * look that entry up again on every response.
	 */
	private int curSelectedUserPos = 0;

	public TrackInterfaceManager mTrackManager = null;
	/**
	 * "0" for offline, "1" for online. setCarStatus derives it from the GPS status, where "0" and
	 * the literal text "null" both count as offline.
	 */
	private String offLineState = "0";//0: 下线，1：上线
	/**
	 * Holds the last history response. Its point list is reused to reseed mhistorypointcache while
	 * isStartFromNewTrip is set, and tripAbnormalIniShow replaces that list with a single point.
	 */
	private TrackHistoryInfo mHistoryDataFromServer = null;//从服务器返回的历史坐标数据
	/**
	 * Points for the next draw: the whole history after a history load, otherwise exactly two
	 * points (segment start, new position) built by getDataShowRoute.
	 */
	private List<LcLatlng> arraycurrentpoint = null;
	public List<TrackModeUserInfo> userinfolist;
	/**
	 * Copied from mcurrmileageid only after a successful GPS refresh with a non-empty id, so it
	 * lags behind the status responses.
	 */
	private String mCanShareTrackCurrmileageid = "";//能分享的监控的行程ID
	/**
	 * Trip id from the latest status or history response. "0" is used throughout as "no current
	 * trip": it selects the stop icon and setCarStop(true).
	 */
	private String mcurrmileageid = "";//监控的行程ID
	/**
	 * Previous trip id. Starts at "-1" so that it differs from any real id, but the trip-change
	 * test also needs mcurrmileageid to be non-empty, so no change is reported before a trip id
	 * arrives.
	 */
	private String mlastmileageid = "-1";//上一个监控的行程ID
	/**
	 * Negated GPS direction in degrees, for example "90" becomes -90f. It is applied to each built
	 * RouteOption and stored per serial number through SharePreferenceUtils.
	 */
	private float cardirectionangle = 0;
	/**
	 * Last known car position. It is pushed to TrackInterfaceManager.setNearbyUsrCarPoint whenever
	 * it changes, and reset to null on stop.
	 */
	private LcLatlng curCarPoint;
	/**
	 * Template passed to startRealTimeTrack or startShareTrack. Every RouteOption is cloned from
	 * it, so one of those methods must run before any drawing.
	 */
	private RouteOption routeOptionTemp = null;
	/**
	 * Receives results for the user's own car; OtherTrackCallback receives results for a friend's
	 * shared car.
	 */
	private ITrackCallBack mTrackCallBack;
	private IShareTrackCallBack.OtherTrackCallback mOtherTrackCallBack;
	private String curTripStartTime = "";
	private String curTripEndTime = "";

	private String lastofflinestatus = "0";//上一次状态
	/**
	 * Counts GPS fixes handled in getDataShowRoute's stopped-or-unknown-speed branch. At 0 or 1 a
	 * fix still extends the path; from 2 on the cache tail is redrawn without growing. Reset to 0
	 * on trip changes, history loads, starts and stops.
	 */
	private int carSpeedZeroShowOnce = 0;
	private int carHistoryIconPos = -1;//获取历史数据的位置
	/**
	 * Marker index returned by MapManager for the car icon. It is fed back as iconPos on the next
	 * real-time draw, so each draw updates the same marker.
	 */
	private int carIconPos = -1;//实时数据导致画的位置

	private MapManager mMapManager;
	/**
	 * Serial number of the user's own car, set by setSerialNo. It keys the share URL, the
	 * average-oil request, the stored direction angle, and the "mine" entry in getAllUserPosi.
	 */
	private String serialno = "";
	private String mroomid;

	private Context mcontext;
	public Handler mHandler = null;


	/**
	 * Together with isHasHideMonTrack this forms the once-only start guard. The start methods flip
	 * it to shown, and only the stop completion callbacks or destroy flip it back to hidden.
	 */
	private boolean isHasShowMonTrack = false;
	public boolean isHasHideMonTrack = true;
	/**
	 * True after a stop and false once a history response arrives. Drawing in
	 * drawMonitorHistoryRoute and getDataShowRoute is skipped while it is set.
	 */
	public boolean isStopTrack = true;
	/**
	 * Set when the friend's trip no longer matches or sharing stopped. When the trip ids match
	 * again, history is fetched once and the flag is cleared, so a returning trip is redrawn from
	 * scratch.
	 */
	private boolean isGetHistoryShareTrack = false;
	public int mShareTrackType = 0;
	/**
	 * List handed to every RouteOption built by replaceTempRoutOptionPoints. It is cleared and
	 * refilled on each call.
	 */
	private List<LcLatlng> pointsTemp = null;
	/**
	 * One-shot request for the stop start-icon. History and single-point draws set it when the
	 * trip id is "0", and the first moving real-time segment consumes it.
	 */
	private boolean isStartShowStopIcon = false;

	/**
	 * Both flags are set after a history load. isStartFromNewTrip is also set by
	 * tripAbnormalIniShow. While it is set, getDataShowRoute rebuilds mhistorypointcache from
	 * mHistoryDataFromServer; only the own-car normal GPS path clears both flags.
	 */
	private boolean isStartFromHistory = false;//是否从手机从历史启动
	private boolean isStartFromNewTrip = false;//是否从关闭启动

	private String curSelectedUserSn;
	private String curSelectedUserTripId;
	private String curSelectedUserStartTime;
	/**
	 * Speed text from the latest status response, for the own car or a friend. "0" or null sends
	 * getDataShowRoute into its stopped branch.
	 */
	private String curSelectedUserCarSpeed;

	/**
	 * End of the last moving segment, used as the start of the next one. While it is null, the
	 * tail of mhistorypointcache is used instead.
	 */
	private LcLatlng lastCarPoint = null;

	/**
	 * Filled asynchronously by setShareTrackUrl's URL lookup, so getShareTrackUrl can return the
	 * previous value or null until that callback runs.
	 */
	private String shareUrl = null;
	private SharePreferenceUtils SP;
	private static InterfaceDao interfaceDao;
	private boolean isFirstEnter = true;
	private boolean isConnectWifi=false;//是否连接wifi
	public SharePreferenceMsgUtils MSGSP;
	private CarMonitoringTask monitoringTask;
	private CarMonitorDeal carMonitorDeal;
	/**
	 * These two flags are always set as opposites. In remote mode, server status drives
	 * refreshTrackState. Once the Wi-Fi monitor delivers data (onSuccess, cmdCode 2), server
	 * status only updates isShowMonitorButton.
	 */
	private boolean isChangToRealtimeMonitor = false;
	private boolean isChangToRemoteMonitor = true;
	public List<TrackModeUserInfo> userAllIconInfoList;
	private boolean isShowMonitorButton = false;//是否显示行车点播
	/**
	 * Number of cmdCode 2 results since the last reset. At 0 the next result is passed to
	 * updateCurrentCarMonitor with true, and afterwards with false.
	 */
	private int monitorNum = 0;
	/**
	 * Full path of the current trip. Its last element is the point the next real-time segment
	 * starts from.
	 */
	private List<LcLatlng> mhistorypointcache;

	/**
	 * Average fuel figure fetched by getCarMonitorAvageOilData. isShowRemainMileage uses it as a
	 * fallback when the status lacks an average.
	 */
	private String getAverageOilValue = "";//本地的平均油耗数值

	/**
	 * 初始化地图
	 * @param context 上下文对象
	 * @param spre 需要SharePreferenceUtils对象在serialno不为空的时候
	 * @param trackType 地图行车的模式
	 */
	public void initTrack(Context context, SharePreferenceUtils spre,int trackType)
	{
		// Must run before any other call. The Handler is bound to the main looper, so every
		// callback posted through it runs on the UI thread. Resetting the show/hide pair lets the
		// next start call pass its guard, and all caches are recreated empty.
		mcontext = context;
		mShareTrackType = trackType;
		isHasShowMonTrack = false;
		isHasHideMonTrack = true;
		mHandler = new Handler(Looper.getMainLooper());
		mTrackManager = new TrackInterfaceManager(context);
		interfaceDao = new InterfaceDao();
		monitoringTask = new CarMonitoringTask(this);
		carMonitorDeal = new CarMonitorDeal();
		monitorNum = 0;
		if(isFirstEnter)
		{
		}
		SP = spre;
		MSGSP=SharePreferenceMsgUtils.getInstance();
		mHistoryDataFromServer = new TrackHistoryInfo();
		mhistorypointcache = new ArrayList<LcLatlng>();
		arraycurrentpoint = new ArrayList<LcLatlng>();

		userinfolist = new ArrayList<TrackModeUserInfo>();
		userAllIconInfoList = new ArrayList<TrackModeUserInfo>();
		pointsTemp = new ArrayList<LcLatlng>();
	}

	/**
	 * 该类主要功能：用于车群模式进行到初始化时候进行的操作（保存用户数据，点击用户时候通过userinfolist显示到底应该显示哪种模式）。
	 * @param mUsrList 车队用户列表
	 */
	public void setCarGroupUserList(List<TrackModeUserInfo> mUsrList)
	{
		// Copies the caller's entries into the existing list instead of keeping the caller's list.
		// After removeTrackObject sets userinfolist to null, this does nothing until initTrack
		// runs again.
		if(userinfolist == null || mUsrList == null)
		{
			return;
		}
		if(userinfolist.size() > 0)
		{
			userinfolist.clear();
		}
		if(mUsrList.size() > 0)
		{
			userinfolist.addAll(mUsrList);
		}
	}

	/**
	 * 车群某某个用户的共享行车情况
	 * @param mUsrList
	 */
	public void setAllUserInfoIconList(List<TrackModeUserInfo> mUsrList)
	{
		// Same replace-contents rule as setCarGroupUserList. getAllUserPosi later rebuilds this
		// list from userinfolist on every successful response.
		if(userAllIconInfoList == null || mUsrList == null)
		{
			return;
		}
		if(userAllIconInfoList.size() > 0)
		{
			userAllIconInfoList.clear();
		}
		if(mUsrList.size() > 0)
		{
			userAllIconInfoList.addAll(mUsrList);
		}
	}

	/**
	 * 为了获取自己监控的数据
	 * @param callBack
	 */
	public void setMyCallBack(ITrackCallBack callBack)
	{
		this.mTrackCallBack = callBack;
	}

	/**
	 * 为了获取其他用户监控的数据接口回调
	 * @param callBack
	 */
	public void setOtherCallBack(IShareTrackCallBack.OtherTrackCallback callBack)
	{
		this.mOtherTrackCallBack = callBack;
	}

	public void setSerialNo(String serialsn, String roomid)
	{
		// Stores the own car's serial. roomid is only stored.
		serialno = serialsn;
		mroomid = roomid;
	}

	/**
	 * 该列表的朋友是否分享地图
	 * @param pos 某个位置
	 * @return
	 */
	public boolean isUsrHasShare(int pos)
	{
		// Share type "0" or "1" counts as sharing; null or any other value gives false. pos must
		// be a valid index whenever the list is non-empty.
		boolean isShare = false;
		if(userinfolist != null && userinfolist.size() > 0)
		{
			if(userinfolist.get(pos) != null)
			{
				if(userinfolist.get(pos).getShareTrackType() !=  null)
				{
					if(userinfolist.get(pos).getShareTrackType().equals("0") || userinfolist.get(pos).getShareTrackType().equals("1"))
					{
						isShare = true;
					}
				}
			}
		}
		return isShare;
	}

	/**
	 * 根据userId获取该list其中位置, map模式：车组中的用户位置 
	 * @param userId 用户id
	 * @return -1表示错误或查不到
	 */
	public int getUsrPosInCache(String userId)
	{
		// Returns the index of the first entry whose user id equals userId, or -1. Entries with a
		// null id, and a null userId, never match.
		int pos = -1;
		if(userinfolist != null)
		{
			for(int i = 0; i < userinfolist.size(); i++)
			{
				if(userinfolist.get(i) != null)
				{
					if(userinfolist.get(i).getUserId() != null)
					{
						if(userinfolist.get(i).getUserId().equals(userId))
						{
							pos = i;
							break;
						}
					}
				}
			}
		}
		return pos;
	}

	/**
	 * 清楚坐标数据
	 */
	public void clearTrackCacheData()
	{
		// Empties the caches in place and keeps the list objects, so references held elsewhere see
		// the lists become empty. lastCarPoint is reset only when the history cache had points,
		// which makes the next segment start from the cache tail.
		if(mHistoryDataFromServer != null)
		{
			mHistoryDataFromServer.clear();
		}
		if(mhistorypointcache != null && mhistorypointcache.size() > 0)
		{
			mhistorypointcache.clear();
			lastCarPoint = null;
		}
		if(arraycurrentpoint != null && arraycurrentpoint.size() > 0)
		{
			arraycurrentpoint.clear();
		}
		if(pointsTemp != null && pointsTemp.size() > 0)
		{
			pointsTemp.clear();
		}
	}
	/**
	 * 清楚数据
	 */
	public void removeTrackObject()
	{

		// After this, most methods quietly do nothing because of their null checks, and results
		// are no longer posted since mHandler is null. initTrack is required before reuse.
		mHistoryDataFromServer = null;
		mhistorypointcache = null;
		arraycurrentpoint = null;
		userinfolist = null;
		mHandler = null;
		mTrackManager = null;

	}
	/**
	 * 地图功能：主要用来进行实时数据的刷新和历史数据的获取（本地部分）
	 * @param serialSn 车辆序列号
	 * @param routeOption 运营参数
	 * @param mapManager 地图管理对象
	 */
	public void startRealTimeTrack(String serialSn, RouteOption routeOption, MapManager mapManager)
	{
		// Entry point for the own car. The chain runs: history request, then (in
		// refreshHistoryTrack) average oil, status and GPS requests. The Wi-Fi monitor is started
		// in parallel.
		GoloLog.v(tag, "startMyCarTrack000:" + isHasHideMonTrack + ":" + isHasShowMonTrack);
		mMapManager = mapManager;
		routeOptionTemp = routeOption;
		carSpeedZeroShowOnce = 0;
		//主要点击一次有效！若要再次点击获取
		if(!isHasShowMonTrack && isHasHideMonTrack)
		{
			// Only the first call after a stop or init gets past the guard. Later calls just
			// refresh the route template and map manager.
			isHasShowMonTrack = true;
			isHasHideMonTrack = false;
			if(mMapManager != null && mMapManager.getMap() != null)
			{
				mMapManager.clear();
			}
			//如果线程存在就关闭
			if(mTrackManager != null)
			{
				GoloLog.v(tag, "startMyCarTrack1111:" + serialSn);
				// Ends the previous session's request threads so that their responses cannot
				// interleave with the new session.
				mTrackManager.destoryThread();
			}
			else
			{
				GoloLog.v(tag, "startMyCarTrack2222:" + serialSn);
				mTrackManager = new TrackInterfaceManager(mcontext);
			}
			curSelectedUserSn = serialSn;
			// A new task is bound to this object, so queryWiFiPassword's outcome arrives in
			// onConnectStatus and the monitor data arrives in onSuccess.
			monitoringTask = new CarMonitoringTask(this);
			if (carMonitorDeal == null) {
				carMonitorDeal = new CarMonitorDeal();
			}
			monitorNum = 0;

			// With no serial given, the Wi-Fi query falls back to the current vehicle's serial, or
			// stays in remote mode if there is none. The history request below still receives the
			// empty serialSn.
			if (StringUtils.isEmpty(serialSn)) {
				VehicleLogic mVehicle = Singlton.getInstance(VehicleLogic.class);
				if(mVehicle != null){
					CarCord mCarCord = mVehicle.getCurrentCarCord();
					if(!StringUtils.isEmpty(mCarCord.getSerial_no())){
						monitoringTask.queryWiFiPassword(mCarCord.getSerial_no());
					}else{
						monitorNum = 0;
						isChangToRealtimeMonitor = false;
						isChangToRemoteMonitor = true;
					}
				}else{
					monitorNum = 0;
					isChangToRealtimeMonitor = false;
					isChangToRemoteMonitor = true;
				}
			}else{
				monitoringTask.queryWiFiPassword(serialSn);
			}
			getHistoryTrackData(serialSn);
		}
		// Set even when the guard rejected the call, so repeated calls leave the state as "shown".
		isHasShowMonTrack = true;
		isHasHideMonTrack = false;
	}

	/**
	 * 获取选择某个朋友的地图模式
	 * @param pos 点击某个朋友的位置 ，map模式：车组中的用户位置 
	 * @param routeOption 运营参数
	 * @param mapManager 地图管理器
	 */
	public void startShareTrack(int pos, RouteOption routeOption, MapManager mapManager)
	{
		GoloLog.v(tag, "startMessageShareUserTrack4444:" + isHasHideMonTrack + ":" + isHasShowMonTrack + ":" + pos);
		routeOptionTemp = routeOption;
		// The selection is recorded only when the user list is non-empty. The status handlers
		// compare the friend's trip against curSelectedUserTripId from here.
		if(userinfolist != null && userinfolist.size() > 0)
		{
			curSelectedUserPos = pos;
			curSelectedUserSn = userinfolist.get(pos).getSn();
			curSelectedUserTripId = userinfolist.get(pos).getTripId();
			curSelectedUserStartTime = userinfolist.get(pos).getStartTime();

			mMapManager = mapManager;
			carSpeedZeroShowOnce = 0;

			//主要点击一次有效！若要再次点击获取
			if(!isHasShowMonTrack && isHasHideMonTrack)
			{
				isHasShowMonTrack = true;
				isHasHideMonTrack = false;

				if(mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}

				//如果线程存在就关闭
				if(mTrackManager != null)
				{
					mTrackManager.destoryThread();
				}
				else
				{
					mTrackManager = new TrackInterfaceManager(mcontext);
				}
				//直接获取历史轨迹
				if(userinfolist != null && userinfolist.size() > 0 &&
						pos < userinfolist.size() && 
						!StringUtils.isEmpty(curSelectedUserStartTime) && 
						!StringUtils.isEmpty(curSelectedUserTripId) && 
						!StringUtils.isEmpty(curSelectedUserSn))
				{
					// History is requested only when serial, trip id and start time are all
					// present. Without them no request is made, so nothing further is drawn or
					// polled for this friend.
					getShareHistoryRoute(curSelectedUserSn, curSelectedUserTripId, curSelectedUserStartTime);
				}
			}
			isHasShowMonTrack = true;
			isHasHideMonTrack = false;
		}
	}

	/**
	 * 地图功能：主要用来进行停止数据的刷新
	 */
	public void stopCarTrack()
	{
		GoloLog.v(tag, "stopShareTrack111:" + isHasHideMonTrack + ":" + isHasShowMonTrack);
		// Acts only while a session is shown. All cleanup runs in destoryThread's completion
		// callback, so the flags stay "shown" until then, and a start call made before completion
		// is rejected by its guard.
		if(!isHasHideMonTrack && isHasShowMonTrack)
		{
			isStopTrack = true;
			curCarPoint = null;
			if(mTrackManager != null) 
			{
				mTrackManager.destoryThread(new TrackInterfaceManager.onDestoryFinishCallBack() {

					@Override
					public void isFinish(int isFinish) {
						//关闭地图显示
						if(mMapManager != null && mMapManager.getMap() != null)
						{
							mMapManager.clear();
						}
						//清空缓存
						if(userinfolist != null && userinfolist.size() > 0)
						{
							// Emptying userinfolist means the next startShareTrack needs
							// setCarGroupUserList again to select anyone.
							userinfolist.clear();
						}
						clearTrackCacheData();
						// 停止读取数据
						if(mTrackManager != null)
						{
							// Dropping the manager makes the next start method create a fresh
							// TrackInterfaceManager.
							mTrackManager = null;
						}
						
						if (monitoringTask != null) {
							monitoringTask.stop();
						}
						isHasShowMonTrack = false;
						isHasHideMonTrack = true;
					}
				});

			}

		}
		carSpeedZeroShowOnce = 0;
	}


	/**
	 * 停止数据刷新完成的回调
	 */
	public interface onStopTrackFinish {

		void isFinish(int isFinish);

	}

	/**
	 * 地图功能：主要用来进行停止数据的刷新
	 * @param callback 回调
	 */
	public void stopCarTrack(final onStopTrackFinish callback)
	{
		GoloLog.v(tag, "stopShareTrack111:" + isHasHideMonTrack + ":" + isHasShowMonTrack);
		if(!isHasHideMonTrack && isHasShowMonTrack)
		{
			isStopTrack = true;
			curCarPoint = null;
			if(mTrackManager != null) 
			{
				// Differs from the no-argument version by telling the manager to stop reading
				// before the threads are destroyed.
				mTrackManager.setStopReadTrackInterface(true);
				mTrackManager.destoryThread(new TrackInterfaceManager.onDestoryFinishCallBack() {

					@Override
					public void isFinish(int isFinish) {
						//关闭地图显示
						if(mMapManager != null && mMapManager.getMap() != null)
						{
							mMapManager.clear();
						}
						//清空缓存
						if(userinfolist != null && userinfolist.size() > 0)
						{
							userinfolist.clear();
						}
						clearTrackCacheData();

						// 停止读取数据
						if(mTrackManager != null)
						{
							mTrackManager = null;
						}
						
						if (monitoringTask != null) {
							monitoringTask.stop();
						}
						isHasShowMonTrack = false;
						isHasHideMonTrack = true;
						
						// Reached only when a session was shown and a manager existed. Otherwise
						// the callback is never invoked.
						callback.isFinish(0);
					}
				});

			}

		}
		carSpeedZeroShowOnce = 0;
	}

	/**
	 * 地图功能：主要用来销毁数据的刷新
	 */
	public void destoryMyCarTrack()
	{
		// Full teardown. Lists, handler and manager are nulled and the monitoring task is
		// destroyed, so initTrack must run before the object is used again.
		if(mTrackManager != null)
		{
			mTrackManager.destoryThread();
		}
		removeTrackObject();
		isHasShowMonTrack = false;
		isHasHideMonTrack = true;
		carSpeedZeroShowOnce = 0;
		if(monitoringTask != null){
			monitoringTask.destroy();
			monitoringTask = null;
		}
	}



	/**
	 * 获取好友地图模式的分享链接,保存到shareUrl
	 * 
	 * @param serialSn 车辆序列号
	 */
	public void setShareTrackUrl(String serialSn)
	{
		// Needs both a trip id and a serial. The parameter is "serial,tripid", for example serial
		// "A1" and trip "9" give "A1,9", Base64-encoded with DEFAULT flags, which wrap lines and
		// end the text with a newline.
		if (StringUtils.isEmpty(mcurrmileageid) || StringUtils.isEmpty(serialSn)) {
			return;
		}
		String param=serialSn + "," + mcurrmileageid;
		try {			
			String base64=Base64.encodeToString(param.getBytes(), Base64.DEFAULT);
			GoloLog.v(tag, "getMycarHistoryTrackData00:" + shareUrl+":"+serialSn+":"+mcurrmileageid);
			  // The lookup is asynchronous: shareUrl is set only in the success callback and reset
			  // to null on failure, so the log line after this call still shows the old value.
			  interfaceDao.requetConfigUrl(InterfaceConfig.GET_SHARE_MONITOR, new SearchCallBack() {
						
						@Override
						public void searchActionSuccess(String url) {
							 HashMap<String, String> params = new HashMap<String, String>();
							 params.put("param", base64);
							 shareUrl=HttpParamsUtils.getRequestUrl(0,url, params);
							GoloLog.v(tag, "getMycarHistoryTrackData111:" + shareUrl);
						}
						
						@Override
						public void searchActionFaile() {
							shareUrl=null;
						}
					});

			GoloLog.v(tag, "getMycarHistoryTrackData2222:" + shareUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			shareUrl = null;
		}

	}

	/**
	 * 获取分享的url
	 * @return
	 */
	public String getShareTrackUrl()
	{
		return shareUrl;
	}



	/**
	 * 获取某个朋友的地图模式： 刷新界面时候调用，获取历史轨迹
	 * @param serialSn：车序列号
	 * @param tripid：行程id
	 * @param stime：开始时间
	 */
	public void getShareHistoryRoute(final String serialSn, final String tripid, final String stime)
	{
		GoloLog.v(tag, "getShareHistoryRoute:" + serialSn);
		if(mTrackManager != null)
		{
			// A null result produces no callback and no further status or GPS requests for this
			// friend.
			mTrackManager.getCarShareHistoryTrackData(serialSn, tripid, stime, new HttpResponseEntityCallBack<TrackHistoryInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackHistoryInfo result) {
					if(result != null)
					{
						GoloLog.v(tag, "getShareHistoryRoute45546dfdddf:" + result.getTripstatus());
						// Trip status "0" is treated as an active shared trip and drawn. Any other
						// value clears the map and reports GET_SHARE_TRACK_HAVE_STOP_SHARE without
						// polling further.
						if(result.getTripstatus().equals("0"))
						{
							isStopTrack = false;
							dealWithHistoryTrack(stateCode, serialSn, true, result);
							//共享行程ID作为判断！
							mlastmileageid = mcurrmileageid = tripid;
						}
						else
						{
							//停止地图的刷新，相当于没有获取到数据！
							if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
							{
								mMapManager.clear();
							}
							GoloLog.v(tag, "getShareHistoryRoutejfjfjfjf:" + serialSn);
							curTrackStatus = GET_SHARE_HISTORY_TRACK_DATA_SUCCESS;
							curTripStatus = GET_SHARE_TRACK_HAVE_STOP_SHARE;
							if(mOtherTrackCallBack != null)
							{
								mOtherTrackCallBack.getShareHistoryTrack(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 获取当前自己的行车情况
	 */
	/**
	 * @param serialSn
	 */
	public void getHistoryTrackData(final String serialSn)
	{
		GoloLog.v(tag, "getHistoryTrackDatalfjfjfjfjf:" + serialSn);
		if(mTrackManager != null)
		{
			// isStopTrack is cleared before processing whatever the outcome, so
			// dealWithHistoryTrack always sees the session as active.
			mTrackManager.getCarMonitorMapHistoryData(serialSn, new HttpResponseEntityCallBack<TrackHistoryInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackHistoryInfo result) {
					isStopTrack = false;
					dealWithHistoryTrack(stateCode, serialSn, false, result);
				}
			});
		}
	}

	/**
	 * 对获取历史数据以及相关联的操作进行处理
	 * @param statecode ：4：表示接口请求成功
	 * @param serialSn ：车序列号
	 * @param isShareTrack ：是否为分享车辆
	 * @param hisInfo ：历史行车服务器返回的相关数据表
	 */
	private void dealWithHistoryTrack(int statecode, String serialSn, boolean isShareTrack, TrackHistoryInfo hisInfo)
	{
		// stateCode 4 is the success case. Every other path, including a success with no points,
		// still calls a refresh method with isSuccess false, so status and GPS polling continue
		// even without history.
		if(statecode == 4)
		{
			GoloLog.v(tag, "getHistoryTrackData SUCCESS:" + isStopTrack);
			carSpeedZeroShowOnce = 0;
			// Caches are cleared before the new response is installed, so points from a previous
			// trip never mix with this one.
			clearTrackCacheData();

			mHistoryDataFromServer = hisInfo;
			//坐标数据
			if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null  && mHistoryDataFromServer.getLatlng().size() > 0  && !isStopTrack)
			{
				GoloLog.v(tag, "getHistoryTrackData SUCCESS111:" + mHistoryDataFromServer.getLatlng().size());
				// For the own car the response decides the trip ids: an empty trip id becomes "0"
				// for both, which also means no share URL is requested.
				if(isShareTrack == false)
				{
					if(StringUtils.isEmpty(mHistoryDataFromServer.getTripid()))
					{
						mlastmileageid = "0";
						mcurrmileageid = "0";
					}
					else
					{
						mlastmileageid = mHistoryDataFromServer.getTripid();
						mcurrmileageid = mHistoryDataFromServer.getTripid();
						//提供给其他人观看获取行程信息
						setShareTrackUrl(serialSn);
					}
				}
				if(mHistoryDataFromServer.getLatlng() != null)
				{
					if(arraycurrentpoint == null)
					{
						arraycurrentpoint = new ArrayList<LcLatlng>();
					}
					else
					{
						arraycurrentpoint.clear();
					}
					// The same points fill both lists: arraycurrentpoint for this draw and
					// mhistorypointcache as the path later segments extend.
					arraycurrentpoint.addAll(mHistoryDataFromServer.getLatlng());
					if(mhistorypointcache == null)
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
					}
					else
					{
						mhistorypointcache.clear();
					}
					mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
				}
				if(arraycurrentpoint != null)
				{//用来刷新地图！
					if(arraycurrentpoint.size() > 0)
					{
						curTripStartTime = hisInfo.getStime();
						curTripEndTime = hisInfo.getEtime();
						isStartFromHistory = true;
						isStartFromNewTrip = true;
						// Tags the final history point with TRACK_LAST_STOP_POS, the same
						// description given to each newest point in later real-time segments.
						LcLatlng latlng = arraycurrentpoint.get(arraycurrentpoint.size() - 1);
						latlng.setDescription(MapManager.TRACK_LAST_STOP_POS);
						GoloLog.v(tag, "getHistoryTrackData SUCCESS000:" + isShareTrack);
						if(isShareTrack == false)
						{
							curTrackStatus = GET_REALTIME_HISTORY_TRACK_DATA_SUCCESS;
							refreshHistoryTrack(serialSn, curTrackStatus, true, hisInfo);
						}
						else
						{
							curTrackStatus = GET_SHARE_HISTORY_TRACK_DATA_SUCCESS;
							refreshShareHistoryTrack(serialSn, curTrackStatus, curTripStatus, true, hisInfo);
						}
						GoloLog.v(tag, "carIconPos0000:" + carIconPos);
					}
					else
					{
						if(isShareTrack == false)
						{
							// Setting the FAIL code here is what makes refreshRealTimeTrack send
							// the next GPS fix to dealWithGetHistoryTripFail.
							curTrackStatus = GET_REALTIME_HISTORY_TRACK_DATA_FAIL;
							refreshHistoryTrack(serialSn, curTrackStatus, false, null);
						}
						else
						{
							curTrackStatus = GET_SHARE_HISTORY_TRACK_DATA_FAIL;
							refreshShareHistoryTrack(serialSn, curTrackStatus, curTripStatus, false, null);
						}
					}
				}
			}
			else
			{
				if(isShareTrack == false)
				{
					curTrackStatus = GET_REALTIME_HISTORY_TRACK_DATA_FAIL;
					refreshHistoryTrack(serialSn, curTrackStatus, false, null);
				}
				else
				{
					// For a friend, the previous curTripStatus is passed along unchanged.
					curTrackStatus = GET_SHARE_HISTORY_TRACK_DATA_FAIL;
					refreshShareHistoryTrack(serialSn, curTrackStatus, curTripStatus, false, null);
				}
			}
		}
		else
		{
			GoloLog.v(tag, "getHistoryTrackData fail");
			if(isShareTrack == false)
			{
				curTrackStatus = GET_REALTIME_HISTORY_TRACK_DATA_FAIL;
				refreshHistoryTrack(serialSn, curTrackStatus, false, null);
			}
			else
			{
				curTrackStatus = GET_SHARE_HISTORY_TRACK_DATA_FAIL;
				refreshShareHistoryTrack(serialSn, curTrackStatus, curTripStatus, false, null);
			}
		}
	}

	/**
	 * 刷新地图的展示的分享行车
	 */
	public void refreshShareHistoryTrack(final String serialSn, final int trackStatus, final int tripStatus, final Boolean isSuccess, final TrackHistoryInfo result)
	{
		GoloLog.v(tag, "refreshShareHistoryTrack");
		if(mHandler != null)
		{
			// Runs on the main thread. The callback is notified before the route is drawn; then
			// status and GPS are requested for the same friend serial.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(isSuccess)
					{
						if(result != null && result.getTripstatus().equals("1"))
						{
						}
						if(mOtherTrackCallBack != null)
						{
							mOtherTrackCallBack.getShareHistoryTrack(trackStatus, tripStatus, curTripStartTime, curTripEndTime, result);
						}
						RouteOption routeopt = null;
						// Trip id "0" selects the stop start-icon; any other id uses the start
						// icon. Online state "0" and icon position 0 are passed in both cases.
						if(result != null && result.getTripid() != null && result.getTripid().equals("0"))
						{
							routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, true, true, "0",0);
						}
						else
						{
							routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, true, "0",0);
						}
						int mCarPos = drawMonitorHistoryRoute(routeopt);
						// The returned marker index becomes the icon position that later real-time
						// draws update.
						carIconPos = mCarPos;//保存位置
					}
					else
					{
						if(mOtherTrackCallBack != null)
						{
							mOtherTrackCallBack.getShareHistoryTrack(trackStatus, tripStatus, "", "", null);
						}
					}

					getRealTimeGFData(serialSn, true);
					getRealTimeGpsTrackData(serialSn, true);
				}
			});
		}
	}

	/**
	 * 刷新地图的展示的行车
	 * @参数tripflag ：当前行程的获取状态
	 * @参数 isSuccess ：是否请求成功
	 * @参数result : TrackHistoryInfo
	 */
	public void refreshHistoryTrack(final String serialSn, final int tripflag, final Boolean isSuccess, final TrackHistoryInfo result)
	{
		GoloLog.v(tag, "refreshHistoryTrack:" + serialSn);
		if(mHandler != null)
		{
			// Own-car counterpart of refreshShareHistoryTrack. It also records
			// isStartShowStopIcon, so the first moving segment keeps the stop icon when there was
			// no trip.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(isSuccess)
					{
						if(mTrackCallBack != null)
						{
							GoloLog.v(tag, "refreshHistoryTrack111");
							mTrackCallBack.getHistoryTrack(tripflag, curTripStartTime, curTripEndTime, result);
						}
						GoloLog.v(tag, "refreshHistoryTrack2222");
						RouteOption routeopt = null;
						if(result != null && result.getTripid() != null && result.getTripid().equals("0"))
						{
							isStartShowStopIcon = true;
							routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, true, true, "0",0);
						}
						else
						{
							isStartShowStopIcon = false;
							routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, true, "0",0);
						}
						int mCarPos = drawMonitorHistoryRoute(routeopt);
						carIconPos = mCarPos;//保存位置
					}
					else
					{
						GoloLog.v(tag, "refreshHistoryTrack333");
						if(mTrackCallBack != null)
						{
							GoloLog.v(tag, "refreshHistoryTrack444");
							mTrackCallBack.getHistoryTrack(tripflag, "", "", null);
						}
					}
					// 继续获取自己的状态和GPS
					getCarMonitorAvageOilData();
					getRealTimeGFData(curSelectedUserSn, false);
					getRealTimeGpsTrackData(curSelectedUserSn, false);
				}
			});
		}
	}

	//分享行程获取失败时，进行GPS的接口回调
	private void dealWithShareGetHistoryTripFail(TrackRealTimeGpsInfo carNewGps)
	{
		// Reports with the current (failed) codes first. Then, only for a fix with coordinates, it
		// switches to GPS success, so later fixes take the normal branches; a fix without
		// coordinates leaves the codes unchanged.
		GoloLog.v(tag, "dealWithShareGetHistoryTripFail");
		carSpeedZeroShowOnce = 0;
		clearTrackCacheData();
		
		//回调
		curTripEndTime = "";
		curTripStartTime = "";
		if(mOtherTrackCallBack != null)
		{
			mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
		}
		if(carNewGps != null && !StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon()))
		{
			curTrackStatus = GET_SHARE_GPS_DATA_SUCESS;
			curTripStatus = GET_SHARE_HISTORY_TRACK_TRIP_FAIL;
		}
	}

	/**
	 * 接口：用来分独立出一个函数，主要用来进行GPS的调用和接口回调
	 * @param carNewGps ：实时GPS的位置
	 */
	private void dealWithGetHistoryTripFail(TrackRealTimeGpsInfo carNewGps)
	{
		// Like the share variant, but it also draws the fix as a single-point route through
		// tripAbnormalIniShow, because there is no history to extend.
		GoloLog.v(tag, "dealWithGetHistoryTripFail");
		carSpeedZeroShowOnce = 0;

		clearTrackCacheData();
	
		//回调
		curTripEndTime = "";
		curTripStartTime = "";

		if(mTrackCallBack != null)
		{
			mTrackCallBack.getRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
		}
		tripAbnormalIniShow(carNewGps);
		if(carNewGps != null && !StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon()))
		{
			//接口回调用
			curTrackStatus = GET_REALTIME_GPS_DATA_SUCESS;
			curTripStatus = GET_REALTIME_HISTORY_TRACK_TRIP_FAIL;
		}
	}

	/**
	 * 获取实时gps的行程行车数据
	 * @param serialSn ：车辆序列号
	 * @param isShareTrack：true:好友地图，false:当前车辆
	 */
	public void getRealTimeGpsTrackData(final String serialSn, final boolean isShareTrack)
	{
		GoloLog.v(tag, "getRealTimeGpsTrackData:" + isShareTrack + ":" + serialSn);
		if(mTrackManager != null)
		{
			// Each response is accepted only with stateCode 4 and a non-null result; anything else
			// is reported as a GPS failure.
			mTrackManager.getCarMapGpsPostion(serialSn, new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackRealTimeGpsInfo result) {
					GoloLog.v(tag, "getRealTimeGpsTrackDatakokokokoko:" + stateCode);
					if(stateCode == 4 && result != null)
					{
						TrackRealTimeGpsInfo mGpsDataInfo = null;
						mGpsDataInfo = result;
						// Updates the online state first so that the speed-zero counter resets
						// before this fix is drawn.
						setCarStatus(mGpsDataInfo);
						GoloLog.v(tag, "getRealTimeGpsTrackData0000:" + curTrackStatus);
						// Only a fix with coordinates marks the trip as running normally. Without
						// them, curTripStatus keeps its earlier value, which may send the fix
						// nowhere in refreshRealTimeTrack.
						if(!StringUtils.isEmpty(mGpsDataInfo.getGpslat()) && !StringUtils.isEmpty(mGpsDataInfo.getGpslon()))
						{
							if(isShareTrack == false)
							{
								curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
							}
							else
							{
								curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
							}
						}
						GoloLog.v(tag, "getRealTimeGpsTrackData11111:" + curTripStatus);

						refreshRealTimeTrack(true, mGpsDataInfo, isShareTrack);
					}
					else
					{
						refreshRealTimeTrack(false, null, isShareTrack);
					}
				}
			});
		}
	}



	/**
	 * 刷新实时地图的展示的GPS到地图
	 * @param isSuccess ：是否正常
	 * @param result ：实时GPS的数据结构，用来刷新结构
	 * @param isShareTrack ：false:自己行车，true：好友行车
	 */
	public void refreshRealTimeTrack(final Boolean isSuccess, final TrackRealTimeGpsInfo result, final boolean isShareTrack)
	{


		GoloLog.v(tag, "refreshRealTimeTrackkokokooko:" + curTrackStatus + ":" + isSuccess);
		if(mHandler != null)
		{
			// Branches are checked in order: failed history, then trip-id change, then normal
			// running. A new trip is therefore cleared and restarted before any point would be
			// appended to the old path.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(isSuccess==true)
					{
						if(isShareTrack == false)
						{
							if(curTrackStatus == GET_REALTIME_HISTORY_TRACK_DATA_FAIL)
							{
								carSpeedZeroShowOnce = 0;
								// The first usable fix after a failed history load is drawn as a
								// single point instead of a segment.
								dealWithGetHistoryTripFail(result);
							}
							else if(!StringUtils.isEmpty(mcurrmileageid) &&
									!StringUtils.isEmpty(mlastmileageid) &&
									!mcurrmileageid.equals(mlastmileageid))
							{
								GoloLog.v(tag, "refreshRealTimeTrack has trip changed:" + mcurrmileageid + ":" + mlastmileageid);
								carSpeedZeroShowOnce = 0;
								// Example: the status response set mcurrmileageid to "12" while
								// mlastmileageid is "11", so the cache is cleared and the new trip
								// starts at this fix; the sync at the end of this block then makes
								// both "12".
								dealWithTripChanged(result);
							}
							else if(curTripStatus == GET_REALTIME_GPS_RUNNING_NORMAL)
							{
								GoloLog.v(tag, "refreshRealTimeTrack 66666:" + mcurrmileageid + ":" + mlastmileageid);
								//直接更新坐标到绘出坐标
								if(!isStopTrack)
								{
									dealWithNomalGpsData(result);
								}
								// Only the own-car normal path clears these flags, so later fixes
								// stop reseeding the path from the history response.
								isStartFromNewTrip = false;
								isStartFromHistory = false;
							}
						}
						else
						{

							if(curTrackStatus == GET_SHARE_HISTORY_TRACK_DATA_FAIL)
							{
								carSpeedZeroShowOnce = 0;
								dealWithShareGetHistoryTripFail(result);
							}
							else
							{

								GoloLog.v(tag, "refreshRealTimeTrack share9999999:" + mcurrmileageid + ":" + mlastmileageid);
								if(!StringUtils.isEmpty(mcurrmileageid) &&
										!StringUtils.isEmpty(mlastmileageid) &&
										!mcurrmileageid.equals(mlastmileageid))
								{
									carSpeedZeroShowOnce = 0;
									dealWithShareTripChanged(result);
								}
								else if(curTripStatus == GET_SHARE_TRACK_GPS_RUNNING_NORMAL)
								{
									dealWithShareNomalGpsData(result);
								}
							}
						}
						GoloLog.v(tag, "refreshRealTimeTrack11111:" + curTrackStatus);
						// Syncing the ids after handling makes a trip change be reported once. The
						// shareable id follows only non-empty values.
						if(!StringUtils.isEmpty(mcurrmileageid))
						{
							mCanShareTrackCurrmileageid = mcurrmileageid;
							mlastmileageid = mcurrmileageid;
						}
					}
					else
					{
						// A failed GPS request is reported only to mTrackCallBack with own-car
						// codes, whatever isShareTrack is.
						curTrackStatus = GET_REALTIME_GPS_DATA_FAIL;
						curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
						if(mTrackCallBack != null)
						{
							mTrackCallBack.getRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, null);
						}
					}
				}
			});
		}
	}

	public void dealWithShareNomalGpsData(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag, "dealWithShareNomalGpsData");
		// Each fix moves the trip end time to the server time of the fix.
		curTripEndTime = carNewGps.getSystime();
		// When offline ("0" or the text "null") the fix is reported only if it carries a trip
		// serial; online fixes are always reported.
		if(carNewGps.getStatus() != null && (carNewGps.getStatus().equals("0") || carNewGps.getStatus().equals("null")))
		{
			if(!StringUtils.isEmpty(carNewGps.getTripsn()))
			{
				curTrackStatus = GET_SHARE_GPS_DATA_SUCESS;
				curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
				}
			}
		}
		else
		{
			curTrackStatus = GET_SHARE_GPS_DATA_SUCESS;
			curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
			}
		}
		// Coordinates must be non-empty and not "0" before drawing. With the friend's speed at "0"
		// the segment is drawn with isRedraw false.
		if(!StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon()) && !carNewGps.getGpslon().equals("0") && !carNewGps.getGpslat().equals("0"))
		{
			GoloLog.v(tag, "dealWithShareNomalGpsData1111:" + carSpeedZeroShowOnce);
			if(curSelectedUserCarSpeed != null && curSelectedUserCarSpeed.equals("0"))
			{
				//只更新经纬度信息
				getDataShowRoute(false, carNewGps);
			}
			else
			{
				getDataShowRoute(true, carNewGps);
			}
		}
	}

	public void dealWithNomalGpsData(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag, "dealWithNomalGpsData");
		// Own-car counterpart of dealWithShareNomalGpsData. It always passes isRedraw true and
		// also skips drawing after a stop.
		curTripEndTime = carNewGps.getSystime();
		if(carNewGps.getStatus() != null && (carNewGps.getStatus().equals("0") || carNewGps.getStatus().equals("null")))
		{
			if(!StringUtils.isEmpty(carNewGps.getTripsn()))
			{
				curTrackStatus = GET_REALTIME_GPS_DATA_SUCESS;
				curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
				if(mTrackCallBack != null)
				{
					mTrackCallBack.getRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, carNewGps.getSystime(), carNewGps);
				}
			}
		}
		else
		{
			curTrackStatus = GET_REALTIME_GPS_DATA_SUCESS;
			curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
			if(mTrackCallBack != null)
			{
				mTrackCallBack.getRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
			}
		}
		if(!StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon()) && !carNewGps.getGpslon().equals("0") && !carNewGps.getGpslat().equals("0") && !isStopTrack)
		{
			GoloLog.v(tag, "dealWithNomalGpsData111:" + carNewGps.getGpslat() + ":" + carNewGps.getGpslon());
			getDataShowRoute(true, carNewGps);
			GoloLog.v(tag, "dealWithNomalGpsData222:" + carSpeedZeroShowOnce);
		}
	}

	public void dealWithShareTripChanged(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag, "dealWithShareTripChanged:");
		carSpeedZeroShowOnce = 0;
		// Unless the session began from history, a new shared trip starts and ends at this fix's
		// time.
		if(!isStartFromHistory)
		{
			curTripStartTime = curTripEndTime = carNewGps.getSystime();
		}
		curTrackStatus = GET_SHARE_GPS_DATA_SUCESS;
		curTripStatus = GET_SHARE_TRACK_HAVE_TRIP_CHANGED;

		// Re-checks the id difference that the caller already tested; the ids are synced only
		// after this returns, so the test still holds here.
		if(mOtherTrackCallBack != null && !StringUtils.isEmpty(mcurrmileageid) && 
				!StringUtils.isEmpty(mlastmileageid) && !mcurrmileageid.equals(mlastmileageid))
		{
			mOtherTrackCallBack.getShareRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
		}
	}

	public void dealWithTripChanged(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag, "dealWithTripChanged:");
		carSpeedZeroShowOnce = 0;

		//当从历史进入状态的时候（还没有行程）
		curTrackStatus = GET_REALTIME_GPS_DATA_SUCESS;
		// Coming from history with trip "0" means a trip began where there was none, and the
		// history times are kept. Otherwise one trip replaced another, and the new trip starts at
		// this fix's time.
		if(isStartFromHistory && mcurrmileageid.equals("0"))
		{
			curTripStatus = GET_REALTIME_HAVE_TRIP_CHANGED_FROM_HISTORY;
		}
		else
		{
			// 由行程变成另一个行程
			curTripStartTime = curTripEndTime = carNewGps.getSystime();
			curTripStatus = GET_REALTIME_HAVE_TRIP_CHANGED;
		}

		if(mTrackCallBack != null)
		{
			mTrackCallBack.getRealTimeGpsData(curTrackStatus, curTripStatus, curTripStartTime, curTripEndTime, carNewGps);
		}
		// The cache is cleared after the callback so that the UI receives the old times first; the
		// fix is then drawn as the first point of the new trip.
		clearTrackCacheData();

		if(carNewGps != null)
		{
			tripAbnormalIniShow(carNewGps);
		}
	}

	/**
	 * 用来储存车是否在线的状态
	 * @param moninfo ：实时行车的状态
	 */
	private void setCarStatus(TrackRealTimeGpsInfo moninfo)
	{
		// A null status leaves offLineState at its previous value.
		if(moninfo.getStatus() != null)
		{
			if(moninfo.getStatus().equals("0") || moninfo.getStatus().equals("null"))
			{
				offLineState = "0";
			}
			else
			{
				offLineState = "1";
			}
		}

		//状态不同，恢复到都没有显示过
		if(lastofflinestatus != offLineState)
		{
			carSpeedZeroShowOnce = 0;
		}
		lastofflinestatus = offLineState;
	}

	/**
	 * 实时GPS发生异常的情况:行程改变或第一次获取监控数据,需要一个简单的先显示一个坐标形成图标！
	 * @参数 carNewGps：实时GPS信息
	 */
	private void tripAbnormalIniShow(TrackRealTimeGpsInfo carNewGps)
	{
		GoloLog.v(tag, "tripAbnormalIniShow:");
		// Coordinates are parsed with Double.valueOf, which throws NumberFormatException for
		// non-numeric text.
		if(!StringUtils.isEmpty(carNewGps.getGpslat()) && !StringUtils.isEmpty(carNewGps.getGpslon()))
		{
			if(!isStopTrack)
			{
				double latitude = Double.valueOf(carNewGps.getGpslat());
				double longitude = Double.valueOf(carNewGps.getGpslon());
				LcLatlng cpoint = new LcLatlng(latitude, longitude);
				isStartFromNewTrip = true;
				if(arraycurrentpoint == null)
				{
					arraycurrentpoint = new ArrayList<LcLatlng>();
				}
				cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
				// Both callers clear the caches first, so this is normally the only point in the
				// list.
				arraycurrentpoint.add(cpoint);
				if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null)
				{
					if(mHistoryDataFromServer.getLatlng().size() > 0)
					{
						// Emptying the stored history makes any later reseed from
						// mHistoryDataFromServer start from this point instead of the old trip.
						mHistoryDataFromServer.getLatlng().clear();
					}
				}
				// Drawing needs the route template. Online state "1" is passed, and the map is
				// cleared so that no part of the previous route stays visible.
				if(routeOptionTemp != null)
				{
					RouteOption routeopt = null;
					if(mcurrmileageid.equals("0"))
					{
						isStartShowStopIcon = true;
						routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, true, true, "1",0);
					}
					else
					{
						isStartShowStopIcon = false;
						routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, true, "1",0);
					}
					if(mMapManager != null)
					{
						mMapManager.clear();
					}
					int mCarPos = drawMonitorHistoryRoute(routeopt);
					carIconPos = mCarPos;//保存位置
				}
				GoloLog.v(tag, "carIconPos Trip changed or history fail:" + carHistoryIconPos);
				//保存起来用来计算
				if(cpoint != null)
				{
					if(mhistorypointcache == null)
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
					}
					else if(mhistorypointcache.size() > 0)
					{
						mhistorypointcache.clear();
					}
					// The cache and the stored history both become this single point, so the next
					// real-time segment starts here.
					mhistorypointcache.add(cpoint);
					List<LcLatlng> mhistTemp = new ArrayList<LcLatlng>();
					mhistTemp.add(cpoint);
					if(mHistoryDataFromServer != null)
					{
						mHistoryDataFromServer.setLatlng(mhistTemp);
					}
				}
			}
		}
	}


	/**
	 * 点播里面的行车状态
	 * @param serialSn ：车序列号
	 * @param isShareTrack：是自己行进还是分享车辆
	 */
	public void getRealTimeGFData(final String serialSn, final boolean isShareTrack)
	{
		
		if(mTrackManager != null)
		{
			// Each successful status response updates the trip id and the speed and, for the own car, requests a
			// fresh share URL for serialno; the trip id it sets is what refreshRealTimeTrack
			// compares on the next GPS fix.
			mTrackManager.getCarMonitorStatusData(serialSn, new HttpResponseEntityCallBack<TrackStatusInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackStatusInfo result) {
					if(stateCode == 4)
					{
						//MonmileageId作为行车的判断依据
						if(result != null)
						{
							if(result.getMonmileageid() != null)
							{
								mcurrmileageid = result.getMonmileageid();
							}
							if(result.getMoncarspeed() != null)
							{
								curSelectedUserCarSpeed = result.getMoncarspeed();
							}
							if(isShareTrack == false)
							{
								setShareTrackUrl(serialno);
							}
							GoloLog.v(tag, "getRealTimeGFData6666:" + mcurrmileageid + ":" + curTripEndTime);

							//地图中当前车
							if(isShareTrack == false)
							{
								// In remote mode, server status drives the own-car status
								// callback. While the Wi-Fi monitor is active, only the
								// monitor-button flag is updated from here.
								if(isChangToRemoteMonitor){
									GoloLog.v(tag, "getRealTimeGFDataaaaa:" + mcurrmileageid + ":" + curTripEndTime);
									refreshTrackState(true, false, result);
								}else{
									isShowMonitorButton = result.isShowMonitor();
								}
								

							}
							else//好友
							{
								refreshOtherTrackState(true, result);
							}
						}
						else
						{
							if(isChangToRemoteMonitor){
								GoloLog.v(tag, "getRealTimeGFDatbbbbb:" + mcurrmileageid + ":" + curTripEndTime);
								// For a friend this reaches refreshTrackState's share failure
								// branch, so the failure goes to mOtherTrackCallBack.
								refreshTrackState(false, isShareTrack, null);
							}else{
								isShowMonitorButton = false;
							}
						}
					}
					else
					{
						if(isChangToRemoteMonitor){
							GoloLog.v(tag, "getRealTimeGFDatccccc:" + mcurrmileageid + ":" + curTripEndTime);
							refreshTrackState(false, isShareTrack, null);
						}else{
							isShowMonitorButton = false;
						}
						
					}
				}
				
			});
		}
	}
	
	/**
	 * 获取软件保存的平均油耗数据
	 */
	public void getCarMonitorAvageOilData()
	{
		// Creates a manager if none exists, so this can run even after a stop.
		if(mTrackManager == null)
		{
			GoloLog.v(tag, "getCarMonitorAvageOilData1111:");
			mTrackManager = new TrackInterfaceManager(mcontext);
		}
		if(mTrackManager != null)
		{
			mTrackManager.getAvageOilConsumptionData(serialno, new HttpResponseEntityCallBack<String>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
					// State 4 stores the result and states 3 or 5 clear it; any other state keeps
					// the previous value.
					if(stateCode == 4)
					{
						getAverageOilValue = result;
					}
					else if(stateCode == 5 || stateCode == 3)
					{
						getAverageOilValue = "";
					}
					GoloLog.v("getCarMonitorAvageOilData", "getCarMonitorAvageOilData010101:" + getAverageOilValue);

				}
			});
		}
	}


	/**
	 * 刷新地图的展示的状态到地图
	 * @param isSuccess ：是否成功获取 ， false 认为没有数据
	 * @param isShareTrack ：自己还是共享
	 * @param result :当前车的状态
	 */
	public void refreshTrackState(final Boolean isSuccess, final boolean isShareTrack, final TrackStatusInfo result)
	{
		GoloLog.v(tag, "refreshTrackState:" + isSuccess);
		if(mHandler != null)
		{
			// On success the status goes only to mTrackCallBack, even for a friend. On failure it
			// is routed by isShareTrack.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(isSuccess)
					{
						if(isShareTrack == false)
						{
							curGFStatus = GET_REALTIME_GF_DATA_SUCESS;
							curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
						}
						else
						{
							curGFStatus = GET_SHARE_GF_DATA_SUCESS;
							curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
						}
						if(mTrackCallBack != null)
						{
							mTrackCallBack.getRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
						}
					}
					else
					{
						if(isShareTrack == false)
						{
							curGFStatus = GET_REALTIME_GF_DATA_FAIL;
							curTripStatus = GET_REALTIME_GPS_RUNNING_NORMAL;
							//获取异常
							if(mTrackCallBack != null)
							{
								mTrackCallBack.getRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, null);
							}
						}
						else
						{
							curGFStatus = GET_SHARE_GF_DATA_FAIL;
							curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
							if(mOtherTrackCallBack != null)
							{
								mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, null);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 状态刷新(车队用户状态)
	 * @param isShareTrack ：自己还是共享
	 * @param result ：当前车的状态
	 */
	public void refreshCarGroupOtherTrackState(boolean isShareTrack, final TrackStatusInfo result)
	{
		GoloLog.v(tag, "refreshCarGroupOtherTrackState:");
		//针对更新地图内容的时候进行处理
		if(userinfolist != null && userinfolist.size() > 0 && curSelectedUserPos >= 0 && userinfolist.get(curSelectedUserPos) != null)
		{
			GoloLog.v(tag, "refreshCarGroupOtherTrackState0000:");
			if(isUsrHasShare(curSelectedUserPos))
			{
				GoloLog.v(tag, "refreshCarGroupOtherTrackState11111:");
				//刷新地图：
				if(mcurrmileageid != null && !mcurrmileageid.equals("0") && mcurrmileageid.equals(userinfolist.get(curSelectedUserPos).getTripId()))
				{
					//直接实时刷新坐标
					curGFStatus = GET_SHARE_GF_DATA_SUCESS;
					curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
					}
					// History is refetched once after a mismatch or stop: the manager's threads
					// are ended first so that the new history request starts a clean chain.
					if(isGetHistoryShareTrack)
					{
						//直接重新绘制历史行程！
						mTrackManager.destoryThread();
						getShareHistoryRoute(userinfolist.get(curSelectedUserPos).getSn(), userinfolist.get(curSelectedUserPos).getTripId(), userinfolist.get(curSelectedUserPos).getStartTime());
						isGetHistoryShareTrack = false;
					}
				}
				else
				{//不是重新绘制历史行程！
					GoloLog.v(tag, "refreshCarGroupOtherTrackState22222:");
					if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
					{
						mMapManager.clear();
					}

					curGFStatus = GET_SHARE_GF_DATA_SUCESS;
					curTripStatus = GET_SHARE_TRACK_HAVE_TRIP_CHANGED;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
					}
					// Any trip mismatch marks history as pending, so a later matching status
					// triggers a full redraw.
					isGetHistoryShareTrack = true;
				}
			}
			else
			{
				GoloLog.v(tag, "refreshCarGroupOtherTrackState333333:");
				//删除已经绘出的地图！
				if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}

				curGFStatus = GET_SHARE_GF_DATA_SUCESS;
				curTripStatus = GET_SHARE_TRACK_OTHER_STOP_TRIP_SHARE;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
				}
				isGetHistoryShareTrack = true;
			}
		}
		else
		{
			GoloLog.v(tag, "refreshCarGroupOtherTrackState444444:");
			curGFStatus = GET_SHARE_GF_DATA_SUCESS;
			curTripStatus = GET_SHARE_TRACK_OTHER_SHARE_STATE_FAIL;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
			}
			if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
			{
				mMapManager.clear();
			}
			isGetHistoryShareTrack = true;
		}
	}

	/**
	 * 状态刷新 
	 * @param isShareTrack ：自己还是共享
	 * @param result ：当前车的状态 */
	public void refreshOtherTrackState(boolean isShareTrack, final TrackStatusInfo result)
	{
		GoloLog.v(tag, "refreshOtherTrackState:" + isShareTrack);
		// The selected index is bounds-checked here. Any invalid selection is reported as
		// GET_SHARE_TRACK_OTHER_SHARE_STATE_FAIL and the map is cleared.
		if(userinfolist != null && userinfolist.size() > 0 && curSelectedUserPos >= 0 && 
				curSelectedUserPos < userinfolist.size() && userinfolist.get(curSelectedUserPos) != null)
		{
			GoloLog.v(tag, "refreshOtherTrackState1111:" + userinfolist.get(curSelectedUserPos).getShareState());
			//是否共享
			if(userinfolist.get(curSelectedUserPos).getShareState() != null && userinfolist.get(curSelectedUserPos).getShareState().equals("1"))
			{
				//刷新地图：
				if(mcurrmileageid != null && !mcurrmileageid.equals("0") && curSelectedUserTripId != null
						&& mcurrmileageid.equals(curSelectedUserTripId))
				{
					//直接实时刷新坐标
					curGFStatus = GET_SHARE_GF_DATA_SUCESS;
					curTripStatus = GET_SHARE_TRACK_GPS_RUNNING_NORMAL;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
					}

					if(isGetHistoryShareTrack)
					{
						//直接重新绘制历史行程！
						mTrackManager.destoryThread();
						getShareHistoryRoute(curSelectedUserSn, curSelectedUserTripId, curSelectedUserStartTime);
						isGetHistoryShareTrack = false;
					}
				}
				else
				{//不是重新绘制历史行程！
					//删除已经绘出的地图！
					if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
					{
						mMapManager.clear();
					}
					GoloLog.v(tag, "refreshOtherTrackState89898989:" + isShareTrack);
					//最新的行程与获取历史的参数做比较！
					curGFStatus = GET_SHARE_GF_DATA_SUCESS;
					curTripStatus = GET_SHARE_TRACK_HAVE_TRIP_CHANGED;
					if(mOtherTrackCallBack != null)
					{
						mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
					}
					// 表示需要重新绘制历史行车数据
					isGetHistoryShareTrack = true;
				}
			}
			else
			{
				//需要停止刷新 地图！
				stopCarTrack();
				if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
				{
					mMapManager.clear();
				}

				curGFStatus = GET_SHARE_GF_DATA_SUCESS;
				curTripStatus = GET_SHARE_TRACK_OTHER_STOP_TRIP_SHARE;
				if(mOtherTrackCallBack != null)
				{
					mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
				}
				isGetHistoryShareTrack = true;
			}
		}
		else
		{
			curGFStatus = GET_SHARE_GF_DATA_SUCESS;
			curTripStatus = GET_SHARE_TRACK_OTHER_SHARE_STATE_FAIL;
			if(mOtherTrackCallBack != null)
			{
				mOtherTrackCallBack.getShareRealTimeGFData(curGFStatus, curTripStatus, curTripStartTime, curTripEndTime, result);
			}
			if(!isHasHideMonTrack && mMapManager != null && mMapManager.getMap() != null)
			{
				mMapManager.clear();
			}
			isGetHistoryShareTrack = true;
		}
	}

	/**
	 * 新赋值 
	 * @param points：初始化坐标
	 * @param isShowStop：是否显示停止
	 * @param isRedraw：是否重绘
	 * @param onLineState：在线状态
	 * @param iconPos：车辆图标位置
	 */
	private RouteOption replaceTempRoutOptionPoints(List<LcLatlng> points, boolean isShowStop, boolean isRedraw, String onLineState, int iconPos)
	{
		// Works on a clone of routeOptionTemp, which must be non-null. If points is null or empty
		// the clone is returned with the template's own route data, and none of the settings below
		// are applied.
		RouteOption routeOption = (RouteOption) routeOptionTemp.clone();
		if(points != null && points.size() > 0)
		{
			if(routeOption.getRouteData() != null && routeOption.getRouteData().size() > 0)
			{
				routeOption.getRouteData().clear();
			}
			if(pointsTemp != null && pointsTemp.size() > 0)
			{
				pointsTemp.clear();
			}


			pointsTemp.addAll(points);
			GoloLog.v(tag, "replaceTempRoutOptionPoints0000:" + pointsTemp.size());
			if(isShowStop)
			{
				routeOption.setStartIcon(R.drawable.map_record_stop);
			}
			else
			{
				routeOption.setStartIcon(R.drawable.map_record_start);
			}
			// The car-stop flag follows the trip id ("0" gives stopped), independently of the
			// isShowStop argument.
			if(mcurrmileageid.equals("0"))
			{
				routeOption.setCarStop(true);
			}
			else
			{
				routeOption.setCarStop(false);
			}
			routeOption.setShowStopIcon(isShowStop);
			routeOption.setRouteData(pointsTemp);
			routeOption.setOnlineState(onLineState);
			routeOption.setRotateAngle(cardirectionangle);
			routeOption.setRedrawPoin(isRedraw);
			GoloLog.v(tag, "replaceTempRoutOptionPoints:" + routeOption.isStartSetMapZoom());
			routeOption.setCarIconPos(iconPos);
		}
		return routeOption;
	}


	public int drawMonitorHistoryRoute(RouteOption routeOption)
	{
		// Stays one past MapManager.SUPPORT_MAX_MARKER_VALUE when nothing is drawn. That value is
		// then stored as carIconPos and passed into later draws.
		int mMarkerPos = MapManager.SUPPORT_MAX_MARKER_VALUE + 1;
		if(routeOption != null && routeOption.getRouteData() != null && routeOption.getRouteData().size() > 0 && routeOption.getRouteData().get(0) != null)
		{
			GoloLog.v(tag, "drawMonitorHistoryRoute111:" + routeOption.getRouteData().size() + ":" + isHasHideMonTrack);
			//停止监控的时候，不需要进行刷新地图
			if(mMapManager != null)
			{//当前车位置完善赋值
				// Drawing and the current-point update happen only during an active, shown
				// session; the route's last point becomes curCarPoint.
				if(!isHasHideMonTrack && !isStopTrack)
				{
					int size = routeOption.getRouteData().size();
					if(size > 0 && routeOption.getRouteData().get(size - 1) != null)
					{
						curCarPoint = routeOption.getRouteData().get(size - 1);
						if(mTrackManager != null)
						{
							mTrackManager.setNearbyUsrCarPoint(curCarPoint);
						}
					}
					mMarkerPos = mMapManager.drawHistoryRoute(routeOption);
				}
				GoloLog.v(tag, "drawMonitorHistoryRoute222:" + routeOption.getRouteData().size());
			}
		}
		return mMarkerPos;
	}

	// 根据实时GPS刷新地图上的路线
	private void getDataShowRoute(boolean isRedraw, TrackRealTimeGpsInfo carNewGps)
	{
		// Returns without drawing if either coordinate is null. Non-numeric text throws from
		// Double.valueOf.
		if(carNewGps.getGpslat() == null || carNewGps.getGpslon() == null)
		{
			return;
		}
		// 获取了当前的位置
		double latitude = Double.valueOf(carNewGps.getGpslat());
		double longitude = Double.valueOf(carNewGps.getGpslon());
		curCarPoint = new LcLatlng(latitude, longitude);
		if(mTrackManager != null)
		{
			mTrackManager.setNearbyUsrCarPoint(curCarPoint);
		}
		{
			if(carNewGps.getDirection() != null)
			{
				cardirectionangle = -Float.valueOf(carNewGps.getDirection());
			}
			//目的：实时的路径！
			if(mhistorypointcache != null && mhistorypointcache.size() > 0 && curSelectedUserCarSpeed != null && !curSelectedUserCarSpeed.equals("0"))
			{
				GoloLog.v(tag, "getDataShowRoute test0000:" + mhistorypointcache.size());
				// While the flag is set, the path is rebuilt from the stored history each time so
				// that points are not appended twice.
				if(isStartFromNewTrip)
				{
					mhistorypointcache.clear();
					if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null && mHistoryDataFromServer.getLatlng().size() > 0)
					{//不能进行点的重复添加，也就是需要清楚集合再添加集合！
						mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
						GoloLog.v(tag, "getDataShowRoute test:" + arraycurrentpoint.size() + ":" + carNewGps.getStatus() + ":" + MapManager.SUPPORT_MAX_MARKER_VALUE);
					}
				}
				GoloLog.v(tag, "getDataShowRoute0000:" + mhistorypointcache.size());
				LcLatlng cpoint = new LcLatlng(latitude, longitude);
				carSpeedZeroShowOnce = 0;
				arraycurrentpoint.clear();
				//用来解决第一次和非第一次
				if(lastCarPoint == null)
				{
					double hlatitude = mhistorypointcache.get(mhistorypointcache.size() - 1).latitude;
					double hlongitude = mhistorypointcache.get(mhistorypointcache.size() - 1).longitude;

					LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);

					arraycurrentpoint.add(0, hpoint);
					cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
					arraycurrentpoint.add(1, cpoint);
				}
				else
				{
					arraycurrentpoint.add(0, lastCarPoint);
					cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
					arraycurrentpoint.add(1, cpoint);
				}

				mhistorypointcache.add(cpoint);
				GoloLog.v(tag, "getDataShowRoute999999:" + arraycurrentpoint.size() + ":" + carNewGps.getStatus() + ":" + MapManager.SUPPORT_MAX_MARKER_VALUE);
				RouteOption routeopt = null;
				// The stop icon is used once if requested, or for every segment while the trip id
				// is "0".
				if(isStartShowStopIcon || (mcurrmileageid != null && mcurrmileageid.equals("0")))
				{
					routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, true, isRedraw, carNewGps.getStatus(), carIconPos);
					isStartShowStopIcon = false;
				}
				else
				{
					routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, isRedraw, carNewGps.getStatus(), carIconPos);
				}
				if(mMapManager != null)
				{
					GoloLog.v(tag, "getDataShowRoute222:" + carIconPos);
					if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
					{
						int mCar = mMapManager.drawRealTimeRoute(routeopt);
						carIconPos = mCar;
					}
				}
				GoloLog.v(tag, "getDataShowRouteaaaaa:" + carIconPos);
				// The angle is persisted per own serial so that getDirectionAngle can restore it
				// later.
				if(SP != null)
				{
					SP.setShareCarDirecAngle(serialno, cardirectionangle);
				}

				lastCarPoint = new LcLatlng(latitude, longitude);
				lastCarPoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
			}
			else
			{
				if(mhistorypointcache != null && mhistorypointcache.size() > 0)
				{
					// Example with speed "0" and cache [A,B]: counter 0 draws [B,P1] and appends
					// P1; counter 1 draws [P1,P2] and appends P2; from counter 2 on, [P2,P2] is
					// drawn and the path stops growing.
					if(carSpeedZeroShowOnce <= 1)
					{
						if(isStartFromNewTrip)
						{
							if(mHistoryDataFromServer != null && mHistoryDataFromServer.getLatlng() != null)
							{
								mhistorypointcache.clear();
								mhistorypointcache.addAll(mHistoryDataFromServer.getLatlng());
							}
							GoloLog.v(tag, "getDataShowRoute test111:" + arraycurrentpoint.size() + ":" + carNewGps.getStatus() + ":" + MapManager.SUPPORT_MAX_MARKER_VALUE);
						}
						if(mhistorypointcache != null)
						{
							double hlatitude = mhistorypointcache.get(mhistorypointcache.size() - 1).latitude;
							double hlongitude = mhistorypointcache.get(mhistorypointcache.size() - 1).longitude;

							LcLatlng cpoint = new LcLatlng(latitude, longitude);
							LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);
							arraycurrentpoint.clear();
							arraycurrentpoint.add(0, hpoint);
							cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
							arraycurrentpoint.add(1, cpoint);
							mhistorypointcache.add(cpoint);
						}
					}
					else
					{
						double hlatitude = mhistorypointcache.get(mhistorypointcache.size() - 1).latitude;
						double hlongitude = mhistorypointcache.get(mhistorypointcache.size() - 1).longitude;

						LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);

						arraycurrentpoint.clear();
						arraycurrentpoint.add(0, hpoint);
						hpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1, hpoint);
					}
					GoloLog.v(tag, "getDataShowRoute1111:" + arraycurrentpoint.size() + ":" + carNewGps.getStatus() + ":" + MapManager.SUPPORT_MAX_MARKER_VALUE);
					RouteOption routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, isRedraw, carNewGps.getStatus(), carIconPos);
					if(mMapManager != null)
					{
						GoloLog.v(tag, "getDataShowRoute222:" + carIconPos);
						if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
						{
							int mCar = mMapManager.drawRealTimeRoute(routeopt);
							carIconPos = mCar;
						}
					}
					GoloLog.v(tag, "getDataShowRoutebbbbbbbbb:" + carIconPos);
					if(SP != null)
					{
						SP.setShareCarDirecAngle(serialno, cardirectionangle);
					}
				}
				else
				{//没有历史坐标时直接用当前坐标绘制！
					LcLatlng cpoint = new LcLatlng(latitude, longitude);
					if(mhistorypointcache == null)
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
						arraycurrentpoint.clear();
						arraycurrentpoint.add(0, cpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1, cpoint);
					}
					else if(mhistorypointcache.size() > 0)
					{
						double hlatitude = mhistorypointcache.get(mhistorypointcache.size() - 1).latitude;
						double hlongitude = mhistorypointcache.get(mhistorypointcache.size() - 1).longitude;

						LcLatlng hpoint = new LcLatlng(hlatitude, hlongitude);

						arraycurrentpoint.clear();
						arraycurrentpoint.add(0, hpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1, cpoint);
					}
					else
					{
						mhistorypointcache = new ArrayList<LcLatlng>();
						arraycurrentpoint.clear();
						arraycurrentpoint.add(0, cpoint);
						cpoint.setDescription(MapManager.TRACK_LAST_STOP_POS);
						arraycurrentpoint.add(1, cpoint);
					}
					mhistorypointcache.add(cpoint);

					RouteOption routeopt = replaceTempRoutOptionPoints(arraycurrentpoint, false, isRedraw, carNewGps.getStatus(), carIconPos);
					if(mMapManager != null)
					{
						GoloLog.v(tag, "getDataShowRoute666:" + carIconPos);
						if(routeopt != null && !isHasHideMonTrack && !isStopTrack)
						{
							int mCar = mMapManager.drawRealTimeRoute(routeopt);
							carIconPos = mCar;
						}
					}
					GoloLog.v(tag, "getDataShowRoutecccccccccc:" + carIconPos);
					if(SP != null)
					{
						SP.setShareCarDirecAngle(serialno, cardirectionangle);
					}
				}
				// Counts only fixes handled outside the moving branch, which is what limits path
				// growth for a parked car.
				carSpeedZeroShowOnce++;
			}
		}

	}

	public interface onCarGroupShareTrackResultListener
	{

		/**
		 * Receives the raw response of the share setting request.
		 */
		void setCarGroupShareTrackResult(int stateCode, int cmdCode, int code, String msg);

	}

	public interface onCarGroupUserIsShareTrackListener
	{

		/**
		 * Receives the raw response and the list of group users' share settings.
		 */
		void getCarGroupShareTrackResult(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackGroupUserShareCarInfo> result);

	}

	/**
	 * 车群分享的地图或车群模式
	 * @param carGroupId: 车群id
	 * @param sns: 车辆序列号
	 * @param shareType: 分享类型
	 * @param tripId: 行程Id
	 * @param starttime: 开始时间
	 */
	public void setUserCarGroupShareTrack(String carGroupId, String sns, String shareType, String tripId, String starttime, final onCarGroupShareTrackResultListener callBack)
	{
		//如果线程存在就关闭
		if(mTrackManager != null)
		{
			// Ends any running session threads first, so calling this stops live tracking updates
			// from the old requests.
			GoloLog.v(tag, "setUserCarGroupShareTrack1111:" + sns);
			mTrackManager.destoryThread();
		}
		else
		{
			GoloLog.v(tag, "setUserCarGroupShareTrack2222:" + sns);
			mTrackManager = new TrackInterfaceManager(mcontext);
		}


		if(mTrackManager != null)
		{
			mTrackManager.setCarGroupShareTrackUserInfoData(carGroupId, sns, shareType, tripId, starttime, new HttpResponseCallBack() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg)
				{
					// The response is passed on directly, not posted through mHandler, so it
					// arrives on whatever thread the manager uses.
					callBack.setCarGroupShareTrackResult(stateCode, cmdCode, code, msg);
				}
			});
		}
	}


	/**
	 * 判断自己是否分享
	 * @param carGroupIds: 车群id
	 * @param sn: 车辆序列号
	 */
	public void getCurUserIsCarGroupShareTrack(String carGroupIds, String sn, final onCarGroupUserIsShareTrackListener callBack)
	{
		//如果线程存在就关闭
		if(mTrackManager != null)
		{
			GoloLog.v(tag, "getCurUserIsCarGroupShareTrack1111:" + sn);
			// Same stop-then-request pattern as setUserCarGroupShareTrack; the result is also
			// passed on without switching threads.
			mTrackManager.destoryThread();
		}
		else
		{
			GoloLog.v(tag, "getCurUserIsCarGroupShareTrack2222:" + sn);
			mTrackManager = new TrackInterfaceManager(mcontext);
		}

		if(mTrackManager != null)
		{
			mTrackManager.getCarGroupUserIsShareCarData(carGroupIds, sn, new HttpResponseEntityCallBack<ArrayList<TrackGroupUserShareCarInfo>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackGroupUserShareCarInfo> result)
				{

					callBack.getCarGroupShareTrackResult(stateCode, cmdCode, code, msg, result);
				}
			});
		}
	}

	public interface  AllTrackCallback{
		/**
		 * Receives a GET_ALL_POS_DATA_* code and the merged user list, or null.
		 */
		void getAllUserPos(int trackStatus,
				List<TrackModeUserInfo> userList);
}
	/**
	 * 有所群组中的用户
	 * @param sns 群组
	 * @param isNeedCycle 是否循环获取
	 */
	public void getAllUserPosi(String sns, boolean isNeedCycle, final AllTrackCallback callBack)
	{
		Log.v(tag, "getAllUserPosi1111:" + sns);

		// Marks a session as shown without checking the once-only guard, so a later stopCarTrack
		// will act on it.
		isHasShowMonTrack = true;
		isHasHideMonTrack = false;
		//线程如果存在就关闭
		if(mTrackManager != null)
		{
			GoloLog.v(tag, "getAllUserPosi2222222:" + sns);
			mTrackManager.destoryThread();
		}
		else
		{
			GoloLog.v(tag, "getAllUserPosi3333333:" + sns);
			mTrackManager = new TrackInterfaceManager(mcontext);
		}
		curCarPoint = null;
		mTrackManager.getTrackModeCarGroupAllUserData(sns, isNeedCycle, new HttpResponseEntityCallBack<ArrayList<TrackModeUserInfo>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TrackModeUserInfo> result) {
				new DES();
				if(stateCode == 4)
				{
					if(result != null && result.size() > 0)
					{
						// The list is rebuilt from userinfolist on each success. addAll copies
						// references, so the point and name updates below also change the entries
						// in userinfolist.
						if(userAllIconInfoList != null && userAllIconInfoList.size() > 0)
						{//彻底清空已将数据
							userAllIconInfoList.clear();
						}
						if(userinfolist != null)
						{
							userAllIconInfoList.addAll(userinfolist);
						}

						//对于某个新目录，坐标在变化！
						for(int i = 0; i < result.size(); i++)
						{
							if(userAllIconInfoList != null && userAllIconInfoList.size() > 0)
							{
								for(int j = 0; j <  userAllIconInfoList.size(); j++)
								{
									if(userAllIconInfoList.get(j) != null)
									{
										// Each result updates only the first entry with the same
										// serial; results whose serial matches no entry are
										// ignored.
										if(userAllIconInfoList.get(j).getSn()!= null && userAllIconInfoList.get(j).getSn().equals(result.get(i).getSn()))
										{
											//位置="我的位置"
											if(result.get(i).getSn().equals(serialno))
											{
												// The own car's entry is renamed with the track_mine
												// string and becomes curCarPoint for the nearby-user
												// lookup.
												userAllIconInfoList.get(j).setUsername(mcontext.getResources().getString(R.string.track_mine));
												curCarPoint = result.get(i).getUserPoint();
												if(mTrackManager != null)
												{
													mTrackManager.setNearbyUsrCarPoint(curCarPoint);
												}
											}
											//得到的新数据直接进行赋值！其他不动！
											userAllIconInfoList.get(j).setUserPoint(result.get(i).getUserPoint());
											break;
										}
									}
								}
							}
						}
						if(mHandler != null)
						{
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									Log.v(tag, "getAllUserPosisize:" + userAllIconInfoList.size());
									// Posted to the main thread. With a null mHandler no result is
									// reported at all.
									callBack.getAllUserPos(GET_ALL_POS_DATA_SUCCESS, userAllIconInfoList);

								}
							});

						}
					}
					else
					{
						if(mHandler != null)
						{
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									// An empty or null result still counts as success but passes
									// null instead of a list.
									callBack.getAllUserPos(GET_ALL_POS_DATA_SUCCESS, null);
								}
							});

						}
					}
				}
				else
				{
					if(mHandler != null)
					{
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								callBack.getAllUserPos(GET_ALL_POS_DATA_FAIL, null);
							}
						});

					}
				}
			}
}

			);



	}

	public String getCurrentTripId(){
		// Returns "" before any trip is known, "0" when there is no trip, or the trip id.
		return mcurrmileageid;
	}

	public String getCanShareCurrentTripId()
	{
		// Changes only after a successful GPS refresh with a non-empty trip id, unlike
		// getCurrentTripId.
		return mCanShareTrackCurrmileageid;
	}

	public String getCurTripStartTime()
	{
		return curTripStartTime;
	}

	public int getCurrentTripStatus(){
		return curTripStatus;
	}


	public int getCurrentTrackStatus(){
		return curTrackStatus;
	}


	public float getDirectionAngle(String sn, SharePreferenceUtils sp)
	{
		if(sn != null)
		{
			if(sp != null)
			{//读取保存的车的角度
				// Reading a stored angle also overwrites cardirectionangle, so the next
				// RouteOption built uses it. A null sn or sp returns the current value.
				cardirectionangle = sp.getShareCarDirecAngle(sn);
			}
		}
		return cardirectionangle;
	}

	public LcLatlng getCurCarPoint(){
		return curCarPoint;
	}

	/**
	 * 是否显示剩余里程
	 * @return true:显示剩余里程
	 */
	private boolean isShowRemainMileage(TrackStatusInfo trackStatusInfo)
	{
		// Remaining mileage is shown when present. Otherwise it needs a remaining-oil value plus a
		// way to get an average: the server average, the local average, or both added mileage and
		// used-oil sum. The text "null" counts as missing. Example: mileage "null", oil "20",
		// average "null", local average "", added mileage "" gives false.
		boolean isShow = true;
		if(trackStatusInfo.getMonremaimileage() == null || trackStatusInfo.getMonremaimileage().equals("null"))
		{
			if(trackStatusInfo.getMonremainoil() != null && !trackStatusInfo.getMonremainoil().equals("null"))
			{
				if((trackStatusInfo.getMonoilaverage() == null || trackStatusInfo.getMonoilaverage().equals("null"))
						&& StringUtils.isEmpty(getAverageOilValue)
						&& (StringUtils.isEmpty(trackStatusInfo.getMonaddmileage())
						|| StringUtils.isEmpty(trackStatusInfo.getMonuseoilsum())))
				{
					isShow = false;
				}
			}
			else
			{
				isShow = false;
			}
		}
		return isShow;
	}

	@Override
	public void onSuccess(TrackStatusInfo result) {
		result.getErrorCode();
		int cmdCode =  result.getCmdCode();
		GoloLog.d("golo", "notifyTask 222: "  + cmdCode, null );
		// A cmdCode 2 result switches to Wi-Fi mode, so from then on server status responses only
		// update the monitor-button flag.
		if(cmdCode == 2){
			if(result != null){
				isChangToRealtimeMonitor = true;
				isChangToRemoteMonitor = false;
				// The first result after a reset is passed with true and later ones with false, so
				// monitorNum must be reset whenever the monitor restarts.
				if(monitorNum > 0){
					result = carMonitorDeal.updateCurrentCarMonitor(result, false);
				}else{
					result = carMonitorDeal.updateCurrentCarMonitor(result, true);
				}
				if(result != null){
					if(result.getMonmileageid() != null)
					{
						mcurrmileageid = result.getMonmileageid();
					}
					if(result.getMoncarspeed() != null)
					{
						curSelectedUserCarSpeed = result.getMoncarspeed();
					}
					setShareTrackUrl(serialno);

					// The monitor view is enabled only when remaining mileage can be shown,
					// according to isShowRemainMileage.
					if (isShowRemainMileage(result))
					{
						result.setShowMonitor(true);
					}
					refreshTrackState(true, false, result);
				}else{
					//返回的数据异常
					refreshTrackState(false, false, null);	
				}

				// Counts every cmdCode 2 result, including ones that updateCurrentCarMonitor
				// turned into null.
				monitorNum ++ ;
			}
		}else if(cmdCode== 4){
			// Only errorCode 24 with cmdCode 4 returns to remote mode; other codes leave the
			// current mode unchanged.
			if(result.getErrorCode() == 24){
				monitorNum = 0;
				isChangToRealtimeMonitor = false;
				isChangToRemoteMonitor = true;
			}
		}

	}


	@Override
	public void onConnectStatus(int status,String wifiName) {
		GoloLog.d("golo", "notifyTask 111 : " + status, null);
		// Status 0 means the car's Wi-Fi connected and local monitoring starts. Any other status
		// resets to remote mode, so server status drives the display again.
		if(status == 0){//连接车辆wifi成功
			monitoringTask.startCarMonitoring();
		}else{
			monitorNum = 0;
			isChangToRealtimeMonitor = false;
			isChangToRemoteMonitor = true;
		}
	}


}
