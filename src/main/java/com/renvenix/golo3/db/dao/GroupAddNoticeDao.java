package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

/**
 * 车友加群申请通知。未读条数（un_read 不是 "0" 的行）记在 FRIEND_ADD_GROUP_NOTICE_UNREAD+用户id，
 * 变化时 GroupEventManager 发出 589841。
 */
public class GroupAddNoticeDao extends BaseDao<CarGroupAddNoticeEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS group_add_notice (group_id TEXT, user_id TEXT, create_time INTEGER, un_read TEXT, data BLOB)";
	private static final int EVENT = 589841;

	public GroupAddNoticeDao(SQLiteDatabase db) {
		super(db, "group_add_notice");
	}

	public void saveGroupAddNotices(List<CarGroupAddNoticeEntity> notices) {
		db.beginTransaction();
		try {
			for (CarGroupAddNoticeEntity notice : notices) {
				save(notice);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		unreadChanged(true);
	}

	private void save(CarGroupAddNoticeEntity notice) {
		ContentValues values = new ContentValues();
		values.put("group_id", notice.getGroup_id());
		values.put("user_id", notice.getUser_id());
		values.put("create_time", notice.getCreate_time());
		values.put("un_read", notice.getUn_read());
		put(values, notice, "group_id = ? AND user_id = ?", notice.getGroup_id(), notice.getUser_id());
	}

	public void delete(CarGroupAddNoticeEntity notice) {
		remove("group_id = ? AND user_id = ?", notice.getGroup_id(), notice.getUser_id());
		unreadChanged(false);
	}

	/** 新的在前 */
	public List<CarGroupAddNoticeEntity> getGroupAddNoticesDesc() {
		return list(null, null, "create_time DESC");
	}

	/** 最新一条的时间，没有时为 0 */
	public long getMaxCreateTime() {
		Cursor cursor = db.rawQuery("SELECT MAX(create_time) FROM group_add_notice", null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 全部标为已读；notify 时发出事件让界面重新读取 */
	public void setAllRead(boolean notify) {
		for (CarGroupAddNoticeEntity notice : list("un_read IS NULL OR un_read <> '0'", null, null)) {
			notice.setUn_read("0");
			save(notice);
		}
		unreadChanged(notify);
	}

	private void unreadChanged(boolean notify) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM group_add_notice WHERE un_read IS NULL OR un_read <> '0'", null);
		int unread;
		try {
			unread = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
		SharedPreference.getInstance().saveInt(ApplicationConfig.context,
				"FRIEND_ADD_GROUP_NOTICE_UNREAD" + ApplicationConfig.getUserId(), unread);
		if (notify) {
			Singlton.getInstance(GroupEventManager.class).fireEvent(EVENT);
		}
	}
}
