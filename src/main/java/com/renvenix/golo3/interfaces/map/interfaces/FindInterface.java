package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.util.List;
import java.util.Map;

/**
 * 发现接口：附近的人（type 0 车主，1 技师，2 商家）、附近的车、在路上的好友。回复 data 为数组，字段名与数据实体相同。
 */
public class FindInterface extends MapBaseInterface {

	public FindInterface(Context context) {
		super(context);
	}

	/** params：lon、lat、type、sex、dis、page、size */
	public void getNearbyUsers(Map<String, String> params, HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		request(InterfaceConfig.FIND_NEARBY_USERS, false, params, nearbyParser, callBack);
	}

	/** params：lon、lat、sex、dis、page、size */
	public void getNearbyCars(Map<String, String> params, HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		request(InterfaceConfig.FIND_NEARBY_CARS, false, params, nearbyParser, callBack);
	}

	/** params：lon、lat，或 user_list（逗号分隔的好友 id），或 sn（一辆车） */
	public void getGoloOnroadFriends(Map<String, String> params,
			HttpResponseEntityCallBack<List<LBSOnroadUserInfo>> callBack) {
		request(InterfaceConfig.FIND_ONROAD_FRIENDS, false, params, new Parser<List<LBSOnroadUserInfo>>() {
			@Override
			public List<LBSOnroadUserInfo> parse(JSONMsg msg) {
				return JSON.parseArray(msg.getData(), LBSOnroadUserInfo.class);
			}
		}, callBack);
	}

	private final Parser<List<LBSNearByUserInfo>> nearbyParser = new Parser<List<LBSNearByUserInfo>>() {
		@Override
		public List<LBSNearByUserInfo> parse(JSONMsg msg) {
			return JSON.parseArray(msg.getData(), LBSNearByUserInfo.class);
		}
	};
}
