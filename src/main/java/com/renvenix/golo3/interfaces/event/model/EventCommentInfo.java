package com.renvenix.golo3.interfaces.event.model;

import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;

/**
 * 活动或帖子的评论，带评论人和被回复人的资料
 */
public class EventCommentInfo extends CommentInfo {

	private UserInfo toUserInfo;
	private UserInfo userInfo;

	public UserInfo getToUserInfo() {
		return toUserInfo;
	}

	public void setToUserInfo(UserInfo toUserInfo) {
		this.toUserInfo = toUserInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
