package com.renvenix.golo3.business.push;

/**
 * 报告（帖子）新回复的推送计数
 */
public class ReportPushMsg extends BasePushMsg {

	public void putMsgCount4PostId(String post_id) {
		putCount(post_id);
	}

	public void clearMsgCount4PostId(String post_id) {
		clearCount(post_id);
	}

	public int getAllCount() {
		return sumCount("");
	}
}
