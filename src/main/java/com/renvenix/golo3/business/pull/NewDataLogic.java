package com.renvenix.golo3.business.pull;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新数据：服务器上公告、咨询、车辆咨询、活动动态的最新时间，与本地保存的已读时间比较。
 * 取到新数据后发出事件 1。
 */
public class NewDataLogic extends PropertyObservable {

	private JSONObject newData = new JSONObject();

	private SharedPreferences sp() {
		return ApplicationConfig.context.getSharedPreferences("new_data" + ApplicationConfig.getUserId(),
				Context.MODE_PRIVATE);
	}

	/**
	 * 取最新数据的时间：{"bulletin":t,"consult":t,"car_consult":t,"event_logs":t}
	 */
	public void getNewData(Map<String, String> params) {
		new GroupInterface(ApplicationConfig.context).getCarGroupNewData(
				params == null ? new HashMap<String, String>() : params, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
						if (stateCode == 4 && code == 0 && result != null) {
							newData = result;
							fireEvent(1);
						}
					}
				});
	}

	private void setRead(String type, long time) {
		sp().edit().putLong(type, time).apply();
		fireEvent(1);
	}

	public boolean haveData4BulletinState() {
		return newData.optLong("bulletin") > sp().getLong("bulletin", 0);
	}

	/** 咨询的最新时间 */
	public long getConsultTime() {
		return newData.optLong("consult");
	}

	/** 车辆咨询的最新时间 */
	public long getCarConsultTime() {
		return newData.optLong("car_consult");
	}

	public void setNewDataStateRead4Bulletin(long time) {
		setRead("bulletin", time);
	}

	public void setNewDataStateReadConsult(long time) {
		setRead("consult", time);
	}

	public void setNewDataStateRead4ConsultCar(long time) {
		setRead("car_consult", time);
	}

	public void setNewDataStateRead4EventLogs(long time) {
		setRead("event_logs", time);
	}
}
