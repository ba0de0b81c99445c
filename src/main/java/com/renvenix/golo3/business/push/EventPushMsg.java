package com.renvenix.golo3.business.push;

/**
 * 活动的报名（apply）和回复（reply）推送计数
 */
public abstract class EventPushMsg extends BasePushMsg {

	public void putMsgCount4EventApply(String event_id) {
		putCount("apply:" + event_id);
	}

	public void putMsgCount4EventReply(String event_id) {
		putCount("reply:" + event_id);
	}

	public int getMsgCount4EventApply() {
		return sumCount("apply:");
	}

	public int getMsgCount4EventReply() {
		return sumCount("reply:");
	}

	public void clearMsgCount4EventApply() {
		clearPrefix("apply:");
	}

	public void clearMsgCount4EventReply() {
		clearPrefix("reply:");
	}
}
