package com.renvenix.golo3.interfaces.im.group.model;

import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import message.model.MessageObj;

/**
 * 车群公告（附近车群发布的招募等）。服务器给出的JSON：id、gid、group_name、avatar_thumb、classify、level、
 * count_member、count_car_share、user_id、content、created（秒）、imgs（[[原图,缩略图],...]）、voice（"地址#s_秒数"）、
 * attitudes、comments
 */
public class CarGroupBulletinData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String json;
	private transient JSONObject object;

	public CarGroupBulletinData(JSONObject json) {
		this.json = json.toString();
		this.object = json;
	}

	private JSONObject jsonObject() {
		if (object == null) {
			try {
				object = new JSONObject(json);
			} catch (Exception e) {
				object = new JSONObject();
			}
		}
		return object;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		if (object != null) {
			json = object.toString();
		}
		out.defaultWriteObject();
	}

	private String stringOrNull(String key) {
		return jsonObject().has(key) && !jsonObject().isNull(key) ? jsonObject().optString(key) : null;
	}

	public JSONObject getJson() {
		return jsonObject();
	}

	public String getData_id() {
		return stringOrNull("id");
	}

	public String getCar_group_id() {
		return stringOrNull("gid");
	}

	public String getGroup_name() {
		return stringOrNull("group_name");
	}

	public String getAvatar_thumb() {
		return stringOrNull("avatar_thumb");
	}

	public String getClassify() {
		return stringOrNull("classify");
	}

	public String getLevel() {
		return stringOrNull("level");
	}

	public int getCount_member() {
		return jsonObject().optInt("count_member");
	}

	public int getCount_car_share() {
		return jsonObject().optInt("count_car_share");
	}

	public String getUser_id() {
		return stringOrNull("user_id");
	}

	public String getContentStr() {
		return stringOrNull("content");
	}

	/** 毫秒，没有时为null */
	public Long getCreate_time() {
		return jsonObject().has("created") ? jsonObject().optLong("created") * 1000 : null;
	}

	public ArrayList<MessageObj> getImageUrls() {
		ArrayList<MessageObj> list = new ArrayList<MessageObj>();
		JSONArray imgs = jsonObject().optJSONArray("imgs");
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			JSONArray one = imgs.optJSONArray(i);
			if (one == null) {
				continue;
			}
			MessageObj obj = new MessageObj();
			obj.setUri(one.optString(0));
			obj.setThumb(one.optString(one.length() > 1 ? 1 : 0));
			list.add(obj);
		}
		return list;
	}

	public String getVoiceUrl() {
		String voice = stringOrNull("voice");
		return voice == null ? null : voice.split("#s_")[0];
	}

	public String getVoiceLong() {
		String voice = stringOrNull("voice");
		return voice == null || !voice.contains("#s_") ? null : voice.substring(voice.indexOf("#s_") + 3);
	}

	public List<JSONObject> getAttitudesList() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = jsonObject().optJSONArray("attitudes");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** 点赞后加入自己 */
	public void addAttitude(JSONObject attitude) {
		JSONArray array = jsonObject().optJSONArray("attitudes");
		if (array == null) {
			array = new JSONArray();
			try {
				jsonObject().put("attitudes", array);
			} catch (Exception e) {
				return;
			}
		}
		array.put(attitude);
	}

	/** 回复后加入这条评论 */
	public void addComment(JSONObject comment) {
		JSONArray array = jsonObject().optJSONArray("comments");
		if (array == null) {
			array = new JSONArray();
			try {
				jsonObject().put("comments", array);
			} catch (Exception e) {
				return;
			}
		}
		array.put(comment);
	}

	public List<CommentInfo> getCommentEntities() {
		List<CommentInfo> comments = CarGroupShareEntity.comments(jsonObject().optJSONArray("comments"));
		// the bulletin list shows a comment's text from getContentStr
		for (CommentInfo comment : comments) {
			comment.setContentStr(comment.getContent());
		}
		return comments;
	}
}
