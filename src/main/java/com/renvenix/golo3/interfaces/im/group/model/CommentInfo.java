package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 车群空间里一条分享的评论（uid、nick_name评论人，to_uid、to_nick_name被回复人）
 */
public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String nick_name;
	private String to_uid;
	private String to_nick_name;
	private String content;

	public CommentInfo(JSONObject json) {
		uid = json.optString("uid", null);
		nick_name = json.optString("nick_name", null);
		to_uid = json.optString("to_uid", null);
		to_nick_name = json.optString("to_nick_name", null);
		content = json.optString("content", "");
	}

	public String getUid() {
		return uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getTo_nick_name() {
		return to_nick_name;
	}

	public String getContent() {
		return content;
	}
}
