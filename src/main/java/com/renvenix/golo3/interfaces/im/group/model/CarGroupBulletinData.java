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

	private JSONObject o() {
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

	private String s(String key) {
		return o().has(key) && !o().isNull(key) ? o().optString(key) : null;
	}

	public JSONObject getJson() {
		return o();
	}

	public String getData_id() {
		return s("id");
	}

	public String getCar_group_id() {
		return s("gid");
	}

	public String getGroup_name() {
		return s("group_name");
	}

	public String getAvatar_thumb() {
		return s("avatar_thumb");
	}

	public String getClassify() {
		return s("classify");
	}

	public String getLevel() {
		return s("level");
	}

	public int getCount_member() {
		return o().optInt("count_member");
	}

	public int getCount_car_share() {
		return o().optInt("count_car_share");
	}

	public String getUser_id() {
		return s("user_id");
	}

	public String getContentStr() {
		return s("content");
	}

	/** 毫秒，没有时为null */
	public Long getCreate_time() {
		return o().has("created") ? o().optLong("created") * 1000 : null;
	}

	public ArrayList<MessageObj> getImageUrls() {
		ArrayList<MessageObj> list = new ArrayList<MessageObj>();
		JSONArray imgs = o().optJSONArray("imgs");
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
		String voice = s("voice");
		return voice == null ? null : voice.split("#s_")[0];
	}

	public String getVoiceLong() {
		String voice = s("voice");
		return voice == null || !voice.contains("#s_") ? null : voice.substring(voice.indexOf("#s_") + 3);
	}

	public List<JSONObject> getAttitudesList() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = o().optJSONArray("attitudes");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** 点赞后加入自己 */
	public void addAttitude(JSONObject attitude) {
		JSONArray array = o().optJSONArray("attitudes");
		if (array == null) {
			array = new JSONArray();
			try {
				o().put("attitudes", array);
			} catch (Exception e) {
				return;
			}
		}
		array.put(attitude);
	}

	/** 回复后加入这条评论 */
	public void addComment(JSONObject comment) {
		JSONArray array = o().optJSONArray("comments");
		if (array == null) {
			array = new JSONArray();
			try {
				o().put("comments", array);
			} catch (Exception e) {
				return;
			}
		}
		array.put(comment);
	}

	public List<CommentInfo> getCommentEntities() {
		List<CommentInfo> comments = CarGroupShareEntity.comments(o().optJSONArray("comments"));
		// the bulletin list shows a comment's text from getContentStr
		for (CommentInfo comment : comments) {
			comment.setContentStr(comment.getContent());
		}
		return comments;
	}
}
