package com.renvenix.golo3.business.push;

/**
 * 车群的推送未读计数：动态（zoom）、行程、报告、留言、公告、活动动态，按车群 id 记录
 */
public class CarGroupUnReadMsg extends BasePushMsg {

	public void putMsgCount4GidZoom(String gid) {
		putCount("zoom:" + gid);
	}

	public void putMsgCount4GidTrip(String gid) {
		putCount("trip:" + gid);
	}

	public void putMsgCount4GidReport(String gid) {
		putCount("report:" + gid);
	}

	public void putMsgCount4GidLeave(String gid) {
		putCount("leave:" + gid);
	}

	public void putMsgCount4GidBulletin(String gid) {
		putCount("bulletin:" + gid);
	}

	public void putMsgCount4GidEventLogs(String gid, String event_id) {
		putCount("event:" + gid + ":" + event_id);
	}

	public int getMsgCount4GidZoom(String gid) {
		return getCount("zoom:" + gid);
	}

	public int getMsgCount4GidTrip(String gid) {
		return getCount("trip:" + gid);
	}

	public int getMsgCount4GidReport(String gid) {
		return getCount("report:" + gid);
	}

	public int getMsgCount4GidLeave(String gid) {
		return getCount("leave:" + gid);
	}

	public int getMsgCount4GidEventLogs(String gid) {
		return sumCount("event:" + gid + ":");
	}

	public void clearMsgCount4GidZoom(String gid) {
		clearCount("zoom:" + gid);
	}

	public void clearMsgCount4GidTrip(String gid) {
		clearCount("trip:" + gid);
	}

	public void clearMsgCount4GidReport(String gid) {
		clearCount("report:" + gid);
	}

	public void clearMsgCount4GidLeave(String gid) {
		clearCount("leave:" + gid);
	}

	public void clearMsgCount4GidEventLogs(String gid) {
		clearPrefix("event:" + gid + ":");
	}

	public void clearMsgCount4GidEventLogs(String gid, String event_id) {
		clearCount("event:" + gid + ":" + event_id);
	}

	public int getBulletinMsgCount() {
		return sumCount("bulletin:");
	}

	public void clearBulletinMsgCount() {
		clearPrefix("bulletin:");
	}

	/** 车群广场：所有车群的新动态和活动动态 */
	public int getGroupSquareUnReadCount() {
		return sumCount("zoom:") + sumCount("event:");
	}

	/** 我的车群的全部未读（公告除外） */
	public int getAllCount() {
		return getGroupSquareUnReadCount() + sumCount("trip:") + sumCount("report:") + sumCount("leave:");
	}
}
