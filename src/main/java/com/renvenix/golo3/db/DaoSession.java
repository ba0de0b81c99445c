package com.renvenix.golo3.db;

import android.database.sqlite.SQLiteDatabase;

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
 * 当前用户数据库上的各个 DAO
 */
public class DaoSession {
	private final RosterDao rosterDao;
	private final ContactDao contactDao;
	private final GroupDao groupDao;
	private final GroupAddNoticeDao groupAddNoticeDao;
	private final GroupFriendsDao groupFriendsDao;
	private final NewFriendsDao newFriendsDao;
	private final ShopsDao shopsDao;
	private final MessageDao messageDao;
	private final LittleHelpDao littleHelpDao;
	private final HistoryDao historyDao;

	DaoSession(SQLiteDatabase db) {
		rosterDao = new RosterDao(db);
		contactDao = new ContactDao(db);
		groupDao = new GroupDao(db);
		groupAddNoticeDao = new GroupAddNoticeDao(db);
		groupFriendsDao = new GroupFriendsDao(db);
		newFriendsDao = new NewFriendsDao(db);
		shopsDao = new ShopsDao(db);
		messageDao = new MessageDao(db);
		littleHelpDao = new LittleHelpDao(db);
		historyDao = new HistoryDao(db);
	}

	public RosterDao getRosterDao() {
		return rosterDao;
	}

	public ContactDao getContactDao() {
		return contactDao;
	}

	public GroupDao getGroupDao() {
		return groupDao;
	}

	public GroupAddNoticeDao getGroupAddNoticeDao() {
		return groupAddNoticeDao;
	}

	public GroupFriendsDao getGroupFriendsDao() {
		return groupFriendsDao;
	}

	public NewFriendsDao getNewFriendsDao() {
		return newFriendsDao;
	}

	public ShopsDao getShopsDao() {
		return shopsDao;
	}

	public MessageDao getMessageDao() {
		return messageDao;
	}

	public LittleHelpDao getLittleHelpDao() {
		return littleHelpDao;
	}

	public HistoryDao getHistoryDao() {
		return historyDao;
	}
}
