package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车群广场（type 1，所有车群的分享）和车群空间（type 2，一个群的分享）：列表、新消息、搜索、发布。
 * 事件：1 刷新完成，2 加载更多完成，3 新消息，4 搜索结果（参数为列表），5 列表有变化，6 发布结果（参数为返回码字符串）
 */
public class CarGroupSquareLogic extends PropertyObservable {

	public static final int REFRESHED = 1;
	public static final int LOADED_MORE = 2;
	public static final int NEW_MSG = 3;
	public static final int SEARCHED = 4;
	public static final int PUBLISHED = 6;

	private static final int PAGE = 20;

	private final Map<Integer, List<ListAbleEntity>> data = new HashMap<Integer, List<ListAbleEntity>>();
	private List<ListAbleEntity> newMsgList = new ArrayList<ListAbleEntity>();

	private CarGroupShareInterfaces interfaces() {
		return new CarGroupShareInterfaces(ApplicationConfig.context);
	}

	private static List<ListAbleEntity> parse(JSONArray array) {
		List<ListAbleEntity> list = new ArrayList<ListAbleEntity>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(new ListAbleEntity(o));
			}
		}
		return list;
	}

	public List<ListAbleEntity> getData(int type) {
		List<ListAbleEntity> list = data.get(type);
		if (list == null) {
			list = new ArrayList<ListAbleEntity>();
			data.put(type, list);
		}
		return list;
	}

	public void resetData(int type) {
		data.remove(type);
	}

	/** 刷新（refresh）或加载下一页；type 2时groupId为群 */
	public void getCarGroupSquareList(final int type, final boolean refresh, String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(refresh ? 0 : getData(type).size()));
		params.put("length", String.valueOf(PAGE));
		String key = InterfaceConfig.CAR_GROUP_ZONE;
		if (type == 2) {
			params.put("gid", groupId);
			key = InterfaceConfig.CAR_GROUP_PHOTO_GET;
		}
		interfaces().post(key, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				List<ListAbleEntity> list = getData(type);
				if (state != 4 || code != 0) {
					fireEvent(refresh ? REFRESHED : LOADED_MORE);
					return;
				}
				if (refresh) {
					list.clear();
				}
				list.addAll(parse(result == null ? null : result.getJsonArray()));
				fireEvent(refresh ? REFRESHED : LOADED_MORE);
			}
		});
	}

	/** 新消息（参数ring，空间时有group_id） */
	public void getNewMsg(int type, Map<String, String> params) {
		interfaces().post(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				newMsgList = parse(result == null ? null : result.getJsonArray());
				fireEvent(NEW_MSG);
			}
		});
	}

	public List<ListAbleEntity> getNewMsgList() {
		return newMsgList;
	}

	/** 搜索广场（keyword或筛选条件），结果作为参数发出 */
	public void getSearchSquareList(Map<String, String> params) {
		interfaces().post(InterfaceConfig.CAR_GROUP_ZONE, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				fireEvent(SEARCHED, parse(result == null ? null : result.getJsonArray()));
			}
		});
	}

	/** 发布到车群空间（gid、content、imgs、voice、addr、lat、lon） */
	public void publishData(Map<String, String> params) {
		interfaces().publishSharedInfo(1, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONObject result) {
				fireEvent(PUBLISHED, state == 4 ? String.valueOf(code) : "-1");
			}
		});
	}

	/** 只监听一个事件 */
	public void setListener(int event, PropertyListener listener) {
		addListener(listener, event);
	}
}
