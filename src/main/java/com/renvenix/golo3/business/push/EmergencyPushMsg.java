package com.renvenix.golo3.business.push;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * 紧急救援的状态推送：记录每个求助最新的动作和接单 id，事件 1 的参数为 (emergency_id, send_id, action)
 */
public class EmergencyPushMsg extends BasePushMsg {

	private final Map<String, String> actions = new HashMap<String, String>();

	public void putTypeStatus(String emergency_id, String action, String send_id) {
		synchronized (this) {
			actions.put(emergency_id, action);
		}
		putCount(emergency_id, emergency_id, send_id, action);
	}

	/** 该求助已经有人处理（收到过它的状态推送） */
	public synchronized boolean hasGrabEmergency(String emergency_id) {
		return actions.containsKey(emergency_id);
	}

	/**
	 * 取附近求助的最新状态（离线期间的推送），逐条按 putTypeStatus 记录
	 */
	public void getEmergencyNew(String lat, String lon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", lat);
		params.put("lon", lon);
		new JsonRequestInterface(ApplicationConfig.context) {
		}.request(InterfaceConfig.EMERGENCY_GET_NEW, false, params, null, new JsonRequestInterface.Parser<JSONArray>() {
			@Override
			public JSONArray parse(JSONMsg msg) {
				return msg.getJsonArray();
			}
		}, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				for (int i = 0; result != null && i < result.length(); i++) {
					try {
						putTypeStatus(result.getJSONObject(i).getString("emergency_id"),
								result.getJSONObject(i).optString("action", null),
								result.getJSONObject(i).optString("send_id", null));
					} catch (JSONException e) {
						// 跳过不完整的记录
					}
				}
			}
		});
	}
}
