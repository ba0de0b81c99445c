package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.map.interfaces.LifeFootPrintInterface;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

/**
 * 生活足迹（单例）：时间段内行程的终点、常去的地点、去某个地点的行程。结果交给各自设置的监听，状态码同接口（4 成功）。
 */
public class LifeFootPrintLogic {

	public interface onLifeFootPrintListener {
		void getLifeFootData(int state, int wherefind, List<RecordPlayGps> result);
	}

	public interface onLifeFootPrintOfenGOListListener {
		void getLifeFootOfenGOListData(int resultCode, List<LiftFootOfenGoInfo> list);
	}

	public interface onLifeFootPrintOfenGOTripIdListener {
		void getLifeFootOfenGOTripIdData(int statusCode, LiftFootOfenGoInfo info);
	}

	private final LifeFootPrintInterface footInterface;
	private LocationResult result;
	private onLifeFootPrintListener footPrintListener;
	private onLifeFootPrintOfenGOListListener ofenGoListListener;
	private onLifeFootPrintOfenGOTripIdListener ofenGoTripIdListener;

	private LifeFootPrintLogic(Context context) {
		footInterface = new LifeFootPrintInterface(context);
	}

	/** One for the process (Singlton's registry, which a log out empties). */
	public static synchronized LifeFootPrintLogic getInstance(Context context) {
		LifeFootPrintLogic instance = Singlton.getInstance(LifeFootPrintLogic.class);
		if (instance == null) {
			instance = new LifeFootPrintLogic(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			Singlton.setInstance(instance);
		}
		return instance;
	}

	/** 我的当前位置 */
	public void setResult(LocationResult result) {
		this.result = result;
	}

	public void setOnFootPrintResultListener(onLifeFootPrintListener listener) {
		footPrintListener = listener;
	}

	public void setOnFootPrintOfenGoListListener(onLifeFootPrintOfenGOListListener listener) {
		ofenGoListListener = listener;
	}

	public void setOnFootPrintOfenGoTripIdListener(onLifeFootPrintOfenGOTripIdListener listener) {
		ofenGoTripIdListener = listener;
	}

	/** 时间段（秒）内各行程的终点；wherefind 原样带回监听 */
	public void getLifeFootData(final int wherefind, String startTime, String endTime, String serialNo) {
		footInterface.getLifeFoot(startTime, endTime, serialNo, new HttpResponseEntityCallBack<List<RecordPlayGps>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RecordPlayGps> data) {
				if (footPrintListener != null) {
					footPrintListener.getLifeFootData(stateCode, wherefind, data);
				}
			}
		});
	}

	/** 常去的地点 */
	public void getLifeFootOfenGOListData(String serialNo) {
		footInterface.getLifeFootOfenGOList(serialNo, new HttpResponseEntityCallBack<List<LiftFootOfenGoInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LiftFootOfenGoInfo> data) {
				if (ofenGoListListener != null) {
					ofenGoListListener.getLifeFootOfenGOListData(stateCode, data);
				}
			}
		});
	}

	/** 去某个地点的行程（分页） */
	public void getLifeFootOfenGOTripIdData(String address, String serialNo, String pageNo) {
		footInterface.getLifeFootOfenGOTripId(address, serialNo, pageNo, new HttpResponseEntityCallBack<LiftFootOfenGoInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, LiftFootOfenGoInfo data) {
				if (ofenGoTripIdListener != null) {
					ofenGoTripIdListener.getLifeFootOfenGOTripIdData(stateCode, data);
				}
			}
		});
	}
}
