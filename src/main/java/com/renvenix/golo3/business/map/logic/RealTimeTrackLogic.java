/*
 * Keeps one shared object that sets up and drives real-time track drawing on top of TrackLogic,
 * and remembers a device serial, a driving mode and an offline-map helper. getInstance builds the
 * object on first use, and its constructor stores the context and calls init, which runs initTrack
 * and fetches the OffLineMapLogic. getSerialNo picks a serial from test config, a Bundle "sn"
 * entry or the current car record, then hands it to setSerialNo. Callers choose a mode with
 * hasSerialSnDrive, hasSerialSnPark or noSerialSnDrive, and startTrack and stopTrack pass through
 * to inherited methods. The offline-map methods forward to the shared OffLineMapLogic, which
 * offlineMapNotifyJudge fetches again after destoryOfflineMap has cleared it.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;

/**
 * 实时轨迹 可以带序列号，也可以不带序列号(非OBD设备)
 */
public class RealTimeTrackLogic extends TrackLogic {
	
	// 是否为测试环境
	private static Boolean isTest = ApplicationConfig.isTest;

	private static Boolean isShowLog = true;

	
	
	private static String tag = "RealTimeTrackLogic";
	private static Context mcontext;


	

	

	private SharePreferenceUtils SP;
	
	// 实时轨迹
    private static RealTimeTrackLogic mRealTimeTrackLogic = null;
    
	// 设备序列号 为空则没设备
	private String serialno="";
    
	// 无设备 行驶
	public static final int NO_SERIAL_DRIVER = 0;
    
    // 有设备 行驶/泊车
	public static final int HAVE_SERIAL_DRIVER = 1;
	public static final int HAVE_SERIAL_PARK = 2;
    
	// 有序列号 中 行车/泊车状态
	public static final int NO_SERIAL_SN_STATUS = 0;
	public static final int HAVE_SERIAL_SN_DRIVING = 1;
	public static final int HAVE_SERIAL_SN_PARK = 2;
	
	public static final int REQUEST_CODE_FORWARD = 201;
    
	/**
	 * Static, so the mode is shared across the process; the three mode methods set it to
	 * NO_SERIAL_DRIVER, HAVE_SERIAL_DRIVER or HAVE_SERIAL_PARK.
	 */
	public static int drivingMode;
	
	private boolean isSelf=true;
	
	private boolean isNoSerialSnStartShow = true;
	
	private int monitorNum = 0;
	
	/**
     * 获取实时轨迹实例
     * @return
     */ 
    public static RealTimeTrackLogic getInstance(Context context, SharePreferenceUtils SP) {

    	// Only the first call's context and SP are kept; later calls return the existing object
    	// and ignore their arguments.
    	if (mRealTimeTrackLogic == null) {
    		mRealTimeTrackLogic = new RealTimeTrackLogic(context,SP);
		}
    	return mRealTimeTrackLogic;
	}
    
    public RealTimeTrackLogic(Context context, SharePreferenceUtils SP) {
    	// mcontext is static, so each construction replaces the context that init and
    	// offlineMapNotifyJudge use.
    	mcontext = context;
    	this.SP = SP;
    	init();
	}
    
    /**
     * 初始化
     */
    public void init() {
    	initTrack(mcontext,SP,0);
    	mOffLineMapLogic = OffLineMapLogic.getInstance(mcontext);
    }
    
    
    /**
     * 获取实时序列号
     * @return
     */    
    public String getSerialNo(Bundle bundle) {
    	// Precedence is the test serial when isTest, else the bundle's "sn", else the current
    	// car's serial; if no source yields one, serialno keeps its previous value, initially the
    	// empty string.
    	if (isTest) {
    		serialno = ApplicationConfig.testSeriano;
		}else {
			if (bundle!=null && bundle.getString("sn") != null) {
	    		serialno = bundle.getString("sn");
    		}else {
    			VehicleLogic mVehicle = Singlton.getInstance(VehicleLogic.class);
    			if (mVehicle != null) {
    				CarCord mCarCord = mVehicle.getCurrentCarCord();
    				if (mCarCord!=null) {
    					serialno = mCarCord.getSerial_no();
					}
    			}
    		}
    	}
    	// The resolved value is passed to setSerialNo on every call, even when it did not change.
    	setSerialNo(serialno, null);
		return serialno;
	}
    
