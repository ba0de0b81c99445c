package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;

/**
 * 会话对象（好友、陌生人、公众号等）的资料和会话设置，按 用户id + 类型 保存
 */
public class RosterDao extends BaseDao<RosterEntity> {
	public enum Type {
		single
	}

	public static final String CREATE = "CREATE TABLE IF NOT EXISTS roster (user_id TEXT, r_type TEXT, data BLOB)";

	public RosterDao(SQLiteDatabase db) {
		super(db, "roster");
	}

	public void saveRoster(RosterEntity roster) {
		String type = roster.getR_type() == null ? Type.single.name() : roster.getR_type();
		ContentValues values = new ContentValues();
		values.put("user_id", roster.getUser_id());
		values.put("r_type", type);
		put(values, roster, "user_id = ? AND r_type = ?", roster.getUser_id(), type);
	}

	public RosterEntity queryRoster(String userId, Type type) {
		return one("user_id = ? AND r_type = ?", userId, type.name());
	}

	public void deleteRoster(String userId, Type type) {
		remove("user_id = ? AND r_type = ?", userId, type.name());
	}
}
