package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在路上的好友。结果以事件 1 通知：args[0] 为 "suc"（args[1] 为 List&lt;LBSOnroadUserInfo&gt;）、"empty" 或 "fail"。
 */
public class FindOnroadLogic extends PropertyObservable {

	private final FindInterface findInterface;
	private LocationResult mResult;
	/** 每次 getFriends 或 destory 加一，较早请求的回复不再通知 */
	private int requestId;

	public FindOnroadLogic(Context context) {
		findInterface = new FindInterface(context);
	}

	/** 我的位置，查询附近在路上的好友时带上 */
	public void setmResult(LocationResult result) {
		mResult = result;
	}

	/** params 为空时查附近的好友，有 user_list 时查指定的好友 */
	public void getFriends(Map<String, String> params) {
		final int id = ++requestId;
		Map<String, String> map = new HashMap<String, String>(params);
		if (mResult != null && mResult.getLclatlng() != null) {
			map.put("lat", String.valueOf(mResult.getLclatlng().latitude));
			map.put("lon", String.valueOf(mResult.getLclatlng().longitude));
		}
		findInterface.getGoloOnroadFriends(map, new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<LBSOnroadUserInfo> result) {
				if (id != requestId) {
					return;
				}
				if (stateCode == 4 && result != null && !result.isEmpty()) {
					fireEvent(1, "suc", result);
				} else {
					fireEvent(1, stateCode == 4 ? "empty" : "fail");
				}
			}
		});
	}

	/** 不再通知进行中的查询 */
	public void destory() {
		requestId++;
	}
}
