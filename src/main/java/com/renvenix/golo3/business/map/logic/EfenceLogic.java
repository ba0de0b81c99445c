package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapTools;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子围栏业务。结果以事件通知，args[0] 为 "suc"、"empty" 或 "fail"：
 * 1 围栏列表（List&lt;EFence&gt;），2 添加，3 删除（bounds_id），4 修改设置（EFence），5 修改范围（EFence），
 * 6 车辆位置（Map："Latitude"、"Longitude"，地图坐标）。添加和修改设置失败时 args[1] 为服务器的 code。
 */
public class EfenceLogic extends PropertyObservable {

	private final Context context;
	private EfenceInterface efenceInterface;
	private TrackInterfaceManager trackInterface;

	private EfenceLogic(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		efenceInterface = new EfenceInterface(this.context);
	}

	/** One for the process (Singlton's registry, which a log out empties). */
	public static synchronized EfenceLogic getInstance(Context context) {
		EfenceLogic instance = Singlton.getInstance(EfenceLogic.class);
		if (instance == null) {
			instance = new EfenceLogic(context);
			Singlton.setInstance(instance);
		}
		return instance;
	}

	/** 车辆（groupId 不为空时为车群）的围栏列表 */
	public void getEfenceList(String serialNo, String groupId) {
		efenceInterface.getEfenceList(serialNo, groupId, new HttpResponseEntityCallBack<List<EFence>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<EFence> result) {
				if (stateCode == 4 && code == 0) {
					if (result != null && !result.isEmpty()) {
						fireEvent(1, "suc", result);
					} else {
						fireEvent(1, "empty");
					}
				} else {
					fireEvent(1, "fail");
				}
			}
		});
	}

	/** 添加围栏，范围为 GPS 坐标，ifOn 见 EFence */
	public void addEfence(String name, String serialNo, String ifOn, String minLat, String maxLat, String minLon, String maxLon,
			String groupId, String ifSms) {
		Map<String, String> fence = new HashMap<String, String>();
		fence.put("name", name);
		fence.put("serial_no", serialNo);
		fence.put("if_on", ifOn);
		fence.put("min_latitude", minLat);
		fence.put("max_latitude", maxLat);
		fence.put("min_longitude", minLon);
		fence.put("max_longitude", maxLon);
		fence.put("group_id", groupId == null ? "" : groupId);
		fence.put("if_sms", ifSms == null ? "0" : ifSms);
		efenceInterface.addEfence(fence, new HttpResponseEntityCallBack<EFence>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EFence result) {
				if (stateCode == 4 && code == 0) {
					fireEvent(2, "suc", result);
				} else {
					fireEvent(2, "fail", code);
				}
			}
		});
	}

	public void deleteEfence(final String boundsId, String serialNo, String groupId) {
		efenceInterface.deleteEfence(boundsId, serialNo, groupId, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					fireEvent(3, "suc", boundsId);
				} else {
					fireEvent(3, "fail");
				}
			}
		});
	}

	/** 保存围栏的名称、报警和短信设置 */
	public void editEfenceSet(EFence fence) {
		update(fence, 4);
	}

	/** 保存围栏的新范围（GPS 坐标） */
	public void editEfenceArea(EFence fence, double minLat, double maxLat, double minLon, double maxLon) {
		EFence changed = new EFence();
		changed.setBounds_id(fence.getBounds_id());
		changed.setSerial_no(fence.getSerial_no());
		changed.setName(fence.getName());
		changed.setIf_on(fence.getIf_on());
		changed.setIf_sms(fence.getIf_sms());
		changed.setMin_latitude(minLat);
		changed.setMax_latitude(maxLat);
		changed.setMin_longitude(minLon);
		changed.setMax_longitude(maxLon);
		update(changed, 5);
	}

	private void update(final EFence fence, final int event) {
		efenceInterface.updateEfence(fence, new HttpResponseEntityCallBack<EFence>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EFence result) {
				if (stateCode == 4 && code == 0) {
					fireEvent(event, "suc", result != null ? result : fence);
				} else {
					fireEvent(event, "fail", code);
				}
			}
		});
	}

	/** 车辆的当前位置（请求一次），转为地图坐标 */
	public void getCarLocation(String serialNo) {
		if (trackInterface == null) {
			trackInterface = new TrackInterfaceManager(context);
		}
		trackInterface.getCarMapGpsPostion(serialNo, new HttpResponseEntityCallBack<TrackRealTimeGpsInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackRealTimeGpsInfo result) {
				trackInterface.destoryThread();
				if (stateCode == 4 && result != null && !StringUtils.isEmpty(result.getGpslat())
						&& !StringUtils.isEmpty(result.getGpslon())) {
					LcLatlng point = MapTools.gpsConvert2BaiduPoint(0, new LcLatlng(result.getGpslat(), result.getGpslon()));
					Map<String, String> map = new HashMap<String, String>();
					map.put("Latitude", String.valueOf(point.latitude));
					map.put("Longitude", String.valueOf(point.longitude));
					fireEvent(6, "suc", map);
				} else {
					fireEvent(6, "fail");
				}
			}
		});
	}

	/** 结束进行中的车辆位置请求 */
	public void destroy() {
		if (trackInterface != null) {
			trackInterface.destoryThread();
			trackInterface = null;
		}
	}
}
