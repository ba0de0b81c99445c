package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;

import java.util.List;

/**
 * 新朋友（加好友的请求），一人一行
 */
public class NewFriendsDao extends BaseDao<NewFriendsEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS new_friends (friend_id TEXT PRIMARY KEY, update_time INTEGER, data BLOB)";

	public NewFriendsDao(SQLiteDatabase db) {
		super(db, "new_friends");
	}

	public void saveNewFriends(NewFriendsEntity friend) {
		ContentValues values = new ContentValues();
		values.put("friend_id", friend.getFriend_id());
		values.put("update_time", friend.getUpdate_time());
		put(values, friend, "friend_id = ?", friend.getFriend_id());
	}

	public NewFriendsEntity queryFriend(String friendId) {
		return one("friend_id = ?", friendId);
	}

	/** 新的在前 */
	public List<NewFriendsEntity> queryAllFriends() {
		return list(null, null, "update_time DESC");
	}

	public void delete(String friendId) {
		remove("friend_id = ?", friendId);
	}

	public void delete(NewFriendsEntity friend) {
		delete(friend.getFriend_id());
	}
}
