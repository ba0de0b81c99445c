package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表：每个会话（房间 + 类型）一行，最后一条消息的文字、时间和草稿
 */
public class HistoryDao {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS history (chatRoom TEXT, chatType TEXT, text TEXT, "
			+ "updateTime INTEGER, draft TEXT, UNIQUE (chatRoom, chatType))";
	/** 最近会话界面读取会话列表前置为 true */
	public static boolean isQueryInfo;

	private final SQLiteDatabase db;

	public HistoryDao(SQLiteDatabase db) {
		this.db = db;
	}

	private static ContentValues values(HistoryEntity history) {
		ContentValues values = new ContentValues();
		values.put("chatRoom", history.getChatRoom());
		values.put("chatType", history.getChatType());
		values.put("text", history.getText());
		values.put("updateTime", history.getUpdateTime());
		values.put("draft", history.getDraft());
		return values;
	}

	/** 新增，会话已有时不变 */
	public void insert(HistoryEntity history) {
		db.insertWithOnConflict("history", null, values(history), SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 新增或替换 */
	public void save(HistoryEntity history) {
		db.insertWithOnConflict("history", null, values(history), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public HistoryEntity query(String chatRoom, String chatType) {
		List<HistoryEntity> list = read("chatRoom = ? AND chatType = ?", new String[] { chatRoom, chatType });
		return list.isEmpty() ? null : list.get(0);
	}

	public void delete(String chatRoom, String chatType) {
		db.delete("history", "chatRoom = ? AND chatType = ?", new String[] { chatRoom, chatType });
	}

	public void deleteAll() {
		db.delete("history", null, null);
	}

	/** 某类型（null 为全部）的会话，新的在前 */
	public List<HistoryEntity> queryAll(String chatType) {
		return chatType == null ? read(null, null) : read("chatType = ?", new String[] { chatType });
	}

	private List<HistoryEntity> read(String where, String[] args) {
		List<HistoryEntity> list = new ArrayList<HistoryEntity>();
		Cursor c = db.query("history", new String[] { "chatRoom", "chatType", "text", "updateTime", "draft" }, where, args,
				null, null, "updateTime DESC");
		try {
			while (c.moveToNext()) {
				HistoryEntity history = new HistoryEntity();
				history.setChatRoom(c.getString(0));
				history.setChatType(c.getString(1));
				history.setText(c.getString(2));
				history.setUpdateTime(c.getLong(3));
				history.setDraft(c.getString(4));
				list.add(history);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
