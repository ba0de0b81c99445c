package message.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import message.business.MessageParameters;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;

/**
 * 当前用户的消息设置与轨迹共享记录（SharedPreferences）
 */
public class SharePreferenceMsgUtils {

	private static SharePreferenceMsgUtils instance;
	private final SharedPreferences sp;

	private SharePreferenceMsgUtils(Context context, String userId) {
		sp = context.getSharedPreferences("message_" + userId, Context.MODE_PRIVATE);
	}

	public static synchronized SharePreferenceMsgUtils getInstance() {
		if (instance == null) {
			instance = new SharePreferenceMsgUtils(ApplicationConfig.context, ApplicationConfig.getUserId());
		}
		return instance;
	}

	/** 退出登录时释放，下一个用户使用自己的文件 */
	public static synchronized void release() {
		instance = null;
	}

	private boolean get(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	private void save(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	private void save(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	// 小助手消息的通知设置
	public boolean getNotiAlarmSetting() {
		return get("noti_alarm", true);
	}

	public void saveNotiAlarmSetting(boolean on) {
		save("noti_alarm", on);
	}

	public boolean getNotiFenceSetting() {
		return get("noti_fence", true);
	}

	public void saveNotiFenceSetting(boolean on) {
		save("noti_fence", on);
	}

	public boolean getNotiTripSetting() {
		return get("noti_trip", true);
	}

	public void saveNotiTripSetting(boolean on) {
		save("noti_trip", on);
	}

	public boolean getNotiMySetting() {
		return get("noti_my", true);
	}

	public void saveNotiMySetting(boolean on) {
		save("noti_my", on);
	}

	// 小助手消息的语音播报设置
	public boolean getVoiceAlarmSetting() {
		return get("voice_alarm", true);
	}

	public void saveVoiceAlarmSetting(boolean on) {
		save("voice_alarm", on);
	}

	public boolean getVoiceFenceSetting() {
		return get("voice_fence", true);
	}

	public void saveVoiceFenceSetting(boolean on) {
		save("voice_fence", on);
	}

	public boolean getVoiceTripSetting() {
		return get("voice_trip", true);
	}

	public void saveVoiceTripSetting(boolean on) {
		save("voice_trip", on);
	}

	public boolean getVoiceMySetting() {
		return get("voice_my", true);
	}

	public void saveVoiceMySetting(boolean on) {
		save("voice_my", on);
	}

	/** 紧急求助未读数 */
	public int getEmyUnReadMessage() {
		return sp.getInt("emy_unread", 0);
	}

	public void setEmyUnReadMeg(int count) {
		sp.edit().putInt("emy_unread", count).apply();
	}

	/** 远程诊断请求（用户id+房间id） */
	public void putRemoterequestString(String key, String value) {
		save("remote_" + key, value);
	}

	/** 群里最后一条车队通知 */
	public void saveLastCarGroupNoti(String gid, String text) {
		save("car_group_noti_" + gid, text);
	}

	/** 账户余额 */
	public void setAmount(String amount) {
		save("amount", amount);
	}

	// 轨迹共享

	/** 房间内共享过轨迹的成员："用户id-状态,用户id-状态" */
	public String getLaneTrackUsers(String roomId) {
		return sp.getString("lt_users_" + roomId, "");
	}

	/** 记录成员在房间内的共享状态，并更新正在共享的房间 */
	public void saveLaneTrackUsersIDbyRoomId(String roomId, String userId, String status, long time,
			MessageParameters.Type chatType) {
		StringBuilder users = new StringBuilder();
		boolean anyShare = "1".equals(status);
		for (String entry : getLaneTrackUsers(roomId).split(",")) {
			if (entry.length() == 0 || entry.split("-")[0].equals(userId)) {
				continue;
			}
			users.append(entry).append(',');
			anyShare |= entry.endsWith("-1");
		}
		users.append(userId).append('-').append(status);
		save("lt_users_" + roomId, users.toString());
		LaneTrackInfo info = selectSharetrackWithRoomID(roomId, userId);
		if (info == null) {
			info = new LaneTrackInfo();
		}
		info.setShareStatus(status);
		saveLaneTrackUserByLaneTrackInfo(info, roomId, userId);
		saveAllSharedLaneTrackUserInfo(roomId, anyShare ? "1" : "0", chatType, time);
	}

	/** 记录房间是否有人在共享（1是），getAllSharedLaneTrackUserInfo列出 */
	public void saveAllSharedLaneTrackUserInfo(String roomId, String status, MessageParameters.Type chatType, long time) {
		JSONObject rooms = sharedRooms();
		try {
			if ("1".equals(status)) {
				rooms.put(roomId, new JSONObject().put("type", chatType.name()).put("time", time));
			} else {
				rooms.remove(roomId);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		save("lt_shared_rooms", rooms.toString());
	}

	private JSONObject sharedRooms() {
		try {
			return new JSONObject(sp.getString("lt_shared_rooms", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** 有人在共享轨迹的房间 */
	public List<SharedTrackUserInfo> getAllSharedLaneTrackUserInfo() {
		List<SharedTrackUserInfo> list = new ArrayList<SharedTrackUserInfo>();
		JSONObject rooms = sharedRooms();
		Iterator<String> keys = rooms.keys();
		while (keys.hasNext()) {
			String room = keys.next();
			JSONObject o = rooms.optJSONObject(room);
			SharedTrackUserInfo info = new SharedTrackUserInfo();
			info.setUserId(room);
			info.setChatType(o.optString("type"));
			info.setTime(o.optLong("time"));
			list.add(info);
		}
		return list;
	}

	/** 保存成员的共享信息 */
	public void saveLaneTrackUserByLaneTrackInfo(LaneTrackInfo info, String roomId, String userId) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("sharestatus", info.getShareStatus());
		m.put("sn", info.getSn());
		m.put("trackid", info.getTrackId());
		m.put("starttime", info.getStarttime());
		save("lt_info_" + roomId + "_" + userId, new JSONObject(m).toString());
	}

	/** 邀请消息中一个成员的共享信息（member、sharestatus、sn、trackid、starttime） */
	public void saveinviteLaneTrackUser(JSONObject member, String roomId) {
		save("lt_info_" + roomId + "_" + member.optString("member"), member.toString());
	}

	/** 成员在房间内的共享信息，没有记录时为null */
	public LaneTrackInfo selectSharetrackWithRoomID(String roomId, String userId) {
		String s = sp.getString("lt_info_" + roomId + "_" + userId, null);
		if (s == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(s);
			LaneTrackInfo info = new LaneTrackInfo();
			info.setUserId(userId);
			info.setShareStatus(o.optString("sharestatus", "0"));
			info.setSn(!o.isNull("sn") ? o.optString("sn") : null);
			info.setTrackId(!o.isNull("trackid") ? o.optString("trackid") : null);
			info.setStarttime(!o.isNull("starttime") ? o.optString("starttime") : null);
			return info;
		} catch (JSONException e) {
			return null;
		}
	}
}
