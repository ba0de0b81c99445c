package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录（好友和技师）。整表同步时每行记下同步标记，clearInvalidContact 删去不属于这次同步的行。
 * 角色（roster_roles）含 1 位的是技师。
 */
public class ContactDao extends BaseDao<ContactEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS contact (user_id TEXT PRIMARY KEY, stamp TEXT, data BLOB)";

	public ContactDao(SQLiteDatabase db) {
		super(db, "contact");
	}

	public void saveContact(ContactEntity contact) {
		save(contact, null);
	}

	public void saveContactList(String stamp, List<ContactEntity> contacts) {
		db.beginTransaction();
		try {
			for (ContactEntity contact : contacts) {
				save(contact, stamp);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void save(ContactEntity contact, String stamp) {
		ContentValues values = new ContentValues();
		values.put("user_id", contact.getContactId());
		values.put("stamp", stamp);
		put(values, contact, "user_id = ?", contact.getContactId());
		// a friend is also a chat roster entry (MessageContent.getRoster); its pin is kept
		RosterDao rosters = new RosterDao(db);
		RosterEntity roster = rosters.queryRoster(contact.getContactId(), RosterDao.Type.single);
		if (roster != null) {
			contact.setTop(roster.getTop());
		}
		rosters.saveRoster(contact);
	}

	/** 删去同步标记不是 stamp 的好友 */
	public void clearInvalidContact(String stamp) {
		remove("stamp IS NULL OR stamp <> ?", stamp);
	}

	public void deleteContact(String userId) {
		remove("user_id = ?", userId);
	}

	public ContactEntity queryContact(String userId) {
		ContactEntity contact = one("user_id = ?", userId);
		if (contact != null) {
			contact.setSortKeyFromName();
		}
		return contact;
	}

	/** 按排序字母（A-Z，"#" 在最后）排好，列表的分组标题要这个顺序 */
	public List<ContactEntity> getContactList() {
		List<ContactEntity> contacts = list(null, null, null);
		for (ContactEntity contact : contacts) {
			contact.setSortKeyFromName();
		}
		Collections.sort(contacts, new Comparator<ContactEntity>() {
			@Override
			public int compare(ContactEntity a, ContactEntity b) {
				return "#".equals(a.getSortKey()) != "#".equals(b.getSortKey()) ? ("#".equals(a.getSortKey()) ? 1 : -1)
						: a.getSortKey().compareTo(b.getSortKey());
			}
		});
		return contacts;
	}

	/** 不是技师的好友 */
	public List<ContactEntity> getFriendsList() {
		return byTechnician(false);
	}

	public List<ContactEntity> getTechnicianList() {
		return byTechnician(true);
	}

	private List<ContactEntity> byTechnician(boolean technician) {
		List<ContactEntity> found = new ArrayList<ContactEntity>();
		for (ContactEntity contact : getContactList()) {
			if (isTechnician(contact.getRoster_roles()) == technician) {
				found.add(contact);
			}
		}
		return found;
	}

	private static boolean isTechnician(String roles) {
		try {
			return roles != null && (Integer.parseInt(roles.trim()) & 1) == 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
