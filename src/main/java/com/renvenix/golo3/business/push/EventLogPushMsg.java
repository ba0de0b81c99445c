package com.renvenix.golo3.business.push;

/**
 * 活动动态（帖子）新消息的推送计数，按活动和帖子记录
 */
public class EventLogPushMsg extends BasePushMsg {

	public void putMsgCount4EventId(String event_id, String post_id) {
		putCount(event_id + ":" + post_id);
	}

	/** 活动的新消息数 */
	public int getMsgCount4PostId(String event_id) {
		return sumCount(event_id + ":");
	}

	/** 活动下有新消息的帖子 id，以逗号分隔 */
	public synchronized String getPostIds(String event_id) {
		StringBuilder ids = new StringBuilder();
		for (String key : counts.keySet()) {
			if (key.startsWith(event_id + ":")) {
				ids.append(ids.length() == 0 ? "" : ",").append(key.substring(event_id.length() + 1));
			}
		}
		return ids.toString();
	}

	/** 清除这些帖子（逗号分隔）的计数 */
	public void clearEventLogMsgCount4PostIds(String postIds) {
		for (String post_id : postIds.split(",")) {
			synchronized (this) {
				for (String key : counts.keySet().toArray(new String[0])) {
					if (key.endsWith(":" + post_id)) {
						counts.remove(key);
					}
				}
			}
		}
		fireEvent(1);
	}

	public int getAllCount() {
		return sumCount("");
	}

	public void clear() {
		clearAll();
	}
}
