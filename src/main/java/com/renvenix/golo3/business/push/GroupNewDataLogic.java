package com.renvenix.golo3.business.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的车群的新数据：服务器上各车群各类数据（动态、行程、报告、提醒、留言、活动）的最新时间，
 * 与本地保存的已读时间比较。状态变化时发出事件 1。
 */
public class GroupNewDataLogic extends PropertyObservable {

	private static final String[] TYPES = { "zoom", "trip", "report", "alert", "leave", "event" };

	/** gid:type -> 最新数据的时间 */
	private final Map<String, Long> newData = new HashMap<String, Long>();

	private SharedPreferences sp() {
		return ApplicationConfig.context.getSharedPreferences("group_new_data" + ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	/**
	 * 请求我的车群的最新数据时间：[{"group_id":..,"zoom":t,"trip":t,"report":t,"alert":t,"leave":t,"event":t}]
	 */
	public void requestMyCarGroupNewData() {
		new GroupInterface(ApplicationConfig.context).getMyCarGroupNewData(new HashMap<String, String>(),
				new HttpResponseEntityCallBack<JSONArray>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
						if (stateCode != 4 || code != 0 || result == null) {
							return;
						}
						synchronized (GroupNewDataLogic.this) {
							for (int i = 0; i < result.length(); i++) {
								JSONObject group = result.optJSONObject(i);
								if (group == null) {
									continue;
								}
								for (String type : TYPES) {
									newData.put(group.optString("group_id") + ":" + type, group.optLong(type));
								}
							}
						}
						fireEvent(1);
					}
				});
	}

	private void putNewData(String gid, String type, long time) {
		synchronized (this) {
			newData.put(gid + ":" + type, time);
		}
		fireEvent(1);
	}

	private void setRead(String gid, String type, long time) {
		sp().edit().putLong(gid + ":" + type, time).apply();
		fireEvent(1);
	}

	private synchronized boolean haveData(String key) {
		Long time = newData.get(key);
		return time != null && time > sp().getLong(key, 0);
	}

	public void putNewDataState4Alert(String gid, long time) {
		putNewData(gid, "alert", time);
	}

	public boolean haveData4GidLeave(String gid) {
		return haveData(gid + ":leave");
	}

	public boolean haveData4GidEvent(String gid) {
		return haveData(gid + ":event");
	}

	public synchronized boolean haveAllNewData4MyCarGroup() {
		for (String key : newData.keySet()) {
			if (haveData(key)) {
				return true;
			}
		}
		return false;
	}

	/** 车群留言的最新时间 */
	public synchronized long getData4GidLeaveNewMsgTime(String gid) {
		Long time = newData.get(gid + ":leave");
		return time == null ? 0 : time;
	}

	public void setNewDataStateRead4Zoom(String gid, long time) {
		setRead(gid, "zoom", time);
	}

	public void setNewDataStateRead4Trip(String gid, long time) {
		setRead(gid, "trip", time);
	}

	public void setNewDataStateRead4Report(String gid, long time) {
		setRead(gid, "report", time);
	}

	public void setNewDataStateRead4Alert(String gid, long time) {
		setRead(gid, "alert", time);
	}

	public void setNewDataStateRead4Leave(String gid, long time) {
		setRead(gid, "leave", time);
	}

	public void setNewDataStateRead4Event(String gid, long time) {
		setRead(gid, "event", time);
	}
}