    /**
     * 判断serialno是否为自己的
     * @param serialno
     * @return
     */
	public boolean isSerialNoSelf(String serialno) {
		if (isShowLog) {
			Log.v("TrackModeActivity", "initData0000:"+serialno+":"+isSelf);
		}
		// The result is the isSelf field, which starts true; the argument only appears in the log
		// line.
		return isSelf;
	}
	
	// ----------------------------------------------------------------
    
    /**
     * 有序列号 行驶    
     */
    public void hasSerialSnDrive(final MapManager mapManager,IRealTimeTrackCallBack.HasSerialSnTrackCallback callback) { 
    	// 有设备 行驶
    	drivingMode = HAVE_SERIAL_DRIVER;
    	hasSerialSncallback = callback;
    	// The callback is kept in a field and then registered through setMyCallBack so track
    	// updates reach it.
    	setMyCallBack(hasSerialSncallback);
    }
    private ITrackCallBack hasSerialSncallback;
    /**
     * 开始实时轨迹
     */
    public void startTrack(final String serialSn, final RouteOption trackOption,final MapManager mapManager) {
    	GoloLog.v(tag, "startTrack5555:"+serialSn);
    	// Stores the serial so this object's serialno matches the track being drawn.
    	serialno = serialSn;
    	startRealTimeTrack(serialSn,trackOption,mapManager);
    }
    
    /**
     * 停止画线
     */
    public void stopTrack() {
    	stopCarTrack();
    }
    
    
    /**
     * 有序列号 泊车
     */
    public void hasSerialSnPark() {
    	// 有设备 泊车
    	drivingMode = HAVE_SERIAL_PARK;
    }
    
    /**
     * 无序列号 行驶
     */
    public void noSerialSnDrive() {
    	// 无设备 行驶		
		drivingMode = NO_SERIAL_DRIVER;
    }
    
    public boolean isNoSerialSnStartShow() {
		return isNoSerialSnStartShow;
	}

	public void setNoSerialSnStartShow(boolean isNoSerialSnStartShow) {
		this.isNoSerialSnStartShow = isNoSerialSnStartShow;
	}

	public void noSerialSnShow(LocationResult mresutl) {
		// The first location clears the flag, so isNoSerialSnStartShow() reports true only until
		// then, unless the setter turns it back on.
		if (isNoSerialSnStartShow) {
	    	isNoSerialSnStartShow = false;
		}
	}
    
    // ---------------------离线地图显示--------------------------
    
    private static OffLineMapLogic mOffLineMapLogic = null;
    
    private OffLineMapLogic.onOffLineMapJumpListener mOfflineMapListener;
    
    /**
     * 设置离线地图回调
     * @param listener
     */
    public void setOfflineMapListener(OffLineMapLogic.onOffLineMapJumpListener listener) {
    	mOfflineMapListener = listener;
	}
    
    /**
     * 离线地图提示判断，未初始化时先初始化
     * @param offlinetRes
     */
    public void offlineMapNotifyJudge(String[] offlinetRes, int actflag, String cityId) {
    	// mOffLineMapLogic is static and destoryOfflineMap sets it to null, so it is fetched again
    	// here before use.
    	if(mOffLineMapLogic == null) {
    		mOffLineMapLogic = OffLineMapLogic.getInstance(mcontext);
    	}
    	mOffLineMapLogic.offlineMapNotifyJudge(offlinetRes, actflag, cityId, mOfflineMapListener);
    }
    
    /**
     * 暂停离线地图显示
     */
    public void pauseOfflineMapShow() {
    	if(mOffLineMapLogic != null) {
    		mOffLineMapLogic.pauseOfflineMapShow();
    	}
    }
    
    /**
     * 离线地图是否是暂停状态
     * @return
     */
    public boolean isOfflineMapOnPause() {
    	// Reports false when the helper was destroyed or never fetched.
    	return mOffLineMapLogic!=null?mOffLineMapLogic.isOnPause():false;
    }
    
    /**
     * 恢复离线地图显示
     */
    public void resumeOfflineMapShow() {
    	if(mOffLineMapLogic != null) {
    		mOffLineMapLogic.resumeOfflineMapShow();
    	}
    }
    
    /**
     * 销毁离线地图
     */
    public void destoryOfflineMap() {
    	if(mOffLineMapLogic != null) {
    		mOffLineMapLogic.destoryOfflineMap();
    		// After this, pause and resume do nothing until offlineMapNotifyJudge fetches a helper
    		// again.
    		mOffLineMapLogic = null;
    	}
    }
}
