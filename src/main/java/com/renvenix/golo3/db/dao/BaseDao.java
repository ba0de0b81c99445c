package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体表：查询用的几列加上整个实体（序列化后存在 data 列）
 */
abstract class BaseDao<T extends Serializable> {
	protected final SQLiteDatabase db;
	private final String table;

	BaseDao(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	/** 按 where 更新整行，没有这一行时插入 */
	protected void put(ContentValues values, T entity, String where, String... args) {
		values.put("data", toBytes(entity));
		if (db.update(table, values, where, args) == 0) {
			db.insert(table, null, values);
		}
	}

	protected List<T> list(String where, String[] args, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, new String[] { "data" }, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(fromBytes(cursor.getBlob(0)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	protected T one(String where, String... args) {
		List<T> list = list(where, args, null);
		return list.isEmpty() ? null : list.get(0);
	}

	protected int remove(String where, String... args) {
		return db.delete(table, where, args);
	}

	private static byte[] toBytes(Object entity) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(entity);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("cannot store " + entity, e);
		}
	}

	@SuppressWarnings("unchecked")
	private T fromBytes(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read a row of " + table, e);
		}
	}
}
