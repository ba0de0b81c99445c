package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

/**
 * 新群友（申请或邀请加群的车友）。未读条数记在 GROUP_FRIENDS_UNREAD+用户id，变化时 GroupEventManager 发出 589840。
 */
public class GroupFriendsDao extends BaseDao<GroupFriendsEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS group_friends (user_id TEXT, group_id TEXT, create_time INTEGER, un_read TEXT, data BLOB)";
	private static final int EVENT = 589840;

	/** 可排序的列 */
	public static class Properties {
		public static final String create_time = "create_time";
	}

	/** 全表查询，可按列排序 */
	public class QueryBuilder {
		private final StringBuilder orderBy = new StringBuilder();

		public QueryBuilder orderDesc(String... columns) {
			for (String column : columns) {
				orderBy.append(orderBy.length() == 0 ? "" : ", ").append(column).append(" DESC");
			}
			return this;
		}

		public List<GroupFriendsEntity> list() {
			return GroupFriendsDao.this.list(null, null, orderBy.length() == 0 ? null : orderBy.toString());
		}
	}

	public GroupFriendsDao(SQLiteDatabase db) {
		super(db, "group_friends");
	}

	public QueryBuilder queryBuilder() {
		return new QueryBuilder();
	}

	public void saveGroupFriendsList(List<GroupFriendsEntity> friends) {
		db.beginTransaction();
		try {
			for (GroupFriendsEntity friend : friends) {
				save(friend);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		unreadChanged(true);
	}

	private void save(GroupFriendsEntity friend) {
		ContentValues values = new ContentValues();
		values.put("user_id", friend.getUser_id());
		values.put("group_id", friend.getGroup_id());
		values.put("create_time", friend.getCreate_time());
		values.put("un_read", friend.getUn_read());
		put(values, friend, "user_id = ? AND group_id = ?", friend.getUser_id(), friend.getGroup_id());
	}

	public void updateGroupFriendValid(GroupFriendsEntity friend, String valid) {
		friend.setIs_valid(valid);
		save(friend);
	}

	public void delete(GroupFriendsEntity friend) {
		remove("user_id = ? AND group_id = ?", friend.getUser_id(), friend.getGroup_id());
		unreadChanged(false);
	}

	/** 最新的一条，没有时为 null */
	public GroupFriendsEntity getMaxStampData() {
		List<GroupFriendsEntity> list = list(null, null, "create_time DESC");
		return list.isEmpty() ? null : list.get(0);
	}

	/** 全部标为已读；notify 时发出事件让界面重新读取 */
	public void setAllRead(boolean notify) {
		for (GroupFriendsEntity friend : list("un_read IS NULL OR un_read <> '0'", null, null)) {
			friend.setUn_read("0");
			save(friend);
		}
		unreadChanged(notify);
	}

	private void unreadChanged(boolean notify) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM group_friends WHERE un_read IS NULL OR un_read <> '0'", null);
		int unread;
		try {
			unread = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
		SharedPreference.getInstance().saveInt(ApplicationConfig.context,
				"GROUP_FRIENDS_UNREAD" + ApplicationConfig.getUserId(), unread);
		if (notify) {
			Singlton.getInstance(GroupEventManager.class).fireEvent(EVENT);
		}
	}
}
