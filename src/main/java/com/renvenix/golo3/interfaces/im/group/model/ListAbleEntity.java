package com.renvenix.golo3.interfaces.im.group.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车群广场或车群空间的一条分享，内容为服务器给出的JSON：id、send_id、send_name、send_logo_url（头像）、
 * rel_logo_url（车标）、send_roles、send_lable、words、created（秒）、ring、gid、group_name、addr、lat、lon、
 * imgs（[[原图,缩略图],...]）、voice（"地址#s_秒数"）、attitudes（点赞的人）、comments（评论）
 */
public class ListAbleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String json;
	private transient JSONObject object;

	public ListAbleEntity(JSONObject json) {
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

	private String stringOrNull(String key) {
		return jsonObject().has(key) && !jsonObject().isNull(key) ? jsonObject().optString(key) : null;
	}

	public JSONObject getJson() {
		return jsonObject();
	}

	public String getData_id() {
		return stringOrNull("id");
	}

	public String getSend_id() {
		return stringOrNull("send_id");
	}

	public String getSend_name() {
		return stringOrNull("send_name");
	}

	public String getSend_logo_url() {
		return stringOrNull("send_logo_url");
	}

	public String getRel_logo_url() {
		return stringOrNull("rel_logo_url");
	}

	public String getSend_roles() {
		return stringOrNull("send_roles");
	}

	public String getSend_lable() {
		return stringOrNull("send_lable");
	}

	public String getWords() {
		return stringOrNull("words");
	}

	/** 毫秒 */
	public long getTime() {
		return jsonObject().optLong("created") * 1000;
	}

	public String getRing() {
		String ring = stringOrNull("ring");
		return ring == null ? "" : ring;
	}

	public String getGroup_id() {
		return stringOrNull("gid");
	}

	public String getGroup_name() {
		return stringOrNull("group_name");
	}

	public String getLocationAddress() {
		return stringOrNull("addr");
	}

	public LcLatlng getLcLatlng() {
		return new LcLatlng(jsonObject().optString("lat", "0"), jsonObject().optString("lon", "0"));
	}

	/** 图片：每项为[原图,缩略图] */
	public List<List<String>> getImages() {
		List<List<String>> list = new ArrayList<List<String>>();
		JSONArray imgs = jsonObject().optJSONArray("imgs");
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			JSONArray one = imgs.optJSONArray(i);
			List<String> urls = new ArrayList<String>();
			for (int j = 0; one != null && j < one.length(); j++) {
				urls.add(one.optString(j));
			}
			list.add(urls);
		}
		return list;
	}

	/** 语音地址（不含时长） */
	public String getVoiceUrl() {
		String voice = stringOrNull("voice");
		return voice == null ? null : voice.split("#s_")[0];
	}

	/** 语音秒数 */
	public String getVoiceLong() {
		String voice = stringOrNull("voice");
		return voice == null || !voice.contains("#s_") ? "0" : voice.substring(voice.indexOf("#s_") + 3);
	}

	public List<JSONObject> getAttitudesList() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = jsonObject().optJSONArray("attitudes");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	public List<CommentInfo> getCommentInfoList() {
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		JSONArray array = jsonObject().optJSONArray("comments");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new CommentInfo(array.optJSONObject(i)));
		}
		return list;
	}
}
