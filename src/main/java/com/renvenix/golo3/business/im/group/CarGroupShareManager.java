package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车群统计与分享：按类型（3车况报告、4提醒、5行程、6留言）缓存按天和按月的列表，提醒统计，新消息。
 * 事件：1 列表已取回（参数为头部统计JSON或null），4 列表有变化，5 新消息列表，17 删除后
 */
public class CarGroupShareManager extends PropertyObservable {

	public static final int LIST_LOADED = 1;
	public static final int LIST_CHANGED = 4;
	public static final int NEW_MSG = 5;
	public static final int DELETED = 17;

	private static final int PAGE = 20;

	/** 当天的列表取完了，再加载时应换到前一天 */
	public boolean nextDate = false;

	private final Map<Integer, List<CarGroupShareEntity>> dayData = new HashMap<Integer, List<CarGroupShareEntity>>();
	private final Map<Integer, List<CarGroupShareEntity>> monthData = new HashMap<Integer, List<CarGroupShareEntity>>();
	private List<CarGroupShareEntity> newMsgData = new ArrayList<CarGroupShareEntity>();
	/** 提醒统计，键为提醒类型 */
	private final Map<String, List<Statistics>> remindStatistics = new HashMap<String, List<Statistics>>();

	/** 提醒统计中的一类：名字、次数和涉及的成员 */
	public static class Statistics {
		public String name;
		public int count;
		public List<UserInfo> userInfos = new ArrayList<UserInfo>();

		public int getCount() {
			return count;
		}
	}

	/** 提醒统计中的一个成员 */
	public static class UserInfo {
		public String userId;
		public String nick_name;
		public String car_num;
		public String count;
		public boolean sex;
		public String faceUrl;
		public String role;
		public String car_logo;
	}

	private CarGroupShareInterfaces interfaces() {
		return new CarGroupShareInterfaces(ApplicationConfig.context);
	}

