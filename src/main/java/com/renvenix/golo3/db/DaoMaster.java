package com.renvenix.golo3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.GroupAddNoticeDao;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.db.dao.GroupFriendsDao;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.db.dao.LittleHelpDao;
import com.renvenix.golo3.db.dao.MessageDao;
import com.renvenix.golo3.db.dao.NewFriendsDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.db.dao.ShopsDao;

/**
 * 当前登录用户的本地数据库（每个用户一个文件），注销时 release，下次 getInstance 打开新用户的库
 */
public class DaoMaster extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static DaoMaster instance;
	private DaoSession session;

	private DaoMaster(Context context, String userId) {
		super(context, "golo_" + (userId == null ? "guest" : userId) + ".db", null, VERSION);
	}

	public static synchronized DaoMaster getInstance() {
		if (instance == null) {
			instance = new DaoMaster(ApplicationConfig.context, ApplicationConfig.getUserId());
		}
		return instance;
	}

	public synchronized DaoSession getSession() {
		if (session == null) {
			session = new DaoSession(getWritableDatabase());
		}
		return session;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RosterDao.CREATE);
		db.execSQL(ContactDao.CREATE);
		db.execSQL(GroupDao.CREATE);
		db.execSQL(GroupAddNoticeDao.CREATE);
		db.execSQL(GroupFriendsDao.CREATE);
		db.execSQL(NewFriendsDao.CREATE);
		db.execSQL(ShopsDao.CREATE);
		db.execSQL(MessageDao.CREATE);
		db.execSQL(LittleHelpDao.CREATE);
		db.execSQL(HistoryDao.CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
