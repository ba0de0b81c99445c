package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 紧急救援接口：求助单列表（与我相关的、附近新的）、附近的救援者、加赏金、抢单、抢单者列表、接受抢单、求助结果。
 * 回复 data 的字段名与数据实体相同。
 */
public class EmergencyInterface extends MapBaseInterface {

	public EmergencyInterface(Context context) {
		super(context);
	}

	/** 与我相关的求助单，params：page、size、status */
	public void getEmergencyMy(Map<String, String> params, HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		request(InterfaceConfig.EMERGENCY_MY, false, params, emergencyListParser, callBack);
	}

	/** 附近待抢的求助单，params：lon、lat、page、size */
	public void getEmergencyNew(Map<String, String> params, HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		request(InterfaceConfig.EMERGENCY_NEW, false, params, emergencyListParser, callBack);
	}

	/** 求助者附近的救援者，按类别（businesses、techs、golos）分组 */
	public void getEmergencyPublic(String lon, String lat,
			HttpResponseEntityCallBack<Map<String, EmergencyListInfo>> callBack) {
		request(InterfaceConfig.EMERGENCY_PUBLIC, false, params("lon", lon, "lat", lat),
				new Parser<Map<String, EmergencyListInfo>>() {
					@Override
					public Map<String, EmergencyListInfo> parse(JSONMsg msg) {
						Map<String, EmergencyListInfo> map = JSON.parseObject(msg.getData(),
								new TypeReference<Map<String, EmergencyListInfo>>() {
								});
						for (EmergencyListInfo list : map.values()) {
							List<LcLatlng> points = new ArrayList<LcLatlng>();
							if (list.getInfos() != null) {
								for (EmergencyInfo info : list.getInfos()) {
									points.add(new LcLatlng(info.getLat(), info.getLon()));
								}
							}
							list.setPoints(points);
						}
						return map;
					}
				}, callBack);
	}

	/** 提高悬赏金额（money 为新的金额），type "1" 为金额不变重新求助 */
	public void addMoney(String emergencyId, int money, String type, HttpResponseEntityCallBack<EmergencyInfo> callBack) {
		request(InterfaceConfig.EMERGENCY_ADD_MONEY, true, params("id", emergencyId, "money", String.valueOf(money), "type", type),
				new Parser<EmergencyInfo>() {
					@Override
					public EmergencyInfo parse(JSONMsg msg) {
						return JSON.parseObject(msg.getData(), EmergencyInfo.class);
					}
				}, callBack);
	}

	/** 求助单（ids 逗号分隔）及其抢单者；readMsg 为要标记已读的消息 */
	public void getGrabUsers(String ids, String readMsg, HttpResponseEntityCallBack<List<EmergencyMy>> callBack) {
		request(InterfaceConfig.EMERGENCY_GRAB_USERS, false, params("ids", ids, "read_msg", readMsg), emergencyListParser,
				callBack);
	}

	/** 求助者接受一个抢单者，回复更新后的抢单者 */
	public void acceptGrab(String emergencyId, String userId, HttpResponseEntityCallBack<EmergencyUserInfo> callBack) {
		request(InterfaceConfig.EMERGENCY_ACCEPT_GRAB, true, params("id", emergencyId, "user_id", userId),
				new Parser<EmergencyUserInfo>() {
					@Override
					public EmergencyUserInfo parse(JSONMsg msg) {
						return JSON.parseObject(msg.getData(), EmergencyUserInfo.class);
					}
				}, callBack);
	}

	/** 响应了这些求助单（ids 逗号分隔）的用户 */
	public void getAcceptMessage(String ids, HttpResponseEntityCallBack<List<EmergencyUserInfo>> callBack) {
		request(InterfaceConfig.EMERGENCY_ACCEPT_MESSAGE, false, params("ids", ids), new Parser<List<EmergencyUserInfo>>() {
			@Override
			public List<EmergencyUserInfo> parse(JSONMsg msg) {
				return JSON.parseArray(msg.getData(), EmergencyUserInfo.class);
			}
		}, callBack);
	}

	/** 抢单：求助单 id、求助者 id、抢单者的位置等（JSON 文本） */
	public void grabOrder(String emergencyId, String userId, String extra, HttpResponseEntityCallBack<ReceiverEmergency> callBack) {
		request(InterfaceConfig.EMERGENCY_GRAB_ORDER, true, params("id", emergencyId, "user_id", userId, "extra", extra),
				new Parser<ReceiverEmergency>() {
					@Override
					public ReceiverEmergency parse(JSONMsg msg) {
						return JSON.parseObject(msg.getData(), ReceiverEmergency.class);
					}
				}, callBack);
	}

	/** 求助单的状态（文本，"2" 为已被抢） */
	public void findResultByEmergencyId(String emergencyId, HttpResponseEntityCallBack<String> callBack) {
		request(InterfaceConfig.EMERGENCY_RESULT, false, params("id", emergencyId), new Parser<String>() {
			@Override
			public String parse(JSONMsg msg) {
				return msg.getData();
			}
		}, callBack);
	}

	/** 评价求助单的服务者：total 1 到 5，attitude、skill、serve 各 1 到 3 */
	public void addReviews(String targetId, String holderId, String roles, String orderId, String type, int total,
			int attitude, int skill, int serve, String content, HttpResponseCallBack callBack) {
		request(InterfaceConfig.EMERGENCY_REVIEW, true, params("target_id", targetId, "holder_id", holderId, "roles", roles,
				"order_id", orderId, "type", type, "total", String.valueOf(total), "attitude", String.valueOf(attitude), "skill",
				String.valueOf(skill), "serve", String.valueOf(serve), "content", content), callBack);
	}

	private final Parser<List<EmergencyMy>> emergencyListParser = new Parser<List<EmergencyMy>>() {
		@Override
		public List<EmergencyMy> parse(JSONMsg msg) {
			return JSON.parseArray(msg.getData(), EmergencyMy.class);
		}
	};
}