	private static List<CarGroupShareEntity> parse(JSONArray array) {
		List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			CarGroupShareEntity entity = new CarGroupShareEntity();
			entity.setContent(item.toString());
			entity.setData_id(item.optString("id"));
			entity.setCreate_time(item.optLong("created") * 1000);
			list.add(entity);
		}
		return list;
	}

	private static List<CarGroupShareEntity> listOf(Map<Integer, List<CarGroupShareEntity>> map, int type) {
		List<CarGroupShareEntity> list = map.get(type);
		if (list == null) {
			list = new ArrayList<CarGroupShareEntity>();
			map.put(type, list);
		}
		return list;
	}

	/** 列表接口的回复：data为{"count":{头部统计},"list":[...]}，或直接为数组 */
	private HttpResponseEntityCallBack<JSONObject> listCallBack(final Map<Integer, List<CarGroupShareEntity>> map,
			final int type, final boolean refresh, final boolean byDay) {
		return new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONObject data) {
				List<CarGroupShareEntity> items = parse(data == null ? null : data.optJSONArray("list"));
				List<CarGroupShareEntity> list = listOf(map, type);
				if (refresh) {
					list.clear();
				}
				list.addAll(items);
				if (byDay) {
					nextDate = items.size() < PAGE;
				}
				fireEvent(refresh ? LIST_LOADED : LIST_CHANGED, data == null ? null : data.optJSONObject("count"));
			}
		};
	}

	/** 某天的统计（参数plant_type、gid、date，可选type、type_id） */
	public void getCarGroupShareEntitiesByDay(Map<String, String> params, boolean isRefresh) {
		int type = Integer.parseInt(params.get("plant_type"));
		params.put("offset", String.valueOf(isRefresh ? 0 : listOf(dayData, type).size()));
		params.put("length", String.valueOf(PAGE));
		interfaces().getCarGroupShareData4Type(type, params, listCallBack(dayData, type, isRefresh, true));
	}

	/** 某月的统计 */
	public void getCarGroupShareEntitiesByMouth(int type, String gid, String month, boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("date", month);
		interfaces().getCarGroupShareData4Type2Month(type, params, listCallBack(monthData, type, isRefresh, false));
	}

	/** 某月的提醒 */
	public void getRemindMonth4Group(String gid, String month, boolean isRefresh) {
		getCarGroupShareEntitiesByMouth(4, gid, month, isRefresh);
	}

	/** 群留言（type 6）等按时间倒序分页的列表 */
	public void getCarGroupShareEntities(final int type, String gid, final boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("offset", String.valueOf(isRefresh ? 0 : listOf(dayData, type).size()));
		params.put("length", String.valueOf(PAGE));
		interfaces().post(InterfaceConfig.GROUP_MESSAGE_BOARD_GET, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				List<CarGroupShareEntity> list = listOf(dayData, type);
				if (isRefresh) {
					list.clear();
				}
				if (result != null && result.getJsonArray() != null) {
					list.addAll(parse(result.getJsonArray()));
				}
				fireEvent(isRefresh ? LIST_LOADED : LIST_CHANGED);
			}
		});
	}

	/** 新消息（参数ring等） */
	public void getNewMsg(Map<String, String> params) {
		interfaces().post(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
				newMsgData = parse(result == null ? null : result.getJsonArray());
				fireEvent(NEW_MSG);
			}
		});
	}

	public List<CarGroupShareEntity> getNewMsgCarGroupShareEntities() {
		return newMsgData;
	}

	/** 删除自己的一条（留言等） */
	public void deleteCarGroupShareData(final int type, final CarGroupShareEntity entity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", entity.getData_id());
		interfaces().deleteCarGroupShareData(params, new HttpResponseCallBack() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg) {
				if (state == 4 && code == 0) {
					listOf(dayData, type).remove(entity);
				}
				fireEvent(DELETED);
			}
		});
	}

	public List<CarGroupShareEntity> getLocalCarGroupShareEntities4Type(int type) {
		return dayData.get(type);
	}

	public List<CarGroupShareEntity> getLocalCarGroupShareEntities4TypeAndMonth(int type) {
		return monthData.get(type);
	}

	/** 按月列表中属于某月（yyyy-MM）的项 */
	public List<CarGroupShareEntity> getCarGroupShareEntities4Month(String month, int type) {
		List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US);
		for (CarGroupShareEntity entity : listOf(monthData, type)) {
			if (format.format(new java.util.Date(entity.getCreate_time())).equals(month)) {
				list.add(entity);
			}
		}
		return list;
	}

	public void setData4Type(int type, List<CarGroupShareEntity> list) {
		dayData.put(type, list);
	}

	/** 换日期：清掉按天的缓存 */
	public void resetTimeAndData(int type) {
		dayData.remove(type);
	}

	public void resetMonthAndData(int type) {
		monthData.remove(type);
	}

	public void clear() {
		dayData.clear();
		nextDate = false;
	}

	public void onDestory() {
		dayData.clear();
		monthData.clear();
		newMsgData = new ArrayList<CarGroupShareEntity>();
	}

	/** 次数数组中空项按0 */
	public String[] countInfoArray(String[] info) {
		String[] out = new String[info == null ? 0 : info.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = info[i] == null || info[i].length() == 0 ? "0" : info[i];
		}
		return out;
	}

	/** 提醒统计（参数gid、month、type、lan），data为[{name,count,users:[{user_id,nick_name,car_num,count,sex,face_url,role,car_logo}]}] */
	public void getRemindStatistics(final Map<String, String> params) {
		interfaces().getRemindStatistics(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONObject data) {
				List<Statistics> list = new ArrayList<Statistics>();
				JSONArray array = data == null ? null : data.optJSONArray("list");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					Statistics s = new Statistics();
					s.name = o.optString("name");
					s.count = o.optInt("count");
					JSONArray users = o.optJSONArray("users");
					for (int j = 0; users != null && j < users.length(); j++) {
						JSONObject u = users.optJSONObject(j);
						UserInfo info = new UserInfo();
						info.userId = u.optString("user_id");
						info.nick_name = u.optString("nick_name");
						info.car_num = u.optString("car_num");
						info.count = u.optString("count");
						info.sex = "1".equals(u.optString("sex"));
						info.faceUrl = u.optString("face_url", null);
						info.role = u.optString("role", "0");
						info.car_logo = u.optString("car_logo", null);
						s.userInfos.add(info);
					}
					list.add(s);
				}
				remindStatistics.put(params.get("type"), list);
				fireEvent(LIST_LOADED);
			}
		});
	}

	public List<Statistics> getRemindStatistics4Type(String type) {
		return remindStatistics.get(type);
	}

	public void clearRemindReportData() {
		remindStatistics.clear();
	}

	/** 饼图的各块名字 */
	public List<String[]> getTitles(String type) {
		List<Statistics> list = remindStatistics.get(type);
		String[] names = new String[list == null ? 0 : list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		List<String[]> titles = new ArrayList<String[]>();
		titles.add(names);
		return titles;
	}

	/** 饼图的各块数值 */
	public List<double[]> getDoubles(String type) {
		List<Statistics> list = remindStatistics.get(type);
		double[] values = new double[list == null ? 0 : list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i).count;
		}
		List<double[]> doubles = new ArrayList<double[]>();
		doubles.add(values);
		return doubles;
	}

	/** 饼图中间的总数 */
	public String[] getTotal(String type) {
		List<Statistics> list = remindStatistics.get(type);
		if (list == null || list.isEmpty()) {
			return new String[0];
		}
		int total = 0;
		for (Statistics s : list) {
			total += s.count;
		}
		return new String[] { String.valueOf(total) };
	}
}
