package com.renvenix.golo3.interfaces.event.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.JsonRequestInterface;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动（车群活动、商机）接口：热门活动，以及活动、报名人员、评论的解析。
 * 活动的其他请求由 ActivityLogic 通过 request 发送。
 */
public class ActivityInterfaces extends JsonRequestInterface {

	public ActivityInterfaces(Context context) {
		super(context);
	}

	/** 附近的热门活动（params：lat、lon、model_id 等），返回活动数组 */
	public void getHotEvents(Map<String, String> params, HttpResponseEntityCallBack<JSONArray> callBack) {
		request(InterfaceConfig.EVENT_GET_HOT, false, params, null, new Parser<JSONArray>() {
			@Override
			public JSONArray parse(JSONMsg msg) {
				return msg.getJsonArray();
			}
		}, callBack);
	}

	/** 用户：字段同名，另有 face_url、face_thumb */
	public static UserInfo parseUser(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserInfo user = fill(json, new UserInfo());
		user.setRole(json.optString("roles", null));
		user.setUserFace(face(json));
		return user;
	}

	private static UserFace face(JSONObject json) {
		UserFace face = new UserFace();
		face.setFace_url(json.optString("face_url", null));
		face.setThumb_url(json.optString("face_thumb", null));
		return face;
	}

	/** 评论：字段同名，image 为图片列表，user、to_user 为评论人和被回复人 */
	public static EventCommentInfo parseComment(JSONObject json) {
		EventCommentInfo comment = fill(json, new EventCommentInfo());
		comment.setImage(stringLists(json.optJSONArray("image")));
		comment.setUserInfo(parseUser(json.optJSONObject("user")));
		comment.setToUserInfo(parseUser(json.optJSONObject("to_user")));
		return comment;
	}

	/** 报名人员或分享的车辆：字段同名，comment 为其留言 */
	public static EventUserInfo parseEventUser(JSONObject json) {
		EventUserInfo user = fill(json, new EventUserInfo());
		user.setUserFace(face(json));
		JSONObject comment = json.optJSONObject("comment");
		if (comment != null) {
			user.setCommentInfo(parseComment(comment));
		}
		return user;
	}

	public static List<EventUserInfo> parseEventUsers(JSONArray array) {
		List<EventUserInfo> users = new ArrayList<EventUserInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			users.add(parseEventUser(array.optJSONObject(i)));
		}
		return users;
	}

	public static List<EventCommentInfo> parseComments(JSONArray array) {
		List<EventCommentInfo> comments = new ArrayList<EventCommentInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			comments.add(parseComment(array.optJSONObject(i)));
		}
		return comments;
	}

	/** 活动：字段同名，users 报名人员，cars 分享的车辆，comments 评论，images 图片 */
	public static EventInfo parseEvent(JSONObject json) {
		EventInfo info = fill(json, new EventInfo());
		info.setUserList(parseEventUsers(json.optJSONArray("users")));
		info.setCarInfos(parseEventUsers(json.optJSONArray("cars")));
		info.setComments(parseComments(json.optJSONArray("comments")));
		// no pictures: null, as the detail page tells an event without pictures
		List<List<String>> images = stringLists(json.optJSONArray("images"));
		info.setImages(images.isEmpty() ? null : images);
		List<String> ids = new ArrayList<String>();
		JSONArray array = json.optJSONArray("appliedUserIds");
		for (int i = 0; array != null && i < array.length(); i++) {
			ids.add(array.optString(i));
		}
		info.setAppliedUserIds(ids);
		info.setEventLogs(stringLists(json.optJSONArray("eventLogs")));
		return info;
	}

	public static List<EventInfo> parseEvents(JSONArray array) {
		List<EventInfo> events = new ArrayList<EventInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			events.add(parseEvent(array.optJSONObject(i)));
		}
		return events;
	}
}
