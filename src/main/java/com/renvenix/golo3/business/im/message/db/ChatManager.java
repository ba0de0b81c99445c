package com.renvenix.golo3.business.im.message.db;

import android.content.Context;

import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.MessageDao;

import java.util.List;

import message.model.ChatMessage;

/**
 * 聊天消息的本地存储（当前用户的MessageDao）
 */
public class ChatManager {

	private static ChatManager instance;

	private ChatManager() {
	}

	public static synchronized ChatManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private MessageDao dao() {
		return DaoMaster.getInstance().getSession().getMessageDao();
	}

	public void insertDB(ChatMessage message) {
		dao().insert(message);
	}

	public void updateDB(ChatMessage message) {
		dao().update(message);
	}

	public void delDB(ChatMessage message) {
		dao().delete(message);
	}

	/** 房间内早于beforeTime（0为不限）的最近count条，新的在前 */
	public List<ChatMessage> getMessages(String roomId, String roomType, int count, long beforeTime) {
		return dao().queryMessages(roomId, roomType, count, beforeTime);
	}

	public void clearMessageByRoom(String roomId, String roomType) {
		dao().deleteByRoom(roomId, roomType);
	}

	/** 删除某人说的所有消息 */
	public void clearMessageByUser(String userId) {
		dao().deleteBySpeaker(userId);
	}

	public void clearMessage() {
		dao().deleteAll();
	}
}
