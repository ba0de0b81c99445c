package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 紧急救援业务（单例，Singlton 取得）。结果以事件通知，args[0] 为 "suc"、"nothing"（没有数据）或 "fail"，args[1] 为数据：
 * 0 附近的救援者 Map&lt;String, EmergencyListInfo&gt;，4 附近待抢的求助单 List&lt;EmergencyMy&gt;，5 加赏金 EmergencyInfo，
 * 6 抢单 ReceiverEmergency，23 求助单和抢单者 List&lt;EmergencyMy&gt;，24 接受抢单 EmergencyUserInfo，
 * 25 响应者 List&lt;EmergencyUserInfo&gt;。其他事件由别处直接发出：3 登录后刷新，8 求助推送，16/32/33 订单状态变化。
 */
public class EmergencyLogic extends PropertyObservable {

	public static final int EMERGENCY_PUBLIC = 0;
	public static final int EMERGENCY_NEW = 4;
	public static final int ADD_MONEY = 5;
	public static final int GRAB_ORDER = 6;
	public static final int GRAB_USERS = 23;
	public static final int ACCEPT_GRAB = 24;
	public static final int ACCEPT_MESSAGE = 25;

	private final EmergencyInterface emergencyInterface = new EmergencyInterface(ApplicationConfig.context);

	/** 把接口回复转成事件：有数据为 "suc"，收到回复但没有数据为 "nothing"，请求失败为 "fail" */
	private <T> HttpResponseEntityCallBack<T> toEvent(final int event) {
		return new HttpResponseEntityCallBack<T>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, T result) {
				if (stateCode == 4 && result != null && !(result instanceof List && ((List<?>) result).isEmpty())
						&& !(result instanceof Map && ((Map<?, ?>) result).isEmpty())) {
					fireEvent(event, "suc", result);
				} else if (stateCode == 4) {
					fireEvent(event, "nothing", code);
				} else {
					fireEvent(event, "fail", code);
				}
			}
		};
	}

	/** 求助者附近的救援者（经度、纬度） */
	public void getEmergencyPublic(String lon, String lat) {
		emergencyInterface.getEmergencyPublic(lon, lat, this.<Map<String, EmergencyListInfo>>toEvent(EMERGENCY_PUBLIC));
	}

	/** 附近待抢的求助单，params 至少有 lon、lat */
	public void getEmergencyNew(Map<String, String> params, int page, int size) {
		Map<String, String> map = new HashMap<String, String>(params);
		map.put("page", String.valueOf(page));
		map.put("size", String.valueOf(size));
		emergencyInterface.getEmergencyNew(map, this.<List<EmergencyMy>>toEvent(EMERGENCY_NEW));
	}

	/**
	 * 提高悬赏到 money（type "1" 为金额不变重新求助），结果以事件 5 通知。最后一个参数调用方都传 true，这里不用
	 */
	public void addMoney(String emergencyId, int money, String type, boolean restart) {
		emergencyInterface.addMoney(emergencyId, money, type, this.<EmergencyInfo>toEvent(ADD_MONEY));
	}

	/** 抢单，extra 为抢单者的位置等（JSON 文本） */
	public void grabOrder(String emergencyId, String userId, String extra) {
		emergencyInterface.grabOrder(emergencyId, userId, extra, this.<ReceiverEmergency>toEvent(GRAB_ORDER));
	}

	/** 求助单（ids 逗号分隔）和它们的抢单者 */
	public void getGrabUsers(String ids, String readMsg) {
		emergencyInterface.getGrabUsers(ids, readMsg, this.<List<EmergencyMy>>toEvent(GRAB_USERS));
	}

	/** 接受一个抢单者 */
	public void acceptGrab(EmergencyUserInfo userInfo) {
		emergencyInterface.acceptGrab(userInfo.getEmergency_id(), userInfo.getUser_id(),
				this.<EmergencyUserInfo>toEvent(ACCEPT_GRAB));
	}

	/** 响应了这些求助单的用户 */
	public void getAcceptMessage(String ids) {
		emergencyInterface.getAcceptMessage(ids, this.<List<EmergencyUserInfo>>toEvent(ACCEPT_MESSAGE));
	}
}
