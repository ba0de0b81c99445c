package com.renvenix.golo3.interfaces.im.group.model;

import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车群统计（车况报告、提醒、行程）或小助手消息的一项。content是该项的JSON，getter按键名读取：
 * user_id、nick_name、sex、role、face_url、car_logo、record_car_logo、plate_num、car_no、serial_no、
 * report_name、report_url、remark、alarm_msg（小助手的提醒文字）、trip_id、start_addr、end_addr、start_time、end_time（秒）、
 * mileage、cost_time、cost_oil、avg_cost_oil、speed、event_id、event_name、group_name、is_leader、label、
 * direction、location、lat、lon、report_count、remind_count、trip_count（逗号分隔的各项次数）、attitudes、comments
 */
public class CarGroupShareEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content = "{}";
	private long create_time;
	private String data_id;
	private transient JSONObject object;

	private JSONObject jsonObject() {
		if (object == null) {
			try {
				object = new JSONObject(content);
			} catch (Exception e) {
				object = new JSONObject();
			}
		}
		return object;
	}

	private String stringOrNull(String key) {
		return jsonObject().has(key) && !jsonObject().isNull(key) ? jsonObject().optString(key) : null;
	}

	private String[] counts(String key) {
		String s = stringOrNull(key);
		return s == null ? new String[0] : s.split(",");
	}

	public void setContent(String content) {
		this.content = content;
		this.object = null;
	}

	public String getContent() {
		return content;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	/** 小助手消息的字段 */
	public String getLittleHelpJsonValue(String key) {
		return stringOrNull(key);
	}

	public String getContentStr() {
		String content = stringOrNull("content");
		return content != null ? content : stringOrNull("alarm_msg");
	}

	public String getUser_id() {
		return stringOrNull("user_id");
	}

	public String getNickName() {
		return stringOrNull("nick_name");
	}

	public String getSex() {
		return stringOrNull("sex");
	}

	public String getRole() {
		return stringOrNull("role");
	}

	public String getFaceUrl() {
		return stringOrNull("face_url");
	}

	public String getCarLogo() {
		return stringOrNull("car_logo");
	}

	public String getRecordCarLogo() {
		return stringOrNull("record_car_logo");
	}

	public String getPlateNum() {
		return stringOrNull("plate_num");
	}

	public String getCarNo() {
		return stringOrNull("car_no");
	}

	public String getSerNo() {
		return stringOrNull("serial_no");
	}

	public String getCarSerNum() {
		return stringOrNull("serial_no");
	}

	public String getReportName() {
		return stringOrNull("report_name");
	}

	public String getReportUrl() {
		return stringOrNull("report_url");
	}

	public String getAlarmRemark() {
		return stringOrNull("remark");
	}

	public String getRemind() {
		return stringOrNull("alarm_msg");
	}

	public String getTripId() {
		return stringOrNull("trip_id");
	}

	public String getStartAddr() {
		return stringOrNull("start_addr");
	}

	public String getEndAddr() {
		return stringOrNull("end_addr");
	}

	/** 毫秒 */
	public long getStartDate() {
		return jsonObject().optLong("start_time") * 1000;
	}

	public long getEndDate() {
		return jsonObject().optLong("end_time") * 1000;
	}

	/** 里程（公里） */
	public double allTrip() {
		return jsonObject().optDouble("mileage", 0);
	}

	/** 分钟 */
	public long getCostTime() {
		return jsonObject().optLong("cost_time");
	}

	public double getCostOil() {
		return jsonObject().optDouble("cost_oil", 0);
	}

	public double getAvgCostOil() {
		return jsonObject().optDouble("avg_cost_oil", 0);
	}

	public double getSpeed() {
		return jsonObject().optDouble("speed", 0);
	}

	public String getEventId() {
		return stringOrNull("event_id");
	}

	public String getEventName() {
		return stringOrNull("event_name");
	}

	public String getGroup_name() {
		return stringOrNull("group_name");
	}

	public String getIsLeader() {
		return stringOrNull("is_leader");
	}

	public String getLabel() {
		return stringOrNull("label");
	}

	public String getDirection() {
		return stringOrNull("direction");
	}

	public String getLocation() {
		return stringOrNull("location");
	}

	public LcLatlng getLcLatlng() {
		return new LcLatlng(jsonObject().optString("lat", "0"), jsonObject().optString("lon", "0"));
	}

	/** 一个月内各类车况报告的次数 */
	public String[] getReportOnMonthCountInfo() {
		return counts("report_count");
	}

	/** 一个月内各类提醒的次数 */
	public String[] getRemindOneMonthCountInfo() {
		return counts("remind_count");
	}

	/** 一个月内的行程统计 */
	public String[] getTripOneMonthCountInfo() {
		return counts("trip_count");
	}

	public List<JSONObject> getAttitudesList() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = jsonObject().optJSONArray("attitudes");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** 加入一条表态{uid,type}（本地，回复成功后） */
	public void addAttitude(JSONObject attitude) {
		append("attitudes", attitude);
	}

	/** 加入一条评论{uid,nick_name,to_uid,to_nick_name,content,created}（本地，回复成功后） */
	public void addComment(JSONObject comment) {
		append("comments", comment);
	}

	private void append(String key, JSONObject item) {
		JSONArray array = jsonObject().optJSONArray(key);
		try {
			if (array == null) {
				array = new JSONArray();
				jsonObject().put(key, array);
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		array.put(item);
		content = jsonObject().toString();
	}

	public List<CommentInfo> getCommentEntities() {
		return comments(jsonObject().optJSONArray("comments"));
	}

	/** 评论：uid、nick_name、to_uid、to_nick_name、content、created（秒）；userJson、toUserJson为{uid,nick_name} */
	public static List<CommentInfo> comments(JSONArray array) {
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject c = array.optJSONObject(i);
			CommentInfo info = new CommentInfo();
			info.setUid(c.optString("uid"));
			info.setUserNickName(c.optString("nick_name"));
			info.setTo_uid(c.optString("to_uid", null));
			info.setToUserNickName(c.optString("to_nick_name", null));
			info.setContent(c.optString("content"));
			info.setCreated(c.optLong("created") * 1000);
			info.setUserJson(user(c.optString("uid"), c.optString("nick_name")));
			if (c.has("to_uid")) {
				info.setToUserJson(user(c.optString("to_uid"), c.optString("to_nick_name")));
			}
			list.add(info);
		}
		return list;
	}

	private static String user(String uid, String nickName) {
		JSONObject user = new JSONObject();
		try {
			user.put("uid", uid);
			user.put("nick_name", nickName);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return user.toString();
	}
}
