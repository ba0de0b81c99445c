package com.renvenix.golo3.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatMessage;

/**
 * 小助手消息（预警、电子围栏、行程报告、订阅...，以 itemId 区分），列同 MessageDao
 */
public class LittleHelpDao {
	public static final String CREATE = MessageDao.create("little_help");

	private final SQLiteDatabase db;

	public LittleHelpDao(SQLiteDatabase db) {
		this.db = db;
	}

	/** 新增，同一 messageId 时替换 */
	public void insert(ChatMessage message) {
		db.insertWithOnConflict("little_help", null, MessageDao.values(message), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(ChatMessage message) {
		db.delete("little_help", "messageId = ?", new String[] { message.getMessageId() });
	}

	/** 最新的一条，没有时为 null */
	public ChatMessage queryLast() {
		List<ChatMessage> list = MessageDao.read(db, "little_help", null, null, "time DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * itemId 在（include）或不在（!include）itemIds 中、早于 beforeTime（0 为不限）的最近 limit 条，新的在前
	 */
	public List<ChatMessage> queryMessages(String[] itemIds, boolean include, int limit, long beforeTime) {
		StringBuilder where = new StringBuilder("itemId ").append(include ? "IN (" : "NOT IN (");
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < itemIds.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			args.add(itemIds[i]);
		}
		where.append(")");
		if (beforeTime != 0) {
			where.append(" AND time < ?");
			args.add(String.valueOf(beforeTime));
		}
		return MessageDao.read(db, "little_help", where.toString(), args.toArray(new String[args.size()]), "time DESC",
				String.valueOf(limit));
	}
}
