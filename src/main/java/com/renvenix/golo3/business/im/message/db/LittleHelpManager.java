package com.renvenix.golo3.business.im.message.db;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.LittleHelpDao;

import java.util.List;

import message.model.ChatMessage;

/**
 * 小助手消息的本地存储，按item_id分为预警提醒、电子围栏(31,32)、行程报告(33,34)、我的订阅(199)
 */
public class LittleHelpManager {

	private static final String[] FENCE = { "31", "32" };
	private static final String[] TRIP = { "33", "34" };
	private static final String[] SUBSCRIPTIONS = { "199" };
	private static final String[] NOT_ALARM = { "31", "32", "33", "34", "199" };

	private static LittleHelpManager instance;

	private LittleHelpManager() {
	}

	public static synchronized LittleHelpManager getInstance(Context context) {
		if (instance == null) {
			instance = new LittleHelpManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private LittleHelpDao dao() {
		return DaoMaster.getInstance().getSession().getLittleHelpDao();
	}

	public void insertDB(ChatMessage message) {
		dao().insert(message);
	}

	public void delDB(ChatMessage message) {
		dao().delete(message);
	}

	/** 最新的一条 */
	public ChatMessage getLastMessage() {
		return dao().queryLast();
	}

	/** 预警提醒：早于beforeTime（0为不限）的最近count条，新的在前 */
	public List<ChatMessage> getAlarmRemind(int count, long beforeTime) {
		return dao().queryMessages(NOT_ALARM, false, count, beforeTime);
	}

	public List<ChatMessage> getElectronicfence(int count, long beforeTime) {
		return dao().queryMessages(FENCE, true, count, beforeTime);
	}

	public List<ChatMessage> getTripReport(int count, long beforeTime) {
		return dao().queryMessages(TRIP, true, count, beforeTime);
	}

	public List<ChatMessage> getMySubscriptions(int count, long beforeTime) {
		return dao().queryMessages(SUBSCRIPTIONS, true, count, beforeTime);
	}

	public void clearAlarmRemind() {
		deleteAll(NOT_ALARM, false);
	}

	public void clearElectronicfence() {
		deleteAll(FENCE, true);
	}

	public void clearTripReport() {
		deleteAll(TRIP, true);
	}

	public void clearMySubscriptions() {
		deleteAll(SUBSCRIPTIONS, true);
	}

	/** 删除item_id在（include）或不在（!include）itemIds中的全部消息 */
	private void deleteAll(String[] itemIds, boolean include) {
		LittleHelpDao dao = dao();
		for (ChatMessage message : dao.queryMessages(itemIds, include, Integer.MAX_VALUE, 0)) {
			dao.delete(message);
		}
	}
}
