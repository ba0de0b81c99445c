package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.config.ApplicationConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

/**
 * 聊天消息，一条消息一行（messageId 唯一）。也导出聊天记录备份：JSON 数组，会话行 {"a":房间,"b":类型,"c":文字,
 * "d":更新时间,"e":草稿}，消息行 {"0":房间,"1":房间类型,"2":发言人,"3":状态,"4":已读标记,"5":时间,"6":内容,
 * "7":扩展,"8":子类型,"9":消息id,"10":小助手条目}（GoloMessageService 恢复时按此读取）。
 */
public class MessageDao {
	public static final String CREATE = create("message");
	static final String[] COLUMNS = { "messageId", "roomId", "roomType", "speakerId", "target", "status", "flag", "time",
			"subType", "itemId", "content", "expansion" };

	private final SQLiteDatabase db;

	public MessageDao(SQLiteDatabase db) {
		this.db = db;
	}

	static String create(String table) {
		return "CREATE TABLE IF NOT EXISTS " + table + " (messageId TEXT UNIQUE, roomId TEXT, roomType TEXT, "
				+ "speakerId TEXT, target TEXT, status TEXT, flag TEXT, time INTEGER, subType INTEGER, itemId TEXT, "
				+ "content TEXT, expansion TEXT)";
	}

	static ContentValues values(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("messageId", message.getMessageId());
		values.put("roomId", message.getRoomId());
		values.put("roomType", message.getRoomType());
		values.put("speakerId", message.getSpeakerId());
		values.put("target", message.getTarget());
		values.put("status", message.getStatus());
		values.put("flag", message.getFlag());
		values.put("time", message.getTime());
		values.put("subType", message.getSubType());
		values.put("itemId", message.getItemId());
		values.put("content", message.getContent());
		values.put("expansion", message.getExpansion());
		return values;
	}

	static List<ChatMessage> read(SQLiteDatabase db, String table, String where, String[] args, String orderBy,
			String limit) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = db.query(table, COLUMNS, where, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				ChatMessage message = new ChatMessage();
				message.setMessageId(c.getString(0));
				message.setRoomId(c.getString(1));
				message.setRoomType(c.getString(2));
				message.setSpeakerId(c.getString(3));
				message.setTarget(c.getString(4));
				message.setStatus(c.getString(5));
				message.setFlag(c.getString(6));
				message.setTime(c.getLong(7));
				message.setSubType(c.getInt(8));
				message.setItemId(c.getString(9));
				message.setContent(c.getString(10));
				message.setExpansion(c.getString(11));
				list.add(message);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 新增，同一 messageId 时替换 */
	public void insert(ChatMessage message) {
		db.insertWithOnConflict("message", null, values(message), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void update(ChatMessage message) {
		db.update("message", values(message), "messageId = ?", new String[] { message.getMessageId() });
	}

	public void delete(ChatMessage message) {
		db.delete("message", "messageId = ?", new String[] { message.getMessageId() });
	}

	/** 房间内早于 beforeTime（0 为不限）的最近 limit 条，新的在前 */
	public List<ChatMessage> queryMessages(String roomId, String roomType, int limit, long beforeTime) {
		String where = "roomId = ? AND roomType = ?" + (beforeTime == 0 ? "" : " AND time < ?");
		String[] args = beforeTime == 0 ? new String[] { roomId, roomType }
				: new String[] { roomId, roomType, String.valueOf(beforeTime) };
		return read(db, "message", where, args, "time DESC", String.valueOf(limit));
	}

	public void deleteByRoom(String roomId, String roomType) {
		db.delete("message", "roomId = ? AND roomType = ?", new String[] { roomId, roomType });
	}

	public void deleteBySpeaker(String speakerId) {
		db.delete("message", "speakerId = ?", new String[] { speakerId });
	}

	public void deleteAll() {
		db.delete("message", null, null);
	}

	/** 把这些会话的记录写成备份文件，返回文件路径 */
	public String ouputChatHistory(List<String> roomIds) {
		JSONArray backup = new JSONArray();
		for (String roomId : roomIds) {
			backup(roomId, backup);
		}
		File file = new File(ApplicationConfig.context.getCacheDir(), "chat_history_" + System.currentTimeMillis() + ".txt");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(backup.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
		return file.getPath();
	}

	/** 一个会话的备份大小，如 "12.50KB"、"1.20MB" */
	public String ouputChatHistory(String roomId) {
		JSONArray backup = new JSONArray();
		backup(roomId, backup);
		double kb;
		try {
			kb = backup.toString().getBytes("UTF-8").length / 1024.0;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		DecimalFormat format = new DecimalFormat("0.00");
		return kb > 1024 ? format.format(kb / 1024) + "MB" : format.format(kb) + "KB";
	}

	private void backup(String roomId, JSONArray backup) {
		try {
			Cursor c = db.query("history", new String[] { "chatRoom", "chatType", "text", "updateTime", "draft" },
					"chatRoom = ?", new String[] { roomId }, null, null, null);
			try {
				while (c.moveToNext()) {
					JSONObject row = new JSONObject();
					row.put("a", c.getString(0));
					row.put("b", c.getString(1));
					row.put("c", c.getString(2));
					row.put("d", String.valueOf(c.getLong(3)));
					if (!c.isNull(4)) {
						row.put("e", c.getString(4));
					}
					backup.put(row);
				}
			} finally {
				c.close();
			}
			List<ChatMessage> messages = read(db, "message", "roomId = ?", new String[] { roomId }, "time", null);
			if (MessageParameters.LITTLE_HELP_MSG.equals(roomId)) {
				messages.addAll(read(db, "little_help", null, null, "time", null));
			}
			for (ChatMessage m : messages) {
				JSONObject row = new JSONObject();
				row.put("0", roomId);
				row.put("1", m.getRoomType());
				row.put("2", m.getSpeakerId());
				row.put("3", m.getStatus());
				row.put("4", m.getFlag());
				row.put("5", String.valueOf(m.getTime()));
				row.put("6", m.getContent());
				row.put("7", m.getExpansion());
				row.put("8", String.valueOf(m.getSubType()));
				row.put("9", m.getMessageId());
				row.put("10", m.getItemId());
				backup.put(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
